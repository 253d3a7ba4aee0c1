/*
 * Defines the simulation's household agent: a scheduled action that occupies a Home, is drawn on a
 * grid, and moves when the agent rules say so. Static state is shared by every household and must
 * be loaded before any household is built, either by restoreDefaultSettings or by restoreSettings
 * from XML. That state is the attribute definitions, the income colours and the ordered agent
 * rules, and getSettingsElement writes it back in the same layout. Each instance keeps its own
 * attribute values and one move flag per rule. execute acts on the flags left by the previous
 * step, moves to a random compatible home through setHome, and then recomputes the flags. Each
 * logged move becomes one comma-separated line passed to HousingSpace.save.
 */
package org.garvaza;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JPanel;

import org.jdom.Comment;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import uchicago.src.sim.engine.BasicAction;
import uchicago.src.sim.gui.Drawable;
import uchicago.src.sim.gui.SimGraphics;

/**
 * Household class
 * 
 * This class contains the functionality relating to the 
 * individuals within the simulation, which are referred to
 * as households.
 *
 */
public class Household extends BasicAction implements Drawable{
	
	/**
	 * Next ID to hand out: each new household takes the current value and increments it, and
	 * clearSettings sets it back to 100.
	 */
	private static int startingIndex = 100;
	/**
	 * Incremented on every successful assignToRandomHome by any household; totalSocialMoves counts
	 * only moves into a home whose social_rented value is 1. Neither counter is reset in this
	 * class.
	 */
	protected static int totalMoves = 0;
	protected static int totalSocialMoves = 0;
	/**
	 * When false, draw paints every household as a dark grey rectangle, whatever its income or
	 * move flags.
	 */
	protected static boolean drawWithColor = true;
	/**
	 * draw indexes this list by income value minus one, so the eight default colours cover income
	 * levels 1 to 8.
	 */
	private static ArrayList<Color> incomeColors;
	/**
	 * Attribute definitions keyed by name and shared by all households; restoreDefaultSettings and
	 * restoreSettings replace the whole table.
	 */
	private static Hashtable<String, EntityAttribute> attributes;
	/**
	 * Rule order matters: the rule at position i drives wantsToMove entry i in execute.
	 */
	private static ArrayList<AgentRule> agentRules;
	
	/** this is added so that each Household has a unique ID */
	private int index = startingIndex++;
	/**
	 * Grid cell of the household, placed one cell inside the top-left corner of its home by
	 * setHome.
	 */
	private int xLeft;
	private int yTop;
	/**
	 * Two less than the home's dimension, so the household sits inset inside its home; draw scales
	 * it by 5.
	 */
	private int width;
	private int height;
	
	private HousingSpace housingSpace;
	private Home home;
	/**
	 * Home held before the latest move, set by savePreviousState; saveNewState writes its values
	 * beside the new home's.
	 */
	private Home previousHome;
	/**
	 * Reason string of the agent rule that last moved this household, written as the final field
	 * of each data-mining line.
	 */
	private String reasonForMove;
	/**
	 * One flag per agent rule, filled with false by resetMoveBooleans and rewritten at the end of
	 * every execute.
	 */
	private ArrayList<Boolean> wantsToMove = new ArrayList<Boolean>();
	private Hashtable<String, AttributeValue> values = new Hashtable<String, AttributeValue>();
	/**
	 * Snapshot of values taken by savePreviousState; saveNewState reads the tenure from here so
	 * the logged line shows tenure before the move.
	 */
	private Hashtable<String, AttributeValue> previousValues = new Hashtable<String, AttributeValue>();
	
	
	public static final boolean DEBUG = false;
	
	// ******* Static Methods **********

	protected static void add(Color color) {
		// Appends, so the order of calls decides which income level each colour is used for.
		incomeColors.add(color);
	}
	
	/**
	 * Clears static settings
	 */
	protected static void clearSettings() {
		// Guards against being called before any settings were loaded; only the attribute table
		// and the ID counter are reset, and colours and rules stay as they are.
		if (attributes != null) {
			attributes.clear();
		}
		startingIndex = 100;
	}
	
	public static ArrayList<AgentRule> getAgentRules() {
		return agentRules;
	}

	public static Hashtable<String, EntityAttribute> getAttributes() {
		return attributes;
	}
	
