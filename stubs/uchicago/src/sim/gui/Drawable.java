/*
 * Stand-in for RePast 3 (uchicago.src.sim), written from this project's calls.
 */
package uchicago.src.sim.gui;

public interface Drawable {

	void draw(SimGraphics g);

	int getX();

	int getY();
}
