/*
 * AgentRule pairs a reason for moving with two lists: move criteria that decide whether a
 * household wants to move, and sort criteria that narrow and order the candidate homes. A rule is
 * built either by getDefaultAgentRules, which hard-codes six rules, or by the public constructor,
 * which parses an agent_rule XML element. While parsing, it checks each attribute name against
 * Home, Region and HousingSpace, or against Household for household values. isCriteriaMet folds
 * the move criteria left to right into one boolean. getCompatibleHomes passes a home list through
 * each sort criterion in turn, and getElement writes the rule back to XML in the same flat child
 * layout the constructor reads.
 */
package org.garvaza;

import java.util.ArrayList;
import java.util.Iterator;

import org.jdom.Element;

public class AgentRule {
	/**
	 * Comparison codes handed to MoveCriteria and SortCriteria; getComparisonType maps XML element
	 * names such as greater_than onto them.
	 */
	protected static final int GREATER_THAN = 1;
	protected static final int GREATER_THAN_OR_EQUAL_TO = 2;
	protected static final int LESS_THAN = 3;
	protected static final int LESS_THAN_OR_EQUAL_TO = 4;
	protected static final int EQUAL_TO = 5;
	
	/**
	 * Set-comparison codes that join a move criterion to the result built so far; they share
	 * numbering with the comparison codes, but 6 and 7 do not collide with 1 to 5.
	 */
	protected static final int AND = 6;
	protected static final int OR = 7;
	
	
	private String reasonForMoving;
	/**
	 * Evaluated in list order by isCriteriaMet, so order matters once AND or OR criteria are
	 * present.
	 */
	private ArrayList<MoveCriteria> moveCriteria;
	/**
	 * Applied in list order by getCompatibleHomes, each one working on the output of the one
	 * before.
	 */
	private ArrayList<SortCriteria> sortCriteria;
	
	private static final boolean DEBUG = false;
	
