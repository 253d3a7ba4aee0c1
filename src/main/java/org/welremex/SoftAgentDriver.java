package org.welremex;

import weka.core.Attribute;
import weka.core.FastVector;
import weka.filters.unsupervised.attribute.Discretize;

/**
 * Holds the Weka attributes of a move and the filter that bins the house prices, shared by the
 * raw analysis and its data sets.
 */
public class SoftAgentDriver {

	/** Bins the house prices into numPriceIntervals equal-width intervals. */
	Discretize d;
	int numPriceIntervals = 3;
	/** The attributes of an inter-region move; a local move has the two price attributes fewer. */
	int numAttributes = 9;

	Attribute hSize;
	Attribute iLevel;
	Attribute newBeds;
	Attribute newRent;
	Attribute newPropType;
	Attribute prevTen;
	Attribute moveReason;

	/** The banded values of the row being read. */
	String householdSize;
	String incomeLevel;

	/**
	 * Sets up the filter and the attributes.
	 * @return The heading of the report.
	 */
	StringBuffer SoftAgentInit() {
		d = new Discretize();
		d.setBins(numPriceIntervals);
		hSize = nominal("householdSize", new String[] {"1", "2", "3", "4-or-more"});
		iLevel = nominal("incomeLevel", new String[] {"1", "2", "3", "4", "5", "6", "7", "8"});
		newBeds = nominal("newBeds", new String[] {"1", "2", "3", "4-or-more"});
		newRent = nominal("newRent", new String[] {"1", "2", "3", "4"});
		newPropType = nominal("newPropType", new String[] {"flat", "bedsit", "house"});
		prevTen = nominal("prevTenure",
			new String[] {"social-rented", "private-rented", "owner-occupied"});
		moveReason = nominal("moveReason", new String[] {"overcrowding", "health",
			"poor-condition", "affordability", "neighbour-harassment"});
		return new StringBuffer("Analysis of the lettings of January 1999\n");
	}

	private static Attribute nominal(String name, String[] values) {
		FastVector labels = new FastVector(values.length);
		for (String value : values) {
			labels.addElement(value);
		}
		return new Attribute(name, labels);
	}
}
