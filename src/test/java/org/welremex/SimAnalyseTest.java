package org.welremex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.garvaza.Gui;
import org.junit.After;
import org.junit.Test;

/**
 * The analysis of the ARFF file that a run of the simulation writes.
 */
public class SimAnalyseTest {

	@After
	public void closeWindows() {
		Gui.closeAll();
	}

	@Test
	public void aRunsMovesAreMinedAndTheRulesShownInLispForm() {
		File arff = Gui.runSimulation();
		try {
			Analyses.start(false);
			String results = Analyses.results(arff);
			assertTrue(results.contains("New Apriori options = [-N 100 -T 0 -C 0.85 -D 0.01 -U 1.0 "
				+ "-M 0.02 -S -1.0 -c -1 ]"));
			assertTrue(results.contains("Best rules found:"));
			assertTrue(results.contains("List of simulation rules in Lisp format:\n(and\n (==> "));
			int[] rules = Analyses.countRules(results);
			assertTrue(rules[0] > 0);
			assertEquals(rules[0], rules[1]);
			// The nine columns from index 9, newBeds to newLocPollution, are not mined.
			assertFalse(results.contains("newBeds") || results.contains("Loc"));
		} finally {
			arff.delete();
			new File(arff.getPath().replace(".arff", ".xml")).delete();
		}
	}
}