	/**
	 * Each sort list repeats the previous rule's sorts and adds one more, so health sorts on all
	 * six. The SortCriteria objects are shared between lists rather than copied.
	 */
	protected static ArrayList<AgentRule> getDefaultAgentRules() {
		CriteriaValue<String> homeCost = new CriteriaValue<String>(CriteriaValue.HOME_VALUE,"home_cost");
		CriteriaValue<String> householdIncome = new CriteriaValue<String>(CriteriaValue.HOUSEHOLD_VALUE,"household_income");
		CriteriaValue<String> homeCrime = new CriteriaValue<String>(CriteriaValue.HOME_VALUE,"crime");
		CriteriaValue<String> householdCrime = new CriteriaValue<String>(CriteriaValue.HOUSEHOLD_VALUE,"crime");
		CriteriaValue<String> crimeIndex = new CriteriaValue<String>(CriteriaValue.HOME_VALUE,"crime_index");
		CriteriaValue<Integer> crimeIndexIsTrue = new CriteriaValue<Integer>(CriteriaValue.INTEGER_VALUE,1);
		// Same literal as crimeIndexIsTrue, kept as a separate object for the income test in the
		// poor-condition and overcrowding rules.
		CriteriaValue<Integer> lowestIncome = new CriteriaValue<Integer>(CriteriaValue.INTEGER_VALUE,1);
		CriteriaValue<String> homeCondition = new CriteriaValue<String>(CriteriaValue.HOME_VALUE,"home_condition");
		CriteriaValue<String> householdCondition = new CriteriaValue<String>(CriteriaValue.HOUSEHOLD_VALUE,"home_condition");
		CriteriaValue<String> homeSize = new CriteriaValue<String>(CriteriaValue.HOME_VALUE,"home_size");
		CriteriaValue<String> householdSize = new CriteriaValue<String>(CriteriaValue.HOUSEHOLD_VALUE,"household_size");
		CriteriaValue<Integer> upperMiddleIncome = new CriteriaValue<Integer>(CriteriaValue.INTEGER_VALUE,4);
		CriteriaValue<String> homePublicServices = new CriteriaValue<String>(CriteriaValue.HOME_VALUE,"public_services");
		CriteriaValue<String> householdPublicServices = new CriteriaValue<String>(CriteriaValue.HOUSEHOLD_VALUE,"public_services");
		CriteriaValue<String> homePollution = new CriteriaValue<String>(CriteriaValue.HOME_VALUE,"pollution");
		CriteriaValue<String> householdPollution = new CriteriaValue<String>(CriteriaValue.HOUSEHOLD_VALUE,"pollution");

		// Create the SortCriteria sorts
		SortCriteria costSort = new SortCriteria("home_cost", LESS_THAN_OR_EQUAL_TO, householdIncome);
		SortCriteria crimeSort = new SortCriteria("crime", LESS_THAN_OR_EQUAL_TO, householdCrime);
		SortCriteria conditionSort = new SortCriteria("home_condition", GREATER_THAN_OR_EQUAL_TO, householdCondition);
		SortCriteria sizeSort = new SortCriteria("home_size", GREATER_THAN_OR_EQUAL_TO, householdSize);
		SortCriteria publicServicesSort = new SortCriteria("public_services", GREATER_THAN_OR_EQUAL_TO, householdPublicServices);
		SortCriteria pollutionSort = new SortCriteria("pollution", LESS_THAN_OR_EQUAL_TO, householdPollution);

		// Create the move criteria ArrayLists for each Agent Rule
		ArrayList<MoveCriteria> costMoveCriteria = new ArrayList<MoveCriteria>();
		ArrayList<MoveCriteria> crimeMoveCriteria = new ArrayList<MoveCriteria>();
		ArrayList<MoveCriteria> conditionMoveCriteria = new ArrayList<MoveCriteria>();
		ArrayList<MoveCriteria> sizeMoveCriteria = new ArrayList<MoveCriteria>();
		ArrayList<MoveCriteria> publicServiceMoveCriteria = new ArrayList<MoveCriteria>();
		ArrayList<MoveCriteria> pollutionMoveCriteria = new ArrayList<MoveCriteria>();
		ArrayList<AgentRule> agentRules = new ArrayList<AgentRule>();

		// Affordability
		ArrayList<SortCriteria> costSortCriteria = new ArrayList<SortCriteria>();
		costSortCriteria.add(costSort);
		costMoveCriteria.add(new MoveCriteria(homeCost, GREATER_THAN, householdIncome));
		agentRules.add(new AgentRule("affordability", costSortCriteria, costMoveCriteria));

		// Neighbour harassment
		ArrayList<SortCriteria> crimeSortCriteria = new ArrayList<SortCriteria>();
		crimeSortCriteria.add(costSort);
		crimeSortCriteria.add(crimeSort);
		crimeMoveCriteria.add(new MoveCriteria(homeCrime, GREATER_THAN, householdCrime));
		// With OR, the rule is met when the home's crime exceeds the household's crime value or
		// the home's crime_index equals 1.
		crimeMoveCriteria.add(new MoveCriteria(OR, crimeIndex, EQUAL_TO, crimeIndexIsTrue));
		agentRules.add(new AgentRule("neighbour-harassment", crimeSortCriteria, crimeMoveCriteria));

		// Poor condition
		ArrayList<SortCriteria> conditionSortCriteria = new ArrayList<SortCriteria>();
		conditionSortCriteria.add(costSort);
		conditionSortCriteria.add(crimeSort);
		conditionSortCriteria.add(conditionSort);
		// Together with the AND line below, the household's income must exceed 1 and the home's
		// condition must be below the household's condition value.
		conditionMoveCriteria.add(new MoveCriteria(householdIncome, GREATER_THAN, lowestIncome));
		conditionMoveCriteria.add(new MoveCriteria(AND, homeCondition, LESS_THAN, householdCondition));
		agentRules.add(new AgentRule("poor-condition", conditionSortCriteria, conditionMoveCriteria));

		// Over-crowding
		ArrayList<SortCriteria> sizeSortCriteria = new ArrayList<SortCriteria>();
		sizeSortCriteria.add(costSort);
		sizeSortCriteria.add(crimeSort);
		sizeSortCriteria.add(conditionSort);
		sizeSortCriteria.add(sizeSort);
		sizeMoveCriteria.add(new MoveCriteria(householdIncome, GREATER_THAN, lowestIncome));
		sizeMoveCriteria.add(new MoveCriteria(AND, homeSize, LESS_THAN, householdSize));
		agentRules.add(new AgentRule("overcrowding", sizeSortCriteria, sizeMoveCriteria));

		// Public Services
		ArrayList<SortCriteria> publicServicesSortCriteria = new ArrayList<SortCriteria>();
		publicServicesSortCriteria.add(costSort);
		publicServicesSortCriteria.add(crimeSort);
		publicServicesSortCriteria.add(conditionSort);
		publicServicesSortCriteria.add(sizeSort);
		publicServicesSortCriteria.add(publicServicesSort);
		// This single instance is added to both the poor-services and health move lists, so
		// changing it affects both rules.
		MoveCriteria upperIncomeMoveCriteria = new MoveCriteria(householdIncome, GREATER_THAN, upperMiddleIncome);
		publicServiceMoveCriteria.add(upperIncomeMoveCriteria);
		publicServiceMoveCriteria.add(new MoveCriteria(AND, homePublicServices, LESS_THAN, householdPublicServices));
		agentRules.add(new AgentRule("poor-services", publicServicesSortCriteria, publicServiceMoveCriteria));

		// Health
		ArrayList<SortCriteria> pollutionSortCriteria = new ArrayList<SortCriteria>();
		pollutionSortCriteria.add(costSort);
		pollutionSortCriteria.add(crimeSort);
		pollutionSortCriteria.add(conditionSort);
		pollutionSortCriteria.add(sizeSort);
		pollutionSortCriteria.add(publicServicesSort);
		pollutionSortCriteria.add(pollutionSort);
		pollutionMoveCriteria.add(upperIncomeMoveCriteria);
		pollutionMoveCriteria.add(new MoveCriteria(AND, homePollution, GREATER_THAN, householdPollution));
		agentRules.add(new AgentRule("health", pollutionSortCriteria, pollutionMoveCriteria));
		return agentRules;
	}

