package org.garvaza;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This is a menu that allows users to change the color of each household income level. By clicking on a color,
 * a color chooser is opened. A slider next to each color adjusts the color's opacity.<br /><br />
 * 
 * Once any changes have been made, user selection on the Ok button sets the color of each income level of the
 * household class. The Cancel button closes the menu without applying the changes.
 * 
 * @see ColorPanel
 * @see AlphaSlider
 */
public class HouseholdColorMenu
{
//-- Color panel class -------------------------------------------------------------------------

	/**
	 * This panel contains the color of an income level. Pressing the mouse on a ColorPanel temporarily shows the
	 * color fully opaque and saves the old color. Releasing the mouse over the panel restores the saved color and
	 * opens a color chooser menu; leaving the panel restores the saved color.
	 */
	private class ColorPanel
		extends JPanel
	{
//-- Data members ----------------------------------------------------------------------------

		private Color background;	//Color covering the entire color panel. The JPanel background color is not affected during color changes.


//-- Constructors ----------------------------------------------------------------------------

		/***
		 * Creates a new color panel with the given background color.
		 * 
		 * @param color The color selected for a household income level
		 */
		public ColorPanel(Color color)
		{
			// Any color stored by the overridden setBackground while JPanel was being constructed
			// is replaced here by the income color.
			this.background = color;
			// The fill may be translucent, so the parent is painted beneath it.
			this.setOpaque(false);
		}


//-- JPanel Specific Methods --------------------------------------------------------

		/***
		 * Returns the internal color background of the panel.
		 * 
		 * @return The color covering the panel
 		 */
		public Color getBackground() {
			// The Ok button, the alpha slider and the color chooser all read this field, never the
			// JPanel background.
			return this.background;
		}

		/***
		 * Fills the whole panel with the current background color.
		 * 
		 * @param g Everything related to source image drawing (e.g. color, transform location, font, etc.)
 		 */
		public void paintComponent(Graphics g)
		{
			// super.paintComponent is not called, so only this color is drawn under the label.
			Graphics2D g2 = (Graphics2D) g;
			Rectangle panel = new Rectangle(this.getWidth(), this.getHeight());
			g2.setColor(this.background);
			g2.fill(panel);
		}


		/***
		 * Modifies the color covering the panel. The JPanel background color is left unchanged.
		 * 
		 * @param color The new background color to paint
		 */
		public void setBackground(Color color) {
			// No repaint is triggered here; every caller repaints mainPanel afterwards.
			this.background = color;
		}

	}




//-- Constants --------------------------------------------------------------------------
 
	private static final Dimension hpad10 = new Dimension(10, 0);
	/**
	 * Vertical gap between income rows and before the button row.
	 */
	private static final Dimension vpad5 = new Dimension (0, 5);
	/**
	 * Insets take top, left, bottom, right, so the content sits 15 px from the top and left and 10
	 * px from the bottom and right.
	 */
	private static final Insets PANEL_INSETS = new Insets(15, 15, 10, 10);


//-- Data members ----------------------------------------------------------------------------

	private JFrame frame = new JFrame("Color Settings");
	/**
	 * InsetPanel keeps these insets fixed, giving the menu its outer margin.
	 */
	private InsetPanel mainPanel = new InsetPanel(PANEL_INSETS);
	/**
	 * The index of each panel equals its income level, because rows are added in order starting at
	 * level 0.
	 */
	private ArrayList<ColorPanel> colorPanels = new ArrayList<ColorPanel>();
	private JPanel buttonPanel = new JPanel();
	private JButton okButton = new JButton("Ok");
	private JButton cancelButton = new JButton("Cancel");


//-- Static Methods --------------------------------------------------------------------------

