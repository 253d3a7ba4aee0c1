/*
 * Drives the main window through Gui the way a user would, then checks the region tree, the
 * scenario files written and read, and the dialogs that follow. Each test starts the program
 * afresh with Gui.start, or with Gui.startAsking when a question comes before the main window. The
 * After method closes every window, then points the private static startingScenarioFile of
 * MainMenu back at the default scenario, because a static field outlives the test that set it.
 * Clicks are queued on the event thread, so checks come after Gui.settle, Gui.window or Gui.gone,
 * which wait for their effects.
 */
package org.garvaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.After;
import org.junit.Test;

/**
 * The main window, as its users work it: start, open, edit regions, save, visual settings, help
 * and exit.
 */
public class MainMenuTest {

	/**
	 * The scenario every start reads unless startFrom names another; tests also open it to get
	 * back a window with two regions.
	 */
	private static final File DEFAULT_SCENARIO = new File("./scenarios/default_scenario.xml");

	@After
	public void closeWindows() throws Exception {
		// Windows are closed before the starting file is reset, so no window left over from this
		// test can act on the restored field.
		Gui.closeAll();
		startFrom(DEFAULT_SCENARIO);
	}

	@Test
	public void startShowsTheDefaultScenario() {
		// Gui.start returns only once the instructions page has loaded, so the tree and fields are
		// filled by now.
		JFrame frame = Gui.start();
		DefaultMutableTreeNode root = root(frame);
		assertEquals("HousingSpace", root.toString());
		assertEquals(2, root.getChildCount());
		DefaultMutableTreeNode region = child(root, 0);
		assertEquals("Region 1", region.toString());
		assertTrue(region.getUserObject() instanceof Region);
		// Two children come first, the density and available-homes labels, then one child per
		// region attribute.
		assertEquals(2 + Region.getAttributes().size(), region.getChildCount());
		assertEquals("% Density of Homes: 60", region.getChildAt(0).toString());
		assertEquals("% of Available Homes: 20", region.getChildAt(1).toString());
		// The file name expects four digits followed by four dash-separated pairs of digits, then
		// ".xml".
		assertTrue(Gui.fileNameField(frame).getText().matches("\\d{4}(-\\d\\d){4}\\.xml"));
		assertTrue(Gui.find(frame, JTextArea.class, null).getText().startsWith("A small default"));
		assertTrue(Gui.find(frame, JEditorPane.class, null).getPage().getPath()
			.endsWith("/html/instructions.html"));
	}

	@Test
	public void aMissingScenarioAsksToOpenAnotherToUseTheDefaultsOrToStop() throws Exception {
		// The field must be set before the program starts, since the start reads it to find the
		// scenario.
		startFrom(new File("./scenarios/missing.xml"));
		// Gui.start would wait for the main window, which only appears after the File Not Found
		// question is answered.
		Gui.startAsking();
		assertTrue(Gui.message("File Not Found").contains("'missing.xml' Not Found"));
		// No builds a window with the default settings and no regions; home_cost is checked as one
		// of those default region attributes.
		Gui.click("File Not Found", "No");
		JFrame frame = (JFrame) Gui.window("Housing Simulation");
		assertEquals(0, root(frame).getChildCount());
		assertTrue(Region.hasAttribute("home_cost"));
		Gui.closeAll();

		// The field still names missing.xml, so this start asks again; Yes opens the chooser, and
		// the default scenario gives two regions.
		Gui.startAsking();
		Gui.click("File Not Found", "Yes");
		Gui.choose("Open Scenario File", DEFAULT_SCENARIO);
		assertEquals(2, root((JFrame) Gui.window("Housing Simulation")).getChildCount());
		Gui.closeAll();

		startFrom(new File("./scenarios/missing.xml"));
		Gui.startAsking();
		Gui.click("File Not Found", "Cancel");
		Gui.gone("File Not Found");
		// Lets any queued window creation run before checking that Cancel ended the program with
		// no main window.
		Gui.settle();
		assertFalse(Gui.titles().contains("Housing Simulation"));
	}

