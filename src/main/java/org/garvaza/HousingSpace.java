package org.garvaza;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.jdom.Element;

import uchicago.src.sim.engine.BasicAction;
import uchicago.src.sim.engine.Schedule;
import uchicago.src.sim.engine.ScheduleBase;
import uchicago.src.sim.engine.SimEvent;
import uchicago.src.sim.engine.SimEventListener;
import uchicago.src.sim.engine.SimpleModel;
import uchicago.src.sim.gui.DisplaySurface;
import uchicago.src.sim.gui.Object2DDisplay;
import uchicago.src.sim.space.Object2DGrid;

/**
 * The space within which the housing simulation takes place. Contains all
 * Households in the simulation and builds the schedule and display for them.
 */
public class HousingSpace extends SimpleModel {

	/**
	 * used in xml settings to create an EntityAttribute
	 */
	protected static Hashtable<String, EntityAttribute> regionAttributes;

	/**
	 * the width of the grid and Housing Space
	 */
	protected static int width = 100;

	/**
	 * used to retrieve specified width from settings
	 */
	protected static JField widthField = new JField(Integer.toString(width), 4);

	/**
	 * The Attributes in HousingSpace. Key = Attribute's name
	 */
	protected static Hashtable<String, EntityAttribute> attributes;

	/**
	 * the height of the grid and Housing Space
	 */
	protected static int height = 100;

	/**
	 * used to retrieve specified height from settings
	 */
	protected static JField heightField = new JField(Integer.toString(height),
			4);

	/**
	 * toggles outputting debug statements
	 */
	public static final boolean DEBUG = false;

	/**
	 * File used for mining attribute data
	 */
	private static PrintStream printStream;

	/**
	 * Used to record how many times we have saved data to a file
	 */
	private static int fileWriteCount;

	/**
	 * The list of attributes to update, and the percent of agents connected to
	 * them to update the values of
	 */
	private static ArrayList<AttributeUpdate> attributeUpdates = new ArrayList<AttributeUpdate>();

	/**
	 * Defines what attribute value updates to apply when the given attribute
	 * updates
	 * 
	 * @param attributeToUpdate
	 *            attribute to update
	 * @param percentageOfEntityToUpdate
	 *            what percent of entities connected with this attribute to
	 *            update
	 * @param updateInterval
	 *            how often this update occurs
	 */
	protected static void addAttributeUpdate(
			CriteriaValue<String> attributeToUpdate,
			int percentageOfEntityToUpdate, int updateInterval) {

		// Updates are kept statically, are scheduled by every call to buildSchedule, and are
		// removed only by clearSettings.
		attributeUpdates.add(new AttributeUpdate(attributeToUpdate,
				percentageOfEntityToUpdate, updateInterval));

	}

	/**
	 * Clears the attributes and the attribute updates
	 */
	protected static void clearSettings() {
		// attributes is still null until restoreDefaultSettings or restoreSettings has run, hence
		// the check.
		if (attributes != null)
			attributes.clear();
		if (attributeUpdates != null)
			attributeUpdates.clear();
	}

