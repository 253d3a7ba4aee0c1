/*
 * Reads an ARFF file named by the helper's loadFile, bins it with the driver's discretisation
 * filter, and maps each first-column code to a 1-based price band taken from the binned intervals.
 * It then reads one month of move records from a database and turns each row's codes into nominal
 * labels. Complete rows go to a local-moves set when the previous and new locations match, or else
 * to an inter-region set that also carries both locations' price bands. Apriori mines the
 * local-moves set, and its rules are rewritten as a Lisp conjunction and saved as ARFF. Record
 * counts, options and rules are appended to the driver's result buffer, which is displayed once
 * the wait dialog closes.
 */
package org.welremex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;

import org.simcontrolpanel.DialogBoxMessage;
import org.simcontrolpanel.DisplayData;

import weka.associations.Apriori;
import weka.core.Attribute;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.converters.ArffSaver;
import weka.filters.Filter;

public class SoftAgentRawAnalyse {
	/**
	 * Supplies the filter, the shared attributes and the householdSize and incomeLevel fields,
	 * which each database row overwrites before they are used.
	 */
	SoftAgentDriver sadriver = new SoftAgentDriver();
	/**
	 * Runs during construction, before the constructor body, so every report line below is
	 * appended after whatever SoftAgentInit returned.
	 */
	StringBuffer simResults = sadriver.SoftAgentInit();
	
