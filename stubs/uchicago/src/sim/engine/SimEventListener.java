/*
 * Stand-in for RePast 3 (uchicago.src.sim), written from this project's calls.
 */
package uchicago.src.sim.engine;

public interface SimEventListener {

	void simEventPerformed(SimEvent event);
}
