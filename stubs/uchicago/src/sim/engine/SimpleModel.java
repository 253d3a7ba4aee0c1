/*
 * Stand-in for RePast 3 (uchicago.src.sim), written from this project's calls.
 */
package uchicago.src.sim.engine;

import java.util.ArrayList;
import java.util.Random;

import uchicago.src.sim.gui.DisplaySurface;

/**
 * A model that SimInit loads: it sets itself up, builds its schedule and
 * displays in begin, and hears when the run stops.
 */
public class SimpleModel {

	protected Schedule schedule;

	private Controller controller = new Controller(this);
	private ArrayList<SimEventListener> listeners = new ArrayList<SimEventListener>();
	private ArrayList<DisplaySurface> displaySurfaces = new ArrayList<DisplaySurface>();
	private Random random = new Random();

	public Schedule getSchedule() {
		return schedule;
	}

	public void setup() {
	}

	public void begin() {
	}

	public String getName() {
		return getClass().getSimpleName();
	}

	public Controller getController() {
		return controller;
	}

	/**
	 * The display is closed when the run stops.
	 */
	public void registerDisplaySurface(String name, DisplaySurface displaySurface) {
		displaySurfaces.add(displaySurface);
	}

	public void addSimEventListener(SimEventListener listener) {
		listeners.add(listener);
	}

	/**
	 * @return A random int from <i>from</i> to <i>to</i>, both included.
	 */
	public int getNextIntFromTo(int from, int to) {
		return from + random.nextInt(to - from + 1);
	}

	/**
	 * Tells the listeners that the run stopped and closes the displays.
	 */
	void stopped() {
		for (SimEventListener listener : listeners) {
			listener.simEventPerformed(new SimEvent(0));
		}
		for (DisplaySurface displaySurface : displaySurfaces) {
			displaySurface.dispose();
		}
	}
}
