package org.garvaza;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import uchicago.src.sim.gui.Drawable;
import uchicago.src.sim.gui.SimGraphics;

/**
 * The Home class represents a single home (or building) in the Model. 
 *<br><br>
 * Each Home belongs to a Region and a HousingSpace and may be occupied by a Household.
 * Attribute values set on the Home itself take precedence; when a value is not set
 * locally it is looked up on the Region and then on the HousingSpace.
 * 
 * @see Household
 * @see EntityAttribute
 *
 */
public class Home implements Drawable{
	
	protected static  boolean distributedLayout = false;
	private static int startingIndex = 200;
	
	/**
	 * Shared by all Homes and null until restoreDefaultSettings, restoreSettings or setAttributes
	 * runs; every static lookup but clearSettings uses it without a null check.
	 */
	private   static Hashtable<String, EntityAttribute> attributes;
	
	/**
	 * Flag for debug statements.
	 */
	public final static boolean  DEBUG = false;
	
	/** 
	 * Starting value for the thick border count.
	 * 
	 * @see thickBorderCount
	 */
	protected final static int THICK_BORDER_START = 5;
	/**
	 * Every Home from any constructor takes the next counter value, so after clearSettings the
	 * first home is 200 and the next 201.
	 */
	private int index = Home.startingIndex++; // The index of the home, taken from a running counter
	private int xLeft;                        // The "x" location for the home
	private int yTop;                         // The "y" location for the home
	private int width;                        // The width for the home, which is not in pixels
	private int height;						  // The height for the home, which is not in pixels
	private int areaOfHome;
	private Hashtable<String, AttributeValue> values;
	private Household occupier;
	private HousingSpace housingSpace;
	private Region region;
	
	/**
	 * Number of draws for which a thick border is still drawn.
	 */
	private int thickBorderCount;
	

	/**
	 * Clear the settings for re-setting, or clearing out a scenario, without 
	 * creating new instances of the classes. 
	 */
	protected static void clearSettings(){
		
		if( attributes != null ){
			attributes.clear();
		}
		// Restarting at 200 lets a reloaded scenario number its homes the same way as a fresh one.
		startingIndex = 200;
		
	}

	/**
	 * Gets the set of attributes for this entity
	 * @return
	 */	
	public static Hashtable<String, EntityAttribute> getAttributes() {
		return attributes;
	}
	
	/**
	 * Get the attribute value for the Home, given the int value
	 * @param attributeName
	 * @param intValue
	 * @return
	 * @throws AttributeNotFoundException 
	 */
	protected static AttributeValue getAttributeValue(String attributeName, Integer intValue ) throws AttributeNotFoundException{
		
		// Both the name and the int value must be in the table, otherwise this throws instead of
		// returning null. The result is a new AttributeValue that keeps the string label when one
		// is defined, such as "true" for social_rented 1.
		if( attributes.containsKey(attributeName) && attributes.get(attributeName).containsAttributeValue( intValue) ){
			
			AttributeValue tempValue =  attributes.get(attributeName).getAttributeValue(intValue);			
			if( tempValue.hasIntValueAsString() ){
				
				String intValueAsString =  tempValue.getIntValueAsString();
				return new AttributeValue( attributeName, intValue, intValueAsString );
				
			}else{				
				return new AttributeValue( attributeName, intValue);				
			}
		}else{
						
			throw new AttributeNotFoundException( new StringBuilder().
					append( "Attribute '" ).append( attributeName  ).append( "' is not found, " ).
					append( "or the int value '" ).append( intValue  ).append( "' is" ).
					append( "<br>" ).append( "outside of its range for the Homes" ).
					append( "<br>" ).append( "Check the file." ).toString() );			
		}		
	}
	
