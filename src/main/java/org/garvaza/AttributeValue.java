package org.garvaza;

import org.jdom.Element;

/**
 * Pairs an attribute name with an integer value and an optional readable form of that value.
 */
public class AttributeValue {
	private String entityAttributeName;
	private Integer intValue;
	private String intValueAsString;
	private Element element;

	/**
	 * Used to hold information about an attribute given to <code>Agent</code>s, <code>Home</code>s, <code>Region</code>s and <code>HousingSpace</code> objects
	 * @param entityAttributeName	The name of the <code>Agent</code>'s, <code>Home</code>s, <code>Region</code>s, or <code>HousingSpace</code>'s attribute
	 * @param attributeValueElement	The attribute value element whose text content is the integer value and whose optional 'value_as_string' attribute is its string form
	 */
	protected AttributeValue (String entityAttributeName, Element attributeValueElement) {
		this.entityAttributeName = entityAttributeName;
		// Surrounding whitespace is trimmed before parsing, and non-integer text throws
		// NumberFormatException. The stored element gets the parsed text, so " 07 " becomes "7".
		this.intValue = Integer.parseInt(attributeValueElement.getText().trim());
		// Only this constructor keeps an element; the other two leave it null.
		this.element = new Element("attribute_value");
		this.element.setText(intValue.toString());
		// Without value_as_string the string form equals the integer's text, e.g. "7", so
		// hasIntValueAsString returns false.
		if (attributeValueElement.getAttributeValue("value_as_string") == null) {
			this.intValueAsString = intValue.toString();
		} else {
			this.intValueAsString = attributeValueElement.getAttributeValue("value_as_string");
			this.element.setAttribute("value_as_string", intValueAsString);
		}
		this.element.setAttribute("attribute_name", entityAttributeName);
	}
	/**
	 * Used to hold information about an attribute given to <code>Agent</code>s, <code>Home</code>s, <code>Region</code>s and <code>HousingSpace</code> objects
	 * @param entityAttributeName	The name of the <code>Agent</code>'s, <code>Home</code>s, <code>Region</code>s, or <code>HousingSpace</code>'s attribute
	 * @param attributeValue	Integer value to be set to <i>entityAttributeName</i> for any entities.
	 */
	protected AttributeValue (String entityAttributeName, Integer attributeValue) {
		this.entityAttributeName = entityAttributeName;
		this.intValue = attributeValue;
		this.intValueAsString = attributeValue.toString();
	}
	/**
	 * Used to hold information about an attribute given to <code>Agent</code>s, <code>Home</code>s, <code>Region</code>s and <code>HousingSpace</code> objects
	 * @param entityAttributeName	The name of the <code>Agent</code>'s, <code>Home</code>s, <code>Region</code>s, or <code>HousingSpace</code>'s attribute
	 * @param intValue	Integer value to be set for <i>entityAttributeName</i> for any entities.
	 * @param intValueAsString	String value to be set for <i>entityAttributeName</i>.
	 */
	protected AttributeValue (String entityAttributeName, Integer intValue, String intValueAsString) {
		// intValueAsString may be null here, and hasIntValueAsString then throws
		// NullPointerException.
		this.entityAttributeName = entityAttributeName;
		this.intValue = intValue;
		this.intValueAsString = intValueAsString;
	}

	/**
	 * Returns the entity's attribute name associated with this <code>AttributeValue</code>.
	 * @return	The entity's attribute name associated with this <code>AttributeValue</code>.
	 */
	public String getEntityAttributeName() {
		return this.entityAttributeName;
	}

	/**
	 * Returns an <code>Element</code> holding this attribute's name, its integer value and,
	 * if it differs from the integer value, its string form.
	 * @return An <code>attribute_value</code> <code>Element</code> for this <code>AttributeValue</code>.
	 */
	protected Element getElement() {
		// Built fresh on each call, so it reflects the setters, unlike the element kept by the
		// Element constructor.
		Element element = new Element("attribute_value");
		element.setText(this.intValue.toString());
		element.setAttribute("attribute_name", entityAttributeName);
		if (hasIntValueAsString()) {element.setAttribute("value_as_string", intValueAsString);}
		return element;
	}

	/**
	 * Returns the integer value associated with this <code>AttributeValue</code>.
	 * @return	The integer value associated with this <code>AttributeValue</code>.
	 */
	public Integer getIntValue() {
		return this.intValue;
	}

	/**
	 * Returns the string value associated with this <code>AttributeValue</code>. <u>This might be <code>null</code></u>.
	 * @return	The value as a string associated with this <code>AttributeValue</code>.
	 */
	public String getIntValueAsString() {
		return this.intValueAsString;
	}

	/**
	 * Returns <code>true</code> if the object has a human-readable string associated with this value; <code>false</code> if there is not.
	 * @return	<code>true</code> if the object has a human-readable string associated with this value; <code>false</code> if there is not.
	 */
	public boolean hasIntValueAsString() {
		// For example, value 3 with string "3" gives false, and with string "high" gives true.
		// Both fields must be non-null.
		return !intValueAsString.equals(intValue.toString());
	}

	/**
	 * Sets the name of this object's attribute
	 * @param name The attribute's name.
	 */
	public void setEntityAttributeName (String name) {
		this.entityAttributeName = name;
	}

	/**
	 * Sets the integer value associated with this <code>AttributeValue</code>.
	 * @param value	The integer value associated with this <code>AttributeValue</code>.
	 */
	public void setIntValue (Integer value) {
		// The string form is not updated. After setIntValue(5) on a value whose string is "3",
		// hasIntValueAsString returns true, and the element kept by the Element constructor still
		// holds the old text.
		this.intValue = value;
	}

	/**
	 * Sets the string value associated with this <code>AttributeValue</code>.
	 * @param valueAsString	The value as a string associated with this <code>AttributeValue</code>.
	 */
	public void setIntValueAsString(String valueAsString) {
		this.intValueAsString = valueAsString;
	}

	/**
	 * Returns a <code>String</code> describing information about the <code>AttributeValue</code>.
	 */
	public String toString() {
		// Only the Element-based constructor stores an element
		Element element = this.element != null ? this.element : getElement();
		String returnString = "";
		returnString += "entityAttributeName = " + entityAttributeName + "\n";
		returnString += "intValue = " + intValue + "\n";
		returnString += "intValueAsString = " + intValueAsString + "\n";
		returnString += "element = <" + element.getName();
		if (element.getAttributeValue("value_as_string") == null) {
			returnString += ">" + element.getText() + "</" + element.getName() + ">" + "\n";
		} else {
			returnString += " value_as_string=\"" + element.getAttributeValue("value_as_string") + "\">"
				+ element.getText() + "</" + element.getName() + ">" + "\n";
		}
		return returnString;
	}
}
