/*
 * Builds a scrollable grid view of a processed path: even-indexed steps become state boxes and
 * odd-indexed steps become event boxes between them, each preceded by a step-number label. Before
 * any box is built, setStatusTableForGlobalView walks the state steps. It tags each active state
 * by whether it was active in the neighbouring state steps, links substates into their parents,
 * fills per-step row heights and per-lifeline widths, then centres each object's global state on
 * its lifeline column. The box loop reads those arrays, so that call must come first. updateSpace
 * later moves the highlight between boxes and scrolls toward the chosen one.
 */
package cyvalia.gui.plugins.uml2sat;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

public class GlobalSpace extends DiagramSpace {

	/**
	 * Index of the box highlighted by the previous updateSpace call; starts at 0, so the first
	 * call clears box 0.
	 */
	private int					lastHightlightIndex	= 0;

	private GlobalBox[]	globalSteps					= null;
	private ProcessedPath	propath;
	/**
	 * Row height per step, filled only at even (state) indices; the event box at odd index i
	 * reuses maxHeightStep[i - 1].
	 */
	private int[]					maxHeightStep;												// kroki w pionie
	/**
	 * Widest global state seen for each lifeline over all state steps, indexed like the lifeline
	 * list.
	 */
	private int[]					maxWidthTimeLine;											// szerokosc linii czasu
	/**
	 * Starts at one gap and grows by each lifeline width plus a gap during centring, ending as the
	 * total width given to every state box.
	 */
	private int						globalWidth					= UtilsAndConstants.gTimeLineGap;
	private JPanel				globalSpaceBody			= new JPanel();
	private JViewport			globalViewPort			= new JViewport();
	private int						height							= 0;
	private AnimationManager	animRef;
	private JScrollPane				scroller;
	private int						globalEventMaxWidth;
	private JPanel				mainSpace	= new JPanel();

