/*
 * Holds the settings for one external binary and the servlet that runs it: directories, file
 * names, server address, type and the exit codes counted as success. Instances are saved and
 * loaded as JavaBeans with XMLEncoder and XMLDecoder, which is why there is a public no-argument
 * constructor and a getter/setter pair for each field. read() loads a saved file and resets the
 * port whenever the server is the local host. The copy constructor resolves relative directories
 * against a base directory.
 */
package cyvalia.common;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;

import cyvalia.gui.OptionPanel;

public class BinConfig implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final String SOLVER = "SOLVER";
	public static final String TRANSLATOR = "TRANSLATOR";
	public static final String VERIFICATOR = "VERIFICATOR";
	public static final String DEFAULT = "DEFAULT";
	/**
	 * These are the allowed values of type; both string constructors set type to DEFAULT.
	 */
	public static final String TYPES[] = { SOLVER, TRANSLATOR, VERIFICATOR,
			DEFAULT };
	protected String name;
	protected String configDir;
	protected String configFileName;
	protected String binDir;
	protected String binFile;
	protected String binVersion;
	protected String server;
	protected String port;
	protected String servletContext;
	protected String servletClass;
	protected String servletVersion;
	protected String outputHandlerClass;
	protected String type;
	/**
	 * Both string constructors set this to 0, 10 and 20; the no-argument constructor leaves it
	 * null until a setter or the decoder fills it.
	 */
	protected int[] correctExitCodes;

	@Override
	public String toString() {
		return "{" + "name=" + name + ", configDir=" + configDir
				+ ", configFileName=" + configFileName + ", binDir=" + binDir
				+ ", binFile=" + binFile + ", binVersion=" + binVersion
				+ ", server=" + server + ", port=" + port + ", servletContext="
				+ servletContext + ", servletClass=" + servletClass
				+ ", servletVersion=" + servletVersion + ", outputHandlerClass="
				+ outputHandlerClass + ", type=" + type + "} ";
	}

	/**
	 * A baseDir of null, or the literal text "null", keeps both directories as they are. Otherwise
	 * a directory is prefixed only if it is not already absolute: with baseDir "/opt/cy",
	 * configDir "conf" becomes "/opt/cy/conf", while "/etc/conf" stays unchanged.
	 */
	public BinConfig(BinConfig bc, String baseDir) {
		if (baseDir == null || baseDir.equals("null")) {
			configDir = bc.configDir;
			binDir = bc.binDir;
		} else {
			// Adding the separator here lets the prefix be joined by plain concatenation.
			if (!baseDir.endsWith("/"))
				baseDir += "/";
			if (!new File(bc.configDir).getAbsolutePath().equals(bc.configDir))
				configDir = baseDir + bc.configDir;
			else
				configDir = bc.configDir;
			if (!new File(bc.binDir).getAbsolutePath().equals(bc.binDir))
				binDir = baseDir + bc.binDir;
			else
				binDir = bc.binDir;
		}
		this.name = bc.name;
		this.configFileName = bc.configFileName;
		this.binFile = bc.binFile;
		this.binVersion = bc.binVersion;
		this.server = bc.server;
		this.port = bc.port;
		this.servletContext = bc.servletContext;
		this.servletClass = bc.servletClass;
		this.servletVersion = bc.servletVersion;
		this.outputHandlerClass = bc.outputHandlerClass;
		this.type = bc.type;
		// The array is assigned, not copied, so both objects share it and changing an element
		// affects both.
		this.correctExitCodes = bc.correctExitCodes;
	}

	public BinConfig(String binfile, String configdir, String bindir) {
		// The upper-cased name also forms the servlet class, so "abc" gives
		// "cyvalia.server.servlets.ABCServlet".
		this.name = binfile.toUpperCase();
		this.configDir = configdir;
		this.binDir = bindir;
		configFileName = binfile + ".xml";
		binFile = binfile;
		binVersion = "unknown";
		servletContext = "/cyvalia/";
		servletClass = "cyvalia.server.servlets." + this.name + "Servlet";
		servletVersion = "unknown";
		server = "localhost";
		port = OptionPanel.LOCAL_SERVER_PORT;
		outputHandlerClass = null;
		type = DEFAULT;
		correctExitCodes = new int[] { 0, 10, 20 };
	}

	/**
	 * An empty or null basedir becomes "", so the directories become rooted: configdir "conf"
	 * gives "/conf".
	 */
	public BinConfig(String binfile, String basedir, String configdir,
			String bindir) {
		String bd = "";
		if (basedir != null && !basedir.equals(""))
			bd = basedir;
		System.out.println("BASEDIR=" + bd);
		this.name = binfile.toUpperCase();
		this.configDir = bd + "/" + configdir;
		this.binDir = bd + "/" + bindir;
		configFileName = binfile + ".xml";
		binFile = binfile;
		binVersion = "unknown";
		servletContext = "/cyvalia/";
		servletClass = "cyvalia.server.servlets." + this.name + "Servlet";
		servletVersion = "unknown";
		server = "localhost";
		port = OptionPanel.LOCAL_SERVER_PORT;
		outputHandlerClass = null;
		type = DEFAULT;
		correctExitCodes = new int[] { 0, 10, 20 };
	}

	public BinConfig() {
	}

	/**
	 * No separator is added before servletContext or servletClass. The context must start and end
	 * with "/", as the default "/cyvalia/" does.
	 */
	public String getLaunchAdress() {
		return "http://" + server + ":" + port + servletContext
				+ servletClass;
	}

	/*
	 * File and directory management is POSIX-oriented.
	 */
	public void write() throws Exception {
		// The file path is configDir + '/' + configFileName, so both fields must be set before
		// this is called.
		XMLEncoder e = new XMLEncoder(new BufferedOutputStream(
				new FileOutputStream(configDir + '/' + configFileName)));
		e.writeObject(this);
		// Closing the encoder flushes the buffer and finishes the XML document.
		e.close();
	}

	public void write(String fullpath) throws Exception {
		// file() runs first, so a path with no '/' throws before either field changes.
		// "/home/u/abc.xml" gives "abc.xml" in "/home/u", and "/abc.xml" gives configDir "", which
		// write() turns back into "/abc.xml".
		configFileName = file(fullpath);
		configDir = path(fullpath);
		write();
	}

	public static BinConfig read(String fullpath) throws Exception {
		XMLDecoder d = new XMLDecoder(new BufferedInputStream(
				new FileInputStream(fullpath)));
		BinConfig binConfig;
		try {
			// The finally block closes the decoder even when the cast fails.
			binConfig = (BinConfig) d.readObject();
		} finally {
			d.close();
		}
		// set the correct port on the local server
		if (binConfig.server.equalsIgnoreCase("localhost")
				|| binConfig.server.equals("127.0.0.1"))
			binConfig.port = OptionPanel.LOCAL_SERVER_PORT;
		// The decoded server must be non-null for the check above. A remote host keeps its stored
		// port.
		return binConfig;
	}

	public BinConfig read() throws Exception {
		// A new object is returned; this instance is not updated.
		return read(configDir + '/' + configFileName);
	}

	private String file(String fullpath) throws Exception {
		int i;
		// The text after the last '/' is the file name: "a/b.xml" gives "b.xml", and "dir/" gives
		// "".
		i = fullpath.lastIndexOf('/');
		if (i < 0)
			throw (new Exception("File name should begin with path!"));
		return fullpath.substring(i + 1); // exclude '/'
	}

	private String path(String fullpath) throws Exception {
		int i;
		// The text before the last '/' is the directory, so "/abc.xml" gives "".
		i = fullpath.lastIndexOf('/');
		if (i < 0)
			throw (new Exception("File name should be an absolute path!"));
		if (i == 0)
			return fullpath.substring(0, i); // exclude '/'
		else
			return fullpath.substring(0, i); // exclude '/'
	}

	/**
	 * XMLEncoder and XMLDecoder save and restore the fields through these getter/setter pairs, so
	 * a field without a pair is not saved.
	 */
	public String getBinDir() {
		return binDir;
	}

	public void setBinDir(String binDir) {
		this.binDir = binDir;
	}

	public String getBinFile() {
		return binFile;
	}

	public void setBinFile(String binFile) {
		this.binFile = binFile;
	}

	public String getBinVersion() {
		return binVersion;
	}

	public void setBinVersion(String binVersion) {
		this.binVersion = binVersion;
	}

	public String getConfigDir() {
		return configDir;
	}

	public void setConfigDir(String configDir) {
		this.configDir = configDir;
	}

	public String getConfigFileName() {
		return configFileName;
	}

	public void setConfigFileName(String configFileName) {
		this.configFileName = configFileName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOutputHandlerClass() {
		return outputHandlerClass;
	}

	public void setOutputHandlerClass(String outputHandlerClass) {
		this.outputHandlerClass = outputHandlerClass;
	}

	public String getServletClass() {
		return servletClass;
	}

	public void setServletClass(String servletClass) {
		this.servletClass = servletClass;
	}

	public String getServletVersion() {
		return servletVersion;
	}

	public void setServletVersion(String servletVersion) {
		this.servletVersion = servletVersion;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getServletContext() {
		return servletContext;
	}

	public void setServletContext(String servletContext) {
		this.servletContext = servletContext;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int[] getCorrectExitCodes() {
		return correctExitCodes;
	}

	public void setCorrectExitCodes(int[] correctExitCodes) {
		this.correctExitCodes = correctExitCodes;
	}
}
