/*
 * Region models one rectangle of the housing space: its name, position and size, a target density
 * and share of available homes, one value per entity attribute, a display colour and the homes
 * placed in it. The static side holds the attribute table that every region shares and the Swing
 * fields that edit one region at a time. setFieldValues copies a region into those fields and
 * applyChanges writes them back. Regions are read from XML by the Element constructor and written
 * back by getElement using the same tag names. They can also be generated by getRandomRegion. Many
 * static and instance methods iterate attributes without a null check, so restoreDefaultSettings,
 * restoreSettings or setAttributes must run first.
 */
package org.garvaza;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import uchicago.src.sim.gui.Drawable;
import uchicago.src.sim.gui.SimGraphics;

public class Region implements Drawable {
	/**
	 * Attribute definitions keyed by attribute name and shared by all regions. The three setters
	 * replace the whole table instead of editing it, so code that kept the old table still sees
	 * the old definitions.
	 */
	protected static Hashtable<String, EntityAttribute> attributes;

	public static final boolean DEBUG = false;

	/**
	 * Source of region indexes. Each new Region takes the current value and then increments it.
	 * getRandomRegion also builds its default name from this counter, so 300 maps to "Region 1".
	 */
	protected static int startingIndex = 300;

	/**
	 * The labels and fields below are single static instances, shared by every region. At any
	 * moment they show whichever region setFieldValues loaded last.
	 */
	private static JLabel densityOfHomesLabel = 
					   							new JLabel("% Density of Homes");
	private static JField densityOfHomesField = 
														new JField("", 4);
	
	private static JLabel availableHomesLabel = 
											new JLabel("% of Available Homes");
	private static JField availableHomesField = 
														new JField("",4);

	private static JField nameField = 
														new JField("", 9);
	
	/**
	 * Runs for both constructors, so every region made, whether from XML or at random, uses up one
	 * counter value.
	 */
	private int index = Region.startingIndex++;
	private int xLeft;
	private int yTop;
	private int width;
	private int height;

	private int densityOfHomes;
	private int availableHomes;

	private HousingSpace housingSpace;

	private ArrayList<Home> homes;

	private Color color;

	/**
	 * Running total of getAreaOfHome over the homes in the list. add and remove keep it updated,
	 * and resetHomes sets it back to zero.
	 */
	private int areaOfHomes;

	private Hashtable<String, AttributeValue> values;

	private String name;

	/**
	 * Blanks and disables the shared name, density and availability fields, then asks every
	 * attribute in the shared table to do the same with its own input field.
	 */
	protected static void clearAndDisableFields() {
		nameField.setEnabled(false);
		nameField.setText("");
		
		densityOfHomesField.setEnabled(false);
		densityOfHomesField.setText("");
		
		availableHomesField.setEnabled(false);
		availableHomesField.setText("");
		
		Iterator<EntityAttribute> 
								i = Region.attributes.values().iterator();
		
		EntityAttribute attribute;
		while (i.hasNext()) {
			attribute = i.next();
			attribute.clearAndDisableInputValueField();
		}
	}
	
	/**
	 * Empties the table in place, keeping the same object, and rewinds the counter. The next
	 * generated region is then named "Region 1" again and takes index 300.
	 */
	protected static void clearSettings() {
		if (attributes != null) {
			attributes.clear();
		}
		startingIndex = 300;
	}
	
	protected static ArrayList<Box> getAttributeInputPanels() {
		ArrayList<Box> inputPanels = new ArrayList<Box>();
		
		Iterator<EntityAttribute> 
						i = attributes.values().iterator();
		
		EntityAttribute attribute;
		while (i.hasNext()) {
			attribute = i.next();
			inputPanels.add(attribute.getDefaultValuePanel());
		}
		
		return inputPanels;
	}
	
	public static Hashtable<String,EntityAttribute> getAttributes() {
		return attributes;
	}
	
	/**
	 * Returns a new AttributeValue rather than the table's own instance, copying its string form
	 * when it has one. It throws when the name is unknown or the int is not one of that
	 * attribute's values. The message contains <br> because it is shown as HTML.
	 */
	protected static AttributeValue getAttributeValue(String attributeName, 
										Integer intValue) 
										throws AttributeNotFoundException {
		AttributeValue tempValue;
		if ((Region.attributes.containsKey(attributeName)) &&
				(Region.attributes.get(attributeName).
						containsAttributeValue(intValue))) 
		{	
		tempValue = Region.attributes.get(attributeName).
								getAttributeValue(intValue);
	
		// Labelled values, such as home_size 4 with its "4-or-more" text, keep their label in the
		// copy.
		if (tempValue.hasIntValueAsString()) {
			String intValueAsString = tempValue.getIntValueAsString();
			return new AttributeValue(attributeName, intValue, 
									intValueAsString);
		} else {
			return new AttributeValue(attributeName, intValue);
		}	
		} else {
			throw new AttributeNotFoundException(
							"Attribute '" + 
							attributeName + "' is not found, " +
							"or the int value '" +
							intValue + "' is" + 
							"<br>" +
							"outside of its range for the Regions" + 
							"<br>" +
							"Check the file.");
		}
	}
	
