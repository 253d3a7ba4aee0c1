/*
 * Stand-in for RePast 3 (uchicago.src.sim), written from this project's calls.
 */
package uchicago.src.sim.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Draws the current object at its place with the size last set.
 */
public class SimGraphics {

	private Graphics2D graphics;
	private int x;
	private int y;
	private int width;
	private int height;

	void setPlace(Graphics2D graphics, int x, int y) {
		this.graphics = graphics;
		this.x = x;
		this.y = y;
	}

	public void setDrawingParameters(int width, int height, int depth) {
		this.width = width;
		this.height = height;
	}

	public void drawRect(Color color) {
		graphics.setColor(color);
		graphics.fillRect(x, y, width, height);
	}

	public void drawFastRect(Color color) {
		drawRect(color);
	}

	public void drawHollowFastRect(Color color) {
		graphics.setColor(color);
		graphics.drawRect(x, y, width - 1, height - 1);
	}

	public void drawFastCircle(Color color) {
		graphics.setColor(color);
		graphics.fillOval(x, y, width, height);
	}

	public void drawHollowFastRoundRect(Color color) {
		graphics.setColor(color);
		graphics.drawRoundRect(x, y, width - 1, height - 1, width / 4, height / 4);
	}

	public void drawRectBorder(BasicStroke stroke, Color color) {
		graphics.setColor(color);
		graphics.setStroke(stroke);
		graphics.drawRect(x + 1, y + 1, width - 2, height - 2);
		graphics.setStroke(new BasicStroke());
	}
}