	/**
	 * Get the int value for an attribute of the Home class given the string
	 * @param attributeName
	 * @param valueAsString
	 * @return	 
	 * @throws AttributeNotFoundException 
	 */
	protected static int getIntValue(final String attributeName, final String valueAsString) throws AttributeNotFoundException{
		
		// The reverse lookup of getAttributeValue: a label such as "4-or-more" for home_size maps
		// back to its int value.
		if( attributes.containsKey(attributeName) && attributes.get(attributeName).containsAttributeValue( valueAsString ) ){
			
			return attributes.get(attributeName ).getIntValueForString(valueAsString);
		
		}else{
			
			throw new AttributeNotFoundException( new StringBuilder().
					append( "Attribute '" ).append( attributeName ).append( "' is not found, " ).
					append( "or the String <br>value '" ).append( valueAsString  ).
					append( "' is outside of its range for the Home class" ).append( "<br>" ).
					append( "Check XML Settings File and / or Scenario File." ).toString() );			
		}		
		
	}
	
	/**
	 * Placeholder for the maximum attribute value; always returns null. 
	 * 
	 * @param attributeName
	 * @return
	 */
	protected static AttributeValue getMaxAttributeValue( String attributeName ){
		// Always null, whatever the name.
		return null;
	}

	/**
	 * This is a convenience mehod to return the maximum value
	 * for the attribute passed as a parameter to this method.
	 * 
	 * @param attributeName
	 * @return
	 */
	protected static Integer getMaxIntValue( String attributeName ){		
		// attributeName must already be in the table; nothing is checked here.
		return attributes.get( attributeName ).getMaxValue();
	}

	/**
	 * This is a convenience mehod to return the minimum value
	 * for the attribute passed as a parameter to this method.
	 * 
	 * @param attributeName
	 * @return
	 */
	protected static Integer getMinIntValue( String attributeName ) {
		return attributes.get( attributeName ).getMinValue();
	}

	/**
	 * Get the range for the possible values
	 * @return
	 */
	protected static ArrayList<String> getPossibleValues( String attributeName ){		
		return attributes.get( attributeName ).getStringList();
	}
	
	/**
	 * Get a document element for creating an initialization file
	 * @return
	 */
	protected static Element getSettingsElement(){

		Element home_settings = new Element("home_settings");

		Element distributedLayout = new Element( "distributed_layout" );
		distributedLayout.setText( Boolean.toString(Home.distributedLayout) );
		home_settings.addContent( distributedLayout );

		Element entityAttributes = new Element( "entity_attributes" );				
		
		// The entity_attributes element is left out when the table is empty; restoreSettings
		// accepts its absence.
		if( !attributes.isEmpty() ) {						
			for (EntityAttribute attribute : attributes.values() ){							
				entityAttributes.addContent( attribute.getElement() );				
			}			
			home_settings.addContent( entityAttributes  );							
		}
		return home_settings;		
	}
		
	/**
	 * Get a JPanel for the Settings
	 * @return
	 */
	public static JPanel getSettingsPanel(){
		
		InsetPanel settingsPanel = new InsetPanel( new Insets( 5, 5, 5, 5 ) );
		settingsPanel.setLayout(new BoxLayout( settingsPanel, BoxLayout.Y_AXIS ) );
		
		if( !attributes.isEmpty() ){
			JPanel attributesPanel = new JPanel();
			attributesPanel.setLayout( new BoxLayout( attributesPanel, BoxLayout.X_AXIS ) );
			
			for( EntityAttribute  attribute : attributes.values() ){				
				attributesPanel.add( attribute.getSettingsPanel() );
				// A pad follows every attribute panel, the last one included.
				attributesPanel.add( Box.createRigidArea( MainMenu.H_PAD10 ) );
			}
			
			settingsPanel.add( attributesPanel );			
		}
						
		settingsPanel.add( Box.createRigidArea( MainMenu.V_PAD10 ) );
		settingsPanel.add( Box.createVerticalGlue() );
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout( new BoxLayout( buttonPanel, BoxLayout.X_AXIS ) );		
		buttonPanel.add( Box.createHorizontalGlue() );		
		JButton defaultButton = new JButton( "Defaults" );
		defaultButton.setMnemonic( KeyEvent.VK_D );
		defaultButton.addActionListener( new ActionListener(){
			
			public void actionPerformed(ActionEvent e) {
				// Rebuild the defaults first, then have each new attribute take over the settings
				// table on show and refresh it, so that Apply reads that table.
				Hashtable<String, EntityAttribute> shown = attributes;
				restoreDefaultSettings();
				for( EntityAttribute attribute : attributes.values() ){
					attribute.takeOverSettingsTable( shown.get( attribute.getName() ) );
				}				
			}
			
		});
		buttonPanel.add( defaultButton );		
		buttonPanel.add( Box.createRigidArea( MainMenu.H_PAD10 ) );
		
		JButton applyButton = new JButton( "Apply" );
		applyButton.setMnemonic( KeyEvent.VK_A );		
		applyButton.addActionListener( new ActionListener(){
			
			public void actionPerformed(ActionEvent e) {

				if( !Home.attributes.isEmpty() ){														

					for (EntityAttribute attribute : Home.attributes.values() ){						
						attribute.applyChanges();						
					}					
				}			
			}			
		});
			
		buttonPanel.add(applyButton );
		settingsPanel.add( buttonPanel );
		return settingsPanel;				
		
	}
		