	@Test
	public void openRebuildsTheWindowFromAGoodFileAndSaysWhyABadOneFails() throws Exception {
		JFrame frame = Gui.start();
		File bad = new File("./output/bad_scenario.xml");
		// The document type is valid but housing_space is empty, which the DTD rejects; the test
		// expects an "is invalid" message.
		write(bad, "<?xml version=\"1.0\"?>\n"
			+ "<!DOCTYPE scenario SYSTEM \"./scenarios/scenario.dtd\">\n"
			+ "<scenario><housing_space/></scenario>\n");
		try {
			Gui.click(Gui.find(frame, JMenuItem.class, "Open..."));
			Gui.choose("Open Scenario File", bad);
			// The error dialogs are titled with the class name of the exception that was thrown.
			String title = "org.jdom.input.JDOMParseException";
			assertTrue(Gui.message(title).contains("'bad_scenario.xml' is invalid"));
			Gui.click(title, "Cancel");
			Gui.gone(title);
			// Cancel keeps the current window and its two regions unchanged.
			assertTrue(frame.isShowing());
			assertEquals(2, root(frame).getChildCount());

			// Cancelling the chooser that Yes opens is a Cancel too.
			Gui.click(Gui.find(frame, JMenuItem.class, "Open..."));
			Gui.choose("Open Scenario File", bad);
			Gui.click(title, "Yes");
			Gui.choose("Open Scenario File", null);
			Gui.settle();
			assertTrue(frame.isShowing());
			assertEquals(2, root(frame).getChildCount());

			// A file that fails once its settings are read leaves the window as it was.
			write(bad, read(DEFAULT_SCENARIO).replaceFirst(
				"value_as_string=\"false\">0<", "value_as_string=\"false\">x<"));
			// Only the first integer value written as "0" becomes "x", so the file passes the DTD
			// and fails later, while its settings are read.
			title = "java.lang.NumberFormatException";
			Gui.click(Gui.find(frame, JMenuItem.class, "Open..."));
			Gui.choose("Open Scenario File", bad);
			Gui.click(title, "Cancel");
			Gui.gone(title);
			// Found again by title, so the check holds whether or not the window was rebuilt.
			frame = (JFrame) Gui.window("Housing Simulation");
			assertEquals(2, root(frame).getChildCount());
			// Settings that were already loaded, such as the social_rented home attribute, are
			// still there after the failed open.
			assertTrue(Home.hasAttribute("social_rented"));

			// No shows the default settings, once.
			Gui.click(Gui.find(frame, JMenuItem.class, "Open..."));
			Gui.choose("Open Scenario File", bad);
			// No builds the window from default settings with no regions, and the error dialog
			// does not come back: a single window is left showing.
			Gui.click(title, "No");
			Gui.gone(title);
			frame = (JFrame) Gui.window("Housing Simulation");
			Gui.settle();
			assertEquals(0, root(frame).getChildCount());
			assertFalse(Gui.titles().contains(title));
			assertEquals(1, Gui.titles().size());

			// Opening a good file replaces the window, so the old frame stops showing and a new
			// one holds two regions.
			Gui.click(Gui.find(frame, JButton.class, "Open File..."));
			Gui.choose("Open Scenario File", DEFAULT_SCENARIO);
			Gui.settle();
			assertFalse(frame.isShowing());
			assertEquals(2, root((JFrame) Gui.window("Housing Simulation")).getChildCount());
		} finally {
			// Deleted whatever the outcome, so a later run does not find a stale bad file.
			bad.delete();
		}
	}

