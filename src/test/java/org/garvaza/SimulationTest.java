/*
 * Runs the default scenario from the main window and checks the display, the console totals and
 * the ARFF file of moves. The other tests skip the window: load restores the static settings of
 * HousingSpace, Region, Home and Household from the scenario file and builds a housing space, then
 * the tests call agents, layout, schedule, drawing and random draws directly. Those settings and
 * the move counters are static and shared between tests, so tests restore what they need first and
 * compare counters with their value at the start.
 */
package org.garvaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JFrame;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.junit.After;
import org.junit.Test;

import uchicago.src.sim.gui.SimGraphics;
import weka.core.Instances;

/**
 * A run of the simulation from the main window, and the rules that a run rests on: the agent
 * rules, the layout of homes, attribute updates and random draws.
 */
public class SimulationTest {

	@After
	public void closeWindows() {
		Gui.closeAll();
	}

	@Test
	public void okRunsTheScenarioAndWritesEachSocialRentedMoveToItsArffFile() throws Exception {
		JFrame frame = Gui.start();
		String name = Gui.fileNameField(frame).getText();
		// OK writes the scenario into ./output under the field's name; the moves go to an ARFF
		// file with the same base name.
		File scenario = new File("./output/" + name);
		File arff = new File("./output/" + name.replace(".xml", ".arff"));
		PrintStream out = System.out;
		// The counter is static and may already count moves from earlier runs, so the test counts
		// from its value now.
		int socialMoves = Household.totalSocialMoves;
		try {
			Gui.click(Gui.find(frame, JButton.class, "OK"));
			Gui.window("Housing Simulation Controls");
			Gui.settle();
			assertFalse(frame.isShowing());
			assertTrue(scenario.exists());
			JFrame display = (JFrame) Gui.window("Housing Simulation");
			// Steps, at most 500, until three more social-rented moves have been made; settle
			// makes each Step finish before the counter is read.
			for (int i = 0; i < 500 && Household.totalSocialMoves < socialMoves + 3; i++) {
				Gui.click("Housing Simulation Controls", "Step");
				Gui.settle();
			}
			assertTrue(Household.totalSocialMoves >= socialMoves + 3);
			BufferedImage image = paint(display);
			// The test expects magenta and blue pixels among those painted in the display.
			assertTrue(count(image, Color.MAGENTA) > 0 && count(image, Color.BLUE) > 0);

			ByteArrayOutputStream printed = new ByteArrayOutputStream();
			// Captured before Stop, because the totals are printed when the run stops.
			System.setOut(new PrintStream(printed, true));
			Gui.click("Housing Simulation Controls", "Stop");
			Gui.gone("Housing Simulation Controls");
			Gui.gone("Housing Simulation");
			assertTrue(printed.toString().contains("Total Number of Moves: " + Household.totalMoves
				+ "\nTotal Number of Social-Rented Moves: " + Household.totalSocialMoves));
			Instances moves = new Instances(new FileReader(arff));
			assertEquals(19, moves.numAttributes());
			// One ARFF row per social-rented move of this run, each with 19 attributes.
			assertEquals(Household.totalSocialMoves - socialMoves, moves.numInstances());
		} finally {
			System.setOut(out);
			scenario.delete();
			arff.delete();
		}
	}

