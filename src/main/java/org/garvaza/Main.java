package org.garvaza;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Random;

import javax.swing.JOptionPane;

import org.jdom.Element;

import uchicago.src.sim.engine.SimInit;

/**
 * This is the class that runs the Simulation process. The process
 * loads a Simulation visualisation window, where control buttons can be used
 * to interact with the simulation.
 */
public class Main {

    private final static boolean DEBUG = false;
    
    /** The HousingSpace that is to be simulated - this will be displayed in 
     * the simulation window. */
    private HousingSpace housingSpace;
    
    /** 
     * This method returns a random integer within the range specified.
     * @param fromInt The lower bound of the range of possible next integers.
     * @param toInt The upper bound of the range of possible next integers.
     * @return A random integer from <i>fromInt</i> up to <i>toInt</i>, both
     *         inclusive.
     * @throws NumberFormatException if fromInt is greater than toInt or 
     *         either bound is negative.
     */
    protected static int getNextIntFromTo(int fromInt, int toInt)
        throws NumberFormatException {
        if (fromInt > toInt) {
            throw new NumberFormatException("fromInt must be greater than toInt");
        }
        if (fromInt < 0) {
            throw new NumberFormatException(
                    "fromInt must be greater than or equal to 0");
        }
        if (toInt < 0) {
            throw new NumberFormatException("toInt must be greater than 0");
        }
        Random randomGen = new Random();
        int range = toInt - fromInt;
        // nextInt excludes its bound, so range + 1 lets toInt itself be drawn.
        return randomGen.nextInt(range + 1) + fromInt;
    }

    /**
     * Main method to start the Simulation process.
     * @param args - Should be empty, as the Simulation is created and managed
     *               using a GUI.
     */
    public static void main(String[] args) {
        MainMenu.createAndShowGUI();
        System.gc();        
    }

    /**
     * Builds the HousingSpace from an XML element. AttributeNotFoundException propagates to the
     * caller before any window opens.
     */
    protected static void run(Element housingSpaceElement) 
        throws AttributeNotFoundException {
        Main main = new Main(housingSpaceElement);
        run(main);
    }
   
    protected static void run(int width, int height, ArrayList<Region> regions) {
        Main main = new Main(width, height, regions);
        run(main);
    }   
    
    /**
     * Hands the built HousingSpace to the SimInit model loader. With no HousingSpace it only shows
     * an error dialog and starts nothing.
     */
    private static void run(Main main) {
        if (main.housingSpace != null) {
            SimInit init = new SimInit();
            String configFile = "";
            init.loadModel(main.housingSpace, configFile, false);
        } else {
            JOptionPane.showMessageDialog(null, "<html><body><b>" + 
                "Unable to instantiate HousingSpace: " + "</b> <br>" + 
                "Check Source code for errors." + "</body></html>", "Error", 
                JOptionPane.ERROR_MESSAGE);
        }
    }    
    
    /**
     * Private constructor for the Simulation. This just instantiate the
     * housingSpace in which the Homes and Households will be contained.
     */
    private Main(Element housingSpaceElement) 
        throws AttributeNotFoundException {
        
        this.housingSpace = new HousingSpace(housingSpaceElement);
    } // end constructor
    
    /**
     * Constructor for the Simulation. This instantiates the housingSpace,
     * lays out the given Regions within it and fills them with Homes and
     * Households.
     * @param height The vertical size of the housingSpace. 
     * @param width The horizontal size of the housingSpace. 
     * @param regions An ArrayList of the Regions to add to the housingSpace, 
     * defining the region values.
    */
    protected Main(int width, int height, ArrayList<Region> regions) {
        // Order matters here. layout() sets each Region's position and size, which addHomes()
        // reads to place Homes. addHouseholds() then picks from those Homes, so it must run last.
        this.housingSpace = new HousingSpace(width, height);        
        this.layout(regions);
        this.addHomes();
        this.addHouseholds();
    } // end constructor
    