	/**
	 * This returns the attribute value based on the name and the intValue
	 * @param attributeName
	 * @return
	 * @throws AttributeNotFoundException 
	 */
	protected static AttributeValue getAttributeValue(
			String attributeName, Integer intValue) 
			throws AttributeNotFoundException {
		// Checks both that the name is defined and that the int is one of its values, then builds
		// a fresh AttributeValue that carries the string label only when the definition has one.
		// With the defaults, household_size 4 yields a value labelled "4-or-more", while
		// household_size 2 yields one without a label.
		if ( attributes.containsKey(attributeName) && 
				attributes.get(attributeName).containsAttributeValue(intValue) ) {
			
			AttributeValue tempValue = attributes.get(attributeName).getAttributeValue(intValue);
			if ( tempValue.hasIntValueAsString() ) {
				String intValueAsString = tempValue.getIntValueAsString();
				return new AttributeValue(attributeName, intValue, intValueAsString);
			} else {
				return new AttributeValue(attributeName, intValue);
			}
		} else {
			throw new AttributeNotFoundException("Attribute '" + attributeName + "' is not found, " +
					"or the int value '" + intValue + "' is" + 
					"<br>" + 
					"outside of its range for the Households" +
					 "<br>" +
					 "Check the file.");
		}
		
	}
	
	/**
	 * This returns the attribute value based on the name and the StringValue
	 * @param attributeName
	 * @return
	 */
	private static AttributeValue getAttributeValue(
			String attributeName, String intValueAsString) {
		// Unlike the int overload there is no containment check, so the name must already be
		// defined in attributes.
		return attributes.get(attributeName).getAttributeValue(intValueAsString);
	}
	
	protected static Color getIncomeColor(int incomeLevel) {
		// Indexes the list directly; with the eight default colours the valid arguments run from 0
		// to 7.
		return incomeColors.get(incomeLevel);
	}
	
	protected static ArrayList<Color> getIncomeColors() {
		return incomeColors;
	}
	
	protected static int getIntValue(String attributeName, String valueAsString) 
			throws AttributeNotFoundException {
		// Turns a label back into its int value; with the defaults, tenure "private_rented" is the
		// label stored under 2 in restoreDefaultSettings.
		if ( attributes.containsKey(attributeName) &&
				attributes.get(attributeName).containsAttributeValue(valueAsString) ) {
			return attributes.get(attributeName).getIntValueForString(valueAsString);
		} else {
			throw new AttributeNotFoundException("Attribute '" + attributeName + 
					"' is not found, " +
					"or the String <br>value '" + valueAsString + "' is" +
					" outside of its range for the " +
					Household.class.getSimpleName() +
					" class" + "<br>Check XML Settings File and / or Scenario File.");
		}
	}
	
	protected static Integer getMaxIntValue(String attributeName) {
		return attributes.get(attributeName).getMaxValue();
	}

	protected static Integer getMinIntValue(String attributeName) {
		return attributes.get(attributeName).getMinValue();
	}
	
	protected static ArrayList<String> getMoveReasons() {
		// One reason per rule, in rule order.
		ArrayList<String> moveReasons = new ArrayList<String>();
		for ( AgentRule agentRule : agentRules ) {
			moveReasons.add(agentRule.getReasonForMoving());
		}
		return moveReasons;
	}

	protected static ArrayList<String> getPossibleValues(String attributeName) {
		return attributes.get(attributeName).getStringList();
	}
	
