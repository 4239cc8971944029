/*
 * Main Swing window of the program: project diagram pages sit in one tabbed pane, and active
 * plugin modules sit in a second tabbed pane below it, inside a vertical split. runn must run
 * first, because it sets the static application reference, loads the configuration and builds the
 * menus, tabs and parser that the other methods and the static helpers (infoBox, opAntiAlias,
 * cursor methods) rely on. Menu items and in-page buttons all go to actionPerformed as string
 * commands, and prefixed commands carry a key after the colon. Pages and modules can be moved into
 * separate frames and put back, and windowClosing handles those frames as well as the main window.
 */
package cyvalia.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.kxml.io.XmlWriter;
import org.kxml.kdom.Document;

import cyvalia.Const;
import cyvalia.client.HTTPClient;
import cyvalia.server.LocalServer;

/**
 * The instance registers itself as the listener for its menu items, buttons, detached frames and
 * page tabs, so one object dispatches all of them.
 */
public final class CyvaliaGUI extends JFrame implements ActionListener, WindowListener, ChangeListener, Sidekick
{

	private static final long serialVersionUID = 1L;
	/**
	 * Codes passed to infoBox; only BOX_ASK turns the box into a question whose answer is
	 * returned.
	 */
	public static final int BOX_ERROR = 0;
	public static final int BOX_INFO = 1;
	public static final int BOX_ASK = 2;

	/**
	 * Starts as a relative path and is replaced by the full path of the file last loaded or saved
	 * through a chooser.
	 */
	public static String LAST_ACCESED_DIR = "examples";

	/**
	 * Flipped by the "togAA" command and read through the static application reference in
	 * opAntiAlias.
	 */
	private boolean turnOnAA = true;

	/**
	 * Set at the start of runn; the static helpers dereference it, so they cannot be used before
	 * runn.
	 */
	public static CyvaliaGUI application;
	public static HTTPClient htClient;
	JTabbedPane jtp;
	JMenuBar jmb;
	JToolBar jtb;
	JTextField rentxt;
	JDialog rendial;
	/**
	 * Stays null until a project is created or loaded; save, load and tab-change code check for
	 * null before using it.
	 */
	Project project = null; //Temporary null
	/**
	 * Updated by newPage and by tab selection in stateChanged; renamePage and deletePage act on
	 * it.
	 */
	Diagram selDiag;
	private ImageIcon detachIcon;
	/**
	 * Frames of detached pages, keyed by the decimal tab index they came from.
	 */
	private Hashtable<String,JFrame> detachedPages = new Hashtable<String,JFrame>();
	/**
	 * Frames of detached modules, keyed by the same string key used in plugs and panPak.
	 */
	private Hashtable<String,JFrame> detachedModules = new Hashtable<String,JFrame>();
	private Parser parser;

	private Configuration config;
	private JMenu modulesMenu;
	private JTabbedPane modTabs;
	private JSplitPane workspace;

	/**
	 * Incremented on each successful activation and never decremented, so a key is never reused,
	 * even after its module is closed.
	 */
	private int pakID = 0;
	private Hashtable<String,JPanel> panPak;
	private Hashtable<String,Module> plugs;
	public static ProgressDialog dialog;
	/**
	 * Set only through forceDeontic.
	 */
	public static boolean FORCE_DEONTIC;

	/**
	 * Returns null until runn has run.
	 */
	public static Sidekick getSidekick()
	{
		return application;
	}

	// Sidekick implementation /////////////////////////

	public void launchPlugin(String plug)
	{
		activatePlugin(plug);
	}

	public Diagram getCurrentDiagram()
	{
		return selDiag;
	}

	public Project getProject()
	{
		return project;
	}

	///////////////////////////////////////////////////////