    /**
     * This method is responsible for creating Home objects, based on the
     * given Region attributes.
     */
    private void addHomes() {
        double percentDifference;
        Hashtable<String, AttributeValue> values;
        EntityAttribute attribute;
        String attributeName;
        AttributeValue value;
        for (Region region : this.housingSpace.getRegions()) {
            // Clears any Homes from an earlier run so the area checks below start from zero.
            region.resetHomes();
            
            // Treats a Home as a square of side home_size. For example, home_size 5 gives an area
            // of 25.
            int avgHomeArea = region.getIntValue("home_size") *  
                region.getIntValue("home_size");
        
            // Rejected candidates are never added to the Region, so the area only grows on
            // acceptance. The loop keeps drawing random Homes until one more average Home would no
            // longer fit under the maximum area.
            while (region.getAreaOfHomes() + avgHomeArea < 
                region.getMaxAreaOfHomes()) {
                values = new Hashtable<String, AttributeValue>();
                for (Iterator<EntityAttribute> iter = Home.getAttributes().
                    values().iterator(); iter.hasNext();) {
                    attribute = iter.next();
                    attributeName = attribute.getName();
                    // social_rented and crime_index start at 0 and are set later from the Region's
                    // rules. Every other attribute is drawn at random.
                    if (!attributeName.equals("social_rented") && 
                        !attributeName.equals("crime_index"))  {
                        value = attribute.getRandomValue();
                        values.put(attributeName, value);                                                                    
                    } else if (attributeName.equals("social_rented")) {
                        try {
                            values.put(attributeName,
                                Home.getAttributeValue(attributeName, 0));
                        } catch (AttributeNotFoundException e) {
                            System.err.println(e.getClass() + 
                                " occured at Main.addHomes(), when " + 
                                "setting the " + attributeName + 
                                " value to 0");
                            e.printStackTrace();
                        }
                    }
                    else if (attributeName.equals("crime_index")) {
                        try {
                            values.put(attributeName,
                                Home.getAttributeValue(attributeName, 0));
                        } catch (AttributeNotFoundException e) {
                            System.err.println(e.getClass() + 
                                " occured at Main.addHomes(), when " + 
                                "setting the " + attributeName + 
                                " value to 0");
                            e.printStackTrace();
                        }
                    }
                } // end 'for' to iterate through EntityAttribute set
                Home home = new Home(values);
                // A candidate is kept only if its summed relative difference from the Region's
                // values is at most 4.
                percentDifference = this.percentDifference(home, region);
                if (percentDifference <= 4) {
                    home.setRegion(region);
                    region.add(home);
                    home.setHousingSpace(this.housingSpace);
                    this.housingSpace.add(home);
                }                    
            } // end while
        } // end 'for' to iterate through Regions
        
        // Homes are laid out either on an evenly spaced grid centred in the Region, or packed in
        // rows from the top-left corner in order of area.
        if (Home.distributedLayout) {

            for (Region region : this.housingSpace.getRegions()) {
                if (region.getNumHomes() == 0) {
                    continue;
                }
                // Starts from a near-square grid. For 10 Homes, rows = 3 and columns = 10 / 3 = 3.
                // The loop below then adds rows until there are enough cells (4 x 3 = 12 >= 10).
                int numRows = (int) Math.sqrt(region.getNumHomes());
                int numColumns = (region.getNumHomes() / numRows);
                // In a tall Region the longer side of the grid is turned to run vertically.
                if (region.getWidth() < region.getHeight()) {
                    if (numColumns > numRows) {
                        int temp = numRows;
                        numRows = numColumns;
                        numColumns = temp;
                    }
                }
                while (numRows * numColumns < region.getNumHomes()) {
                    numRows++;
                }
                int xOrigin = region.getX();
                int x = xOrigin;
                int xSpacing = region.getWidth() / numColumns;
                int yOrigin = region.getY();
                int y = yOrigin;
                int ySpacing = region.getHeight() / numRows;
                ArrayList<Home> homes = region.getHomes();
                int index = 0;
                for (int i = 0; i < numRows; i++) {
                    if (i == 0) {
                        // Centres the rows vertically. With height 100, 4 rows and ySpacing 25,
                        // the offset is (100 - 75) / 2 = 12, giving rows at 12, 37, 62 and 87
                        // from the top.
                        y = yOrigin + (region.getHeight() - 
                            ((numRows - 1) * ySpacing)) / 2;
                    } else {
                        y += (ySpacing);
                    }
                    for (int j = 0; j < numColumns; j++) {
                        // The grid can have more cells than Homes. Cells past the last Home stay
                        // empty.
                        if (index < region.getNumHomes()) {
                            if (j == 0) {
                                x = xOrigin + (region.getWidth() - 
                                    ((numColumns - 1) * xSpacing)) / 2;
                            } else {
                                x += (xSpacing);
                            }
                            // Shifts by half the Home's size so the cell point becomes the Home's
                            // centre. The shift is undone after setX/setY so that x and y step
                            // from the cell point again.
                            x = x - homes.get(
                                index).getWidth() / 2;
                            y = y - homes.get(
                                index).getHeight() / 2;
                            homes.get(index).setX(x);
                            homes.get(index).setY(y);
                            x += homes.get(index).getWidth() / 2;
                            y += homes.get(index).getHeight() / 2;
                            index++;
                        }
                    }
                }
            }

        } else {
            for (Region region : this.housingSpace.getRegions()) {
                // Sorting by ascending area puts the smallest Homes first in the packed layout.
                Collections.sort(region.getHomes(), new Comparator<Home>() {
                    public int compare(Home home1, Home home2) {
                        return home1.getAreaOfHome() - 
                            home2.getAreaOfHome();
                    }
                });   

                // x and y are the top left corner of the Home
                if (region.getNumHomes() == 0) {
                    continue;
                }
                ArrayList<Home> homes = region.getHomes();
                int xySpacing = 0;
                int borderSpacing = 0;
                int xOrigin = region.getX() + borderSpacing;
                int x = xOrigin;
                int yOrigin = region.getY() + borderSpacing;

                int y = yOrigin;
                homes.get(0).setX(x); // first x is the upper left corner
                homes.get(0).setY(y); // first y is the upper left corner
                for (int index = 1; index < homes.size(); index++) {
                    // Each Home goes just right of the previous one. If it would cross the
                    // Region's right edge, it starts a new row at the left edge, just below the
                    // previous Home.
                    x = homes.get(index - 1).getMaxX() + xySpacing; 
                    boolean isOutsideWindow = (homes.get(index).getWidth() +
                        x + xySpacing) > (region.getMaxX() - borderSpacing);
                    if (isOutsideWindow) {
                        x = xOrigin;
                        y = homes.get(index - 1).getMaxY() + xySpacing;
                    }
                    boolean isBelowWindow = 
                        ((y + homes.get(index).getHeight()) >= 
                        (region.getMaxY() - borderSpacing));
                    // A Home that would reach the Region's bottom edge is dropped from the Region
                    // and the HousingSpace instead of being placed. The Home that takes its index
                    // is placed next.
                    if (isBelowWindow) {
                        this.housingSpace.getHomes().remove(homes.get(index));
                        region.remove(homes.get(index--));
                    } else {
                        homes.get(index).setX(x);
                        homes.get(index).setY(y);
                    }
                    
                }
            }
        }

        // alter Homes if 'social_rented' Home attribute is used
        if (Home.hasAttribute("social_rented") && 
            Region.hasAttribute("%_social_rented")) {
            for (Region region : this.housingSpace.getRegions()) {
                // Truncates toward zero. For example, 30% of 17 Homes is 5.1, so 5 Homes become
                // social rented.
                int numSocialRentedHomes = (int)
                    ((region.getIntValue("%_social_rented") / 100.0) * 
                    region.getNumHomes());
                // Picks Homes at random. A pick that is already social rented is simply drawn
                // again, so the count only falls when a new Home is converted.
                while (numSocialRentedHomes != 0) {
                    int randomHome = this.housingSpace.getNextIntFromTo(0,
                        region.getHomes().size() - 1);
                    Home home = region.getHomes().get(randomHome);
                    if (home.getIntValue("social_rented") ==  1) {
                        continue;
                    } else {
                        try {
                            home.setAttributeValue("social_rented", 1);
                            // A social rented Home whose cost is above 4 gets a new random cost. A
                            // Home in condition 1 gets a new random condition.
                            if (home.getIntValue("home_cost") > 4) {
                                home.setAttributeValue("home_cost",
                                    this.housingSpace.getNextIntFromTo(1,4));
                            }
                            if (home.getIntValue("home_condition") == 1) {
                                home.setAttributeValue("home_condition",
                                    this.housingSpace.getNextIntFromTo(1,4));
                            }   
                            // The count drops only after every attribute change has succeeded.
                            numSocialRentedHomes--;
                        } catch (AttributeNotFoundException e) {
                            System.err.println(e.getClass() + 
                                " occured at Main.addHomes(), when " + 
                                "setting the home to be a " + 
                                "'social_rented' home");
                            e.printStackTrace();
                        }
                    }
                } // end of while loop for setting social_rented homes
                
                // Only Regions at the highest possible crime value get crime_index set, and then
                // only on a random subset of their Homes.
                boolean isMaxCrimeRate = 
                    region.getIntValue("crime") == Region.getMaxIntValue("crime");
                if (isMaxCrimeRate) {
                    ArrayList<Home> homes = region.getHomes();
                    for (int index = 0; index < homes.size(); index++) {
                        if (this.housingSpace.getNextIntFromTo(1,4) == 1) {
                            try {
                                homes.get(index).
                                    setAttributeValue("crime_index", 1);
                            } catch (AttributeNotFoundException e) {
                                System.err.println(e.getClass() + " occured " +
                                    "at Main.addHomes(), when " + 
                                    "setting the crime index value to 1");
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } // end for each region loop
        } // end of 'if'
    } // end addHomes()
    
    /**
     * This method is responsible for creating Household objects, based on the
     * given Region attributes.
     */
    private void addHouseholds() {
        int numHouseholds;
        AttributeValue value;
        for (Region region : this.housingSpace.getRegions()) {
            // Target occupancy is the share of Homes not marked available. For example, 20%
            // available with 50 Homes gives (1 - 0.2) * 50 = 40 Households.
            numHouseholds = 
                (int) ((1.0 - (region.getAvailableHomes() / 100.0)) * 
                region.getNumHomes());
            while (region.getNumHouseholds() < numHouseholds) {
                ArrayList<Home> unoccupiedHomes = 
                    region.getUnoccupiedHomes();
                // Each pass places one Household in a randomly chosen unoccupied Home. The
                // Household constructor receives the Home and the HousingSpace.
                int randomHome = this.housingSpace.
                    getNextIntFromTo(0, unoccupiedHomes.size() - 1);
                Home home = unoccupiedHomes.get(randomHome);
                Hashtable<String, AttributeValue> values = 
                    new Hashtable<String, AttributeValue>();
                for (Iterator<EntityAttribute> iter = Household.
                    getAttributes().values().iterator(); iter.hasNext();) {
                    value = (iter.next()).getRandomValue();
                    // Values are keyed by their own attribute name, matching how Home values are
                    // keyed.
                    values.put(value.getEntityAttributeName(), value);  
                } // end iteration through attribute for loop                
                // The Household gets its own copy of the value table.
                new Household(new Hashtable<String, AttributeValue>(values), 
                              home, this.housingSpace);
            } // end while needs occupant loop
        } // end that contains a region for loop
    } // end addHouseholds()

    /**
     * @return The HousingSpace which instantiates the Homes and Households
     *         and provides a GUI Display for the Simulation.
     */
    protected HousingSpace getHousingSpace() {
        return this.housingSpace;
    }
    
    /**
     * Arranges the Regions in a near-square grid of equal cells, then splits cells for any Regions
     * left over. The list must not be empty: with none, numRows is 0 and the division throws
     * ArithmeticException.
     */
    private void layout(ArrayList<Region> regions) {
        for (Region region : regions) {
            region.reset();
        }
        int numRows = (int) Math.sqrt(regions.size());
        int numColumns = (regions.size() / numRows);
        if (this.housingSpace.getWidth() < this.housingSpace.getHeight()) {
            int temp = numRows;
            numRows = numColumns;
            numColumns = temp;
        }
        // Integer division. For example, width 100 over 3 columns gives 33 each, leaving 1 pixel
        // on the right unused.
        int regionWidth = this.housingSpace.getWidth() / numColumns;
        int regionHeight = this.housingSpace.getHeight() / numRows;
        int xLeft = 0;
        int yTop = 0;
        int index = 0;
        for (int i = 0; i < numRows; i++) {
            for (int j = 0; j < numColumns; j++) {
                regions.get(index).setXLeft(xLeft);
                regions.get(index).setYTop(yTop);
                regions.get(index).setWidth(regionWidth);
                regions.get(index).setHeight(regionHeight);
                regions.get(index).setHousingSpace(this.housingSpace);
                index++;
                xLeft += regionWidth;
            }
            xLeft = 0;
            yTop += regionHeight;
        }
        // Regions left over from the grid are placed by halving already
        // placed Regions, working backwards from the last one.
        int reverseIndex = index - 1;
        while (index < regions.size()) {
            // halve the width of the Region being split
            int currentWidth = regions.get(reverseIndex).getWidth();
            regions.get(reverseIndex).
                setWidth(regions.get(reverseIndex).getWidth() / 2);
            regionWidth = regions.get(reverseIndex).getWidth();
            regionHeight = regions.get(reverseIndex).getHeight();
            xLeft = regions.get(reverseIndex).getX() + 
                regions.get(reverseIndex).getWidth();
            yTop = regions.get(reverseIndex).getY();
            // place the left-over Region to the right of the halved one
            regions.get(index).setXLeft(xLeft);
            regions.get(index).setYTop(yTop);

            // The new Region takes what the halved Region gave up. For example, halving 33 leaves
            // 16, so the new Region gets 33 - 32 + 16 = 17 and no pixel is lost on odd widths.
            regionWidth += (currentWidth - (regionWidth * 2));
            regions.get(index).setWidth(regionWidth);
            regions.get(index).setHeight(regionHeight);
            regions.get(index).setHousingSpace(this.housingSpace);
            index++;
            reverseIndex--;
        }
    }
    
    /**
     * Sums |region - home| / region over every Home attribute that Regions also have. For example,
     * a Region home_size of 5 and a Home value of 7 add 0.4. A Region value of 0 makes the term
     * NaN or Infinity, so the comparison with 4 in addHomes fails and the Home is rejected.
     */
    private double percentDifference(Home home, Region region) {
        double percentDifference = 0;
        for (Iterator<EntityAttribute> iter = Home.getAttributes().
            values().iterator(); iter.hasNext();) {
            EntityAttribute attribute = iter.next();
            String attributeName = attribute.getName();
            if (Region.hasAttribute(attributeName)) { 
                double homeValue = home.getIntValue(attributeName);
                double regionValue = region.getIntValue(attributeName);
                percentDifference += 
                    Math.abs((regionValue - homeValue) / regionValue);
            }
        }         
        return percentDifference;
    }

}