	/**
	 * Tworzenie Global Space
	 * 
	 * @param window
	 * @param path
	 * @param linifeLine
	 * @param aref
	 */
	public GlobalSpace(WindowsSizeSaver window, ProcessedPath path, ArrayList<ObjectInstanceClass> linifeLine,
			AnimationManager aref) {
		super(window);
		mainSpace.setLayout(new BorderLayout());
		propath = path;
		animRef = aref;
		System.out.println("ILE KROKOW GLOBAL SPACE:" + path.steps.size() + " ile obiektow = " + linifeLine.size() + " ");
		// Each pair of steps adds five components (number label, state box, spacer, transition
		// label, event box), so rows are sized as steps/2 + 1.
		GridLayout2 grid2 = new GridLayout2((path.steps.size() / 2) + 1, 5);
		globalSpaceBody = new GlobalBody(grid2);
		/* Przetworz tablice steps linearnie */
		setStatusTableForGlobalView(linifeLine);
		if (path.steps != null) {
			globalSteps = new GlobalBox[path.steps.size()];
			for (int i = 0; i < path.steps.size(); i++) {/* Dla wszystkijcih krokow */
				// j is the 1-based number of the state step: steps 0 and 1 both give j = 1, so the
				// odd step's label reads "1->2".
				int j = (i / 2) + 1; /*
																			 * Bo ogolnie co dwa kroki to JLabel z jednym
																			 * krokiem
																			 */
				if (i % 2 == 0) {
					NumberJLabel xx = new NumberJLabel(" " + Integer.toString(j) + " ");
					globalSpaceBody.add(xx);
					// Width is globalWidth, the sum of all lifeline widths and gaps; height is
					// this step's computed row height.
					globalSteps[i] = new GlobalBoxStates(path.steps.get(i), new Dimension(globalWidth, maxHeightStep[i]),
							animRef);
					height += maxHeightStep[i];
					globalSpaceBody.add(globalSteps[i]);
				} else {
					NumberJLabel xx = new NumberJLabel(" " + Integer.toString(j) + "->" + Integer.toString(j + 1) + " ");
					globalSpaceBody.add(new JLabel("      "));
					globalSpaceBody.add(xx);
					PObject obj = path.steps.get(i).activeobject;
					if (obj != null) {
						if (obj.activetransitions != null) {
							ArrayList<JPanel> pp = new ArrayList<JPanel>();
							for (ObjectAbstractTransition t : obj.activetransitions) {
								if (t.getEffectString() != null) {
									// Effects are split on ';'; pieces containing ":=" are skipped
									// and every other piece becomes one event panel.
									String[] eff = t.getEffectString().split(";");
									for (String str : eff) {
										System.out.println("dodany eventbox " + str);
										if (!str.matches(".*:=.*")) {
											System.out.println("dodany eventbox " + str);
											// Tokens are identifiers that may contain parentheses,
											// integers, or a single * + or - operator.
											String regexp = "(([a-zA-Z][a-zA-Z0-9\\(\\)]*|\\d+|[\\*\\+-]))";
											Pattern p = Pattern.compile(regexp);
											Matcher m = p.matcher(str);
											String triggerSource = " ";
											String trigger = "";
											while (m.find()) {
												// Plain identifiers join triggerSource separated by
												// " |", and a token with parentheses becomes the
												// trigger, the last one winning; for "sig() a b",
												// the trigger is "sig()" and the sources are " a | b
												// ". Numbers and operators are dropped.
												if (m.group().matches("[a-zA-Z][a-zA-Z0-9]*")) {
													triggerSource += m.group() + " |";
												} else if (m.group().matches("[a-zA-Z][a-zA-Z0-9\\(\\)]*")) {
													trigger = m.group();
												}
											}
											// Drops the trailing "|"; when no identifier was
											// found, this removes the lone leading space and
											// leaves an empty string.
											triggerSource = triggerSource.substring(0, triggerSource.length() - 1);
											JPanel combp = new JPanel();
											combp.setLayout(new BorderLayout());
											combp.setBackground(Color.WHITE);
											combp.setOpaque(false);
											// Stacks the active object's name, the trigger and its
											// sources from top to bottom.
											combp.add(new GlobalBoxTriggerSource(obj.object.getName()), "North");
											combp.add(new GlobalBoxTrigg(trigger), "Center");
											combp.add(new GlobalBoxTriggerSource(triggerSource), "South");
											pp.add(combp);
										}
									}
								}
							}
							if (pp.size() > 0) {
								// Takes the height of the preceding state row so both boxes line
								// up in the grid.
								GlobalBoxEvent event = new GlobalBoxEvent(maxHeightStep[i - 1], i, animRef);
								for (JPanel jj : pp) {
									event.add(jj, "Center");
									System.out.println(" Zawartosc:  " + jj.getPreferredSize() + " " + jj.getMinimumSize()
											+ " " + jj.getMaximumSize() + " " + jj.getSize());
								}
								globalSteps[i] = event;
							} else {
								System.out.println("Dodaje pusty event" + maxHeightStep[i - 1]);
								globalSteps[i] = new GlobalBoxEmptyEvent("No events", maxHeightStep[i - 1], i, animRef);
							}
						} else {
							globalSteps[i] = new GlobalBoxEmptyEvent("No events", maxHeightStep[i - 1], i, animRef);
						}
					} else if (path.steps.get(i).transitionType == TransitionType.TIMEEVENT) {
						globalSteps[i] = new GlobalBoxEmptyEvent("Time event", maxHeightStep[i - 1], i, animRef);
					} else {
						globalSteps[i] = new GlobalBoxEmptyEvent("No events", maxHeightStep[i - 1], i, animRef);
					}
					globalSpaceBody.add(globalSteps[i]);
					// Holds the width of the most recent event box only; the static
					// GlobalBoxEvent.width below keeps the largest one seen.
					globalEventMaxWidth = globalSteps[i].getPreferredSize().width;
					if ((GlobalBoxEvent.width < globalSteps[i].getPreferredSize().getWidth()))
						GlobalBoxEvent.width = (int) globalSteps[i].getPreferredSize().getWidth();
				}
			}
			globalSpaceBody.add(new JLabel(" "));
			globalSpaceBody.add(new JLabel(" "));
		}
		globalStatesPrint();
		globalViewPort.add(globalSpaceBody);
		scroller = new JScrollPane(globalViewPort);
		JPanel topLabels = new JPanel();
		topLabels.setLayout(new GridLayout2(1, 5));
		topLabels.add(new JLabel("") {
			@Override
			public Dimension getPreferredSize() {
				// Component (steps/2)*5 is the number label that starts the last state row (index
				// 10 for 5 steps). Since GridLayout2 sets each component's preferred size to its
				// cell, this header cell follows the number column's width.
				return new Dimension(globalSpaceBody.getComponent((path.steps.size() / 2) * 5).getPreferredSize().width + 2, 40);
			}
		});
		/* Dodaj naglowek z ikonkami obiektow */
		/* Grid, tak zeby uniknac rozstrojenia z JLabel */
		topLabels.add(new GlobalBoxObjectsBegin(maxWidthTimeLine, linifeLine, globalSteps[0].getPreferredSize().width));
		topLabels.add(new JLabel("      "));
		topLabels.add(new JLabel("") {
			@Override
			public Dimension getPreferredSize() {
				// Points at the last transition label column: (steps/2 - 1)*5 + 3 gives 8 for 5
				// steps, and it never falls below 3.
				return new Dimension(
						globalSpaceBody.getComponent(Math.max(((path.steps.size() / 2) - 1) * 5 + 3, 3)).getPreferredSize().width,
						40);
			}
		});
		topLabels.add(new GlobalBoxEventsBegin(globalEventMaxWidth) {
			@Override
			public Dimension getPreferredSize() {
				// Uses the first event box's width when one exists, otherwise globalEventMaxWidth.
				return new Dimension(globalSteps.length > 1 ? globalSteps[1].getPreferredSize().width : globalEventMaxWidth, 40);
			}
		});
		if (path.steps.size() > 1)
			System.out.println("globalEventMaxWidth " + globalEventMaxWidth);
		mainSpace.add(scroller, BorderLayout.CENTER);
		mainSpace.add(topLabels, BorderLayout.NORTH);
		this.add(mainSpace, BorderLayout.CENTER);
	}

