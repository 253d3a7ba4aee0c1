package org.garvaza;

import java.awt.Dimension;

import javax.swing.JTextField;

/**
 * A JTextField whose maximum size is its preferred size.
 */
public class JField
	extends JTextField
{
//-- Constructors ------------------------------------------------------------------------

	/***
	 * Creates a new JTextField by calling the JTextField superclass constructor.
	 * 
	 * @param text The default text
	 * @param columns The number of text columns in the JTextField
	 */
	public JField(String text, int columns)
	{
		super(text, columns);
	}


//-- Methods inherited from JTextField ----------------------------------------------------------------------------

	/**
	 * Set maximum-size based on preferred-size each time it's called.
	 *
	 * @return The maximum size of the JTextField, equal to its preferred size
	 */
	public Dimension getMaximumSize()
	{
		// BoxLayout stretches components up to their maximum size, so returning the preferred size
		// keeps the field at its column width when the container grows.
		return new Dimension(getPreferredSize().width, getPreferredSize().height);
	}
}