	protected static JLabel getAvailableHomesLabel() {
		return availableHomesLabel;
	}

	/**
	 * 
	 * @return JPanel for the available homes setting of a Region.
	 */
	protected static JPanel getAvailableHomesPanel() {
		// The field joins the shared field instance to a new panel and starts disabled. It stays
		// disabled until setFieldValues enables it.
		JPanel availableHomesPanel = new JPanel();
		availableHomesPanel.setLayout
						   (new BoxLayout(availableHomesPanel, BoxLayout.X_AXIS));
		
	
		availableHomesPanel.add(availableHomesLabel);
		availableHomesPanel.add(Box.createRigidArea(MainMenu.H_PAD10));
		availableHomesPanel.add(Box.createHorizontalGlue());
		availableHomesPanel.add(availableHomesField);
		availableHomesField.setToolTipText
		("<html><body>The percentage of available homes<br>" +
		 "from all homes in the region.</body></html>");
		availableHomesField.setEnabled(false);		
		
		return availableHomesPanel;		
	}
	
	/**
	 * No range check is made here. Non-numeric text throws NumberFormatException to the caller,
	 * unlike applyChanges, which catches it and shows a dialog.
	 */
	protected static int getDensityOfHomesFieldValue() {
		return Integer.parseInt(densityOfHomesField.getText());
	}
	
	protected static JLabel getDensityOfHomesLabel() {
		return densityOfHomesLabel;
	}

	/**
	 * 
	 * @return JPanel for the density of homes setting of a Region.
	 */
	protected static JPanel getDensityOfHomesPanel() {
		JPanel densityOfHomesPanel = new JPanel();
		densityOfHomesPanel.setLayout
						   (new BoxLayout(densityOfHomesPanel, BoxLayout.X_AXIS));
		
	
		densityOfHomesPanel.add(densityOfHomesLabel);
		densityOfHomesPanel.add(Box.createRigidArea(MainMenu.H_PAD10));
		densityOfHomesPanel.add(Box.createHorizontalGlue());
		densityOfHomesPanel.add(densityOfHomesField);
		densityOfHomesField.setToolTipText
		("<html><body>The density is the percentage of the <br>" +
		 "region area which is occupied by<br>" +
		 "homes.</body></html>");
		densityOfHomesField.setEnabled(false);
		
		return densityOfHomesPanel;
	}

	protected static Integer getMaxIntValue(String attributeName) {
		return attributes.get(attributeName).getMaxValue();
	}

	protected static Integer getMinIntValue(String attributeName) {
		return attributes.get(attributeName).getMinValue();
	}

	protected static String getNameFieldValue() {
		return nameField.getText();
	}
	
	/**
	 * 
	 * @return JPanel for the name setting of a Region.
	 */
	protected static JPanel getNamePanel() {
		// Like the other panel builders, this reuses the one static nameField, so only one of
		// these panels can show the field at a time.
		JPanel namePanel = new JPanel();
		namePanel.setLayout(new BoxLayout(namePanel, BoxLayout.X_AXIS));
		
		JLabel nameLabel = new  JLabel("Region Name");
		
		namePanel.add(nameLabel);
		namePanel.add(Box.createRigidArea(MainMenu.H_PAD10));
		namePanel.add(Box.createHorizontalGlue());
		namePanel.add(nameField);
		nameField.setToolTipText
		("<html><body>The name of this region.</body></html>");
		nameField.setEnabled(false);
		
		return namePanel;
	}

	protected static ArrayList<String>
									getPossibleValues(String attributeName) {
		return attributes.get(attributeName).getStringList();
	}
	
	/**
	 * Builds a region with one random value per attribute and random percentages. The region has
	 * no housing space, no homes, zero position and size, and a white colour. Indices drawn from 0
	 * to size-1 pick an entry from each attribute's int list.
	 */
	protected static Region getRandomRegion(ArrayList<Region> preliminaryRegions) {
		Hashtable<String,AttributeValue> values = 
									 	new Hashtable<String,AttributeValue>();

		Hashtable<String,ArrayList<Integer>> availableValues =
									 	new Hashtable<String,ArrayList<Integer>>();

		Collection<EntityAttribute> entityAttributes = attributes.values();
		Iterator<EntityAttribute> iter = entityAttributes.iterator();
		while (iter.hasNext()) {
			EntityAttribute entityAttribute = iter.next();

			availableValues.put(entityAttribute.getName(), 
						entityAttribute.getIntList());
		}

		// Read before the constructor increments the counter. With startingIndex at 300 this gives
		// "Region 1", and the new region then takes index 300.
		String name = "Region " + (startingIndex-299);
		int densityOfHomes;
		int availableHomes;

		// Only the first four generated regions get this spread of values. After that, every value
		// of each attribute can be chosen again.
		if (preliminaryRegions.size() < 4) {

			// Prefer values not yet used by the first few regions
			for (Region preliminaryRegion : preliminaryRegions) {
				Collection<EntityAttribute> attributeValues = attributes.values();
				Iterator<EntityAttribute> i = attributeValues.iterator();

				EntityAttribute attribute;
				while (i.hasNext()) {
					attribute = i.next();
					// getIntValue returns an Integer, so remove(Object) is used: this removes the
					// value itself, not the item at that position. For example, if earlier regions
					// had crime 2 and 4, this region picks from [1, 3].
					availableValues.get(attribute.getName()).remove(
							preliminaryRegion.getIntValue(attribute.getName()));
				}	
			}

			Collection<EntityAttribute> attributeValues = attributes.values();
			Iterator<EntityAttribute> i = attributeValues.iterator();

			EntityAttribute attribute;
			while (i.hasNext()) {
				attribute = i.next();
				ArrayList<Integer> listOfValues = 
							availableValues.get(attribute.getName());
				Integer value = listOfValues.get(Main.getNextIntFromTo(0,
													listOfValues.size()-1));
				values.put(attribute.getName(), 
									attribute.getAttributeValue(value));

			}
		} else {

			Collection<EntityAttribute> attributeValues = attributes.values();
			Iterator<EntityAttribute> i = attributeValues.iterator();

			EntityAttribute attribute;
			while (i.hasNext()) {
				attribute = i.next();
				ArrayList<Integer> listOfValues = availableValues.get(attribute.getName());

				Integer value = listOfValues.get(Main.getNextIntFromTo(0,listOfValues.size()-1));
				values.put(attribute.getName(), attribute.getAttributeValue(value));
			}
		}

		// Both percentages are drawn independently of each other and of the attribute values.
		densityOfHomes = Main.getNextIntFromTo(0,100);
		availableHomes = Main.getNextIntFromTo(0,100);

		return new Region(name, densityOfHomes, availableHomes, values);
	}
	
