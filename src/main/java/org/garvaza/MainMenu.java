package org.garvaza;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdom.Comment;
import org.jdom.DocType;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * The starting window for configuring the housing simulation.
 * <p>
 * The program will open with its settings restored from the XML scenario 
 * file default_scenario.xml, located in the local 'scenarios/' directory, 
 * or, if the user chooses so, with the default settings.
 * <p>
 * The file 'instructions.html' in the html resource folder provides the 
 * initial instructions shown on the menu.
 * 
 * The MainMenu contains the following functionity:
 * <ol>
 * 		<li>The ability to restore settings from an XML scenario file.</li>
 * 		<li>The opportunity to edit labeled Region data within the simulation.
 * 			The remaining structures of the simulation (i.e. Household, Home, 
 * 			HousingSpace) can be edited by a human within an XML file.</li>
 * 		<li>Saving the current settings to an XML scenario file.</li>
 * 		<li>Running the Simulation from the current settings.</li>
 * 		<li>The ability to customize Household colouring</li>
 * </ol>
 * 
 * @see Region
 * @see File
 * @see Home
 * @see Household
 * @see Main
 * @see XMLOutputter
 * @see SAXBuilder
 */
public class MainMenu {
	
	/**
	 * This field is static, so it outlives a MainMenu. createAndShowGUI always starts from the
	 * file most recently assigned here by the Open actions or by performSelectedOption, or from
	 * the default settings while it is null.
	 */
	private static File startingScenarioFile = new File("./scenarios/default_scenario.xml");
	
	/**
	 * A Dimension instance used to pad a Box horizontally by 10 pixels.
	 * <p>
	 * Add this to the Box using the Box.add(Box.createRigidArea(H_PAD10));
	 * statement.
	 */
	protected static final Dimension H_PAD10 = new Dimension(10, 0);
	
	/**
	 * A Dimension instance used to pad a Box vertically by 10 pixels.
	 * <p>
	 * Add this to the Box using the Box.add(Box.createRigidArea(V_PAD10));
	 * statement.
	 */
	protected static final Dimension V_PAD10 = new Dimension(0, 10);
	
	/**
	 * A Dimension instance used to pad a Box vertically by 5 pixels.
	 * <p>
	 * Add this to the Box using the Box.add(Box.createRigidArea(V_PAD5));
	 * statement.
	 */
	protected static final Dimension V_PAD5 = new Dimension(0, 5);
	
	/**
	 * The width given to the sub panels of the main menu.
	 */
	private static final Dimension SUBPANEL_WIDTH = new Dimension(270, 0);
	
	/**
	 * Provides the absolute directory path to the static HTML files from 
	 * within the jar file of this application.
	 */
	protected static final String HTML_PATH = "/org/garvaza/html/";
	
	/**
	 * A Dimension instance used to pad a Box horizontally by 5 pixels.
	 * <p>
	 * Add this to the Box using the Box.add(Box.createRigidArea(H_PAD5));
	 * statement.
	 */
	protected static final Dimension H_PAD5 = new Dimension(5, 0);
	
	/**
	 * Debug switch of the simulation.
	 */
	public static final boolean DEBUG = false;
	
	/**
	 * Provides the directory path to the images folder from within
	 * the jar file of this application.
	 */
	protected static final String IMAGE_PATH = "/org/garvaza/images/";
	
	/**
	 * A path string pointing to the location of the output directory
	 * for this application's XML and arff file outputs.
	 */
	private static String outputPath = "./output/";
	
	/**
	 * A path string pointing to the location of the scenario directory
	 * for this application's scenario XML files.
	 */
	private static String scenarioPath = "./scenarios/";
	
	/**
	 * A temporary holding area for the save file path when saving the current
	 * scenario.
	 */
	private String savePath;
	
	/**
	 * The loading message shown to the user while the MainMenu is being
	 * built.
	 */
	private LoadingMessage message = new LoadingMessage();
	
	/**
	 * This boolean will change to <code>false</code> if the user updates any 
	 * of the regions.
	 */
	private boolean unchanged;
	
	/**
	 * The main window of the menu.  The title of this JFrame is
	 * <i>Housing Simulation</i>
	 */
	private JFrame frame;
	
	/**
	 * The housingSpace Element read from the scenario XML file.
	 */
	private Element housingSpace;
	
	/**
	 * An ArrayList containing all of the Regions currently available for the
	 * simulation.
	 */		 
	private ArrayList<Region> regions;
	
	/**
	 * The first JPanel of the parent Frame.  It contains the {@link #menuBar},
	 * {@link #mainLayoutPanel} and {@link #mainButtonPanel}, which are added 
	 * to the <b>First</b>, <b>Center</b> and <b>Last</b> BorderLayout regions 
	 * of this panel.
	 */
	private JPanel mainPanel;
	
	/**
	 * The MainMenu's JMenuBar, located at the top of the {@link #mainPanel}.
	 */
	private JMenuBar menuBar;
	
	/**
	 * The FileMenu JMenu located within the {@link #menuBar}.
	 */
	private JMenu fileMenu;
	
	/**
	 * The <i>Open...</i> {@link JMenuItem} located within the {@link #fileMenu}.  
	 */
	private JMenuItem openFileMenuItem; 
	
	/**
	 * The <i>Save</i> {@link JMenuItem} located within the {@link #fileMenu}.  
	 */
	private JMenuItem saveFileMenuItem; 
	
	/**
	 * The <i>Save As...</i> {@link JMenuItem} located within the {@link #fileMenu}.  
	 */
	private JMenuItem saveAsFileMenuItem; 
	
	/**
	 * The <i>Exit</i> {@link JMenuItem} located within the {@link #fileMenu}.  
	 */
	private JMenuItem exitProgram;
	
	/**
	 * The JMenu located within the {@link #menuBar} for setting the
	 * visual display options.  
	 */
	private JMenu visualSettings;
	
	/**
	 * The JCheckBox menu item located within the {@link #visualSettings}
	 * JMenu that allows the user to draw the Homes in a distributed or a 
	 * compact grid layout.  The menu item's text title is 
	 * <i>Distribute Homes</i>. 
	 */
	private JCheckBoxMenuItem distributeLayout;	
	
	/**
	 * The JCheckBox menu item located within the {@link #visualSettings}
	 * JMenu that allows the user to set the Households to a <i>color</i> or 
	 * <i>gray</i> draw method.  The menu item's text title is 
	 * <i>Color Households</i>. 
	 */
	private JCheckBoxMenuItem colorHouseholds;	
	
	/**
	 * The JMenuItem located within the {@link #visualSettings} JMenu that
	 * can be selected to customize the colours used by each Household in the
	 * simulation.  This button title is <i>Customize Colors...</i>.  The button
	 * is enabled or disabled as the {@link #colorHouseholds} menu item is 
	 * toggled. 
	 */
	private JMenuItem customizeHouseholdColors;
	
	/**
	 * The HelpMenu JMenu located within the {@link #menuBar}.
	 */
	private JMenu helpMenu;
	
	/**
	 * The <i>Help Contents...</i> {@link JMenuItem} located within the 
	 * {@link #helpMenu}.  The menu item launches the Help Menu for the program.
	 */
	private JMenuItem helpContents;
	
	/**
	 * The <i>About...</i> {@link JMenuItem} located within the 
	 * {@link #helpMenu}.  The menu item launches a window containing 
	 * information about the program.
	 */
	private JMenuItem about;
	
	/**
	 * Reference to the JEditorPane located on the top edge of the 
	 * {@link #mainLayoutPanel}.  This contains the short instructions on running
	 * the main menu.
	 */
	private JEditorPane instructions;
	
	/**
	 * The mainLayoutPanel is located in the center of {@link #mainPanel}.  
	 * <p>
	 * The instructions and parameter selection panels are added to 
	 * this panel.
	 * <p>
	 * The panel contains <i>insets</i> along the left and right sides that are
	 * 10 pixels wide (<code>left = 10, right = 10</code>).
	 * 
	 * @see #mainPanel
	 */
	private InsetPanel mainLayoutPanel;
	
	/**
	 * Panel placed within the {@link #mainLayoutPanel} that contains the
	 * {@link #regionsPanel} and the {@link #inputPanel}.
	 */
	private JPanel paramPanel;
	
	/**
	 * The regionsPanel contains the selectable {@link #regionTree} component.
	 * It is located on the left side of the {@link #paramPanel}.  The tree 
	 * nodes of this panel are used to add regions and selected for editing.
	 */
	private JPanel regionsPanel;
	
	/**
	 * The regionsButtonPanel contains the buttons for adding Regions to the
	 * {@link #regionTree} and for removing a Region from the 
	 * {@link #regionTree}.  It is located at the top of the 
	 * {@link #regionsPanel}.
	 */
	private JPanel regionsButtonPanel;
	
	/**
	 * Button to add a new random Region to the {@link #regionTree}.  The name 
	 * of this button is <i>Add Region</i>.
	 */
	private JButton addRegion;
	
	/**
	 * Button to remove the selected Region in the {@link #regionTree}.  The 
	 * name of the button is <i>Remove Region</i>.  This button is only enabled
	 * when a valid Region is selected in the {@link #regionTree}.
	 */
	private JButton removeRegion;
	
	/**
	 * The root node of the region tree, labelled <i>HousingSpace</i>. 
	 */
	private LabeledNode regionRootNode;
	
	/**
	 * The TreeModel for the {@link #regionTree}. 
	 */
	private DefaultTreeModel regionTreeModel;
	
	/**
	 * The selectable tree that shows the different regions defined in the
	 * simulation.
	 */
	private JTree regionTree;
	
	/**
	 * A scroll panel added to the {@link #treePanel}. 
	 * This panel provides scroll access to the {@link #regionTree} 
	 * if the {@link #regionsPanel} size is too small, such as when many 
	 * regions are defined. 
	 */
	private JScrollPane treeScrollPanel;
	
