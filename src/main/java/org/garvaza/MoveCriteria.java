/*
 * Defines one move test: a comparison between two values, each of which is an attribute of a
 * household's current home, an attribute of the household, or a fixed integer. The result is
 * joined with AND or OR onto a running result that the caller passes in, so a chain of criteria is
 * evaluated in order by feeding each result into the next call. getElements writes the same test
 * out as a flat list of XML elements: join, left value, comparison, right value. The comparison
 * and join codes are matched against constants on AgentRule.
 */
package org.garvaza;

import java.util.ArrayList;

import org.jdom.Element;

public class MoveCriteria {

    private final static boolean DEBUG = false;

    // 6 = AND, 7 = OR
    private int setComparison;
    // value types: 1 = household value, 2 = home value, 3 = integer
    private CriteriaValue leftSideValue;
    // 1 = >, 2 = >=, 3 = <, 4 = <=, 5 = ==
    private int comparisonType;
    private CriteriaValue rightSideValue;

    public MoveCriteria(CriteriaValue leftSideValue, 
                        int comparisonType,
                        CriteriaValue rightSideValue) {
        // With no join given, OR is used. For a first criterion whose caller passes false as the
        // running result, OR makes the outcome just this comparison.
        setComparison = AgentRule.OR;
        this.leftSideValue = leftSideValue;
        this.comparisonType = comparisonType;
        this.rightSideValue = rightSideValue;
    }

    public MoveCriteria(int setComparison,
                        CriteriaValue leftSideValue,
                        int comparisonType,
                        CriteriaValue rightSideValue) {
        this.setComparison = setComparison;
        this.leftSideValue = leftSideValue;
        this.comparisonType = comparisonType;
        this.rightSideValue = rightSideValue;
    } // end constructor

    /**
     * Elements are added in a fixed order: join, left value, comparison, right value. Any join
     * other than OR is written as "and". If the comparison type matches no constant, no comparison
     * element is added and the list has three entries.
     */
    public ArrayList<Element> getElements() {
        ArrayList<Element> moveCriteria = new ArrayList<Element>();

        if (setComparison == AgentRule.OR) {
            moveCriteria.add(new Element("or"));
        } else {
            moveCriteria.add(new Element("and"));
        }

        if (leftSideValue.getValueType() == CriteriaValue.HOME_VALUE) {
            moveCriteria.add(new Element("home_value").
                    setText((String) leftSideValue.getValue()));
        } else if (leftSideValue.getValueType() == CriteriaValue.HOUSEHOLD_VALUE) {
            moveCriteria.add(new Element("household_value").
                    setText((String) leftSideValue.getValue()));
        } else {
            // Any value type other than home or household is written as an integer, so its value
            // must be an Integer or the cast throws.
            moveCriteria.add(new Element("integer").
                    setText(((Integer) leftSideValue.getValue()).toString()));
        }

        if (comparisonType == AgentRule.GREATER_THAN) {
            moveCriteria.add(new Element("greater_than"));
        } else if (comparisonType == AgentRule.GREATER_THAN_OR_EQUAL_TO) {
            moveCriteria.add(new Element("greater_than_or_equal_to"));
        } else if (comparisonType == AgentRule.LESS_THAN) {
            moveCriteria.add(new Element("less_than"));
        } else if (comparisonType == AgentRule.LESS_THAN_OR_EQUAL_TO) {
            moveCriteria.add(new Element("less_than_or_equal_to"));
        } else if (comparisonType == AgentRule.EQUAL_TO) {
            moveCriteria.add(new Element("equal_to"));
        }

        if (rightSideValue.getValueType() == CriteriaValue.HOME_VALUE) {
            moveCriteria.add(new Element("home_value").
                    setText((String) rightSideValue.getValue()));
        } else if (rightSideValue.getValueType() == CriteriaValue.HOUSEHOLD_VALUE) {
            moveCriteria.add(new Element("household_value").
                    setText((String) rightSideValue.getValue()));
        } else {
            moveCriteria.add(new Element("integer").
                    setText(((Integer) rightSideValue.getValue()).toString()));
        }

        return moveCriteria;
    } // end getElements()

