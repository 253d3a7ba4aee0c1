package org.garvaza;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Finds the program's windows and components as a user sees them, and clicks them.
 */
public class Gui {

	private static final long TIMEOUT = 30000;

	/**
	 * Starts the program and returns its main window. It starts on the event thread: off it, as
	 * java -jar starts it, Swing's HTML views now and then fail (see the README's notes).
	 */
	public static JFrame start() {
		onEdt(new Runnable() {
			public void run() {
				Main.main(new String[0]);
			}
		});
		JFrame frame = (JFrame) window("Housing Simulation");
		loaded(find(frame, JEditorPane.class, null));
		return frame;
	}

	/** Starts the program, for a start that asks first. */
	public static void startAsking() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Main.main(new String[0]);
			}
		});
	}

	/** Waits until the page of the pane has been read. */
	public static void loaded(JEditorPane pane) {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (pane.getDocument().getLength() == 0) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("Page " + pane.getPage() + " is empty");
			}
			pause(50);
		}
	}

	/**
	 * Runs the default scenario with OK until some moves into social-rented homes are written,
	 * then stops it.
	 * @return The ARFF file of the run.
	 */
	public static File runSimulation() {
		JFrame frame = start();
		String name = fileNameField(frame).getText();
		int socialMoves = Household.totalSocialMoves;
		click(find(frame, AbstractButton.class, "OK"));
		window("Housing Simulation Controls");
		for (int i = 0; i < 500 && Household.totalSocialMoves < socialMoves + 3; i++) {
			click("Housing Simulation Controls", "Step");
			settle();
		}
		click("Housing Simulation Controls", "Stop");
		gone("Housing Simulation Controls");
		return new File("./output/" + name.replace(".xml", ".arff"));
	}

	/** The File Name field of the main window, which holds the scenario's file name. */
	public static JField fileNameField(JFrame frame) {
		for (JField field : findAll(frame, JField.class)) {
			if (field.getText().endsWith(".xml")) {
				return field;
			}
		}
		throw new AssertionError("No File Name field");
	}

	/** The field of the main window whose tool tip holds this text. */
	public static JField field(JFrame frame, String toolTip) {
		for (JField field : findAll(frame, JField.class)) {
			if (field.getToolTipText() != null && field.getToolTipText().contains(toolTip)) {
				return field;
			}
		}
		throw new AssertionError("No field '" + toolTip + "'");
	}

	/** Answers the file chooser of the dialog with this title with the file, or cancels it. */
	public static void choose(String title, final File file) {
		final JFileChooser chooser = find(window(title), JFileChooser.class, null);
		// As a user does, answer once the dialog is up: a modal dialog shown off the event thread
		// shows before it waits, and is not woken by a close that comes in between.
		pause(500);
		onEdt(new Runnable() {
			public void run() {
				if (file == null) {
					chooser.cancelSelection();
				} else {
					chooser.setSelectedFile(file);
					chooser.approveSelection();
				}
			}
		});
		gone(title);
	}

	/** The message of the option pane in the dialog with this title. */
	public static String message(String title) {
		return find(window(title), JOptionPane.class, null).getMessage().toString();
	}

	/** Closes every window, as at the end of a test. */
	public static void closeAll() {
		onEdt(new Runnable() {
			public void run() {
				for (Window window : Window.getWindows()) {
					window.dispose();
				}
			}
		});
	}

	/** Waits for a showing window with this title. */
	public static Window window(String title) {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (System.currentTimeMillis() < end) {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && title.equals(title(window))) {
					return window;
				}
			}
			pause(100);
		}
		throw new AssertionError("No window '" + title + "' among " + titles());
	}

	/** Waits until no showing window has this title. */
	public static void gone(String title) {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (titles().contains(title)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("Window '" + title + "' stays open");
			}
			pause(100);
		}
	}

	public static ArrayList<String> titles() {
		ArrayList<String> titles = new ArrayList<String>();
		for (Window window : Window.getWindows()) {
			if (window.isShowing()) {
				titles.add(title(window));
			}
		}
		return titles;
	}

	private static String title(Window window) {
		if (window instanceof Frame) {
			return ((Frame) window).getTitle();
		}
		if (window instanceof Dialog) {
			return ((Dialog) window).getTitle();
		}
		return "";
	}

	/** The first component of this type, and with this text when one is given. */
	public static <T extends Component> T find(Container root, Class<T> type, String text) {
		for (T component : findAll(root, type)) {
			if (text == null || text.equals(text(component))) {
				return component;
			}
		}
		throw new AssertionError("No " + type.getSimpleName() + " '" + text + "'");
	}

	public static <T extends Component> ArrayList<T> findAll(Container root, Class<T> type) {
		ArrayList<T> found = new ArrayList<T>();
		for (Component component : root.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			if (component instanceof Container) {
				found.addAll(findAll((Container) component, type));
			}
		}
		if (root instanceof javax.swing.JMenu) {
			found.addAll(findAll(((javax.swing.JMenu) root).getPopupMenu(), type));
		}
		return found;
	}

	private static String text(Component component) {
		if (component instanceof AbstractButton) {
			return ((AbstractButton) component).getText();
		}
		if (component instanceof JLabel) {
			return ((JLabel) component).getText();
		}
		return null;
	}

	/** Clicks the button on the event thread without waiting, as a dialog may follow. */
	public static void click(final AbstractButton button) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	/** Clicks the button with this text in the window with this title. */
	public static void click(String title, String text) {
		click(find(window(title), AbstractButton.class, text));
	}

	/** Runs the task on the event thread and waits for it. */
	public static void onEdt(Runnable task) {
		try {
			SwingUtilities.invokeAndWait(task);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Lets queued events run. */
	public static void settle() {
		onEdt(new Runnable() {
			public void run() {
			}
		});
	}

	public static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