	@Test
	public void regionsAreAddedEditedSetToTheirDefaultsAndRemoved() {
		JFrame frame = Gui.start();
		JTree tree = Gui.find(frame, JTree.class, null);
		DefaultMutableTreeNode root = root(frame);
		// The new region is appended after the two loaded ones, at index 2.
		addRegion(frame);
		assertEquals(3, root.getChildCount());
		DefaultMutableTreeNode region = child(root, 2);
		assertTrue(region.getUserObject() instanceof Region);
		assertEquals(2 + Region.getAttributes().size(), region.getChildCount());

		select(tree, region);
		assertEquals(region.toString(), Gui.field(frame, "name of this region").getText());
		JButton apply = Gui.find(frame, JButton.class, "Apply");
		String density = region.getChildAt(0).toString();
		// 150 is outside the density range; after OK on the Invalid Value dialog, the node must
		// still show its old label.
		setText(Gui.field(frame, "density"), "150");
		Gui.click(apply);
		assertTrue(Gui.message("Invalid Value").contains("Value Outside of Range"));
		Gui.click("Invalid Value", "OK");
		Gui.settle();
		assertEquals(density, region.getChildAt(0).toString());

		// Valid values applied together rename the node and relabel its density child.
		setText(Gui.field(frame, "density"), "45");
		setText(Gui.field(frame, "name of this region"), "North");
		Gui.click(apply);
		Gui.settle();
		assertEquals("North", region.toString());
		assertEquals("% Density of Homes: 45", region.getChildAt(0).toString());

		// Default sets the selected region back to the region default of 30, not the 60 loaded
		// from the scenario.
		Gui.click(Gui.find(frame, JButton.class, "Default"));
		Gui.settle();
		assertEquals("% Density of Homes: 30", region.getChildAt(0).toString());

		JButton remove = Gui.find(frame, JButton.class, "Remove Region");
		// After removal nothing is selected, so the Remove Region button is expected to be
		// disabled.
		Gui.click(remove);
		Gui.settle();
		assertEquals(2, root.getChildCount());
		assertFalse(remove.isEnabled());

		// A region whose label is edited in the tree holds the label instead of its Region.
		final DefaultMutableTreeNode first = child(root, 0);
		select(tree, first);
		final JTree regionTree = tree;
		// Edits the label the way the tree's cell editor would, on the event thread, replacing the
		// node's user object with the string.
		Gui.onEdt(new Runnable() {
			public void run() {
				regionTree.getModel().valueForPathChanged(new TreePath(first.getPath()), "South");
			}
		});
		// The node no longer holds a Region, so Remove asks "Select a Region" and both regions
		// stay.
		Gui.click(remove);
		Gui.click("Select a Region", "OK");
		Gui.settle();
		assertEquals(2, root.getChildCount());
	}

	@Test
	public void saveWritesAValidScenarioThatOpensAgain() throws Exception {
		JFrame frame = Gui.start();
		// Save writes into ./scenarios under the name shown in the File Name field.
		File saved = new File("./scenarios/" + Gui.fileNameField(frame).getText());
		File savedAs = new File("./output/saved_as.xml");
		// The target is created empty so that Save As has to ask Overwrite? before writing over
		// it.
		write(savedAs, "");
		try {
			// Default is an edit: Save writes the region's default values, not the loaded ones.
			select(Gui.find(frame, JTree.class, null), child(root(frame), 0));
			Gui.click(Gui.find(frame, JButton.class, "Default"));
			Gui.click(Gui.find(frame, JMenuItem.class, "Save"));
			Gui.settle();
			// Validated against the DTD; the first region's density must be the default 30 set
			// just before Save.
			Element space = validate(saved).getRootElement().getChild("housing_space");
			assertEquals(2, space.getChildren("region").size());
			assertEquals("30", space.getChild("region").getChildText("density_of_homes"));

			// A name typed without ".xml" is checked as the file it is saved to.
			Gui.click(Gui.find(frame, JMenuItem.class, "Save As..."));
			// The name has no ".xml", yet Overwrite? is asked, which shows the program checks
			// saved_as.xml, the file it writes.
			Gui.choose("Save Scenario File", new File("./output/saved_as"));
			Gui.click("Overwrite?", "Yes");
			Gui.settle();
			validate(savedAs);

			// A saved file must open again and rebuild a window with both regions.
			Gui.click(Gui.find(frame, JButton.class, "Open File..."));
			Gui.choose("Open Scenario File", savedAs);
			Gui.settle();
			assertEquals(2, root((JFrame) Gui.window("Housing Simulation")).getChildCount());
		} finally {
			saved.delete();
			savedAs.delete();
		}
	}