	public SoftAgentRawAnalyse() {
		DialogBoxMessage dbm = new DialogBoxMessage();
		dbm.showDialog("Analysing Data", "Please wait... Mining data. This will take some time...");
		String arff_file = new SoftAgentHelper().loadFile();
		// An empty path means no file, so the dialog is closed and nothing is displayed.
		if (arff_file.length() < 1) {
			dbm.hideDialog();
			return;
		} 
		Hashtable<String, String> housePriceTable = new Hashtable<String, String>(); 
		try {
			BufferedReader reader = new BufferedReader(new FileReader(arff_file));
			Instances housePrices = new Instances(reader);
			reader.close();
			// using the binning discretisation filter
			try {
				// The filter must be given the input format before useFilter can apply it.
				sadriver.d.setInputFormat(housePrices);
				Instances binnedPrices = Filter.useFilter(housePrices, sadriver.d);
				// Attribute 10 supplies the house price intervals
				Attribute att = binnedPrices.attribute(10);
				// Values come in the attribute's own order, so a value's position in
				// housePriceValues is its band number minus one.
				Enumeration nominalValues = att.enumerateValues();
				FastVector housePriceValues = new FastVector(sadriver.numPriceIntervals);
				while (nominalValues.hasMoreElements()) {
					String value = (String) nominalValues.nextElement();
					housePriceValues.addElement(value);
				}
				FastVector housePriceIndices = new FastVector(sadriver.numPriceIntervals);
				// Band labels are "1" to n: three intervals give the nominal values "1", "2" and
				// "3", shared by both price attributes.
				for (int i = 0; i < housePriceValues.size(); i++) {
					housePriceIndices.addElement(Integer.toString(i + 1));
				}
				// Create attributes to be used with the inter-region moves dataset
				Attribute prevLocHousePrices = new Attribute("prevLocHousePrices", housePriceIndices);
				Attribute newLocHousePrices = new Attribute("newLocHousePrices", housePriceIndices);
				
				FastVector attributes = new FastVector(sadriver.numAttributes);
				attributes.addElement(sadriver.hSize);
				attributes.addElement(sadriver.iLevel);
				attributes.addElement(sadriver.newBeds);
				attributes.addElement(sadriver.newRent);
				attributes.addElement(sadriver.newPropType);
				attributes.addElement(sadriver.prevTen);
				attributes.addElement(prevLocHousePrices);
				attributes.addElement(newLocHousePrices);
				attributes.addElement(sadriver.moveReason);
				// The order of addElement fixes each attribute's index; 10000 is only the initial
				// capacity.
				Instances data = new Instances("Moves", attributes, 10000);
				
				// Create attributes to be used with the localMoves dataset. Instances numbers the
				// attributes it is given, so the reason, which stands at another index here, is a
				// copy of the inter-region one.
				Attribute localMoveReason = (Attribute) sadriver.moveReason.copy();
				FastVector localAtts = new FastVector(sadriver.numAttributes);
				localAtts.addElement(sadriver.hSize);
				localAtts.addElement(sadriver.iLevel);
				localAtts.addElement(sadriver.newBeds);
				localAtts.addElement(sadriver.newRent);
				localAtts.addElement(sadriver.newPropType);
				localAtts.addElement(sadriver.prevTen);
				localAtts.addElement(localMoveReason);
				Instances localMoves = new Instances("localMoves", localAtts, 10000);
				
				// The second-to-last binned attribute gives each row's interval, which is turned
				// into a band by its position in the attribute-10 value list, e.g. the second
				// value maps to "2".
				int allAvePriceIndex = binnedPrices.numAttributes() - 2;
				for (int i = 0; i < binnedPrices.numInstances(); i++) {
					Instance fileInst = binnedPrices.instance(i);
					// Attaching the dataset lets stringValue resolve nominal indices to their
					// labels.
					fileInst.setDataset(binnedPrices);
					String districtCode = fileInst.stringValue(0);
					String allPriceInterval = fileInst.stringValue(allAvePriceIndex);
					// A code that appears again replaces the band stored earlier.
					housePriceTable.put(districtCode,
						Integer.toString(housePriceValues.indexOf(allPriceInterval) + 1));
				}
									
				// Create instances from the database
				try {
					Connection conn = SoftAgentHelper.getConnection();
					Statement stat = conn.createStatement();
					// Only rows for year 99, month 1 are read, and the getString indexes below
					// follow this column order: 1 age2 through to 12 reason.
					String query = "SELECT age2,age3,age4,income,beds,wklyrent,proptype,offered,prevten,prevloc,la,reason FROM GN1998_05_standardised WHERE (YEAR=99) AND (MONTH=1)";
					ResultSet rs = stat.executeQuery(query);
					int count1 = 0, count2 = 0;
					int countLocal = 0;
					while (rs.next()) {
						// If age4 > 0, household size = 4+, else check if age3 > 0, household size = 3, else check if age2 > 0, household size = 2, else household size = 1
						int age4 = Integer.parseInt(rs.getString(3));
						if (age4 > 0)
							sadriver.householdSize = "4-or-more";
						else {
							int age3 = Integer.parseInt(rs.getString(2));
							if (age3 > 0)
								sadriver.householdSize = "3";
							else {
								int age2 = Integer.parseInt(rs.getString(1));
								if (age2 > 0)
									sadriver.householdSize = "2";
								else
									sadriver.householdSize = "1";
							}
						}
						
						int income = Integer.parseInt(rs.getString(4));
						// Income becomes one of eight bands whose ranges cover every int, so
						// incomeLevel is always set; e.g. 250 gives "4" and any negative value
						// gives "1".
						if (income < 100)
							sadriver.incomeLevel = "1";
						else if ((income >= 100) && (income < 150))
							sadriver.incomeLevel = "2";
						else if ((income >= 150) && (income < 200))
							sadriver.incomeLevel = "3";
						else if ((income >= 200) && (income < 300))
							sadriver.incomeLevel = "4";
						else if ((income >= 300) && (income < 400))
							sadriver.incomeLevel = "5";
						else if ((income >= 400) && (income < 500))
							sadriver.incomeLevel = "6";
						else if ((income >= 500) && (income < 600))
							sadriver.incomeLevel = "7";
						else if ((income >= 600))
							sadriver.incomeLevel = "8";
						
						// If beds >= 4, labelled as 4-or-more; else the actual value
						String numBeds;
						int beds = Integer.parseInt(rs.getString(5));
						if (beds >= 4)
							numBeds = "4-or-more";
						else  if (beds == 3)
							numBeds = "3";
						else  if (beds == 2)
							numBeds = "2";
						else
							numBeds = "1";
						
						// Band the weekly rent, using higher thresholds for properties with more than 2 bedrooms
						String weeklyRent = null;
						// Rent is truncated to an int, so 69.9 counts as 69; with more than two
						// beds the higher thresholds can apply, e.g. rent 75 gives "2" for three
						// beds but "3" for two.
						int rentValue = (int) Double.parseDouble(rs.getString(6));
						if ((rentValue < 55) || ((beds > 2) && (rentValue < 60)))
							weeklyRent = "1";
						else if (((rentValue >= 55) && (rentValue < 70)) || 
								 ((beds > 2) && (rentValue >= 60) && (rentValue < 80)))
							weeklyRent = "2";
						else if (((rentValue >= 70) && (rentValue < 90)) || 
								 ((beds > 2) && (rentValue >= 80) && (rentValue < 100)))
							weeklyRent = "3";
						else if ((rentValue >= 90) || ((beds > 2) && (rentValue >= 100)))
							weeklyRent = "4";

						// Codes other than 1 to 3 leave the value null, and the row is then
						// skipped at the completeness test.
						String propTypeCode = rs.getString(7);
						String propTypeValue = null;
						if (propTypeCode.equals("1"))
							propTypeValue = "flat";
						else if (propTypeCode.equals("2"))
							propTypeValue = "bedsit";
						else if (propTypeCode.equals("3"))
							propTypeValue = "house";
						
						// Column 8 is read but its value is not used.
						rs.getString(8);
						
						String prevTenCode = rs.getString(9);
						String prevTenValue = null;
						// Codes 1 and 2 both become social-rented; any other code leaves the value
						// null.
						if (prevTenCode.equals("1") || prevTenCode.equals("2"))
							prevTenValue = "social-rented";
						else if (prevTenCode.equals("3"))
							prevTenValue = "private-rented";
						else if (prevTenCode.equals("5"))
							prevTenValue = "owner-occupied";
						
						String prevPriceLevel = null;
						String prevLocNumber = rs.getString(10);
						// The first three characters form the district key; a shorter string
						// throws, and the catch below stops the analysis. A key not in the table
						// leaves the band null.
						String prevLocKey = prevLocNumber.substring(0, 3);
						if (housePriceTable.containsKey(prevLocKey)) {
							prevPriceLevel = housePriceTable.get(prevLocKey);
						}
						
						String newPriceLevel = null;
						String newLocNumber = rs.getString(11);
						String newLocKey = newLocNumber.substring(0, 3);
						if (housePriceTable.containsKey(newLocKey)) {
							newPriceLevel = housePriceTable.get(newLocKey);
						}

						String reasonCode = rs.getString(12);
						String reasonValue = null;
						// Code 1 counts as overcrowding only for households of more than one;
						// unlisted codes leave the reason null.
						if (reasonCode.equals("1") && !sadriver.householdSize.equals("1"))
							reasonValue = "overcrowding";
						else if (reasonCode.equals("4"))
							reasonValue = "health";
						else if (reasonCode.equals("8"))
							reasonValue = "poor-condition";
						else if (reasonCode.equals("11"))
							reasonValue = "affordability";
						else if(reasonCode.equals("20") || reasonCode.equals("26"))
							reasonValue = "neighbour-harassment";
						
						// Rows missing any of these five values are counted in count2 but added to
						// neither dataset.
						if ((reasonValue != null) && (prevTenValue != null) && 
							(prevPriceLevel != null) && (newPriceLevel != null) &&
							(propTypeValue != null)) {
							Instance inst = new Instance(sadriver.numAttributes);
							// The local instance has two fewer slots because localMoves lacks both
							// price attributes.
							Instance localInst = new Instance(sadriver.numAttributes - 2);
							// The full location strings must be equal, not just their
							// three-character keys.
							if (prevLocNumber.equals(newLocNumber)) {
								localInst.setValue(sadriver.hSize, sadriver.householdSize); 
								localInst.setValue(sadriver.iLevel, sadriver.incomeLevel);
								localInst.setValue(sadriver.newBeds, numBeds);
								localInst.setValue(sadriver.newRent, weeklyRent);
								localInst.setValue(sadriver.newPropType, propTypeValue);
								localInst.setValue(sadriver.prevTen, prevTenValue);
								localInst.setValue(localMoveReason, reasonValue);
								// Each instance is bound to its dataset before being added, as
								// setValue and add need matching attributes.
								localInst.setDataset(localMoves);
								localMoves.add(localInst);
								countLocal++;
							}
							else {
								inst.setValue(sadriver.hSize, sadriver.householdSize); 
								inst.setValue(sadriver.iLevel, sadriver.incomeLevel);
								inst.setValue(sadriver.newBeds, numBeds);
								inst.setValue(sadriver.newRent, weeklyRent);
								inst.setValue(sadriver.newPropType, propTypeValue);
								inst.setValue(sadriver.prevTen, prevTenValue);
								inst.setValue(prevLocHousePrices, prevPriceLevel);
								inst.setValue(newLocHousePrices, newPriceLevel);
								inst.setValue(sadriver.moveReason, reasonValue);
								inst.setDataset(data);
								data.add(inst);
								count1++;
							}	
						}
						// count2 counts every row read, including skipped ones.
						count2++;
					}
					rs.close();
					stat.close();
					conn.close();
					
					/**
					 * Deals with moves within/between regions
					 */
					simResults.append("\nTotal instances added to inter-region moves = " + count1);
					simResults.append("\nTotal instances added to local moves = " + countLocal);
					simResults.append("\nTotal instances read from database = " + count2);
					simResults.append("\n");

					Apriori assoc = new Apriori();
					// Minimum confidence 0.85, support between 0.02 and 1.0 lowered in steps of
					// 0.01, at most 100 rules.
					String[] assocNewOptions = {"-N", "100", "-T", "0", "-C", "0.85", "-D", "0.01", "-U", "1.0", "-M", "0.02", "-S", "-1.0", "-c", "-1"};
					String[] assocOldOptions = assoc.getOptions();
					simResults.append("\nDefault Apriori options = ");
					for (int i = 0; i < assocOldOptions.length; i++) {
						if (assocOldOptions[i].length() > 0)
						simResults.append(assocOldOptions[i] + " ");
					}
					simResults.append("\nNew Apriori options = ");
					for (int i = 0; i < assocNewOptions.length; i++) {
						if (assocNewOptions[i].length() > 0)
						simResults.append(assocNewOptions[i] + " ");
					}
					try {
						// If the options are rejected, the error is only printed and Apriori runs
						// with the options it already has, although the report lists the new ones.
						assoc.setOptions(assocNewOptions);
					} catch (Exception e) {
						System.err.println(e.getMessage());
					}
					assoc.buildAssociations(localMoves);
					
					String aprioriOutput = assoc.toString();
					// Rules are fetched by index from 1 upwards until getRule returns null.
					String rules = SoftAgentHelper.getRules(aprioriOutput);
					int i = 1;
					String lispString = "(and\n ";
					String rule = SoftAgentHelper.getRule(rules, i);
					String antString = null;
					String conString = null;
					while (rule != null) {
						// Each rule becomes "(==> antecedents consequents)" inside the "(and"
						// list, closed by the ")" appended below.
						lispString += "(==> ";
						antString = SoftAgentHelper.buildLispAnts(rule);
						conString = SoftAgentHelper.buildLispCons(rule);
						lispString += antString + conString + ")\n";
						i++;
						rule = SoftAgentHelper.getRule(rules, i);
					}
					simResults.append("\n");
					simResults.append("List of rules for local moves in Lisp format:\n" +  lispString + ")");
					simResults.append(assoc.toString());

					ArffSaver saver = new ArffSaver();
					try {
						// The path is relative to the working directory; a write failure is
						// printed and the analysis continues.
						saver.setFile(new File("./output/localMoves.arff"));
						saver.setInstances(localMoves);
						saver.setDestination(new File("./output/localMoves.arff"));
						saver.writeBatch();
					} catch (IOException ioe) {
						System.err.println(ioe.getMessage());
					}

				} catch (SQLException sqle) {
					System.err.println(sqle.getMessage());
					simResults.append("\nThe analysis stopped: " + sqle.getMessage());
				} catch (IOException ioe) {
					System.err.println(ioe.getMessage());
					simResults.append("\nThe analysis stopped: " + ioe.getMessage());
				} catch (Exception e) {
					System.err.println(e.getMessage());
					simResults.append("\nThe analysis stopped: " + e);
				}
			} catch (Exception e) {
				System.err.println(e.getMessage());
			}
		} catch (IOException ioe) {
			System.err.println(ioe.getMessage());
		}	
		
		// Reached on every path except the empty-file return, so the dialog always closes and the
		// buffer is shown.
		dbm.hideDialog();
		new DisplayData(simResults);
	}
}