	/**
	 * This returns the household settings as an Element
	 * 
	 * @return
	 */
	@SuppressWarnings("deprecation")
	protected static Element getSettingsElement() {
		
		// Child names here match those read by restoreSettings, so saving and restoring give back
		// the same settings.
		Element household_settings = new Element("household_settings");
		
		// draw with colour option
		Element drawWithColor = new Element("draw_with_color");
		drawWithColor.setText(Boolean.toString(Household.drawWithColor));
		household_settings.addContent(drawWithColor);
		
		// colors
		Element colors = new Element("colors");
		// income_level is numbered from 1 in list order; restoreSettings ignores this attribute
		// and relies on element order alone.
		int incomeLevel = 1;
		for ( Color color : incomeColors ) {
			Element aColor = new Element("color");
			aColor.setAttribute("income_level", Integer.toString(incomeLevel++));
			Element red = new Element("red");
			red.setText(Integer.toString(color.getRed()));
			aColor.addContent(red);
			Element green = new Element("green");
			green.setText(Integer.toString(color.getGreen()));
			aColor.addContent(green);
			Element blue = new Element("blue");
			blue.setText(Integer.toString(color.getBlue()));
			aColor.addContent(blue);
			Element alpha = new Element("alpha");
			alpha.setText(Integer.toString(color.getAlpha()));
			aColor.addContent(alpha);
			colors.addContent(aColor);
		}
		household_settings.addContent(colors);
		
		// attributes
		Element entityAttributes = new Element("entity_attributes");
		// The entity_attributes element is added only when at least one attribute is defined.
		if ( !attributes.isEmpty() ) {
			for ( EntityAttribute attribute : attributes.values() ) {
				entityAttributes.addContent(attribute.getElement());
			}
			household_settings.addContent(entityAttributes);
		}
		
		// agent rules
		Element agentRules = new Element("agent_rules");
		
		// Written as an XML comment for readers of the settings file; JDOM's getChildren returns
		// only elements, so restoreSettings never passes it to AgentRule.
		Comment agentRulesExplanation = new Comment(
				"\n\n" +
				"\t\tAgent rules govern the behaviour of the agents in the simulation (the households).\n\n" +
				"\t\tEach agent rule is made up of three elements:\n\n" +
				"\t\t1. <reason_for_moving> This describes the rule and also is used in the data-mining file so it\n" +
				"\t\tshould be unique for each rule.\n\n" +
				"\t\t2. <move_criteria> This is the criteria that the household will base its decision to move on.\n" +
				"\t\tThe home_value relates to the current home that this household occupies.\n" +
				"\t\tFor example: if the home's cost exceeds the household's income, then the household will want to move.\n" +
				"\t\t3. <sort_criteria> This is the criteira that a household uses when choosing a new home to move into.\n" +
				"\t\tTherefore, the home values are values related to potential homes that the household is considering\n" +
				"\t\tmoving into.\n" + 
				"\t\tFor example: If the crime rate for the home the household occupies is to high and they want to move,\n" +
				"\t\tthen they will consider first homes which they can afford followed by homes with an acceptable crime\n" +
				"\t\trate (see agent rule \"neighbour-harassment\").\n\n"
				);
		agentRules.addContent(agentRulesExplanation);
		if ( !Household.agentRules.isEmpty() ) {
			for ( AgentRule agentRule : Household.agentRules ) {
				agentRules.addContent(agentRule.getElement());
			}
		}
		household_settings.addContent(agentRules);
		
		
		return household_settings;
	}
	
	public static JPanel getSettingsPanel() {
		return null;
	}
	
	public static boolean hasAttribute(String attributeName) {
		return attributes.containsKey(attributeName);
	}
	