	/**
	 * The entity_attributes child is written only when the table has entries. restoreSettings
	 * treats a missing child as an empty table, so the two methods stay consistent.
	 */
	protected static Element getSettingsElement() {
		Element region_settings = new Element("region_settings");

		Element entityAttributes = new Element("entity_attributes");
		
		if (!Region.attributes.isEmpty()) { 
			Iterator<EntityAttribute> attributesIter = 
				attributes.values().iterator();

			EntityAttribute attribute;
			while (attributesIter.hasNext()) {
				attribute = attributesIter.next();
				entityAttributes.addContent(attribute.getElement());
			}

			region_settings.addContent(entityAttributes);
		}
		return region_settings;
	}
	
	/**
	 * Creates a JPanel of the settings properties for a Region.
	 * 
	 * @return JPanel
	 */
	public static JPanel getSettingsPanel() {
		InsetPanel settingsPanel = 
							  new InsetPanel(new Insets(5,5,5,5));
		
		settingsPanel.setLayout(new BoxLayout(settingsPanel, BoxLayout.Y_AXIS));

		// One settings panel per attribute, laid out side by side, each followed by the same
		// horizontal gap.
		if (!Region.attributes.isEmpty()) {
			JPanel attributesPanel = new JPanel();
			attributesPanel.setLayout(new BoxLayout(attributesPanel,
					                                BoxLayout.X_AXIS));

			Iterator<EntityAttribute> i = 
						attributes.values().iterator();
			
			EntityAttribute attribute;
			while (i.hasNext()) {
				attribute = i.next();
	
				attributesPanel.add(attribute.getSettingsPanel());
				attributesPanel.add(Box.createRigidArea(MainMenu.H_PAD10));
			}
			settingsPanel.add(attributesPanel);
		}
		
		settingsPanel.add(Box.createRigidArea(MainMenu.V_PAD10));
		settingsPanel.add(Box.createVerticalGlue());
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

		buttonPanel.add(Box.createHorizontalGlue());

		JButton defaultButton = new JButton("Defaults");
		
		defaultButton.setMnemonic(KeyEvent.VK_D);
		defaultButton.addActionListener(
				new ActionListener() {
					// The old table is saved before restoreDefaultSettings replaces
					// Region.attributes. Each new attribute is then matched to the old one of the
					// same name. restoreDefaultSettings also resets the shared density and
					// availability fields to 30.
					public void actionPerformed(ActionEvent e) {
						// The new attributes take over the tables on show, so that these show
						// the defaults and Apply reads them.
						Hashtable<String, EntityAttribute> shown = Region.attributes;
						Region.restoreDefaultSettings();
						Iterator<EntityAttribute> i = 
							Region.attributes.values().iterator();

						EntityAttribute attribute;
						while (i.hasNext()) {
							attribute = i.next();
							attribute.takeOverSettingsTable(shown.get(attribute.getName()));
						}
					}	
				}	
		);
		
		buttonPanel.add(defaultButton);
		buttonPanel.add(Box.createRigidArea(MainMenu.H_PAD10));

		JButton applyButton = new JButton("Apply");
		applyButton.setMnemonic(KeyEvent.VK_A);
		applyButton.addActionListener(
				new ActionListener() {
					// This calls EntityAttribute.applyChanges on each definition. It does not
					// touch any Region's own values, which are set by the instance method
					// applyChanges.
					public void actionPerformed(ActionEvent e) {
						if (!Region.attributes.isEmpty()) {

							Iterator<EntityAttribute> i = 
							
								attributes.values().iterator();

							EntityAttribute attribute;
							while (i.hasNext()) {
								attribute = i.next();

								attribute.applyChanges();
							}
						}
					}	
				}	
		);

		buttonPanel.add(applyButton);
		settingsPanel.add(buttonPanel);

		return settingsPanel;
	}
	