	@Test
	public void aHouseholdThatCannotAffordItsHomeWantsToMoveAndMovesToAHomeItCanAfford()
		throws Exception {
		HousingSpace space = load(null);
		ByteArrayOutputStream rows = new ByteArrayOutputStream();
		HousingSpace.setPrintStream(new PrintStream(rows, true));
		Household household = space.getHouseholds().get(0);
		// The household gets its income level 2 value while its home costs 4, so its affordability
		// rule holds.
		household.setValue("household_income", Household.getAttributeValue("household_income", 2));
		household.getHome().setAttributeValue("home_cost", 4);
		Home affordable = null;
		for (Home home : space.getHomes()) {
			if (!home.isOccupied()) {
				// The first unoccupied home costs 1 and every other one costs 4, so only that home
				// is affordable.
				home.setAttributeValue("home_cost", affordable == null ? 1 : 4);
				affordable = affordable == null ? home : affordable;
			}
		}
		affordable.setAttributeValue("social_rented", 1);

		// The first rule, affordability, holds; the last, health, does not.
		household.execute();
		// The first execute only marks the household as wanting to move, which draws it as a
		// square; the second moves it.
		assertEquals("square", shape(household));
		household.execute();
		assertSame(affordable, household.getHome());
		String row = rows.toString().trim();
		assertTrue(row.endsWith(",affordability"));
		// The printed row has the same 19 fields as the ARFF rows and ends with the reason for the
		// move.
		assertEquals(19, row.split(",").length);
	}

	@Test
	public void homesArePackedInRowsInsideTheirRegionOrSpreadOnAnEvenGrid() throws Exception {
		load(null);
		Home.distributedLayout = false;
		HousingSpace packed = new Main(40, 40, regions(100)).getHousingSpace();
		int homes = 0;
		for (Region region : packed.getRegions()) {
			int area = 0;
			for (Home home : region.getHomes()) {
				assertTrue(home.getX() >= region.getX() && home.getMaxX() <= region.getMaxX());
				assertTrue(home.getY() >= region.getY() && home.getMaxY() <= region.getMaxY());
				for (Home other : region.getHomes()) {
					// Two rectangles do not overlap when one lies wholly to the right, left, below
					// or above the other.
					assertTrue(other == home || other.getX() >= home.getMaxX()
						|| other.getMaxX() <= home.getX() || other.getY() >= home.getMaxY()
						|| other.getMaxY() <= home.getY());
				}
				area += home.getAreaOfHome();
			}
			// The region's area of homes must equal the sum of its homes' areas.
			assertEquals(area, region.getAreaOfHomes());
			homes += region.getNumHomes();
		}
		assertEquals(homes, packed.getNumHomes());

		Home.distributedLayout = true;
		HousingSpace spread = new Main(40, 40, regions(30)).getHousingSpace();
		for (Region region : spread.getRegions()) {
			TreeSet<Integer> columns = new TreeSet<Integer>();
			TreeSet<Integer> rows = new TreeSet<Integer>();
			for (Home home : region.getHomes()) {
				// Home centres; a TreeSet keeps them sorted and drops repeats, one entry per
				// column or row.
				columns.add(home.getX() + home.getWidth() / 2);
				rows.add(home.getY() + home.getHeight() / 2);
			}
			assertEvenlySpaced(columns);
			assertEvenlySpaced(rows);
		}
	}

	@Test
	public void aHomeWithNoValuesOfItsOwnIsDrawnBlue() throws Exception {
		HousingSpace space = load(null);
		Home home = space.getHomes().get(0);
		Element saved = home.getElement();
		saved.removeChild("attribute_values");
		saved.removeChild("household");
		// With no values of its own and no household, the home draws in blue.
		assertEquals(Color.BLUE, colour(new Home(saved, space, home.getRegion())));
	}

	@Test
	public void attributeUpdatesChangeTheirPercentageOfEntitiesAtTheirInterval() throws Exception {
		// Income changes for 100 percent of households every 2 steps; crime has an update at 0
		// percent every step.
		HousingSpace space = load(new String[][] {{"household_income", "100", "2"},
			{"crime", "0", "1"}});
		HousingSpace.setPrintStream(new PrintStream(new ByteArrayOutputStream()));
		space.begin();
		Hashtable<Household, String> before = values(space);
		space.getSchedule().step();
		// With an interval of 2, the first step leaves every value as it was.
		assertEquals(before, values(space));
		space.getSchedule().step();
		int changed = 0;
		for (Household household : space.getHouseholds()) {
			String[] was = before.get(household).split(",");
			String[] now = values(space).get(household).split(",");
			// A 0 percent update never changes crime, while at 100 percent some incomes must
			// change on the second step.
			assertEquals(was[1], now[1]);
			changed += was[0].equals(now[0]) ? 0 : 1;
		}
		assertTrue(changed > 0);
	}

