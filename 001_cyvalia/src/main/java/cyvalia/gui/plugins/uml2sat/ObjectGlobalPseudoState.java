package cyvalia.gui.plugins.uml2sat;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * A pseudostate (initial, final) in the global view: a disc with the name below it.
 */
class ObjectGlobalPseudoState extends ObjectGlobalState {

	ObjectGlobalPseudoState(ObjectState st, int status, boolean starts, boolean ends, int clockValue) {
		super(st, status, starts, ends, clockValue);
	}

	@Override
	int ownWidth() {
		return Math.max(state.globalWidth, UtilsAndConstants.gMinStateWidth);
	}

	@Override
	int ownHeight() {
		return 2 * UtilsAndConstants.gPseudoStateSize + UtilsAndConstants.gTittleHeight + 2;
	}

	@Override
	void paintState(Graphics2D g, Color fill) {
		int size = 2 * UtilsAndConstants.gPseudoStateSize;
		int cx = x + width / 2 - UtilsAndConstants.gPseudoStateSize;
		g.setColor(starts ? UtilsAndConstants.activeColor : Color.BLACK);
		g.fillOval(cx, y, size, size);
		if (ends) {
			g.setColor(UtilsAndConstants.completedGlobalColor);
			g.fillOval(cx + 3, y + 3, size - 6, size - 6);
		}
		g.setColor(Color.BLACK);
		g.setFont(UtilsAndConstants.tittleFont);
		if (state.name != null)
			g.drawString(state.name, x + (width - UtilsAndConstants.textPixelWidth(g, state.name)) / 2,
					y + size + UtilsAndConstants.gTittleHeight);
	}

}
