/*
 * Filters a list of homes down to the unoccupied ones whose named home attribute passes a
 * comparison against a right value. That right value is either an attribute of the household that
 * is searching or a fixed integer. The kept homes come back in their original order in a new list,
 * so the input list is not changed. getElements writes the test out as XML elements in the order
 * home attribute, comparison, right value. Comparison codes are matched against constants on
 * AgentRule.
 */
package org.garvaza;

import java.util.ArrayList;
import java.util.Iterator;

import org.jdom.Element;

public class SortCriteria {

    private final static boolean DEBUG = false;
    
    /**
     * The left side is always an attribute of the home being tested, so only its name is stored.
     */
    String homeAttributeName;
    // value types: 1 = household value, 3 = integer
    CriteriaValue rightSideValue;
    // 1 = >, 2 = >=, 3 = <, 4 = <=, 5 = ==
    int comparisonType;

    public SortCriteria(String homeAttributeName, int comparisonType, CriteriaValue rightSideValue) { 
        this.homeAttributeName = homeAttributeName;
        this.rightSideValue = rightSideValue;
        this.comparisonType = comparisonType;
    }
    
    /**
     * The right value is resolved once, before the loop, so every home is compared against the
     * same number. A right value type that is neither household nor integer leaves it at 0. An
     * unknown comparison type keeps no homes, so the result is empty.
     */
    public ArrayList<Home> getCompatibleHomes(Household household, ArrayList<Home> homeList) {
        ArrayList<Home> sortedList = new ArrayList<Home>();
        Iterator<Home> iter;
        Home home;
        int rightSideValue = 0;
        if (this.rightSideValue.getValueType() == CriteriaValue.HOUSEHOLD_VALUE) {
            rightSideValue = 
                household.getIntValue((String)this.rightSideValue.getValue());
        } else if (this.rightSideValue.getValueType() == CriteriaValue.INTEGER_VALUE) {
            rightSideValue = ((Integer)(this.rightSideValue.getValue())).intValue();
        }
        for (iter = homeList.iterator(); iter.hasNext();) {
            home = iter.next();
            // Occupied homes are skipped before their attribute is read, whatever the comparison.
            if (!home.isOccupied()) {
                // Example: with GREATER_THAN and an integer right value of 2, a home whose
                // attribute is 3 is kept and a home whose attribute is 2 is not.
                int leftSideValue = home.getIntValue(homeAttributeName);
                if (comparisonType == AgentRule.GREATER_THAN) {
                    if (leftSideValue > rightSideValue) {
                        sortedList.add(home);
                    }
                } else if (comparisonType == AgentRule.LESS_THAN) {
                    if (leftSideValue < rightSideValue) {
                        sortedList.add(home);
                    }
                } else if (comparisonType == AgentRule.GREATER_THAN_OR_EQUAL_TO) {
                    // Written as "greater or equal" and gives the same result as >=. The
                    // LESS_THAN_OR_EQUAL_TO branch below is built the same way.
                    if (leftSideValue > rightSideValue || leftSideValue == rightSideValue) {
                        sortedList.add(home);
                    }                
                } else if (comparisonType == AgentRule.LESS_THAN_OR_EQUAL_TO) {
                    if (leftSideValue < rightSideValue || leftSideValue == rightSideValue) {
                        sortedList.add(home);
                    }                                
                } else if (comparisonType == AgentRule.EQUAL_TO) {
                    if (leftSideValue == rightSideValue) {
                        sortedList.add(home);
                    }                                
                }
            }
        }
        return sortedList;
    }
    
    /**
     * Unlike MoveCriteria there is no join element, and the left side is always written as
     * home_value. If the comparison type matches no constant, the list has only two entries.
     */
    public ArrayList<Element> getElements() {
        ArrayList<Element> sortCriteria = new ArrayList<Element>();
        sortCriteria.add(new Element("home_value").setText(homeAttributeName));
        if (comparisonType == AgentRule.GREATER_THAN) {
            sortCriteria.add(new Element("greater_than"));
        } else if (comparisonType == AgentRule.GREATER_THAN_OR_EQUAL_TO) {
            sortCriteria.add(new Element("greater_than_or_equal_to"));
        } else if (comparisonType == AgentRule.LESS_THAN) {
            sortCriteria.add(new Element("less_than"));
        } else if (comparisonType == AgentRule.LESS_THAN_OR_EQUAL_TO) {
            sortCriteria.add(new Element("less_than_or_equal_to"));
        } else if (comparisonType == AgentRule.EQUAL_TO) {
            sortCriteria.add(new Element("equal_to"));
        }
        if (rightSideValue.getValueType() == CriteriaValue.HOUSEHOLD_VALUE) {
            sortCriteria.add(new Element("household_value").
                    setText((String) rightSideValue.getValue()));
        } else {
            // Any type other than household is written as an integer, so the stored value must be
            // an Integer or the cast throws.
            sortCriteria.add(new Element("integer").
                    setText(((Integer) rightSideValue.getValue()).toString()));
        }
        
        return sortCriteria;
    }
    
    /**
     * The comparison is shown by constant name. An unknown code is shown with its number in
     * brackets.
     */
    public String toString() {
        String returnString = getClass().getName();
        returnString += "[homeAttributeName=" + homeAttributeName + ",";
        returnString += "comparisonType=";
        if (comparisonType == AgentRule.EQUAL_TO) {
            returnString += "EQUAL_TO,";
        } else if (comparisonType == AgentRule.GREATER_THAN) {
            returnString += "GREATER_THAN,";
        } else if (comparisonType == AgentRule.GREATER_THAN_OR_EQUAL_TO) {
            returnString += "GREATER_THAN_OR_EQUAL_TO,";
        } else if (comparisonType == AgentRule.LESS_THAN) {
            returnString += "LESS_THAN,";
        } else if (comparisonType == AgentRule.LESS_THAN_OR_EQUAL_TO) {
            returnString += "LESS_THAN_OR_EQUAL_TO,";
        } else {
            returnString += "INVALID_COMPARISION_TYPE" + "(" + comparisonType + ")]";
        }
        returnString += "rightSideValue=" + rightSideValue.toString() + "]";
        return returnString;
    } // end toString()

    
}
