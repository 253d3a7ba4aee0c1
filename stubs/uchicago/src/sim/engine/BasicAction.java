/*
 * Stand-in for RePast 3 (uchicago.src.sim), written from this project's calls.
 */
package uchicago.src.sim.engine;

/**
 * An action that a Schedule runs.
 */
public abstract class BasicAction {

	public abstract void execute();
}
