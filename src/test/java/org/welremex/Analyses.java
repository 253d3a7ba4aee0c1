package org.welremex;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.JTextArea;

import org.garvaza.Gui;

/**
 * Runs an analysis as its example does, answers its file chooser and reads its results window.
 */
public class Analyses {

	/** Starts the analysis, which asks for its ARFF file first, on a thread of its own. */
	static void start(final boolean raw) {
		new Thread(new Runnable() {
			public void run() {
				if (raw) {
					new SoftAgentRawAnalyse();
				} else {
					new SoftAgentSimAnalyse();
				}
			}
		}).start();
	}

	/** Answers the file chooser with the file and returns the text of the results window. */
	static String results(File arff) {
		Gui.choose("Open ARFF File", arff);
		JFrame window = (JFrame) Gui.window("Analysis Results");
		return Gui.find(window, JTextArea.class, null).getText();
	}

	/** The number of rules in the Weka output, and the number in Lisp form. */
	static int[] countRules(String results) {
		int[] count = new int[2];
		for (String line : results.split("\n")) {
			count[0] += line.matches("\\s*\\d+\\. .* ==> .*") ? 1 : 0;
			count[1] += line.contains("(==> ") ? 1 : 0;
		}
		return count;
	}
}