	protected static void restoreDefaultSettings() {
		
		// Builds a fresh table, so definitions loaded earlier are dropped and not merged.
		attributes = new Hashtable<String, EntityAttribute>();
		
		// Household Size
		Hashtable<Integer, AttributeValue> householdSizeValues = new Hashtable<Integer, AttributeValue>();
		// Sizes 1 to 3 carry no label; size 4 is labelled "4-or-more" and stands for every larger
		// household.
		for (int i = 1; i <= 3; i++) {
			householdSizeValues.put(new Integer(i), 
					new AttributeValue("household_size", new Integer(i)));
		}
		householdSizeValues.put(new Integer(4), 
				new AttributeValue("household_size", new Integer(4), "4-or-more"));
		
		
		attributes.put(
				"household_size",
				new EntityAttribute(
						"household_size", 
						"householdSize", 
						householdSizeValues.get(3), 
						"Household Size", 
						"<html><body><p>The size of the household." + "</body></html>" , 
						"Values for Household Size", 
						householdSizeValues));
		
		// Household Income
		Hashtable<Integer, AttributeValue> householdIncomeValues = 
				new Hashtable<Integer, AttributeValue>();
		// Eight income levels, one for each default income colour below.
		for (int i = 1; i <= 8; i++) {
			householdIncomeValues.put(new Integer(i), 
					new AttributeValue("household_income", new Integer(i)));
		}
		
		
		attributes.put(
				"household_income", 
				new EntityAttribute(
						"household_income", 
						"incomeLevel", 
						householdIncomeValues.get(3), 
						"Household Income", 
						"The income for this household.", 
						"Values for Household Income", 
						householdIncomeValues));
		
		// tenure
		Hashtable<Integer, AttributeValue> tenureValues = 
				new Hashtable<Integer, AttributeValue>();
		// savePreviousState and saveNewState look up these exact labels when they reassign tenure.
		tenureValues.put(new Integer(1), 
				new AttributeValue("tenure", new Integer(1), "social_rented"));
		tenureValues.put(new Integer(2), 
				new AttributeValue("tenure", new Integer(2), "private_rented"));
		tenureValues.put(new Integer(3), 
				new AttributeValue("tenure", new Integer(3), "owner_occupied"));
		
		
		attributes.put(
				"tenure", 
				new EntityAttribute(
						"tenure", 
						"Tenure", 
						tenureValues.get(3), 
						"Household Tenure",
						"<html><body><p>The status of the current occupiers, " +
						"which can be either social-rented, private-rented, " +
						"or occupied by the owner." + "</body></html>", 
						"Values for Household Tenure", 
						tenureValues));
		
		// crime
		Hashtable<Integer, AttributeValue> crimeLevelValues = 
				new Hashtable<Integer, AttributeValue>();
		for (int i = 1; i <= 4; i++) {
			crimeLevelValues.put(new Integer(i), new AttributeValue("crime", new Integer(i)));
		}
		
		
		// Crime, home condition, public services and pollution use the EntityAttribute constructor
		// without the second name string.
		attributes.put(
				"crime", 
				new EntityAttribute(
						"crime", 
						crimeLevelValues.get(2), 
						"Crime Level", 
						"The level of crime present in this region.", 
						"Values for the Crime Level", 
						crimeLevelValues));
		
		
		
		// home condition
		Hashtable<Integer, AttributeValue> homeConditionValues = 
				new Hashtable<Integer, AttributeValue>();
		for (int i = 1; i <= 4; i++) {
			homeConditionValues.put(new Integer(i), new AttributeValue("home_condition", new Integer(i)));
		}
		
		
		attributes.put(
				"home_condition", 
				new EntityAttribute(
						"home_condition", 
						homeConditionValues.get(3), 
						"Home Condition", 
						"<html><body><p>The quality of the home's condition, " + 
							"which this household " +
							"expects." + "</body></html>", 
						"Values for Home Condition", 
						homeConditionValues));
		
		// public services
		Hashtable<Integer, AttributeValue> publicServiceValues = 
				new Hashtable<Integer, AttributeValue>();
		for (int i = 1; i <= 4; i++) {
			publicServiceValues.put(new Integer(i), 
					new AttributeValue("public_services", new Integer(i)));
		}
		
		
		attributes.put(
				"public_services", 
				new EntityAttribute(
						"public_services", 
						publicServiceValues.get(3), 
						"Public Service Level", 
						"<html><body><p>The level of public services " +
						"this household can tolerate " +
						"in its region." + "</body></html>", 
						"Values for Public Service", 
						publicServiceValues));
		
		// pollution levels
		Hashtable<Integer, AttributeValue> pollutionLevelValues = 
				new Hashtable<Integer, AttributeValue>();
		for (int i = 1; i <= 4; i++) {
			pollutionLevelValues.put(new Integer(i), new AttributeValue("pollution", new Integer(i)));
		}
		
		
		
		attributes.put(
				"pollution", 
				new EntityAttribute(
						"pollution", 
						pollutionLevelValues.get(3), 
						"Pollution Level", 
						"<html><body><p>The level of pollution " +
						"this household can tolerate " +
						"in its region." + "</body></html>", 
						"Values for Pollution", 
						pollutionLevelValues));
		
		// draw with color option
		drawWithColor = true;
		
		// colors
		ArrayList<Color> colors = new ArrayList<Color>();
		
		// The first entry is for income 1, the last for income 8; the alpha of about 100 leaves
		// the shapes partly see-through.
		colors.add(new Color(255, 0, 0, 100));
		colors.add(new Color(255, 153, 54, 100));
		colors.add(new Color(255, 255, 0, 100));
		colors.add(new Color(183, 119, 51, 101));
		colors.add(new Color(126, 140, 190, 104));
		colors.add(new Color(51, 158, 169, 100));
		colors.add(new Color(83, 194, 51, 100));
		colors.add(new Color(51, 255, 51, 100));

		incomeColors = colors;
		
		// agent rules
		
		// NOTE: This assumes that the attributes variable has already
		// been setup and loaded with the default values above.
		// Please keep this assumption in mind when changing this method.
		agentRules = AgentRule.getDefaultAgentRules();
		
	}

