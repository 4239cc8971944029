package cyvalia.gui.plugins.uml2sat;

/**
 * A point of a diagram (state corners, transition ends and bends) in diagram units.
 */
public class Coordinates {

	private int x;
	private int y;

	public Coordinates() {
	}

	public Coordinates(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	@Override
	public String toString() {
		return "(" + x + "," + y + ")";
	}
}