	public boolean newProject(String id, String fileName)
	{
		// All tabs are cleared before the new project is built, including the start-up
		// architecture tab, so on an exception the pane is left empty and false is returned.
		try
		{
			jtp.removeAll();
			project = Module.create(id).getProject(fileName);
			// The old toolbar is removed first so that at most one project toolbar occupies the
			// NORTH slot; a project may supply none.
			if (jtb!=null)
				getContentPane().remove(jtb);
			jtb = project.getProjectToolBar(this);
			if (jtb!=null)
				getContentPane().add(jtb,BorderLayout.NORTH);
			getContentPane().validate();
			return true;
		} catch (Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
	}

	private void askForSave()
	{
		// saveProject(false) writes to the existing file name, and opens a chooser only when the
		// project has none.
		if (infoBox(BOX_ASK, "Do you want to save the project?"))
			saveProject(false);
	}

	public static void opAntiAlias(Graphics2D g2)
	{
		// Works only after runn has set application.
		if (application.turnOnAA)
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	}

	// Sidekick implementation /////////////////////////

	public Diagram newPage(String id, String description)
	{
		// Builds a page as a panel with the diagram's toolbar on a gray strip at WEST and the
		// scrollable diagram at CENTER; a detach button is drawn at the diagram's top-left corner.
		Diagram drawing = project.newDiagram(id);
		drawing.setTitle(description);

		JButton exp = new JButton(detachIcon);
		exp.addActionListener(this);
		// The number is the index the new tab gets. The "exp:" handler finds the current tab of the
		// button and uses it both as a tab index and as a diagram index in the project, so diagram
		// order must match tab order.
		exp.setActionCommand("exp:" + jtp.getTabCount());
		exp.setBounds(5, 5, 30, 30);
		drawing.add(exp);

		JPanel calosc = new JPanel();
		calosc.setLayout(new BorderLayout());
		JPanel paskow = new JPanel();
		paskow.setBackground(Color.GRAY);
		paskow.add(drawing.getToolBar());
		calosc.add(paskow, BorderLayout.WEST);
		calosc.add(new JScrollPane(drawing), BorderLayout.CENTER);
		jtp.addTab(description, calosc);
		// Each tab holds one component, so the component count minus one is the index of the tab
		// just added.
		jtp.setSelectedIndex(jtp.getComponentCount() - 1);
		selDiag = drawing;
		return drawing;
	}

	public void renamePage()
	{
		String stara = selDiag.getTitle();

		// Modal dialog: setVisible blocks until the "renok" handler hides it, and the new title is
		// applied there. Closing the dialog another way leaves the name unchanged.
		rendial = new JDialog(this, "Edit name of the diagram", true);
		rendial.setBounds(250, 200, 300, 120);
		Container c = rendial.getContentPane();
		c.setLayout(null);

		rentxt = new JTextField(stara);
		rentxt.setBounds(20, 10, 260, 22);
		c.add(rentxt);

		JButton rn = new JButton("OK");
		rn.setActionCommand("renok");
		rn.addActionListener(this);
		rn.setBounds(60, 50, 180, 25);
		c.add(rn);

		rendial.setVisible(true);
		rendial.dispose();
	}

	/**
	 * Assumes the selected tab shows selDiag; the tab at the selected index is removed along with
	 * the diagram.
	 */
	public void deletePage()
	{
		if (selDiag != null)
		{
			echo("project.remove");
			project.remove(selDiag);
			jtp.remove(jtp.getSelectedIndex());
		}
	}

	// Sidekick implementation ends here ///////////////////////////////////

	public void loadProject()
	{
		JFileChooser jfc = new JFileChooser();
		jfc.setFileFilter(new VXML_FFilter());
		jfc.setCurrentDirectory(new File(LAST_ACCESED_DIR));
		int retVal = jfc.showOpenDialog(this);
		if (retVal == JFileChooser.APPROVE_OPTION)
		{
			File f = jfc.getSelectedFile();
			// The parser is expected to rebuild the project and its pages.
			parser.loadXML(f);
			// project is read after loadXML, so the file name and flag go onto whatever project the
			// parse left in place.
			project.setFileName(f.getAbsolutePath());
			project.setChanged(false);
			echo("L>> " + project.getFileName());
			LAST_ACCESED_DIR = f.getAbsolutePath();
		}
	}

	public void loadProject(Reader reader)
	{
		// Marked changed because no file is attached, so a later load, new project or exit asks to
		// save it.
		parser.loadXML(reader);
		project.setChanged(true);
		echo("@L>> From stream");
	}

	public void saveProject(boolean saveAs)
	{
		// A chooser appears for Save As or when the project has no file name; cancelling returns
		// before anything is written.
		if (saveAs || project.getFileName() == null)
		{
			JFileChooser jfc = new JFileChooser();
			jfc.setFileFilter(new VXML_FFilter());
			jfc.setCurrentDirectory(new File(LAST_ACCESED_DIR));
			int retVal = jfc.showSaveDialog(this);
			if (retVal != JFileChooser.APPROVE_OPTION)
				return;
			File f = jfc.getSelectedFile();
			String s = f.getAbsolutePath();
			LAST_ACCESED_DIR = f.getAbsolutePath();
			project.setFileName(s);
			// Adds the extension when missing: "model" becomes "model.v.xml", while "model.v.xml"
			// is kept as is.
			if (!s.endsWith(".v.xml"))
				project.setFileName(s + ".v.xml");
		}

		echo("S>> " + project.getFileName());

		try
		{
			PrintWriter pw = null;
			// The project's XML document is written through a kXML writer, and closing it flushes
			// the file. The changed flag is cleared only when no exception occurs.
			pw = new PrintWriter(new FileOutputStream(project.getFileName()));
			Document doc = project.toXML();
			XmlWriter xw = new XmlWriter(pw);
			doc.write(xw);
			xw.close();
			project.setChanged(false);
		} catch (Exception e)
		{
			e.printStackTrace();
			// On failure the changed flag stays set, so a later exit asks to save again.
			infoBox(BOX_ERROR, "Error while saving... \r\n" + e.getLocalizedMessage());
		}
	}

	public void bringBack(JPanel ex)
	{
		// The page panel built in newPage holds the toolbar strip at index 0 and the diagram's
		// scroll pane at index 1. tabIndex is the value stored when the page was detached.
		Diagram dr = (Diagram) ((JScrollPane) ex.getComponent(1)).getViewport().getView();
		int tabIndex = dr.tabIndex;
		// The old detach button was removed at detach time, so a new one is added before the page
		// returns to its original tab in place of the reattach placeholder.
		JButton exp = new JButton(detachIcon);
		exp.addActionListener(this);
		exp.setActionCommand("exp:" + tabIndex);
		exp.setBounds(5, 5, 30, 30);
		dr.add(exp);

		jtp.setComponentAt(tabIndex, ex);
	}

	public void bringBackModule(int arg, JComponent com)
	{
		// The tab is found by the module's name, so when two tabs share a name the first match is
		// replaced.
		Module m = plugs.get("" + arg);
		JPanel cont = prepareModulePanel(m, com, "" + arg);
		int idx = modTabs.indexOfTab(m.getName());
		modTabs.setComponentAt(idx, cont);
	}

	/**
	 * Wraps a module component with close and float buttons whose commands carry the module's key.
	 * Spring constraints put the component to the right of the close button, the float button
	 * below it, and tie the panel's edges to the component.
	 */
	public JPanel prepareModulePanel(Module m, JComponent com, String stringkey)
	{
		JPanel content = new JPanel();
		SpringLayout sp = new SpringLayout();
		content.setLayout(sp);
		content.setBackground(Color.WHITE);

		JButton close = new JButton(new ImageIcon("graph/close.gif"));
		close.addActionListener(this);
		close.setActionCommand("clo:" + stringkey);

		JButton floatButton = new JButton(new ImageIcon("graph/float.gif"));
		floatButton.addActionListener(this);
		floatButton.setActionCommand("flo:" + stringkey);

		content.add(close);
		close.setLocation(5, 5);
		content.add(floatButton);
		floatButton.setLocation(5, 40);
		content.add(com);
		com.setLocation(25, 5);

		sp.putConstraint(SpringLayout.WEST, com, 5, SpringLayout.EAST, close);
		sp.putConstraint(SpringLayout.NORTH, content, 5, SpringLayout.NORTH, com);
		sp.putConstraint(SpringLayout.SOUTH, content, 5, SpringLayout.SOUTH, com);
		sp.putConstraint(SpringLayout.EAST, content, 5, SpringLayout.EAST, com);
		sp.putConstraint(SpringLayout.NORTH, floatButton, 5, SpringLayout.SOUTH, close);
		return content;
	}

	private void activatePlugin(String arg1)
	{
		// Looks up the module by code name. A module that is already active is left alone, so
		// repeated menu clicks do not add more tabs.
		if (OptionPanel.DEBUG)
			System.out.println("Activate..." + arg1);
		Module m = config.getModule(arg1);
		if (m.isActive())
			return;
		// A module that fails to initialize or has no component gets no key and is not marked
		// active, so it can be tried again.
		if (!m.initialize(this))
		{
			infoBox(BOX_ERROR, "Plugin didn't initialize properly.");
			return;
		}
		JComponent com = m.getComponent();
		if (com == null)
		{
			infoBox(BOX_ERROR, "Plugin has no GUI.");
			return;
		}
		String stringkey = "" + pakID++;
		plugs.put(stringkey, m);
		JPanel content = prepareModulePanel(m, com, stringkey);

		panPak.put(stringkey, content);
		modTabs.add(m.getName(), content);
		// The new module's tab title is shown in red, and the divider moves to its maximum
		// location.
		modTabs.setForegroundAt(modTabs.getTabCount() - 1, Color.RED);
		workspace.setDividerLocation(workspace.getMaximumDividerLocation());
		SwingUtilities.updateComponentTreeUI(this);
		m.setActive(true);
		modTabs.getModel().setSelectedIndex(modTabs.getComponentCount() - 1);
	}

	public void actionPerformed(ActionEvent evt)
	{
		// Commands are matched exactly first; the prefixed forms then take the text after the
		// colon as an index or key.
		String action = evt.getActionCommand();
		echo(":CMD:= " + action);
		if (action.equals("about"))
		{
			new AboutDialog(this).setVisible(true);
		} 
		else if (action.equals("newp"))
		{
			// An unsaved project is offered for saving before it is replaced.
			if (project != null && project.isChanged())
				askForSave();
			SelectDialog rc = new SelectDialog(this);
			rc.setVisible(true);
			// A null value means the dialog was closed without a choice, and the current project
			// stays.
			String kod = rc.getValue();
			if (kod != null)
				newProject(kod, "void");
		} 
		else if (action.equals("save") || action.equals("sava")) // SAVE/SAVE AS...
		{
			if (project == null)
			{
				infoBox(BOX_ERROR, "No project to save!");
				return;
			}
			echo("Saving...\n");
			saveProject(action.equals("sava"));
		} 
		else if (action.equals("load")) //LOAD PROJECT
		{
			if (project != null && project.isChanged())
				askForSave();
			echo("Loading....");
			loadProject();
		} 
		else if (action.equals("exit"))
		{
			// A null event makes windowClosing take the main-window shutdown path.
			windowClosing(null);
		} 
		else if (action.equals("renok"))
		{
			String name = rentxt.getText();
			selDiag.setTitle(name);
			int sel = jtp.getSelectedIndex();
			jtp.setTitleAt(sel, name);
			jtp.revalidate();
			rendial.setVisible(false);
		} 
		else if (action.equals("togAA"))
			turnOnAA ^= true;
		else if (action.equals("conf"))
			Configuration.via.showBinConfig();
		else if (action.equals("help"))
			new HelpBrowser();
		else if (action.startsWith("act:"))
			activatePlugin(action.substring(4, action.length()));
		else if (action.startsWith("clo:"))
		{
			// Closing drops the module's tab and both table entries. It also deactivates the
			// module, so majorChange no longer reaches it.
			String key = action.substring(4, action.length());
			System.out.println("X:" + key);
			Module m = plugs.get(key);
			int idx = modTabs.indexOfTab(m.getName());
			System.out.println("ModTabs.remove index " + idx);
			modTabs.remove(idx);
			m.deactivate();
			plugs.remove(key);
			panPak.remove(key);
		} 
		else if (action.startsWith("flo:"))
		{ // float
			// The module component moves into its own frame, because adding it to the frame takes
			// it out of its old panel. The tab keeps a placeholder with an "mback:" button.
			String key = action.substring(4, action.length());
			if (OptionPanel.DEBUG)
				System.out.println("[]:" + key);
			Module m = plugs.get(key);
			JComponent com = m.getComponent();

			JPanel content = new JPanel();
			content.setBackground(Color.WHITE);
			JButton press = new JButton("Reattach \"" + m.getName() + "\" module");
			press.addActionListener(this);
			press.setActionCommand("mback:" + key);
			press.setFont(config.getFont(1));
			content.add(press, BorderLayout.NORTH);

			int idx = modTabs.indexOfTab(m.getName());
			modTabs.setComponentAt(idx, content);

			JFrame ramka = new JFrame(m.getName());
			ramka.addWindowListener(this);
			// The "module:" prefix lets windowClosing tell module frames from page frames.
			ramka.setName("" + "module:" + key);

			ramka.getContentPane().add(com, BorderLayout.CENTER);
			ramka.pack();
			ramka.setBounds(20, 20, 500, 400);
			ramka.setVisible(true);
			detachedModules.put(key, ramka);
		} 
		else if (action.startsWith("exp:"))
		{
			// The number in the command is only logged. The real index is found from the button's
			// own tab, so numbers made stale by deletePage do no harm.
			String arg = action.substring(4, action.length());
			echo("---->> " + arg);
			// The button lives inside the diagram inside a scroll pane, and the scroll pane's
			// parent is the page panel that fills the tab.
			Component page = SwingUtilities.getAncestorOfClass(JScrollPane.class, (Component) evt.getSource()).getParent();
			int tabIndex = jtp.indexOfComponent(page);
			Diagram dr = project.get(tabIndex);
			// The detach button is removed here because bringBack adds a fresh one. tabIndex records
			// which tab to restore into.
			dr.remove((JButton) evt.getSource());
			dr.tabIndex = tabIndex;

			JPanel content = new JPanel();
			content.setBackground(Color.WHITE);
			JButton press = new JButton("Reattach \"" + dr.getTitle() + "\" window");
			press.addActionListener(this);
			press.setActionCommand("bback:" + tabIndex);
			press.setFont(config.getFont(1));
			content.add(press, BorderLayout.NORTH);

			JFrame ramka = new JFrame(dr.getTitle());
			ramka.addWindowListener(this);
			// The page panel moves into the new frame and a reattach placeholder takes its tab.
			Component co = jtp.getComponentAt(tabIndex);
			jtp.setComponentAt(tabIndex, content);

			ramka.getContentPane().add(co, BorderLayout.CENTER);
			ramka.pack();
			ramka.setBounds(20, 20, 500, 400);
			ramka.setVisible(true);
			detachedPages.put("" + tabIndex, ramka);
		} 
		else if (action.startsWith("bback:"))
		{
			String arg = action.substring(6, action.length());
			echo("---->> " + arg);
			int tabIndex = Integer.parseInt(arg);
			JFrame ramka = detachedPages.get("" + tabIndex);

			// Component 0 of the frame's content pane is the page panel moved there on detach.
			bringBack((JPanel) ramka.getContentPane().getComponent(0));
			ramka.dispose();
			detachedPages.remove("" + tabIndex);
		} 
		else if (action.startsWith("mback:"))
		{
			String arg = action.substring(6, action.length());
			int id = Integer.parseInt(arg);
			if (OptionPanel.DEBUG)
				System.out.println("Bring Back module ..." + arg);
			JFrame ramka = detachedModules.get("" + id);

			bringBackModule(id, (JComponent) ramka.getContentPane().getComponent(0));
			ramka.dispose();
			// The key is removed as the raw string, which matches the "" + id lookup for the plain
			// decimal keys built from pakID.
			detachedModules.remove(arg);
		} 
	}

	private JMenuBar prepMenu()
	{
		// Needs the configuration loaded, because listPlugins reads the module list into the
		// Modules menu kept in modulesMenu.
		JMenuBar jmb = new JMenuBar();
		JMenuItem jit;

		// Project
		JMenu jm = new JMenu("Project");
		jm.setMnemonic('p');
		jit = new JMenuItem("New");
		jit.addActionListener(this);
		jit.setActionCommand("newp");
		jm.add(jit);
		jit = new JMenuItem("Load");
		jit.addActionListener(this);
		jit.setActionCommand("load");
		jm.add(jit);
		jit = new JMenuItem("Save");
		jit.addActionListener(this);
		jit.setActionCommand("save");
		jm.add(jit);
		jit = new JMenuItem("Save As...  ");
		jit.addActionListener(this);
		jit.setActionCommand("sava");
		jm.add(jit);
		jm.add(new JSeparator());
		jit = new JMenuItem("Quit Program");
		jit.addActionListener(this);
		jit.setActionCommand("exit");
		jm.add(jit);
		jmb.add(jm);
		// Modules menu
		modulesMenu = new JMenu("Modules");
		listPlugins();
		jmb.add(modulesMenu);
		//Options
		jm = new JMenu("Options");
		jit = new JMenuItem("Configuration");
		jit.addActionListener(this);
		jit.setActionCommand("conf");
		jm.add(jit);
		jit = new JMenuItem("Antialias");
		jit.addActionListener(this);
		jit.setActionCommand("togAA");
		jm.add(jit);
		jmb.add(jm);
		//Help
		jm = new JMenu("Help");
		jit = new JMenuItem("Help Topics");
		jit.addActionListener(this);
		jit.setActionCommand("help");
		jm.add(jit);
		jm.addSeparator();
		jit = new JMenuItem("About...");
		jit.addActionListener(this);
		jit.setActionCommand("about");
		jm.add(jit);
		jmb.add(jm);

		return jmb;
	}

	private void listPlugins()
	{
		// Rebuilds the Modules menu from scratch and adds entries only for modules of type PLUGIN.
		// Each entry is handed back to its module through setSwitch.
		int count = config.getModCount();
		JMenuItem jit;
		int who = 0;
		modulesMenu.removeAll();
		for (int lx = 0; lx < count; lx++)
		{
			Module module = config.getModule(lx);
			// only GUI modules get a menu entry
			if (module.getType() != Module.PLUGIN)
				continue;

			String codeName = module.getCodename();
			jit = new JMenuItem(codeName);
			// These three code names are shown in blue.
			if (codeName.equals("BMC4UML") || codeName.equals("TPNtools") || codeName.equals("PNtools"))
				jit.setForeground(Color.blue);

			jit.setActionCommand("act:" + codeName);
			jit.addActionListener(this);
			modulesMenu.add(jit);
			module.setSwitch(jit);
			who++;
		}
		// The "-none-" placeholder has no listener and issues no command.
		if (who == 0)
			modulesMenu.add(new JMenuItem("-none-"));
	}

	/**
	 * Order matters here: application is set before anything uses the static helpers, and the
	 * configuration is loaded before the HTTP client, the optional local server and the menus. The
	 * detach icon is ready before any newPage, and the parser is created last, so loading cannot
	 * work until this method returns. Exceptions are passed on to main.
	 */
	public void runn() throws Exception
	{
		addWindowListener(this);
		application = this;
		setTitle("Verification system CyvaLia, version " + Const.VERSION);

		config = new Configuration();
		config.load(new File("config.xml"));
		System.out.println("Config loaded");
		config.loadBinConfig();
		System.out.println("BinConfig loaded");
		htClient = new HTTPClient(this);
		if (config.isLocalServerNeeded())
		{
			System.out.println("Jetty starting...");
			LocalServer.init(this);
			LocalServer.start();
		}
		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		SwingUtilities.updateComponentTreeUI(this);

		jmb = prepMenu();
		setJMenuBar(jmb);
		jtp = new JTabbedPane();
		jtp.setFont(config.getFont(0));
		jtp.addChangeListener(this);

		modTabs = new JTabbedPane();

		panPak = new Hashtable<String,JPanel>();
		plugs = new Hashtable<String,Module>();

		workspace = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, jtp, modTabs);
		getContentPane().add(workspace, BorderLayout.CENTER);

		pack();
		setBounds(40, 40, 720, 520);
		// Maximize frame
		setExtendedState(java.awt.Frame.MAXIMIZED_BOTH);
		setVisible(true);
		// The divider is set after the frame is shown and maximized.
		workspace.setDividerLocation(400);

		detachIcon = new ImageIcon("graph/exp.gif");
		jtp.add(new JScrollPane(new JLabel(new ImageIcon("graph/cyvalia-param.png"))), "Cyvalia architecture");

		parser = new Parser(this);
		if (config.isAutoConfigPerformed())
		{
			infoBox(BOX_INFO, "The configuration files has been generated automaticly. Please set correct module types to all binaries.");
			config.showBinConfig();
		}
	}