	@Test
	public void randomDrawsReachTheirUpperBound() {
		Household.restoreDefaultSettings();
		HashSet<Integer> percentages = new HashSet<Integer>();
		HashSet<Integer> incomes = new HashSet<Integer>();
		for (int i = 0; i < 3000; i++) {
			percentages.add(Main.getNextIntFromTo(0, 100));
			incomes.add(Household.getAttributes().get("household_income").getRandomValue()
				.getIntValue());
		}
		// 3000 draws over 0 to 100 must hit all 101 values, so both bounds are included; incomes
		// must reach all 8 levels.
		assertEquals(101, percentages.size());
		assertEquals(8, incomes.size());
		assertEquals(5, Main.getNextIntFromTo(5, 5));
	}

	@Test
	public void orEqualComparisonsAreMetAndSavedSoThatTheRuleOpensAgain() throws Exception {
		HousingSpace.restoreDefaultSettings();
		Region.restoreDefaultSettings();
		Home.restoreDefaultSettings();
		Household.restoreDefaultSettings();
		CriteriaValue<Integer> two = new CriteriaValue<Integer>(CriteriaValue.INTEGER_VALUE, 2);
		CriteriaValue<Integer> three = new CriteriaValue<Integer>(CriteriaValue.INTEGER_VALUE, 3);
		int atLeast = AgentRule.GREATER_THAN_OR_EQUAL_TO;
		int atMost = AgentRule.LESS_THAN_OR_EQUAL_TO;
		// Each comparison is checked on the boundary, where only the or-equal form holds; no
		// household is needed for constant values.
		assertTrue(new MoveCriteria(two, atLeast, two).isCriteriaMet(null, false));
		assertFalse(new MoveCriteria(two, atLeast, three).isCriteriaMet(null, false));
		assertTrue(new MoveCriteria(two, atMost, two).isCriteriaMet(null, false));
		assertFalse(new MoveCriteria(three, atMost, two).isCriteriaMet(null, false));

		Element rule = new Element("agent_rule");
		rule.addContent(new Element("reason_for_moving").setText("health"));
		rule.addContent(new Element("move_criteria")
			.addContent(new Element("household_value").setText("household_income"))
			.addContent(new Element("greater_than_or_equal_to"))
			.addContent(new Element("integer").setText("4"))
			.addContent(new Element("and"))
			.addContent(new Element("home_value").setText("pollution"))
			.addContent(new Element("less_than_or_equal_to"))
			.addContent(new Element("household_value").setText("pollution")));
		rule.addContent(new Element("sort_criteria")
			.addContent(new Element("home_value").setText("home_cost"))
			.addContent(new Element("less_than_or_equal_to"))
			.addContent(new Element("household_value").setText("household_income")));
		Element saved = new AgentRule(rule).getElement();
		XMLOutputter xml = new XMLOutputter();
		// Reading the rule and saving it must give back the same XML, and so must reading that
		// saved copy.
		assertEquals(xml.outputString(rule), xml.outputString(saved));
		assertEquals(xml.outputString(saved), xml.outputString(new AgentRule(saved).getElement()));
	}