	@Test
	public void withNoRegionsThereIsNothingToSaveOrRun() {
		JFrame frame = Gui.start();
		JTree tree = Gui.find(frame, JTree.class, null);
		DefaultMutableTreeNode root = root(frame);
		// Always removes child 0 until the root is empty; removal shifts the remaining children
		// down.
		while (root.getChildCount() > 0) {
			select(tree, child(root, 0));
			Gui.click(Gui.find(frame, JButton.class, "Remove Region"));
			Gui.settle();
		}
		// The Save menu item and the Save File button each report Nothing To Save.
		Gui.click(Gui.find(frame, JMenuItem.class, "Save"));
		Gui.click("Nothing To Save", "OK");
		Gui.click(Gui.find(frame, JButton.class, "Save File..."));
		Gui.click("Nothing To Save", "OK");
		// OK with no regions asks Setup First instead of running, and the window stays open.
		Gui.click(Gui.find(frame, JButton.class, "OK"));
		assertTrue(Gui.message("Setup First").contains("Nothing to run"));
		Gui.click("Setup First", "OK");
		Gui.settle();
		assertTrue(frame.isShowing());
	}

	@Test
	public void visualSettingsSetTheLayoutAndTheHouseholdColours() {
		JFrame frame = Gui.start();
		// The flag is static and may carry over from an earlier test, so only its flip is checked,
		// not a fixed value.
		boolean distributed = Home.distributedLayout;
		Gui.click(Gui.find(frame, JCheckBoxMenuItem.class, "Distribute Homes"));
		Gui.settle();
		assertEquals(!distributed, Home.distributedLayout);

		JMenuItem customize = Gui.find(frame, JMenuItem.class, "Customize Colors...");
		JCheckBoxMenuItem color = Gui.find(frame, JCheckBoxMenuItem.class, "Color Households");
		Gui.click(color);
		Gui.settle();
		// Colour turned off must also disable Customize Colors, since there are no colours to set.
		assertFalse(Household.drawWithColor);
		assertFalse(customize.isEnabled());
		Gui.click(color);
		Gui.settle();
		assertTrue(Household.drawWithColor);

		// Ok keeps the new opacity of income level 1; Cancel with a different value leaves it at
		// 255.
		setAlpha(customize, 255, "Ok");
		assertEquals(255, Household.getIncomeColors().get(0).getAlpha());
		setAlpha(customize, 10, "Cancel");
		assertEquals(255, Household.getIncomeColors().get(0).getAlpha());
	}

	@Test
	public void helpShowsEachTopicAndAboutShowsItsImages() {
		JFrame frame = Gui.start();
		Gui.click(Gui.find(frame, JMenuItem.class, "Help Contents..."));
		JFrame help = (JFrame) Gui.window("Help Menu");
		JTree topics = Gui.find(help, JTree.class, null);
		JEditorPane page = Gui.find(help, JEditorPane.class, null);
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) topics.getModel().getRoot();
		// Eleven help topics; after settling, the tree must be wide enough to show its widest
		// label.
		assertEquals(11, root.getChildCount());
		Gui.settle();
		assertTrue(topics.getWidth() >= topics.getPreferredSize().width);
		for (int i = 0; i < root.getChildCount(); i++) {
			select(topics, child(root, i));
			// Selecting a topic sets the window title from the topic and loads an HTML page.
			assertEquals("Help Menu: " + child(root, i), help.getTitle());
			assertTrue(page.getPage().getPath().endsWith(".html"));
		}