	/* Global STAN */
	public void globalStatesPrint() {
		// Diagnostic dump of every object's global state and bounds, per step.
		for (int i = 0; i < propath.steps.size(); i++) {
			PStep step = propath.steps.get(i);
			for (int j = 0; j < step.objects.size(); j++) {
				PObject obj = step.objects.get(j);
				if (obj.globalState != null)
					System.out.println("O.index " + obj.object.getName() + " " + j + " " + obj.globalState.toString()
							+ " Width [" + obj.globalState.getWidth() + "]  Height [" + obj.globalState.getHeight() + "] ");
			}
		}
	}

	/**
	 * Wyznacza statusy stanow globalnych oraz wysokosci krokow i szerokosci
	 * linii czasu.
	 * 
	 * @param linifeLine
	 */
	public void setStatusTableForGlobalView(ArrayList<ObjectInstanceClass> linifeLine) {
		int status = GlobalStatus.BEGINEND;
		HashMap<String, ObjectGlobalState> statesByState = new HashMap<String, ObjectGlobalState>();
		maxWidthTimeLine = new int[linifeLine.size()];
		maxHeightStep = new int[propath.steps.size()];
		// Only even indices are state steps; the path supplies the neighbouring state steps, which
		// are null at either end.
		for (int i = 0; i < propath.steps.size(); i += 2) {
			PStep previous = propath.getPreviousStateStep(i);
			PStep currentstep = propath.steps.get(i);
			PStep next = propath.getNextStateStep(i);
			for (int j = 0; j < linifeLine.size(); j++) {
				PObject objcurr = currentstep.objectsbyid.get(linifeLine.get(j).getId());
				for (ObjectState st : objcurr.activestates) {
					// starts is true when the state was inactive in the previous state step, and
					// always at step 0.
					boolean starts = false;
					// For states with regions: inactive before and active after gives BEGIN,
					// active on both sides gives MIDDLE, active only before gives END, and
					// otherwise BEGINEND. States without regions are BEGINEND.
					if ((previous != null) && (next != null)) {
						PObject objprev = previous.objectsbyid.get(objcurr.object.getId());
						PObject objnext = next.objectsbyid.get(objcurr.object.getId());
						if (!propath.isStateActiveinStep(st, objprev)) {
							starts = true;
						}
						if (st.regions == null) {
							status = GlobalStatus.BEGINEND;
						} else if (!propath.isStateActiveinStep(st, objprev)) { // przedtem
							if (propath.isStateActiveinStep(st, objnext)) { // potem
								status = GlobalStatus.BEGIN;
							} else
								status = GlobalStatus.BEGINEND;
						} else { // Jezeli jest w poprzednim
							if (propath.isStateActiveinStep(st, objnext)) { // potem
								status = GlobalStatus.MIDDLE;
							} else
								status = GlobalStatus.END;
						}
					} else if (previous == null) {
						// At the first step only the following step matters; with no next step at
						// all, the state is BEGINEND.
						PObject objnext = next == null ? null : next.objectsbyid.get(objcurr.object.getId());
						if (st.regions == null || next == null) {
							status = GlobalStatus.BEGINEND;
						} else if (propath.isStateActiveinStep(st, objnext)) { // potem
							status = GlobalStatus.BEGIN;
						} else
							status = GlobalStatus.BEGINEND;
					} else if (next == null) {
						PObject objprev = previous.objectsbyid.get(objcurr.object.getId());
						if (!propath.isStateActiveinStep(st, objprev)) {
							starts = true;
						}
						if (st.regions == null) {
							status = GlobalStatus.BEGINEND;
						} else if (!propath.isStateActiveinStep(st, objprev)) { // przedtem
							status = GlobalStatus.BEGINEND;
						} else
							status = GlobalStatus.END;
					}
					if (st.refsparentsstate != null) {
						for (ObjectState pst : st.refsparentsstate) {
							System.out.println(st.toString() + "Parent " + pst.toString());
						}
					}
					if (i == 0)
						starts = true;
					boolean ends = false;
					// ends is set when the object lists the state among its completed states in
					// this step.
					if (objcurr.completedstates != null) if (objcurr.completedstates.contains(st))
						ends = true;
					// Stays -1 when no clock is recorded for the state.
					int clockValue = -1;
					if (objcurr.clocksById.get(st.id) != null)
						clockValue = objcurr.clocksById.get(st.id).intValue();
					// Both kinds are keyed by state id, so parents can be found by id in the
					// linking pass.
					if (!st.isSimpleState()) {
						statesByState.put(st.id, new ObjectGlobalPseudoState(st, status, starts, ends, clockValue));
					} else {
						statesByState.put(st.id, new ObjectGlobalSimpleState(st, status, starts, ends, clockValue));
					}
				}
				/*
				 * Lacze Rodzice i dzieci
				 */
				ObjectGlobalState globalSimpleS = null;
				// Each substate is stored in slot regionNumber - 1 of its first parent; a state
				// with no parents becomes the object's top global state, the last such state
				// winning.
				for (ObjectState st : objcurr.activestates) {
					if (st.refsparentsstate != null) {
						ObjectState parent = st.refsparentsstate.get(0);
						if ((parent != null) && (statesByState.get(st.id) != null) && (statesByState.get(parent.id) != null)) {
							System.out.println("Global Parent state [" + parent.name + "] add substate [" + st.name + "]");
							statesByState.get(parent.id).states[st.getRegionNumber() - 1] = statesByState.get(st.id);
						}
					} else {
						globalSimpleS = statesByState.get(st.id);
					}
				}
				objcurr.globalState = globalSimpleS;
				// Sprawdzenie
				if (globalSimpleS.status == GlobalStatus.END) { /* Cos sie dzialo */
					globalSimpleS.calculateBounds(0, 0, 0);
					if (maxHeightStep[i] < (globalSimpleS.height + UtilsAndConstants.gVerContentMarg))
						maxHeightStep[i] = globalSimpleS.height + UtilsAndConstants.gVerContentMarg;
				} else if (globalSimpleS.status == GlobalStatus.BEGIN) {
					globalSimpleS.calculateBounds(0, UtilsAndConstants.gVerContentMarg, 0);
					if (maxHeightStep[i] < (globalSimpleS.height + UtilsAndConstants.gVerContentMarg))
						maxHeightStep[i] = globalSimpleS.height + UtilsAndConstants.gVerContentMarg;
				} else if (globalSimpleS.status == GlobalStatus.BEGINEND) {
					globalSimpleS.calculateBounds(0, UtilsAndConstants.gVerContentMarg, 0);
					if (maxHeightStep[i] < (globalSimpleS.height + 2 * UtilsAndConstants.gVerContentMarg))
						maxHeightStep[i] = globalSimpleS.height + 2 * UtilsAndConstants.gVerContentMarg;
				} else {
					globalSimpleS.calculateBounds(0, 0, 0);
					if (maxHeightStep[i] < globalSimpleS.height)
						maxHeightStep[i] = globalSimpleS.height;
				}
				if (maxWidthTimeLine[j] < globalSimpleS.width)
					maxWidthTimeLine[j] = globalSimpleS.width;
				// Cleared per object, so parent links are only made between states of the same
				// object in the same step.
				statesByState.clear();
				System.out.println("Global state przed centrowaniem" + globalSimpleS.toString());
			}
			/* dzialania z wysokoscia */
			for (int j = 0; j < linifeLine.size(); j++) {
				PObject objcurr = currentstep.objectsbyid.get(linifeLine.get(j).getId());
				objcurr.globalState.setParentHeight(maxHeightStep[i]);
				objcurr.globalState.expandToBottom(maxHeightStep[i]);
			}
		}
		/* Centrowanie na linii czasu */
		for (int j = 0; j < linifeLine.size(); j++) {
			String id = linifeLine.get(j).getId();
			for (int i = 0; i < propath.steps.size(); i += 2) {
				PObject obj = propath.steps.get(i).objectsbyid.get(id);
				if (obj.globalState != null)
					obj.globalState.centerToX(globalWidth + maxWidthTimeLine[j] / 2);
			}
			globalWidth += (maxWidthTimeLine[j] + UtilsAndConstants.gTimeLineGap);
		}
	}

