/*
 * Runs the other main methods of the package and checks what they show or print. Two tests swap
 * System.out for a buffer to read what is printed, and the After method puts the real stream back
 * and closes the windows.
 */
package org.garvaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Test;

/**
 * The mains beside the program's own: the colour menu, the settings-table demo and the
 * CriteriaValue check.
 */
public class OtherMainsTest {

	/**
	 * Kept so that closeWindows can restore it after capture has swapped it.
	 */
	private PrintStream out = System.out;

	@After
	public void closeWindows() {
		System.setOut(out);
		Gui.closeAll();
	}

	@Test
	public void theColourMenuShowsAColourAndAnOpacityPerIncomeLevel() {
		HouseholdColorMenu.main(new String[0]);
		Window menu = Gui.window("Color Settings");
		assertEquals(8, Gui.findAll(menu, JSlider.class).size());
		for (int level = 1; level <= 8; level++) {
			Gui.find(menu, JLabel.class, "Income Level " + level);
		}
		// Income level 1 starts at opacity 100.
		assertEquals(100, Gui.findAll(menu, JSlider.class).get(0).getValue());
	}

	@Test
	public void theSettingsTableDemoPrintsTheAttributeWithTheEditedString() {
		ByteArrayOutputStream printed = capture();
		EntityAttribute.main(new String[0]);
		Window frame = Gui.window("Test");
		final JTable table = Gui.find(frame, JTable.class, null);
		assertEquals("Value as String", table.getColumnName(1));
		Gui.onEdt(new Runnable() {
			public void run() {
				// Row 2, column 1 is the string of the third possible value; the printout after
				// Apply must show it as "three".
				table.setValueAt("three", 2, 1);
			}
		});
		Gui.click("Test", "Apply");
		Gui.settle();
		assertTrue(printed.toString().contains(
			"Possible Values = {1 (1), 2 (2), 3 (three), 4 (4), 5 (5)}"));
	}

	@Test
	public void criteriaValuePrintsAnInvalidType() {
		ByteArrayOutputStream printed = capture();
		CriteriaValue.main(new String[0]);
		assertEquals("org.garvaza.CriteriaValue[value=testing,valueType=INVALID_TYPE(8)]",
			printed.toString().trim());
	}

	private ByteArrayOutputStream capture() {
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush makes each println reach the buffer before the test reads it.
		System.setOut(new PrintStream(printed, true));
		return printed;
	}
}
