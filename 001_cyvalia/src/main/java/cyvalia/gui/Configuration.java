package cyvalia.gui;

import java.awt.Font;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import javax.swing.JTabbedPane;

import org.kxml.parser.ParseEvent;
import org.kxml.parser.XmlParser;

import cyvalia.client.JBinConfig;
import cyvalia.common.BinConfig;

/**
 * Parses the XML configuration file and holds its fonts, modules, import/export lists, named paths
 * and binary configurations.
 */
public class Configuration {

	/** Font vector. */
	private Font[] fonts = new Font[3];
	/** Next free slot in fonts; each load starts again from 0. */
	private int focnt = 0;

	/** Modules list. */
	private Vector<Module> mods;

	/** Modules hash table. */
	private Hashtable<String, Module> hmods;

	/** Import list. */
	private Vector<ImpExpData> imps;

	/** Export list. */
	private Vector<ImpExpData> exps;

	/** Tag stack. */
	private Stack<String> st;

	/** XML Parser. */
	private XmlParser xpar;

	/** Paths table. */
	private Vector<String> paths;

	/** Paths names table. */
	private Vector<String> pathNames;

	/** BinConfig table. */
	private Hashtable<String, BinConfig> binCfg;

	/** Instance of this class. */
	public static Configuration via = null;

	/** Is local Cyvalia Server necessary to boot (default false). */
	private boolean localServerNeeded = false;

	/** Was automatic binary configuration performed. */
	private boolean autoConfigPerformed = false;

	/**
	 * Constructor prepares <code>Configuration</code> instance and sets itself
	 * as current (global) configuration for whole cyvalia.gui
	 */
	public Configuration() {
		// Only the first instance becomes the global one; later instances leave via unchanged.
		if (via == null)
			Configuration.via = this;
	}

	/** XML Configuration file parser */
	public void load(File file) throws FileNotFoundException, IOException {
		// Every load starts from empty collections, so modules, paths, bin configs and fonts from
		// an earlier load are dropped.
		mods = new Vector<Module>();
		hmods = new Hashtable<String, Module>();
		imps = new Vector<ImpExpData>();
		exps = new Vector<ImpExpData>();
		st = new Stack<String>();
		paths = new Vector<String>();
		pathNames = new Vector<String>();
		binCfg = new Hashtable<String, BinConfig>();
		focnt = 0;

		// make parser
		BufferedReader in = new BufferedReader(new FileReader(file));
		try {
		xpar = new XmlParser(in);
		System.out.println("----------------");
		ParseEvent pe = xpar.read();
		while (pe != null) {
			int ev = pe.getType();
			// end of document
			if (ev == 8)
				break;
			else
				switch (ev) {
					// start tag
					case 64:
						// The tag is pushed before doTag, so inside doTag the top of the stack is
						// the tag itself and -1 is its parent.
						st.push(pe.getName());
						doTag(pe);
						break;
					// end tag
					case 16:
						// Popping on each end tag keeps the stack equal to the current nesting.
						// Other event types are ignored.
						st.pop();
						break;
				}
			pe = xpar.read();
		}
		} finally {
			in.close();
		}
	}

	/**
	 * This method tests weather current stack position is on certain level
	 * 
	 * @param pos
	 *            - position of seeking item down from top stack as
	 *            negative/positive int
	 * @param tag
	 *            - name of seeking item as String Uses
	 *            java.util.list.equals method
	 * @return testing result
	 */
	private boolean onStack(int pos, String tag) {
		// pos 0 is the top and -1 the entry below it. With stack [config, paths, pathDef],
		// onStack(-1, "paths") reads index 3 - 1 - 1 = 1.
		int sz = st.size();
		if (Math.abs(pos) > sz)
			return false;
		return st.get(sz - 1 + pos).equals(tag);
	}

