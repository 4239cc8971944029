/*
 * Models one state-machine transition drawn between two ObjectState boxes. It holds the label text
 * (triggers, guard conditions, and effects split on ';'), layout data parsed from UML, and the
 * checked condition and effect objects. The constructor sets the ids and label text,
 * addCoordinates stores the raw offsets and waypoints, and the setters attach the source and
 * target states. setupGFX then turns the offsets into absolute border points and builds the final
 * segment and the rotated arrowhead, and paintOnCanvas draws them. Both state references must be
 * set before setupGFX, and paintOnCanvas draws nothing until setupGFX has produced linestartend.
 */
package cyvalia.gui.plugins.uml2sat;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;

class ObjectTransition extends ObjectAbstractTransition {
	// Odwzorowanie etykiet
	private ArrayList<String> conditions;
	/**
	 * Holds fullEffect split on ';'; it stays null when fullEffect is null. Each entry is drawn
	 * with a ';' appended.
	 */
	private String[] effecs;
	private String fullEffect;
	private ArrayList<String> trigger;

	private String sourceid; // id z UML
	private String destinationid; // id z UML
	private ObjectState sourceref; // referencja źródłowa
	private ObjectState targetref; // referencja
	/**
	 * Before setupGFX this is an offset from the source state's center, and its Y is subtracted,
	 * so a positive Y means upward. Afterwards it is an absolute point on the source border.
	 */
	protected Coordinates startcoord; // wspolzedna startowa (wzgledna)
	protected Coordinates endcoord; // wspolzedna koncowa (wzgledna)
	/**
	 * Computed and cached on the first paint. Later setupGFX calls never clear it, so the label
	 * keeps its first position.
	 */
	private Coordinates computedlabelcoordinates;
	protected Coordinates labelcoord; // wspolzedna startowa etykiety
	/**
	 * Only its X is read, as the wrap width for condition and effect labels. Conditions and
	 * effects are drawn only when it is non-null.
	 */
	protected Coordinates backgroundlabel;
	/**
	 * The last drawn segment, ending at endcoord, which the arrowhead follows. It is null until
	 * setupGFX succeeds, or after setupGFX catches a NullPointerException.
	 */
	private Line2D linestartend; // połączenie linami startu i końca

	/**
	 * A triangle with its tip at the origin and its base 10 px below, so it points up. setupGFX
	 * replaces it with a copy moved to endcoord and rotated.
	 */
	private Shape arrow = new Polygon(new int[] { 0, 6, -6 }, new int[] { 0, 10, 10 }, 3);

	private ArrayList<Coordinates> path;
	/**
	 * Waypoint coordinates used directly as absolute pixels. For a self-loop, the first and last
	 * points are the loop's ends.
	 */
	private int[] xpath;
	private int ypath[];
	/**
	 * The value 1 forces a straight line even when waypoints exist.
	 */
	private int mode;

	public ObjectInstanceClass parentobject; // nadrzedny obiekt

	/**
	 * Read only when one state is nested in the other; it picks which way the ray leaves the inner
	 * state.
	 */
	private int edge; // kierunek (1 gora, 2 prawo, 3 dol, 4 lewo)

	protected WyrazenieLogiczne conditioncheck = null;
	protected ArrayList<Assign> effectcheck = null;

	public ObjectTransition() {

	}

	public ObjectLightTransition cloneLight(ObjectInstanceClass parentobject) {

		ObjectLightTransition transition = new ObjectLightTransition(this);

		return transition;

	}

