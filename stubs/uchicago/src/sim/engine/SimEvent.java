/*
 * Stand-in for RePast 3 (uchicago.src.sim), written from this project's calls.
 */
package uchicago.src.sim.engine;

/**
 * An event of a run; id 0 means the run stopped.
 */
public class SimEvent {

	private int id;

	public SimEvent(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