	/**
	 * Move criteria children are read as a flat sequence, either value, comparison, value or
	 * and/or, value, comparison, value, so each loop pass consumes three or four elements. For
	 * example, household_value, greater_than, integer, and, home_value, less_than, household_value
	 * gives two criteria, the second joined with AND. The do-while needs at least one child; too
	 * few elements make next() throw NoSuchElementException, and a missing move_criteria element
	 * leaves getChild returning null.
	 */
	public AgentRule(Element agentRule) throws AttributeNotFoundException {
		this.reasonForMoving = agentRule.getChildText("reason_for_moving");
		
		Element moveCriteria = agentRule.getChild("move_criteria");
		this.moveCriteria = new ArrayList<MoveCriteria> ();
		Iterator<Element> i = moveCriteria.getChildren().iterator();
		do {
			
			int comparisonType;
			CriteriaValue leftSideValue;
			CriteriaValue rightSideValue;
			MoveCriteria newMoveCriteria;
			Element nextElement = i.next();
			// Only a leading and/or element marks a joined criterion; any other name is treated as
			// the left-hand value.
			if (nextElement.getName().equals("or") || nextElement.getName().equals("and")) {
				int setComparison;
				if (nextElement.getName().equals("or")) {
					setComparison = OR;
				} else {
					setComparison = AND;
				}

				leftSideValue = getSideValue(i.next());
				comparisonType = getComparisonType(i.next());
				rightSideValue = getSideValue(i.next());
				newMoveCriteria = new MoveCriteria(setComparison, leftSideValue, comparisonType, rightSideValue);
			} else {
				leftSideValue = getSideValue(nextElement);
				comparisonType = getComparisonType(i.next());
				rightSideValue = getSideValue(i.next());
				newMoveCriteria = new MoveCriteria(leftSideValue, comparisonType, rightSideValue);
			}
			this.moveCriteria.add(newMoveCriteria);
		} while (i.hasNext());

		this.sortCriteria = new ArrayList<SortCriteria> ();
		// Sort children are triples of attribute-name element, comparison and value, separated by
		// one extra element; only the text of the first element is used, not its element name.
		Element sortCriteria = agentRule.getChild("sort_criteria");
		i = sortCriteria.getChildren().iterator();
		do {
			SortCriteria newSortCriteria;
			String homeAttributeName = i.next().getText();
			// Sort attribute names must belong to Home, Region or HousingSpace; a Household name
			// here throws even though getSideValue accepts it on the right-hand side.
			if (Home.hasAttribute(homeAttributeName) ||
					Region.hasAttribute(homeAttributeName) ||
					HousingSpace.hasAttribute(homeAttributeName)) {
				int comparisonType = getComparisonType(i.next());
				CriteriaValue rightSideValue = getSideValue(i.next());
				newSortCriteria = new SortCriteria(homeAttributeName, comparisonType, rightSideValue);
				this.sortCriteria.add(newSortCriteria);
			} else {
				throw new AttributeNotFoundException(
					"The attribute name '" +
					homeAttributeName + "' " +
				"for the agent rule '" + reasonForMoving + "' " +
				"is not an attribute of either the " +
				"Home, Region, or HousingSpace classes.<br>" +
				"Correct the file 'settings.xml' under " +
				"the <agent_rules> element.");
			}
			// The separator's name is never checked, so whatever element follows a triple is
			// discarded.
			if (i.hasNext()) {			// If the next element is the "and" element
				i.next();// Remove the "and" element
			}

		} while (i.hasNext());
	}
	/**
	 * Stores the given lists by reference; getDefaultAgentRules relies on this to share sort and
	 * move criteria objects between rules.
	 */
	private AgentRule (String reasonForMoving, ArrayList<SortCriteria> sortCriteria, ArrayList<MoveCriteria> moveCriteria) {
		this.reasonForMoving = reasonForMoving;
		this.sortCriteria = sortCriteria;
		this.moveCriteria = moveCriteria;
	}