	/**
	 * Makes a shallow copy: lists, arrays, Coordinates and the arrow shape are shared with this
	 * transition, not duplicated. The copy is registered in the parent's alltransitions and
	 * transitionsbyid under the same id. The log line dereferences parentobject and both state
	 * references, so all three must be non-null.
	 */
	public ObjectTransition clone(ObjectInstanceClass parentobject) {

		System.out.println(
				"Obiekt" + parentobject.getName() + "  Wykonuje klonowanie tranzycja  " + sourceref.name + " ---> "
						+ targetref.name);

		ObjectTransition transition = new ObjectTransition();
		transition.conditions = this.conditions;
		transition.effecs = this.effecs;
		transition.trigger = this.trigger;

		transition.sourceid = this.sourceid;

		transition.destinationid = this.destinationid;

		transition.sourceref = this.sourceref;

		transition.targetref = this.targetref;

		transition.id = this.id;

		transition.startcoord = this.startcoord;

		transition.endcoord = this.endcoord;

		transition.computedlabelcoordinates = this.computedlabelcoordinates;

		transition.labelcoord = this.labelcoord;

		transition.backgroundlabel = this.backgroundlabel;

		transition.linestartend = this.linestartend;

		transition.arrow = this.arrow;

		transition.path = this.path;

		transition.xpath = this.xpath;

		transition.ypath = this.ypath;

		transition.mode = this.mode;

		transition.edge = this.edge;

		transition.fullEffect = this.fullEffect;

		if (parentobject != null) {
			System.out.println("Dodaje referencje obiektu do tranzycji obiektid= " + parentobject.getId() + " "
					+ parentobject.getName() + " " + transition.toString());
			transition.parentobject = parentobject;

		}

		// When the parent has no transitions list yet, both the list and the id map are created,
		// so the put below has a map to write into.
		if (parentobject.transitions == null) {
			parentobject.transitions = new ArrayList<ObjectTransition>();
			parentobject.transitionsbyid = new HashMap<String, ObjectTransition>();
		}

		parentobject.alltransitions.add(transition);

		parentobject.transitionsbyid.put(this.id, transition);

		return transition;

	}

	/**
	 * String.split drops trailing empty pieces, so "x=1;y=2;" gives ["x=1","y=2"].
	 */
	public ObjectTransition(String id, String sourceid, String targetid, ArrayList<String> conditions,
			String fullEffect, ArrayList<String> trigger) {

		this.conditions = conditions;
		this.fullEffect = fullEffect;

		if (fullEffect != null)
			this.effecs = this.fullEffect.split(";");

		this.trigger = trigger;

		this.sourceid = sourceid;
		this.destinationid = targetid;
		this.id = id;
	}

	/**
	 * Stores the references as given, without copying. start and end are offsets from the state
	 * centers, labelstart is an offset from the label's anchor center, and labelback supplies the
	 * wrap width.
	 */
	public void addCoordinates(Coordinates start, Coordinates end, Coordinates labelstart, Coordinates labelback,
			ArrayList<Coordinates> path, int[] xpath, int[] ypath) {

		this.startcoord = start;
		this.backgroundlabel = labelback;
		this.endcoord = end;
		this.labelcoord = labelstart;
		this.path = path;
		this.xpath = xpath;
		this.ypath = ypath;

	}