	/**
	 * Checks to see if an attribute is added to the Home class or not
	 * @param attributeName	 
	 * @return
	 */
	protected static boolean hasAttribute( String attributeName){		
		return attributes.containsKey( attributeName );		
	}	
	
	/**
	 * Set the default values for the class
	 */
	protected static void restoreDefaultSettings() {

		// The whole table is replaced, not cleared, and this discards any attributes loaded from a
		// file.
		attributes = new Hashtable<String, EntityAttribute>();
		distributedLayout = false;
		
		Hashtable<Integer, AttributeValue> socialRentedValue = new Hashtable<Integer, AttributeValue>();
		socialRentedValue.put(new Integer(1), new AttributeValue("social_rented", new Integer(1), "true") );
		socialRentedValue.put(new Integer(0), new AttributeValue("social_rented", new Integer(0), "false") );

		EntityAttribute newAttribute = new EntityAttribute(
				"social_rented", socialRentedValue.get(new Integer(1)), "Social-Rented Home?",
				"<html><body><p>Is this home a social-rented home? (true or false)</p></body></html>",
				"Values for Social-Rented Homes",	socialRentedValue );

		attributes.put( "social_rented", newAttribute );

		Hashtable<Integer, AttributeValue> homeConditionValue = new Hashtable<Integer, AttributeValue>();
		// home_condition and home_cost accept 1 to 4, home_size 1 to 4 with 4 labelled
		// "4-or-more", social_rented 0 and 1, crime_index 0 and 1; any other int fails in
		// getAttributeValue.
		for (int i = 1; i <= 4; i++) {
			homeConditionValue.put(new Integer(i), new AttributeValue("home_condition", new Integer(i)));
		}
	
		newAttribute = new EntityAttribute(
				"home_condition", homeConditionValue.get( new Integer(3) ),	"Home Condition",
				"<html><body><p>The condition of this home.</body></html>",	"Values for Home Condition",
				homeConditionValue);
		
		attributes.put("home_condition", newAttribute);

		Hashtable<Integer, AttributeValue> homeSizeValues = new Hashtable<Integer, AttributeValue>();
		for (int i = 1; i <= 3; i++) {
			homeSizeValues.put(new Integer(i), new AttributeValue("home_size", new Integer(i)) );
		}
		homeSizeValues.put(new Integer(4), new AttributeValue("home_size", new Integer(4), "4-or-more") );

		newAttribute = new EntityAttribute(
				"home_size", homeSizeValues.get(new Integer(3)),"Home Size",
				"<html><body><p>The size of this home.</body></html>","Values for Home Size", homeSizeValues );

		attributes.put("home_size", newAttribute);

		Hashtable<Integer, AttributeValue> homeCostValues = new Hashtable<Integer, AttributeValue>();
		for (int i = 1; i <= 4; i++) {
			homeCostValues.put(new Integer(i), new AttributeValue("home_cost", new Integer(i)));
		}

		newAttribute = new EntityAttribute(
				"home_cost",
				homeCostValues.get(new Integer(3)),	"Home Cost",
				"<html><body><p>The cost of this home.</body></html>", "Values for Home Cost",
				homeCostValues);
		
		attributes.put("home_cost", newAttribute);
		
		Hashtable<Integer, AttributeValue> homeCrimeIndexValues = new Hashtable<Integer, AttributeValue>();		
		homeCrimeIndexValues.put(new Integer(0), new AttributeValue("crime_index", new Integer(0)));
		homeCrimeIndexValues.put(new Integer(1), new AttributeValue("crime_index", new Integer(1)));
		
		newAttribute = new EntityAttribute(
				"crime_index", homeCrimeIndexValues.get(new Integer(0)),
				"Crime Index", "The crime index value for this home.","Values for Crime Index",
				homeCrimeIndexValues);
		
		attributes.put("crime_index", newAttribute);		

	}
	