	/**
	 * A panel added to the {@link #regionsPanel}.  This {@link Box} panel 
	 * aligns the {@link #treeScrollPanel} to the bottom and top of this box.
	 */
	private Box treePanel;

	/**
	 * The panel located to the right side of the {@link #regionTree}.  
	 * <p>
	 * This panel contains all GUI 
	 * components responsible for the selection of {@link Region} parameters.  
	 * This panel contains the following components:
	 * <ol>
	 * 	<li>{@link #scenarioInputPanel} which contains the settings for the 
	 * 		scenario XML file.</li>
	 * 	<li>{@link #regionInputPanel} which contains the settings for the 
	 * 		{@link Region} parameters.</li>
	 * </ol>
	 */
	private Box inputPanel;
	
	/**
	 * The scenario panel contains panels added within the {@link #inputPanel}.  
	 * It contains the following:
	 * <ol>
	 * 	<li>{@link #scenarioFileNamePanel}</li>
	 *  <li>{@link #scenarioDescriptionPanel}.</li>
	 * </ol>
	 * It will be located at the top of the {@link #inputPanel}.
	 */
	private InsetPanel scenarioInputPanel;
	
	/**
	 * The scenarioFileNamePanel contains a fixed horizontal Box panel that is
	 * used to align the contents of the panel.
	 */
	private Box scenarioFileNamePanel;
	
	/**
	 * The scenarioFileNameLabel contains the label 
	 * <code>File Name</code> and is located to the left of the 
	 * {@link #scenarioFileNamePanel}.
	 */
	private JLabel scenarioFileNameLabel;
	
	/**
	 * The scenarioFileNameField contains a user-editable field which 
	 * contains the current scenario file name.  The default is the date and 
	 * time the settings were restored.
	 */
	private JField scenarioFileNameField;
	
	/**
	 * The scenarioDescriptionPanel contains a fixed horizontal Box panel that 
	 * is used to align the contents of the panel.
	 */
	private Box scenarioDescriptionPanel;
	
	/**
	 * The scenarioDescriptionLabelPanel contains a vertically aligned Box
	 * containing the {@link #scenarioDescriptionLabel}.
	 */
	private Box scenarioDescriptionLabelPanel;
	
	/**
	 * The scenarioDescriptionLabel contained within 
	 * {@link #scenarioDescriptionLabelPanel}. It contains the label 
	 * <code>Description</code>. 
	 */
	private JLabel scenarioDescriptionLabel;
	
	/**
	 * The scenarioDescriptionField contains the text area for the users entry
	 * of the scenario description line.  It defaults to containing the string
	 * "Enter Description Here...", without quotes.
	 */
	private JTextArea scenarioDescriptionField;
	
	/**
	 * The scenarioDescriptionField panel contains the scrolled text interface
	 * to the {@link #scenarioDescriptionField}. 
	 */
	private JScrollPane scenarioDescriptionFieldPanel;
	
	/**
	 * The regionInputPanel contains a collection of {@link Region} input 
	 * parameters. It is placed below the {@link #scenarioInputPanel} in the 
	 * {@link #inputPanel}. The values are updated when the user selects
	 * a Region {@link LabeledNode} on the {@link #regionTree} component.
	 */
	private InsetPanel regionInputPanel;
	
	/** Contains button elements necessary to apply all available changes to
	 * the selected Region, or to set it to its default values. 
	 */
	private JPanel applyDefaultPanel;
	
	/**
	 * Button that will, when pressed, apply all available changes to the 
	 * selected Region.  The name of this button is <i>Apply</i>.
	 */
	private JButton applyButton;

	/**
	 * Button that resets all fields relating to the selected {@link 
	 * LabeledNode} in the {@link #regionTree} to their default values.  The 
	 * name of this button is <i>Default</i>.
	 */
	private JButton defaultButton;
	
	/**
	 * Divider used to separate the {@link #paramPanel} from the button group
	 * at the bottom of the screen.
	 */
	private JPanel divider;
	
	/** Contains the {@link #openFileButton}, {@link #saveFileButton}, 
	 *  {@link #okButton} and {@link #cancelButton} components of the MainMenu. 
	 */
	private InsetPanel mainButtonPanel;
	
	/**
	 * Button that will open a different scenario XML file, chosen from the 
	 * local scenario ('scenarios/') directory.
	 * The <i>Open File...</i> button is located on the {@link 
	 * #mainButtonPanel}. 
	 */
	private JButton openFileButton;
	
	/**
	 * Button that will save the current configuration of the simulation as an
	 * XML file.
	 * The <i>Save File...</i> button is located on the {@link 
	 * #mainButtonPanel}, placed to the left side of the {@link #okButton}. 
	 */
	private JButton saveFileButton;
	
	/**
	 * Button that will, when pressed, run the simulation.  The <i>OK</i> 
	 * button is located on the lower right corner of the {@link #mainPanel}, 
	 * placed to the left side of the {@link #cancelButton}.
	 */
	private JButton okButton;
	
	/**
	 * Button that will, when pressed, close the MainMenu, offering to save 
	 * any changes first.  The <i>Cancel</i> button is located on the lower 
	 * right corner of the {@link #mainPanel}, placed to the right side of the 
	 * {@link #okButton}.
	 */
	private JButton cancelButton;
	