	/**
	 * Any element name other than the five listed throws, so a typo in a comparison element stops
	 * parsing of the whole rule.
	 */
	private int getComparisonType(Element element) throws AttributeNotFoundException {
		if (element.getName().equals("greater_than_or_equal_to")) 
			return GREATER_THAN_OR_EQUAL_TO;
		else if (element.getName().equals("less_than_or_equal_to")) 
			return LESS_THAN_OR_EQUAL_TO;
		else if (element.getName().equals("greater_than")) 
			return GREATER_THAN;
		else if (element.getName().equals("less_than")) 
			return LESS_THAN;
		else if (element.getName().equals("equal_to")) 
			return EQUAL_TO;
		else {
			throw new AttributeNotFoundException(
					"The comparision type '" + element.getName()
					+ "' is not a valid type. "
					+ "<br>Check the <agent_rules> element "
					+ "in your scenario file.");
			}
	}

	/**
	 * Returns <code>ArrayList</code> of compatible <code>Home</code>s.
	 * 
	 * @param originatingHousehold	<code>Household</code> requesting compatible <code>Home</code>s.
	 * @param homes	<code>ArrayList</code> of <code>Home</code>s to be searched.
	 * @return		An <code>ArrayList</code> of <code>Home</code>s, sorted in order according to compatibility with the originating <code>Household</code>.
	 */
	public ArrayList<Home> getCompatibleHomes(Household originatingHousehold, ArrayList<Home> homes) {
		// Starts from a new list holding the same Home references, so the caller's list object is
		// never the one handed to the first sort criterion. With no sort criteria, this copy is
		// returned unchanged.
		ArrayList<Home> compatibleHomes = new ArrayList<Home> (homes);
		for (SortCriteria currentSortCriteria : sortCriteria) {
			// Each criterion receives the previous result, so an early criterion that returns
			// fewer homes limits every later one.
			compatibleHomes = currentSortCriteria.getCompatibleHomes(originatingHousehold, compatibleHomes);
		}
		
		
		return compatibleHomes;
	}

	/**
	 * Returns a <code>JDOM Element</code> which contains the relevant information from this <code>AgentRule</code>.
	 * @return	A <code>JDOM Element</code> whose root node is an agent rule, is able to be added to an XML tree (such as a JDOM Document).
	 */
		
	public Element getElement() {
		Element agentRule = new Element("agent_rule");
		agentRule.addContent(new Element("reason_for_moving").setText(reasonForMoving));
		Element moveCriteria = new Element("move_criteria");
		agentRule.addContent(moveCriteria);
		Iterator<MoveCriteria> i = this.moveCriteria.iterator();
		boolean firstItem = true;
		do {
			ArrayList<Element> criteria = i.next().getElements();
			// Drops the first element the first MoveCriteria returns, because the constructor
			// reads the first criterion starting directly with its left-hand value.
			if (firstItem) { criteria.remove(0); firstItem = false; } 
			// Later criteria keep every element, so their leading and/or is written out as the
			// constructor expects.
			moveCriteria.addContent(criteria);
		} while (i.hasNext());
		
		Element sortCriteria = new Element("sort_criteria");
		agentRule.addContent(sortCriteria);
		Iterator<SortCriteria> j = this.sortCriteria.iterator();
		do {
			sortCriteria.addContent(j.next().getElements());
			// Writes an and element only between sort criteria, matching the constructor, which
			// skips one element after every triple except the last.
			if (j.hasNext()) sortCriteria.addContent(new Element("and"));
		} while (j.hasNext());
		return agentRule;
	}

