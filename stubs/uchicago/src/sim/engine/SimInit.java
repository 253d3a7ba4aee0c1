/*
 * Stand-in for RePast 3 (uchicago.src.sim), written from this project's calls.
 */
package uchicago.src.sim.engine;

/**
 * Starts a run of a model.
 */
public class SimInit {

	/**
	 * Sets the model up, begins it and opens its control window. The
	 * parameter file and batch flag are not read.
	 */
	public void loadModel(SimpleModel model, String parameterFile, boolean isBatch) {
		model.setup();
		model.begin();
		model.getController().open();
	}
}