	/***
	 * Creates a new color settings menu.
	 */
	public static void createAndShowGUI()
	{
		final HouseholdColorMenu menu = new HouseholdColorMenu();

		//Create a new JPanel to contain household settings
		menu.mainPanel.setLayout(new BoxLayout(menu.mainPanel, BoxLayout.Y_AXIS));
		// One row per income level, numbered from 0 here and shown from 1; a count of 3 gives the
		// labels "Income Level 1" to "Income Level 3".
		for (int incomeLevel = 0; incomeLevel < Household.getMaxIntValue("household_income"); incomeLevel ++){
			menu.mainPanel.add(menu.createIncomeRow(incomeLevel));
			menu.mainPanel.add(Box.createRigidArea(vpad5));
		}

		//Place button (Ok and Cancel) on separate row
		menu.mainPanel.add(Box.createRigidArea(vpad5));
		menu.buttonPanel.setLayout(new BoxLayout(menu.buttonPanel, BoxLayout.X_AXIS));
		menu.buttonPanel.add(Box.createHorizontalGlue());

		//Create Ok button added to save the selected colors
		menu.okButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				//Apply the selected colors to the household income levels
				ArrayList<Color> newColors = new ArrayList<Color>();
				// The level count is read again on each click and must not exceed the number of
				// rows built in createAndShowGUI.
				for (int i = 0; i < Household.getMaxIntValue("household_income"); i++)
					newColors.add(menu.colorPanels.get(i).getBackground());
				
				// Position i in the list holds the color for income level i.
				Household.setIncomeColors(newColors);
				// Only Ok passes the panel colors to Household.
				menu.frame.dispose();
			}
		});
		menu.buttonPanel.add(menu.okButton);

		//Create cancel button
		menu.buttonPanel.add(Box.createRigidArea(hpad10));
		menu.cancelButton.addActionListener(new ActionListener(){
			// The panel colors are dropped without reaching Household.
			public void actionPerformed(ActionEvent e) {menu.frame.dispose();}
		});
		menu.buttonPanel.add(menu.cancelButton);
		menu.buttonPanel.add(Box.createHorizontalGlue());
		menu.mainPanel.add(menu.buttonPanel);

		//Display the window
		menu.frame.add(menu.mainPanel);
		menu.frame.setIconImage(menu.frame.getToolkit().getImage(menu.getClass().getResource("/org/garvaza/images/settings_icon.png")));
		// Closing the window acts like Cancel and applies nothing.
		menu.frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		menu.frame.setResizable(true);
		// pack must run before centering, because the frame size is unknown until then.
		menu.frame.pack();

		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers the frame; a 1920 px wide screen and a 400 px wide frame give x = 960 - 200 =
		// 760.
		menu.frame.setLocation(screen.width / 2 - menu.frame.getWidth() / 2, screen.height / 2 - menu.frame.getHeight() / 2);
		menu.frame.setVisible(true);
	}


	/***
	 * Main method to run the color settings menu on its own.
	 * 
	 * @param args Arrays of strings
	 */
	public static void main(String[] args)
	{
		//Set GUI style
		try{
			// If this look and feel cannot be loaded, the default stays and startup continues.
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		} catch(Exception e){
			System.err.println("Error loading Look and Feel: " + e);
		}

		//These static methods need to be called before creating the frame
		HousingSpace.restoreDefaultSettings();
		Region.restoreDefaultSettings();
		Home.restoreDefaultSettings();
		// Household must be set up before createAndShowGUI reads the level count and the income
		// colors.
		Household.restoreDefaultSettings();

		createAndShowGUI();
	}


//-- Menu Setup Methods --------------------------------------------------------------------------

	/***
	 * Creates the color panel and alpha slider for a household income level. The slider allows for opacity
	 * inputs with a range of 0 to 255 and starts at the opacity of the income color. Each row is stored in a
	 * separate Box container.
	 * 
	 * @param incomeLevel The band to select the income color for
	 * @return The row containing the color panel and the slider
	 */
	private Box createIncomeRow(int incomeLevel)
	{
		Box rowPanel = new Box(BoxLayout.X_AXIS);

		//Create income color panel for income level
		final ColorPanel newColorPanel = new ColorPanel(Household.getIncomeColor(incomeLevel));
		newColorPanel.addMouseListener(openColorChooser(newColorPanel));
		newColorPanel.add(new JLabel("Income Level " + (incomeLevel + 1)));
		newColorPanel.setToolTipText("Click to select a new color");
		colorPanels.add(newColorPanel);
		rowPanel.add(newColorPanel);
		rowPanel.add(Box.createHorizontalGlue());

		//Add slider for opacity inputs
		final AlphaSlider newAlphaSlider = new AlphaSlider(colorPanels.get(incomeLevel));
		newAlphaSlider.setToolTipText("Slide to adjust the color's opacity");
		rowPanel.add(newAlphaSlider);

		return rowPanel;
	}


 
