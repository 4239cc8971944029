/*
 * Reads the server's XML configuration with a kXML pull parser, keeping a stack of open element
 * names so that a pathDef element counts only when its direct parent is paths. Each such element
 * adds a name and a path to two parallel vectors. After parsing, load calls loadBinConfig, which
 * joins the BASEDIR and BINCONFIGDIR paths and reads every .xml or .XML file there into a
 * BinConfig, keyed by its upper-cased name. When that directory holds no such file, binAutoConfig
 * builds and writes one BinConfig per regular file in BINDIR instead. load must run first, because
 * until then the vectors and the map are null.
 */
package cyvalia.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import org.kxml.parser.ParseEvent;
import org.kxml.parser.XmlParser;

import cyvalia.common.BinConfig;

/**
 * Klasa odpowiedzialna za wczytywanie konfiguracji serwera.
 * Wczytuje BinConfig.
 */
public class Config {
	/**
	 * Open element names, innermost on top; a name is pushed before doTag runs, so inside doTag
	 * the top is the element just opened.
	 */
	private Stack<String> st;
	private XmlParser xpar;
	/**
	 * Index i of paths and pathNames belongs to the same pathDef.
	 */
	private Vector<String> paths;
	private Vector<String> pathNames;

	/**
	 * A later BinConfig with the same upper-cased name replaces an earlier one.
	 */
	private Hashtable<String, BinConfig> binCfg;
	
public Config() {
		
	}
	
	 /**
	 * Wczytuje i interpretuje plik konfiguracyjny oraz wywo³uje metodê 
	 * wczytuj¹c¹ binconfig.
	 * @param f plik konfiguracyjny
	 * @throws Exception jaki wypadnie
	 */
public void load(File f) throws Exception{
		System.out.println("SERVER config:"+f.getAbsolutePath());
		// Every call starts from empty containers, so a second load drops earlier paths and
		// binconfigs.
		st=new Stack<String>();
		paths=new Vector<String>();
		pathNames=new Vector<String>();
		binCfg=new Hashtable<String,BinConfig>();	
	BufferedReader reader=new BufferedReader(new FileReader(f));
	try {
	xpar=new XmlParser(reader);
	System.out.println("----------------");
	ParseEvent ev=xpar.read();
	while(ev!=null){
		
		switch(ev.getType()){
		case 0x40 /*start tag*/:
				st.push(ev.getName());
				doTag(ev);
				break;
		case 0x10 /*ParseEvent.END_TAG*/:
				st.pop();
				break;
		// Setting ev to null ends the loop and skips the read on the next line.
		case 0x08 /*koniec dokumentu*/:
				ev=null;
		}
		if (ev!=null) ev=xpar.read();
		
	}
	
	} finally { reader.close(); }
	// Reached only if parsing did not throw, and it needs the paths filled above.
	loadBinConfig();
	
}

private boolean doTag(ParseEvent ev){
	
	if (ev.getName().equals("pathDef")&&onStack(-1, "paths")){
		String name=ev.getAttribute("name").getValue();
		String path=ev.getAttribute("path").getValue();
		pathNames.add(name); paths.add(path);
		
	}
	
	
	return true;
}
	
/**
 * pos counts down from the top: 0 is the top and -1 its parent, so with a stack of size 3, pos -1
 * reads index 1. An offset deeper than the stack gives false.
 */
private boolean onStack(int pos, String name){
	int size=st.size();
	if (Math.abs(pos)>size) return false;
	return (st.get(size-1+pos).equals(name));
}
	
	/**Wczytuje binconfig zgodnie konfiguracj¹*/
	public void loadBinConfig() throws Exception{
		System.out.println("LoadBinConfig running");
		File home=new File(getPathByName("BASEDIR"),getPathByName("BINCONFIGDIR"));
		FilenameFilter filter=new FilenameFilter(){
			public boolean accept(File dir,String fname){return ((fname.endsWith(".xml"))||(fname.endsWith(".XML")));}}	;
		String[] xmlFiles=home.list(filter);	
		// list gives null when the path is not a readable directory, and the map then stays empty.
		if (xmlFiles==null) {System.out.println("Error in configuration file: BINCONFIGDIR : path not exists or not a directory!"); return; }
		if (xmlFiles.length==0) {System.out.println("Configuration files not found (BIN CONFIG)!"); 
		 System.out.println("Performing BinAutoConfig.");
		 binAutoConfig();
		return; }
		for (int i=0;i<xmlFiles.length; i++){		
			String filename=xmlFiles[i];
			System.out.println(filename);
			BinConfig cfg=BinConfig.read(home.getAbsolutePath()+"/"+filename);
	
			// Upper-casing lets the servlets look up fixed keys such as BERKMIN whatever the case
			// of the stored name.
			binCfg.put(cfg.getName().toUpperCase(),cfg );
			
			}	
		
	}

/**Automatycznie generuje binconfigi dla plików w katalogu BINDIR, zawsze nadpisuje pliki konfiguracyjne*/

public void binAutoConfig() throws Exception{
	System.out.println("-------AUTOCONFIG-------");
	File binDir=new File(getPathByName("BINDIR"));
	
	FilenameFilter filter=new FilenameFilter(){
		public boolean accept(File dir,String fname){return ((!fname.endsWith(".xml"))&&(!fname.endsWith(".XML")));}}	;
		File[] files=binDir.listFiles(filter);
	if (files==null) {System.out.println("Error in configuration file: BINDIR : path not exists or not a directory!"); return; }
	if (files.length==0) {System.out.println("BINDIR is empty. Please perform configuration manually."); return; }
	String baseDir=getPathByName("BASEDIR");
	String binConfigDir=getPathByName("BINCONFIGDIR");
	String binDirName=getPathByName("BINDIR");
	
	for (int i=0; i<files.length; i++) {
		File binFile=files[i];
		// Directories pass the filter but are skipped here, while each regular file's BinConfig is
		// stored and written.
		if (binFile.isFile()) {BinConfig cfg=new BinConfig(binFile.getName(),baseDir,binConfigDir,binDirName); binCfg.put(cfg.getName().toUpperCase(), cfg);   cfg.write(); }
		System.out.println(binFile.getName());
	}
}
	
	/**Zwraca œcie¿kê do katalogu bazowego o nazwie name
	 * @param name nazwa katalogu
	 * @return œcie¿ka do podanego katalogu 
	 * */
	public String getPathByName(String name){
		// The first matching name wins, and an unknown name gives an empty string, not null.
		int i=pathNames.indexOf(name);
		if (i>=0) return paths.elementAt(i).toString();
		else return "";
		}

	/**Zwraca binconfigi
	 * @return binconfigi
	 * */
	public Hashtable<String, BinConfig> getBinCfg() {	return binCfg;}
}