	/**
	 * Always prints the stack trace, prints it again in debug mode, and then shows an error box.
	 */
	public static void ExceptionHandle(Throwable ex)
	{
		ex.printStackTrace();
		System.out.println(ex.getMessage());
		if (OptionPanel.DEBUG)
			ex.printStackTrace(); 
		infoBox(BOX_ERROR, "Error!\n" + ex.getLocalizedMessage());
	}

	public static void main(String[] args)
	{
		try
		{
			// If start-up fails, the user can keep the process running or end it with status -1.
			new CyvaliaGUI().runn();
		} 
		catch (Exception ex)
		{
			if (OptionPanel.DEBUG)
				ex.printStackTrace();
			echo(ex.getMessage());
			infoBox(CyvaliaGUI.BOX_ERROR, "Error while starting Cyvalia!!!\n" + ex.getLocalizedMessage());
			if (infoBox(CyvaliaGUI.BOX_ASK, "Terminate the application?"))
				System.exit(-1);
		}
	}

	public void windowActivated(WindowEvent e)
	{
	}

	public void windowClosed(WindowEvent e)
	{
	}

	/**
	 * Frames other than the main window are detached pages or modules. Closing one puts its
	 * content back into its tab instead of exiting.
	 */
	public void windowClosing(WindowEvent e)
	{
		if (e != null)
		{
			Object o = e.getSource();
			if (o != this)
			{
				JFrame ramka = (JFrame) o;
				String ownname = ramka.getName();
				if (ownname.startsWith("module:"))
				{
					String arg = ownname.substring(7, ownname.length());
					int id = Integer.parseInt(arg);
					if (OptionPanel.DEBUG)
						System.out.println("Closing ..." + arg);
					bringBackModule(id, (JComponent) ramka.getContentPane().getComponent(0));
					detachedModules.remove(arg);
				} 
				else
				{
					bringBack((JPanel) ramka.getContentPane().getComponent(0));
					// The page frame's key is not known here, so the entry is removed by its
					// value.
					detachedPages.values().remove(ramka);
				}
				ramka.dispose();
				return;
			}
		}
		// Main shutdown path: offer to save, clean up remotely, optionally clear local temp files,
		// stop the local server and exit with status 0.
		if (project != null && project.isChanged())
			askForSave();
		htClient.remoteCleanUp();

		if (OptionPanel.CLEAN_LOCAL_TEMP_ON_EXIT)
			htClient.cleanTemp();
		LocalServer.stop();
		System.exit(0);
	}

