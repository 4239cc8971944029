package cyvalia.gui.plugins.uml2sat;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * The head of the states column of the global view: the name of each shown object above its time
 * line (time lines are laid out as in GlobalSpace.setStatusTableForGlobalView).
 */
public class GlobalBoxObjectsBegin extends JPanel {

	private int[] maxWidthTimeLine;
	private ArrayList<ObjectInstanceClass> objects;

	public GlobalBoxObjectsBegin(int[] maxWidthTimeLine, ArrayList<ObjectInstanceClass> objects, int width) {
		this.maxWidthTimeLine = maxWidthTimeLine;
		this.objects = objects;
		setPreferredSize(new Dimension(width, 40));
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setFont(UtilsAndConstants.tittleFont);
		int left = UtilsAndConstants.gTimeLineGap;
		for (int j = 0; j < objects.size(); j++) {
			int cx = left + maxWidthTimeLine[j] / 2;
			String name = objects.get(j).getName();
			int w = UtilsAndConstants.textPixelWidth(g2d, name) + 8;
			g2d.setColor(Color.WHITE);
			g2d.fillRect(cx - w / 2, 8, w, 20);
			g2d.setColor(Color.BLACK);
			g2d.drawRect(cx - w / 2, 8, w, 20);
			g2d.drawString(name, cx - w / 2 + 4, 22);
			g2d.drawLine(cx, 28, cx, getHeight());
			left += maxWidthTimeLine[j] + UtilsAndConstants.gTimeLineGap;
		}
	}
}