	protected static void restoreSettings(Element settings) 
			throws AttributeNotFoundException {
		// initialize settings
		
		attributes = new Hashtable<String, EntityAttribute>();
		// Replaces all static settings: colours are read in document order and each attribute is
		// built as a household value.
		incomeColors = new ArrayList<Color>();
		
		// draw with color
		drawWithColor = 
				Boolean.parseBoolean(settings.getChildText("draw_with_color"));
		
		// colors
		Iterator<Element> colors = settings.getChild("colors").getChildren().iterator();
		while ( colors.hasNext() ) {
			Element color = colors.next();
			// A non-numeric colour part raises NumberFormatException out of this method.
			int red = Integer.parseInt(color.getChildText("red"));
			int green = Integer.parseInt(color.getChildText("green"));
			int blue = Integer.parseInt(color.getChildText("blue"));
			int alpha = Integer.parseInt(color.getChildText("alpha"));
			incomeColors.add(new Color(red, green, blue, alpha));
		}
		
		// attributes
		Iterator<Element> i = settings.getChild("entity_attributes").getChildren().iterator();
		while ( i.hasNext() ) {
			Element attribute = i.next();
			String attributeName = attribute.getAttributeValue("name");
			// A repeated name replaces the earlier definition.
			attributes.put(attributeName, new EntityAttribute(attribute, CriteriaValue.HOUSEHOLD_VALUE));
		}
		
		// agent rules
		agentRules = new ArrayList<AgentRule>();
		i = settings.getChild("agent_rules").getChildren().iterator();
		while ( i.hasNext() ) {
			Element agentRule = i.next();
			// Rules keep document order, which fixes their wantsToMove positions.
			agentRules.add(new AgentRule(agentRule));
		}
		
	}

	/**
	 * These setters keep the caller's objects by reference, so later changes by the caller affect
	 * every household.
	 */
	public static void setAgentRules(ArrayList<AgentRule> agentRules) {
		Household.agentRules = agentRules;
	}

	public static void setAttributes(
			Hashtable<String, EntityAttribute> attributes) {
		Household.attributes = attributes;
	}


	public static void setIncomeColors(ArrayList<Color> incomeColors) {
		Household.incomeColors = incomeColors;
	}

	// ********** Constructors ***********

	protected Household(Element household, HousingSpace housingSpace, Home home) 
			throws AttributeNotFoundException {
		// Registers with the housing space and takes the home before reading values;
		// savePreviousState at the end then needs household_income among the values.
		this.housingSpace = housingSpace;
		housingSpace.add(this);
		setHome(home);
		
		// attribute values - should be after setting the values
		// because these override some of the values from the 
		// static method call
		if ( household.getChild("attribute_values") != null ) {
			Element attributeValues = household.getChild("attribute_values");
			Iterator<Element> i = 
					attributeValues.getChildren("attribute_value").iterator();
			while ( i.hasNext() ) {
				Element attributeValue = i.next();
				String attributeName = attributeValue.getAttributeValue("attribute_name");
				// Text is trimmed before parsing, and each value is checked by getAttributeValue,
				// which throws for unknown names or ints.
				Integer intValue = Integer.parseInt(attributeValue.getText().trim());
				values.put(attributeName, getAttributeValue(attributeName, intValue));
			}
		}		

		// Sizes the move flags to the current rule count, so the rules must be loaded before
		// construction.
		resetMoveBooleans();
		savePreviousState();
	}
	
	public Household(Hashtable<String, AttributeValue> values, Home home, HousingSpace housingSpace) {
		this.housingSpace = housingSpace;
		housingSpace.add(this);
		
		// Keeps the caller's table itself, not a copy.
		this.values = values;
		this.previousValues = new Hashtable<String, AttributeValue>();

		setHome(home);
		resetMoveBooleans();
		savePreviousState();
		
	}
	
