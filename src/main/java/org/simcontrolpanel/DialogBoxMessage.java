package org.simcontrolpanel;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * A small window that shows a message while work goes on; it does not block.
 */
public class DialogBoxMessage {

	private JFrame frame;

	public void showDialog(String title, String message) {
		frame = new JFrame(title);
		JLabel label = new JLabel(message);
		label.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		frame.add(label);
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	public void hideDialog() {
		frame.dispose();
	}
}
