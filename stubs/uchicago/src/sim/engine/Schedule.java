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
	private ArrayList<BasicAction> actions = new ArrayList<BasicAction>();
	private ArrayList<double[]> times = new ArrayList<double[]>();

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
		actions.add(action);
		times.add(new double[] {start, interval, placement});
	}

	/**
	 * Runs the next tick. An exception thrown by one action is printed and
	 * the tick goes on with the next action.
	 */
	public void step() {
		for (int placement = 0; placement <= LAST; placement++) {
			for (int i = 0; i < actions.size(); i++) {
				double[] time = times.get(i);
				if (time[2] == placement && tick >= time[0] && (tick - time[0]) % time[1] == 0) {
					try {
						actions.get(i).execute();
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
			}
		}
		tick++;
	}
}
