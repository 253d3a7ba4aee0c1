/*
 * Stand-in for RePast 3 (uchicago.src.sim), written from this project's calls.
 */
package uchicago.src.sim.gui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JPanel;

import uchicago.src.sim.engine.SimpleModel;

/**
 * The display window of a model: its layers are drawn in the order added.
 */
public class DisplaySurface extends JFrame {

	private ArrayList<Object2DDisplay> layers = new ArrayList<Object2DDisplay>();

	private JPanel surface = new JPanel() {
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			for (Object2DDisplay layer : layers) {
				layer.draw((Graphics2D) g);
			}
		}
	};

	public DisplaySurface(SimpleModel model, String title) {
		super(title);
		add(surface);
	}

	public void addDisplayable(Object2DDisplay display, String name) {
		layers.add(display);
		surface.setPreferredSize(new Dimension(display.getGrid().getSizeX() * Object2DDisplay.UNIT,
			display.getGrid().getSizeY() * Object2DDisplay.UNIT));
	}

	public void display() {
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}

	public void updateDisplay() {
		repaint();
	}
}