	/**
	 * Funkcja opisuje zmiany współrzędnych i kształtu
	 */
	public void setupGFX() {

		ObjectState inside = null;
		// Kept so the catch block can restore the offsets if a null reference aborts the
		// computation part-way.
		Coordinates savedstart = this.startcoord;
		Coordinates savedend = this.endcoord;

		try {

			System.out.print("Trans GFX= " + this.sourceref.name + " --> " + this.targetref.name);

			if (this.sourceref.refsparentsstate != null)
				System.out.print("  Ilosc stanow nadrzenych sourceref = " + this.sourceref.refsparentsstate.size());
			if (this.targetref.refsparentsstate != null)
				System.out.print("  Ilosc stanow nadrzenych targetref = " + this.targetref.refsparentsstate.size());

			// Non-null only when one state lists the other among its parent states; the returned
			// state is the nested, inner one.
			inside = checktransitiontochild(this.sourceref, this.targetref);

			Line2D IP = null;
			// poczatek odcinka zakonczonego strzalka
			Coordinates linestart;

			if (inside != null) {

				System.out.println("  Tranzycja lokalna ");
				System.out.println("  " + inside.name + "  Tranzycja wewnetrza");

				// przypadek gdy obszary współdzielą ze sobą granicę

				ObjectState outside;
				Coordinates ls;
				// ls is the offset on the inner state's side: the start offset when the source is
				// inner, otherwise the end offset.
				if (inside.id.equals(this.sourceref.id)) {
					outside = this.targetref;
					ls = new Coordinates(this.startcoord.getX(), this.startcoord.getY());
				} else {
					outside = this.sourceref;
					ls = new Coordinates(this.endcoord.getX(), this.endcoord.getY());
				}

				IP = new Line2D.Double();

				// Casts a ray from the inner anchor toward the outer state. Up stops 15 px below
				// the outer top corner; right, bottom and left stop at that outer edge. For
				// example, inner center (100,200), ls (10,5), edge 3 and outer bottom 400 give a
				// ray from (110,195) to (110,400). Any other edge value leaves a zero-length line
				// at the origin.
				switch (this.getEdge()) {
				case 1: // gora
					IP.setLine(inside.center.getX() + ls.getX(), inside.center.getY() - ls.getY(),
							inside.center.getX() + ls.getX(), outside.lefttopcorner.getY() + 15);
					System.out.println("innerstate :" + inside.name + " " + (int) IP.getX1() + " " + (int) IP.getY1()
							+ " outer :" + outside.name + " " + (int) IP.getX2() + " " + (int) IP.getY2());
					break;
				case 2: // prawo
					IP.setLine(inside.center.getX() + ls.getX(), inside.center.getY() - ls.getY(), outside.getRight(),
							inside.center.getY() - ls.getY());
					break;
				case 3: // dol
					IP.setLine(inside.center.getX() + ls.getX(), inside.center.getY() - ls.getY(),
							inside.center.getX() + ls.getX(), outside.getBottom());
					break;
				case 4: // lewo
					IP.setLine(inside.center.getX() + ls.getX(), inside.center.getY() - ls.getY(), outside.getLeft(),
							inside.center.getY() - ls.getY());
					break;
				default:
					break;
				}
				// The ray's far end becomes the endpoint on the outer state.
				Coordinates ip1 = new Coordinates((int) IP.getX2(), (int) IP.getY2());

				System.out.println(inside.center.getX() + this.startcoord.getX() + " "
						+ (inside.center.getY() - this.startcoord.getY()) + " "
						+ (inside.center.getX() + this.startcoord.getX()) + " " + outside.getBottom());

				// The point where the ray leaves the inner state's border.
				Coordinates ip2 = this.returnIntersectPoint(IP, inside);

				// The inner endpoint is the start when the source is the inner state, and the end
				// otherwise. The line always runs from start to end.
				if (inside.id.equals(this.sourceref.id)) {

					this.startcoord = ip2;
					linestart = this.startcoord;
					this.endcoord = ip1;

				} else {

					this.startcoord = ip1;
					linestart = this.startcoord;
					this.endcoord = ip2;

				}

				System.out.println("Wewnetrzna tranzycja " + this.sourceref.name + " startcoord " + this.startcoord
						+ " Endcoord  " + this.endcoord);

			} else {

				// The straight case joins the two anchor points (center plus offset, with Y
				// flipped) and clips each end at its own state's border. For example, source
				// center (100,100), target center (300,100) and zero offsets with a source right
				// edge at 140 give a start of (140,100).
				if (((this.mode==1)||(this.xpath == null))&&(this.sourceref!=this.targetref)) {

					System.out.println("  Tranzycja prosta");

					IP = new Line2D.Double();

					IP.setLine(this.sourceref.center.getX() + this.startcoord.getX(),
							this.sourceref.center.getY() - this.startcoord.getY(),
							this.targetref.center.getX() + this.endcoord.getX(),
							this.targetref.center.getY() - this.endcoord.getY());

					System.out.println("DATA " + this.sourceref.name + "  "
							+ (this.sourceref.center.getX() + this.startcoord.getX()) + "  "
							+ (this.sourceref.center.getY() - this.startcoord.getY()) + "  "
							+ (this.targetref.center.getX() + this.endcoord.getX()) + "  "
							+ (this.targetref.center.getY() - this.endcoord.getY()) + "  "
							+ this.returnIntersectPoint(IP, this.targetref) + " " + this.targetref.name
					);

					System.out.println("IP  " + this.returnIntersectPoint(IP, this.sourceref) + " " + this.sourceref.name

							+ "  " + this.returnIntersectPoint(IP, this.targetref) + " " + this.targetref.name

					);

					this.startcoord = this.returnIntersectPoint(IP, this.sourceref);
					linestart = this.startcoord;

					this.endcoord = this.returnIntersectPoint(IP, this.targetref);

				} else {

					// The first leg, from the source anchor to the first waypoint, is clipped at
					// the source border, and the last leg, from the last waypoint to the target
					// anchor, is clipped at the target border. linestart becomes the last
					// waypoint, so the arrow follows the final leg.
					if (xpath != null && this.sourceref != this.targetref) {
						
						System.out.println("  Tranzycja z punktami przelotowymi");
						IP = new Line2D.Double();
						IP.setLine(this.sourceref.center.getX() + this.startcoord.getX(),
								this.sourceref.center.getY() - this.startcoord.getY(), xpath[0], this.ypath[0]);
						
						this.startcoord = this.returnIntersectPoint(IP, this.sourceref);
						
						IP.setLine(xpath[xpath.length - 1], this.ypath[this.ypath.length - 1],
								this.targetref.center.getX() + this.endcoord.getX(),
								this.targetref.center.getY() - this.endcoord.getY());
						System.out.println("MULTI IP  " + this.sourceref.name + " Startcoorf  "
								+ this.startcoord.toString() + "  " + this.returnIntersectPoint(IP, this.targetref)

								+ " " + this.targetref.name);
						
						linestart = new Coordinates(xpath[xpath.length - 1], this.ypath[this.ypath.length - 1]);
						this.endcoord = this.returnIntersectPoint(IP, this.targetref);

					} else {

						// This branch takes the endpoints straight from the waypoints and needs at
						// least two of them. When xpath is null here, the NullPointerException is
						// caught below and nothing is drawn.
						System.out.println("  Tranzycja petelka");
						this.startcoord = new Coordinates(xpath[0], this.ypath[0]);
						linestart = new Coordinates(xpath[xpath.length - 2], this.ypath[this.ypath.length - 2]);
						this.endcoord = new Coordinates(xpath[xpath.length - 1], this.ypath[this.ypath.length - 1]);

					}
				}

			}

			this.linestartend = new Line2D.Double();
			this.linestartend.setLine(linestart.getX(), linestart.getY(), this.endcoord.getX(),
					this.endcoord.getY());

			// acos(dy/len) is the angle from the +Y axis, and the sign of dx picks the rotation
			// direction. For a segment pointing right (dx=10, dy=0), angle=π/2 and rotate=π/2,
			// which turns the up-pointing triangle to point right.
			double dx = this.endcoord.getX() - linestart.getX();
			double dy = this.endcoord.getY() - linestart.getY();
			double mySqrt = Math.sqrt(dx * dx + dy * dy);
			double cos = dx / mySqrt;
			double angle = Math.acos(dy / mySqrt);
			double rotate = (cos < 0) ? angle - Math.PI : Math.PI - angle;

			AffineTransform at = new AffineTransform();
			at.translate(this.endcoord.getX(), this.endcoord.getY());
			at.rotate(rotate);
			this.arrow = at.createTransformedShape(this.arrow);

		} catch (NullPointerException e) {
			System.out.println("Ooops null:" + this.sourceref);
			e.printStackTrace(System.out);
			this.startcoord = savedstart;
			this.endcoord = savedend;
			this.linestartend = null;
		}

	}