	/** XML Tag Parser */
	private boolean doTag(ParseEvent pe) {
		// ports
		if (pe.getName().equals("port") && onStack(-1, "ports")) {
			String name = pe.getAttribute("name").getValue();
			String value = pe.getAttribute("value").getValue();
			// Only the LOCAL_SERVER_PORT name is used; other port entries are read and ignored.
			if ("LOCAL_SERVER_PORT".equals(name)) {
				OptionPanel.LOCAL_SERVER_PORT = value;
			}
		}

		// paths
		if (pe.getName().equals("pathDef") && onStack(-1, "paths")) {
			String name = pe.getAttribute("name").getValue();
			String path = pe.getAttribute("path").getValue();
			// Names and paths are added in pairs, so equal indices belong together; getPathByName
			// depends on this.
			pathNames.add(name);
			paths.add(path);
		}

		// font definitions
		if (pe.getName().equals("fontDef") && onStack(-1, "fonts")
				&& onStack(-2, "appear")) {
			String fam = pe.getAttribute("family").getValue();
			String mod = pe.getAttribute("mode").getValue();
			// Any mode other than "bold" gives a plain font.
			int tfont = mod.equals("bold") ? Font.BOLD : Font.PLAIN;
			int fnt = Integer.parseInt(pe.getAttribute("size").getValue());
			Font nf = new Font(fam, tfont, fnt);
			fonts[focnt++] = nf;
		}

		// modules
		if (pe.getName().equals("moduleDef") && onStack(-1, "modules")) {
			String jars = pe.getAttribute("jar").getValue();
			String klas = pe.getAttribute("class").getValue();
			try {
				// The module class is loaded by name and built with its no-argument constructor.
				// It must implement Module.
				Class<?> skl = Class.forName(klas);
				Module module = (Module) skl.newInstance();
				String code = module.getCodename();
				mods.add(module);
				// A repeated codename replaces the earlier module in hmods, but both stay in mods.
				hmods.put(code, module);
				doAllImpExp(module);
				System.out.println("Module " + klas + " in [" + jars + "]");
			}
			catch (ClassNotFoundException e) {
				// A missing class is reported to the user. Any other failure is only printed, and
				// parsing goes on with the next tag.
				CyvaliaGUI
						.infoBox(CyvaliaGUI.BOX_ERROR, "Config error;\nmodule class not found: "
								+ klas);
			}
			catch (Exception ee) {
				ee.printStackTrace();
			}
		}

		return true;
	}

	/**
	 * Adds all ImpExpDate from module to configuration
	 * 
	 * @param mod
	 */
	private void doAllImpExp(Module mod) {
		// Each entry is stamped with its owning module before it is added. A module that returns
		// null for a list adds nothing.
		Vector<ImpExpData> v = mod.getImportList();
		if (v != null)
			for (int i = 0; i < v.size(); i++) {
				ImpExpData e = v.get(i);
				e.origin = mod;
				imps.add(e);
			}
		v = mod.getExportList();
		if (v != null)
			for (int i = 0; i < v.size(); i++) {
				ImpExpData e = v.get(i);
				e.origin = mod;
				exps.add(e);
			}
	}

	/**
	 * Import list getter
	 * 
	 * @return
	 */
	public Vector<ImpExpData> getImports() {
		return imps;
	}

	/**
	 * Export list getter
	 * 
	 * @return
	 */
	public Vector<ImpExpData> getExports() {
		return exps;
	}

	/**
	 * Getter for fonts
	 * 
	 * @param pos
	 *            - index number 0..2
	 * @return font
	 */
	public Font getFont(int pos) {
		return fonts[pos];
	}

	/**
	 * Gets Module count
	 * 
	 * @return module count
	 */
	public int getModCount() {
		return mods.size();
	}

	/**
	 * Reads module by index
	 * 
	 * @param pos
	 *            - index
	 * @return Module Module
	 */
	public Module getModule(int pos) {
		return mods.get(pos);
	}

	/**
	 * Reads module by Codename
	 * 
	 * @param code
	 *            - codename
	 * @return Module Module
	 */
	public Module getModule(String code) {
		return hmods.get(code);
	}

	/**
	 * Gets configuration path definition by path name
	 * 
	 * @param pathName
	 *            - path name
	 * @return path definition (directory path)
	 */
	public String getPathByName(String pathName) {
		// An unknown name gives index -1, so elementAt throws.
		int indx = pathNames.indexOf(pathName);
		return paths.elementAt(indx).toString();
	}

