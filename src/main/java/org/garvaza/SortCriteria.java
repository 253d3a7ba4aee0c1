package org.garvaza;

import java.util.ArrayList;
import java.util.Iterator;

import org.jdom.Element;

/**
 * Filters Homes for a Household by comparing one Home attribute against either a Household value
 * (type 1) or a constant (type 3).
 */
public class SortCriteria {

    private final static boolean DEBUG = false;
    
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
     * Returns a new list of the unoccupied Homes that pass, kept in input order. homeList itself
     * is not changed.
     */
    public ArrayList<Home> getCompatibleHomes(Household household, ArrayList<Home> homeList) {
        ArrayList<Home> sortedList = new ArrayList<Home>();
        Iterator<Home> iter;
        Home home;
        int rightSideValue = 0;
        // The right side is resolved once, before the loop, because it does not depend on the
        // Home. Any other value type leaves it at 0.
        if (this.rightSideValue.getValueType() == 1) {
            rightSideValue = 
                household.getIntValue((String)this.rightSideValue.getValue());
        } else if (this.rightSideValue.getValueType() == 3) {
            rightSideValue = ((Integer)(this.rightSideValue.getValue())).intValue();
        }
        for (iter = homeList.iterator(); iter.hasNext();) {
            home = (Home) iter.next();
            if (!home.isOccupied()) {
                int leftSideValue = home.getIntValue(homeAttributeName);
                if (comparisonType == 1) {
                    if (leftSideValue > rightSideValue) {
                        sortedList.add(home);
                    }
                } else if (comparisonType == 3) {
                    if (leftSideValue < rightSideValue) {
                        sortedList.add(home);
                    }
                } else if (comparisonType == 2) {
                    if (leftSideValue > rightSideValue || leftSideValue == rightSideValue) {
                        sortedList.add(home);
                    }                
                } else if (comparisonType == 4) {
                    if (leftSideValue < rightSideValue || leftSideValue == rightSideValue) {
                        sortedList.add(home);
                    }                                
                } else if (comparisonType == 5) {
                    if (leftSideValue == rightSideValue) {
                        sortedList.add(home);
                    }                                
                }
            }
        }
        return sortedList;
    }
    
    /**
     * Writes the criterion in this order: home attribute, comparison, right value. Any value type
     * other than 1 is written as an integer and must hold an Integer.
     */
    public ArrayList<Element> getElements() {
        ArrayList<Element> sortCriteria = new ArrayList<Element>();
        sortCriteria.add(new Element("home_value").setText(homeAttributeName));
        if (comparisonType == 1) {
            sortCriteria.add(new Element("greater_than"));
        } else if (comparisonType == 2) {
            sortCriteria.add(new Element("greater_than_or_equal_to"));
        } else if (comparisonType == 3) {
            sortCriteria.add(new Element("less_than"));
        } else if (comparisonType == 4) {
            sortCriteria.add(new Element("less_than_or_equal_to"));
        } else if (comparisonType == 5) {
            sortCriteria.add(new Element("equal_to"));
        }
        if (rightSideValue.getValueType() == 1) {
            sortCriteria.add(new Element("household_value").
                    setText((String) rightSideValue.getValue()));
        } else {
            sortCriteria.add(new Element("integer").
                    setText(((Integer) rightSideValue.getValue()).toString()));
        }
        
        return sortCriteria;
    }
    
    public String toString() {
        String returnString = getClass().getName();
        returnString += "[homeAttributeName=" + homeAttributeName + ",";
        returnString += "comparisonType=";
        if (comparisonType == 5) {
            returnString += "EQUAL_TO,";
        } else if (comparisonType == 1) {
            returnString += "GREATER_THAN,";
        } else if (comparisonType == 2) {
            returnString += "GREATER_THAN_OR_EQUAL_TO,";
        } else if (comparisonType == 3) {
            returnString += "LESS_THAN,";
        } else if (comparisonType == 4) {
            returnString += "LESS_THAN_OR_EQUAL_TO,";
        } else {
            returnString += "INVALID_COMPARISION_TYPE" + "(" + comparisonType + ")]";
        }
        returnString += "rightSideValue=" + rightSideValue.toString() + "]";
        return returnString;
    } // end toString()

    
}