	/**
	 * Restores the settings of the default scenario, with the attribute updates given as
	 * {household attribute, percentage, interval}, and builds its housing space as a run does.
	 */
	private static HousingSpace load(String[][] updates) throws Exception {
		FileInputStream in = new FileInputStream("./scenarios/default_scenario.xml");
		// Parsed with DTD validation, as the program parses scenarios.
		Element scenario = new SAXBuilder(true).build(in).getRootElement();
		in.close();
		Element settings = scenario.getChild("settings");
		Element household = settings.getChild("household_settings");
		for (int i = 0; updates != null && i < updates.length; i++) {
			// Each update is added inside the named household attribute, as {percentage,
			// interval}.
			for (Object attribute : household.getChild("entity_attributes").getChildren()) {
				if (((Element) attribute).getAttributeValue("name").equals(updates[i][0])) {
					((Element) attribute).addContent(new Element("update")
						.addContent(new Element("percentage").setText(updates[i][1]))
						.addContent(new Element("interval").setText(updates[i][2])));
				}
			}
		}
		// The old settings are cleared before each kind is restored from its section.
		HousingSpace.clearSettings();
		HousingSpace.restoreSettings(settings.getChild("housing_space_settings"));
		Region.restoreSettings(settings.getChild("region_settings"));
		Home.restoreSettings(settings.getChild("home_settings"));
		Household.restoreSettings(household);
		return new HousingSpace(scenario.getChild("housing_space"));
	}

	/** Two regions with the default values and this density of homes. */
	private static ArrayList<Region> regions(int densityOfHomes) {
		ArrayList<Region> regions = new ArrayList<Region>();
		for (int i = 0; i < 2; i++) {
			Hashtable<String, AttributeValue> values = new Hashtable<String, AttributeValue>();
			for (EntityAttribute attribute : Region.getAttributes().values()) {
				values.put(attribute.getName(), attribute.getDefaultValue());
			}
			// Every region gets the default value of each region attribute.
			regions.add(new Region("Region " + i, densityOfHomes, 20, values));
		}
		return regions;
	}

	/** Each household's income and crime level. */
	private static Hashtable<Household, String> values(HousingSpace space) {
		Hashtable<Household, String> values = new Hashtable<Household, String>();
		// Values are kept as "income,crime" for each household, to be compared as strings or
		// split.
		for (Household household : space.getHouseholds()) {
			values.put(household, household.getIntValue("household_income") + ","
				+ household.getIntValue("crime"));
		}
		return values;
	}

	private static void assertEvenlySpaced(TreeSet<Integer> points) {
		Iterator<Integer> i = points.iterator();
		// At least one point is needed; with a single point the spacing is 0 and nothing more is
		// checked. For {5, 15, 25} the spacing is 10, and 25 - 15 matches it.
		int first = i.next();
		int previous = i.hasNext() ? i.next() : first;
		int spacing = previous - first;
		while (i.hasNext()) {
			int next = i.next();
			assertEquals(spacing, next - previous);
			previous = next;
		}
	}

	/** What the household draws itself as. */
	private static String shape(Household household) {
		final String[] shape = new String[1];
		// Records which fast shape the household draws; the shape stays null if it draws neither.
		household.draw(new SimGraphics() {
			public void drawFastRect(Color color) {
				shape[0] = "square";
			}

			public void drawFastCircle(Color color) {
				shape[0] = "circle";
			}
		});
		return shape[0];
	}

	/** The colour the home draws itself in. */
	private static Color colour(Home home) {
		final Color[] colour = new Color[1];
		// Records the colour of either border call; if both are called, the last one wins.
		home.draw(new SimGraphics() {
			public void drawHollowFastRoundRect(Color color) {
				colour[0] = color;
			}

			public void drawRectBorder(BasicStroke stroke, Color color) {
				colour[0] = color;
			}
		});
		return colour[0];
	}

	private static BufferedImage paint(final JFrame frame) {
		final Container content = frame.getContentPane();
		// Sized to the content pane, which must already be laid out with a non-zero size.
		final BufferedImage image = new BufferedImage(content.getWidth(), content.getHeight(),
			BufferedImage.TYPE_INT_RGB);
		Gui.onEdt(new Runnable() {
			public void run() {
				// Painted on the event thread, where Swing expects painting to happen.
				content.paint(image.getGraphics());
			}
		});
		return image;
	}

	private static int count(BufferedImage image, Color color) {
		int count = 0;
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				// Pixels of a TYPE_INT_RGB image come back opaque, as Color.getRGB does for opaque
				// colours, so only exact colour matches count.
				count += image.getRGB(x, y) == color.getRGB() ? 1 : 0;
			}
		}
		return count;
	}
}