	protected static boolean hasAttribute(String attributeName) {
		return Region.attributes.containsKey(attributeName);
	}
	
	protected static void restoreDefaultSettings() {
		// A new table object is built, not the existing one cleared, so the Defaults button can
		// still read the old one. Seven attributes are added in all, each with a fixed set of int
		// values and a default chosen from that set.
		attributes = new Hashtable<String, EntityAttribute>();
		
		// These are the defaults the shared fields show. setToDefaultValues uses the same value of
		// 30 for a region's own fields.
		densityOfHomesField.setText(Integer.toString(30));
		availableHomesField.setText(Integer.toString(30));
		
		Hashtable<Integer, AttributeValue> percentSocialRentedValues = 
						 			new Hashtable<Integer, AttributeValue>();

		// Values run from 0 to 100 inclusive, giving 101 entries with a default of 30. Unlike the
		// other attributes, the range includes 0.
		for (int i = 0; i <= 100; i++) {
			percentSocialRentedValues.put(new Integer(i), 
					new AttributeValue("%_social_rented", new Integer(i)));
		}
		
		attributes.put("%_social_rented",
				new EntityAttribute(
						"%_social_rented", 
						percentSocialRentedValues.get(30),
						"% of Social-Rented Homes",
	  					"<html><body><p>The percentage of social-rented homes " +
	  					"<br> from all homes in the region.</p></body></html>", 
						"Values for Social-Rented Homes",
						percentSocialRentedValues));

		Hashtable<Integer, AttributeValue> homeCostValues = 
							new Hashtable<Integer, AttributeValue>();

		// Home cost uses eight levels, 1 to 8, with a default of 3.
		for (int i = 1; i <= 8; i++) {
			homeCostValues.put(new Integer(i), 
						new AttributeValue("home_cost", new Integer(i)));
		}
		
		attributes.put("home_cost",
				new EntityAttribute(
						"home_cost", 
						homeCostValues.get(3),
						"Avg Home Cost",
						"<html><body><p>The average cost of a home in " +
						"this region.</body></html>", 
						"Values for Home Cost",
						homeCostValues));

		Hashtable<Integer, AttributeValue> crimeLevelValues = 
							new Hashtable<Integer, AttributeValue>();

		// Crime uses four levels, 1 to 4. Its default is 2, while the other four-level attributes
		// default to 3.
		for (int i = 1; i <= 4; i++) {
			crimeLevelValues.put(new Integer(i), 
						new AttributeValue("crime", new Integer(i)));
		} 

		attributes.put("crime",
				new EntityAttribute("crime", 
									crimeLevelValues.get(2),
									"Crime Level",
									"<html><body><p>The level of crime present " +
									"in this region.</body></html>",
									"Values for the Crime Level",
									crimeLevelValues));

		Hashtable<Integer, AttributeValue> homeConditionValues = 
							new Hashtable<Integer, AttributeValue>();

		for (int i = 1; i <= 4; i++) {
			homeConditionValues.put(new Integer(i), 
						new AttributeValue("home_condition", new Integer(i)));
		}
		
		attributes.put("home_condition",
				new EntityAttribute(
						"home_condition", 
						homeConditionValues.get(3),
						"Avg Home Condition",
						"<html><body><p>The average condition " +
						 "of homes in this region.</body></html>", 
						"Values for Home Condition",
						homeConditionValues));

		Hashtable<Integer, AttributeValue> homeSizeValues = 
							new Hashtable<Integer, AttributeValue>();

		for (int i = 1; i <= 3; i++) {
			homeSizeValues.put(new Integer(i), 
						new AttributeValue("home_size", new Integer(i)));
		}

		// Level 4 is the only value here with a text label. getAttributeValue copies that label
		// into the values it returns.
		homeSizeValues.put(new Integer(4), new AttributeValue("home_size", 
				new Integer(4), "4-or-more"));
		
		attributes.put("home_size",
				new EntityAttribute(
						"home_size", 
						homeSizeValues.get(3),
						"Avg Home Size",
						"<html><body><p>The average size of homes " +
						 "in this region.</body></html>", 
						"Values for Home Size",
						homeSizeValues));

		Hashtable<Integer, AttributeValue> publicServiceValues = 
							new Hashtable<Integer, AttributeValue>();

		for (int i = 1; i <= 4; i++) {
			publicServiceValues.put(new Integer(i), 
						new AttributeValue("public_services", new Integer(i)));
		}
		
		attributes.put("public_services",
				new EntityAttribute(
						"public_services", 
						publicServiceValues.get(3),
						"Public Service Level",
						"<html><body><p>The level of public " +
						 "services available in " +
						 "this region.</body></html>", 
						"Values for Public Service",
						publicServiceValues));

		Hashtable<Integer, AttributeValue> pollutionLevelValues = 
							new Hashtable<Integer, AttributeValue>();

		for (int i = 1; i <= 4; i++) {
			pollutionLevelValues.put(new Integer(i), 
						new AttributeValue("pollution", new Integer(i)));
		} 

		attributes.put("pollution",
				new EntityAttribute("pollution", 
								pollutionLevelValues.get(3),
								"Pollution Level",
								"<html><body><p>The level of pollution " +
								 "in this region.</body></html>",
								"Values for Pollution",
								pollutionLevelValues));
	}
	
