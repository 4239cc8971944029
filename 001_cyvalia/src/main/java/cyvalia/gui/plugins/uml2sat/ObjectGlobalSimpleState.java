package cyvalia.gui.plugins.uml2sat;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * A simple (or composite) state in the global view: a rounded box with the state name and, when
 * the state has a clock, its value.
 */
class ObjectGlobalSimpleState extends ObjectGlobalState {

	ObjectGlobalSimpleState(ObjectState st, int status, boolean starts, boolean ends, int clockValue) {
		super(st, status, starts, ends, clockValue);
	}

	@Override
	int ownWidth() {
		return Math.max(state.globalWidth, UtilsAndConstants.gMinStateWidth);
	}

	@Override
	int ownHeight() {
		return UtilsAndConstants.gMinStateHeight;
	}

	@Override
	void paintState(Graphics2D g, Color fill) {
		int arc = UtilsAndConstants.gStateArcR;
		g.setColor(fill);
		g.fillRoundRect(x, y, width, height, arc, arc);
		g.setColor(Color.BLACK);
		g.setStroke(UtilsAndConstants.standardStroke);
		g.drawRoundRect(x, y, width, height, arc, arc);
		// a state that goes on in the neighbouring step is drawn open towards it
		g.setColor(fill);
		if (status == GlobalStatus.MIDDLE || status == GlobalStatus.END)
			g.drawLine(x + arc, y, x + width - arc, y);
		if (status == GlobalStatus.MIDDLE || status == GlobalStatus.BEGIN)
			g.drawLine(x + arc, y + height, x + width - arc, y + height);
		g.setColor(starts ? UtilsAndConstants.activeColor : Color.BLACK);
		g.setFont(UtilsAndConstants.tittleFont);
		String text = state.name;
		if (clockValue >= 0)
			text += " (" + clockValue + ")";
		g.drawString(text, x + (width - UtilsAndConstants.textPixelWidth(g, text)) / 2,
				y + UtilsAndConstants.gTittleHeight + 4);
		g.setColor(Color.BLACK);
	}
}