	public void setTargetRef(ObjectState os) {
		this.targetref = os;

	}

	public void setSourceRef(ObjectState os) {
		this.sourceref = os;

	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setEdge(int edge) {
		this.edge = edge;
	}

	public int getEdge() {
		return this.edge;
	}

	/**
	 * Appends to the effect list, creating it on the first call, so repeated calls accumulate
	 * assignments.
	 */
	@Override
	public void setEffectCheck(Assign a) {

		if (this.effectcheck == null)
			this.effectcheck = new ArrayList<Assign>();

		this.effectcheck.add(a);

	}

	@Override
	public void setConditionCheck(WyrazenieLogiczne a) {

		this.conditioncheck = a;

	}

	public String getSource() {
		return sourceid;
	}

	public String getTarget() {
		return destinationid;
	}

	public ObjectState getRefSource() {
		return sourceref;
	}

	public ObjectState getRefTarget() {
		return targetref;
	}

	public String getID() {
		return id;
	}

	public ArrayList<String> getTriggers() {
		return this.trigger;
	}

	/**
	 * Returns only the first trigger, or null when there are none.
	 */
	@Override
	public String getTriggerString() {

		if ((this.trigger != null) && (this.trigger.size() > 0))
			return this.trigger.get(0);

		return null;
	}

	@Override
	public String[] getEffectStrings() {
		return this.effecs;
	}

	@Override
	public String getEffectString() {
		return this.fullEffect;
	}

	@Override
	public String getConditionString() {
		if ((this.conditions != null) && (this.conditions.size() > 0))
			return this.conditions.get(0);

		return null;
	}

	@Override
	public WyrazenieLogiczne getCondition() {
		return this.conditioncheck;
	}

	@Override
	public ArrayList<Assign> getEffects() {

		return this.effectcheck;
	}

	@Override
	public void paintOnCanvas(Graphics2D g) {

		// colorbefore captures this status color, and it is reused for the label text after each
		// background fill.
		if (this.status == Status.ACTIVE)
			g.setColor(UtilsAndConstants.activeColor);
		else
			g.setColor(Color.BLACK);

		java.awt.Color colorbefore = g.getColor();
		// White at 55% opacity, used behind label text so the lines stay visible through it.
		Color labelbgc = new Color(1f, 1f, 1f, 0.55f);
		Composite originalcomposite = g.getComposite();
		AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.1f);

		if (this.linestartend != null) {

			Line2D line2 = new Line2D.Double();

			// For a self-loop, the whole polyline is drawn and the label is anchored on the
			// segment between the third-to-last and second-to-last points, which needs at least
			// three points.
			if ((this.xpath != null && this.ypath != null) && (this.sourceref == this.targetref)) {

				g.drawPolyline(this.xpath, this.ypath, this.xpath.length);
				line2.setLine(this.xpath[this.xpath.length - 2], this.ypath[this.ypath.length - 2],
						this.xpath[this.xpath.length - 3], this.ypath[this.ypath.length - 3]);

			} else if ((this.sourceref != this.targetref) && ((this.xpath != null && this.mode != 1))) {

				// With waypoints, this draws the clipped first leg, then the polyline, then the
				// final leg. With one waypoint the label anchors on the final leg; otherwise it
				// anchors on the middle pair, so 4 points give center 2 and points 1 and 2.
				g.drawLine(this.startcoord.getX(), this.startcoord.getY(), this.xpath[0], this.ypath[0]);

				if (xpath.length == 1) {
					g.drawPolyline(this.xpath, this.ypath, this.xpath.length);
					line2.setLine(this.linestartend);

				} else if (xpath.length >= 2) {

					g.drawPolyline(this.xpath, this.ypath, this.xpath.length);
					int center = (xpath.length / 2);
					line2.setLine(this.xpath[center - 1], this.ypath[center - 1], this.xpath[center],
							this.ypath[center]);

				}

				g.draw(this.linestartend);

			} else {

				g.draw(this.linestartend);
				line2.setLine(this.linestartend);

			}

			g.fill(this.arrow);

			// The center of this bounding box is the label anchor.
			Rectangle2D lineRect = line2.getBounds2D();

			// Set before any measuring, because textPixelWidth measures in the current font.
			g.setFont(new Font("", Font.PLAIN, 11));
			g.setColor(Color.BLACK);

			int pixelLength = 0;

			/*
			 * Wyliczenie polozenia
			 */

			if (this.computedlabelcoordinates == null) {

				if (this.trigger != null) {

					for (String trig : this.trigger) {
						pixelLength += textPixelWidth(g, trig);
					}

				}

				if (this.conditions != null) {
					for (String condition : this.conditions) {
						pixelLength += textPixelWidth(g, condition);
					}

				}

				if (this.effecs != null) {

					for (String effect : this.effecs) {
						pixelLength += textPixelWidth(g, effect);
					}

				}

				/*
				 * Jezeli parsowanie z pliku uml cos dalo (x,y) to offset
				 * wzgledem srodka strzalki
				 */

				if (this.labelcoord != null) {

					this.computedlabelcoordinates = new Coordinates(
							(int) lineRect.getCenterX() - (pixelLength / 2) + this.labelcoord.getX(),
							(int) lineRect.getCenterY() + this.labelcoord.getY());
				} else {

					this.computedlabelcoordinates = new Coordinates(
							(int) lineRect.getCenterX() - (pixelLength / 2), (int) lineRect.getCenterY());

				}

			}

			// sY is the text baseline, and each background rectangle spans from 11 px above it, 12
			// px tall.
			int sY = this.computedlabelcoordinates.getY();
			int sX = this.computedlabelcoordinates.getX();

			// Triggers stay on one row with 5 px gaps and never wrap.
			if (this.trigger != null) {

				for (String trig : this.trigger) {

					g.setColor(labelbgc);
					g.fillRect(sX, sY - 11, textPixelWidth(g, trig), 12);

					g.setColor(colorbefore);

					g.drawString(trig, sX, sY);
					sX += textPixelWidth(g, trig) + 5;
				}

			}

			if (this.conditions != null) {

				for (String condition : this.conditions) {

					// A condition wraps to a row 12 px lower when it is not first on its row and
					// would pass the anchor X plus the wrap width. The brackets drawn around it
					// are not counted in its width.
					if (backgroundlabel != null) {

						if (sX != this.computedlabelcoordinates.getX()
								&& sX + textPixelWidth(g, condition) > this.computedlabelcoordinates.getX()
										+ backgroundlabel.getX()) {

							sY = sY + 12;
							sX = this.computedlabelcoordinates.getX();
						}

						g.setColor(labelbgc);
						g.fillRect(sX, sY - 11, textPixelWidth(g, condition) + 3, 12);
						g.setColor(colorbefore);

						g.drawString("[" + condition + "]", sX, sY);
						sX += textPixelWidth(g, condition) + 5;
					}

				}

			}

			// The '/' is drawn whenever effects exist, even when backgroundlabel is null and no
			// effect text follows. Effects wrap on reaching the limit (>=), while conditions wrap
			// only on passing it.
			if (this.effecs != null) {

				g.drawString("/", sX, sY);

				sX += 5;

				for (String effect : this.effecs) {

					if (backgroundlabel != null) {

						if (sX != this.computedlabelcoordinates.getX() && sX
								+ textPixelWidth(g, effect) >= this.computedlabelcoordinates.getX()
										+ backgroundlabel.getX()) {

							sY = sY + 12;
							sX = this.computedlabelcoordinates.getX();
						}

						g.setColor(labelbgc);
						g.fillRect(sX, sY - 11, textPixelWidth(g, effect) + 1, 12);
						g.setColor(colorbefore);

						g.drawString(effect + ";", sX, sY);
						sX += textPixelWidth(g, effect) + 5;

					}

				}

			}

		}

		g.setComposite(originalcomposite);

	}