	/**
	 * Rebuilds the table from the entity_attributes children, keyed by each child's name
	 * attribute. A later child with the same name replaces an earlier one. When the child is
	 * missing, the table ends up empty instead of null. The local variable attribute is reused for
	 * each child element in turn.
	 */
	protected static void restoreSettings(Element element) {
		
		Region.attributes = new Hashtable<String, EntityAttribute>();
		
		Element attribute = element.getChild("entity_attributes");
		if (attribute != null) {
			Iterator<Element> i = attribute.getChildren().iterator();
	
			while (i.hasNext()) {
				attribute = i.next();
				String attributeName = attribute.getAttributeValue("name");
				Region.attributes.put(attributeName, 
						new EntityAttribute(attribute, CriteriaValue.REGION_VALUE));
			}
		}	
	}
 
	/**
	 * The given table is stored by reference, so later changes to it by the caller change every
	 * region's definitions.
	 */
	public static void setAttributes(
					   Hashtable<String, EntityAttribute> attributes) {
		Region.attributes = attributes;
	}
	
	/**
	 * Loads one region into the shared editing fields and enables them. Each attribute's input
	 * field gets this region's value for that attribute, so the region should hold a value for
	 * every attribute in the table.
	 */
	protected static void setFieldValues(Region region) {
		nameField.setEnabled(true);
		nameField.setText(region.getName());		

		densityOfHomesField.setEnabled(true);
		densityOfHomesField.setText(Integer.toString(region.densityOfHomes));
		
		availableHomesField.setEnabled(true);
		availableHomesField.setText(Integer.toString(region.availableHomes));

		Iterator<EntityAttribute> i = attributes.values().iterator();
		
		EntityAttribute attribute;
		while (i.hasNext()) {
			attribute = i.next();
			attribute.setInputValueFieldText(region.getAttributeValue(attribute));
			attribute.getInputValueField().setEnabled(true);
		}
	}
	
	/**
	 * Reads the tags that getElement writes. The region registers with the housing space before
	 * any field is parsed. A missing numeric child reaches Integer.parseInt as null and throws
	 * NumberFormatException.
	 */
	protected Region(Element region, HousingSpace housingSpace) 
							throws AttributeNotFoundException {
		values = new Hashtable<String,AttributeValue>();
		
		this.housingSpace = housingSpace;
		housingSpace.add(this);
		
		homes = new ArrayList<Home>();
		values = new Hashtable<String,AttributeValue>();
		
		this.name = region.getAttributeValue("name");
		this.xLeft = Integer.parseInt(region.getChildText("x_left"));
		this.yTop = Integer.parseInt(region.getChildText("y_top"));
		this.width = Integer.parseInt(region.getChildText("width"));
		this.height = Integer.parseInt(region.getChildText("height"));
		this.densityOfHomes = Integer.parseInt(region.getChildText("density_of_homes"));
		this.availableHomes = Integer.parseInt(region.getChildText("available_homes"));
		
		// Each stored int must be a valid value of an attribute already in the static table, or
		// AttributeNotFoundException is thrown. Settings therefore have to be restored before
		// regions are read.
		if (region.getChild("attribute_values") != null) {
			Element attributeValues = region.getChild("attribute_values");
			Iterator<Element> i = attributeValues.getChildren("attribute_value").iterator();
			
			while (i.hasNext()) {
				Element attributeValue = i.next();

				String attributeName = attributeValue.getAttributeValue("attribute_name");
				Integer intValue = Integer.parseInt(attributeValue.getText().trim());
				
				values.put(attributeName, getAttributeValue(attributeName, intValue));
			}
		}

		// Colour is optional, and regions without it are drawn white, matching the other
		// constructor.
		if (region.getChild("color") != null) {
			Element color = region.getChild("color");
			int red = Integer.parseInt(color.getChildText("red"));
			int green = Integer.parseInt(color.getChildText("green"));
			int blue = Integer.parseInt(color.getChildText("blue"));
			int alpha = Integer.parseInt(color.getChildText("alpha"));
			
			this.color = new Color(red, green, blue, alpha);
		} else {
			this.color = Color.WHITE;
		}
		
		Iterator<Element> homes = region.getChildren("home").iterator();
		
		while (homes.hasNext()) {
			// The Home registers itself with this region and the housing space
			new Home(homes.next(), housingSpace, this);
		}
		
	}
	
	/**
	 * This constructor does not register with a housing space. Position and size stay zero until
	 * the setters or setHousingSpace are called.
	 */
	protected Region(String name, int densityOfHomes, int availableHomes,
			 	Hashtable<String, AttributeValue> values) {
		this.name = name;
		this.densityOfHomes = densityOfHomes;
		this.availableHomes = availableHomes;
		this.values = values;
		
		this.homes = new ArrayList<Home>();
		
		this.color = Color.WHITE;
	}	 
	
