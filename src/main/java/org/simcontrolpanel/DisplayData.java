package org.simcontrolpanel;

import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A window that shows the results of an analysis, read-only and scrollable.
 */
public class DisplayData {

	/**
	 * @param results The text to show; null shows an empty window.
	 */
	public DisplayData(StringBuffer results) {
		JFrame frame = new JFrame("Analysis Results");
		JTextArea text = new JTextArea(results == null ? "" : results.toString());
		text.setEditable(false);
		JScrollPane scrollPane = new JScrollPane(text);
		scrollPane.setPreferredSize(new Dimension(800, 600));
		frame.add(scrollPane);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}
}