	public void windowDeactivated(WindowEvent e)
	{
	}

	public void windowDeiconified(WindowEvent e)
	{
	}

	public void windowIconified(WindowEvent e)
	{
	}

	public void windowOpened(WindowEvent e)
	{
	}

	public static boolean infoBox(int code, String info)
	{
		// Used as the JOptionPane message type for message boxes (0 = error, 1 = information) and
		// as the option type for questions, where 0 gives Yes and No buttons.
		int box = 1;
		switch (code)
		{
		case BOX_ERROR:
			box = 0;
			break;
		case BOX_INFO:
			box = 1;
			break;
		case BOX_ASK:
			box = 0;
			break;
		}

		// wrap long messages into lines of roughly 80 characters
		String msg = "";
		if (info.length() > 80)
		{
			// Each line runs from the previous break to the first space at or after 80 characters
			// past it. For a 200-character text with a space at index 85, the first line is
			// characters 0 to 84, and the next starts at the space. If no space is found, the
			// break falls exactly 80 characters on.
			for (int cp = 0; cp < info.length();)
			{
				int cp2 = cp + 80;
				if (cp2 > info.length())
					cp = info.length();
				else
				{
					cp = info.indexOf(" ", cp2);
					if (cp < 0)
						cp = cp2;
					if (cp > info.length())
						cp = info.length();
				}
				msg += info.substring(cp2-80, cp) + "\n";
			}
		} else
			msg = info;

		if (code != BOX_ASK)
		{
			JOptionPane.showMessageDialog(application, msg, "GUI Message", box);
			return false;
		} 
		// Yes has the same value as OK_OPTION, so true means the user answered Yes.
		return JOptionPane.showConfirmDialog(application, msg, "GUI Question", box) == JOptionPane.OK_OPTION;
	}