	/**
	 * Homes should join only through this method, so that areaOfHomes stays equal to the total
	 * area of the list.
	 */
	protected void add(Home home) {
		areaOfHomes += home.getAreaOfHome();
		homes.add(home);
	}

	protected void applyChanges() {
		// The name is taken without any check, even when it is empty.
		this.name = nameField.getText();
		
		// Density, availability and each attribute are checked separately. A bad entry shows its
		// own dialog and leaves only that value unchanged, while the other entries are still
		// applied.
		try {
			int value = 
							   Integer.parseInt(densityOfHomesField.getText());
		
			// A range failure is thrown as NumberFormatException so that it uses the same catch
			// block and dialog as text that isn't a number. The bounds 0 and 100 are both allowed.
			if (value < 0 || value > 100) {
				throw new NumberFormatException("Value Outside of Range" +
														" (0 to 100)");
			}
			this.densityOfHomes = value;

		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(null, 
					"<html><b>" + densityOfHomesLabel.getText() + " Field:" + 
									"</b><br>" + e.getMessage() + "</html>", 
					"Invalid Value", 
					JOptionPane.ERROR_MESSAGE);
		}

		try {
			int value = 
							   Integer.parseInt(availableHomesField.getText());
		
			if (value < 0 || value > 100) {
				throw new NumberFormatException("Value Outside of Range" +
														" (0 to 100)");
			}
			this.availableHomes = value;

		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(null, 
					"<html><b>" + availableHomesLabel.getText() + 
					" Field:" + 
									"</b><br>" + e.getMessage() + "</html>", 
					"Invalid Value", 
					JOptionPane.ERROR_MESSAGE);
		}
		Iterator<EntityAttribute> i = attributes.values().iterator();
		EntityAttribute attribute;
		while (i.hasNext()) {
			attribute = i.next();
			try {
				int value = 
						Integer.parseInt(attribute.getInputValueField().getText());
		
				// Checking membership first means getAttributeValue does not reach its throw in
				// the normal case.
				if (attribute.containsAttributeValue(value)) {
					String attributeName = attribute.getName();
					
					try {
						values.put(attribute.getName(), 
								getAttributeValue(attributeName, value));
					} catch (AttributeNotFoundException e) {
						e.printStackTrace();
					}
				} else {
					String message = "Value " + value + " is outside of" + "<br>" + 
									 "this attributes range:<br>" + "(";

					// Wrap the list of valid values roughly at the width of the first line
					int lineLength = ("Value " + value + " is outside of").length() - 4;
					Iterator<Integer> j = attribute.getIntList().iterator();
					int currentLength = 0;
					
					while (j.hasNext()) {
						Integer attributeValue = j.next();
						
						message += attributeValue.toString();
						
						// Adds the number of digits in the value to the running length. The
						// separator then adds one more. For the values 0 to 100, the single digits
						// 0 to 8 add 2 each, reaching 18 ≥ 17, so a <br> comes after "8, ".
						for (int digitIndex = 0; 
							digitIndex < attributeValue.toString().length();
							digitIndex++) {
							currentLength++;
						}

						if (j.hasNext()) {
							message += ", ";
							currentLength++;
						} else {
							message += ")";
						}

						if (currentLength >= lineLength) {
							message += "<br>";
							currentLength = 0;
						}
					} 	
					throw new NumberFormatException(message);
				}

			} catch (NumberFormatException e) {
				JOptionPane.showMessageDialog(null, 
						"<html><body>" + "<b>" +
						attribute.getInputValueLabel().getText() +
						" Field" + "</b>" + "<br>" +
						"<p>" + e.getMessage() + "</p>" + "<body>" + "</html>", 
						"Invalid Value", 
						JOptionPane.ERROR_MESSAGE);		
			}
		}
	}

	public void draw(SimGraphics g) {			
		// The drawn rectangle is five times the stored width and height. It is filled with the
		// region colour, then outlined in black.
		g.setDrawingParameters(width * 5, height * 5, 0);	 	

		g.drawRect(color);
		g.drawHollowFastRect(Color.BLACK);
	}	

	protected int getAreaOfHomes() {
		return areaOfHomes;
	}
	
	private AttributeValue getAttributeValue(EntityAttribute attribute) {
		return getAttributeValue(attribute.getName());
	}

	protected AttributeValue getAttributeValue(String attributeName) {
		return values.get(attributeName);
	}

	protected int getAvailableHomes() {
		return availableHomes;
	}

	/**
	 * The sum is kept in doubles and the result is truncated. For example, incomes 3 and 4 give
	 * 3.5, which becomes 3. A region with no occupied homes returns 0 instead of dividing by zero.
	 */
	protected int getAverageIncome() {
		int averageIncome;

		double numHouseholds = 0;
		double totalIncome = 0;

		Iterator<Home> homes = this.homes.iterator();
		Household household;

		while (homes.hasNext()) {
			Home home = homes.next();

			if (home.getOccupier() != null) {
				household = home.getOccupier();
				totalIncome += household.getIntValue("household_income");
				numHouseholds++;
			}
		}
		if (numHouseholds != 0) {
			averageIncome = (int) (totalIncome / numHouseholds);
		} else {
			averageIncome = 0;
		}

		return averageIncome;
	}

