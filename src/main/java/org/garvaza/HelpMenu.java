/*
 * Builds and shows a help window with a tree of topic titles on the left and an HTML page viewer
 * on the right. The constructor builds a hidden root with one child per topic, and each node holds
 * the classpath URL of its page. createAndShowGUI makes a new HelpMenu and places its tree beside
 * an editor pane that starts on the index page. It then adds a selection listener that loads the
 * chosen node's page and puts its label in the frame title. The listener is added only when the
 * index page loads; if that fails, the window still opens with just the tree.
 */
package org.garvaza;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class HelpMenu {
    
    /**
     * Both fields are read directly by createAndShowGUI, which can reach them because it is in the
     * same class.
     */
    private DefaultTreeModel helpTreeModel;
    private JTree helpTree;
    
    protected HelpMenu() {
        
        // The root also points at the index page, but it is never shown because
        // setRootVisible(false) hides it.
        URL webPage = this.getClass().getResource("/org/garvaza/html/index.html");
        HelpNode rootHelpNode = new HelpNode("Help Contents", webPage);
        helpTreeModel = new DefaultTreeModel(rootHelpNode);
        helpTree = new JTree(helpTreeModel);
        helpTree.setEditable(true);
        // Single selection means each selection event's path ends at exactly one node, which the
        // listener reads.
        helpTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        helpTree.setRootVisible(false);
        
        ImageIcon leafIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("/org/garvaza/images/help_tree_node.png")));
        DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
        // Every topic node is a leaf, so each one gets this icon.
        renderer.setLeafIcon(leafIcon);
        helpTree.setCellRenderer(renderer);
        
        // About shares the index page with the root, so selecting About shows the same page the
        // viewer opens on.
        webPage = this.getClass().getResource("/org/garvaza/html/index.html");
        HelpNode aboutNode = new HelpNode("About This Application", webPage);
        rootHelpNode.add(aboutNode);
        
        webPage = this.getClass().getResource("/org/garvaza/html/how_to.html");
        HelpNode howToNode = new HelpNode("How-to Guide", webPage);
        rootHelpNode.add(howToNode);
        
        // Each topic repeats the same steps: look up the page, wrap it with its label, and append
        // it to the root. Order of adding is the order shown. getResource returns null for a
        // missing page, and the node stores that null as it is.
        webPage = this.getClass().getResource("/org/garvaza/html/%_density.html");
        HelpNode densityNode = new HelpNode("% Density of Homes", webPage);
        rootHelpNode.add(densityNode);
        
        webPage = this.getClass().getResource("/org/garvaza/html/%_available.html");
        HelpNode availableNode = new HelpNode("% Available of Homes", webPage);
        rootHelpNode.add(availableNode);
        
        webPage = this.getClass().getResource("/org/garvaza/html/avg_home_cost.html");
        HelpNode homeCostNode = new HelpNode("Average Home Cost", webPage);
        rootHelpNode.add(homeCostNode);
        
        webPage = this.getClass().getResource("/org/garvaza/html/crime_rate.html");
        HelpNode crimeNode = new HelpNode("Crime Rate", webPage);
        rootHelpNode.add(crimeNode);
        
        webPage = this.getClass().getResource("/org/garvaza/html/avg_home_condition.html");
        HelpNode homeConditionNode = new HelpNode("Average Home Condition", webPage);
        rootHelpNode.add(homeConditionNode);
        
        webPage = this.getClass().getResource("/org/garvaza/html/avg_home_size.html");
        HelpNode homeSizeNode = new HelpNode("Average Home Size", webPage);
        rootHelpNode.add(homeSizeNode);
        
        webPage = this.getClass().getResource("/org/garvaza/html/public_service.html");
        HelpNode serviceNode = new HelpNode("Public Service Level", webPage);
        rootHelpNode.add(serviceNode);
        
        webPage = this.getClass().getResource("/org/garvaza/html/pollution_level.html");
        HelpNode pollutionNode = new HelpNode("Pollution Level", webPage);
        rootHelpNode.add(pollutionNode);
        
        webPage = this.getClass().getResource("/org/garvaza/html/symbols.html");
        HelpNode symbolsNode = new HelpNode("Symbols", webPage);
        rootHelpNode.add(symbolsNode);
        
        // Makes the About node's path visible, expanding its parent if needed, so the topic list
        // is open when the tree first appears.
        helpTree.scrollPathToVisible(new TreePath(aboutNode.getPath()));
    }
    
    /**
     * Tree node whose user object is the label, so its toString, and with it both the tree text
     * and the frame title, shows that label. The URL is the page to load when the node is
     * selected.
     */
    private class HelpNode extends DefaultMutableTreeNode {
        
        private URL nodeURL;
        
        protected HelpNode(String nodeLabel, URL nodeURL) {
            super(nodeLabel);
            this.nodeURL = nodeURL;
        }
        
        protected URL getURL() {
            return nodeURL;
        }
    }
    
    
    protected static void createAndShowGUI() {

        final JFrame frame = new JFrame("Help Menu");
        // The size is set before the centring step below, which reads getWidth and getHeight.
        frame.setSize(900, 500);

        HelpMenu helpMenu = new HelpMenu();
        
        Image icon = frame.getToolkit().getImage(helpMenu.getClass().getResource("/org/garvaza/images/help_menu_icon.png"));
        frame.setIconImage(icon);

        // In a horizontal split, setTopComponent fills the left side and setBottomComponent fills
        // the right.
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

        // Create panel for help tree.
        JPanel helpIndex = new JPanel(new BorderLayout());
        helpIndex.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        helpIndex.setOpaque(true);
        helpIndex.setBackground(Color.WHITE);
        helpIndex.add(helpMenu.helpTree);

        splitPane.setTopComponent(helpIndex);

        try {
            // Show the page contents in an HTML pane
            final JEditorPane htmlPane = new JEditorPane(helpMenu.getClass().getResource("/org/garvaza/html/index.html"));
            htmlPane.setEditable(false);
            htmlPane.setBackground(Color.WHITE);
            JScrollPane scrollPane = new JScrollPane();
            JViewport viewPort = scrollPane.getViewport();
            viewPort.add(htmlPane);
            splitPane.setBottomComponent(scrollPane);


            // Listener for tree selections.
            helpMenu.helpTree.addTreeSelectionListener(new TreeSelectionListener() {

                public void valueChanged(TreeSelectionEvent e) {
                    try {
                        // Show the selected node's page when the selection changes.
                        HelpNode currentNode = (HelpNode)e.getPath().getLastPathComponent();
                        htmlPane.setPage(currentNode.getURL());
                        // Concatenating the node calls its toString, which returns its label.
                        frame.setTitle("Help Menu: " + currentNode);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            });
        } catch (IOException e) {
            System.err.println("File not found at: ");
            // Prints the resolved index URL, which is null if the resource is not on the
            // classpath.
            System.err.println("helpPanel.getClass().getResource(MainMenu.HTML_PATH + \"index.html\") = " + helpMenu.getClass().getResource("/org/garvaza/html/index.html"));
            e.printStackTrace();
        }
        
        // Fix the divider in place
        splitPane.setEnabled(false);
        
        frame.add(splitPane);
        
        // Centre the frame to the screen
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // On a 1920x1080 screen this gives 960-450=510 and 540-250=290, the top-left corner that
        // centres a 900x500 frame.
        frame.setLocation( screen.width/2 - frame.getWidth()/2, screen.height/2 - frame.getHeight()/2);
        
        // Each call builds a new frame and tree rather than reusing one, so closing disposes it.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setVisible(true);
    }
   
}