	protected Household(
			int size, int income, int crime, int condition, int pollution, 
			int service, Home home, HousingSpace housingSpace) throws AttributeNotFoundException {
		// Each value is checked against the definitions and throws if out of range; tenure is not
		// passed in but is set by savePreviousState below.
		values.put("household_size", getAttributeValue("household_size", size));
		values.put("household_income", getAttributeValue("household_income", income));
		values.put("crime", getAttributeValue("crime", crime));
		values.put("home_condition", getAttributeValue("home_condition", condition));
		values.put("pollution", getAttributeValue("pollution", pollution));
		values.put("public_services", getAttributeValue("public_services", service));
		
		this.housingSpace = housingSpace;

		setHome(home);
		
		housingSpace.add(this);
		resetMoveBooleans();
		savePreviousState();
	}


	// ********** Non static methods ************

	private boolean assignToRandomHome(ArrayList<Home> homes) {
		// An empty candidate list leaves the household in place and returns false, so execute can
		// restore the previous reason.
		if (homes.size() == 0) { 
			return false;
		} else {
			// The current home and values are snapshotted before setHome, so previousHome still
			// points at the home being left.
			totalMoves++;
			savePreviousState();
			// The bounds are 0 and size minus one; with 5 candidates the index falls between 0 and
			// 4.
			int random = housingSpace.getNextIntFromTo(0, homes.size() - 1);
			setHome(homes.get(random));
			
			// When homes define social_rented, only moves into a home whose value is 1 are logged
			// and counted as social moves; otherwise every move is logged.
			if ( Home.hasAttribute("social_rented") ) {
				if ( home.getAttributeValue("social_rented").getIntValue() == 1 ) {
					saveNewState();
					totalSocialMoves++;
				}
			} else {
				saveNewState();
			}
			
			return true;
		}

	}
  
  public void draw(SimGraphics g) {
    // Draws at five times the household's grid width and height.
    g.setDrawingParameters(width * 5, height * 5, 0);
    
    if (drawWithColor) {
      // Income 1 maps to the first colour and income 8 to the eighth.
      Color color = 
          incomeColors.get(values.get("household_income").getIntValue() - 1);
      
      boolean drawRectangle = false;
      // A rectangle marks a household that wants to move for at least one rule; a circle marks one
      // with no flag set.
      for (Boolean wantsToMoveDueTo : wantsToMove) {
        drawRectangle = drawRectangle || wantsToMoveDueTo;
      }

      if (drawRectangle) {
        g.drawFastRect(color);
      } else {
        g.drawFastCircle(color);
      }
    } else {
      Color color = Color.DARK_GRAY;
      g.drawFastRect(color);
    }
  }
  
  /**
   * The flags read here were set at the end of the previous execute, so a household acts one step
   * after its criteria are met.
   */
  public void execute() {
    boolean hasMoved = false;

    for (int i = 0; i < agentRules.size(); i++) {
      // After the first rule with a set flag has been acted on, every later flag is cleared, so a
      // household attempts at most one move per step. With flags [false, true, true], rule 1 tries
      // a move and rule 2 is skipped.
      if (hasMoved) {
        wantsToMove.set(i, false);
      }
      
      if (wantsToMove.get(i)) {
        ArrayList<Home> homes = 
            agentRules.get(i).getCompatibleHomes(this, this.housingSpace.getHomes());
        String tempReasonForMove = reasonForMove;
        reasonForMove = agentRules.get(i).getReasonForMoving();
        
        // If no compatible home exists, the earlier reason is put back, since no move happened.
        if (!assignToRandomHome(homes)) {
          reasonForMove = tempReasonForMove;
        }
        
        wantsToMove.set(i, false);
        // Set even when the move failed, so later rules still get no attempt this step.
        hasMoved = true;
      }
      
    }

    // Flags are recomputed against the home the household now holds, whether it moved or not.
    for (int i = 0; i < agentRules.size(); i++) {
      wantsToMove.set(i, agentRules.get(i).isCriteriaMet(this));
    }

  }
	
	protected AttributeValue getAttributeValue(EntityAttribute attribute) {
		// Returns null when this household has no value for the attribute.
		return values.get(attribute.getName());
	}
	
	protected AttributeValue getAttributeValue(String attributeName) {
		return values.get(attributeName);
	}
	