	protected Color getColor() {
		return color;
	}

	protected int getDensityOfHomes() {
		return densityOfHomes;
	}

	/**
	 * Writes the tags in the form the Element constructor reads, including each home's own
	 * element. attribute_values is written only when the shared table is non-empty, but its
	 * contents come from this region's own values.
	 */
	protected Element getElement() {
		boolean debug = false;
		
		Element region = new Element("region");
		
		Attribute name = new Attribute("name", this.name);
		region.setAttribute(name);
		region.addContent(new Element("x_left").setText(Integer.toString(xLeft)));
		region.addContent(new Element("y_top").setText(Integer.toString(yTop)));
		region.addContent(new Element("width").setText(Integer.toString(width)));
		region.addContent(new Element("height").setText(Integer.toString(height)));
		region.addContent(new Element("density_of_homes").setText(Integer.toString(densityOfHomes)));
		region.addContent(new Element("available_homes").setText(Integer.toString(availableHomes)));
		
		if (!attributes.isEmpty()) {
			Element attributeValues = new Element("attribute_values");
			Iterator<AttributeValue> i = values.values().iterator();
			
			while (i.hasNext()) {
				AttributeValue attributeValue = i.next();
				attributeValues.addContent(attributeValue.getElement());
			}
			
			region.addContent(attributeValues);
		}

		Element color = new Element("color");
		
		color.addContent(new Element("red").setText(Integer.toString(this.color.getRed())));
		color.addContent(new Element("green").setText(Integer.toString(this.color.getGreen())));
		color.addContent(new Element("blue").setText(Integer.toString(this.color.getBlue())));
		color.addContent(new Element("alpha").setText(Integer.toString(this.color.getAlpha())));
		
		region.addContent(color);
		
		Iterator<Home> homesIter = homes.iterator();
		
		while (homesIter.hasNext()) {
			Home home = homesIter.next();
			region.addContent(home.getElement());
		}
		
		// debug is a local constant set to false, so the printout runs only if that assignment is
		// changed.
		if (debug) {
			System.out.println();
	
			XMLOutputter xmlOutput = new XMLOutputter(Format.getPrettyFormat());
		
			try {
				xmlOutput.output(region.getChildren(), System.out);
			} catch (IOException e) {
				e.printStackTrace();
			}		
		}
		
		return region;
	}
	
	protected int getHeight() {
		return height;
	}
	
	protected ArrayList<Home> getHomes() {
		return homes;
	}
	
	protected ArrayList<Household> getHouseholds() {
		ArrayList<Household> households = new ArrayList<Household>();

		Iterator<Home> i = homes.iterator();

		while (i.hasNext()) {
			Home home = i.next();

			if (home.isOccupied()) {
				households.add(home.getOccupier());
			}
		}

		return households;
	}	
	
	protected int getIndex() {
		return index;
	}

