package org.garvaza;

import java.util.ArrayList;

import org.jdom.Element;

/**
 * One clause of a move rule. It compares two values and folds the result into the running result
 * of earlier clauses, using AND (6) or OR (7).
 */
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
        // Without an explicit combinator the clause is ORed with the previous result.
        setComparison = 7;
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
     * Writes the clause as a flat list in this order: combinator, left value, comparison, right
     * value. Any value type other than 1 or 2 is written as an integer and must hold an Integer.
     */
    public ArrayList<Element> getElements() {
        ArrayList<Element> moveCriteria = new ArrayList<Element>();

        if (setComparison == 7) {
            moveCriteria.add(new Element("or"));
        } else {
            moveCriteria.add(new Element("and"));
        }

        if (leftSideValue.getValueType() == 2) {
            moveCriteria.add(new Element("home_value").
                    setText((String) leftSideValue.getValue()));
        } else if (leftSideValue.getValueType() == 1) {
            moveCriteria.add(new Element("household_value").
                    setText((String) leftSideValue.getValue()));
        } else {
            moveCriteria.add(new Element("integer").
                    setText(((Integer) leftSideValue.getValue()).toString()));
        }

        if (comparisonType == 1) {
            moveCriteria.add(new Element("greater_than"));
        } else if (comparisonType == 2) {
            moveCriteria.add(new Element("greater_than_or_equal_to"));
        } else if (comparisonType == 3) {
            moveCriteria.add(new Element("less_than"));
        } else if (comparisonType == 4) {
            moveCriteria.add(new Element("less_than_or_equal_to"));
        } else if (comparisonType == 5) {
            moveCriteria.add(new Element("equal_to"));
        }

        if (rightSideValue.getValueType() == 2) {
            moveCriteria.add(new Element("home_value").
                    setText((String) rightSideValue.getValue()));
        } else if (rightSideValue.getValueType() == 1) {
            moveCriteria.add(new Element("household_value").
                    setText((String) rightSideValue.getValue()));
        } else {
            moveCriteria.add(new Element("integer").
                    setText(((Integer) rightSideValue.getValue()).toString()));
        }

        return moveCriteria;
    } // end getElements()

    /**
     * Type 2 reads the Household's current Home, so the Household must have one. An unknown value
     * type yields 0.
     */
    private int getSideValue(CriteriaValue value, Household household) {
        int sideValue = 0;
        if (value.getValueType() == 2) {
            sideValue = household.getHome().getIntValue((String)(value.getValue()));
        } else if (value.getValueType() == 1) {
            sideValue = household.getIntValue((String)(value.getValue()));
        } else if (value.getValueType() == 3) {
            sideValue = ((Integer)value.getValue()).intValue();
        }
        return sideValue;        
    }

    /**
     * lastComparison carries the result of the previous clauses. An AND clause can only keep or
     * clear it, while an OR clause can only set it.
     */
    public Boolean isCriteriaMet(Household household, boolean lastComparison) {
	    
        boolean criteriaMet = lastComparison;
        boolean comparison = false;

        int leftSideIntValue = getSideValue(leftSideValue, household);
        int rightSideIntValue = getSideValue(rightSideValue, household);

        if (comparisonType == 1) {
            comparison = leftSideIntValue > rightSideIntValue;
        } else if (comparisonType == 2) {
            comparison = leftSideIntValue >= rightSideIntValue;
        } else if (comparisonType == 3) {
            comparison = leftSideIntValue < rightSideIntValue;
        } else if (comparisonType == 4) {
            comparison = leftSideIntValue <= rightSideIntValue;
        } else if (comparisonType == 5) {
            comparison = leftSideIntValue == rightSideIntValue;
        }

        if (setComparison == 6) {
            criteriaMet = criteriaMet && comparison;
        } else if (setComparison == 7) {
            criteriaMet = criteriaMet || comparison;
        }
        return criteriaMet;
    } // end isCriteriaMet()

    public String toString() {
        String returnString = getClass().getName() + "[";
        returnString += "setComparison=";
        if (setComparison == 6) {
            returnString += "AND,";
        } else if (setComparison == 7) {
            returnString += "OR,";
        } else {
            returnString += "INVALID TYPE!,";
        }
        returnString += "leftSideValue=" + leftSideValue + ",";
        returnString += "comparisonType=";
        if (comparisonType == 5) {
            returnString += "EQUAL_TO),";
        } else if (comparisonType == 1) {
            returnString += "GREATER_THAN,";
        } else if (comparisonType == 2) {
            returnString += "GREATER_THAN_OR_EQUAL_TO,";
        } else if (comparisonType == 3) {
            returnString += "LESS_THAN,";
        } else if (comparisonType == 4) {
            returnString += "LESS_THAN_OR_EQUAL_TO,";
        } else {
            returnString += "INVALID TYPE!,";
        }
        returnString += "rightSideValue=" + rightSideValue + "]";
        return returnString;
    } // end toString()
}