	/**
	 * Creates the stream data will be written to to be mined
	 * 
	 * @param outputFile
	 *            file data will be written to to be mined
	 */
	protected static void createOutputStream(File outputFile) {

		try {

			FileOutputStream in = new FileOutputStream(outputFile);
			printStream = new PrintStream(in);
			// Resetting the count here makes the header lines count toward the first flush in
			// save.
			fileWriteCount = 0;

			// The header follows the ARFF layout: @relation, then one @attribute line per column,
			// then @data. Data rows are read positionally against these columns, so their values
			// must come in the order written here. That order follows Hashtable iteration order.
			printStream.println("@relation SimMoves\n");
			fileWriteCount++;

			// Create Household attributes in mining file
			for (EntityAttribute currentAttribute : Household.getAttributes()
					.values()) {
				// Only attributes flagged for data mining become columns. A Household attribute
				// gets a single column, except tenure, which is split into a prev and a new
				// column.
				if (currentAttribute.includeInDataMiningFile()) {

					// tenure is written with a previous and a new value
					if (Household.hasAttribute("tenure")) {

						// Create the Household tenure attribute in mining file
						if (currentAttribute.getName().equals("tenure")) {

							// Create previous tenure of Household
							printStream.println("@attribute prev"
									+ currentAttribute.getDataMiningName()
									+ " {"
									+ getPossibleValues(Household
											.getPossibleValues(currentAttribute
													.getName())));
							fileWriteCount++;

							// Create new tenure of Household
							printStream.println("@attribute new"
									+ currentAttribute.getDataMiningName()
									+ " {"
									+ getPossibleValues(Household
											.getPossibleValues(currentAttribute
													.getName())));
							fileWriteCount++;
						} else {
							printStream
									.println("@attribute "
											+ currentAttribute
													.getDataMiningName()
											+ " {"
											+ getPossibleValues(Household
													.getPossibleValues(currentAttribute
															.getName())));
							fileWriteCount++;
						}
					}
					// tenure is not specified in Household Attribute Settings
					// dialog
					else {
						printStream
								.println("@attribute "
										+ currentAttribute.getDataMiningName()
										+ " {"
										+ getPossibleValues(Household
												.getPossibleValues(currentAttribute
														.getName())));
						fileWriteCount++;
					}
				}

			}

			// create Home Attributes in mining file
			for (EntityAttribute currentAttribute : Home.getAttributes()
					.values()) {
				// Unlike Household attributes, every included Home attribute gets both a prev and
				// a new column.
				if (currentAttribute.includeInDataMiningFile()) {

					// Create Home's attribute previous value
					printStream.println("@attribute prev"
							+ currentAttribute.getDataMiningName()
							+ " {"
							+ getPossibleValues(Home
									.getPossibleValues(currentAttribute
											.getName())));

					fileWriteCount++;

					// Create Home's new attribute value
					printStream.println("@attribute new"
							+ currentAttribute.getDataMiningName()
							+ " {"
							+ getPossibleValues(Home
									.getPossibleValues(currentAttribute
											.getName())));
					fileWriteCount++;
				}
			}

			// create Region Attributes in mining file
			for (EntityAttribute currentAttribute : Region.getAttributes()
					.values()) {

				// Every included Region attribute also gets both a prev and a new column.
				if (currentAttribute.includeInDataMiningFile()) {

					// Create Region's attribute previous value
					printStream.println("@attribute prev"
							+ currentAttribute.getDataMiningName()
							+ " {"
							+ getPossibleValues(Region
									.getPossibleValues(currentAttribute
											.getName())));

					fileWriteCount++;

					// Create Region's new attribute value
					printStream.println("@attribute new"
							+ currentAttribute.getDataMiningName()
							+ " {"
							+ getPossibleValues(Region
									.getPossibleValues(currentAttribute
											.getName())));
					fileWriteCount++;
				}
			}

			// moveReason is the last column, so it must be the last value in each data row.
			printStream
					.println("@attribute moveReason {"
							+ getPossibleValues(Household.getMoveReasons()));

			printStream.println("\n@data");
			fileWriteCount++;

		}

		catch (FileNotFoundException fileNotFound) {
			// The exception is thrown before printStream and fileWriteCount are reassigned, so
			// both keep their previous values.
			JOptionPane
					.showMessageDialog(
							null,
							"<html><p><b>Output File:</b> Error Creating output file</html>",
							"File Not Found", JOptionPane.ERROR_MESSAGE);
			fileNotFound.printStackTrace();
		}

	}

	/**
	 * Returns the AttributeValue for the given string int value
	 * 
	 * @param attributeName
	 *            name of attribute
	 * @param intValue
	 *            int Value of AttributeValue
	 * @return AttributeValue for the given string int value
	 * @throws AttributeNotFoundException
	 */
	protected static AttributeValue getAttributeValue(String attributeName,
			Integer intValue) throws AttributeNotFoundException {

		// attributes must already be set. This throws when the name is unknown or intValue is not
		// one of the attribute's values. A new AttributeValue is built on every call, and it keeps
		// the string label when the attribute has one.
		if (attributes.containsKey(attributeName)
				&& attributes.get(attributeName).containsAttributeValue(
						intValue)) {
			AttributeValue tempValue = attributes.get(attributeName)
					.getAttributeValue(intValue);
			if (tempValue.hasIntValueAsString()) {
				String intValueAsString = tempValue.getIntValueAsString();
				return new AttributeValue(attributeName, intValue,
						intValueAsString);
			} else
				return new AttributeValue(attributeName, intValue);

		} else {
			throw new AttributeNotFoundException(
					"Attribute '" + attributeName + "' is not found, "
							+ "or the int value '" + intValue + "' is" + "<br>"
							+ "outside of its range for HousingSpace" + "<br>"
							+ "Check the file.");
		}
	}

	/**
	 * For a given attribute name, return the largest IntValue of the
	 * EntityAttribute.
	 * 
	 * @param attributeName
	 *            name of attribute
	 * @return the largest IntValue in entity attribute
	 */
	protected static Integer getMaxIntValue(String attributeName) {
		// An attribute name that is not in attributes causes a NullPointerException.
		return attributes.get(attributeName).getMaxValue();
	}

	/**
	 * For a given attribute name, return the lowest IntValue of the
	 * EntityAttribute.
	 * 
	 * @param attributeName
	 *            name of attribute
	 * @return the lowest IntValue in entity attribute
	 */
	protected static Integer getMinIntValue(String attributeName) {
		return attributes.get(attributeName).getMinValue();
	}

	/**
	 * Create a string representation of all of the possible AttributeValues.
	 * 
	 * @param listOfValues
	 *            possible String AttributeValues
	 * @return a string representation of the possible attributes.
	 */
	private static String getPossibleValues(ArrayList<String> listOfValues) {

		// Builds the value list with its closing brace; callers write the opening brace. For a, b,
		// c this gives "a,b,c}". An empty list gives an empty string.
		Iterator<String> iterator = listOfValues.iterator();
		String possibleValues = "";
		while (iterator.hasNext()) {
			possibleValues = possibleValues + (iterator.next());
			if (iterator.hasNext()) {
				possibleValues = possibleValues + (",");
			} else {
				possibleValues = possibleValues + ("}");
			}
		}

		return possibleValues;

	}

