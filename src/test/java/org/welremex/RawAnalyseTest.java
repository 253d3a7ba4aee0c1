/*
 * Runs the raw analysis against lettings put into MariaDB, with a three-district house-price ARFF
 * (00A, 00B, 00C) as the file the analysis asks for. Before each test the ARFF is written and
 * table GN1998_05_standardised is emptied. Each test inserts its lettings, starts the analysis
 * through Analyses and answers its chooser with PRICES. It then checks the results text and the
 * localMoves.arff the analysis saves. After each test the windows are closed, both files deleted
 * and the table emptied again.
 */
package org.welremex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;

import org.garvaza.Gui;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import weka.core.Instances;

/**
 * The analysis of the lettings in MariaDB, with the district house prices of an ARFF file.
 */
public class RawAnalyseTest {

	private static final File PRICES = new File("./output/test_house_prices.arff");
	/**
	 * Read back after the analysis and deleted after each test, so a file left from an earlier run
	 * cannot satisfy an assertion.
	 */
	private static final File LOCAL_MOVES = new File("./output/localMoves.arff");

	@Before
	public void writeHousePrices() throws Exception {
		FileWriter writer = new FileWriter(PRICES);
		writer.write("@relation districtHousePrices\n\n@attribute district string\n");
		String[] homes = {"detached", "semi", "terraced", "flat", "all"};
		for (String home : homes) {
			writer.write("@attribute " + home + "Sales numeric\n@attribute " + home
				+ "Price numeric\n");
		}
		writer.write("@attribute growth numeric\n\n@data\n"
			+ "00A,10,200000,20,150000,30,100000,40,80000,100,90000,1\n"
			+ "00B,10,300000,20,250000,30,200000,40,180000,100,190000,1\n"
			+ "00C,10,400000,20,350000,30,300000,40,280000,100,290000,1\n");
		writer.close();
		// Emptied here as well as in cleanUp, so rows left by an interrupted run don't change the
		// counts asserted.
		execute("DELETE FROM GN1998_05_standardised");
	}

	@After
	public void cleanUp() throws Exception {
		Gui.closeAll();
		PRICES.delete();
		LOCAL_MOVES.delete();
		execute("DELETE FROM GN1998_05_standardised");
	}

	@Test
	public void theLocalMovesOfJanuary1999AreMinedAndSaved() throws Exception {
		for (int i = 0; i < 3; i++) {
			insert(1, 0, 0, 150, 3, "58.50", 1, 1, "00A01", "00A01", 11, 1);
		}
		insert(0, 0, 1, 90, 4, "120", 3, 5, "00C01", "00C01", 1, 1);
		// The only row whose prevloc (00B01) and la (00C02) lie in different districts, matching
		// the one inter-region move expected.
		insert(0, 1, 0, 350, 2, "75", 3, 3, "00B01", "00C02", 8, 1);
		insert(0, 0, 0, 90, 1, "50", 2, 4, "00C01", "00C01", 4, 1);
		// Seven rows go in, but this month-2 row is not among the six read; of those six, 1
		// inter-region plus 4 local leaves one January row in neither set.
		insert(0, 0, 0, 90, 1, "50", 2, 1, "00C01", "00C01", 4, 2);
		Analyses.start(true);
		// Expects the window titled Analysing Data to appear; at 111 it must be gone once the
		// results are read.
		Gui.window("Analysing Data");
		String results = Analyses.results(PRICES);
		assertFalse(Gui.titles().contains("Analysing Data"));
		assertTrue(results.contains("Total instances added to inter-region moves = 1\n"
			+ "Total instances added to local moves = 4\n"
			+ "Total instances read from database = 6\n"));
		assertTrue(results.contains("List of rules for local moves in Lisp format:\n(and\n (==> "));
		assertTrue(results.contains("(==> (and (incomeLevel 3) (newBeds 3)) (householdSize 2))"));
		int[] rules = Analyses.countRules(results);
		// Each numbered Weka rule line must have exactly one Lisp line holding "(==> ".
		assertEquals(rules[0], rules[1]);

		Instances saved = new Instances(new FileReader(LOCAL_MOVES));
		assertEquals("localMoves", saved.relationName());
		assertEquals(4, saved.numInstances());
		assertEquals("4-or-more,1,4-or-more,4,house,owner-occupied,overcrowding",
			saved.instance(3).toString());
	}

	@Test
	public void aLettingIsBandedIntoItsNominalValues() throws Exception {
		insert(1, 1, 0, 99, 3, "75.99", 2, 3, "00B07", "00B07", 20, 1);
		Analyses.start(true);
		Analyses.results(PRICES);
		Instances saved = new Instances(new FileReader(LOCAL_MOVES));
		assertEquals("3,1,3,2,bedsit,private-rented,neighbour-harassment",
			saved.instance(0).toString());
	}

	/** Adds a letting of 1999 in the month, offered once. */
	private static void insert(int age2, int age3, int age4, int income, int beds, String rent,
		int propType, int prevTen, String prevLoc, String la, int reason, int month)
		throws Exception {
		// Order matches the column list below; offered is always 1 and YEAR always 99.
		Object[] values = {age2, age3, age4, income, beds, new java.math.BigDecimal(rent),
			propType, 1, prevTen, prevLoc, la, reason, 99, month};
		Connection connection = SoftAgentHelper.getConnection();
		PreparedStatement insert = connection.prepareStatement("INSERT INTO "
			+ "GN1998_05_standardised (age2, age3, age4, income, beds, wklyrent, proptype, "
			+ "offered, prevten, prevloc, la, reason, YEAR, MONTH) "
			+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		for (int i = 0; i < values.length; i++) {
			// JDBC parameters are numbered from 1.
			insert.setObject(i + 1, values[i]);
		}
		insert.executeUpdate();
		connection.close();
	}

	private static void execute(String sql) throws Exception {
		Connection connection = SoftAgentHelper.getConnection();
		connection.createStatement().executeUpdate(sql);
		connection.close();
	}
}
