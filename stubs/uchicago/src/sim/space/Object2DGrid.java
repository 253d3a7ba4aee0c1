/*
 * Stand-in for RePast 3 (uchicago.src.sim), written from this project's calls.
 */
package uchicago.src.sim.space;

/**
 * A grid holding one object per cell.
 */
public class Object2DGrid {

	private Object[][] cells;

	public Object2DGrid(int width, int height) {
		cells = new Object[width][height];
	}

	/**
	 * @throws IndexOutOfBoundsException outside the grid.
	 */
	public void putObjectAt(int x, int y, Object object) {
		cells[x][y] = object;
	}

	public Object getObjectAt(int x, int y) {
		return cells[x][y];
	}

	public int getSizeX() {
		return cells.length;
	}

	public int getSizeY() {
		return cells.length == 0 ? 0 : cells[0].length;
	}
}