	/**
	 * This element passes all of the information to the Attribute class from the static keyword 
	 * context.
	 * 
	 * @param element
	 */
	@SuppressWarnings("unchecked")
	protected static void restoreSettings( Element element ){

		// Creates a new hashtable
		attributes = new Hashtable<String, EntityAttribute>();
		// Boolean.parseBoolean gives false for a missing element or any text other than "true" in
		// any case.
		distributedLayout = Boolean.parseBoolean(element.getChildText("distributed_layout"));

		Element attribute = element.getChild("entity_attributes");		
		if( attribute != null){
			Iterator<Element> i = attribute.getChildren().iterator();
			while( i.hasNext() ){
				attribute = i.next();	
				String attributeName = attribute.getAttributeValue("name");
				// Entries are keyed by the element's "name" attribute, so a repeated name replaces
				// the earlier entry.
				attributes.put(attributeName, new EntityAttribute(attribute, CriteriaValue.HOME_VALUE) );			
			}			
		}
	}
	
	/**
	 * Set the attributes for the entity.  
	 * @param attributes
	 */
	public static void setAttributes(Hashtable<String, EntityAttribute> attributes) {
		Home.attributes = attributes;
	}	


	/**
	 * Creates a new Home object from a document version of itself
	 * 
	 * @param home
	 * @param housingSpace
	 * @param region
	 * @throws AttributeNotFoundException
	 */
	@SuppressWarnings("unchecked")
	protected Home( Element home, HousingSpace housingSpace, Region region ) throws AttributeNotFoundException{
		values = new Hashtable<String, AttributeValue>();			
		
		this.housingSpace = housingSpace;
		// The home joins its housing space and region before any child element is read.
		housingSpace.add(this);		
		this.region = region;
		region.add(this);
		
		// All four children are required, since Integer.parseInt throws NumberFormatException on a
		// missing (null) text.
		xLeft = Integer.parseInt( home.getChildText("x_left") );			
		yTop = Integer.parseInt( home.getChildText("y_top") );
		width = Integer.parseInt( home.getChildText("width") );
		height = Integer.parseInt( home.getChildText("height") );			


		// Area is in grid units, for example width 4 and height 4 give 16.
		areaOfHome = width * height;
				
		if( home.getChild("attribute_values") != null ){

			Element attributeValues = home.getChild("attribute_values");
			Iterator<Element> i = attributeValues.getChildren("attribute_value").iterator();
			while(i.hasNext()){
				Element attributeValue = i.next();
				String attributeName = attributeValue.getAttributeValue("attribute_name");
				// Trimmed, so whitespace around the number in the file is accepted.
				Integer intValue = Integer.parseInt( attributeValue.getText().trim() );
				// Each saved value is checked against the class table and throws for an unknown
				// name or an out-of-range int.
				values.put(attributeName, getAttributeValue( attributeName, intValue) );					
			}			
		}		
		
		if( home.getChild("household") != null ){
			new Household( home.getChild("household"), housingSpace, this );
		}
	}
	