	@Override
	public void createSpace(ArrayList<ObjectInstanceClass> list) {
	}

	@Override
	public void setSize() {
	}

	@Override
	public String getType() {
		return "Global";
	}

	@Override
	public void updateSpace(ObjectInstanceClass object, int i) {
		// Clears the previous highlight, then highlights box i if it exists.
		globalSteps[lastHightlightIndex].setHighlight(false);
		if (globalSteps[i] != null) {
			globalSteps[i].setHighlight(true);
		}
		// Scrolls only when the scroller has a visible area and box i is partly hidden, shifting
		// by the hidden height: down when moving forward, up when moving back.
		if (scroller.getVisibleRect().getHeight() != 0)
			if ((globalSteps[i].getHeight() > globalSteps[i].getVisibleRect().getHeight())) {
				if (lastHightlightIndex < i) {
					scroller.getVerticalScrollBar().setValue(
							scroller.getVerticalScrollBar().getValue()
									+ (int) (globalSteps[i].getHeight() - globalSteps[i].getVisibleRect().getHeight()));
				} else {
					scroller.getVerticalScrollBar().setValue(
							scroller.getVerticalScrollBar().getValue()
									- (int) (globalSteps[i].getHeight() - globalSteps[i].getVisibleRect().getHeight()));
				}
				// If the box still reports as partly hidden, the scrollbar jumps to the box's y
				// position.
				if ((globalSteps[i].getHeight() > globalSteps[i].getVisibleRect().getHeight())) {
					scroller.getVerticalScrollBar().setValue(globalSteps[i].getY());
				}
			}
		// Remembered so the next call can clear this highlight.
		lastHightlightIndex = i;
	}
}