	/**
	 * Tests the borders in the order top, right, bottom, left, and returns the point on the first
	 * one the ray crosses. It returns null when the ray crosses none.
	 */
	public Coordinates returnIntersectPoint(Line2D line, ObjectState state) {

		Line2D border = new Line2D.Float();
		Line2D ray = line;

		Coordinates result = null;

		Boolean target = false;

		if (state == this.targetref) {
			target = true;
		}

		border.setLine(state.getLeft(), state.getTop(), state.getRight(), state.getTop());

		if (ray.intersectsLine(border)) {

			result = calulatePoints(ray, border, target);

		} else {

			border.setLine(state.getRight(), state.getTop(), state.getRight(), state.getBottom());

			if (ray.intersectsLine(border)) {

				result = calulatePoints(ray, border, target);

			} else {

				border.setLine(state.getLeft(), state.getBottom(), state.getRight(), state.getBottom());

				if (ray.intersectsLine(border)) {

					result = calulatePoints(ray, border, target);

				} else {

					border.setLine(state.getLeft(), state.getTop(), state.getLeft(), state.getBottom());

					if (ray.intersectsLine(border)) {

						result = calulatePoints(ray, border, target);

					}

				}

			}

		}

		return result;
	}

	/**
	 * a1/b1 are the ray's dx/dy and a2/b2 are the border's. A vertical ray meeting a horizontal
	 * border, or a horizontal ray meeting a vertical border, is read off directly. Otherwise the
	 * ray's line y=ax+b is solved at the border's fixed X or Y. For example, ray (0,0)-(100,50)
	 * and a vertical border at x=40 give a=0.5, b=0 and the point (40,20). A border that is
	 * neither horizontal nor vertical yields null, and the results are truncated to int.
	 */
	public Coordinates calulatePoints(Line2D ray, Line2D border, Boolean target) {

		double a1, a2, b1, b2;
		a1 = ray.getX1() - ray.getX2();
		b1 = ray.getY1() - ray.getY2();
		a2 = border.getX1() - border.getX2();
		b2 = border.getY1() - border.getY2();

		if (a1 == 0 && b2 == 0) {
			return new Coordinates((int) ray.getX1(), (int) border.getY1());

		} else if (a2 == 0 && b1 == 0) { // pionowa
			System.out.print("Linia pionowa border poziomy");
			return new Coordinates((int) border.getX1(), (int) ray.getY1());

		} else if (a2 == 0) { // ygrek

			double a, b, y, x;
			a = b1 / a1;
			b = ray.getY1() - a * ray.getX1();
			x = border.getX1(); // znamy
			y = a * x + b;

			return new Coordinates((int) x, (int) y);
		} else if (b2 == 0) { // iksy

			double a, b, y, x;
			a = b1 / a1;
			b = ray.getY1() - a * ray.getX1();
			y = border.getY1(); // znamy
			x = (y - b) / a;

			return new Coordinates((int) x, (int) y);
		}

		return null;

	}

