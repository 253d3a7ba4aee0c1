package org.garvaza;

/**
 * Holds a value (<code>String</code> or <code>Integer</code>) and its type (<code>Household</code>, <code>Home</code>, a literal, and so on).
 * @param <V> The type of the held value.
 * @see Home
 */
public class CriteriaValue<V> {
	/**
	 * Value (or the name of the Household's or Home's attribute) to hold the value.
	 */
	private V value;

	/**
	 * Integer that specifies which set (Household, Home, or a literal) to get the attribute from.
	 */
	private int valueType;

	/**
	 * Agent rule parsing produces only the first three codes. AttributeUpdate also handles
	 * REGION_VALUE and HOUSING_SPACE_VALUE.
	 */
	public static final int HOUSEHOLD_VALUE = 1,
	HOME_VALUE = 2,
	INTEGER_VALUE = 3,
	REGION_VALUE = 4,
	HOUSING_SPACE_VALUE = 5;

	/**
	 * Creates a new CriteriaValue.
	 * @param valueType An integer that specifies which set (Household, Home, or a literal) to get the attribute from.
	 * @param value The value (or name of the Household's or Home's attribute) along with a type as selected by <i>valueType</i> to hold the value.
	 */
	public CriteriaValue(int valueType, V value) {
		// Neither argument is checked, so a type outside 1 to 5 is kept as given.
		this.valueType = valueType;
		this.value = value;
	}

	/**
	 * Returns the value (or the name of the Household's or Home's attribute) to hold the value.
	 * @return The value (or the name of the Household's or Home's attribute) to hold the value.
	 */
	protected V getValue() {
		return this.value;
	}
	
	/**
	 * Return the class that this <code>CriteriaValue</code> contains.
	 * @return	The class that this <code>CriteriaValue</code> contains.
	 */
	public Class getValueClass() {
		// Throws NullPointerException when the held value is null. The class is String for an
		// attribute name and Integer for a literal.
		return value.getClass();
	}

	/**
	 * Returns an int that specifies which set (Household, Home, or a literal) to get the attribute from.
	 * @return An int that specifies which set (Household, Home, or a literal) to get the attribute from.
	 */
	protected int getValueType() {
		return this.valueType;
	}

	/**
	 * Sets the value (or the name of the Household's or Home's attribute) to hold the value.
	 * @param value The value (or the name of the Household's or Home's attribute) to hold the value.
	 */
	protected void setValue(V value) {
		this.value = value;
	}

	/**
	 * Sets an integer that specifies which set (Household, Home, or a literal) to get the attribute from.
	 * @param valueType An integer that specifies which set (Household, Home, or a literal) to get the attribute from.
	 */
	protected void setValueType(int valueType) {
		this.valueType = valueType;
	}

	/**
	 * Returns a string representation of this object's data.
	 * Useful for statements such as System.out.println() of this object.
	 */
	public String toString() {
		String returnString = getClass().getName() + "[";
		returnString += "value=" + value + ",";
		returnString += "valueType=";
		if (valueType == HOME_VALUE)
			returnString += "HOME_VALUE]";
		else if (valueType == HOUSEHOLD_VALUE)
			returnString += "HOUSEHOLD_VALUE]";
		else if (valueType == INTEGER_VALUE)
			returnString += "INTEGER_VALUE]";
		else if (valueType == REGION_VALUE)
			returnString += "REGION_VALUE]";
		else if (valueType == HOUSING_SPACE_VALUE)
			returnString += "HOUSING_SPACE_VALUE]";
		else
			returnString += "INVALID_TYPE(" + valueType + ")]";
		return returnString;
	}

	/**
	 * Can be used for testing purposes.
	 * @param args Command line arguments (not used).
	 */
	public static void main(String[] args) {
		// Type 8 is outside the defined codes, so this prints the value "testing" with
		// valueType=INVALID_TYPE(8).
		CriteriaValue<String> test = new CriteriaValue<String>(8, "testing");
		System.out.println(test.toString());
	}
}