	/**
	 * Returns all possible String values for the given attribute. For a state,
	 * would be ME, NY, VA, AL, etc.
	 * 
	 * @param attributeName
	 *            name of attribute
	 * @return all possible String values for the given attribute.
	 */
	protected static ArrayList<String> getPossibleValues(String attributeName) {
		// An unknown attribute name causes a NullPointerException here as well.
		return attributes.get(attributeName).getStringList();
	}

	/**
	 * Creates the technical settings as Element from HousingSpace's width,
	 * height and Attributes
	 * 
	 * @return Element version of settings
	 */
	protected static Element getSettingsElement() {

		Element housingSpaceSettings = new Element("housing_space_settings");

		Element width = new Element("width");
		width.setText(Integer.toString(HousingSpace.width));
		housingSpaceSettings.addContent(width);

		Element height = new Element("height");
		height.setText(Integer.toString(HousingSpace.height));
		housingSpaceSettings.addContent(height);

		Element entityAttributes = new Element("entity_attributes");

		// entity_attributes is written only when there are attributes. restoreSettings treats a
		// missing element as an empty set.
		if (!attributes.isEmpty()) {
			for (EntityAttribute current : attributes.values()) {
				entityAttributes.addContent(current.getElement());
			}
			housingSpaceSettings.addContent(entityAttributes);
		}
		return housingSpaceSettings;
	}

