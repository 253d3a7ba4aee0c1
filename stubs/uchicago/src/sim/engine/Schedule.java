/*
 * Stand-in for RePast 3 (uchicago.src.sim), written from this project's calls.
 */
package uchicago.src.sim.engine;

import java.util.ArrayList;

/**
 * Runs its actions tick by tick. Ticks are numbered from 1.
 */
public class Schedule extends ScheduleBase {

	private double interval;
	private long tick = 1;
	private ArrayList<Timed> actions = new ArrayList<Timed>();

	/** An action with the tick it starts at, its interval and its placement within a tick. */
	private static class Timed {
		BasicAction action;
		double start;
		double interval;
		int placement;
	}

	/**
	 * @param interval The ticks between two runs of an action scheduled with
	 *                 scheduleActionBeginning.
	 */
	public Schedule(double interval) {
		this.interval = interval;
	}

	/**
	 * Runs the action every interval of this Schedule, from tick start on.
	 */
	public void scheduleActionBeginning(double start, BasicAction action) {
		add(action, start, interval, 0);
	}

	/**
	 * Runs the action every interval ticks; LAST runs it after the tick's
	 * other actions.
	 */
	public void scheduleActionAtInterval(double interval, BasicAction action, int placement) {
		add(action, interval, interval, placement);
	}

	private void add(BasicAction action, double start, double interval, int placement) {
		Timed timed = new Timed();
		timed.action = action;
		timed.start = start;
		timed.interval = interval;
		timed.placement = placement;
		actions.add(timed);
	}

	/**
	 * Runs the next tick. An exception thrown by one action is printed and
	 * the tick goes on with the next action.
	 */
	public void step() {
		for (int placement = 0; placement <= LAST; placement++) {
			for (Timed timed : actions) {
				if (timed.placement == placement && tick >= timed.start
					&& (tick - timed.start) % timed.interval == 0) {
					try {
						timed.action.execute();
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
			}
		}
		tick++;
	}
}