	/**
	 * Creates a Home from a table of attribute values; its size is taken from "home_size".
	 * @param values
	 */	
	public Home( Hashtable<String, AttributeValue> values ){
		
		this.values = values;
		// The table is kept as given, not copied, and region and housingSpace are still null here,
		// so "home_size" must be in it: the fallback in getIntValue cannot reach them.
		int size = this.getIntValue("home_size");
		
		// Size 1 to 4 gives size + 2 units per side, so size 3 makes a 5 by 5 home of area 25; any
		// larger size gives 8 by 8, area 64.
		if( size <= 4 ){			
			width = size + 2;
			height = size + 2;
		}else{		
			width = 8;
			height = 8;
		}
		
		areaOfHome = width * height;		
	}
	
	
	/**
	 * Creates a new Home object with all of the necessary defaults for establishing a home.
	 * The convention for the sizes is <br>
	 * <br>size == 1 --> 3 units per side
	 * <br>size == 2 --> 4 units per side 
	 * <br>size == 3 --> 5 units per side 
	 * <br>size == 4 --> 6 units per side 
	 * <br>size greater than 4 --> 8 units per side 
	 * 
	 * @param size
	 * @param cost
	 * @param condition
	 * @param socialRented	 
	 */
	protected Home(int size, int cost, int condition, int socialRented ){
		
		values = new Hashtable<String, AttributeValue>();
		// home_size is looked up without a range check. The four lookups below do check, and an
		// AttributeNotFoundException is only printed: that key and any after it stay unset and the
		// constructor still returns.
		values.put("home_size", attributes.get("home_size").getAttributeValue(new Integer(size)));		
		
		// Same size rule as the table constructor; both must stay in step with the class comment.
		if( size <= 4 ){			
			width = size + 2;
			height = size + 2;
		}else{		
			width = 8;
			height = 8;
		}
		
		areaOfHome = width * height;
		
		try{
			values.put("home_cost", getAttributeValue("home_cost", new Integer(cost)) );
			values.put("home_condition", getAttributeValue("home_condition", new Integer(condition)) );
			values.put("social_rented", getAttributeValue("social_rented", new Integer(socialRented)) );			
			// crime_index starts at 0, as for the homes that Main lays out.
			values.put("crime_index", getAttributeValue("crime_index", new Integer(0)) );
		}catch(AttributeNotFoundException e ){			
			e.printStackTrace();
		}
		
		// A new home starts at the origin; callers place it with setX and setY.
		this.xLeft = 0;
		this.yTop = 0;
	}
	
	/**
	 * Draw an instance of an Entity object.
	 */
	public void draw(SimGraphics g) {
		
		// The drawing size is five times the unit size, so a 5 unit wide home is drawn 25 wide.
		g.setDrawingParameters( this.width * 5, this.height * 5, 0);

		Color color; 
		if( values.get("social_rented") != null ){
			// Magenta marks a social-rented home (value 1); every other case is blue.
			if( values.get("social_rented").getIntValue() == 1){
				color = Color.MAGENTA;
			}else{
				color = Color.blue;
			}
		}else{
			color = Color.blue;
		}
		
		// One thick draw uses one count: setting 5 gives five thick borders, then the plain
		// rounded outline.
		if( thickBorderCount > 0  ){			
			g.drawRectBorder( new BasicStroke(2.0f), color );
			thickBorderCount--;
		}else{	
			g.drawHollowFastRoundRect( color );	
		}		
	}

	/**
	 * Gets the area for a home
	 * 
	 * @return
	 */
	protected int getAreaOfHome() {
		return areaOfHome;
	}
	
	/**
	 * Get the value for an attribute
	 * @param attributeName
	 * @return
	 */
	protected AttributeValue getAttributeValue( String attributeName ){
		// hasAttribute checks the class-wide table, so names known to Home always return the local
		// value; only other names go to the region.
		if( hasAttribute(attributeName) ){
			return this.values.get( attributeName );
		}else{
			return this.region.getAttributeValue(attributeName);
		}		
	}
		