	public void stateChanged(ChangeEvent e)
	{
		if (project == null)
			return; //To prevent Exceptions
		// The selected tab index is used as the diagram index, which relies on pages and diagrams
		// staying in the same order.
		selDiag = project.get(jtp.getSelectedIndex());
		if (selDiag != null)
		{
			echo(selDiag.getTitle());
		}
	}

	public void minorChange()
	{

	}

	public void majorChange()
	{
		// Notifies every module whose tab is still open; closed modules were removed from plugs.
		Enumeration<Module> mode = plugs.elements();
		while (mode.hasMoreElements())
		{
			Module m = mode.nextElement();
			m.onMajorChange();
		}
	}

	public static void echo(String s)
	{
		// Output appears only when debug mode is on.
		if (OptionPanel.DEBUG)
			System.out.println(s);
	}

	public HTTPClient getHtClient()
	{
		return htClient;
	}

	public Configuration getConfig()
	{
		return config;
	}

	public static void ExceptionHandle(Exception ex, String location)
	{
		// The location text is printed and the trace shown only in debug mode, but the error box
		// always appears.
		if (OptionPanel.DEBUG)
			System.out.println(location + "\n" + ex.getMessage());
		if (OptionPanel.DEBUG)
			ex.printStackTrace();
		infoBox(BOX_ERROR, location + "\n" + ex.getLocalizedMessage());
	}

	public static void forceDeontic(boolean deo)
	{
		FORCE_DEONTIC = deo;
	}

	public static void waitCursor()
	{
		// Needs application set by runn.
		application.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}
	
	public static void defaultCursor()
	{
		application.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));		
	}
	
}