	/**
	 * Measures the text in the font currently set on g and truncates the width to whole pixels.
	 */
	public final static int textPixelWidth(Graphics2D g2d, String text) {
		return (int) g2d.getFont().getStringBounds(text, 0, text.length(), g2d.getFontRenderContext()).getWidth();
	}

	/**
	 * Parent states are compared by id, and the source's parent list is checked first. It returns
	 * the state whose parent list contains the other state.
	 */
	public ObjectState checktransitiontochild(ObjectState source, ObjectState target) {

		System.out.println("S " + source.name + " T " + target.name);

		if (!(source == null) && !(target == null)) {

			if (source.refsparentsstate != null) {
				for (ObjectState os : source.refsparentsstate) {

					if (os.id.equals(target.id))
						return source;
				}
			}
			if (target.refsparentsstate != null) {
				for (ObjectState os : target.refsparentsstate) {
					if (os.id.equals(source.id))
						return target;
				}
			}

		}

		return null;
	}

	@Override
	public String toString() {

		// Both state references must be set before this is called.
		return "Obiekt    Tranzycja  " + sourceref.name + " ---> " + targetref.name;
	}

	@Override
	public Assign getEffect() {

		if ((effectcheck != null) && (effectcheck.size() > 0))
			return this.effectcheck.get(0);

		return null;

	}

}