	/**
	 * Gets a document version of the object, used when saving a application state.
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	protected Element getElement(){

		boolean debug = false;
		if( debug ){
			System.out.println( "\nHome.getElement();" );		
		}

		Element home = new Element("home");
	
		home.addContent(new Element( "x_left" ).setText( Integer.toString(this.xLeft) ) );
		home.addContent(new Element( "y_top" ).setText( Integer.toString(this.yTop) ) );
		home.addContent(new Element( "width" ).setText( Integer.toString(this.width) ) );
		home.addContent(new Element( "height" ).setText( Integer.toString(this.height) ) );

		// One value is written for each class attribute, in the same form the Element constructor
		// reads back.
		if( !attributes.isEmpty() ){

			Element attributeValues = new Element("attribute_values");
			
			for( EntityAttribute attribute : attributes.values() ){
				AttributeValue value = this.getAttributeValue( attribute.getName() );
				Element attributeValue = value.getElement();
				attributeValues.addContent( attributeValue );				
			}	
			home.addContent(attributeValues);
		}		
		
		// The occupier is nested inside the home, matching the "household" child the Element
		// constructor reads.
		if( this.occupier != null ){
			home.addContent(occupier.getElement());
		}	
				
		if( debug ){
			System.out.println( "\n" );
			XMLOutputter xmlOutput = new XMLOutputter( Format.getPrettyFormat() );				
			try {
				xmlOutput.output( home.getChildren(), System.out );
			} catch (IOException e) {				
				e.printStackTrace();
			}
		}
		return home;		
	}


	/**
	 * Get the height for the home object.  This is not in pixels.
	 * 
	 * @return
	 */
	protected int getHeight() {
		return height;
	}

	/**
	 * Get the HousingSpace object.
	 * @return
	 */
	protected HousingSpace getHousingSpace() {
		return housingSpace;
	}
	
	/**
	 * Get the index for the home object.
	 * 
	 * @return
	 */
	protected int getIndex() {
		return index;
	}
	
	/**
	 * Get the value for an integer attribute
	 * @param attributeName
	 * @return
	 */
	protected Integer getIntValue( String attributeName ){
		
		// Lookup order is the home, then its region, then its housing space; null means none of
		// them has a value, and callers that unbox into int must expect that.
		if( values.get( attributeName ) != null ){
			return values.get( attributeName ).getIntValue();
		}
		
		if( region.getIntValue( attributeName ) != null ){
			return region.getIntValue( attributeName );
		}
		
		if(housingSpace.getIntValue(attributeName)!= null){
			return housingSpace.getIntValue(attributeName);
		}
		
		return null;
		
	}

	/**
	 * Get the String value for an attribute of the Home class
	 * @param attribute
	 * @return
	 */
	protected String getIntValueAsString( EntityAttribute attribute ){
		// Only the home's own values are read here, with no region or housing space fallback.
		return values.get( attribute.getName() ).getIntValueAsString();		
	}
	
	/**
	 * This method computes the maximum value for the x value of the home  
	 * 
	 * @return
	 */
	protected int getMaxX() {
		// For example, xLeft 10 and width 5 give 15.
		return this.xLeft + this.width;		
	}
	
	/**
	 * This method computes the maximum value for the y value of the home  
	 * 
	 * @return
	 */
	protected int getMaxY() {
		return this.yTop + this.height;
	}
	
	/**
	 * The the household object that occupies this home, this can be null.
	 * 
	 * @return
	 */
	protected Household getOccupier() {
		return occupier;
	}
	
	/**
	 * Get the region object for this home
	 * 
	 * @return
	 */
	protected Region getRegion() {
		return region;
	}

	/**
	 * Gets the thick border count, used for knowing when to
	 * draw a thick border around the current home agent.
	 * @return
	 */
	protected int getThickBorderCount() {
		return thickBorderCount;
	}

	/**
	 * Get the width for the home object. This is not in pixels. 
	 * 
	 * @return
	 */
	protected int getWidth() {
		return width;
	}	
	
	/**
	 * Gets the left most side of the home closest to zero
	 * Note: Not in pixels.
	 * 
	 * @return
	 */
	public int getX() {
		return xLeft;
	}
	
	/**
	 * Gets the top most side of the home closest to zero
	 * Note: Not in pixels
	 * 
	 * @return
	 */
	public int getY() {
		return yTop;
	}