	/**
	 * Operator that converts an <code>int</code> to a two character string.
	 * <p>
	 * If <code>i</code> is larger than <code>10</code> the {@link Integer#toString(int)} 
	 * value of <code>i</code> is returned.  If <code>i</code> is smaller than
	 * <code>10</code> the string &quot;0&quot; is placed before the string 
	 * representation of <code>i</code> before being returned with no 
	 * separators on either side of the 0 and the number. 
	 * <p>
	 * For example, if i = 1 then "01" is returned, and if i = 10, then "10"
	 * is returned.
	 * 
	 * @param i - the <code>int</code> to return a string from
	 * @return A two character string &quot;0<i>i</i>&quot;
	 */
	protected static String toTwoDigitString(int i) {
		String twoDigitString;
		// Values of 10 and above are returned unchanged, so a year stays four digits, e.g. 2005
		// gives "2005". Only values below 10 get a leading zero, e.g. 7 gives "07".
		if (i > 10) {
			twoDigitString = Integer.toString(i);
		} else if (i < 10) {
			twoDigitString = "0" + Integer.toString(i);
		} else {
			twoDigitString = Integer.toString(i);
		}
		return twoDigitString;
	}
	
	
	/** Private constructor that creates the MainMenu and initializes the
	 * state of the MainMenu's contained elements.
	 */
	private MainMenu() {
		
		message.setStatusMessage("Creating Interface...");
		message.setPercentComplete(5);
		
		// unchanged starts true and is set to false by the add, apply, remove and default actions.
		unchanged = true;
				
		message.setStatusMessage("Initializing Components...");
		message.setPercentComplete(20);
		
		//==========================================================
		//		Initialize everything but do not lay it out yet...
		//
		//
		frame = new JFrame("Housing Simulation");
		regions = new ArrayList<Region>();
		
		mainPanel = new JPanel(new BorderLayout());

		menuBar = new JMenuBar();
		fileMenu = new JMenu("File");
		openFileMenuItem = new JMenuItem("Open...", KeyEvent.VK_O);
		// Save starts in the scenarios directory until OK redirects it to the output directory.
		savePath = scenarioPath;
		saveFileMenuItem = new JMenuItem("Save", KeyEvent.VK_S);
		saveAsFileMenuItem = new JMenuItem("Save As...", KeyEvent.VK_S);
		exitProgram = new JMenuItem("Exit", KeyEvent.VK_X);
		visualSettings = new JMenu("Visual Settings");
		distributeLayout = 
			new JCheckBoxMenuItem("Distribute Homes");
		colorHouseholds = 
			new JCheckBoxMenuItem("Color Households");
		customizeHouseholdColors = new JMenuItem("Customize Colors...");
		
		helpMenu = new JMenu("Help");
		helpContents = new JMenuItem("Help Contents...", KeyEvent.VK_C);
		about = new JMenuItem("About...", KeyEvent.VK_A);
		
		mainLayoutPanel = new InsetPanel(new Insets(0, 10, 0, 10));
		instructions = new JEditorPane();
		paramPanel = new JPanel();
		regionsPanel = new JPanel();
		regionsButtonPanel = new JPanel();
		addRegion = new JButton("Add Region");
		removeRegion = new JButton("Remove Region");
		// The root has no user object. The listeners tell it apart by its HousingSpace label.
		regionRootNode = new LabeledNode("HousingSpace", null);
		regionTreeModel = new DefaultTreeModel(regionRootNode);
		regionTree = new JTree(regionTreeModel);
		treeScrollPanel = new JScrollPane(regionTree);
		treePanel = new Box(BoxLayout.Y_AXIS);
		inputPanel = new Box(BoxLayout.Y_AXIS);
		scenarioInputPanel = new InsetPanel(new Insets(20, 15, 10, 15));
		scenarioFileNamePanel = new Box(BoxLayout.X_AXIS);
		scenarioFileNameLabel = new JLabel("File Name");
		scenarioFileNameField = new JField("", 20);
		
		scenarioDescriptionPanel = new Box(BoxLayout.X_AXIS);
		scenarioDescriptionLabelPanel = new Box(BoxLayout.Y_AXIS);
		scenarioDescriptionLabel = new JLabel("Description");
		// This is the same placeholder restoreSettings puts back when the scenario has no
		// description.
		scenarioDescriptionField = new JTextArea("Enter Description Here...",1,1);
		
		scenarioDescriptionFieldPanel = new JScrollPane(scenarioDescriptionField);
		regionInputPanel = new InsetPanel(new Insets(20, 15, 10, 15));
		applyDefaultPanel = new JPanel();
		applyButton = new JButton("Apply");
		defaultButton = new JButton("Default");
		divider = new JPanel();
		mainButtonPanel = new InsetPanel(new Insets(0, 10, 10, 10));
		openFileButton = new JButton("Open File...");
		saveFileButton = new JButton("Save File...");
		okButton = new JButton("OK");
		cancelButton = new JButton("Cancel");
	}
	/** Action that is performed when the addRegion button is 
	 * clicked.
	 * <p>
	 * A new random Region is created in the housing space represented by 
	 * this simulator.
	 * <p>
	 * The new Region is added to the ArrayList of Regions maintained by 
	 * the class and, with its attributes, to the tree node structure.
	 * <p>
	 * This buttons enabled state is dependant on the 
	 * <code>HousingSpace</code> root node of the JTree being selected.  
	 * Clicking this button will add a new <i>child</i> node to this node.  
	 * Selecting the child node will cause the interface to update its values 
	 * with those currently reflected in its related Region.
	 * 
	 * @return The action the to be performed when the user clicks the 
	 * addRegion button
	 */
	private ActionListener addRegion() {
		ActionListener action = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				LabeledNode parentNode = null;
				TreePath parentPath = regionTree.getSelectionPath();
				if (parentPath != null) {
					parentNode =
						(LabeledNode) parentPath.getLastPathComponent();
					// The test is on the label text, so any node labelled HousingSpace accepts new
					// Regions. The root is created with that label.
					if (parentNode.toString().equals("HousingSpace")) {
					
						// Existing Regions are collapsed so that only the new one is left expanded
						// by scrollPathToVisible below.
						if (parentNode.getChildCount() > 0) {
							DefaultMutableTreeNode childNode;
							Enumeration en = parentNode.children();
							while (en.hasMoreElements()) {
								childNode =	(DefaultMutableTreeNode) en.nextElement();
								regionTree.collapsePath(
										new TreePath(childNode.getPath())); 
							}
						}
						Region newRegion = Region.getRandomRegion(regions);
						// unchanged is only ever set back to true by the constructor. Once false,
						// Save and OK regenerate the housing space from the regions list.
						unchanged = false;
						regions.add(newRegion);
					
						LabeledNode regionNode = 
							new LabeledNode(newRegion.getName(), 
									newRegion);
						regionTreeModel.insertNodeInto(regionNode, 
								regionRootNode,
								regionRootNode.getChildCount());
						// Children are inserted in a fixed order: density of homes, available
						// homes, then Region.attributes in iteration order. updateNode walks them
						// in that same order.
						LabeledNode attributeNode = 
							new LabeledNode(Region.getDensityOfHomesLabel().
								getText() + ": " + newRegion.getDensityOfHomes(),
								new Integer(newRegion.getDensityOfHomes()));
						regionTreeModel.insertNodeInto(attributeNode,
								regionNode, regionNode.getChildCount());
						attributeNode = 
							new LabeledNode(Region.getAvailableHomesLabel().
								getText() + ": " + 
									newRegion.getAvailableHomes(),
									new Integer(newRegion.getAvailableHomes()));
						regionTreeModel.insertNodeInto(attributeNode, 
								regionNode,	regionNode.getChildCount());
						
						Iterator<EntityAttribute> i = 
							Region.attributes.values().iterator();
						while (i.hasNext()) {
							EntityAttribute attribute = i.next();
							attributeNode = 
								new LabeledNode( attribute.getInputValueLabel().
										getText() + ": " + 
										newRegion.getIntValue(
												attribute.getName()),
												newRegion.getAttributeValue(
														attribute.getName()));
							regionTreeModel.insertNodeInto(attributeNode,
									regionNode, regionNode.getChildCount());
							// Scrolling to each new attribute expands the new Region node and
							// brings its last attribute into view.
							regionTree.scrollPathToVisible(
									new TreePath(attributeNode.getPath()));
						}
					}
				}
			}
		};
		return action;

	}
	/** Action that is performed when the applyButton button is clicked.
	 * <p>
	 * No values are saved by the MainMenu until this method is run.  The
	 * input values are applied to the Region selected in the 
	 * {@link #regionTree} component.  The {@link #regionTree} component then 
	 * updates itself to reflect the saved values of the Region.
	 * 
	 * @return The action the to be performed when the user clicks the 
	 * applyButton button
	 */
	private ActionListener applyChanges() {
		ActionListener action = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				TreePath childPath = regionTree.getSelectionPath();
				
				if (childPath != null) {
					LabeledNode childNode =
						(LabeledNode) childPath.getLastPathComponent();
					// Only Region nodes carry a Region user object. With the root or an attribute
					// node selected, Apply does nothing.
					if (childNode.getUserObject() instanceof Region) {
						
						unchanged = false;
						Region region = (Region) childNode.getUserObject();
						
						// The Region takes its new values before updateNode reads them back into
						// the node labels.
						region.applyChanges();
						updateNode(childNode);
					}
				}
			}
		};
		return action;	
	}
	/**
	 * Action that is performed when the customizeHouseholdColors button is clicked.
	 * <p>
	 * The action is performed to call the 
	 * {@link HouseholdColorMenu#createAndShowGUI()} method.   
	 * 
	 * @return The action the to be performed when the user clicks the 
	 * customizeHouseholdColors button
	 * 
	 */
	private ActionListener customizeHouseholdColors() {
		ActionListener action = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				HouseholdColorMenu.createAndShowGUI();
			}
		};
		return action;
	}
	
	/** Action that is performed when the cancelButton button or the exit 
	 * menu item is clicked.
	 * <p>
	 * If the regions have changed the user is given the option to save the 
	 * current configuration as an XML file before the window is closed.  
	 * Choosing cancel keeps the window open.
	 * 
	 * @return The action the to be performed when the user clicks the 
	 * cancelButton button
	 */
	private ActionListener exitProgram() {
		ActionListener action = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// With no region edits since loading, the window closes without asking.
				if (unchanged) {
					
					message.stop();
					frame.setVisible(false);
					frame.dispose();
				} else {
				String confirmMessage = "Save current configuration?";
				// Cancel, or closing this dialog (-1), matches neither branch and leaves the
				// window open.
				int option = 
					JOptionPane.showConfirmDialog(frame,confirmMessage,
							"Save Configuration?",JOptionPane.YES_NO_CANCEL_OPTION);
				if (option == JOptionPane.YES_OPTION) {
					
					// doClick runs the Save As listener synchronously, so its file chooser is
					// dealt with before the frame is disposed.
					saveAsFileMenuItem.doClick();
					message.stop();
					frame.setVisible(false);
					frame.dispose();
				} else if (option == JOptionPane.NO_OPTION) {
					
					message.stop();
					frame.setVisible(false);
					frame.dispose();
				}
				}
			}
		};
		return action;
	}
	
	/** Operator that constucts a dateTimeStamp string from the current time.
	 * The string is used to create a default file name for the scenario. 
	 * <p>
	 * For example, if this method was called at 4:45pm 3 June, 2005, it would 
	 * return the string <i>2005-06-03-16-45</i>.
	 * 
	 * @return the date and time stamp string
	 */
	private String getDateTimeStamp() {
		
		Calendar currentDate = Calendar.getInstance();
		// The stamp has minute resolution. Two calls in the same minute give the same name, and
		// Save writes over a file of that name.
		String dateTimeStamp = toTwoDigitString(currentDate.get(Calendar.YEAR));	
		dateTimeStamp += "-";
		dateTimeStamp += toTwoDigitString(currentDate.get(Calendar.MONTH) + 1);
		// Calendar months are zero indexed.
		dateTimeStamp += "-";
		dateTimeStamp += toTwoDigitString(currentDate.get(Calendar.DATE));
		dateTimeStamp += "-";
		dateTimeStamp += toTwoDigitString(currentDate.get(Calendar.HOUR_OF_DAY));
		
		dateTimeStamp += "-";
		dateTimeStamp += toTwoDigitString(currentDate.get(Calendar.MINUTE));
		
		return dateTimeStamp;	
	}
	
	/**
	 * Action the to be performed when the user selects a node of the 
	 * {@link #regionTree} component.  The {@link #removeRegion} button is 
	 * enabled and the input fields filled if a {@link LabeledNode} linked to a
	 * Region is selected; otherwise the fields are cleared and disabled.  The
	 * {@link #addRegion} button is only enabled when the HousingSpace node is 
	 * selected.
	 * 
	 * @return The action the to be performed when the tree selection changes
	 * 
	 */
	
	private TreeSelectionListener getTreeSelectionListener() {
		TreeSelectionListener action = new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				TreePath childPath = regionTree.getSelectionPath();
				// A null path, meaning the selection was cleared, leaves the buttons and fields as
				// they were.
				if (childPath != null) {
					LabeledNode childNode =
						(LabeledNode) childPath.getLastPathComponent();
					if (childNode.getUserObject() instanceof Region) {
						// Both buttons are disabled first. Add Region is re-enabled below only for
						// a node labelled HousingSpace, whatever its user object.
						addRegion.setEnabled(false);
						removeRegion.setEnabled(true);
						Region region =(Region) childNode.getUserObject();
						Region.setFieldValues(region);
					} else {
						addRegion.setEnabled(false);
						removeRegion.setEnabled(false);
						Region.clearAndDisableFields();
					}
					if (childNode.toString().equals("HousingSpace")) {
						addRegion.setEnabled(true);
					}
				}
			}
		};
		return action;
	}
	
	/**
	 * WindowListener action to be performed when the user closes the MainMenu
	 * window.
	 * <p>
	 * Closing the window clicks the {@link #cancelButton}.
	 * 
	 * @return The action to be performed when the user closes the frame.
	 * 
	 */
	private WindowListener getWindowListener() {
		WindowListener action = new WindowListener() {
			
			public void windowActivated(WindowEvent e) {
				
			}

			public void windowClosed(WindowEvent e) {
				
			}

			// This routes the close box through the Cancel button, so both share one exit path.
			public void windowClosing(WindowEvent e) {
				cancelButton.doClick();
			}

			public void windowDeactivated(WindowEvent e) {
					
			}

			public void windowDeiconified(WindowEvent e) {
				
			}

			public void windowIconified(WindowEvent e) {
				
			}

			public void windowOpened(WindowEvent e) {
				
			}
			
		};
		return action;
	}
	
	/**
	 * This builds one Region node per Region of the parsed housing space, with the same child
	 * order as addRegion, which updateNode depends on. An AttributeNotFoundException raised while
	 * reading the element propagates to restoreSettings.
	 */
	private void initializeTree(Element housingSpaceElement) 
	throws AttributeNotFoundException {
		// Add each region of the housing space and its attributes to the 
		// region list and the tree.
		HousingSpace housingSpace = new HousingSpace(housingSpaceElement);
		List<Region> housingRegions = housingSpace.getRegions();
		Iterator<Region> regionIt = housingRegions.iterator();
		while(regionIt.hasNext()) {
			Region r = regionIt.next(); 
			regions.add(r);
			LabeledNode regionNode =
				new LabeledNode(r.getName(), r);
			regionTreeModel.insertNodeInto(regionNode, 
					regionRootNode,
					regionRootNode.getChildCount());
			LabeledNode attributeNode =
				new LabeledNode(Region.getDensityOfHomesLabel().
						getText() + ": " + r.getDensityOfHomes(),
						new Integer(r.getDensityOfHomes()));
			regionTreeModel.insertNodeInto(attributeNode,
					regionNode, regionNode.getChildCount());
			attributeNode = 
				new LabeledNode(Region.getAvailableHomesLabel().getText() + 
						": " + r.getAvailableHomes(),
						new Integer(r.getAvailableHomes()));
			regionTreeModel.insertNodeInto(attributeNode, 
					regionNode,	regionNode.getChildCount());

			Iterator<EntityAttribute> i = 
				Region.attributes.values().iterator();
			while (i.hasNext()) {
				EntityAttribute attribute = i.next();
				attributeNode = 
					new LabeledNode( attribute.getInputValueLabel().
							getText() + ": " + 
							r.getIntValue(
									attribute.getName()),
									r.getAttributeValue(
											attribute.getName()));
				regionTreeModel.insertNodeInto(attributeNode,
						regionNode, regionNode.getChildCount());
			}
			// Each loaded Region is collapsed, so the tree opens showing only Region names.
			regionTree.collapsePath(new TreePath(regionNode.getPath()));
		}
	}
	/** Action that is performed when the openFileButton or 
	 * openFileMenuItem button is clicked.
	 * <p>
	 * The user chooses a scenario XML file from the local <i>scenario</i> 
	 * directory.  If its settings can be restored the menu is rebuilt from 
	 * it; otherwise the previous scenario file is kept.
	 * 
	 * @return The action the to be performed when the user clicks the 
	 * openFileButton button
	 */

	private ActionListener openFile() {
		ActionListener action = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				
				// The chosen file is tried on this menu first. Only on success is this frame
				// disposed and a new MainMenu built, which reads startingScenarioFile again, so a
				// good file is parsed twice. When the user cancels after a failure, the previous
				// file is put back so later rebuilds keep using it; a file that failed once its
				// settings were being read has replaced the shared settings, so the menu is then
				// rebuilt from the previous file.
				message.stop();
				File xmlFile = FileChooser.openFile(scenarioPath);
				if (xmlFile != null) {
					File previousFile = startingScenarioFile;
					Hashtable<String, EntityAttribute> settings = HousingSpace.attributes;
					startingScenarioFile = xmlFile;
					if (restoreSettings()) {
						frame.setVisible(true);
						frame.dispose();
						createAndShowGUI();
					} else if (frame.isDisplayable()) {
						startingScenarioFile = previousFile;
						if (HousingSpace.attributes != settings) {
							frame.dispose();
							createAndShowGUI();
						}
					}
				}
			}
		};
		return action;
	}	
	
	/** 
	 * Action that is performed when the user selects the <i>Help Contents..</i>
	 * menu item.
	 * <p>
	 * The action is performed to call the 
	 * {@link HelpMenu#createAndShowGUI()} method.   
	 * 
	 * @return The action the to be performed when the user clicks the 
	 * helpContents menu item
	 * 
	 */
	private ActionListener openHelpMenu() {
		ActionListener action = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				message.stop();
				HelpMenu.createAndShowGUI();
			} 
		};
		return action;
	}
	
	/** Convenience method that performs the action selected by the user 
	 * when a scenario file could not be restored.  The user can select one 
	 * of the following by returning the given integer argument:
	 * <ol start="0">
	 *   <li>Open a different file and restore its settings.
	 *   <li>Continue with default settings.
	 *   <li>Do not restore settings.
	 * </ol>
	 * 
	 * @param i the user response to the {@link JOptionPane} user menu
	 * 
	 * @return <code>true</code> if settings were restored and the menu 
	 * should continue, <code>false</code> otherwise.
	 */
	private boolean performSelectedOption(int i) {
		
		
		// Option 0 opens a different file. With the window showing, the chosen file is stored, a
		// new MainMenu is built from it, and this call falls through to return false. Before the
		// window exists, the file is parsed on this instance, and any new failure prompts again.
		// Cancelling the chooser is taken as Cancel. Option 1 with the window showing builds a new
		// MainMenu on the default settings, which a null startingScenarioFile stands for.
		if (i == JOptionPane.YES_OPTION) {
			//Open a different file.
			// The chooser starts in the working directory here, not in the scenarios directory
			// used by the Open actions.
			File xmlFile = FileChooser.openFile("./");
			if (xmlFile == null) return performSelectedOption(JOptionPane.CANCEL_OPTION);
			startingScenarioFile = xmlFile;
			if (frame.isVisible()) {
				message.stop();
				frame.setVisible(false);
				frame.dispose();
				createAndShowGUI();
			}else {
				//Warning was prior to showing GUI.
				return restoreSettings();
			}
		} else if (i == JOptionPane.NO_OPTION) {
			if (frame.isVisible()) {
				message.stop();
				restoreDefaultSettings();
				startingScenarioFile = null;
				frame.setVisible(false);
				frame.dispose();
				createAndShowGUI();
				return false;
			} else {
				restoreDefaultSettings();
			}
			return true;
		} else if (i == JOptionPane.CANCEL_OPTION) {
			message.stop();
			return false;
		}
		return false;
	}
	/**
	 * Operator that removes a file extension from the argument string if one 
	 * exists.  If no file extension exists the string is returned.
	 * <p>
	 * For example, if the string name "name.xml" were passed to this
	 * method, the resulting string would be "name".
	 *      
	 * @param name the string to remove an extension from
	 * 
	 * @return The name without its extension
	 */

	private String removeFileExtension(String name) {
		// lastIndexOf strips only the final extension: "a.b.xml" gives "a.b", and ".xml" gives an
		// empty string. A name without a dot is returned as given.
		if (name.indexOf(".") != -1){
			return name.substring(0, name.lastIndexOf("."));
		}else return name;
	}
	
	/** Action that the is performed when the removeRegion button 
	 * is clicked.
	 * <p>
	 * The currently selected Region is removed from the ArrayList
	 * of regions and from the tree, and the input fields are cleared.  If the
	 * selected node is not a Region a message window informing the user to 
	 * select a Region to remove is shown.
	 * 
	 * @return The action the to be performed when the user clicks the 
	 * removeRegion button
	 * 
	 */
	private ActionListener removeRegion() {
		ActionListener action = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				TreePath childPath = regionTree.getSelectionPath();
				if (childPath != null) {
				LabeledNode childNode =
					(LabeledNode) childPath.getLastPathComponent();
					if (childNode.getUserObject() instanceof Region) {

						unchanged = false;
						// The node leaves the tree before the Region leaves the list. List.remove
						// drops the first element equal to it.
						regionTreeModel.removeNodeFromParent(childNode);
						regions.remove(childNode.getUserObject());		
						Region.clearAndDisableFields();
					} else {
						JOptionPane.showMessageDialog(frame, 
						"Select a Region to remove it.",
						"Select a Region", JOptionPane.INFORMATION_MESSAGE);
					}
				}
				// This runs even when nothing was removed. Selecting a Region node enables the
				// button again.
				removeRegion.setEnabled(false);
			}
		};
		return action;
	}
	
	/** Private method for restoring the default settings for the configured 
	 * system simulation.
	 */
	private void restoreDefaultSettings() {
		// The defaults also get a fresh timestamp file name, as a restored scenario does.
		scenarioFileNameField.setText(getDateTimeStamp() + ".xml");
		HousingSpace.restoreDefaultSettings();
		Region.restoreDefaultSettings();
		Home.restoreDefaultSettings();
		Household.restoreDefaultSettings();
	}
	
	/** Private method that restores the settings by parsing the scenario 
	 * XML file {@link #startingScenarioFile}.
	 * <p>
	 * The settings of HousingSpace and each Entity subclass are cleared 
	 * before being restored from the parsed file.
	 * <p>
	 * After parsing, the region tree is built from the housing space 
	 * element.  If the file cannot be parsed, the user is asked how to 
	 * proceed.  With no file the default settings are restored.
	 * 
	 * @return <code>true</code> if the settings were restored, 
	 * <code>false</code> otherwise.
	 */
	private boolean restoreSettings() {
		if (startingScenarioFile == null) {
			restoreDefaultSettings();
			return true;
		}
		try {
			FileInputStream xmlFileInputStream = 
				new FileInputStream(startingScenarioFile);
			
			// The builder validates, so the file's DOCTYPE must name a DTD the parser can find.
			// Validation failures arrive as the JDOMException caught below. Saved files point
			// their DOCTYPE at ./scenarios/scenario.dtd.
			SAXBuilder parser = new SAXBuilder(true);     
			Document xmlDocument = parser.build(xmlFileInputStream);
			Element scenario = xmlDocument.getRootElement();
			// The field is not set to the opened file's name. A restored scenario gets a fresh
			// timestamp name, just as the defaults do.
			scenarioFileNameField.setText(getDateTimeStamp() + ".xml");

			// A scenario without a description element shows the same placeholder the field starts
			// with.
			scenarioDescriptionField.
			setText(scenario.getChildText("description") == null 
					? "Enter Description Here..." 
					: scenario.getChildText("description"));
			
			Element settings = scenario.getChild("settings");
			// Each class's settings are cleared just before its own restore, in the order the save
			// actions write the settings blocks: housing space, region, home, household.
			HousingSpace.clearSettings();
			
			HousingSpace.restoreSettings(settings.getChild("housing_space_settings"));
			
			Region.clearSettings();
			
			Region.restoreSettings(settings.getChild("region_settings"));
			
			Home.clearSettings();
			
			Home.restoreSettings(settings.getChild("home_settings"));
			
			Household.clearSettings();
			
			Household.restoreSettings(settings.getChild("household_settings"));

			// Build the region tree from the housing space.
			housingSpace = scenario.getChild("housing_space");
			// The tree is built only after every settings block has been restored. Its attribute
			// nodes come from Region.attributes as it stands at that point.
			initializeTree(housingSpace);

			//Close the file.
			
		xmlFileInputStream.close();
		
		return true;

		} catch (FileNotFoundException e) {
			
			String exceptionMessage = "<html>File '" + 
			startingScenarioFile.getName() + 
			"' Not Found, due to the following:" + 
			"<br><br><i>" + 
			e.getMessage() + 
			"</i><br><br>" + 
			"Select a New File?" +
			"<ul>" +
			"<li>Click 'Yes' to open a different scenario file.</li>" +
			"<li>Click 'No' to use the default settings.</li>" +
			"<li>Click 'Cancel' to return to the previous window.</li>" +
			"</ul>" + 
			"</html>";
			
			// Yes, No and Cancel return 0, 1 and 2, which performSelectedOption maps to opening
			// another file, using the defaults, and giving up. Closing the dialog returns -1,
			// which is treated like Cancel. The dialog has no parent because this can run before
			// the frame is shown.
			int i = JOptionPane.showConfirmDialog(null, 
					exceptionMessage, 
					"File Not Found", 
					JOptionPane.YES_NO_CANCEL_OPTION, 
					JOptionPane.ERROR_MESSAGE);
			if (performSelectedOption(i)) return true;
			else return false;
		} catch (JDOMException e) {
			String exceptionMessage = "<html>" +
			"The file '" + 
			startingScenarioFile.getName() + 
			"' is invalid, due to the following:" + 
			"<br><br><i>" + e.getMessage() + 
			"</i><br><br>" + 
			"<br>Select a New File?" +
			"<ul>" +
			"<li>Click 'Yes' to open a different scenario file.</li>" +
			"<li>Click 'No' to use the default settings.</li>" +
			"<li>Click 'Cancel' to return to the previous window.</li>" +
			"</ul>" + 
			"</html>";
			
			int i = JOptionPane.showConfirmDialog(null, 
					exceptionMessage, 
					e.getClass().getName(), 
					JOptionPane.YES_NO_CANCEL_OPTION, 
					JOptionPane.ERROR_MESSAGE);
			if (performSelectedOption(i)) return true;
			else return false;
		} catch (IOException e) {
			String exceptionMessage = "<html>" +
			"The file '" + 
			startingScenarioFile.getName() + 
			"' cannot be read, due to the following:" + 
			"<br><br><i>" + e.getMessage() + 
			"</i><br><br>" + 
			"<br>Select a New File?" +
			"<ul>" +
			"<li>Click 'Yes' to open a different scenario file.</li>" +
			"<li>Click 'No' to use the default settings.</li>" +
			"<li>Click 'Cancel' to return to the previous window.</li>" +
			"</ul>" + 
			"</html>";
			
			int i = JOptionPane.showConfirmDialog(null, 
					exceptionMessage, 
					e.getClass().getName(), 
					JOptionPane.YES_NO_CANCEL_OPTION, 
					JOptionPane.ERROR_MESSAGE);
			if (performSelectedOption(i)) return true;
			else return false;
		} catch (NumberFormatException e) {

			String exceptionMessage = "<html>" +
			"The file '" + 
			startingScenarioFile.getName() + 
			"' is invalid due to:" + 
			"<br><br><i>" +
			"Invalid number format " + 
			e.getMessage() + 
			"<br>" + 
			"Check File." + 
			"<br>" + 
			"</i><br><br>" + 
			"Select a New File?" +
			"<ul>" +
			"<li>Click 'Yes' to open a different scenario file.</li>" +
			"<li>Click 'No' to use the default settings.</li>" +
			"<li>Click 'Cancel' to return to the previous window.</li>" +
			"</ul>" + 
			"</html>";
			int i = JOptionPane.showConfirmDialog(null, 
					exceptionMessage, 
					e.getClass().getName(), 
					JOptionPane.YES_NO_CANCEL_OPTION, 
					JOptionPane.ERROR_MESSAGE);
			if (performSelectedOption(i)) return true;
			else return false;
		} catch (AttributeNotFoundException e) {

			String exceptionMessage = "<html>" +
			"The file '" + 
			startingScenarioFile.getName() + 
			"' is invalid due to:" + 
			"<br><br><i>" + 
			 e.getMessage() + 
			"</i><br><br>" + 
			"Select a New File?" +
			"<ul>" +
			"<li>Click 'Yes' to open a different scenario file.</li>" +
			"<li>Click 'No' to use the default settings.</li>" +
			"<li>Click 'Cancel' to return to the previous window.</li>" +
			"</ul>" + 
			"</html>";
			int i = JOptionPane.showConfirmDialog(null, 
					exceptionMessage, 
					e.getClass().getName(), 
					JOptionPane.YES_NO_CANCEL_OPTION, 
					JOptionPane.ERROR_MESSAGE);
			if (performSelectedOption(i)) return true;
			else return false;
		}
	}
	
	/** Action that the is performed when the okButton button is 
	 * clicked.
	 * <p>
	 * When this button is clicked, the save path is set to the directory 
	 * defined by {@link #outputPath}, after which it uses the 
	 * saveFileMenuItem to save the current scenario file.
	 * <p>
	 * An arff file named after the scenario file is then created in the
	 * {@link #outputPath} location and the simulation is run.  If no 
	 * regions exist, the user is told to add regions first.
	 * 
	 * @return The action the to be performed when the user clicks the
	 * okButton button
	 */
	private ActionListener runSimulation() {
		ActionListener action = new ActionListener() {
			public void actionPerformed(ActionEvent event) {

				// A run needs at least one Region. With none, only a warning is shown and the
				// frame stays up.
				if (regions.size() == 0 ) {
				String errorMessage = "<html><b>Nothing to run:</b><br>" +
				"Configure the simulation by adding regions first.</html>";
				JOptionPane.showMessageDialog(frame, errorMessage, 
						"Setup First", JOptionPane.WARNING_MESSAGE);
				} else {
				
					try {
						message.stop();
						frame.setVisible(false);
						// This redirects the following Save into the output directory, so the run
						// writes its scenario XML next to its arff file. savePath is not set back,
						// so later Save and Save As also start in the output directory.
						savePath = outputPath;
						saveFileMenuItem.doClick();
						
						// The arff name is derived from the file name field. For example
						// "2005-06-03-16-45.xml" has its last extension stripped to
						// "2005-06-03-16-45" before the arff extension is applied.
						String dataMiningFileName = 
							FileChooser.setFileExtension(
									removeFileExtension(
								scenarioFileNameField.getText()),"arff");
						File dataMiningFile = 
							new File(outputPath + dataMiningFileName);
						// The arff output stream is created in the output directory before the run
						// starts.
						HousingSpace.createOutputStream(dataMiningFile);
						
						// Unchanged settings run from the parsed housing_space element. After any
						// edit, the run uses the regions list and the HousingSpace dimensions
						// instead.
						if (unchanged) {
							Main.run(housingSpace);
						} else {
							Main.run(HousingSpace.width, 
									HousingSpace.height, 
									regions);
						}
						// The menu frame is disposed only after Main.run returns.
						frame.dispose();
					} catch(AttributeNotFoundException exception) {
						// The frame was hidden for the run; the options below act on it.
						frame.setVisible(true);
						String exceptionMessage = "<html>" +"The file '" + 
						startingScenarioFile.getName() + 
						"' is invalid due to:" + 
						"<br><br><i>" + exception.getMessage() + 
						"</i><br><br>" + 
						"Select a New File?" +
						"<ul>" +
						"<li>Click 'Yes' to open a different scenario file.</li>" +
						"<li>Click 'No' to use the default settings.</li>" +
						"<li>Click 'Cancel' to return to the previous window.</li>" +
						"</ul>" + 
						"</html>";
						int i = JOptionPane.showConfirmDialog(frame, 
								exceptionMessage, 
								exception.getClass().getName(), 
								JOptionPane.YES_NO_CANCEL_OPTION, 
								JOptionPane.ERROR_MESSAGE);
						performSelectedOption(i);
					}
				}
			}
		};
		return action;
	}

	/**
	 * Action that the is performed when the saveAsFileMenuItem or the
	 * saveFileButton button is clicked.
	 * 
	 * <p>
	 * When this method is run the user chooses a file, and the current 
	 * configuration of the simulation is saved to it as a scenario XML file.
	 * <p>
	 * If no regions exist, the user is told that there is nothing to save.
	 * <p>
	 * If writing fails, the user may choose a different file.
	 * 
	 * @return the ActionListener
	 */
	private ActionListener saveAsFile() {
		ActionListener action = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Nothing is written while the regions list is empty.
				if (regions.size() == 0 ) {
					String errorMessage = 
						"<html>Setup the simulation first by adding regions</html>";
					JOptionPane.showMessageDialog(frame, errorMessage, 
							"Nothing To Save", JOptionPane.WARNING_MESSAGE);
				} else {
				
					message.stop();
					File file = 
						FileChooser.setFileExtension(
								FileChooser.saveFile(savePath), "xml");
					if (file != null) {
						DocType dtd = 
							new DocType("scenario", "./scenarios/scenario.dtd");
						XMLOutputter xmlOutput = 
							new XMLOutputter(Format.getPrettyFormat());
						
						Element scenario = new Element("scenario");
						Element settings = new Element("settings");
						
						// The save time is stored as an XML comment, e.g. "Last Updated:
						// 2005/06/03 16:45". Calendar months are zero based, hence the + 1.
						Calendar currentDate = Calendar.getInstance();
						String dateTimeStamp = "Last Updated: ";
						dateTimeStamp += 
							toTwoDigitString(currentDate.get(Calendar.YEAR));
						dateTimeStamp += "/";
						dateTimeStamp += 
							toTwoDigitString(currentDate.get(Calendar.MONTH) + 1);
						dateTimeStamp += "/";
						dateTimeStamp += 
							toTwoDigitString(currentDate.get(Calendar.DATE));
						dateTimeStamp += " ";
						dateTimeStamp += 
							toTwoDigitString(currentDate.get(Calendar.HOUR_OF_DAY));
						dateTimeStamp += ":";
						dateTimeStamp += 
							toTwoDigitString(currentDate.get(Calendar.MINUTE));
						Comment dateTime = new Comment(dateTimeStamp);
						scenario.addContent(dateTime);
						Element description = new Element("description");
						description.setText(scenarioDescriptionField.getText());
						scenario.addContent(description);
						
						
						// The four settings blocks are written in the order restoreSettings clears
						// and restores them.
						settings.addContent(HousingSpace.getSettingsElement());
						settings.addContent(Region.getSettingsElement());
						settings.addContent(Home.getSettingsElement());
						settings.addContent(Household.getSettingsElement());
						
						scenario.addContent(settings);
						Element housingSpaceElement;
						// While unchanged is true, the housing space is written back exactly as
						// parsed, including content this menu does not edit. Once any Region is
						// added, removed or applied, the element is regenerated from the regions
						// list and HousingSpace.width and height.
						if (unchanged) {
							housingSpaceElement = housingSpace;
							// A JDOM Element can have only one parent. Detaching the parsed
							// housing_space element from the document it was read from lets it be
							// added to the new scenario. After this save it belongs to the new
							// document, and the next save detaches it from there.
							housingSpaceElement.detach();
						} else {
							Main main = 
								new Main(HousingSpace.width, 
										HousingSpace.height, regions);
							housingSpaceElement =	main.getHousingSpace().getElement();
						}
						scenario.addContent(housingSpaceElement); 

						Document xmlDocument = new Document(scenario, dtd);

						try {
							// FileOutputStream truncates an existing file, so saving to an
							// existing name replaces it without asking.
							FileOutputStream fileStream = new FileOutputStream(file);		
							BufferedOutputStream bufferStream = 
								new BufferedOutputStream(fileStream);
							OutputStreamWriter outputWriter =
								new OutputStreamWriter(bufferStream, "UTF-8");
							xmlOutput.output(xmlDocument, outputWriter);
							// Flushing before close pushes the buffered UTF-8 text through to the
							// file.
							outputWriter.flush();
							outputWriter.close();
						} catch (IOException exception) {
							String exceptionMessage = 
								"<html>When writing to the file '" + 
								file.getName() + 
								"' the following error occured:<br><br>" +
							"<i>" + exception.getMessage() + "</i>" +
							"<br><br>" + 
							"Select a Different file?" +
							"<ul>" +
							"<li>Click 'Ok' to select a different file.</li>" +
							"<li>Click 'Cancel' to return to the application.</li>" +
							"</ul>" + 
							"</html>";
							int option = 
								JOptionPane.showConfirmDialog(frame, 
										exceptionMessage, "Nothing To Save", 
										JOptionPane.OK_CANCEL_OPTION, 
										JOptionPane.WARNING_MESSAGE);		
							// OK reopens Save As. Each further failure asks again, until a write
							// succeeds or the user cancels.
							if (option == JOptionPane.OK_OPTION) {
								saveAsFileMenuItem.doClick();
							}
						}
					}
				}
			}
		};
		return action;
	}
	/**
	 * Action that the is performed when the saveFileMenuItem button is clicked.
	 * 
	 * <p>
	 * When this method is run the current configuration of the 
	 * simulation is saved as a scenario XML file in the {@link #savePath} 
	 * directory, under the name shown in the 
	 * {@link #scenarioFileNameField}.
	 * <p>
	 * If no regions exist, the user is told that there is nothing to save.
	 * <p>
	 * If writing fails, the user may choose a different file.
	 * 
	 * @return the ActionListener
	 */
	private ActionListener saveFile() {
		ActionListener action = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (regions.size() == 0 ) {
					String errorMessage = 
						"<html>Setup the simulation first by adding regions</html>";
					JOptionPane.showMessageDialog(frame, errorMessage, 
							"Nothing To Save", JOptionPane.WARNING_MESSAGE);
				} else {
					// There is no chooser here: the file is savePath plus the name in the field,
					// and it is written in place.
					File file = 
						new File(savePath + 
								FileChooser.setFileExtension(
									scenarioFileNameField.getText(),".xml"));
					DocType dtd = 
						new DocType("scenario", "./scenarios/scenario.dtd");
					XMLOutputter xmlOutput = 
						new XMLOutputter(Format.getPrettyFormat());
					
					Element scenario = new Element("scenario");
					
					Element settings = new Element("settings");
					
					Calendar currentDate = Calendar.getInstance();
					String dateTimeStamp = "Last Updated: ";
					dateTimeStamp += 
						toTwoDigitString(currentDate.get(Calendar.YEAR));
					dateTimeStamp += "/";
					dateTimeStamp += 
						toTwoDigitString(currentDate.get(Calendar.MONTH) + 1);
					dateTimeStamp += "/";
					dateTimeStamp += 
						toTwoDigitString(currentDate.get(Calendar.DATE));
					dateTimeStamp += " ";
					dateTimeStamp += 
						toTwoDigitString(currentDate.get(Calendar.HOUR_OF_DAY));
					dateTimeStamp += ":";
					dateTimeStamp += 
						toTwoDigitString(currentDate.get(Calendar.MINUTE));
					Comment dateTime = new Comment(dateTimeStamp);
					scenario.addContent(dateTime);
					Element description = new Element("description");
					description.setText(scenarioDescriptionField.getText());
					scenario.addContent(description);
					
					
					settings.addContent(HousingSpace.getSettingsElement());
					settings.addContent(Region.getSettingsElement());
					settings.addContent(Home.getSettingsElement());
					settings.addContent(Household.getSettingsElement());
					
					scenario.addContent(settings);
					Element housingSpaceElement;
					// The same rule as in saveAsFile applies: the parsed element is reused while
					// unchanged, and regenerated from the regions list otherwise.
					if (unchanged) {
						housingSpaceElement = housingSpace;
						housingSpaceElement.detach();
					} else {
						Main main = 
							new Main(HousingSpace.width, 
									HousingSpace.height, regions);
						housingSpaceElement =	main.getHousingSpace().getElement();
					}
					scenario.addContent(housingSpaceElement); 
	
					Document xmlDocument = new Document(scenario, dtd);
					
					try {
						FileOutputStream fileStream = new FileOutputStream(file);		
						BufferedOutputStream bufferStream = 
							new BufferedOutputStream(fileStream);
						OutputStreamWriter outputWriter =
							new OutputStreamWriter(bufferStream, "UTF-8");
						xmlOutput.output(xmlDocument, outputWriter);
						outputWriter.flush();
						outputWriter.close();
					} catch (IOException exception) {
						String exceptionMessage = 
							"<html>When writing to the file '" + 
							file.getName() + 
							"' the following error occured:<br><br>" +
						"<i>" + exception.getMessage() + "</i>" +
						"<br><br>" + 
						"Select a Different file?" +
						"<ul>" +
						"<li>Click 'Ok' to select a different file.</li>" +
						"<li>Click 'Cancel' to return to the application.</li>" +
						"</ul>" + 
						"</html>";
						int option = 
							JOptionPane.showConfirmDialog(frame, 
									exceptionMessage, "Nothing To Save", 
									JOptionPane.OK_CANCEL_OPTION, 
									JOptionPane.WARNING_MESSAGE);		
						if (option == JOptionPane.OK_OPTION) {
							saveAsFileMenuItem.doClick();
						}
					}
				}
			}
		};
		return action;
	}

	/**
	 * Action the to be performed when the user clicks the 
	 * {@link #distributeLayout} component.  The Home distributed layout flag
	 * is set to true when the menu item is selected, and to false when it is
	 * unselected.  
	 * 
	 * @return The action the to be performed when the user clicks the 
	 * distributeLayout menu item
	 * 
	 */
	private ActionListener setDistributedLayout() {
		ActionListener action = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Home.distributedLayout is a static flag, so the choice holds for every Home
				// drawn after this.
				if (distributeLayout.isSelected()) {
					Home.distributedLayout = true;
				} else {
					Home.distributedLayout = false;
				}
			}
		};
		return action;
	}
	/**
	 * Action the to be performed when the user clicks the 
	 * {@link #colorHouseholds} component.  The Household draw with color flag
	 * and the {@link #customizeHouseholdColors} menu item are enabled when the
	 * menu item is selected, and disabled when it is unselected.  
	 * 
	 * @return The action the to be performed when the user clicks the 
	 * colorHouseholds menu item
	 * 
	 */
	private ActionListener setDrawWithColor() {
		ActionListener action = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// customizeHouseholdColors is enabled only while color drawing is on.
				if (colorHouseholds.isSelected()) {
					Household.drawWithColor = true;
					customizeHouseholdColors.setEnabled(true);
				} else {
					Household.drawWithColor = false;
					customizeHouseholdColors.setEnabled(false);
				}
			}
		};
		return action;
	}

	/**
	 * Action that the is performed when the default button is clicked.
	 * <p>
	 * This methods sets the Region of the selected LabeledNode to its 
	 * default values and updates the node.
	 * 
	 * @return The action the to be performed when the user clicks the 
	 * default button
	 * 
	 */
	private ActionListener setToDefaultValues() {
		ActionListener action = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				TreePath childPath = regionTree.getSelectionPath();
				if (childPath != null) {
				LabeledNode childNode =
					(LabeledNode) childPath.getLastPathComponent();
					if (childNode.getUserObject() instanceof Region) {

						Region region = (Region) childNode.getUserObject();
						
						// updateNode then redraws the node's labels from the Region's default
						// values.
						region.setToDefaultValues(childNode);
						unchanged = false;
						updateNode(childNode);
					}
				}
			}
		};
		return action;
	}
	/** Action that the is performed when the about button is clicked.
	 * 
	 * @return The action the to be performed when the user clicks the 
	 * about button
	 * 
	 */
	private ActionListener showAboutMessage() {
		ActionListener action = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// getResource with an absolute path resolves from the classpath root, so the
				// anonymous class finds the same images as MainMenu.
				URL uniU = getClass().getResource(IMAGE_PATH + "uni_u.png");
				URL uniB = getClass().getResource(IMAGE_PATH + "uni_b.png");
				String message = 
					"<html><body><table align=\"center\" width=\"640px\" cellspacing=\"10\">" +
					"<tr><td valign=\"top\"><img src=\"" + uniU + "\"></td>" + 
					"<td>This application was written by Alex Sample as his final " + 
					"project for the Masters of Computer Science course at the University " + 
					"of Birmingham, 2005/06 academic year. It builds on the developments "+
					"made by the AIMSS group at the University of Birmingham's School of "+
					"Computer Science. The group's goal is to develop a dynamic data driven "+
					"application system (DDDAS) which allows policy makers to predict how "+
					"people will move to/from their homes given proposed policy changes. "+
					"This application is the agent-based simulation portion of this AIMS "+
					"system, which can be used by a human user or adapted for use by a "+
					"DDDAS agent to make predictions about real human behaviour in a "+
					"housing market.</td>" + 
					"<td valign=\"top\"><img src=\"" + uniB + "\"></td>" +
					"</tr>"+
					"</table>" +
					"</body>" + 
					"</html>";
				JOptionPane.showMessageDialog(frame, 
						message,
						"About", JOptionPane.PLAIN_MESSAGE);
			}
		};
		return action;
	}
	/**
	 * The updateNode method of the MainMenu updates the <i>attribute</i> nodes
	 * and <i>root</i> node of its current Region with the current values of
	 * the {@link Region} it is associated with, then reloads the tree and
	 * selects the node.
	 * 
	 * @param childNode <code>LabeledNode</code> associated with 
	 * the selected Region.
	 */
	protected void updateNode(LabeledNode childNode) {
		// The cast requires a Region node. Both callers check instanceof Region first.
		Region region = (Region) childNode.getUserObject();

		// The Region node label is taken from the name input field, not from region.getName(), so
		// it shows whatever the field holds when this runs.
		childNode.setNodeLabel(Region.getNameFieldValue());
		
		// depthFirstEnumeration walks the tree in postorder. For a Region node whose children are
		// all leaves, it yields those children in insertion order and then the Region node itself
		// last. The reads below rely on the insertion order used by initializeTree and addRegion:
		// density of homes, available homes, then one node per entry of Region.attributes in that
		// map's iteration order.
		Enumeration<LabeledNode> i = childNode.depthFirstEnumeration();
		
		LabeledNode attributeNode = i.nextElement();
		attributeNode.setNodeLabel(Region.getDensityOfHomesLabel().
				getText() + ": " + region.getDensityOfHomes());
		attributeNode.setUserObject(region.getDensityOfHomes());
		attributeNode = i.nextElement();
		attributeNode.setNodeLabel(Region.getAvailableHomesLabel().
				getText() + ": " + region.getAvailableHomes());
		attributeNode.setUserObject(region.getAvailableHomes());
		Iterator<EntityAttribute> j = 
			Region.attributes.values().iterator();
		while (j.hasNext()) {
			EntityAttribute attribute = j.next();
			// One nextElement() is taken per attribute. The Region node must hold exactly two
			// children plus one per entry of Region.attributes, or labels are written onto the
			// wrong nodes.
			attributeNode = i.nextElement();
			attributeNode.setNodeLabel(attribute.getInputValueLabel().
					getText() + ": " + region.getIntValue(
							attribute.getName()));
			attributeNode.setUserObject(
					region.getIntValue(attribute.getName()));
			regionTree.scrollPathToVisible(
					new TreePath(attributeNode.getPath()));
		}
		//Update tree and move to corresponding position.
		regionTreeModel.reload();
		regionTree.scrollPathToVisible(
				new TreePath(attributeNode.getPath()));
		regionTree.setSelectionPath(new TreePath(childNode.getPath()));
	}	
	
	/** The main method for creating and showing the {@link MainMenu}.
	 * <p>
	 * Configures all subcomponent objects, providing what the user
	 * sees on the screen. Methods that are performed by the {@link JButton}
	 * instances of the MainMenu are connected to their respective objects
	 * through the use of {@link ActionListener} objects.
	 */
	public static void createAndShowGUI() {
		MainMenu mm = new MainMenu();
		
		mm.message.setStatusMessage("Restoring Settings...");
		mm.message.setPercentComplete(30);
		
		// When the settings cannot be restored and the user gives up, nothing is laid out and no
		// window is shown.
		if (mm.restoreSettings()) {
			
			mm.message.setStatusMessage("Laying Out Components...");
			mm.message.setPercentComplete(50);
			
			
			//===========================================================
			//  Configure all objects of the MainMenu object...
			//
			mm.fileMenu.setMnemonic(KeyEvent.VK_F);
			mm.openFileMenuItem.setToolTipText(
			"<html>" +
			"<head></head>" +
			"<body>" +
			"<p>" +
			"Open a simulation from a previously created XML file" +
			"</p>" +
			"</body>" +
			"</html>");
			mm.openFileMenuItem.addActionListener(mm.openFile());
			mm.fileMenu.add(mm.openFileMenuItem);
			// substring(2) strips the leading "./", so "./scenarios/" becomes "scenarios/". The
			// tooltip shows it as an absolute path under the working directory.
			File saveDirectory = new File(scenarioPath.substring(2));
			mm.saveFileMenuItem.setToolTipText(
			"<html>" + 
			"<p>" +
			"Click to save the existing configuration to the <br>" +
			"file name shown. All files are located in:<br>" +
			saveDirectory.getAbsolutePath() +
			"</p>" +
			"</html>"
			);	
			mm.saveFileMenuItem.addActionListener(mm.saveFile());
			mm.saveFileMenuItem.setMnemonic(KeyEvent.VK_S);
			mm.fileMenu.add(mm.saveFileMenuItem);
			mm.saveAsFileMenuItem.setToolTipText(
			"<html>" +
			"<head></head>" +
			"<body>" +
			"<p>" +
			"Click to save the existing settings different XML file. file" +
			"</p>" +
			"</body>" +
			"</html>"
			);	
			mm.saveAsFileMenuItem.addActionListener(mm.saveAsFile());
			// Both save items are built with VK_S. Save As is moved to VK_A here so the two
			// mnemonics differ.
			mm.saveAsFileMenuItem.setMnemonic(KeyEvent.VK_A);
			mm.fileMenu.add(mm.saveAsFileMenuItem);
			mm.fileMenu.addSeparator();
			mm.exitProgram.setToolTipText(
			"<html>" + 
			"<head></head>" +
			"<body>" +
			"<p>" + 
			"Click to exit" +
			"</p>" + 
			"</body>" +
			"</html>");	
			mm.exitProgram.addActionListener(mm.exitProgram());
			mm.fileMenu.add(mm.exitProgram);
			mm.menuBar.add(mm.fileMenu);
			mm.visualSettings.setMnemonic(KeyEvent.VK_V);
			mm.visualSettings.setToolTipText(
			"Menu for updating the visual settings of the simulation");
			mm.distributeLayout.setToolTipText(
			"<html>" +
			"Select this option to have the homes drawn in a distributed layout." +
			"<br>"+
			"Otherwise, they will be drawn in a compact grid layout." +
			"</html>");
			mm.distributeLayout.setMnemonic(KeyEvent.VK_D);
			mm.distributeLayout.setSelected(Home.distributedLayout);
			mm.distributeLayout.addActionListener(mm.setDistributedLayout());
			mm.visualSettings.add(mm.distributeLayout);
			mm.colorHouseholds.setToolTipText(
			"<html>" +
			"Select this option to have the household's drawn with color. " +
			"<br>"+
			"Otherwise they will be drawn as gray squares." +
			"</html>");
			mm.colorHouseholds.setMnemonic(KeyEvent.VK_C);
			mm.colorHouseholds.setSelected(Household.drawWithColor);
			mm.colorHouseholds.addActionListener(mm.setDrawWithColor());
			mm.visualSettings.add(mm.colorHouseholds);
			mm.customizeHouseholdColors.addActionListener(
					mm.customizeHouseholdColors());
			mm.visualSettings.add(mm.customizeHouseholdColors);
			mm.menuBar.add(mm.visualSettings);
			mm.helpMenu.setMnemonic(KeyEvent.VK_H);
			mm.helpContents.setToolTipText("Click to view the help menu");
			mm.helpContents.addActionListener(mm.openHelpMenu());
			mm.helpMenu.add(mm.helpContents);
			mm.about.setToolTipText("Click to read about this program");
			mm.about.addActionListener(mm.showAboutMessage());
			mm.helpMenu.add(mm.about);
			mm.menuBar.add(mm.helpMenu);			
			mm.mainPanel.add(mm.menuBar, BorderLayout.PAGE_START);
			
			mm.message.setStatusMessage("Configuring Main Panel...");
			mm.message.setPercentComplete(60);
			
			mm.mainLayoutPanel.setBorder(
					BorderFactory.createEmptyBorder(10, 0, 10, 0));
			mm.mainLayoutPanel.setLayout(
					new BoxLayout(mm.mainLayoutPanel, BoxLayout.Y_AXIS));
			try {
				// A page that cannot be loaded leaves the instructions pane out of the layout and
				// shows a warning instead; the menu still opens.
				mm.instructions.setPage(mm.getClass().
						getResource(HTML_PATH + "instructions.html"));
				mm.instructions.setEditable(false);
				mm.mainLayoutPanel.add(mm.instructions);
				} catch (IOException e) {
				JOptionPane.showMessageDialog(mm.frame, 
				"File not Found at: " + "\n" + HTML_PATH + "instructions.html",
				"File Not Found", 
				JOptionPane.WARNING_MESSAGE);
				}
			mm.paramPanel.setLayout(new BoxLayout(mm.paramPanel, BoxLayout.X_AXIS));
			
			mm.regionsPanel.setLayout(new BorderLayout());
			
			mm.message.setStatusMessage("Adding HousingSpace Tree...");
			mm.message.setPercentComplete(70);
			
			mm.regionTree.setEditable(true); 
			mm.regionTree.getSelectionModel().setSelectionMode
				 (TreeSelectionModel.SINGLE_TREE_SELECTION);
			mm.regionTree.addTreeSelectionListener(mm.getTreeSelectionListener());
		
			mm.treeScrollPanel.setBorder(
					BorderFactory.createEmptyBorder(10, 0, 5, 0));
			mm.treePanel.add(mm.treeScrollPanel);
			// The 270-pixel rigid area gives the tree column a minimum width. The input column and
			// the scenario panel get the same width.
			mm.treePanel.add(Box.createRigidArea(SUBPANEL_WIDTH));
			mm.regionsPanel.add(mm.treePanel, BorderLayout.CENTER);
			
			mm.regionsButtonPanel.setLayout(
					new BoxLayout(mm.regionsButtonPanel, BoxLayout.X_AXIS));
			mm.regionsButtonPanel.add(Box.createHorizontalGlue());
			
			mm.addRegion.setEnabled(false);
			mm.addRegion.addActionListener(mm.addRegion());
			mm.regionsButtonPanel.add(mm.addRegion);
			mm.regionsButtonPanel.add(Box.createRigidArea(H_PAD10));
			mm.removeRegion.setEnabled(false);
			mm.removeRegion.addActionListener(mm.removeRegion());
			mm.regionsButtonPanel.add(mm.removeRegion);
			mm.regionsButtonPanel.add(Box.createHorizontalGlue());
			mm.regionsPanel.add(mm.regionsButtonPanel, BorderLayout.PAGE_START);
			mm.paramPanel.add(mm.regionsPanel);
			
			mm.paramPanel.add(Box.createRigidArea(H_PAD10));
			mm.paramPanel.add(Box.createHorizontalGlue());
			
			mm.message.setStatusMessage("Adding Input Panel...");
			mm.message.setPercentComplete(80);
			
			mm.inputPanel.add(Box.createRigidArea(SUBPANEL_WIDTH));
			
			mm.scenarioInputPanel.setLayout(new BoxLayout(mm.scenarioInputPanel, 
					BoxLayout.Y_AXIS));
			mm.scenarioInputPanel.
			setBorder(BorderFactory.
					createTitledBorder(" Scenario File Name and Description "));
			mm.scenarioInputPanel.add(Box.createRigidArea(SUBPANEL_WIDTH));
			
			mm.scenarioFileNamePanel.add(mm.scenarioFileNameLabel);
			mm.scenarioFileNamePanel.add(Box.createRigidArea(new Dimension(16,0)));

			mm.scenarioFileNamePanel.add(mm.scenarioFileNameField);
			mm.scenarioFileNamePanel.add(Box.createHorizontalGlue());
			mm.scenarioInputPanel.add(mm.scenarioFileNamePanel);
			mm.scenarioInputPanel.add(Box.createRigidArea(V_PAD10));

			mm.scenarioDescriptionLabelPanel.add(mm.scenarioDescriptionLabel);
			mm.scenarioDescriptionLabelPanel.add(Box.createVerticalGlue());
			mm.scenarioDescriptionPanel.add(mm.scenarioDescriptionLabelPanel);
			mm.scenarioDescriptionPanel.add(Box.createRigidArea(H_PAD10));
			
			mm.scenarioDescriptionField.setLineWrap(true);
			mm.scenarioDescriptionField.setWrapStyleWord(true);
			mm.scenarioDescriptionFieldPanel.setVerticalScrollBarPolicy(
					JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			mm.scenarioDescriptionFieldPanel.setPreferredSize(
					new Dimension(250, 250));
			mm.scenarioDescriptionPanel.add(mm.scenarioDescriptionFieldPanel);
			mm.scenarioInputPanel.add(mm.scenarioDescriptionPanel);
			
			mm.inputPanel.add(mm.scenarioInputPanel);
			mm.inputPanel.add(Box.createRigidArea(V_PAD10));
			
			mm.regionInputPanel.setLayout(
					new BoxLayout(mm.regionInputPanel, BoxLayout.Y_AXIS));
			
			mm.regionInputPanel.setBorder(
					BorderFactory.createTitledBorder(" Region Parameters "));
			mm.regionInputPanel.add(Region.getNamePanel());
			mm.regionInputPanel.add(Box.createRigidArea(V_PAD10));
			mm.regionInputPanel.add(Region.getDensityOfHomesPanel());
			mm.regionInputPanel.add(Box.createRigidArea(V_PAD10));
			mm.regionInputPanel.add(Region.getAvailableHomesPanel());
			mm.regionInputPanel.add(Box.createRigidArea(V_PAD10));
			Iterator<Box> i = Region.getAttributeInputPanels().iterator();
			while (i.hasNext()) {
				Box inputPanel = i.next();
				mm.regionInputPanel.add(inputPanel);
				mm.regionInputPanel.add(Box.createRigidArea(V_PAD10));
			}
			mm.regionInputPanel.add(Box.createVerticalGlue());
			
			mm.applyDefaultPanel.setLayout(
					new BoxLayout(mm.applyDefaultPanel, BoxLayout.X_AXIS));			
			mm.applyDefaultPanel.add(Box.createHorizontalGlue());
			
			mm.applyButton.addActionListener(mm.applyChanges());
			mm.applyDefaultPanel.add(mm.applyButton);
			mm.applyDefaultPanel.add(Box.createRigidArea(H_PAD10));
			
			mm.defaultButton.addActionListener(mm.setToDefaultValues());
			mm.applyDefaultPanel.add(mm.defaultButton);
			
			mm.regionInputPanel.add(mm.applyDefaultPanel);

			mm.inputPanel.add(mm.regionInputPanel);
			mm.paramPanel.add(mm.inputPanel);
			mm.mainLayoutPanel.add(mm.paramPanel);
			
			mm.mainLayoutPanel.add(mm.divider);
			
			mm.message.setStatusMessage("Configuring Frame...");
			mm.message.setPercentComplete(90);
			
			mm.mainButtonPanel.setLayout(
					new BoxLayout(mm.mainButtonPanel, BoxLayout.X_AXIS));
			
			mm.mainButtonPanel.add(Box.createHorizontalGlue());
			mm.openFileButton.addActionListener(mm.openFile());
			mm.mainButtonPanel.add(mm.openFileButton);
			mm.mainButtonPanel.add(Box.createRigidArea(H_PAD10));
			// The Save File... button is wired to Save As, so it always asks for a file. The Save
			// menu item instead writes to the name in the field.
			mm.saveFileButton.addActionListener(mm.saveAsFile());
			mm.mainButtonPanel.add(mm.saveFileButton);
			mm.mainButtonPanel.add(Box.createRigidArea(H_PAD10));
			mm.okButton.addActionListener(mm.runSimulation());
			mm.mainButtonPanel.add(mm.okButton);
			mm.mainButtonPanel.add(Box.createRigidArea(H_PAD10));
			mm.cancelButton.addActionListener(mm.exitProgram());
			mm.mainButtonPanel.add(mm.cancelButton);
			mm.mainPanel.add(mm.mainButtonPanel, BorderLayout.PAGE_END);
	
			mm.frame.setIconImage(mm.frame.getToolkit().getImage(
					mm.getClass().getResource(IMAGE_PATH + "house_title_icon.png")));
			
			mm.mainPanel.add(mm.mainLayoutPanel, BorderLayout.CENTER);
			mm.mainPanel.setPreferredSize(new Dimension(625,700));
			mm.frame.add(mm.mainPanel);
			mm.frame.setResizable(true);
			
			mm.message.setStatusMessage("Rendering Display...");
			mm.message.setPercentComplete(95);
			

			// The frame is packed first so its real size is known for centring. For example, a 635
			// by 740 frame on a 1280 by 1024 screen is placed at (323, 142).
			mm.frame.pack();
			Dimension screen=Toolkit.getDefaultToolkit().getScreenSize();
			mm.frame.setLocation((screen.width/2)-(mm.frame.getWidth()/2),
					(screen.height/2)-(mm.frame.getHeight()/2)); 
			mm.frame.pack();
			
			mm.message.setPercentComplete(100);
			// The loop ends as soon as the loading message reports 100, which was set just above.
			// Until then it spins on the calling thread.
			while (mm.message.getPercentComplete() < 100) {
			// Freeze to allow thread to catch up.
			}
			// With DO_NOTHING_ON_CLOSE, the window's close box acts only through the listener
			// below, which clicks Cancel. Closing with unsaved region changes therefore asks to
			// save first, and choosing Cancel keeps the window open.
			mm.frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			mm.frame.addWindowListener(mm.getWindowListener());
			
			// The loading message is stopped before the frame appears.
			mm.message.stop();
	
			mm.frame.setVisible(true);

		}
	}
	
}
