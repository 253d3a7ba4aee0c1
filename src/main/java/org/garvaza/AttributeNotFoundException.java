package org.garvaza;

/**
 * This is a checked exception, so code that parses agent rules must catch or declare it.
 */
public class AttributeNotFoundException extends Exception {
	/**
	 * Thrown when there is an invalid attribute name or comparison type in the agent rules.
	 * @param exceptionText	The text of the message.
	 */
	public AttributeNotFoundException(String exceptionText) {
		super(exceptionText);
	}
	
}