	/**
	 * Load bin config files
	 * 
	 * @throws Exception
	 * 
	 */
	public void loadBinConfig() throws Exception {
		// binCfg is created by load, so load must run before this.
		binCfg.clear();

		System.out.println("LoadBinConfig running");
		File f = new File(getPathByName("BINCONFIGDIR"));
		String[] files = f.list(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				// Only the exact suffixes .xml and .XML match; mixed case such as .Xml does not.
				return (name.endsWith(".xml") || name.endsWith(".XML"));
			}
		});

		// bad configuration file
		if (files == null) {
			System.out
					.println("Error in configuration file: BINCONFIGDIR : path not exists or not a directory!");
		}
		// folder ls is empty
		else if (files.length == 0) {
			System.out.println("Configuration files not found (BIN CONFIG)!");
			System.out.println("Performing BinAutoConfig.");
			// An empty configuration directory triggers automatic configuration from BINDIR
			// instead.
			binAutoConfig();
		}
		// normal
		else {
			for (int a = 0; a < files.length; a++) {
				String strFile = files[a];
				System.out.println(strFile);
				BinConfig bf = BinConfig.read(f.getAbsolutePath() + "/"
						+ strFile);
				// Names are upper-cased for the key, so names differing only in case replace each
				// other. localServerNeeded is only ever set here, never cleared.
				binCfg.put(bf.getName().toUpperCase(), bf);
				if (bf.getServer().equals("localhost")
						|| bf.getServer().equals("127.0.0.1")) {
					localServerNeeded = true;
				}
			}
		}

	}

	/**
	 * Prepare binaries and config files automatically
	 * 
	 * @throws Exception
	 * 
	 */
    public void binAutoConfig() throws Exception {
      System.out.println("-------AUTOCONFIG-------");
      autoConfigPerformed = true;
      // Automatic configuration always assumes the binaries run on a local server.
      localServerNeeded = true;

      File f = new File(getPathByName("BINDIR"));
      File[] files = f.listFiles(new FilenameFilter() {
        public boolean accept(File dir, String name) {
          // This is the complement of the loadBinConfig filter: every non-XML entry is a candidate
          // binary.
          return (!name.endsWith(".xml") && !name.endsWith(".XML"));
        }
      });

      // bad configuration file
      if (files == null) {
        System.out.println("Error in configuration file: BINDIR : path not"+
                            " exists or not a directory!");
       
      }// folder ls is empty
      else if (files.length == 0) {
        System.out
            .println("BINDIR is empty. Please perform configuration manually.");
     
      }// normal
      else {
        String binconfigdir = getPathByName("BINCONFIGDIR");
        String bindir = getPathByName("BINDIR");
        for (int a = 0; a < files.length; a++) {
          File fi = files[a];
          // Directories are skipped; only regular files get a BinConfig.
          if (fi.isFile()) {
            BinConfig bf = new BinConfig(fi.getName(), binconfigdir, bindir);

            binCfg.put(bf.getName().toUpperCase(), bf);
            // Each generated configuration is also written out after it has been added to the
            // table.
            bf.write();
          }
          
          if(OptionPanel.DEBUG){
            System.out.println(fi.getName());
          }

        }
      }

    }

	/**
	 * Is local server needed to be booted in JVM.
	 * 
	 * @return true if local server is needed
	 */
	public boolean isLocalServerNeeded() {
		return localServerNeeded;
	}

	/**
	 * Gets detailed binaries configuration
	 * 
	 * @return binary configuration table where key is binary name and value is
	 *         BinConfig data
	 * @see cyvalia.common.BinConfig
	 * @see java.util.Hashtable
	 */
	public Hashtable<String, BinConfig> getBinCfg() {
		return binCfg;
	}

	/**
	 * Sets detailed binaries configuration
	 * 
	 * @param binCfg
	 *            table where key is binary name and value is BinConfig data
	 * @see cyvalia.common.BinConfig
	 * @see java.util.Hashtable
	 */
	public void setBinCfg(Hashtable<String, BinConfig> binCfg) {
		// Stores the given table itself; later changes made by the caller are seen here.
		this.binCfg = binCfg;
	}

	/**
	 * Shows Bin Config by OptionFrame
	 */
	public void showBinConfig() {
		JTabbedPane tabs = new JTabbedPane();

		// Hashtable enumeration order is unspecified, so the tab order is not stable.
		Enumeration<String> en = binCfg.keys();
		while (en.hasMoreElements()) {
			String key = en.nextElement();
			BinConfig val = binCfg.get(key);
			JBinConfig jb = new JBinConfig(val);
			tabs.add(val.getName(), jb);
		}

		OptionFrame of = new OptionFrame(tabs);
		of.show();
	}

	/**
	 * Gets only names of solvers.
	 * 
	 * @return <code>Vector&lt;String&gt;</code> names of solvers
	 */
	public Vector<String> getSolvers() {
		Vector<String> m = new Vector<String>(4);
		Enumeration<String> en = binCfg.keys();
		while (en.hasMoreElements()) {
			String key = en.nextElement();
			BinConfig val = binCfg.get(key);
			// The type match is exact and case-sensitive.
			if (val.getType().equals("SOLVER"))
				m.add(val.getName());
		}
		return m;
	}

	/**
	 * Was Cyvalia has configured files automatically?
	 * @return true if automatic configuration was performed
	 */
	public boolean isAutoConfigPerformed() {
		return autoConfigPerformed;
	}

}
