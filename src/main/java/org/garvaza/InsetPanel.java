package org.garvaza;

import java.awt.Insets;

import javax.swing.JPanel;

/***
 * Panel with fixed insets.
 */
public class InsetPanel
	extends JPanel
{
//-- Data members ----------------------------------------------------------------------------

	Insets insets;


//-- Constructors ----------------------------------------------------------------------------

	/***
	 * Creates a new inset panel.
	 * 
	 * @param insets The integer top, left, bottom, and right of the inset panel
	 */
	InsetPanel(Insets insets){
		// The given Insets object is kept as is, not copied, so changing it later also changes
		// this panel's margins.
		this.insets = insets;
	}


//-- Methods inherited from JPanel (OVERRIDDEN) ------------------------------------------------------------------

	/***
	 * Gets the insets for the panel.
	 *
	 * @return The insets for the panel
	 */
	public Insets getInsets() {
		// Layout managers read these insets to place the children, whatever border is set.
		return insets;
	}
}
