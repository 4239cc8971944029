/*
 * Builds, in memory, the XML of a timed-automata project for the dining cryptographers protocol
 * with an optional cheating participant, loads it as the current project, and passes a chosen
 * formula and an agent table to the TATools plugin. On the button click, init creates a CDCSystem
 * whose constructor builds one DiningCryptographer automaton per participant, and XMLCode then
 * prints every diagram (cryptographers, counter, coins, wallets) through the shared writer out.
 * XMLState and XMLTransGear render the single blocks, while coord and wspolrzedna place the gears
 * using the static sets fi and wsp. Static counters hand out ids and cryptographer numbers across
 * all instances, and init must run before XMLCode, getForm or defineAgents.
 */
package cyvalia.gui.plugins.examples;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashSet;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import cyvalia.gui.Configuration;
import cyvalia.gui.Module;
import cyvalia.gui.OptionPanel;
import cyvalia.gui.CyvaliaGUI;
import cyvalia.gui.plugins.tatools.TA_Tools;
import cyvalia.verification.Struct;

public class XMLCDCGenerator extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Holds the 1-based number of the one cryptographer to mark as cheating; 0 means everyone is
	 * honest.
	 */
	final JSpinner cheat = new JSpinner();
	final JSpinner num = new JSpinner();
	JButton gen = new JButton("Generate CDC");
	JComboBox formula = new JComboBox();
	/**
	 * Next id for every state, transition and gear block; it is shared by all instances and never
	 * reset by init, so a second generation keeps counting from where the first stopped.
	 */
	static int id = 1;
	static int swiezaAkcja = 1;
	static int swiezaProp = 1;
	/**
	 * Last cryptographer number handed out; init sets it to 0 so the first DiningCryptographer
	 * built gets 1.
	 */
	static int nrKrypto = 0;
	/**
	 * Gear coordinates already taken by wspolrzedna; x and y values go into the same set, and it
	 * is cleared after each diagram is printed, so uniqueness holds only within one diagram.
	 */
	static HashSet<Integer> wsp = new HashSet<Integer>();
	/**
	 * Gear angles already used by coord; only the DiningCryptographer constructor clears it, so
	 * during the counter, coin and wallet diagrams the angles keep piling up and each new gear
	 * takes the next free step.
	 */
	static HashSet<Double> fi = new HashSet<Double>();
	/**
	 * Angle step giving eight directions per full turn; larger accumulated angles repeat the same
	 * directions because cos and sin have period 2π.
	 */
	static double fiDif = Math.PI / 4;
	/**
	 * Target writer set by init and closed by XMLCode; every print method of the inner classes
	 * writes here.
	 */
	PrintWriter out;
	int liczbaKrypto;
	String oszusci;
	CDCSystem sys;

	public XMLCDCGenerator() {
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		setLayout(layout);
		setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Cheatnig Dinning Cryptographers Generator"));

		// 3 to 100 cryptographers, default 3; the cheater spinner allows 0 to 100, default 1.
		num.setModel(new SpinnerNumberModel(3, 3, 100, 1));
		cheat.setModel(new SpinnerNumberModel(1, 0, 100, 1));
		// formula model
		formula.addItem(new ImageIcon("img/cdcFI1.png"));
		formula.addItem(new ImageIcon("img/cdcFI2.png"));
		formula.addItem(new ImageIcon("img/cdcFI3.png"));
		formula.addItem(new ImageIcon("img/cdcFI4.png"));
		formula.setBackground(Color.WHITE);

		gen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// With a project already open, declining the question leaves everything unchanged.
				if ((CyvaliaGUI.getSidekick().getProject() != null) && (!CyvaliaGUI.infoBox(CyvaliaGUI.BOX_ASK, "Replace existing project ?")))
					return;

				int licz = (Integer) num.getValue();
				int oszus = (Integer) cheat.getValue();

				if (licz < 3) {
					CyvaliaGUI.infoBox(CyvaliaGUI.BOX_INFO, "The number of cryptographers must be greather then 2 !!!");
					return;
				}
				CyvaliaGUI.waitCursor();

				// A cheater number above the count is clamped to the last cryptographer, e.g. 3
				// cryptographers and 5 entered marks cryptographer 3.
				if (licz < oszus)
					oszus = licz;

				// CDCSystem splits this string into 1-based cheater numbers; for 0 the empty
				// string yields no tokens, so all cryptographers are honest.
				String oszuscy = "" + oszus;
				if (oszus == 0)
					oszuscy = "";

				StringWriter sw = new StringWriter(4096);
				PrintWriter pw = new PrintWriter(sw);

				// init has to come first: it sets out and sys, which XMLCode and the TATools calls
				// below depend on.
				init(licz, oszuscy, pw);

				// XMLCode already flushes and closes pw; closing a PrintWriter a second time has
				// no effect.
				XMLCode();
				pw.close();
				StringReader sr = new StringReader(sw.toString());
				// In debug mode a copy of the generated XML is also written to CDC.v.xml in the
				// working directory; a failure there is reported but does not stop loading.
				if (OptionPanel.DEBUG) {
					String code = sw.toString();
					try {
						FileWriter fw = new FileWriter("CDC.v.xml");
						fw.write(code);
						fw.flush();
						fw.close();
					} catch (Exception e) {
						CyvaliaGUI.ExceptionHandle(e);
					}
				}
				// The project is read back from the in-memory XML, so outside debug mode nothing
				// is written to disk.
				CyvaliaGUI.application.loadProject(sr);
				try {
					sw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// uruchomienie TA_Tools
				String name = "TATools";
				Module tatools = Configuration.via.getModule(name);

				// Deontic mode is forced on while the plugin receives the new formula and agents,
				// and is switched off again before the cursor is restored.
				CyvaliaGUI.forceDeontic(true);
				// An inactive plugin is launched and then given the formula via formulaChange, an
				// active one gets it via projectChange; either way the formula comes from the
				// combo box index, and afterwards a fresh MAS panel is filled with the agent table
				// from defineAgents.
				if (!tatools.isActive()) {
					CyvaliaGUI.getSidekick().launchPlugin(name);
					((TA_Tools) tatools).formulaChange(sys.getForm(formula.getSelectedIndex()));
				} else
					((TA_Tools) tatools).projectChange(sys.getForm(formula.getSelectedIndex()));

				((TA_Tools) tatools).getBMCDialog().newMASPanel();
				((TA_Tools) tatools).getBMCDialog().getMAS().setAgents(sys.defineAgents());
				CyvaliaGUI.forceDeontic(false);
				CyvaliaGUI.defaultCursor();
			}// end event
		});

		// constraints definition
		gbc.insets = new Insets(1, 1, 1, 1);
		// Labels go in column 0 on rows 0 to 2 and the controls in column 1 on rows 0 to 3, with
		// the button on the last row.
		gbc.anchor = GridBagConstraints.LINE_START;
		// column 1
		gbc.gridx = 0;
		gbc.gridy = 0;
		add(new JLabel("Amount of cryptographers"), gbc);
		gbc.gridx = 0;
		gbc.gridy = 1;
		add(new JLabel("Cheating cryptographer (0 if none)"), gbc);
		gbc.gridx = 0;
		gbc.gridy = 2;
		add(new JLabel("Tested formula"), gbc);
		gbc.gridx = 0;
		gbc.gridy = 3;
		// Added without constraints, so the layout gives this empty label default
		// GridBagConstraints rather than gbc.
		add(new JLabel(""));

		// column 2
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 1;
		gbc.gridy = 0;
		add(num, gbc);
		gbc.gridx = 1;
		gbc.gridy = 1;
		add(cheat, gbc);
		gbc.gridx = 1;
		gbc.gridy = 2;
		add(formula, gbc);
		gbc.gridx = 1;
		gbc.gridy = 3;
		add(gen, gbc);
	}// end constructor

	/*
	 * licz -> ilosc kryptografow, oszusci -> numery kryptografow oszukujacych, out -> wyjscie
	 */
	public void init(int licz, String oszusci, PrintWriter out) {
		// Resetting nrKrypto before CDCSystem builds its cryptographers numbers them 1..licz on
		// every generation, which the paid/notPaid labels and the formulas rely on; ids, angles
		// and coordinates are not reset here.
		nrKrypto = 0;
		this.out = out;
		liczbaKrypto = licz;
		this.oszusci = oszusci;
		sys = new CDCSystem(liczbaKrypto, oszusci);
	}// end init

	/**
	 * Prints the whole project and then closes out, so the writer cannot be reused until init
	 * supplies a new one.
	 */
	public void XMLCode() {
		sys.DrukujSystem();
		out.flush();
		out.close();
	}// end XMLCode

	// wylicza wspolrzedne gearu tranzycji z xm do xm2 przy unikalnym kacie
	static void coord(XMLState xm, XMLState xm2, XMLTransGear tekst) {
		// The start angle is π (gear to the left) unless the source lies right of X_MIDDLE or
		// right of the target, in which case it is 0; the loop then steps by π/4 to the first
		// unused angle, so parallel edges between the same states get separate gears.
		Double zakres = new Double(Math.PI); // kat do nastepnego wierzcholka
		if (xm.x > OptionPanel.X_MIDDLE) {
			zakres = new Double(0); // kat do srodka ukladu
		}
		int dis = xm2.x - xm.x;
		int midX = xm.x + (dis / 2);
		if (xm.x > xm2.x) {
			dis = xm.x - xm2.x;
			midX = xm2.x + (dis / 2);
			zakres = new Double(0); // kat do nastepnego wierzcholka
		}
		while (fi.contains(zakres)) {
			zakres = new Double(zakres + fiDif); // zwieksz katu
		}

		fi.add(zakres); // dodaj unikalna wspolrzedna

		// koordynaty gearow
		double kat = zakres;

		// A self-loop puts the gear at distance 2·TA_STATE_SIZE from the state in direction kat.
		if (xm.equals(xm2)) {
			tekst.gx = (int) (Math.round(2 * OptionPanel.TA_STATE_SIZE * Math.cos(kat) + xm.x));
			tekst.gy = (int) (Math.round(2 * OptionPanel.TA_STATE_SIZE * Math.sin(kat) + xm.y));
			return;
		}

		// Otherwise the gear circles the midpoint of the two states; e.g. states at (100,100) and
		// (300,200) with kat π give midpoint (200,150), radius √(50²+25²)≈55.9 and gear (144,150).
		int dis2 = xm2.y - xm.y;
		int midY = xm.y + (dis2 / 2);
		if (xm.y > xm2.y) {
			dis2 = xm.y - xm2.y;
			midY = xm2.y + (dis2 / 2);
		}

		// dis/4 and dis2/4 are integer divisions, so the radius is built from truncated quarters.
		double rgear = Math.sqrt(Math.pow(dis / 4, 2) + Math.pow(dis2 / 4, 2));

		tekst.gx = (int) (Math.round(rgear * Math.cos(kat) + midX));
		tekst.gy = (int) (Math.round(rgear * Math.sin(kat) + midY));
	}// end coord

	// generuje prawidlowa wpsolrzedna tranzycji i gearow
	static int wspolrzedna(int wsp1, int wsp2, boolean guard) {
		// Returns the point one third of the way from wsp1 to wsp2, with the division truncated
		// (100 and 400 give 200); equal inputs give a point beside the state, TA_STATE_SIZE to the
		// left when left of X_MIDDLE, otherwise 3·TA_STATE_SIZE to the right.
		int rand = (Math.random() < 0.5 ? -1 : 1);
		if (guard) {
			int a = 2 * OptionPanel.TA_STATE_SIZE * rand;
			int b = rand * OptionPanel.TA_STATE_SIZE;
			// wylosowane przesuniecie nie jest dalej uzywane
			int przesuniete = (int) Math.round(wsp1 + (a * Math.random() + b));
		}
		int wspolr;
		if (wsp1 < wsp2)
			wspolr = wsp1 + (wsp2 - wsp1) / 3;
		else if (wsp1 > wsp2)
			wspolr = wsp1 - (wsp1 - wsp2) / 3;
		else {
			// pomniejszona sytuacja
			wspolr = wsp1 < OptionPanel.X_MIDDLE ? wsp1 - OptionPanel.TA_STATE_SIZE : wsp1 + 3 * OptionPanel.TA_STATE_SIZE;
		}

		Integer wspInt = new Integer(wspolr);

		// A value already in wsp makes the method retry with both inputs shifted by TA_STATE_SIZE,
		// e.g. 200 taken yields 200+TA_STATE_SIZE; the recursive call records its own result in
		// wsp.
		if (!wsp.contains(wspInt))
			wsp.add(wspInt); // dodaj unikalna wspolrzedna
		else {
			wspolr = wspolrzedna(wsp1 + OptionPanel.TA_STATE_SIZE, wsp2 + OptionPanel.TA_STATE_SIZE, guard); // generaj kolejna
			if (OptionPanel.DEBUG)
				System.out.println("Nowa wspolrzedna");
		}
		return wspolr;
	}// losuj wspolrzedna

	// definicje do akcji
	static String dajSwiezaAkcje() {
		// Post-increment: the first call returns "1".
		return "" + swiezaAkcja++;
	}

	static int dajId() { // identyfikatory obiektow
		// Post-increment, so ids start at 1; callers passing dajId() twice in one argument list
		// get the transition id before the gear id, since Java evaluates arguments left to right.
		return id++;
	}

	static int dajSwiezaProp() {
		return swiezaProp++;
	}

	static int dajNrKrypto() {
		// Pre-increment: after init resets nrKrypto to 0 the first call returns 1.
		return ++nrKrypto;
	}

	// definiuje System Dining Cryptographers
	class CDCSystem {

		// definicje
		Vector<DiningCryptographer> kryptografowie;
		/**
		 * Counter diagram: indices 0 to 2n hold its states (n cryptographers) and the transitions
		 * follow, which the casts in DrukujLicznik rely on.
		 */
		Vector<XMLElem> licznik;

		/**
		 * liczbaOszustow counts every token, duplicates included, while zbiorOszustow keeps each
		 * 1-based cheater number once.
		 */
		int liczbaKrypto, liczbaOszustow;
		HashSet<Integer> zbiorOszustow = new HashSet<Integer>();

		// konstruktor, rejestruje kryptografow
		public CDCSystem(int liczbaKrypto, String oszusci) {
			this.liczbaKrypto = liczbaKrypto;
			liczbaOszustow = 0;
			kryptografowie = new Vector<DiningCryptographer>(liczbaKrypto);
			licznik = new Vector<XMLElem>(2 * liczbaKrypto + 1);
			// Tokens are split on whitespace and parsed as integers; a non-numeric token makes new
			// Integer throw NumberFormatException.
			StringTokenizer st = new StringTokenizer(oszusci);
			while (st.hasMoreTokens()) {
				zbiorOszustow.add(new Integer(st.nextToken()));
				++liczbaOszustow;
			}

			// definicja kryptografow
			for (int i = 0; i < liczbaKrypto; ++i) {
				// Cryptographer i+1 is built as cheating when its number was listed; construction
				// order fixes nr through dajNrKrypto, so kryptografowie.get(i) carries number i+1.
				if (zbiorOszustow.contains(new Integer(i + 1)))
					kryptografowie.add(new DiningCryptographer(false));
				else
					kryptografowie.add(new DiningCryptographer(true));
			}
		}// end con

		/**
		 * Returns one row per cryptographer: its agent name and five Structs whose numbers match
		 * the zero-based order in which DrukujSystem prints diagrams (cryptographers 0..n-1,
		 * counter n, coins n+1..2n, wallets 2n+1..3n); for n=3 and i=1 that gives automaton 1,
		 * Counter 3, Coin2_3 at 5, Coin1_2 at 4 and Who_pays2 at 7.
		 */
		public Object[][] defineAgents() {
			Object[][] agents = new Object[liczbaKrypto][2];
			int pocz = -1, odd = -1, even = -1;
			for (int i = 0; i < liczbaKrypto; ++i) {
				DiningCryptographer Ai = kryptografowie.get(i);
				// w prawo
				int next_id = (i != kryptografowie.size() - 1 ? i + 1 : 0);
				// w lewo
				int prev_id, monetaprev;
				// The left coin belongs to the previous cryptographer; for the first one that is
				// the last coin, printed at position 2n.
				if (i != 0) {
					prev_id = i - 1;
					monetaprev = liczbaKrypto + i; // moneta 2 id Ai
				} else {
					prev_id = liczbaKrypto - 1;
					monetaprev = 2 * liczbaKrypto; // ostatnia moneta
				}

				DiningCryptographer Ai1 = kryptografowie.get(next_id); // cryptographers next to me
				DiningCryptographer Ai_1 = kryptografowie.get(prev_id); // cryptographers prev to me
				// Tworz kryptografa Ai
				Vector vars = new Vector(5);
				vars.add(new Struct(Ai.title, i)); // 0 kryptograf
				vars.add(new Struct("Counter", liczbaKrypto)); // 1 licznik
				vars.add(new Struct("Coin" + Ai.dajNr() + "_" + Ai1.dajNr(), liczbaKrypto + 1 + i)); // 2 moneta1
				vars.add(new Struct("Coin" + Ai_1.dajNr() + "_" + Ai.dajNr(), monetaprev)); // 3 moneta2
				vars.add(new Struct("Who_pays" + (i + 1), 2 * liczbaKrypto + 1 + i)); // 4 portfel
				agents[i][0] = "cryptographer" + (i + 1); // interpreted name of cryptographer
				agents[i][1] = vars;
			}// end for
			return agents;
		}// end defineAgents

		// drukowanie licznika
		public void DrukujLicznik() {
			// The counter tracks the parity of "said different" announcements: states 1..n form
			// the right column (odd count so far) and n+1..2n the left column (even so far), each
			// 150 below the one before.
			int xWsp = OptionPanel.X_MIDDLE, yWsp = 30, xDif = 150, yDif = 50; // wspolrzedne poczatkowe

			licznik.add(new XMLState(dajId(), xWsp, yWsp, "0", "", true)); // pocz - licznik

			yWsp += yDif;
			int yWspTmp = yWsp;
			// i runs to 2n; state n is labelled odd and state 2n even, and after state n the
			// column switches sides (znak = -1) and y restarts at the first row.
			for (int i = 1, znak = 1; i < 2 * kryptografowie.size() + 1; ++i) {
				String prop = "";
				if (i == kryptografowie.size())
					prop = "odd";
				if (i == 2 * kryptografowie.size())
					prop = "even";
				licznik.add(new XMLState(dajId(), xWsp + znak * xDif, yWsp, prop, prop, true));
				yWsp += 3 * yDif;
				if (i == kryptografowie.size()) {
					znak = -1;
					yWsp = yWspTmp;
				}
			}

			// z poczatku
			licznik.add(new XMLTransGear(kryptografowie.get(0).giveSaidDifferent(), dajId(), (XMLState) licznik.get(0), (XMLState) licznik.get(1), dajId(),
					false));
			// Cryptographer 1 saying different leads from the start into the odd column, saying
			// equal into the even column.
			licznik.add(new XMLTransGear(kryptografowie.get(0).giveSaidEqual(), dajId(), (XMLState) licznik.get(0), (XMLState) licznik
					.get(kryptografowie.size() + 1), dajId(), false));

			// For each later cryptographer, saying equal stays in the same column (i to i+1, n+i
			// to n+i+1) and saying different crosses over; with n=3, sd2 goes 1→5 and 4→2, so
			// state 3 is reached only on an odd count. Crossing edges get randomized gears,
			// straight ones the midpoint.
			for (int i = 1; i < kryptografowie.size(); ++i) {
				// parzysta (dolna gorna aleja)
				licznik.add(new XMLTransGear(kryptografowie.get(i).giveSaidEqual(), dajId(), (XMLState) licznik.get(i), (XMLState) licznik.get(i + 1),
						dajId(), false));
				licznik.add(new XMLTransGear(kryptografowie.get(i).giveSaidEqual(), dajId(), (XMLState) licznik.get(kryptografowie.size() + i),
						(XMLState) licznik.get(kryptografowie.size() + i + 1), dajId(), false));
				// nieparzysta (gorna aleja)
				licznik.add(new XMLTransGear(kryptografowie.get(i).giveSaidDifferent(), dajId(), (XMLState) licznik.get(kryptografowie.size() + i),
						(XMLState) licznik.get(i + 1), dajId(), true));
				licznik.add(new XMLTransGear(kryptografowie.get(i).giveSaidDifferent(), dajId(), (XMLState) licznik.get(i),
						(XMLState) licznik.get(kryptografowie.size() + i + 1), dajId(), true));
			}

			// wypisywanie zbudowanego automatu do strumienia out
			out.println("<Diagram class=\"timed.Automaton\" title=\"Counter\">");
			for (int i = 0; i < licznik.size(); ++i) {
				out.println(licznik.get(i));
			}
			out.println("</Diagram>");
		}

		// Wypisuje system
		public void DrukujSystem() {
			// Diagram order is cryptographers, counter, coins, wallets, the order the Struct
			// numbers in defineAgents assume; wsp is cleared after each diagram.
			out.println("<?xml version=\"1.0\"?>");
			out.println("<Project class=\"timed.Project\">");
			out.println("<Attribs />");
			out.flush();

			for (int i = 0; i < kryptografowie.size(); ++i) {
				kryptografowie.get(i).Drukuj();
				wsp.clear();
				out.flush();
			}
			DrukujLicznik();
			wsp.clear();
			out.flush();
			for (int i = 0; i < kryptografowie.size(); ++i) {
				// monety
				int n = ((i != kryptografowie.size() - 1) ? ((i + 1)) : 0);
				// Coin i is shared with the next cryptographer; the last coin wraps round to the
				// first.
				kryptografowie.get(i).DrukujMonete(kryptografowie.get(n));
				wsp.clear();
				out.flush();
			}
			DrukujPortfele();
			out.println("</Project>");
			out.flush();
		}// end Drukuj

		/**
		 * For each cryptographer, a Who_pays automaton that from state 0 goes to paid on its own s
		 * action and to notPaid on every other cryptographer's s action or on s0; paid and notPaid
		 * then loop on p and np.
		 */
		public void DrukujPortfele() {
			int xWsp = OptionPanel.X_MIDDLE, yWsp = 100, xDif = 150, yDif = 50; // wspolrzedne poczatkowe
			String s0 = "s0";
			for (int i = 0; i < kryptografowie.size(); ++i) {
				int yWsp_ = yWsp; // wsp maksymalnej wysokosci gora
				// Pi - portfele
				DiningCryptographer Pi = kryptografowie.get(i);

				Vector vec = new Vector(3);

				vec.add(new XMLState(dajId(), xWsp, yWsp_, "0", "", true)); // zero po sniadaniu

				yWsp_ += yDif;
				vec.add(new XMLState(dajId(), xWsp - xDif, yWsp_, "paid" + Pi.dajNr(), "paid" + Pi.dajNr(), true));
				vec.add(new XMLState(dajId(), xWsp + xDif, yWsp_, "notPaid" + Pi.dajNr(), "notPaid" + Pi.dajNr(), true));

				// petle
				vec.add(new XMLTransGear(Pi.givePaid(), dajId(), (XMLState) vec.get(1), (XMLState) vec.get(1), dajId()));
				vec.add(new XMLTransGear(Pi.giveNotPaid(), dajId(), (XMLState) vec.get(2), (XMLState) vec.get(2), dajId()));

				// s
				for (int j = 0; j < kryptografowie.size(); ++j) {
					DiningCryptographer Pj = kryptografowie.get(j);
					// DiningCryptographer does not override equals, so this compares identity and
					// only j == i matches.
					if (Pi.equals(Pj))
						vec.add(new XMLTransGear(Pi.giveS(), dajId(), (XMLState) vec.get(0), (XMLState) vec.get(1), dajId()));
					else
						vec.add(new XMLTransGear(Pj.giveS(), dajId(), (XMLState) vec.get(0), (XMLState) vec.get(2), dajId()));
				}

				// s0
				vec.add(new XMLTransGear(s0, dajId(), (XMLState) vec.get(0), (XMLState) vec.get(2), dajId()));

				out.println("<Diagram class=\"timed.Automaton\" title=\"Who_pays" + Pi.dajNr() + "\">");
				for (int k = 0; k < vec.size(); ++k) {
					out.println(vec.get(k));
				}
				out.println("</Diagram>");
				wsp.clear();
			}// end for
		}// end DrukujPortfele

		/**
		 * Any index outside 0..3 falls back to formulan4.
		 */
		public String getForm(int n) {
			switch (n) {
			case 0:
				return formulan1();
			case 1:
				return formulan2();
			case 2:
				return formulan3();
			case 3:
				return formulan4();
			default:
				return formulan4();
			}// end switch
		}// end getForm()

		private String formulan4() {
			// For n=3 this yields "EF ( even & kk[1]{cryptographer3}( paid1 + paid2 + paid3) )".
			String prop = "EF ( even & kk[1]{cryptographer" + liczbaKrypto + "}( ";
			int i = 1;
			while (i < liczbaKrypto)
				prop += "paid" + (i++) + " + ";
			prop += "paid" + (i) + ") )";
			return prop;
		}// end formulan4

		private String formulan3() {
			// For n=3: "EF ( !paid1 & NdK{cryptographer1}( !paid2 & !paid3) )"; the loop adds
			// "!paidi & " for 2..n-1 and the last term closes the brackets.
			String prop = "EF ( !paid1 & NdK{cryptographer1}( ";
			int i = 2;
			while (i < liczbaKrypto)
				prop += "!paid" + (i++) + " & ";
			prop += "!paid" + (i) + ") )";
			return prop;
		}// end formulan3

		private String formulan2() {
			// For n=3: "EF ( odd & !paid1 & NdK{cryptographer1}(!paid2) &
			// NdK{cryptographer1}(!paid3) )", one NdK term per other cryptographer.
			String prop = "EF ( odd & !paid1 ";
			for (int i = 2; i <= liczbaKrypto; ++i)
				prop += "& NdK{cryptographer1}(!paid" + i + ") ";
			prop += ")";
			return prop;
		}// end formulan2

		private String formulan1() {
			// For n=3: "EF ( odd & !paid1 & NdK{cryptographer1}( !paid2 & !paid3 ) )".
			String prop = "EF ( odd & !paid1 & NdK{cryptographer1}( ";
			int i = 2;
			while (i < liczbaKrypto)
				prop += "!paid" + (i++) + " & ";
			prop += "!paid" + (i) + " ) )";
			return prop;
		}// end formulan1

	}// end class CDCSystem

	// definiuje Dining Cryptographer
	class DiningCryptographer {
		/**
		 * nr is the 1-based number from dajNrKrypto and is suffixed to every action and label name
		 * of this cryptographer.
		 */
		int S_paid, nr;
		boolean uczciwy;
		String title;
		int yWsp = 100, xWsp = OptionPanel.X_MIDDLE, xDif = 250, yDif = 75; // wspolrzedne poczatkowe
		/**
		 * States sit at indices 0 to 4 (start, seeEqual, seeDifferent, saidEqual, saidDifferent)
		 * and, for a cheater, 5 lieEqual and 6 lieDifferent; transitions come after, and the
		 * constructor casts by these indices.
		 */
		Vector<XMLElem> krypto = new Vector<XMLElem>(7);
		Vector<XMLElem> coin = new Vector<XMLElem>(3);
		Vector portfel = new Vector(3);

		// true - uczciwy
		public DiningCryptographer(boolean uczciwy) {
			// Builds the automaton at once: hh or tt leads to seeEqual, ht or th to seeDifferent;
			// np keeps the observation as the announcement and p inverts it. A cheater also gets
			// lie states, where p keeps the observation and np inverts it.
			this.uczciwy = uczciwy;
			nr = dajNrKrypto(); // Krypto wlasny identyfikator
			String uczciwi = (uczciwy ? "Honest" : "Cheating");
			title = uczciwi + "_Cryptographer_" + nr;
			// pozycje
			krypto.add(new XMLState(dajId(), xWsp, yWsp, "0", "", true)); // pocz - 0
			yWsp += yDif;
			krypto.add(new XMLState(dajId(), xWsp - xDif, yWsp, "seeEqual" + nr, "", true));
			krypto.add(new XMLState(dajId(), xWsp + xDif, yWsp, "seeDifferent" + nr, "", true));
			// A cheater's said states move one row lower to leave room for the lie row: honest see
			// row 175 and said row 325, cheater said row 400 and lie row 325.
			yWsp = ((uczciwy) ? yWsp : yWsp + yDif);
			yWsp += 2 * yDif;
			krypto.add(new XMLState(dajId(), xWsp - xDif, yWsp, "saidEqual" + nr, "", true));
			krypto.add(new XMLState(dajId(), xWsp + xDif, yWsp, "saidDifferent" + nr, "", true));
			// cheating :
			if (!uczciwy) {
				yWsp -= yDif;
				krypto.add(new XMLState(dajId(), xWsp - xDif, yWsp, "lieEqual" + nr, "lie" + nr, false));
				krypto.add(new XMLState(dajId(), xWsp + xDif, yWsp, "lieDifferent" + nr, "lie" + nr, false));
			}
			// definicja tranzycji

			fi.clear(); // czysc zestaw katow
			// schematy
			// jesli widze " == " mowie rowne
			krypto.add(new XMLTransGear(giveSeeOO(), dajId(), (XMLState) krypto.get(0), (XMLState) krypto.get(1), dajId()));
			krypto.add(new XMLTransGear(giveSeeRR(), dajId(), (XMLState) krypto.get(0), (XMLState) krypto.get(1), dajId()));
			// fi is cleared before each pair of transitions, so the two edges of a pair get
			// distinct gear angles while separate pairs may reuse angles.
			fi.clear(); // czysc zestaw katow
			krypto.add(new XMLTransGear(giveSeeOR(), dajId(), (XMLState) krypto.get(0), (XMLState) krypto.get(2), dajId()));
			krypto.add(new XMLTransGear(giveSeeRO(), dajId(), (XMLState) krypto.get(0), (XMLState) krypto.get(2), dajId()));
			fi.clear(); // czysc zestaw katow
			// mowie niezapalcone
			krypto.add(new XMLTransGear(giveNotPaid(), dajId(), (XMLState) krypto.get(1), (XMLState) krypto.get(3), dajId()));
			krypto.add(new XMLTransGear(giveNotPaid(), dajId(), (XMLState) krypto.get(2), (XMLState) krypto.get(4), dajId()));
			fi.clear(); // czysc zestaw katow
			// mowie zapalcone iff rozne
			krypto.add(new XMLTransGear(givePaid(), dajId(), (XMLState) krypto.get(1), (XMLState) krypto.get(4), dajId(), true));
			// The crossing p edges get randomized gears through wspolrzedna instead of coord.
			krypto.add(new XMLTransGear(givePaid(), dajId(), (XMLState) krypto.get(2), (XMLState) krypto.get(3), dajId(), true));
			fi.clear(); // czysc zestaw katow
			// definicje tranzycji rownych i roznych tych ktorzy widza rowne i roznych tych co widza rozne
			krypto.add(new XMLTransGear(giveSaidEqual(), dajId(), (XMLState) krypto.get(3), (XMLState) krypto.get(3), dajId()));
			krypto.add(new XMLTransGear(giveSaidDifferent(), dajId(), (XMLState) krypto.get(4), (XMLState) krypto.get(4), dajId()));

			// obsluga cheatow
			if (!uczciwy) {
				fi.clear(); // czysc zestaw katow
				// definicje odwracania widzenia rownych
				krypto.add(new XMLTransGear(givePaid(), dajId(), (XMLState) krypto.get(1), (XMLState) krypto.get(5), dajId(), false)); // view - sameHH (equal)
				krypto.add(new XMLTransGear(givePaid(), dajId(), (XMLState) krypto.get(2), (XMLState) krypto.get(6), dajId(), false)); // view - sameRR (equal)
				krypto.add(new XMLTransGear(giveNotPaid(), dajId(), (XMLState) krypto.get(1), (XMLState) krypto.get(6), dajId(), true)); // view - sameHH (dif)
				krypto.add(new XMLTransGear(giveNotPaid(), dajId(), (XMLState) krypto.get(2), (XMLState) krypto.get(5), dajId(), true)); // view - sameRR (dif)
				// Each lie state loops on the announcement it stands for, lieEqual on se and
				// lieDifferent on sd.
				krypto.add(new XMLTransGear(giveSaidEqual(), dajId(), (XMLState) krypto.get(5), (XMLState) krypto.get(5), dajId()));
				krypto.add(new XMLTransGear(giveSaidDifferent(), dajId(), (XMLState) krypto.get(6), (XMLState) krypto.get(6), dajId()));
			}
		}// end -constructor-

		// zwraca wlasny numer :P
		int dajNr() {
			return nr;
		}

		// -- definicje akcji --//
		// see heads "HH" - rowne
		String giveSeeOO() {
			// Observation labels name the left coin then the right coin: DrukujMonete allows hh
			// and th on this cryptographer's own coin showing head.
			return "hh" + nr;
		}

		// see heads and tails (different) - rozne
		String giveSeeOR() {
			return "ht" + nr;
		}

		String giveSeeRO() {
			return "th" + nr;
		}

		// see tails and tails - rowne
		String giveSeeRR() {
			return "tt" + nr;
		}

		String giveSaidEqual() {
			return "se" + nr;
		}

		String giveSaidDifferent() {
			return "sd" + nr;
		}

		String givePaid() {
			return "p" + nr;
		}

		String giveNotPaid() {
			return "np" + nr;
		}

		String giveS() {
			return "s" + nr;
		}

		void Drukuj() {
			out.println("<Diagram class=\"timed.Automaton\" title=\"" + title + "\">");
			for (int i = 0; i < krypto.size(); ++i) {
				out.println(krypto.get(i));
			}
			out.println("</Diagram>");
		}// end Drukuj()

		void DrukujMonete(DiningCryptographer nast) {
			int xWsp = OptionPanel.X_MIDDLE, yWsp = 30, xDif = 150, yDif = 75; // wspolrzedne poczatkowe
			// Coin between this cryptographer and nast: h or t fixes the face, and afterwards only
			// observations agreeing with it loop, the face matching the second letter of this
			// cryptographer's see label and the first letter of nast's.
			coin.add(new XMLState(dajId(), xWsp, yWsp, "0", "", true)); // pocz - 0
			yWsp += yDif;
			coin.add(new XMLState(dajId(), xWsp - xDif, yWsp, "head" + nr, "", true));
			coin.add(new XMLState(dajId(), xWsp + xDif, yWsp, "tail" + nr, "", true));
			// petle
			coin.add(new XMLTransGear("h" + nr, dajId(), (XMLState) coin.get(0), (XMLState) coin.get(1), dajId(), false));
			coin.add(new XMLTransGear("t" + nr, dajId(), (XMLState) coin.get(0), (XMLState) coin.get(2), dajId(), false));
			coin.add(new XMLTransGear(giveSeeOO(), dajId(), (XMLState) coin.get(1), (XMLState) coin.get(1), dajId()));
			coin.add(new XMLTransGear(giveSeeRO(), dajId(), (XMLState) coin.get(1), (XMLState) coin.get(1), dajId()));
			coin.add(new XMLTransGear(giveSeeOR(), dajId(), (XMLState) coin.get(2), (XMLState) coin.get(2), dajId()));
			coin.add(new XMLTransGear(giveSeeRR(), dajId(), (XMLState) coin.get(2), (XMLState) coin.get(2), dajId()));
			// jesli widze nast - head
			coin.add(new XMLTransGear(nast.giveSeeOO(), dajId(), (XMLState) coin.get(1), (XMLState) coin.get(1), dajId()));
			coin.add(new XMLTransGear(nast.giveSeeOR(), dajId(), (XMLState) coin.get(1), (XMLState) coin.get(1), dajId()));
			// jesli widze nast - tail
			coin.add(new XMLTransGear(nast.giveSeeRO(), dajId(), (XMLState) coin.get(2), (XMLState) coin.get(2), dajId()));
			coin.add(new XMLTransGear(nast.giveSeeRR(), dajId(), (XMLState) coin.get(2), (XMLState) coin.get(2), dajId()));
			// The title matches the Coin names used by defineAgents.
			out.println("<Diagram class=\"timed.Automaton\" title=\"Coin" + this.dajNr() + "_" + nast.dajNr() + "\">");
			for (int i = 0; i < coin.size(); ++i) {
				out.println(coin.get(i));
			}
			out.println("</Diagram>");
		}// end DrukujMonete()
	}// end class DiningCryptographer

	/**
	 * Each element renders itself as an XML block through toString, which the print methods output
	 * with println.
	 */
	abstract class XMLElem {
		abstract public String toString();
	}// end class XMLelem

	// état
	class XMLState extends XMLElem {
		int id, x, y;
		String name, prop;
		boolean green;

		public int getId() {
			return id;
		}

		public XMLState(int id, int x, int y, String name, String prop, boolean green) {
			this.id = id;
			this.x = x;
			this.y = y;
			this.name = name;
			this.prop = prop;
			this.green = green;
		}// end constructor

		public String toString() {
			String str = "";
			str += "<Block class=\"timed.State\" id=\"" + id + "\">\n";
			str += "<name tag=\"" + name + "\" />\n";
			str += "<boolean label=\"" + prop + "\" />\n";
			str += "<green value=\"" + green + "\" />\n";
			str += "<coord x=\"" + x + "\" y=\"" + y + "\" />\n";
			str += "<invariant on=\"false\" />\n";
			str += "</Block>";
			return str;
		}// end toString

	}// end class XMLstate

	// tranzycja z kołami zębatymi
	class XMLTransGear extends XMLElem {
		/**
		 * gid is the id of the Gear block that accompanies this transition, and gx, gy its
		 * position.
		 */
		int id, fromId, toId, gid, gx, gy;
		String name;

		// identyfikatory
		public XMLTransGear(String name, int id, XMLState A, XMLState B, int g_id) {
			// The gear is placed by coord at an unused angle around the segment's midpoint or
			// around a self-looping state.
			super();
			this.id = id;
			this.fromId = A.getId();
			this.toId = B.getId();
			this.gid = g_id;
			coord(A, B, this);
			this.name = name;
		}

		public XMLTransGear(String name, int id, XMLState A, XMLState B, int g_id, boolean rand) {
			super();
			this.id = id;
			this.fromId = A.getId();
			this.toId = B.getId();
			this.gid = g_id;
			if (rand) {
				// guard marks a self-loop, where both states share x and y.
				boolean guard = (A.x == B.x && A.y == B.y);
				this.gx = wspolrzedna(A.x, B.x, guard);
				this.gy = wspolrzedna(A.y, B.y, guard);
			} else {
				// Otherwise the gear sits at the midpoint, rounded toward the smaller coordinate:
				// x 100 and 401 give 100+150=250.
				int dis = B.x - A.x;
				int midX = A.x + (dis / 2);
				if (A.x > B.x) {
					dis = A.x - B.x;
					midX = B.x + (dis / 2);
				}
				dis = B.y - A.y;
				int midY = A.y + (dis / 2);
				if (A.y > B.y) {
					dis = A.y - B.y;
					midY = B.y + (dis / 2);
				}
				this.gx = midX;
				this.gy = midY;
			}// end else
			this.name = name;
		}// end constructor

		/**
		 * Emits two blocks: the Transition linking fromId to toId, then the Gear whose master
		 * points back at the transition id.
		 */
		public String toString() {
			String str = "";
			str += "<Block class=\"timed.Transition\" id=\"" + id + "\">\n";
			str += "<name tag=\"" + name + "\" />\n";
			str += "<link a=\"" + fromId + "\" b=\"" + toId + "\" />\n";
			str += "<condition on=\"false\" />\n";
			str += "</Block>\n";
			str += "<Block class=\"timed.Gear\" id=\"" + gid + "\">\n";
			str += "<master id=\"" + id + "\" />\n";
			str += "<coord x=\"" + gx + "\" y=\"" + gy + "\" />\n";
			str += "</Block>";
			return str;
		}// end toString

	}// end XMLtrans

}// end XML
