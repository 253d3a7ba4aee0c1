package org.garvaza;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.Timer;

/***
 * The loading screen when the program is first executed.
 */
public class LoadingMessage
	extends JPanel
{
//-- Constants ----------------------------------------------------------------------------

	public static boolean DEBUG = false;


//-- Data members ----------------------------------------------------------------------------

	private String copyright;
	private JWindow window = new JWindow();
	private Timer animationTimer;
	private Image backgroundImage;
	private String statusMessage;
	private JProgressBar progress;
	private JPanel windowPanel = new JPanel(new BorderLayout());


//-- Constructors ----------------------------------------------------------------------------

	/***
	 * Creates a new loading message.
	 */
	public LoadingMessage()
	{
		//Retrieve background image
		URL filePath = getClass().getResource("/org/garvaza/images/intro_background3.jpg");	
		copyright = "Photo \u00A9 Microsoft ClipArt";

		if (DEBUG) System.out.println("\nfilePath = "+filePath);

		//Save background image
		backgroundImage = this.getToolkit().getImage(filePath);

		if (DEBUG) {
			System.out.println("(\nthis.backgroundImage == null) = "+(backgroundImage == null));
			System.out.println("this.backgroundImage.getSize() = "+backgroundImage.getWidth(this)+","+backgroundImage.getHeight(this));
			System.out.println("this.backgroundImage = "+backgroundImage.toString());
		}

		statusMessage = "Loading Interface...";

		if (DEBUG) System.out.println("\nthis.statusMessage = "+statusMessage);

		// 60 ms between ticks is about 16 repaints a second once the timer runs.
		animationTimer = new Timer(60, updatePanel());

		if (DEBUG) System.out.println("\nanimationTimer.getDelay() = "+animationTimer.getDelay());

		//Wait until the image size is known
		while( (backgroundImage.getWidth(null) < 0) || (backgroundImage.getHeight(null) < 0) );
		// The panel takes the image size, so pack fits the window to the image plus the progress
		// bar.
		this.setPreferredSize( new Dimension(backgroundImage.getWidth(null), backgroundImage.getHeight(null)));

		if (DEBUG) System.out.println("\npreferredSize = "+this.getPreferredSize());

		setOpaque(true);
		windowPanel.add(this, BorderLayout.CENTER);
		progress = new JProgressBar(0, 100);
		// The bar starts at 10 percent.
		progress.setValue(10);
		// The bar only shows progress and takes no input.
		progress.setEnabled(false);

		//Add progress loader
		windowPanel.add(progress, BorderLayout.PAGE_END);
		window.add(windowPanel);
		window.pack();

		if (DEBUG)	System.out.println("\nthis.window.getPreferredSize() = "+window.getPreferredSize());

		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers the packed window on the screen.
		window.setLocation(screen.width/2 - window.getWidth()/2, screen.height/2 - window.getHeight()/2);

		if (DEBUG) {
			System.out.println("\nscreenSize = "+screen);
			System.out.println("this.window.getLocation() = "+window.getLocation());
		}

		window.setVisible(true);
	}


//-- Building Methods ----------------------------------------------------------------------------

	/***
	 * Returns the amount of progress completed.
	 * 
	 * @return The percent complete (0 - 100)
 	 */
	protected int getPercentComplete() {
		return this.progress.getValue();
	}


	/***
	 * Updates the progress bar percent.
	 * 
	 * @param percentComplete The new progress percentage
 	 */
	protected void setPercentComplete(int percentComplete)
	{
		// Values below 0 or above 100 are ignored.
		if(percentComplete < 0 || percentComplete > 100);
		else if(percentComplete <= 0 && percentComplete >= 100)
			this.stop();
		else {
			// Indeterminate mode is left so that the set value is shown.
			if(progress.isIndeterminate())
				progress.setIndeterminate(false);
			progress.setValue(percentComplete);
		}
	}


	/***
	 * Returns the background image.
	 * 
	 * @return The background image
 	 */
	protected Image getBackgroundImage() {
		return this.backgroundImage;
	}


	/***
	 * Returns the current status message.
	 * 
	 * @return The status message
 	 */
	protected String getStatusMessage() {
		return this.statusMessage;
	}


	/***
	 * Draws the background image with the copyright and status text in a footer box of the loading window.
	 * 
	 * @param g Everything related to source image drawing (e.g. color, transform location, font, etc.)
 	 */
	public void paintComponent(Graphics g)
	{
		if (DEBUG) System.out.println("\npublic void paintComponent(Graphics g) {");

		Graphics2D g2 = (Graphics2D) g;

		// The black fill covers any area the image does not cover.
		Rectangle window = new Rectangle(this.getSize());
		g2.setColor(Color.BLACK);
		g2.fill(window);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.drawImage(this.backgroundImage, 0, 0, this);

		//Add background footer box
		Rectangle textBackground = new Rectangle(0, window.height - 50, window.width, 50);
		// An alpha of 150 out of 255 makes the footer about 59 percent opaque, so the image shows
		// through.
		g2.setColor(new Color(0, 0, 0, 150));
		g2.fill(textBackground);
		if (DEBUG) System.out.println("\ng2.drawImage(this.backgroundImage, 0, 0, this);");

		g2.setColor(Color.WHITE);
		if (DEBUG) System.out.println("\ng2.setColor(Color.WHITE);");

		g2.setFont(new Font("Dialog", Font.PLAIN, 10));
		if (DEBUG) System.out.println("\ng2.setFont(new Font(\"Dialog\", Font.PLAIN, 10));");

		g2.drawString(copyright, 7, this.getHeight()-55);
		if (DEBUG) System.out.println("\ng2.drawString(COPYRIGHT, 5, this.getHeight() - 5);");

		g2.setFont(new Font("Dialog", Font.PLAIN, 14));
		if (DEBUG) System.out.println("\ng2.setFont(new Font(\"Dialog\", Font.PLAIN, 10));");

		g2.drawString(this.statusMessage, 230, this.getHeight()-20);
		if (DEBUG) System.out.println("\ng2.drawString(this.statusMessage, 200, this.getHeight() - 20);");

		// DEBUG is cleared after the first paint, so the paint trace is printed only once.
		if (DEBUG) DEBUG = false;
	}


	/***
	 * Returns a listener that repaints the loading window and the progress bar.
	 */
	private ActionListener updatePanel()
	{
		return new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				repaint();
				// The progress bar is repainted as well, since it is a separate component.
				progress.repaint();
			}
		};

	}


	/***
	 * Sets the background image.
	 * 
	 * @param backgroundImage The background image to set for the loading window
 	 */
	protected void setBackgroundImage(Image backgroundImage) {
		this.backgroundImage = backgroundImage;
	}


	/***
	 * Sets the status message.
	 *
	 * @param statusMessage The new status of the program
 	 */
	protected void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
		// The message only appears after a repaint.
		this.repaint();
	}


	/**
	 * Stops the animation timer and closes the loading window.
	 */
	public void stop()
	{
		// Stopping the timer first keeps it from queueing repaints for a disposed window; dispose
		// frees the window's native resources.
		this.animationTimer.stop();
		this.window.setVisible(false);
		this.window.dispose();
	}

}