    /**
     * Home values are read from the household's current home, not from a candidate home. A value
     * type that matches none of the three types gives 0.
     */
    private int getSideValue(CriteriaValue value, Household household) {
        int sideValue = 0;
        if (value.getValueType() == CriteriaValue.HOME_VALUE) {
            sideValue = household.getHome().getIntValue((String)(value.getValue()));
        } else if (value.getValueType() == CriteriaValue.HOUSEHOLD_VALUE) {
            sideValue = household.getIntValue((String)(value.getValue()));
        } else if (value.getValueType() == CriteriaValue.INTEGER_VALUE) {
            sideValue = ((Integer)value.getValue()).intValue();
        }
        return sideValue;        
    }

    /**
     * Both sides are resolved to ints, compared, and then folded into lastComparison. For example,
     * with AND, a running true, left 3 and right 5 under GREATER_THAN gives true && false = false.
     * With OR the same inputs give true. A join that is neither AND nor OR returns lastComparison
     * unchanged.
     */
    public Boolean isCriteriaMet(Household household, boolean lastComparison) {
	    
        boolean criteriaMet = lastComparison;
        // Stays false if comparisonType matches no constant, so an unknown type can only keep or
        // clear the running result, never set it.
        boolean comparison = false;

        int leftSideIntValue = getSideValue(leftSideValue, household);
        int rightSideIntValue = getSideValue(rightSideValue, household);

        if (comparisonType == AgentRule.GREATER_THAN) {
            comparison = leftSideIntValue > rightSideIntValue;
        } else if (comparisonType == AgentRule.GREATER_THAN_OR_EQUAL_TO) {
            comparison = leftSideIntValue >= rightSideIntValue;
        } else if (comparisonType == AgentRule.LESS_THAN) {
            comparison = leftSideIntValue < rightSideIntValue;
        } else if (comparisonType == AgentRule.LESS_THAN_OR_EQUAL_TO) {
            comparison = leftSideIntValue <= rightSideIntValue;
        } else if (comparisonType == AgentRule.EQUAL_TO) {
            comparison = leftSideIntValue == rightSideIntValue;
        }

        if (setComparison == AgentRule.AND) {
            criteriaMet = criteriaMet && comparison;
        } else if (setComparison == AgentRule.OR) {
            criteriaMet = criteriaMet || comparison;
        }
        return criteriaMet;
    } // end isCriteriaMet()

    /**
     * Codes are shown by constant name, and "INVALID TYPE!" is shown for any join or comparison
     * code that matches no constant.
     */
    public String toString() {
        String returnString = getClass().getName() + "[";
        returnString += "setComparison=";
        if (setComparison == AgentRule.AND) {
            returnString += "AND,";
        } else if (setComparison == AgentRule.OR) {
            returnString += "OR,";
        } else {
            returnString += "INVALID TYPE!,";
        }
        returnString += "leftSideValue=" + leftSideValue + ",";
        returnString += "comparisonType=";
        if (comparisonType == AgentRule.EQUAL_TO) {
            returnString += "EQUAL_TO),";
        } else if (comparisonType == AgentRule.GREATER_THAN) {
            returnString += "GREATER_THAN,";
        } else if (comparisonType == AgentRule.GREATER_THAN_OR_EQUAL_TO) {
            returnString += "GREATER_THAN_OR_EQUAL_TO,";
        } else if (comparisonType == AgentRule.LESS_THAN) {
            returnString += "LESS_THAN,";
        } else if (comparisonType == AgentRule.LESS_THAN_OR_EQUAL_TO) {
            returnString += "LESS_THAN_OR_EQUAL_TO,";
        } else {
            returnString += "INVALID TYPE!,";
        }
        returnString += "rightSideValue=" + rightSideValue + "]";
        return returnString;
    } // end toString()
}