	/**
	 * This method determines if the home object is occupied or not. 
	 * 
	 * @return
	 */
	protected boolean isOccupied(){
		if( occupier != null ){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Set the attribute value for the home object
	 * @param attributeName
	 * @param value
	 * @throws AttributeNotFoundException 
	 */
	public void setAttributeValue(String attributeName, int value ) throws AttributeNotFoundException{

		// Unknown names are rejected here; an out-of-range int still throws from the static
		// lookup.
		if( hasAttribute( attributeName ) ){
			this.values.put(attributeName, this.getAttributeValue(attributeName, value) );	
		}else{
			
			throw new AttributeNotFoundException( new StringBuilder("Attribute with name, ").
					append(attributeName).append(", is not an attribute of the Home class").
					append("<br>").append("Check XML Settings File and / or Scenario File.").
					toString() );			
		}		
	}

	/**
	 * Set the height for the object
	 * 
	 * @param height
	 */
	protected void setHeight(final int height) {
		this.height = height;
	}
	
	protected void setHousingSpace(HousingSpace housingSpace) {
		this.housingSpace = housingSpace;
	}
	
	/**
	 * Set the index of the home object.
	 * 
	 * @param homeIndex
	 */
	protected void setIndex(final int homeIndex) {
		// Overrides the index from the counter without moving the counter.
		this.index = homeIndex;
	}

	/**
	 * Set the occupier for this home object, this should be of class
	 * household.
	 * 
	 * @param occupier
	 */
	protected void setOccupier(final Household occupier) {
		this.occupier = occupier;
	}

	/**
	 * Set the region of this object.
	 * @param region
	 */
	protected void setRegion( Region region ){
		this.region = region;
	}	

	/**
	 * Set the thick border count, used for knowing when to
	 * draw a thick border around the current home agent.
	 * @param thickBorderCount
	 */
	protected void setThickBorderCount(final int thickBorderCount) {
		this.thickBorderCount = thickBorderCount;
	}
	
	/**
	 * Set the value for an attribute
	 * @param attributeName
	 * @param attributeValue
	 */
	protected void setValue( String attributeName, AttributeValue attributeValue ){
		// Stored as given, with none of the checks setAttributeValue makes.
		values.put( attributeName, attributeValue );
	}

	/**
	 * Set the width for the home object
	 * 
	 * @param width
	 */
	protected void setWidth(int width) {
		this.width = width;
	}
	
	/**
	 * Set the x location for the home object
	 * @param xloc
	 */
	protected void setX( final int xloc){
		this.xLeft = xloc;
	}
	
	/**
	 * Set the y location for the home
	 * @param yloc
	 */
	protected void setY( final int yloc){
		this.yTop = yloc;
	}

	
	 /**
	  * Get a pretty string for debug purposes
	  * 
	  * @return String
	  */
	 @Override
	 public String toString(){
		     
		 String returnString = "Home: \n";
		 
		 returnString += "index = " + index + "\n";
		 
		 returnString += "xLeft = " + getX() + "\n";
		 returnString += "yTop = " + getY() + "\n";
		 returnString += "width = " + getWidth() + "\n";
		 returnString += "height = " + getHeight() + "\n";
		 
		 // The region's own text is appended after the attributes, when a region is set.
		 if( !Home.attributes.isEmpty() ){
					
				for( EntityAttribute attribute : attributes.values() ){
					
					String attributeName =  attribute.getName();
					
					// Attributes without a local value are printed to standard output and left out
					// of the returned text.
					if( values.containsKey(attributeName) ){
						returnString += attributeName + " = " + getIntValue(attributeName) +
							" (" + getAttributeValue(attributeName).getIntValueAsString() + ")" + "\n";
						
						returnString += "Possible Values for " + attributeName + " {";
						List<Integer> intValues = attribute.getIntList();
						Iterator<Integer> i = intValues.iterator();
						
						while(i.hasNext()){
						
							returnString += i.next();							
							if( i.hasNext() ){	
								returnString += ",";
								
							}else{
								returnString += "}" +  "\n";
							}							
						}				  					
					}else{
						System.out.println("Does not contain attribute: " + attributeName );			
					}
				}				
			}				 		 
		 
		 if( getRegion() != null ){
			 returnString = returnString + getRegion().toString() + "\n";
		 }		 
		 
		 return returnString ;		 
	 }
}
