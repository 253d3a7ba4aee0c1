/*
 * Mines association rules from an ARFF file named by the helper's loadFile, after dropping nine
 * attributes that are not mined. Apriori runs with fixed options, and the default and new options,
 * Apriori's output and its rules rewritten as a Lisp conjunction are collected in a buffer that is
 * then displayed. All work runs in the constructor.
 */
package org.welremex;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.simcontrolpanel.DisplayData;

import weka.associations.Apriori;
import weka.core.Instances;

public class SoftAgentSimAnalyse {
	public SoftAgentSimAnalyse() {
		StringBuffer simResults = null;
		String arff_file = new SoftAgentHelper().loadFile();
		// An empty path returns before anything is displayed.
		if (arff_file.length() < 1) {
			return;
		} 
		try {
			System.out.println("The Selected Arff File is: " + arff_file);
			BufferedReader reader = new BufferedReader(new FileReader(arff_file));
			Instances simData = new Instances(reader);
			reader.close();

			/* 
			 * Delete the nine attributes from index 9 onwards, which are not mined
			 */
			simData.deleteAttributeAt(9);
			// Each deletion shifts later attributes down one place, so deleting at 9 nine times
			// removes the original attributes 9 to 17; the file needs at least 18 attributes.
			simData.deleteAttributeAt(9);
			simData.deleteAttributeAt(9);
			simData.deleteAttributeAt(9);
			simData.deleteAttributeAt(9);
			simData.deleteAttributeAt(9);
			simData.deleteAttributeAt(9);
			simData.deleteAttributeAt(9);
			simData.deleteAttributeAt(9);

			simResults = new StringBuffer(); 
			Apriori simAssoc = new Apriori();
			String[] assocNewOptions = {"-N", "100", "-T", "0", "-C", "0.85", "-D", "0.01", "-U", "1.0", "-M", "0.02", "-S", "-1.0", "-c", "-1"};
			String[] assocOldOptions = simAssoc.getOptions();
			simResults.append("Default Apriori options = [");
			for (int i = 0; i < assocOldOptions.length; i++) {
				// Every option string is appended, even empty ones; only a non-empty one is
				// followed by a space.
				simResults.append(assocOldOptions[i]);
				if (assocOldOptions[i].length() > 0)
				simResults.append(" ");
			}
			simResults.append("]\n");
			simResults.append("New Apriori options = [");
			for (int i = 0; i < assocNewOptions.length; i++) {
				simResults.append(assocNewOptions[i]);
				if (assocNewOptions[i].length() > 0)
					simResults.append(" ");
			}
			simResults.append("]\n");
			try {
				// Setting options and mining share one try, so a failure in either omits the
				// Apriori output and the rules, leaving only the option lists in the report.
				simAssoc.setOptions(assocNewOptions);
				simAssoc.buildAssociations(simData);
				String simAprioriOutput = simAssoc.toString();
				simResults.append(simAprioriOutput);
				String rules = SoftAgentHelper.getRules(simAprioriOutput);
				int i = 1;
				String lispString = "(and\n ";
				String rule = SoftAgentHelper.getRule(rules, i);
				String antString = null;
				String conString = null;
				// Rules are fetched by index from 1 until getRule returns null, each becoming
				// "(==> antecedents consequents)" inside "(and".
				while (rule != null) {
					lispString += "(==> ";
					antString = SoftAgentHelper.buildLispAnts(rule);
					conString = SoftAgentHelper.buildLispCons(rule);
					lispString += antString + conString + ")\n";
					i++;
					rule = SoftAgentHelper.getRule(rules, i);
				}
				simResults.append("List of simulation rules in Lisp format:\n" + lispString + ")");
			} catch (Exception e) {
				System.err.println(e.getMessage());
			}
		} catch (IOException ioe) {
			System.err.println(ioe.getMessage());
		}
			// simResults is still null here when reading the file failed.
			new DisplayData(simResults);
	}
}