//-- Mouse listener for color panels ----------------------------------------------------------------------------

	/***
	 * Applies a mouse listener to the ColorPanel.
	 * 
	 * @param panel The current color panel being selected
	 * @return The mouse listener trigger when a mouse event occurs
	 */
	private MouseListener openColorChooser(final ColorPanel panel)
	{
		return new MouseListener()
		{
			// null means no press is pending, so leaving the panel without pressing changes
			// nothing.
			Color initialColor;	//The color before the mouse was pressed on the panel


			public void mouseClicked(MouseEvent e) {}

			public void mouseEntered(MouseEvent e) {}


			/**
			 * Called as soon as the cursor is outside the bounds of the panel, so restore the saved color
			 * of a pending press.
			 */
			public void mouseExited(MouseEvent e)
			{
				// Dragging off the panel during a press undoes the opaque preview; a release
				// outside then opens no chooser.
				if (initialColor != null){
					panel.setBackground(initialColor);
					panel.setBorder(null);
					// The whole main panel is repainted, so whatever lies behind a translucent
					// color is redrawn too.
					mainPanel.repaint();
				}
			}


			/**
			 * Called every time a mouse button is pressed down within the bounds of the panel, so save the current
			 * color and show it fully opaque.
			 */
			public void mousePressed(MouseEvent e)
			{
				// While the button is held, the color is shown at full opacity.
				int alpha = 255;
				initialColor = panel.getBackground();
				int red = panel.getBackground().getRed();
				int green = panel.getBackground().getGreen();
				int blue = panel.getBackground().getBlue();
				panel.setBackground(new Color(red, green, blue, alpha));
				mainPanel.repaint();
			}


			/**
			 * Called every time a mouse button is released, so if the cursor is within the bounds of the panel,
			 * restore the saved color and open up a new color chooser menu.
			 */
			public void mouseReleased(MouseEvent e)
			{
				// e.getPoint() is in the panel's own coordinates, which is what contains expects.
				if (panel.contains(e.getPoint())) {
					// The saved color is restored first, so the chooser starts from it and keeps
					// its alpha.
					panel.setBackground(initialColor);	
					mainPanel.repaint();
					// The chooser window is not modal: this call returns once it is shown, and its
					// OK button applies the new color later.
					getNewColor(panel);
					mainPanel.repaint();
				}
				// Clearing the saved color stops a later exit from restoring an old color.
				initialColor = null;
			}
		};
	}




//-- Alpha slider ----------------------------------------------------------------------------------

	private class AlphaSlider
		extends JSlider
	{
//-- Data members ----------------------------------------------------------------------------

		private ColorPanel colorPanel;


//-- Constructors ----------------------------------------------------------------------------

		/***
		 * Create a new alpha slider that adjusts the opacity of the given color panel.
		 * 
		 * @param colorPanel A color panel with a background color that was created beforehand
 		 */
		protected AlphaSlider(ColorPanel colorPanel)
		{
			// 0 to 255 matches the alpha range of Color; the knob starts at the panel's current
			// alpha.
			super(0, 255, colorPanel.getBackground().getAlpha());
			this.colorPanel = colorPanel;

			setPreferredSize(new Dimension(85, 20));
			addChangeListener(getSliderChangeListener());
		}


//-- Slider change listener ----------------------------------------------------------------------------

		/***
		 * This method listens when changes are made to the slider. The slider value is applied as the opacity
		 * of the color panel's background, and the panel is repainted.
		 * 
		 * @return The listener triggered when the slider is manipulated
 		 */
		private ChangeListener getSliderChangeListener()
		{
			return new ChangeListener()
			{
				public void stateChanged(ChangeEvent e) {
					// Red, green and blue are kept and only the alpha is replaced; this runs on
					// every value change while dragging.
					int red = colorPanel.getBackground().getRed();
					int green = colorPanel.getBackground().getGreen();
					int blue = colorPanel.getBackground().getBlue();
					int alpha = getValue();
					colorPanel.setBackground(new Color(red, green, blue, alpha));								
					mainPanel.repaint();
				}
			};
		}

	}




//-- Color chooser menu ----------------------------------------------------------------------------

	/***
	 * Opens a new window with a JColor chooser so that the user can select a new color. The opacity of the
	 * panel's current color is kept.
	 * 
	 * @param selectedPanel The current color panel being selected
	 */
	private void getNewColor(final ColorPanel selectedPanel)
	{
		//Create styling
		final JFrame frame = new JFrame();
		final JPanel colorChooserPanel = new JPanel();
		// The chooser opens on the panel's current color.
		final JColorChooser colorChooser = new JColorChooser(selectedPanel.getBackground());
		Box buttonPanel = new Box(BoxLayout.X_AXIS);
		JButton okButton = new JButton("OK");

		//Add current alpha background value so that when a new color is picked, the opacity is the same as the old one
		final int alphaSetting = selectedPanel.getBackground().getAlpha();

		colorChooserPanel.setLayout(new BorderLayout());
		colorChooser.setBorder(BorderFactory.createTitledBorder("Select a Color"));
		colorChooserPanel.add(colorChooser, BorderLayout.CENTER);

		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(okButton);
		buttonPanel.add(Box.createHorizontalGlue());
		colorChooserPanel.add(buttonPanel, BorderLayout.PAGE_END);

		//Update background color to the new selected color with the same opacity as before
		okButton.addActionListener( new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				Color newColor = colorChooser.getColor();
				// Any alpha in the chosen color is dropped in favor of alphaSetting.
				selectedPanel.setBackground(new Color(newColor.getRed(), newColor.getGreen(), newColor.getBlue(), alphaSetting));	
				frame.dispose();
				mainPanel.repaint();

			}
		});

		//Open window
		frame.add(colorChooserPanel);
		// Closing the chooser window discards the choice.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setResizable(true);
		frame.pack();

		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		frame.setLocation(screen.width / 2 - frame.getWidth() / 2, screen.height / 2 - frame.getHeight() / 2);
		frame.setVisible(true);
	}
}