	/**
	 * Creates the HousingSpace settings, which include the width and height of
	 * the HousingSpace and its EntityAttribute panels
	 * 
	 * @return JPanel input panel for HousingSpace width and height
	 */
	public static JPanel getSettingsPanel() {
		InsetPanel housingSpacePanel = new InsetPanel(new Insets(5, 5, 5, 5));

		housingSpacePanel.setLayout(new BoxLayout(housingSpacePanel, BoxLayout.Y_AXIS));

		// Create panel for setting HousingSpace width and height
		JPanel widthAndHeightPanel = new JPanel();
		widthAndHeightPanel.setBorder(BorderFactory
				.createTitledBorder(" HousingSpace Size "));
		widthAndHeightPanel.setLayout(new BoxLayout(widthAndHeightPanel,
				BoxLayout.Y_AXIS));

		// add width to widthAndHeightPanel
		Box widthBox = new Box(BoxLayout.X_AXIS);
		JLabel widthLabel = new JLabel("HousingSpace Width");
		widthBox.add(widthLabel);
		widthBox.add(Box.createRigidArea(MainMenu.H_PAD10));
		widthBox.add(Box.createHorizontalGlue());
		// widthField and heightField are static, so every panel built here shares these same two
		// fields.
		widthBox.add(widthField);

		widthAndHeightPanel.add(widthBox);
		widthAndHeightPanel.add(Box.createRigidArea(MainMenu.V_PAD10));

		// add height to widthAndHeightPanel
		Box heightBox = new Box(BoxLayout.X_AXIS);
		JLabel heightLabel = new JLabel("HousingSpace Height");
		heightBox.add(heightLabel);
		heightBox.add(Box.createRigidArea(MainMenu.H_PAD10));
		heightBox.add(Box.createHorizontalGlue());
		heightBox.add(heightField);
		widthAndHeightPanel.add(heightBox);

		// put HousingSpace size settings in the HousingSpace settings area
		housingSpacePanel.add(widthAndHeightPanel);
		housingSpacePanel.add(Box.createRigidArea(MainMenu.V_PAD10));
		housingSpacePanel.add(Box.createVerticalGlue());

		// set attribute panels for HousingSpace
		if (!attributes.isEmpty()) {
			JPanel attributesPanel = new JPanel();
			attributesPanel
					.setLayout(new BoxLayout(attributesPanel, BoxLayout.Y_AXIS));
			attributesPanel.setBorder(BorderFactory
					.createTitledBorder(" HousingSpace Attributes "));

			for (EntityAttribute current : attributes.values()) {
				attributesPanel.add(current.getSettingsPanel());
				attributesPanel.add(Box.createRigidArea(MainMenu.V_PAD10));
			}
			housingSpacePanel.add(attributesPanel);
		}

		// add the buttons
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.add(Box.createHorizontalGlue());
		JButton defaultButton = new JButton("Defaults");
		defaultButton.setMnemonic(KeyEvent.VK_D);
		defaultButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// restoreDefaultSettings only changes the static values, so the shared fields are
				// refreshed by hand.
				restoreDefaultSettings();
				// update width and height field
				widthField.setText(Integer.toString(width));
				heightField.setText(Integer.toString(height));
			}
		});
		buttonPanel.add(defaultButton);
		buttonPanel.add(Box.createRigidArea(MainMenu.H_PAD10));
		JButton applyButton = new JButton("Apply");
		applyButton.setMnemonic(KeyEvent.VK_A);
		applyButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				// Integer.parseInt throws NumberFormatException on non-numeric text. Width is
				// stored before height is parsed, so a bad height leaves the new width in place
				// and skips applying the attribute changes.
				HousingSpace.width = Integer.parseInt(widthField.getText());
				HousingSpace.height = Integer.parseInt(heightField.getText());

				if (!attributes.isEmpty()) {
					for (EntityAttribute current : attributes.values()) {
						current.applyChanges();
					}
				}
			}
		});

		buttonPanel.add(applyButton);
		housingSpacePanel.add(buttonPanel);
		return housingSpacePanel;
	}

	/**
	 * Returns true if the HousingSpace has the given attribute, false
	 * otherwise
	 * 
	 * @param attributeName
	 *            name of attribute
	 * @return true if the HousingSpace has the given attribute, false otherwise
	 */
	public static boolean hasAttribute(String attributeName) {
		return attributes.containsKey(attributeName);
	}

	/**
	 * Restores default HousingSpace settings
	 */
	protected static void restoreDefaultSettings() {
		// This replaces the table rather than clearing it, so a reference to the old table keeps
		// its contents.
		width = 100;
		height = 100;
		attributes = new Hashtable<String, EntityAttribute>();
	}

	/**
	 * Restores Housing Space settings from element.
	 * 
	 * @param element
	 *            Element representation of Technical settings
	 */
	protected static void restoreSettings(Element element) {
		// The table is replaced before any parsing. If width or height fails to parse, the space
		// is left with no attributes, and a failed height leaves the new width in place. The text
		// is trimmed here but not in the XML constructor.
		attributes = new Hashtable<String, EntityAttribute>();
		width = Integer.parseInt(element.getChildText("width").trim());

		height = Integer.parseInt(element.getChildText("height").trim());

		Element attribute = element.getChild("entity_attributes");
		if (attribute != null) {
			Iterator<Element> iterator = attribute.getChildren().iterator();
			while (iterator.hasNext()) {
				attribute = iterator.next();
				// Children are keyed by their name attribute, so a repeated name keeps only the
				// last one. A child without a name makes Hashtable.put throw NullPointerException.
				String attributeName = attribute.getAttributeValue("name");
				attributes.put(attributeName, new EntityAttribute(attribute, CriteriaValue.HOUSING_SPACE_VALUE));
			}
		}
	}

	/**
	 * Sets the stream the moves are written to
	 * 
	 * @param inputPrintStream
	 *            stream to use
	 */
	protected static void setPrintStream(PrintStream inputPrintStream) {
		printStream = inputPrintStream;
	}

	/**
	 * The 2d grid storing the homes in this Housing Space
	 */
	private Object2DGrid homegrid;

	/**
	 * The homes in this housing space
	 */
	private ArrayList<Home> homes;

	/**
	 * The attribute values of this Housing Space grouped by their key in
	 * Attributes
	 */
	private Hashtable<String, AttributeValue> values = new Hashtable<String, AttributeValue>();

	/**
	 * The display surface housing this Housing Space
	 */
	private DisplaySurface displaySurface;

	/**
	 * The 2d grid storing the households in this Housing Space. Updated by the
	 * Household object
	 */
	private Object2DGrid householdGrid;

	/**
	 * The households in this Housing Space
	 */
	private ArrayList<Household> households;

	/**
	 * The 2d grid storing the regions in this housing space.
	 */
	private Object2DGrid regionGrid;
	/**
	 * The regions in this housing space.
	 */
	private ArrayList<Region> regions;

	/**
	 * Constructor used for loading a Housing Space from a saved XML file.
	 * 
	 * @param housingSpace
	 *            XML version of the Housing Space
	 */
	@SuppressWarnings("unchecked")
	public HousingSpace(Element housingSpace) throws AttributeNotFoundException {
		// Loading overwrites the static width and height, which are shared by all instances and by
		// the settings panel.
		households = new ArrayList<Household>();
		homes = new ArrayList<Home>();
		regions = new ArrayList<Region>();

		// Create the Housing Space grid and all of its listArrays
		width = Integer.parseInt(housingSpace.getChildText("width"));
		height = Integer.parseInt(housingSpace.getChildText("height"));

		homegrid = new Object2DGrid(width, height);
		householdGrid = new Object2DGrid(width, height);
		regionGrid = new Object2DGrid(width, height);

		// set values of Housing Space Attributes
		if (housingSpace.getChild("attribute_values") != null) {
			// Values are looked up in the static attributes table, so restoreSettings must have
			// run first. A name or value missing from that table throws
			// AttributeNotFoundException.
			Element attributeValues = housingSpace
					.getChild("attribute_values");

			Iterator<Element> attributeIterator = attributeValues
					.getChildren("attribute_value").iterator();

			while (attributeIterator.hasNext()) {

				Element attributeValue = attributeIterator.next();

				// retrieve attribute name and value
				String attributeName = attributeValue
						.getAttributeValue("attribute_name");
				Integer intValue = Integer.parseInt(attributeValue.getText());

				// set value associated with this attribute
				values.put(attributeName,
						this.getAttributeValue(attributeName, intValue));
			}
		}

		// add Regions to Housing Space grid
		Iterator<Element> regionIterator = housingSpace.getChildren("region")
				.iterator();
		while (regionIterator.hasNext()) {
			new Region(regionIterator.next(), this);
		}

	}

	/**
	 * Constructor used for creating a new Housing Space
	 * 
	 * @param inputWidth
	 *            width of Housing Space grid
	 * @param inputHeight
	 *            height of Housing Space grid
	 */
	public HousingSpace(int inputWidth, int inputHeight) {
		// width and height are static, so creating a space also changes the size that the settings
		// code shows and saves.
		width = inputWidth;
		height = inputHeight;
		homegrid = new Object2DGrid(width, height);
		householdGrid = new Object2DGrid(width, height);
		regionGrid = new Object2DGrid(width, height);

		households = new ArrayList<Household>();
		homes = new ArrayList<Home>();
		regions = new ArrayList<Region>();

		this.getController().setExitOnExit(false);
	}

	protected void add(Home home) {
		homes.add(home);
	}

	protected void add(Household household) {
		households.add(household);
	}

	protected void add(Region region) {
		regions.add(region);
	}

	/**
	 * Builds the schedule and the display and starts the simulation
	 */
	@Override
	public void begin() {
		// keep the application running when the simulation exits
		this.getController().setExitOnExit(false);

		// The schedule uses the household list as it is at this point, and buildDisplay places
		// only the objects already added.
		buildSchedule();
		buildDisplay();
		displaySurface.display();

		// Add listener that finishes writing to output file at end of
		// simulation
		addSimEventListener(stopSimulation());
	}

	/**
	 * Places every region, home and household on its grid at its own x and y, and adds one display
	 * layer per grid. An object outside the grid is reported on stderr and left off its grid,
	 * while the rest still display.
	 */
	private void buildDisplay() {

		displaySurface = new DisplaySurface(this, "Housing Simulation");
		registerDisplaySurface("Housing Simulation", displaySurface);

		// build region Display
		for (Region current : regions) {

			try {
				regionGrid.putObjectAt(current.getX(), current.getY(), current);
			} catch (java.lang.IndexOutOfBoundsException e) {
				e.printStackTrace();
				System.err.println(current.toString());
			}
		}

		Object2DDisplay regionDisplay = new Object2DDisplay(regionGrid);
		displaySurface.addDisplayable(regionDisplay, "Region");

		// build home Display
		for (Home currentHome : homes) {

			try {
				homegrid.putObjectAt(currentHome.getX(), currentHome.getY(),
						currentHome);
			} catch (java.lang.IndexOutOfBoundsException e) {
				e.printStackTrace();
				System.err.println(currentHome.toString());
			}
		}

		Object2DDisplay homeDisplay = new Object2DDisplay(homegrid);
		displaySurface.addDisplayable(homeDisplay, "Homes");

		// build Household Display
		for (Household current : households) {

			try {
				householdGrid.putObjectAt(current.getX(), current.getY(),
						current);

			} catch (java.lang.IndexOutOfBoundsException e) {
				e.printStackTrace();
				System.err.println(current.toString());
			}
		}

		Object2DDisplay householdDisplay = new Object2DDisplay(householdGrid);
		displaySurface.addDisplayable(householdDisplay, "Households");
	}

	public void buildSchedule() {

		// Each scheduled tick has an interval of 1.0.
		schedule = new Schedule(1.0);
		// set schedule for all Household objects
		for (Household current : households) {
			schedule.scheduleActionBeginning(0.0, current);
		}

		// this is a simple action that updates the simulation display
		// this action is scheduled for after all Household events
		class DisplayUpdate extends BasicAction {
			DisplayUpdate() {
			}

			public void execute() {
				displaySurface.updateDisplay();
			}
		}

		// update the display every timestep
		schedule.scheduleActionAtInterval(1.0, new DisplayUpdate(),
				ScheduleBase.LAST);

		// Update attribute values at specified intervals
		for (AttributeUpdate parameterUpdate : attributeUpdates) {
			// attributeUpdates is static and shared, so every build binds each update to the space
			// being built. Each update runs at its own interval and, like the display update, runs
			// last within its tick.
			parameterUpdate.setHousingSpace(this);
			schedule.scheduleActionAtInterval(
					parameterUpdate.getUpdateInterval(), parameterUpdate,
					ScheduleBase.LAST);
		}
	}

	/**
	 * Returns AttributeValue associated with this attribute
	 * 
	 * @param attribute
	 *            Housing Space attribute
	 * @return attribute value of the given attribute
	 */
	protected AttributeValue getAttributeValue(EntityAttribute attribute) {
		// Returns null when this space has no value for the attribute.
		return values.get(attribute.getName());
	}

	protected AttributeValue getAttributeValue(String attributeName) {
		return values.get(attributeName);
	}

	/**
	 * Returns Housing Space as an XML file, including the Housing Space width,
	 * height and list of Regions
	 * 
	 * @return Housing Space as XML file
	 */
	protected Element getElement() {
		Element housingSpace = new Element("housing_space");

		// add the width
		Element width = new Element("width");
		width.setText(Integer.toString(HousingSpace.width));
		housingSpace.addContent(width);

		// add the height
		Element height = new Element("height");
		height.setText(Integer.toString(HousingSpace.height));
		housingSpace.addContent(height);

		// set the Housing Spaces attribute values
		if (!attributes.isEmpty()) {
			// attribute_values is written only when the static attributes table is non-empty, even
			// though the values come from this instance. The XML constructor reads the element
			// only when it is present.
			Element attribute = new Element("attribute_values");
			Iterator<AttributeValue> iterator = values.values().iterator();
			while (iterator.hasNext()) {
				AttributeValue current = iterator.next();
				attribute.addContent(current.getElement());
			}

			housingSpace.addContent(attribute);
		}

		// get all Region data for Region file
		for (Region current : regions) {
			housingSpace.addContent(current.getElement());
		}

		return housingSpace;
	}

	/**
	 * Returns the height of this Housing Space
	 * 
	 * @return int height of this Housing Space
	 */
	protected int getHeight() {
		return height;
	}

	protected Object2DGrid getHomegrid() {
		return homegrid;
	}

	protected ArrayList<Home> getHomes() {
		return homes;
	}

	protected Object2DGrid getHouseholdGrid() {
		return householdGrid;
	}

	protected ArrayList<Household> getHouseholds() {
		return households;
	}

	/**
	 * Returns int value of attribute, does not check for contains
	 * 
	 * @param attributeName
	 *            name of attribute
	 * @return int value for the given attribute name, or null if it has no
	 *         value
	 */
	protected Integer getIntValue(String attributeName) {
		// Null is the only sign of a missing value. Assigning the result to an int throws
		// NullPointerException in that case.
		if (values.get(attributeName) != null)
			return values.get(attributeName).getIntValue();
		else
			return null;
	}

	public String getName() {
		return "Housing Simulation";
	}

	protected int getNumHomes() {
		return homes.size();
	}

	protected int getNumRegions() {
		return regions.size();
	}

	/**
	 * Returns the printStream
	 * 
	 * @return printStream for all moves to be mined on
	 */
	protected PrintStream getPrintStream() {
		return printStream;
	}

	protected Object2DGrid getRegionGrid() {
		return regionGrid;
	}

	protected ArrayList<Region> getRegions() {
		return regions;
	}

	/**
	 * get schedule for Housing Space
	 * 
	 * @return schedule for Housing Space
	 */
	@Override
	public Schedule getSchedule() {
		return this.schedule;
	}

	/**
	 * Returns the width of this Housing Space
	 * 
	 * @return int width of this Housing Space
	 */
	protected int getWidth() {
		return width;
	}

	public void remove(Household household) {
		households.remove(household);
	}

	protected boolean remove(Region region) {
		return regions.remove(region);
	}

	/**
	 * Saves the given string to the output file. Flushes printStream before
	 * writing once 100 lines have been written since the last flush.
	 * 
	 * @param currentState
	 *            string to write to the output file.
	 */
	protected void save(String currentState) {
		// The flush happens on the call after the count reaches 100, before this line is written.
		// The lines counted so far go out together, and the count restarts so that this line
		// counts as 1. printStream must already be set by createOutputStream or setPrintStream.
		if (fileWriteCount >= 100) {
			printStream.flush();
			fileWriteCount = 0;
		}

		printStream.println(currentState);
		fileWriteCount++;
	}

	/**
	 * Sets the height of the Housing Space
	 * 
	 * @param height
	 *            height of Housing Space
	 */
	protected void setHeight(int height) {
		HousingSpace.height = height;
	}

	protected void setHomegrid(Object2DGrid homegrid) {
		this.homegrid = homegrid;
	}

	protected void setHouseholdGrid(Object2DGrid households) {
		this.householdGrid = households;
	}

	protected void setRegionGrid(Object2DGrid regionGrid) {
		this.regionGrid = regionGrid;
	}

	/**
	 * Nothing is reset here; all state is set in the constructors and in begin.
	 */
	@Override
	public void setup() {
	}

	/**
	 * Sets the given attribute's value
	 * 
	 * @param attributeName
	 *            name of the attribute
	 * @param attributeValue
	 *            value of the attribute
	 */
	protected void setValue(String attributeName, AttributeValue attributeValue) {
		values.put(attributeName, attributeValue);
	}

	/**
	 * Sets the given width.
	 * 
	 * @param width
	 *            width of Housing Space
	 */
	protected void setWidth(int width) {
		HousingSpace.width = width;
	}

	/**
	 * Returns the listener that prints the move totals and closes the output
	 * file when the simulation stops
	 * 
	 * @return Simulation Event Listener that will stop the simulation
	 */
	private SimEventListener stopSimulation() {
		return new SimEventListener() {

			@Override
			public void simEventPerformed(SimEvent evt) {
				// stop event
				if (evt.getId() == 0) {

					String message = "Total Number of Moves: "
							+ Household.totalMoves;
					message += "\nTotal Number of Social-Rented Moves: "
							+ Household.totalSocialMoves;
					System.out.println(message);

					// Closing the stream here means save must not be called afterwards.
					// printStream must have been set, or this line throws NullPointerException.
					// Events with an id other than 0 are ignored.
					printStream.flush();
					printStream.close();
				}
			}
		};
	}

	@Override
	public String toString() {
		String returnString = "";

		returnString += "numHouseholds = " + households.size() + "\n";

		returnString += "numHomes = " + homes.size() + "\n";

		returnString += "numRegions = " + regions.size() + "\n";

		// add the width and height
		returnString += "width = " + width + "\n";

		returnString += "height = " + height + "\n";

		return returnString;
	}

	// BEGIN DYNAMIC PARAMETERS METHODS----------------------------------------
	/**
	 * Updates the attribute values of a certain percentage of all Homes in this
	 * HousingSpace
	 * 
	 * @param attributeToUpdate
	 *            attribute to update the value of
	 * @param percentageOfHomesToUpdate
	 *            how many homes will be affected by the update
	 */
	protected void updateHomes(CriteriaValue<String> attributeToUpdate,
			int percentageOfHomesToUpdate) {

		// An AttributeNotFoundException from any home ends the pass, so homes later in the list
		// keep their old values.
		try {
			// Determine how many homes to update
			int numHomes = homes.size()
					* percentageOfHomesToUpdate / 100;
			ArrayList<Home> homesToUpdate = new ArrayList<Home>();

			// Each home is picked at most once: an index already chosen is drawn again until an
			// unpicked home comes up. The count must not exceed homes.size(), or the redraw never
			// ends. With no homes the count is 0 and no index is drawn.
			for (int i = 0; i < numHomes; i++) {

				Home randomHome;

				// Make sure we get a unique home for updating
				do {
					randomHome = homes
							.get(getNextIntFromTo(0, homes.size() - 1));
				} while (homesToUpdate.contains(randomHome));

				homesToUpdate.add(randomHome);

			}

			// A decrease is made only when the value is above 1. The amount is drawn from the
			// minimum up to the value minus 1, so the result never falls below 1. With min 1 and
			// value 5, the amount is 1 to 4 and the new value is 4 down to 1.
			for (Home home : homesToUpdate) {

				// get current attribute value
				int parameterValue = home.getIntValue(attributeToUpdate
						.getValue());

				// Determine if parameter value is increased or decreased
				int odds = getNextIntFromTo(1, 10);
				// odds runs from 1 to 10 inclusive and five of those are even, so an increase and
				// a decrease are equally likely.
				boolean valueIsIncreased = (odds % 2 == 0);

				// An increase is applied only while the value is below the attribute's maximum.
				// The amount is drawn inclusively from the minimum up to the maximum minus the
				// current value, so the result never exceeds the maximum. With min 1, max 10 and
				// value 7, the amount is 1 to 3 and the new value is 8 to 10. With a minimum of 0
				// the amount can be 0, leaving the value unchanged.
				if (valueIsIncreased) {

					// check if shouldn't be updated
					if (parameterValue < Home.getMaxIntValue(attributeToUpdate
							.getValue())) {
						// Calculate how much to add to score
						int randomAmount = getNextIntFromTo(Home
								.getMinIntValue(attributeToUpdate.getValue()),
								Home.getMaxIntValue(attributeToUpdate
										.getValue()) - parameterValue);

						// update parameter value
						home.setValue(attributeToUpdate.getValue(), Home
								.getAttributeValue(attributeToUpdate
										.getValue(), parameterValue
										+ randomAmount));

					}
				}

				else {

					// Check if we should update
					if (home.getAttributeValue(attributeToUpdate.getValue())
							.getIntValue() > 1) {

						// Calculate how much to subtract from score
						int randomAmount = getNextIntFromTo(Home
								.getMinIntValue(attributeToUpdate.getValue()),
								parameterValue - 1);

						// update parameter value
						home.setValue(attributeToUpdate.getValue(), Home
								.getAttributeValue(attributeToUpdate
										.getValue(), parameterValue
										- randomAmount));

					}

				}

			}
		} catch (AttributeNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Update the Attribute values of a certain percentage of Households in a
	 * Housing Space
	 * 
	 * @param attributeToUpdate
	 *            attribute to update the value of
	 * @param percentageOfHouseholdsToUpdate
	 *            how many households will be affected by the update
	 */
	protected void updateHouseholds(CriteriaValue<String> attributeToUpdate,
			int percentageOfHouseholdsToUpdate) {

		try {
			// Determine how many households to update
			int numHouseholds = households.size()
					* percentageOfHouseholdsToUpdate / 100;
			ArrayList<Household> householdsToUpdate = new ArrayList<Household>();

			// Households are picked without repeats, as in updateHomes. An empty list gives a
			// count of 0 and no draw.
			for (int i = 0; i < numHouseholds; i++) {

				Household randomHousehold;

				// Make sure we get a unique household for updating
				do {
					randomHousehold = households.get(getNextIntFromTo(0,
							households.size() - 1));
				} while (householdsToUpdate.contains(randomHousehold));

				householdsToUpdate.add(randomHousehold);

			}

			// Households follow the same increase and decrease rules as updateHomes, using the
			// Household attribute's min and max.
			for (Household household : householdsToUpdate) {

				// get current attribute value
				int parameterValue = household.getIntValue(attributeToUpdate
						.getValue());

				// Determine if parameter value is increased or decreased
				int odds = getNextIntFromTo(1, 10);
				boolean valueIsIncreased = (odds % 2 == 0);

				if (valueIsIncreased) {

					// check if shouldn't be updated
					if (parameterValue < Household
							.getMaxIntValue(attributeToUpdate.getValue())) {
						// Calculate how much to add to score
						int randomAmount = getNextIntFromTo(Household
								.getMinIntValue(attributeToUpdate.getValue()),
								Household.getMaxIntValue(attributeToUpdate
										.getValue()) - parameterValue);

						// update parameter value
						household.setValue(attributeToUpdate.getValue(),
								Household.getAttributeValue(attributeToUpdate
										.getValue(), parameterValue
										+ randomAmount));

					}
				}

				else {

					// Check if we should update
					if (household.getAttributeValue(attributeToUpdate.getValue())
							.getIntValue() > 1) {

						// Calculate how much to subtract from score
						int randomAmount = getNextIntFromTo(Household
								.getMinIntValue(attributeToUpdate.getValue()),
								parameterValue - 1);

						// update parameter value
						household.setValue(attributeToUpdate.getValue(),
								Household.getAttributeValue(attributeToUpdate
										.getValue(), parameterValue
										- randomAmount));

					}

				}

			}
		} catch (AttributeNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Update a given Housing Space attribute value
	 * 
	 * @param attributeToUpdate
	 *            attribute to update the value of
	 */
	protected void updateHousingSpace(CriteriaValue<String> attributeToUpdate) {

		// getIntValue returns null when this space has no value for the attribute. Unboxing it to
		// int then throws NullPointerException, which the catch below does not handle.
		try {
			// get current attirubte value
			int parameterValue = this
					.getIntValue(attributeToUpdate.getValue());

			// Determine if parameter value is increased or decreased
			int odds = getNextIntFromTo(1, 10);
			boolean valueIsIncreased = (odds % 2 == 0);

			// The same increase and decrease rules as updateHomes apply, with this class's own min
			// and max. The new value is rebuilt through the static getAttributeValue, which
			// rejects a value that is not one of the attribute's values.
			if (valueIsIncreased) {

				// check if shouldn't be updated
				if (parameterValue < getMaxIntValue(attributeToUpdate
						.getValue())) {
					// Calculate how much to add to score
					int randomAmount = getNextIntFromTo(getMinIntValue(attributeToUpdate
							.getValue()), getMaxIntValue(attributeToUpdate
							.getValue()) - parameterValue);

					// update parameter value
					this
							.setValue(attributeToUpdate.getValue(),
									HousingSpace.getAttributeValue(
											attributeToUpdate.getValue(),
											parameterValue + randomAmount));

				}
			}

			else {

				// Check if we should update
				if (getAttributeValue(attributeToUpdate.getValue())
						.getIntValue() > 1) {

					// Calculate how much to subtract from score
					int randomAmount = getNextIntFromTo(
							getMinIntValue(attributeToUpdate.getValue()),
							parameterValue - 1);

					// update parameter value
					this
							.setValue(attributeToUpdate.getValue(),
									HousingSpace.getAttributeValue(
											attributeToUpdate.getValue(),
											parameterValue - randomAmount));

				}

			}
		} catch (AttributeNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Update the Attribute values of a certain percentage of Regions in a
	 * Housing Space
	 * 
	 * @param attributeToUpdate
	 *            attribute to update the value of
	 * @param percentageOfRegionsToUpdate
	 *            how many regions will be affected by the update
	 */
	protected void updateRegions(CriteriaValue<String> attributeToUpdate,
			int percentageOfRegionsToUpdate) {

		try {
			// Determine how many regions to update
			int numRegions = regions.size()
					* percentageOfRegionsToUpdate / 100;
			ArrayList<Region> regionsToUpdate = new ArrayList<Region>();

			// Regions are picked without repeats, as in updateHomes. An empty list gives a count
			// of 0 and no draw.
			for (int i = 0; i < numRegions; i++) {

				Region randomRegion;

				// Make sure we get a unique region for updating
				do {
					randomRegion = regions.get(getNextIntFromTo(0, regions
							.size() - 1));
				} while (regionsToUpdate.contains(randomRegion));

				regionsToUpdate.add(randomRegion);

			}

			// Regions follow the same increase and decrease rules as updateHomes, using the Region
			// attribute's min and max.
			for (Region region : regionsToUpdate) {

				// get current attribute value
				int parameterValue = region.getIntValue(attributeToUpdate
						.getValue());

				// Determine if parameter value is increased or decreased
				int odds = getNextIntFromTo(1, 10);
				boolean valueIsIncreased = (odds % 2 == 0);

				if (valueIsIncreased) {

					// check if shouldn't be updated
					if (parameterValue < Region
							.getMaxIntValue(attributeToUpdate.getValue())) {
						// Calculate how much to add to score
						int randomAmount = getNextIntFromTo(Region
								.getMinIntValue(attributeToUpdate.getValue()),
								Region.getMaxIntValue(attributeToUpdate
										.getValue()) - parameterValue);

						// update parameter value
						region.setValue(attributeToUpdate.getValue(), Region
								.getAttributeValue(attributeToUpdate
										.getValue(), parameterValue
										+ randomAmount));

					}
				}

				else {

					// Check if we should update
					if (region.getAttributeValue(attributeToUpdate.getValue())
							.getIntValue() > 1) {

						// Calculate how much to subtract from score
						int randomAmount = getNextIntFromTo(Region
								.getMinIntValue(attributeToUpdate.getValue()),
								parameterValue - 1);

						// update parameter value
						region.setValue(attributeToUpdate.getValue(), Region
								.getAttributeValue(attributeToUpdate
										.getValue(), parameterValue
										- randomAmount));

					}

				}

			}
		} catch (AttributeNotFoundException e) {
			e.printStackTrace();
		}

	}

	// END DYNAMIC PARAMETERS METHODS-------------------------------------------

}