	/**
	 * This returns the Household as an Element.
	 * 
	 * Contains the attribute values only for the household (i.e. the
	 * household size, household income, household tenure, crime, home_condition,
	 * pollution, public_services).
	 * 
	 * @return
	 */
	protected Element getElement() {
		// Writes the household's own values, including the tenure set by savePreviousState, but
		// only when attribute definitions exist; the local debug flag turns on a pretty-printed
		// dump to standard output.
		boolean debug = false;
		
		Element household = new Element("household");
		
		// attributes
		if ( !attributes.isEmpty() ) {
			Element attributeValues = new Element("attribute_values");
			for (AttributeValue attributeValue : values.values() ) {
				attributeValues.addContent(attributeValue.getElement());
			}
			household.addContent(attributeValues);
		}
		
		// debugging
		if ( debug ) {
			System.out.println();
			XMLOutputter xmlOutput = new XMLOutputter(Format.getPrettyFormat());
			try {
				xmlOutput.output(household.getChildren(), System.out);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return household;
		
	}
	
	protected int getHeight() {
		return height;
	}
	
	protected Home getHome() {
		return home;
	}
	
	protected int getIndex() {
		return index;
	}
	
	protected Integer getIntValue(String attributeName) {
		// The attribute must be present in values, otherwise the call fails on the missing entry.
		return values.get(attributeName).getIntValue();
	}
	
	protected String getIntValueAsString(EntityAttribute attribute) {
		return values.get(attribute.getName()).getIntValueAsString();
	}
	
  protected String getReasonForMove() {
    return reasonForMove;
  }

  protected HousingSpace getHousingSpace() {
		return housingSpace;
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
	
	private void resetMoveBooleans() {
		// Appends one false per rule; it runs once per constructor, so the list length equals the
		// rule count at construction.
		for (int i = 0; i < agentRules.size(); i++) {
			wantsToMove.add(false);
		}
	}
	
	private void saveNewState() {
		// Builds one comma-separated line: the household's data-mining attributes, then before and
		// after values for each home attribute and each region attribute, then the reason. Column
		// order follows the iteration order of each attribute table.
		String currentState = "";
		
		for ( EntityAttribute attribute : attributes.values() ) {
			
			if ( attribute.includeInDataMiningFile() ) {
				// Tenure gets two columns: the label from before the move, then the recomputed
				// label that follows.
				if ( attribute.getName().equals("tenure") ) {
					currentState += previousValues.get(
							attribute.getName()).getIntValueAsString() + ",";
				}
				
				// This code overrides the previous tenure
				// value and reinstates the correct value for 
				// the tenure based on the household's income
				// and whether the home that they occupy is
				// being rented by the council or not.
				try {
					// Tenure follows the new home: a social_rented home gives social_rented,
					// otherwise an income below 3 gives private_rented and anything else
					// owner_occupied. A household with income 2 in a private home becomes
					// private_rented, and one with income 5 becomes owner_occupied.
					if ( Home.hasAttribute("social_rented") && 
							hasAttribute("tenure") ) 
					{
						if ( home.getAttributeValue("social_rented").getIntValue() == 
								Home.getIntValue("social_rented", "true") ) {
							values.put("tenure", attributes.get("tenure").
									getAttributeValue("social_rented"));
						} else if ( this.getIntValue("household_income") < 3 ) {
							values.put("tenure", attributes.get("tenure").
									getAttributeValue("private_rented"));
						} else {
							values.put("tenure", attributes.get("tenure").
									getAttributeValue("owner_occupied"));
						}
					}
				} catch (AttributeNotFoundException e) {
					e.printStackTrace();
				}
				
				// For tenure this reads the value just reassigned above.
				currentState += this.getIntValueAsString(attribute) + ",";
			}
				
		}
		
		// previous and new home info
		for ( EntityAttribute attribute : Home.getAttributes().values() ) {

			if ( attribute.includeInDataMiningFile() ) {
				// previousHome was set by savePreviousState before setHome, so the two columns
				// hold the old and new homes.
				currentState += previousHome.getIntValueAsString(attribute) + ",";
				currentState += home.getIntValueAsString(attribute) + ",";
			}
		}

		// previous and new region info
		for ( EntityAttribute attribute : Region.getAttributes().values() ) {
			if ( attribute.includeInDataMiningFile() ) {
				currentState += previousHome.getRegion().getIntValueAsString(attribute) + ",";
				currentState += home.getRegion().getIntValueAsString(attribute) + ",";
			}
		}

		
		// The reason is the last field and has no trailing comma.
		currentState += reasonForMove;
		
		housingSpace.save(currentState);
	}

	private void savePreviousState() {
		
		// Recomputes tenure from the current home with the same rule as saveNewState, but without
		// checking that the attributes exist.
		previousHome = home;
		
		try {
			if ( home.getIntValue("social_rented") == 
					Home.getIntValue("social_rented", "true") ) {
				values.put("tenure", 
						getAttributeValue("tenure", "social_rented"));
			} else if ( this.getIntValue("household_income") < 3 ) {
				values.put("tenure", 
						getAttributeValue("tenure", "private_rented"));
			} else {
				values.put("tenure", 
						getAttributeValue("tenure", "owner_occupied"));
			}
		} catch (AttributeNotFoundException e) {
			e.printStackTrace();
		}
		
		// putAll copies the entries; later values.put calls replace entries in values without
		// touching this snapshot.
		previousValues.putAll(values);
		
	}

	protected void setAttributeValue(String attributeName, Integer value) {
		// The attribute must already be defined, since its definition turns the int into a value.
		values.put( 
				attributeName,
				attributes.get(attributeName).getAttributeValue(value)
				);
	}

	protected void setHeight(int height) {
		this.height = height;
	}
	
	/**
	 * Vacates the old home and its grid cell, then sizes and places the household one cell inside
	 * the new home. A home at x 10 with width 12 gives xLeft 11 and width 10. With no grid yet,
	 * only the fields change.
	 */
	protected void setHome(Home home) {
		
		if (this.home != null) {
			this.home.setOccupier(null);
		}
		if (housingSpace.getHouseholdGrid() != null) {
			// Clears the cell at the previous coordinates, before they are overwritten below.
			housingSpace.getHouseholdGrid().putObjectAt(xLeft, yTop, null);
		}
		
		this.home = home;
		width = home.getWidth() - 2;
		height = home.getHeight() - 2;
		
		this.home.setOccupier(this);
		xLeft = this.home.getX() + 1;
		yTop = this.home.getY() + 1;
		
		if (housingSpace.getHouseholdGrid() != null) {
			
			try {
				// Marks the newly occupied home with the starting thick-border count.
				this.home.setThickBorderCount(Home.THICK_BORDER_START);
				housingSpace.getHouseholdGrid().putObjectAt(xLeft, yTop, this);
			}
			catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
				System.err.println("Household xLeft = " + xLeft);
				System.err.println("Household yTop = " + yTop);
				// If the grid rejects the position, the household is dropped from the housing
				// space and the home is left empty again.
				housingSpace.remove(this);
				this.home.setOccupier(null);
			}
		
	
		}	
		
	}
	
	protected void setIndex(int index) {
		// Replaces the ID drawn from startingIndex; uniqueness then depends on the caller.
		this.index = index;
	}
	
	protected void setReasonForMove(String reasonForMoving) {
		this.reasonForMove = reasonForMoving;
	}

  protected void setHousingSpace(HousingSpace housingSpace) {
    this.housingSpace = housingSpace;
  }
  
  protected void setValue(String attributeName, AttributeValue attributeValue) {
    this.values.put(attributeName, attributeValue);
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
	
	/**
	 * This returns a string representation of the Household.
	 * 
	 * This should be used for debugging or error handling and not for feedback to the user.
	 */
	@Override
	public String toString() {
		// Lists every defined attribute with its int value, label and possible values, noting any
		// this household lacks, and ends with the home's own text. With defaults a line could read
		// "household_size = 4 (4-or-more)".
		String returnString = "Household: \n";
		returnString += "index = " + index + "\n";
		returnString += "xLeft = " + getX() + "\n";
		returnString += "yTop = " + getY() + "\n";
		for ( EntityAttribute attribute : attributes.values() ) {
			String attributeName = attribute.getName();
			if ( values.containsKey(attributeName) ) {
			
				returnString += attributeName + " = " + 
					getIntValue(attributeName) + " (" + 
					getAttributeValue(attributeName).getIntValueAsString() + ")" + "\n";
				
				returnString += "Possible Values for " + attributeName + " {";
				// Joins the ints with commas and closes the braces after the last one.
				Iterator<Integer> i = attribute.getIntList().iterator();
				while ( i.hasNext() ) {
					returnString += i.next();
					if ( i.hasNext() ) {
						returnString += ",";
					} else {
						returnString += "}\n";
					}
				}
			} else {
				returnString += "Does not contain attribute: " + attributeName + "\n";
			}
		}
		returnString += home.toString();
		return returnString;
	}

}
