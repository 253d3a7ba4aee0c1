/*
 * Stand-in for RePast 3 (uchicago.src.sim), written from this project's calls.
 */
package uchicago.src.sim.gui;

import java.awt.Graphics2D;

import uchicago.src.sim.space.Object2DGrid;

/**
 * Draws each Drawable of its grid at pixel (x * 5, y * 5).
 */
public class Object2DDisplay {

	static final int UNIT = 5;

	private Object2DGrid grid;

	public Object2DDisplay(Object2DGrid grid) {
		this.grid = grid;
	}

	Object2DGrid getGrid() {
		return grid;
	}

	void draw(Graphics2D graphics) {
		SimGraphics g = new SimGraphics();
		for (int x = 0; x < grid.getSizeX(); x++) {
			for (int y = 0; y < grid.getSizeY(); y++) {
				Object object = grid.getObjectAt(x, y);
				if (object instanceof Drawable) {
					g.setPlace(graphics, x * UNIT, y * UNIT);
					((Drawable) object).draw(g);
				}
			}
		}
	}
}