	/**
	 * Returns null when the region has no value for the name. getRandomRegion passes this result
	 * straight into List.remove.
	 */
	protected Integer getIntValue(String attributeName) {
		if (values.get(attributeName) != null) {
			AttributeValue attributeValue = values.get(attributeName);
			if (attributeValue != null) {
				return values.get(attributeName).getIntValue();
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	protected String 
			 getIntValueAsString(EntityAttribute attribute) {
		// The region must already hold a value for the attribute, because the lookup result is
		// used directly.
		return values.get(attribute.getName()).getIntValueAsString();
	}
	
	protected int getMaxAreaOfHomes() {
		// This is the home area allowed by the density target. For example, density 30 on a 10 by
		// 20 region gives 0.3 × 200 = 60.
		return (int) (((double) densityOfHomes / 100) * width * height);
	}		

	protected int getMaxX() {
		return xLeft + width;
	}

	protected int getMaxY() {
		return yTop + height;
	}

	protected String getName() {
		return name;
	}

	protected int getNumHomes() {
		return homes.size();
	}
	
	/**
	 * Matching uses AttributeValue.equals, and every home must hold a value for the attribute.
	 */
	protected int getNumHomesWithGivenValue(String attributeName, 
											AttributeValue value) {
		int numHomes = 0;

		Iterator<Home> homes = this.homes.iterator();
		Home home;

		while (homes.hasNext()) {
			home = homes.next();
			if (home.getAttributeValue(attributeName).equals(value))
				numHomes++;
		}

		return numHomes;
	}
	
	protected int getNumHouseholds() {
		int numHouseholds = 0;

		Iterator<Home> homes = this.homes.iterator();
		Home home;

		while (homes.hasNext()) {
			home = homes.next();

			if (home.isOccupied()) {
				numHouseholds++;
			}
		}

		return numHouseholds;
	}
	
	protected int getNumSocialRentedHomes() {
		int numSocialRented = 0;

		Iterator<Home> homes = this.homes.iterator();
		Home home;

		while (homes.hasNext()) {
			home = homes.next();

			// A home counts as social-rented only when its "social_rented" int is exactly 1.
			if (home.getIntValue("social_rented").intValue() == 1) {
				numSocialRented++;
			}
		}

		return numSocialRented;
	}

	protected HousingSpace getHousingSpace() {
		return housingSpace;
	}

	protected ArrayList<Home> getUnoccupiedHomes() {
		ArrayList<Home> unoccupiedHomes = new ArrayList<Home>();

		Iterator<Home> homes = this.homes.iterator();
		Home home;

		while (homes.hasNext()) {
			home = homes.next();

			if (!home.isOccupied()) {
				unoccupiedHomes.add(home);
			}
		}
		return unoccupiedHomes;
	}

	protected int getWidth() {
		return width;
	}

	public int getX() {
		return xLeft;
	}

	public int getY() {
		return yTop;
	}

	protected void remove(Home home) {
		// Reverses add: the home's area is subtracted before it leaves the list.
		areaOfHomes -= home.getAreaOfHome();
		homes.remove(home);
	}
	
	/**
	 * Empties the homes, then detaches the region from its housing space, if it has one, so the
	 * space no longer lists it.
	 */
	protected void reset() {
		resetHomes();
		
		if (this.housingSpace != null) {
			this.housingSpace.remove(this);
		}
		this.housingSpace = null;
	}

	protected void resetHomes() {
		// A new list is assigned rather than the old one cleared, so lists returned earlier by
		// getHomes keep their old homes.
		homes = new ArrayList<Home>();
		areaOfHomes = 0;
	}
	
	protected void setColor(Color color) {
		this.color = color;
	}

	protected void setHeight(int height) {
		this.height = height;
	}

	protected void setIndex(int index) {
		this.index = index;
	}

	protected void setName(String name) {
		this.name = name;
	}

	protected void setHousingSpace(HousingSpace housingSpace) {
		// The region leaves its previous space first so that it is not listed in two at once. The
		// new space must not be null.
		if (this.housingSpace != null) {
			this.housingSpace.remove(this);
		}
		this.housingSpace = housingSpace;
		housingSpace.add(this);
	}

	protected void setToDefaultValues(DefaultMutableTreeNode childNode) {
		// The region's values and the shared fields are set together, so the editor shows the
		// defaults without needing setFieldValues.
		this.densityOfHomes = 30;
		densityOfHomesField.setText(Integer.toString(densityOfHomes));
		
		this.availableHomes = 30;
		availableHomesField.setText(Integer.toString(availableHomes));

		Iterator<EntityAttribute> i = attributes.values().iterator();
		EntityAttribute attribute;
		
		while (i.hasNext()) {
			attribute = i.next();
			attribute.setInputFieldToDefaultValue();
			// Each attribute's default value is stored, replacing any value the region held.
			values.put(attribute.getName(), attribute.getDefaultValue());
		}
	}

	protected void setValue(String attributeName, 
							AttributeValue attributeValue) {
		values.put(attributeName, attributeValue);
	}	
	
	protected void setWidth(int width) {
		this.width = width;
	}

	protected void setXLeft(int xLeft) {
		this.xLeft = xLeft;
	}

	protected void setYTop(int yTop) {
		this.yTop = yTop;
	}

	@Override
	public String toString() {
		String returnString = "Region: " + "\n";
		returnString += "name = " + getName() + "\n";
		returnString += "index = " + getIndex() + "\n";
		returnString += "x = " + getX() + "\n";
		returnString += "y = " + getY() + "\n";

		returnString += "width = " + getWidth() + "\n";
		returnString += "height = " + getHeight() + "\n";

		Iterator<EntityAttribute> i = attributes.values().iterator();
		
		EntityAttribute attribute;
		while (i.hasNext()) {
			attribute = i.next();
			String attributeName = attribute.getName();
			
			// Attributes this region has no value for go to standard output and are left out of
			// the returned text.
			if (values.containsKey(attributeName)) {
				returnString += attributeName + " = " 
										+ getIntValue(attributeName) + " (" +
										getAttributeValue(attributeName).getIntValueAsString() + ")" + "\n";

				returnString += "Possible Values for " + 
										attributeName + " {";
	
				Iterator<Integer> j = attribute.getIntList().iterator();
				
				while (j.hasNext()) {
					returnString += j.next();
					if (j.hasNext()) {
						returnString += ",";
					} else {
						returnString += "}" + "\n";
					}
				}
			} else {
				System.out.println("Does not contain attribute: " + 
						attributeName);
			}
		}
		
		returnString += "densityOfHomes = " + getDensityOfHomes() + "\n";
		// This is the actual density: areaOfHomes over the region's area, times 100, truncated.
		// For example, 45 over a 10 by 15 region gives 30.
		returnString += "actual densityOfHomes = " + 
						(int) (((double) getAreaOfHomes() / 
										(width * height) * 100)) + "\n";
		returnString += "availableHomes = " + getAvailableHomes() + "\n";
		// The share of unoccupied homes. With no homes the double division gives NaN, and the int
		// cast turns it into 0.
		returnString += "actual availableHomes = " + 
						(int) (((double) getUnoccupiedHomes().size() / 
										getNumHomes() * 100)) + "%\n";
		
		if (homes != null) {
			returnString += "numHomes = " + homes.size() + "\n";
		}
		returnString += "areaOfHomes = " + getAreaOfHomes() + "\n";
		returnString += "color.toString() = " + getColor();

		return returnString;
	}
}
