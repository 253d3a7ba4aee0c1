package org.welremex;

import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Asks for the input file, connects to the lettings database and turns Weka's Apriori output
 * into rules in Lisp form.
 */
public class SoftAgentHelper {

	/** The settings file, at the project root, that names the lettings database. */
	static final String DATABASE_SETTINGS = "database.properties";

	/**
	 * @return The path of the ARFF file chosen, or "" when cancelled.
	 */
	public String loadFile() {
		JFileChooser fileChooser = new JFileChooser("./output/");
		fileChooser.setDialogTitle("Open ARFF File");
		fileChooser.setFileFilter(new FileNameExtensionFilter(".arff Data Files", "arff"));
		if (fileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
			return fileChooser.getSelectedFile().getPath();
		}
		return "";
	}

	/**
	 * Connects with the url, user and password of the settings file.
	 */
	public static Connection getConnection() throws SQLException, IOException {
		Properties settings = new Properties();
		FileInputStream in = new FileInputStream(DATABASE_SETTINGS);
		settings.load(in);
		in.close();
		return DriverManager.getConnection(settings.getProperty("url"),
			settings.getProperty("user"), settings.getProperty("password"));
	}

	/**
	 * @return The numbered rules that follow "Best rules found:", or "" when there are none.
	 */
	public static String getRules(String aprioriOutput) {
		int start = aprioriOutput.indexOf("Best rules found:");
		if (start < 0) {
			return "";
		}
		return aprioriOutput.substring(start + "Best rules found:".length()).trim();
	}

	/**
	 * @return Rule i (numbered from 1), or null past the last.
	 */
	public static String getRule(String rules, int i) {
		for (String rule : rules.split("\n")) {
			if (rule.trim().startsWith(i + ". ")) {
				return rule;
			}
		}
		return null;
	}

	/**
	 * Turns the antecedent of " 1. a=x b=y 12 ==> c=z 12    conf:(0.9)" into
	 * "(and (a x) (b y)) ".
	 */
	public static String buildLispAnts(String rule) {
		String items = rule.substring(rule.indexOf(". ") + 2, rule.indexOf("==>"));
		return buildLisp(items) + " ";
	}

	/**
	 * Turns the consequent of " 1. a=x b=y 12 ==> c=z 12    conf:(0.9)" into "(c z)".
	 */
	public static String buildLispCons(String rule) {
		String items = rule.substring(rule.indexOf("==>") + 3);
		if (items.indexOf("conf:") >= 0) {
			items = items.substring(0, items.indexOf("conf:"));
		}
		return buildLisp(items);
	}

	/**
	 * Turns items "a=x b=y 12", the last being their count, into "(and (a x) (b y))"; a single
	 * item stands alone.
	 */
	private static String buildLisp(String items) {
		String[] parts = items.trim().split("\\s+");
		String lisp = "";
		for (int i = 0; i < parts.length - 1; i++) {
			int equals = parts[i].indexOf('=');
			lisp += (i > 0 ? " " : "") + "(" + parts[i].substring(0, equals) + " "
				+ parts[i].substring(equals + 1) + ")";
		}
		return parts.length > 2 ? "(and " + lisp + ")" : lisp;
	}
}
