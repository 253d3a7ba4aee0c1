/*
 * Stand-in for RePast 3 (uchicago.src.sim), written from this project's calls.
 */
package uchicago.src.sim.engine;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * The control window of a run: Run runs ticks on and on, Pause holds them,
 * Step runs one tick, and Stop, like closing the window, ends the run.
 */
public class Controller {

	private SimpleModel model;
	private boolean exitOnExit = true;
	private boolean stopped;
	private JFrame frame;
	private Timer timer;

	Controller(SimpleModel model) {
		this.model = model;
	}

	/**
	 * @param exitOnExit Whether the JVM exits when the run stops.
	 */
	public void setExitOnExit(boolean exitOnExit) {
		this.exitOnExit = exitOnExit;
	}

	void open() {
		frame = new JFrame(model.getName() + " Controls");
		timer = new Timer(100, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				model.getSchedule().step();
			}
		});
		JPanel buttons = new JPanel();
		String[] names = {"Run", "Pause", "Step", "Stop"};
		for (final String name : names) {
			JButton button = new JButton(name);
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (name.equals("Run")) {
						timer.start();
					} else if (name.equals("Pause")) {
						timer.stop();
					} else if (name.equals("Step")) {
						timer.stop();
						model.getSchedule().step();
					} else {
						stop();
					}
				}
			});
			buttons.add(button);
		}
		frame.add(buttons);
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				stop();
			}
		});
		frame.pack();
		frame.setVisible(true);
	}

	private void stop() {
		if (stopped) {
			return;
		}
		stopped = true;
		timer.stop();
		frame.dispose();
		model.stopped();
		if (exitOnExit) {
			System.exit(0);
		}
	}
}
