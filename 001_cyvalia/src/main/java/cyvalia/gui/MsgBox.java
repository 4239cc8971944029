/*
 * Builds modal dialogs that show verification results, a plain message, scrollable text, an image
 * or a counterexample, each titled with the owner frame's title. The result constructors put one
 * label per row in a single-column grid. When the heading equals "sat", ignoring case, they add a
 * Contrexample button and keep the result vector and file path in fields. Clicking that button
 * opens a nested MsgBox built from those fields. OK and the window close control hide the dialog
 * rather than dispose it.
 */
package cyvalia.gui;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.StringReader;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

import cyvalia.verification.ReconWit;

public class MsgBox extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;
	/**
	 * show is created only by the three result constructors, and only for a "sat" heading;
	 * otherwise it stays null.
	 */
	JButton ok, show;

	GridLayout gr = new GridLayout();
	/**
	 * kontrPrzyklad is filled only by the counterexample constructor, with the last element of the
	 * result vector.
	 */
	String kontrPrzyklad;
	/**
	 * fileCP starts empty and wynik starts null; both are set only together with the show button
	 * and are passed on unchanged when it is clicked.
	 */
	String fileCP = "";
	Vector<String> wynik;
	StringReader sr = null;

	/**
	 * Float variant: the heading, w1 to w3, satStack, w4 and satTime fill seven rows and the
	 * button panel fills the eighth. w4 is shown in float string form, e.g. 1.5f gives "Convertion
	 * time: 1.5".
	 */
	public MsgBox(JFrame owner, String title, String w1, String w2, String w3,
			float w4, String satStack, String satTime, Vector<String> vi, String pl) {
		// Being modal, the setVisible(true) at the end blocks the caller until the dialog is
		// hidden; the title argument becomes only the centred heading label.
		super(owner, owner.getTitle(), true);
		// Window events are enabled so that processWindowEvent receives WINDOW_CLOSING.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		gr.setColumns(1);
		gr.setRows(8);
		getContentPane().setLayout(gr);
		JLabel tempLabel = new JLabel(title);

		tempLabel.setHorizontalAlignment(SwingConstants.CENTER);
		tempLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		getContentPane().add(tempLabel);
		getContentPane().add(new JLabel(w1));
		getContentPane().add(new JLabel(w2));
		getContentPane().add(new JLabel(w3));
		getContentPane().add(new JLabel(satStack));
		getContentPane().add(new JLabel("Convertion time: " + w4));
		getContentPane().add(new JLabel("SAT time: " + satTime));

		JPanel panel = new JPanel();
		// ustawienie panela
		panel.setLayout(new FlowLayout());

		ok = new JButton("OK");
		ok.addActionListener(this);
		panel.add(ok);

		// Any heading other than "sat" gives an OK-only dialog and leaves wynik null and fileCP
		// empty.
		if (title.equalsIgnoreCase("sat")) {
			show = new JButton("Contrexample");
			show.addActionListener(this);
			panel.add(show);
			this.wynik = vi;
			this.fileCP = pl;
		}

		getContentPane().add(panel);

		// Places the top-left corner at one third of the screen width and height; pack then sizes
		// the window to its rows.
		Dimension d = this.getToolkit().getScreenSize();
		this.setLocation(d.width / 3, d.height / 3);
		pack();
		setVisible(true);
	}

	/**
	 * String variant: w4 and stack1 are shown as given with no prefix, unlike the float variant,
	 * which labels the time itself; the grid still has eight rows.
	 */
	public MsgBox(JFrame owner, String title, String w1, String w2, String w3,
			String w4, String stack1, String satTime, Vector<String> vi,
			String pl) {
		super(owner, owner.getTitle(), true);
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		gr.setColumns(1);
		gr.setRows(8);
		getContentPane().setLayout(gr);
		JLabel tempLabel = new JLabel(title);

		tempLabel.setHorizontalAlignment(SwingConstants.CENTER);
		tempLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		getContentPane().add(tempLabel);
		getContentPane().add(new JLabel(w1));
		getContentPane().add(new JLabel(w2));
		getContentPane().add(new JLabel(w3));
		getContentPane().add(new JLabel(w4));
		getContentPane().add(new JLabel(stack1));
		getContentPane().add(new JLabel("SAT time: " + satTime));

		JPanel panel = new JPanel();
		// ustawienie panela
		panel.setLayout(new FlowLayout());

		ok = new JButton("OK");
		ok.addActionListener(this);
		panel.add(ok);

		if (title.equalsIgnoreCase("sat")) {
			show = new JButton("Contrexample");
			show.addActionListener(this);
			panel.add(show);
			this.wynik = vi;
			this.fileCP = pl;
		}

		getContentPane().add(panel);

		Dimension d = this.getToolkit().getScreenSize();
		this.setLocation(d.width / 3, d.height / 3);
		pack();
		setVisible(true);
	}

	/**
	 * Shorter variant: six labels plus the button row need seven grid rows. w3 gets the
	 * "Conversion time: " prefix, and type serves both as the heading and for the "sat" check.
	 */
	public MsgBox(JFrame owner, String type, String w1, String w2, String w3,
			String w4, String satTime, Vector<String> vi, String pl) {
		super(owner, owner.getTitle(), true);
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		gr.setColumns(1);
		gr.setRows(7);
		getContentPane().setLayout(gr);
		JLabel tempLabel = new JLabel(type);

		tempLabel.setHorizontalAlignment(SwingConstants.CENTER);
		tempLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		getContentPane().add(tempLabel);
		getContentPane().add(new JLabel(w1));
		getContentPane().add(new JLabel(w2));
		getContentPane().add(new JLabel("Conversion time: " + w3));
		getContentPane().add(new JLabel(w4));
		getContentPane().add(new JLabel("SAT time: " + satTime));

		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout());

		ok = new JButton("OK");
		ok.addActionListener(this);
		panel.add(ok);

		if (type.equalsIgnoreCase("sat")) {
			show = new JButton("Contrexample");
			show.addActionListener(this);
			panel.add(show);
			this.wynik = vi;
			this.fileCP = pl;
			if (OptionPanel.DEBUG)
				System.out.println("----" + this.fileCP);
		}

		getContentPane().add(panel);

		Dimension d = this.getToolkit().getScreenSize();
		this.setLocation(d.width / 3, d.height / 3);
		pack();
		setVisible(true);
	}

	/**
	 * Plain message: the text sits in the centre of a BorderLayout with a single OK button below
	 * it, and pack sets the size.
	 */
	public MsgBox(JFrame owner, String tresc) {
		super(owner, owner.getTitle(), true);
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add("Center", new JLabel(tresc));

		// ustawienie panela
		JPanel availPanel = new JPanel();
		availPanel.setLayout(new FlowLayout());
		// zbudowanie przycisków
		availPanel.add(ok = new JButton("OK"));
		ok.addActionListener(this);
		getContentPane().add("South", availPanel);

		Dimension d = this.getToolkit().getScreenSize();
		this.setLocation(d.width / 3, d.height / 3);
		pack();
		setVisible(true);
	}

	public MsgBox(JFrame owner, String tresc, String tytulNieistotny) {
		// Extra text is appended to the owner's title, e.g. "Cyvalia log".
		super(owner, owner.getTitle() + " " + tytulNieistotny, true);
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		getContentPane().setLayout(new BorderLayout());
		// The text goes into a scrollable text area instead of a label, so multi-line text keeps
		// its line breaks.
		JTextArea ta = new JTextArea(tresc);
		JScrollPane sp = new JScrollPane(ta);
		getContentPane().add("Center", sp);

		JPanel availPanel = new JPanel();
		availPanel.setLayout(new FlowLayout());
		// zbudowanie przycisków
		availPanel.add(ok = new JButton("OK"));
		ok.addActionListener(this);
		getContentPane().add("South", availPanel);

		Dimension d = this.getToolkit().getScreenSize();
		this.setLocation(d.width / 3, d.height / 3);
		pack();
		setVisible(true);
	}
	/**
	 * Konstruktor odpowiedzialny za wyświetlanie kontrprzykładu w okienku
	 * (nie w logu). Jeśli podano plik i istnieje plik LCK, to obiekt ''wit''
	 * rekonstruuje kontrprzykład. W przeciwnym razie wyświetlany jest
	 * kontrprzykład z pliku CP.
	 * 
	 * @param owner
	 *            oddzielna ramka, w której bedzie wyświetlany kontrprzykład.
	 * @param wynik
	 *            wynik weryfikacji; ostatni element to kontrprzykład.
	 * @param plik
	 *            plik do rekonstrukcji lub pusty napis.
	 * 
	 */
	public MsgBox(JFrame owner, Vector<String> wynik, String plik) {
		// actionPerformed shows this on its own throwaway frame; like the others it is modal, so
		// the constructor returns only after the dialog is hidden.
		super(owner, owner.getTitle(), true);
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		Dimension d = this.getToolkit().getScreenSize();
		getContentPane().setLayout(new BorderLayout());
		JTextArea textArea = new JTextArea();
		JScrollPane sp = new JScrollPane();

		getContentPane().setLayout(new BorderLayout());
		sp.getViewport().add(textArea, null);

		/**
		 * kontrprzykładem jest ostatni element ''wyniku''.
		 */

		try {
			// Walks the whole vector and keeps the last element. An empty vector leaves
			// kontrPrzyklad null; a null vector throws inside the try, which swallows the
			// exception, so kontrPrzyklad is null there too.
			for (int i = 0; i < wynik.size(); i++) {
				this.kontrPrzyklad = wynik.get(i);
			}
		} catch (Exception e) {
		}

		if (!plik.equals("")) { // podano plik
			// konstruowany jest obiekt reconwit, który próbuje odtworzyć kontrprzykład
			ReconWit wit = new ReconWit(plik, kontrPrzyklad);
			// Only when checkLCKFile returns true are reconstruct and getOutput used. Each output
			// element becomes its own line ending in \r\n, e.g. elements "a" and "b" give
			// "a\r\nb\r\n".
			if (wit.checkLCKFile()) { // sprawdza plik LCK
				wit.reconstruct();
				Vector p1 = wit.getOutput();

				for (int j = 0; j < p1.size(); j++) { // wyświetlanie kontrprzykładu
					textArea.append(((String) p1.get(j)).toString());
					textArea.append("\r\n");

				}
			} else
				textArea.setText(this.kontrPrzyklad); // kontrprzykład dokładnie
			// tak, jak w pliku CP
		} else
			textArea.setText(this.kontrPrzyklad); // kontrprzykład dokładnie tak,
		// jak w pliku CP

		textArea.setEditable(false);
		// Wrapping keeps long counterexample lines inside the fixed 546-pixel width set below.
		textArea.setLineWrap(true);
		getContentPane().add(sp, BorderLayout.CENTER);

		// ustawienie panela i jego okna.
		JPanel availPanel = new JPanel();
		availPanel.setLayout(new FlowLayout());
		// zbudowanie przycisków
		availPanel.add(ok = new JButton("OK"));
		ok.addActionListener(this);
		getContentPane().add(availPanel, BorderLayout.SOUTH);
		// setBounds follows pack, so the packed size is replaced by a fixed 546 by 220 window at
		// one third of the screen.
		pack();
		// ustawienia pozycji i wielkości okna widocznego podczas wyświetlania
		// kontrprzykładu
		setBounds(d.width / 3, d.height / 3, 546, 220);

		this.setVisible(true);
	}

	/**
	 * Image-only dialog with no buttons; it closes only through the window's close control, which
	 * processWindowEvent turns into hiding.
	 */
	public MsgBox(JFrame owner, ImageIcon img_Shape) {
		super(owner, owner.getTitle(), true);
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		Dimension d = this.getToolkit().getScreenSize();
		getContentPane().setLayout(new BorderLayout());
		JLabel l = new JLabel(img_Shape);
		getContentPane().add(l, "Center");

		pack();

		// DISPLAY

		this.setLocation(d.width / 3, d.height / 3);
		this.setVisible(true);
	}

	/*
	 * Obsługa klikania na ''Contrexample'' i obsługa przycisku ''OK''
	 * 
	 */
	public void actionPerformed(ActionEvent event) {

		// A null show in non-"sat" dialogs never matches, so every other click, including OK,
		// hides the dialog.
		if (event.getSource().equals(show)) {
			JFrame cf = new JFrame("Contrexaple");
			// The nested dialog is modal, so this call blocks until the user hides it; only then
			// are it and its frame disposed, while this dialog stays open.
			MsgBox m = new MsgBox(cf, this.wynik, this.fileCP);
			requestFocus();
			m.dispose();
			cf.dispose();
		} else {
			setVisible(false);
		}
	}

	protected void processWindowEvent(WindowEvent e) {
		super.processWindowEvent(e);
		// super.processWindowEvent runs first so registered listeners still see the event; the
		// explicit hide makes closing only hide the dialog.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			this.setVisible(false); // ukrycie okna
		}
	}
}
