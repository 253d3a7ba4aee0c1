/*
 * Stand-in for RePast 3 (uchicago.src.sim), written from this project's calls.
 */
package uchicago.src.sim.engine;

/**
 * Holds the placement of an action within its tick.
 */
public class ScheduleBase {

	/** The action runs after the tick's other actions. */
	public static final int LAST = 1;
}