		Gui.click(Gui.find(frame, JMenuItem.class, "About..."));
		String about = Gui.message("About");
		// The About message names both images it shows.
		assertTrue(about.contains("uni_u.png") && about.contains("uni_b.png"));
		Gui.click("About", "OK");
	}

	@Test
	public void exitClosesAtOnceUnlessRegionsWereEdited() throws Exception {
		JFrame frame = Gui.start();
		// Cancel on an unedited window closes it without asking to save.
		Gui.click(Gui.find(frame, JButton.class, "Cancel"));
		Gui.settle();
		assertFalse(frame.isShowing());
		assertFalse(Gui.titles().contains("Save Configuration?"));

		frame = Gui.start();
		addRegion(frame);
		Gui.click(Gui.find(frame, JMenuItem.class, "Exit"));
		Gui.click("Save Configuration?", "Cancel");
		Gui.settle();
		assertTrue(frame.isShowing());
		final JFrame window = frame;
		// Queued, not run with onEdt: the close brings up a modal dialog, and waiting for it here
		// would block the click that answers it.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
			}
		});
		Gui.click("Save Configuration?", "No");
		Gui.settle();
		assertFalse(frame.isShowing());

		frame = Gui.start();
		addRegion(frame);
		File saved = new File("./output/exit.xml");
		try {
			Gui.click(Gui.find(frame, JButton.class, "Cancel"));
			// Yes asks for a file; the saved scenario must pass the DTD and hold the added third
			// region.
			Gui.click("Save Configuration?", "Yes");
			Gui.choose("Save Scenario File", saved);
			Gui.settle();
			assertFalse(frame.isShowing());
			assertEquals(3, validate(saved).getRootElement().getChild("housing_space")
				.getChildren("region").size());
		} finally {
			saved.delete();
		}
	}

	private static void startFrom(File scenario) throws Exception {
		// The field is static, so set is given null in place of an instance; setAccessible reaches
		// the private field.
		Field file = MainMenu.class.getDeclaredField("startingScenarioFile");
		file.setAccessible(true);
		file.set(null, scenario);
	}

	private static DefaultMutableTreeNode root(JFrame frame) {
		// The root of the region tree, the node labelled HousingSpace.
		return (DefaultMutableTreeNode) Gui.find(frame, JTree.class, null).getModel().getRoot();
	}

	private static DefaultMutableTreeNode child(DefaultMutableTreeNode node, int i) {
		return (DefaultMutableTreeNode) node.getChildAt(i);
	}

	private static void select(final JTree tree, final DefaultMutableTreeNode node) {
		// Runs on the event thread and waits, so the selection listeners have run before the
		// caller goes on.
		Gui.onEdt(new Runnable() {
			public void run() {
				tree.setSelectionPath(new TreePath(node.getPath()));
			}
		});
	}

	private static void addRegion(JFrame frame) {
		// The root is selected, then Add Region is clicked and left to run; callers find the new
		// region as the root's last child.
		select(Gui.find(frame, JTree.class, null), root(frame));
		Gui.click(Gui.find(frame, JButton.class, "Add Region"));
		Gui.settle();
	}

	private static void setText(final JField field, final String text) {
		// Set on the event thread and waited for, so Apply reads the new text.
		Gui.onEdt(new Runnable() {
			public void run() {
				field.setText(text);
			}
		});
	}

	/** Sets the opacity of income level 1 in the colour menu and leaves it with the button. */
	private static void setAlpha(JMenuItem customize, final int alpha, String button) {
		Gui.click(customize);
		Window menu = Gui.window("Color Settings");
		// One slider per income level; the first is level 1.
		final ArrayList<JSlider> sliders = Gui.findAll(menu, JSlider.class);
		assertEquals(8, sliders.size());
		Gui.onEdt(new Runnable() {
			public void run() {
				sliders.get(0).setValue(alpha);
			}
		});
		Gui.click("Color Settings", button);
		// Waits for the menu to close, so the caller sees the stored or discarded value.
		Gui.gone("Color Settings");
	}

	/** Parses the file as the program does, validating it against scenarios/scenario.dtd. */
	private static Document validate(File file) throws Exception {
		FileInputStream in = new FileInputStream(file);
		try {
			// A validating builder, so a file that breaks its DTD throws instead of returning a
			// document.
			return new SAXBuilder(true).build(in);
		} finally {
			in.close();
		}
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	private static void write(File file, String text) throws Exception {
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
	}
}