	/**
	 * Returns an <code>ArrayList</code> containing the <code>MoveCriteria</code> for this agent rule.
	 * 
	 * @return	An <code>ArrayList</code> containing <code>MoveCriteria</code> for this <code>AgentRule</code>.
	 */
	public ArrayList<MoveCriteria> getMoveCriteria() {
		return moveCriteria;
	}

	/**
	 * Returns a string describing the reason for moving which will be associated with this <code>AgentRule</code>.
	 * 
	 * @return	The reason for moving associated with this <code>AgentRule</code>.
	 */
	protected String getReasonForMoving() {
		return reasonForMoving;
	}

	/**
	 * home_value names may come from Home, Region or HousingSpace, while household_value names may
	 * come only from Household. Any element name other than home_value, household_value or integer
	 * returns null rather than throwing.
	 */
	private CriteriaValue getSideValue(Element element) throws AttributeNotFoundException {
		if (element.getName().equals("home_value")) {
			String value = element.getText();
			if (Home.hasAttribute(value) || Region.hasAttribute(value) || HousingSpace.hasAttribute(value)) {
				return new CriteriaValue<String>(CriteriaValue.HOME_VALUE, value);
			} else {
				throw new AttributeNotFoundException(
					"The attribute name '" + value
					+ "' for the agent rule '" + reasonForMoving
					+ "' is not an attribute of either the  <br>" 
					+ "Home, Region, or HousingSpace classes."
					+ "Check the <agent_rules> element<br>"
					+ "in your scenario file.");
			}
		} else if (element.getName().equals("household_value")) {
			String value = element.getText();
			if (Household.hasAttribute(value)) {
				return new CriteriaValue<String>(CriteriaValue.HOUSEHOLD_VALUE, value);
			} else {
				throw new AttributeNotFoundException(
					"The attribute name '" + value
					+ "' is not an attribute of the Household class.");
			}
		} else if (element.getName().equals("integer")) {
			// Integer.parseInt does not trim, so surrounding whitespace in the element text throws
			// NumberFormatException.
			Integer intValue = Integer.parseInt(element.getText());
			return new CriteriaValue<Integer>(CriteriaValue.INTEGER_VALUE, intValue);
		}
		return null;
	}

	/**
	 * Each MoveCriteria is given the running result and returns the new one, so an empty move list
	 * always yields false.
	 */
	public boolean isCriteriaMet(Household household) {
			
		boolean criteriaMet = false;
		// Each criteria combines its own result with the result so far
		for (MoveCriteria mc: moveCriteria) criteriaMet = mc.isCriteriaMet(household, criteriaMet);
		return criteriaMet;
	}

	/**
	 * Replaces the list by reference, and later changes to the caller's list are seen by
	 * isCriteriaMet and getElement.
	 */
	public void setMoveCriteria(ArrayList<MoveCriteria> moveCriteria) {
		this.moveCriteria = moveCriteria;
	}

	protected void setReasonForMoving(String reasonForMoving) {
		this.reasonForMoving = reasonForMoving;
	}
	/**
	 * Returns a human-readable String debugging information about this object.
	 */
	public String toString() {
		// Builds the text by repeated concatenation, listing each move criterion and then each
		// sort criterion on its own line.
		String returnString = this.getClass().getName();
		returnString += "[reasonForMoving=" + reasonForMoving;
		returnString += "\nmoveCriteria=\n";
		for (MoveCriteria moveCriteria: this.moveCriteria) {
			returnString += moveCriteria.toString() + "\n";
		}
		returnString += "sortCriteria=\n";
		for (SortCriteria sortCriteria: this.sortCriteria) {
			returnString += sortCriteria.toString() + "\n";
		}
		return returnString;
	}
}
