package cyvalia.client;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import cyvalia.common.BinConfig;
import cyvalia.common.SessionException;
import cyvalia.gui.Configuration;
import cyvalia.gui.OptionPanel;
import cyvalia.gui.Sidekick;
import cyvalia.gui.CyvaliaGUI;
import cyvalia.gui.plugins.tatools.TA_Tools;

/** HTTPClient is the basic layer that performs communication between CyvaLia
* sidekick and CyvaLia servlet server. It uses HTTP tunneling to send
* all the necessities to compute the task, e.g. files, arguments, etc.
*/
public class HTTPClient {
  boolean killed = false;

  // Used to create a connection, the URL of servlet.
  URL url;

  // The server, currently in use (for the current task).
  // Must be reseted for a new task.
  String currentHost;

  // HttpURLConection is used to create a connection
  HttpURLConnection hcon;

  // Client, that is a containing object for HTTPClient
  Sidekick sidekick;

  // Configuration object
  Configuration config;

  // Hashtable containing currently opened sessions.
  Hashtable<String, String> sessions;

  // Hashtable containing servlets configuration.
  Hashtable<String, String> servlets;

  // Hashtable containing servers configuration.
  Hashtable<String, String> servers;

  // Hashtable containing helpers configuration.
  Hashtable<String, String> helperServlets;

  // Table that contains names and corresponding local paths
  // of downloaded temporary files.
  Hashtable<String, File> tempFiles;

  // Package containing servlets.
  String servletPack = "cyvalia.server.servlets.";

  // Identifier of the local session
  String localSession;

  // Measure the time consumed to perform the operation
  // There are measured some specific timed elements
  Timer czasOp = new Timer();

  // Measures the communication time
  Timer cdel = new Timer();

  public HTTPClient(Sidekick client) {
    // First, define all servers, servlets, getters, and constants.

    sidekick = client;
    localSession = ""+new Date().getTime();

    config = Configuration.via;
    tempFiles = new Hashtable<String, File>();
    sessions = new Hashtable<String, String>();

    helperServlets = new Hashtable<String, String>();
    helperServlets.put("CleanUp", servletPack+"CleanUpServlet");
    helperServlets.put("Session", servletPack+"SessionServlet");
    helperServlets.put("FileDownload", servletPack+"FileDownloadServlet");
    helperServlets.put("FileUpload", servletPack+"FileUploadServlet");
    helperServlets.put("FileList", servletPack+"FileListServlet");
    helperServlets.put("SendObject", servletPack+"SendObjectServlet");
    System.out.println("Helpers defined.");

    Hashtable binCfg = config.getBinCfg();

    servlets = new Hashtable<String, String>();
    servers = new Hashtable<String, String>();
    BinConfig srv;
    String b;

    for(Enumeration e = binCfg.keys(); e.hasMoreElements(); ) {
      b = (String)e.nextElement();
      srv = (BinConfig)binCfg.get(b);
      servlets.put(b, srv.getLaunchAdress());
      servers.put(srv.getServer(), "http://"+srv.getServer()+":"+srv.getPort()+srv.getServletContext());
    }
  } // HTTPClient()

  // ************* tatools ***************************

  /** Sends the "cumulative" check command to server, and returns the result of SAT.
	*  @param in - reader, containing filled TA.
	*  @param form - reader, containing filled formula.
	*  @param bound - maximal bound, passed to the BMC module.
	*  @param solver - String containing the name of a SAT solver, the server will use.
	*  @param upload - if set, the in and form files will be send to the server.
	*  @param bmcRes - object to store the BMC results.
	*  @return the result of SAT, "ERROR" if there have been an error, or UNKNOWN if the job was killed.
	*/

  public String BMC4TADDCumulativeCheck( Reader in, Reader form, int bound, String solver, boolean upload, BMCCumulativeResult bmcRes) {
    try {
      // Clear the time counter
      czasOp.reset();
      cdel.reset();
      cdel.freeze();

      String inFile = OptionPanel.TADD_FILE_NAME+".in";
      String formFile = OptionPanel.TADD_FILE_NAME+"_form.in";

      // Now get the host of the BMC module
      String host = getHost("BMC4TADD");
      // This host is the current host for a new task.
      currentHost = host;
      // And open a new session on the remote server.
      openSession(host);
      if (upload) {
        fileUpload(host, null, in, inFile);
        fileUpload(host, null, form, formFile);
      }

      boolean run;
      run = runBinRemote("BMC4TADD", new String[]{inFile, formFile, ""+bound}, bmcRes.bmcResult);
      // If user has clicked the stop button, there is no need to continue.
      // Return UNKNOWN instead of the result.
      if (killed) {czasOp.freeze(); return SATResult.UNKNOWN;}
      if (run) {
        String solverHost = getHost(solver);
        currentHost = solverHost;
        openSession(solverHost);

        // Default CNF file name
        String cnfFile = OptionPanel.TADD_FILE_NAME+"k"+bound+".cnf";

        // If the current host is not the same we should download the file from the last one
        // and upload it to the currently used server.
        if (!solverHost.equals(host)) {
          fileDownload(host, cnfFile, null, true);
          uploadLocalTempFile(solverHost, cnfFile);
        }

        // Create the SAT result object.

        String[] args = getSolverArgs(solver);
        args[0] = cnfFile;

        SATResult satRes = bmcRes.makeSatResult(solver);
        run = runBinRemote(solver, args, satRes);
        czasOp.freeze();
        // Display also time in this result
        satRes.setTotalTime(czasOp.getTimeS());
        satRes.setCommunicationTime(cdel.getTimeS());
        return killed ? SATResult.UNKNOWN : satRes.getSatResult();
      } else {
        //	If run has returned false let's display the error message
        bmcErrorDisplay(bmcRes);
      }
    } catch (Exception ex) { czasOp.freeze(); CyvaliaGUI.ExceptionHandle(ex); }
    czasOp.freeze();
    return "ERROR";
  } // BMC4TADDCumulativeCheck



  // ****************************************************
  // ********************* umltools *********************
  // ****************************************************

  /** Sends the "cumulative" check command to server, and returns the result of SAT.
	*/
	public String BMC4UMLCumulativeCheck(int kmin, int kmax, int incr, boolean simplify,
					String solver, boolean upload,
					BMC4UMLCumulativeResult bmcRes, File inFile,
					File formFile, String internalEq, int ltlMode, int k) {
    try {
      // Clear the time counter
      czasOp.reset();
      cdel.reset();
      cdel.freeze();

			String inFileName = inFile.getName();
      String formFileName = OptionPanel.UML_FILE_NAME+"T.xml";

      // Now get the host of the BMC module
      String host = getHost("BMC4UML");
      // This host is the current host for a new task.
      currentHost = host;
      // And open a new session on the remote server.
      openSession(host);
      if (upload) {
        fileUpload(host, null, new FileReader(inFile), inFileName);
        fileUpload(host, null, new FileReader(formFile), formFileName);
      }

			// Create a vector of arguments, then convert it
			// into the String[] that will be sent to the server.

			Vector<String> args = new Vector<String>();
			args.add("-x");
			args.add(formFileName);
			args.add("-k");
			args.add(""+kmin);
			args.add("-q");
			args.add(""+kmax);
			args.add("-i");
			args.add(""+incr);
			args.add("-s");
			args.add(solver);

			if (internalEq != null) {
				args.add("-w");
				args.add(internalEq);
			}
			if (simplify) args.add("-I");
			if (ltlMode<0) { // -g
				args.add("-g");
				args.add(""+k);
			} else if (ltlMode>0) { // -G
					args.add("-G");
					args.add(""+k);
				}

      boolean run = runBinRemote("BMC4UML", args.toArray(new String[]{""}), bmcRes);

      // If user has clicked the stop button, there is no need to continue.
      // Return UNKNOWN instead of the result.
      if (killed) {czasOp.freeze(); return SATResult.UNKNOWN;}

      //	If run has returned false let's display the error message
      if (run) {
				czasOp.freeze();
				// Display also time in this result
				bmcRes.satResult.setTotalTime(czasOp.getTimeS());
				bmcRes.satResult.setCommunicationTime(cdel.getTimeS());
        return killed ? SATResult.UNKNOWN : bmcRes.satResult.getSatResult();
      } else bmcErrorDisplay(bmcRes);
    } catch (Exception ex) { czasOp.freeze(); CyvaliaGUI.ExceptionHandle(ex); }
    czasOp.freeze();
    return "ERROR";
  } // BMC4UMLCumulativeCheck


  // ****************************************************
  // ********************* tpntools *********************
  // ****************************************************

  /** Sends the "cumulative" check command to server, and returns the result of SAT.
	*  @param tpn - reader, containing filled TPN.
	*  @param tab_mlf - StringReader containing the formula file.
	*  @param solver - String containing the name of a SAT solver, the server will use.
	*  @param upload - if set, the in and form files will be sent to the server.
	*  @param bmcRes - object to store the BMC results.
	*  @return the result of SAT, "ERROR" if there have been an error, or UNKNOWN if the job was killed.
	*/

	public String BMCTPNCumulativeCheck( Reader tpn, StringReader tab_mlf, int bound, String solver, boolean upload, BMCCumulativeResult bmcRes,
					String remMode, int timeLeq, int asParam) {
    try {
      // Clear the time counter
      czasOp.reset();
      cdel.reset();
      cdel.freeze();

      String tpnFile = OptionPanel.TPN_FILE_NAME+".tpn";
      String formFile = OptionPanel.TPN_FILE_NAME+"_form.tpn";
      // Now get the host of the BMC module
      String host = getHost("BMCTPN");
      // This host is the current host for a new task.
      currentHost = host;
      // And open a new session on the remote server.
      openSession(host);
      if (upload) {
        fileUpload(host, null, tpn, tpnFile);
        fileUpload(host, null, tab_mlf, formFile);
      }

			// Create a vector of arguments, then convert it
			// into the String[] that will be sent to the server.

			Vector<String> args = new Vector<String>();
			// There are time removal/assumption parameters
			if (remMode != null) {
				args.add(remMode);
				args.add(""+timeLeq);
			}
			// There is the specific location for parameter assumptions
			if (asParam >= 0) {
				args.add("--spec-loc");
				args.add(""+asParam);
			}

			args.add(tpnFile);
			args.add(formFile);
			args.add(""+bound);

      boolean run = runBinRemote("BMCTPN", args.toArray(new String[]{""}), bmcRes.bmcResult);
      // If user has clicked the stop button, there is no need to continue.
      // Return UNKNOWN instead of the result.
      if (killed) {czasOp.freeze(); return SATResult.UNKNOWN;}
      if (run) {
        String solverHost = getHost(solver);
        currentHost = solverHost;
        openSession(solverHost);

				// Default Dimacs file name
				String dimacsFile = OptionPanel.TPN_FILE_NAME+"k"+bound+".cnf";

				// If there is assumption parameter added we have to find the dimacs file
				// properly
				if (remMode != null) dimacsFile = "le-"+OptionPanel.TPN_FILE_NAME+"k"+bound+"c"+timeLeq+".cnf";

        // If the current host is not the same we should download the file from the last one
        // and upload it to the currently used server.
        if (!solverHost.equals(host)) {
          fileDownload(host, dimacsFile, null, true);
          uploadLocalTempFile(solverHost, dimacsFile);
        }

        // Create the SAT result object.
        String[] args2 = getSolverArgs(solver);
        args2[0] = dimacsFile;
        SATResult sat = bmcRes.makeSatResult(solver);

        run = runBinRemote(solver, args2, sat);
				czasOp.freeze();
				// Display also time in this result
				sat.setTotalTime(czasOp.getTimeS());
				sat.setCommunicationTime(cdel.getTimeS());
        return killed ? SATResult.UNKNOWN : sat.getSatResult();
      } else //	If run has returned false let's display the error message
        bmcErrorDisplay(bmcRes);
    } catch (Exception ex) { czasOp.freeze(); CyvaliaGUI.ExceptionHandle(ex); }
    czasOp.freeze();
    return "ERROR";
  } // BMCTPNCumulativeCheck



  // ****************************************************
  // ********************* pntools *********************
  // ****************************************************

  /** Sends the "cumulative" check command to server, and returns the result of SAT.
	*  @param pn - reader, containing filled PN.
	*  @param form - reader, containing filled formula.
	*  @param bound - maximal bound, passed to the BMC module.
	*  @param solver - String containing the name of a SAT solver, the server will use.
	*  @param upload - if set, the in and form files will be send to the server.
	*  @param bmcRes - object to store the BMC results.
	*  @return the result of SAT, "ERROR" if there have been an error, or UNKNOWN if the job was killed.
	*/

  public String BMC4PNCumulativeCheck( Reader pn, StringReader form, int bound,
          String solver, boolean upload, BMCCumulativeResult bmcRes) {
    try {
      // Clear the time counter
      czasOp.reset();
      cdel.reset();
      cdel.freeze();

      String pnFile = OptionPanel.TPN_FILE_NAME+".tpn";
      String formFile = OptionPanel.TPN_FILE_NAME+"_form.tpn";
      // Now get the host of the BMC module
      String host = getHost("BMC4PN");
      // This host is the current host for a new task.
      currentHost = host;
      // And open a new session on the remote server.
      openSession(host);
      if (upload) {
        fileUpload(host, null, pn, pnFile);
        fileUpload(host, null, form, formFile);
      }

      boolean run;
			Vector<String> args = new Vector<String>();
			args.add(pnFile);
			args.add(formFile);
			args.add(""+bound);
      run = runBinRemote("BMC4PN", args.toArray(new String[]{""}), bmcRes.bmcResult);
      // If user has clicked the stop button, there is no need to continue.
      // Return UNKNOWN instead of the result.
      if (killed) {czasOp.freeze(); return SATResult.UNKNOWN;}
      if (run) {
        String solverHost = getHost(solver);
        currentHost = solverHost;
        openSession(solverHost);

        // Default CNF file name
        String cnfFile = OptionPanel.TPN_FILE_NAME+"k"+bound+".cnf";

        // If the current host is not the same we should download the file from the last one
        // and upload it to the currently used server.
        if (!solverHost.equals(host)) {
          fileDownload(host, cnfFile, null, true);
          uploadLocalTempFile(solverHost, cnfFile);
        }

        // Create the SAT result object.
        String[] args2 = getSolverArgs(solver);
        args2[0] = cnfFile;
        SATResult sat = bmcRes.makeSatResult(solver);
        run = runBinRemote(solver, args2, sat);
        czasOp.freeze();
        // Display also time in this result
        sat.setTotalTime(czasOp.getTimeS());
        sat.setCommunicationTime(cdel.getTimeS());
        return killed ? SATResult.UNKNOWN : sat.getSatResult();
      } else {
        //	If run has returned false let's display the error message
        bmcErrorDisplay(bmcRes);
      }
    } catch (Exception ex) { czasOp.freeze(); CyvaliaGUI.ExceptionHandle(ex); }
    czasOp.freeze();
    return "ERROR";
  } // BMC4PNCumulativeCheck



  // ****************************************************
  // ********************* utils **************************
  // ****************************************************

	/** Downloads the XML file containing the trace leading to
	*	the property refutation, that has been computed by BMC4UML
	*/
	public void downloadUMLWitnessFile(String xmlFileName) throws Exception {
		String host = getHost("BMC4UML");
		fileDownload(host, xmlFileName, null, true);
	}

	/** mmcCheckSyntax sends the formula to MMCCONV module to check its correctness.
	*   Syntax errors are turned into a specially prepared Exception object.
	*
	* 	@param taFile is Reader containing taFile.
	* 	@param psi is String containing local formula to check.
	* 	@return the name of local .desc file.
	*/
  public String mmcCheckSyntax(Reader taFile, String psi) {
    try {
			String in = OptionPanel.TA_FILE_NAME;
      // First get the host name
      String host = getHost("MMCCONV");
      currentHost = host;
      openSession(host);
      fileUpload(host, null, taFile, in);
      sendObject(host, psi, "formula");

      String[] args = new String[] {"-AZ", in};
      MMCCONVResult res = new MMCCONVResult();

      boolean run = runBinRemote("MMCCONV", args, res);
			System.out.println("--------------- MMCCONV exit code correct? ------------"+run);

      if (run) {
        // Download and return the .desc file here
				in = in+"_form.desc";
        fileDownload(host, in, null, true);
        return getLocalTempFile(in).getAbsolutePath();
      } else res.display();
    } catch (Exception ex) { CyvaliaGUI.ExceptionHandle(parseSyntaxException(ex)); }
    return null;
  }

  // ****************************************************
  // ***************** BMC for TADD *********************
  // ****************************************************

  /**
  * Reconstructs the witness file using model from TADDResult and a set of
  * temporary timed period constraints.
  */
  public boolean reconstructWitnessTADD_RSAT2(String model, int bound, Result res) throws Exception {
    currentHost = getHost("RECWIT_TADD_RSAT2");
    if (currentHost == null) throw new Exception("Host of module RECWIT_TADD_RSAT2 not found!");
    String bmcHost = getHost("BMC4TADD");
    // Where are the temporary files?
    String file = OptionPanel.TADD_FILE_NAME+"k"+bound;
    String tmpc = file+".lck";
    openSession(currentHost);
    // If the hosts differ, transfer the file
    if (!currentHost.equals(bmcHost)) {
      fileDownload(bmcHost, tmpc, null, true);
      uploadLocalTempFile(currentHost, tmpc);
    }
    String outF = file+".out";
    fileUpload(currentHost, null, new StringReader(model), outF);
    return runBinRemote("RECWIT_TADD_RSAT2", new String[] {file}, res);
  }

  /**
  * Reconstructs the witness file using model from TPNResult and a set of
  * temporary timed period constraints.
	* Also it collects the TimeLimit from the server and passes it
	* to TPNTools. TimeLimit is sent with PropertyChangeEvent.
  */
  public boolean reconstructWitnessBMCTPN_RSAT2(String model, int bound, Result res, PropertyChangeListener listener, int th) throws Exception {
    currentHost = getHost("RECWIT_BMCTPN_RSAT2");
		PropertyChangeSupport tmcSupport = new PropertyChangeSupport(this);
		tmcSupport.addPropertyChangeListener(listener);

    if (currentHost == null) throw new Exception("Host of module RECWIT_BMCTPN_RSAT2 not found!");
    String bmcHost = getHost("BMCTPN");
    // Where are the temporary files?
    String file = OptionPanel.TPN_FILE_NAME+"k"+bound;
		// In case of parameterised TPN the file is different
		if (th>=0) file = "le-"+file+"c"+th;
    String tmpc = file+".lck";
    openSession(currentHost);
    // If the hosts differ, transfer the file
    if (!currentHost.equals(bmcHost)) {
      fileDownload(bmcHost, tmpc, null, true);
      uploadLocalTempFile(currentHost, tmpc);
    }
    String outF = file+".out";
    fileUpload(currentHost, null, new StringReader(model), outF);
    boolean result = runBinRemote("RECWIT_BMCTPN_RSAT2", new String[] {file}, res);
		// Now the TPN stuff -- get the time limit from the server
		// and fire event with it.

		ByteArrayOutputStream tmcOut = new ByteArrayOutputStream();
		fileDownload(currentHost, file+".tmc", tmcOut, false);
		tmcSupport.firePropertyChange("timeLimit", null, new Integer(tmcOut.toString()));
		return result;
  }

  public byte[] translateJava(Reader java, String pkg, String compileSource, String compileTarget, boolean nocheck) throws Exception {
    // Clear the time counter
    czasOp.reset();
    cdel.reset();
    cdel.freeze();

    String javaFile = OptionPanel.JAVA_FILE_NAME;
    String host = getHost("JAVA2TADD");
    currentHost = host;
    openSession(host);

		fileUpload(host, null, java, javaFile);
    JAVA2TADDResult res = new JAVA2TADDResult();
		Vector<String> args = new Vector<String>(3);

		if (nocheck) args.add("-dg");
		args.add(javaFile);

		boolean run = runBinRemote("JAVA2TADD", args.toArray(new String[]{""}), res);

    if (!run) {
      res.setTotalTime(czasOp.getTimeS());
      res.setCommunicationTime(cdel.getTimeS());
      res.display();
    }
    ByteArrayOutputStream bin = new ByteArrayOutputStream();
    if (run) fileDownload(host, "java.result", bin, false);
    return bin.toByteArray();
  }

  /** Takes the exception name and checks if it is a Syntax Exception.
  */
  private Exception parseSyntaxException(Exception ex) {
    String msg = ex.getMessage();
    String ling = "";
    if (msg!=null) {
      int rest = msg.indexOf("If line number is greater");
      if (rest > -1) {
        int erl = msg.indexOf("Syntax error at line ");
        if (erl > -1) {
          ling = msg.substring(erl+21, rest);
          int err;
          try{
            err = Integer.parseInt(ling.trim());
          } catch (NumberFormatException ex1) {
            return ex;
          }
          int count = ((TA_Tools)Configuration.via.getModule("TATools")).getEditor().getLineCount();
          System.out.println("Err: "+err+" ; Count: "+count+"\n"+msg);
          if (err > count+1)
            return new Exception("The formula is errorneus!");
        }
        return new Exception(msg.substring(0, rest));
      }
    }
    return ex;
  }

  // ****************************************************
  // ****************** BMC for TA **********************
  // ****************************************************

  public String BMC4DTAencodeAndCheck(int bound, int bmcMethod, String solver, BMCResult bmcRes, SATResult satRes) {
    try {
      // Clear the time counter
      czasOp.reset();
      cdel.reset();
      cdel.freeze();

      // Here we assume, that the TA files are uploaded to the MMCCONV server,
      // so we first need to get the host name of that module.
      String conv_host = getHost("MMCCONV");

      // The MMCCONV has produced the in and form files.
      // Download them to the current host.
			String inFile = OptionPanel.TA_FILE_NAME+".in";
			String descFile = OptionPanel.TA_FILE_NAME+"_form.in";
      // Now get the host of the BMC module
      String host = getHost("BMC4DTA");
      // This host is the current host for a new task.
      currentHost = host;
      // And open a new session on the remote server.
      openSession(host);
      // If the hosts differ, transfer the files
      if (!host.equals(conv_host)) {
        fileDownload(conv_host, inFile, null, true);
        uploadLocalTempFile(host, inFile);
        fileDownload(conv_host, descFile, null, true);
        uploadLocalTempFile(host, descFile);
      }

      boolean run;
      run = runBinRemote("BMC4DTA", new String[]{inFile, descFile, ""+bound, "-i"}, bmcRes);
      // If user has clicked the stop button, there is no need to continue.
      // Return null instead of the result.
      if (killed) {czasOp.freeze(); return null;}
      if (run) {
        String solverHost = getHost(solver);
        currentHost = solverHost;
        openSession(solverHost);

        // Default CNF file name
        String cnfFile = OptionPanel.TA_FILE_NAME+"k"+bound+".cnf";

        // If the current host is not the same we should download the file from the last one
        // and upload it to the currently used server.
        if (!solverHost.equals(host)) {
          fileDownload(host, cnfFile, null, true);
          uploadLocalTempFile(solverHost, cnfFile);
        }
				String[] args = getSolverArgs(solver);
        args[0] = cnfFile;
        satRes.addPreviousStepResult(bmcRes);
        run = runBinRemote(solver, args, satRes);
        // Display also time in this result
        satRes.setTotalTime(czasOp.getTimeS());
        satRes.setCommunicationTime(cdel.getTimeS());
        czasOp.freeze();
        return satRes.getSatResult();
      } else
        //	If run has returned false let's display the error message
        bmcErrorDisplay(bmcRes);
    } catch (Exception ex) { czasOp.freeze(); CyvaliaGUI.ExceptionHandle(ex); }
    czasOp.freeze();
    return null;
  } // BMC4DTAencodeAndCheck

  private void bmcErrorDisplay(BMCResult bmcRes){
    CyvaliaGUI.infoBox(CyvaliaGUI.BOX_ERROR, bmcRes.getHeader()+"\n"+"ERROR!!!\n"+bmcRes.getError());
  }

  public String MBMCencodeAndCheck(int bound, int bmcMethod, String solver, BMCResult bmcRes, SATResult satRes) {
    try {
      // Clear the time counter
      czasOp.reset();
      cdel.reset();
      cdel.freeze();

      // Here we assume, that the TA files are uploaded to the MMCCONV server,
      // so we first need to get the host name of that module.
      String conv_host = getHost("MMCCONV");

      // The MMCCONV has produced the in and form files.
      // Download them to the current host.
			String inFile = OptionPanel.TA_FILE_NAME+".in";
			String descFile = OptionPanel.TA_FILE_NAME+"_form.in";
      // Now get the host of the BMC module
      String host = getHost("MBMC");
      // This host is the current host for a new task.
      currentHost = host;
      // And open a new session on the remote server.
      openSession(host);
      // If the hosts differ, transfer the files
      if (!host.equals(conv_host)) {
        fileDownload(conv_host, inFile, null, true);
        uploadLocalTempFile(host, inFile);
        fileDownload(conv_host, descFile, null, true);
        uploadLocalTempFile(host, descFile);
      }

      boolean run;
      run = runBinRemote("MBMC", new String[]{inFile, descFile, ""+bound, ""+bmcMethod }, bmcRes);
      // If user has clicked the stop button, there is no need to continue.
      // Return null instead of the result.
      if (killed) {czasOp.freeze(); return null;}
      if (run) {
        String solverHost = getHost(solver);
        currentHost = solverHost;
        openSession(solverHost);

        // Default CNF file name
        String cnfFile = OptionPanel.TA_FILE_NAME+"k"+bound+".cnf";

        // If the current host is not the same we should download the file from the last one
        // and upload it to the currently used server.
        if (!solverHost.equals(host)) {
          fileDownload(host, cnfFile, null, true);
          uploadLocalTempFile(solverHost, cnfFile);
        }
				String[] args = getSolverArgs(solver);
        args[0] = cnfFile;
        satRes.addPreviousStepResult(bmcRes);
        run = runBinRemote(solver, args, satRes);
        // Display also time in this result
        satRes.setTotalTime(czasOp.getTimeS());
        satRes.setCommunicationTime(cdel.getTimeS());
        czasOp.freeze();
        return satRes.getSatResult();
      } else
        //	If run has returned false let's display the error message
        bmcErrorDisplay(bmcRes);
    } catch (Exception ex) { czasOp.freeze(); CyvaliaGUI.ExceptionHandle(ex); }
    czasOp.freeze();
    return null;
  } // MBMCencodeAndCheck

  /** Sends the "cumulative" check command to server, and returns the result of SAT.
  *  @param bound - maximal bound, passed to the BMC module.
  *  @param bmcMethod - BMC method passed to the module.
  *  @param solver - String containing the name of a SAT solver, the server will use.
  *  @param upload - if set, the in and form files will be send to the server.
  *  @param bmcRes - object to store the BMC results.
  *  @return the result of SAT, "ERROR" if there have been an error, or UNKNOWN if the job was killed.
  */
  public String BMCKDencodeAndCheckAuto(int bound, int bmcMethod, String solver, boolean upload, BMCCumulativeResult bmcRes) {
    try {
      // Clear the time counter
      czasOp.reset();
      cdel.reset();
      cdel.freeze();

      // Here we assume, that the TA files are uploaded to the MMCCONV server,
      // so we first need to get the host name of that module.
      String conv_host = getHost("MMCCONV");

      // The MMCCONV has produced the in and form files.
      // Download them to the current host.
			String inFile = OptionPanel.TA_FILE_NAME+".in";
			String descFile = OptionPanel.TA_FILE_NAME+"_form.in";
      // Now get the host of the BMC module
      String host = getHost("BMCKD");
      // This host is the current host for a new task.
      currentHost = host;
      // And open a new session on the remote server.
      openSession(host);
      // If the hosts differ, transfer the files
      if (!host.equals(conv_host) && upload) {
        fileDownload(conv_host, inFile, null, true);
        uploadLocalTempFile(host, inFile);
        fileDownload(conv_host, descFile, null, true);
        uploadLocalTempFile(host, descFile);
      }

      boolean run;
      run = runBinRemote("BMCKD", new String[] {inFile, descFile,""+bound,""+bmcMethod}, bmcRes.bmcResult);
      // If user has clicked the stop button, there is no need to continue.
      // Return UNKNOWN instead of the result.
      if (killed) {czasOp.freeze(); return SATResult.UNKNOWN;}
      if (run) {
        String solverHost = getHost(solver);
        currentHost = solverHost;
        openSession(solverHost);

        // Default CNF file name
        String cnfFile = OptionPanel.TA_FILE_NAME+"k"+bound+".cnf";

        // If the current host is not the same we should download the file from the last one
        // and upload it to the currently used server.
        if (!solverHost.equals(host)) {
          fileDownload(host, cnfFile, null, true);
          uploadLocalTempFile(solverHost, cnfFile);
        }

				String[] args = getSolverArgs(solver);
        args[0] = cnfFile;
        SATResult satRes = bmcRes.makeSatResult(solver);
        run = runBinRemote(solver, args, satRes);
        // Display also time in this result
        czasOp.freeze();
        satRes.setTotalTime(czasOp.getTimeS());
        satRes.setCommunicationTime(cdel.getTimeS());
        return killed ? SATResult.UNKNOWN : satRes.getSatResult();
      } else
        //	If run has returned false let's display the error message
        bmcErrorDisplay(bmcRes);
    } catch (Exception ex) { czasOp.freeze(); CyvaliaGUI.ExceptionHandle(ex); }
    czasOp.freeze();
    return "ERROR";
  } // BMCKDencodeAndCheckAuto

  // ****************************************************
  // *************** BMC for TA with ECTLK **************
  // ****************************************************

  /** Sends the "cumulative" check command to server, and returns the result of SAT.
  *  @param bound - maximal bound, passed to the BMC module.
	*  @param unwinding - mehod for unwinding
  *  @param solver - String containing the name of a SAT solver, the server will use.
  *  @param upload - if set, the in and form files will be send to the server.
  *  @param bmcRes - object to store the BMC results.
  *  @return the result of SAT, "ERROR" if there have been an error, or UNKNOWN if the job was killed.
  */
  public String BMC4TECTLKencodeAndCheckAuto(int bound, int unwinding, String solver, boolean upload, BMCCumulativeResult bmcRes) {
    try {
      // Clear the time counter
      czasOp.reset();
      cdel.reset();
      cdel.freeze();

      // Here we assume, that the TA files are uploaded to the MMCCONV server,
      // so we first need to get the host name of that module.
      String conv_host = getHost("MMCCONV");

      // The MMCCONV has produced the in and form files.
      // Download them to the current host.
			String inFile = OptionPanel.TA_FILE_NAME+".in";
			String descFile = OptionPanel.TA_FILE_NAME+"_form.in";
      // Now get the host of the BMC module
      String host = getHost("BMC4TECTLK");
      // This host is the current host for a new task.
      currentHost = host;
      // And open a new session on the remote server.
      openSession(host);
      // If the hosts differ, transfer the files
      if (!host.equals(conv_host) && upload) {
        fileDownload(conv_host, inFile, null, true);
        uploadLocalTempFile(host, inFile);
        fileDownload(conv_host, descFile, null, true);
        uploadLocalTempFile(host, descFile);
      }

      boolean run;
			String uwString;
			if (unwinding == 0) uwString = ""; else uwString = ""+unwinding;
			run = runBinRemote("BMC4TECTLK", new String[] {inFile, descFile,""+bound, uwString}, bmcRes.bmcResult);
      // If user has clicked the stop button, there is no need to continue.
      // Return UNKNOWN instead of the result.
      if (killed) {czasOp.freeze(); return SATResult.UNKNOWN;}
      if (run) {
        String solverHost = getHost(solver);
        currentHost = solverHost;
        openSession(solverHost);

        // Default CNF file name
        String cnfFile = OptionPanel.TA_FILE_NAME+"k"+bound+".cnf";

        // If the current host is not the same we should download the file from the last one
        // and upload it to the currently used server.
        if (!solverHost.equals(host)) {
          fileDownload(host, cnfFile, null, true);
          uploadLocalTempFile(solverHost, cnfFile);
        }

				String[] args = getSolverArgs(solver);
        args[0] = cnfFile;
        SATResult satRes = bmcRes.makeSatResult(solver);
        run = runBinRemote(solver, args, satRes);
        // Display also time in this result
        czasOp.freeze();
        satRes.setTotalTime(czasOp.getTimeS());
        satRes.setCommunicationTime(cdel.getTimeS());
        return killed ? SATResult.UNKNOWN : satRes.getSatResult();
      } else
        //	If run has returned false let's display the error message
        bmcErrorDisplay(bmcRes);
    } catch (Exception ex) { czasOp.freeze(); CyvaliaGUI.ExceptionHandle(ex); }
    czasOp.freeze();
    return "ERROR";
  } // BMC4TECTLKencodeAndCheckAuto

  // ****************************************************
  // **************** Bounded Model Checking ************
  // ****************************************************

  //out of box cumulative BMC and SAT solver for TA with DTA

  /** Sends the "cumulative" check command to server, and returns the result of SAT.
  *  @param bound - maximal bound, passed to the BMC module.
  *  @param bmcMethod - not used by this module.
  *  @param solver - String containing the name of a SAT solver, the server will use.
  *  @param upload - if set, the in and form files will be send to the server.
  *  @param bmcRes - object to store the BMC results.
  *  @return the result of SAT, "ERROR" if there have been an error, or UNKNOWN if the job was killed.
  */
  public String BMC4DTAencodeAndCheckAuto(int bound, int bmcMethod, String solver, boolean upload, BMCCumulativeResult bmcRes) {
    try {
      // Clear the time counter
      czasOp.reset();
      cdel.reset();
      cdel.freeze();

      // Here we assume, that the TA files are uploaded to the MMCCONV server,
      // so we first need to get the host name of that module.
      String conv_host = getHost("MMCCONV");
			String inFile = OptionPanel.TA_FILE_NAME+".in";
			String descFile = OptionPanel.TA_FILE_NAME+"_form.in";

      // The MMCCONV has produced the in and form files.
      // Download them to the current host.
      // Now get the host of the BMC module
      String host = getHost("BMC4DTA");
      // This host is the current host for a new task.
      currentHost = host;
      // And open a new session on the remote server.
      openSession(host);
      // If the hosts differ, transfer the files
      if (!host.equals(conv_host) && upload) {
        fileDownload(conv_host, inFile, null, true);
        uploadLocalTempFile(host, inFile);
        fileDownload(conv_host, descFile, null, true);
        uploadLocalTempFile(host, descFile);
      }

      boolean run;
      run = runBinRemote("BMC4DTA", new String[]{inFile, descFile, ""+bound, "-i"}, bmcRes.bmcResult);
      // If user has clicked the stop button, there is no need to continue.
      // Return UNKNOWN instead of the result.
      if (killed) {czasOp.freeze(); return SATResult.UNKNOWN;}
      if (run) {
        String solverHost = getHost(solver);
        currentHost = solverHost;
        openSession(solverHost);

        // Default CNF file name
        String cnfFile = OptionPanel.TA_FILE_NAME+"k"+bound+".cnf";

        // If the current host is not the same we should download the file from the last one
        // and upload it to the currently used server.
        if (!solverHost.equals(host)) {
          fileDownload(host, cnfFile, null, true);
          uploadLocalTempFile(solverHost, cnfFile);
        }

				String[] args = getSolverArgs(solver);
        args[0] = cnfFile;
        SATResult satRes = bmcRes.makeSatResult(solver);
        run = runBinRemote(solver, args, satRes);
        czasOp.freeze();
        // Display also time in this result
        satRes.setTotalTime(czasOp.getTimeS());
        satRes.setCommunicationTime(cdel.getTimeS());
        return killed ? SATResult.UNKNOWN : satRes.getSatResult();
      } else {
        //	If run has returned false let's display the error message
        bmcErrorDisplay(bmcRes);
      }
    } catch (Exception ex) { czasOp.freeze(); CyvaliaGUI.ExceptionHandle(ex); }
    czasOp.freeze();
    return "ERROR";
  } // BMC4DTAencodeAndCheckAuto


  // for MBMC
  public String MBMCencodeAndCheckAuto(int bound, int bmcMethod, String solver, boolean upload, BMCCumulativeResult bmcRes) {
    try {
      // Clear the time counter
      czasOp.reset();
      cdel.reset();
      cdel.freeze();

      // Here we assume, that the TA files are uploaded to the MMCCONV server,
      // so we first need to get the host name of that module.
      String conv_host = getHost("MMCCONV");
			String inFile = OptionPanel.TA_FILE_NAME+".in";
			String descFile = OptionPanel.TA_FILE_NAME+"_form.in";

      // The MMCCONV has produced the in and form files.
      // Download them to the current host.
      // Now get the host of the BMC module
      String host = getHost("MBMC");
      // This host is the current host for a new task.
      currentHost = host;
      // And open a new session on the remote server.
      openSession(host);
      // If the hosts differ, transfer the files
      if (!host.equals(conv_host) && upload) {
        fileDownload(conv_host, inFile, null, true);
        uploadLocalTempFile(host, inFile);
        fileDownload(conv_host, descFile, null, true);
        uploadLocalTempFile(host, descFile);
		}

      boolean run;
      run = runBinRemote("MBMC", new String[] {inFile, descFile, ""+bound,""+bmcMethod}, bmcRes.bmcResult);
      // If user has clicked the stop button, there is no need to continue.
      // Return UNKNOWN instead of the result.
      if (killed) {czasOp.freeze(); return SATResult.UNKNOWN;}
      if (run) {
        String solverHost = getHost(solver);
        currentHost = solverHost;
        openSession(solverHost);

        // Default CNF file name
        String cnfFile = OptionPanel.TA_FILE_NAME+"k"+bound+".cnf";

        // If the current host is not the same we should download the file from the last one
        // and upload it to the currently used server.
        if (!solverHost.equals(host)) {
          fileDownload(host, cnfFile, null, true);
          uploadLocalTempFile(solverHost, cnfFile);
        }

				String[] args = getSolverArgs(solver);
        args[0] = cnfFile;
        SATResult satRes = bmcRes.makeSatResult(solver);
        run = runBinRemote(solver, args, satRes);
        czasOp.freeze();
        // Display also time in this result
        satRes.setTotalTime(czasOp.getTimeS());
        satRes.setCommunicationTime(cdel.getTimeS());
        return killed ? SATResult.UNKNOWN : satRes.getSatResult();
      } else {
        //	If run has returned false let's display the error message
        bmcErrorDisplay(bmcRes);
      }
    } catch (Exception ex) { czasOp.freeze(); CyvaliaGUI.ExceptionHandle(ex); }
    czasOp.freeze();
    return "ERROR";
  } // MBMCencodeAndCheckAuto


  // for KD
  public String BMCKDencodeAndCheck(int bound, int bmcMethod, String solver, BMCResult bmcRes, SATResult satRes) {
    try {
      // Clear the time counter
      czasOp.reset();
      cdel.reset();
      cdel.freeze();

      // Here we assume, that the TA files are uploaded to the MMCCONV server,
      // so we first need to get the host name of that module.
      String conv_host = getHost("MMCCONV");
			String inFile = OptionPanel.TA_FILE_NAME+".in";
			String descFile = OptionPanel.TA_FILE_NAME+"_form.in";

      // The MMCCONV has produced the in and form files.
      // Download them to the current host.
      // Now get the host of the BMC module
      String host = getHost("BMCKD");
      // This host is the current host for a new task.
      currentHost = host;
      // And open a new session on the remote server.
      openSession(host);
      // If the hosts differ, transfer the files
      if (!host.equals(conv_host)) {
        fileDownload(conv_host, inFile, null, true);
        uploadLocalTempFile(host, inFile);
        fileDownload(conv_host, descFile, null, true);
        uploadLocalTempFile(host, descFile);
      }

      boolean run;
      run = runBinRemote("BMCKD", new String[] {inFile, descFile,""+bound,""+bmcMethod}, bmcRes);
      // If user has clicked the stop button, there is no need to continue.
      // Return null instead of the result.
      if (killed) {czasOp.freeze(); return null;}
      if (run) {
        String solverHost = getHost(solver);
        currentHost = solverHost;
        openSession(solverHost);

        // Default CNF file name
        String cnfFile = OptionPanel.TA_FILE_NAME+"k"+bound+".cnf";

        // If the current host is not the same we should download the file from the last one
        // and upload it to the currently used server.
        if (!solverHost.equals(host)) {
          fileDownload(host, cnfFile, null, true);
          uploadLocalTempFile(solverHost, cnfFile);
        }

				String[] args = getSolverArgs(solver);
        args[0] = cnfFile;
        satRes.addPreviousStepResult(bmcRes);
        run = runBinRemote(solver, args, satRes);
        czasOp.freeze();
        // Display also time in this result
        satRes.setTotalTime(czasOp.getTimeS());
        satRes.setCommunicationTime(cdel.getTimeS());
        return satRes.getSatResult();
      } else {
        //	If run has returned false let's display the error message
        bmcErrorDisplay(bmcRes);
      }
    } catch (Exception ex) { czasOp.freeze(); CyvaliaGUI.ExceptionHandle(ex); }
    czasOp.freeze();
    return null;
  } // BMCKDencodeAndCheck

  // for ECTLK
  public String BMC4TECTLKencodeAndCheck(int bound, int unwinding, String solver, BMCResult bmcRes, SATResult satRes) {
    try {
      // Clear the time counter
      czasOp.reset();
      cdel.reset();
      cdel.freeze();

      // Here we assume, that the TA files are uploaded to the MMCCONV server,
      // so we first need to get the host name of that module.
      String conv_host = getHost("MMCCONV");
			String inFile = OptionPanel.TA_FILE_NAME+".in";
			String descFile = OptionPanel.TA_FILE_NAME+"_form.in";

      // The MMCCONV has produced the in and form files.
      // Download them to the current host.
      // Now get the host of the BMC module
      String host = getHost("BMC4TECTLK");
      // This host is the current host for a new task.
      currentHost = host;
      // And open a new session on the remote server.
      openSession(host);
      // If the hosts differ, transfer the files
      if (!host.equals(conv_host)) {
        fileDownload(conv_host, inFile, null, true);
        uploadLocalTempFile(host, inFile);
        fileDownload(conv_host, descFile, null, true);
        uploadLocalTempFile(host, descFile);
      }

      boolean run;
			String uwString;
			if (unwinding == 0) uwString = ""; else uwString = ""+unwinding;
			run = runBinRemote("BMC4TECTLK", new String[] {inFile, descFile,""+bound,uwString}, bmcRes);
      // If user has clicked the stop button, there is no need to continue.
      // Return null instead of the result.
      System.out.println("WYnik:::"+run);
      if (killed) {czasOp.freeze(); return null;}
      if (run) {
        String solverHost = getHost(solver);
        currentHost = solverHost;
        openSession(solverHost);

        // Default CNF file name
        String cnfFile = OptionPanel.TA_FILE_NAME+"k"+bound+".cnf";

        // If the current host is not the same we should download the file from the last one
        // and upload it to the currently used server.
        if (!solverHost.equals(host)) {
          fileDownload(host, cnfFile, null, true);
          uploadLocalTempFile(solverHost, cnfFile);
        }

				String[] args = getSolverArgs(solver);
        args[0] = cnfFile;
        satRes.addPreviousStepResult(bmcRes);
        run = runBinRemote(solver, args, satRes);
        czasOp.freeze();
        // Display also time in this result
        satRes.setTotalTime(czasOp.getTimeS());
        satRes.setCommunicationTime(cdel.getTimeS());
        return satRes.getSatResult();
      } else {
        //	If run has returned false let's display the error message
        bmcErrorDisplay(bmcRes);
      }
    } catch (Exception ex) { czasOp.freeze(); CyvaliaGUI.ExceptionHandle(ex); }
    czasOp.freeze();
    return null;
  } // BMC4TECTLKencodeAndCheck

  // ****************************************************
  // ****************** Knowledge *********************
  // ****************************************************

  public String UMCKencodeAndCheck(String solver, BasicResult bmcRes, SATResult satRes) {
    try {
      // Clear the time counter
      czasOp.reset();
      cdel.reset();
      cdel.freeze();

      // Here we assume, that the TA files are uploaded to the MMCCONV server,
      // so we first need to get the host name of that module.
      String conv_host = getHost("MMCCONV");

      // The MMCCONV has produced the in and form files.
      // Download them to the current host.
			String inFile = OptionPanel.TA_FILE_NAME+".in";
			String descFile = OptionPanel.TA_FILE_NAME+"_form.in";
      // Now get the host of the BMC module
      String host = getHost("UMCK");
      // This host is the current host for a new task.
      currentHost = host;
      // And open a new session on the remote server.
      openSession(host);
      // If the hosts differ, transfer the files
      if (!host.equals(conv_host)) {
        fileDownload(conv_host, inFile, null, true);
        uploadLocalTempFile(host, inFile);
        fileDownload(conv_host, descFile, null, true);
        uploadLocalTempFile(host, descFile);
      }

			boolean run;
      String cnfFile = OptionPanel.TA_FILE_NAME;
      String[] args = new String[] {inFile, descFile, cnfFile};
      run = runBinRemote("UMCK", args, bmcRes);
      // If user has clicked the stop button, or the run failed (it has shown its error
      // already), there is no need to continue. Return null instead of the result.
      if (killed || !run) {czasOp.freeze(); return null;}
      String solverHost = getHost(solver);
      currentHost = solverHost;
      openSession(solverHost);

			cnfFile = cnfFile+".cnf";
			// If the current host is not the same we should download the file from the last one
			// and upload it to the currently used server.
			if (!solverHost.equals(host)) {
				fileDownload(host, cnfFile, null, true);
				uploadLocalTempFile(solverHost, cnfFile);
			}

			args = getSolverArgs(solver);
			args[0] = cnfFile;
			satRes.addPreviousStepResult(bmcRes);
			run = runBinRemote(solver, args, satRes);
			// Display also time in this result
			czasOp.freeze();
			satRes.setTotalTime(czasOp.getTimeS());
			satRes.setCommunicationTime(cdel.getTimeS());

      return "OK";
    } catch (Exception ex) { czasOp.freeze(); CyvaliaGUI.ExceptionHandle(ex); }
    return null;
  } // UMCKencodeAndCheck


  public String UMCencodeAndCheck(String solver, BasicResult bmcRes, SATResult satRes) {
    try {
      // Clear the time counter
      czasOp.reset();
      cdel.reset();
      cdel.freeze();

      // Here we assume, that the TA files are uploaded to the MMCCONV server,
      // so we first need to get the host name of that module.
      String conv_host = getHost("MMCCONV");

      // The MMCCONV has produced the in and form files.
      // Download them to the current host.
			String inFile = OptionPanel.TA_FILE_NAME+".in";
			String descFile = OptionPanel.TA_FILE_NAME+"_form.in";
      // Now get the host of the BMC module
      String host = getHost("UMC");
      // This host is the current host for a new task.
      currentHost = host;
      // And open a new session on the remote server.
      openSession(host);
      // If the hosts differ, transfer the files
      if (!host.equals(conv_host)) {
        fileDownload(conv_host, inFile, null, true);
        uploadLocalTempFile(host, inFile);
        fileDownload(conv_host, descFile, null, true);
        uploadLocalTempFile(host, descFile);
      }

			boolean run;
      String cnfFile = OptionPanel.TA_FILE_NAME;
      String[] args = new String[] {inFile, descFile, cnfFile};
      run = runBinRemote("UMC", args, bmcRes);
      // If user has clicked the stop button, or the run failed (it has shown its error
      // already), there is no need to continue. Return null instead of the result.
      if (killed || !run) {czasOp.freeze(); return null;}
      String solverHost = getHost(solver);
      currentHost = solverHost;
      openSession(solverHost);

			cnfFile = cnfFile+".cnf";
			// If the current host is not the same we should download the file from the last one
			// and upload it to the currently used server.
			if (!solverHost.equals(host)) {
				fileDownload(host, cnfFile, null, true);
				uploadLocalTempFile(solverHost, cnfFile);
			}

			args = getSolverArgs(solver);
			args[0] = cnfFile;
			satRes.addPreviousStepResult(bmcRes);
			run = runBinRemote(solver, args, satRes);
			// Display also time in this result
			czasOp.freeze();
			satRes.setTotalTime(czasOp.getTimeS());
			satRes.setCommunicationTime(cdel.getTimeS());

      return "OK";
    } catch (Exception ex) { czasOp.freeze(); CyvaliaGUI.ExceptionHandle(ex); }
    return null;
  } // UMCencodeAndCheck


	private String[] getSolverArgs(String solver) {
		// By default there is none argument for solvers.
		String[] args = new String[] {""};

		if (solver.equals("ZCHAFF")) {
			args = new String[]{""};
		}
		if (solver.equals("BERKMIN")) {
			TA_Tools ta = (TA_Tools)config.getModule("TATools");
			int strategy = (ta == null || ta.getBMCDialog() == null) ? 0 : ta.getBMCDialog().getStrategy();
			args = new String[]{"", "s", ""+strategy};
		}
		if (solver.equals("RSAT2")) {
			args = new String[]{"", "-s"};
		}
		return args;
	}

  // ****************************************************
  // #################### Object sender ###################
  // ****************************************************

  /** Sends the object from client to server using the servlet tunneling
  *  mechanism, i.e. creating a connection with HTTPClient, and then
  *  using ObjectOutputStream/InputStream.
  *
  *  @param host is the name of host to which the object should be send.
  *  @param obj is the object, that is send.
  *  @param name is the name of the object, that is send.
  *
  *  @exception Exception is thrown, if a server error occured.
  */
  public void sendObject(String host, Object obj, String name) throws Exception {
    connect(getHelper(host, "SendObject"), true);

    ObjectOutputStream oos = new ObjectOutputStream(hcon.getOutputStream());
    oos.writeObject(getSession(host));
    oos.writeObject(obj);
    oos.writeObject(name);
    oos.flush();

    System.out.println("SendObject: Content upload.");
    int responseCode = hcon.getResponseCode();
    System.out.println(responseCode);
    System.out.println(hcon.getResponseMessage());
    if(responseCode != 200 )
      throw new Exception("Error while sending the object "+name);
  }

  public byte[] translatePRT(Reader prt, String[] args, boolean send, String[] file) throws Exception {
    // Clear the time counter
    czasOp.reset();
    cdel.reset();
    cdel.freeze();

    String prtFile = "protok.prt";
    String host = getHost("PROTOK");
    currentHost = host;
    openSession(host);

    // read once: for HLPSL the same text goes up twice
    StringBuilder text = new StringBuilder();
    for (int c; (c = prt.read()) != -1;) text.append((char) c);
    fileUpload(host, null, new StringReader(text.toString()), prtFile);
    if (send) {
      fileUpload(host, null, new StringReader(text.toString()), prtFile+".if");
    }
    PROTOKResult res = new PROTOKResult();

    boolean run = runBinRemote("PROTOK", args, res);
    if (!run) {
      res.setTotalTime(czasOp.getTimeS());
      res.setCommunicationTime(cdel.getTimeS());
      res.display();
    }
    if (run && send) {
      run = runBinRemote("PROTOK", args, res);
      if (!run) {
        res.setTotalTime(czasOp.getTimeS());
        res.setCommunicationTime(cdel.getTimeS());
        res.display();
      }
    }
    ByteArrayOutputStream bin = new ByteArrayOutputStream();
    ByteArrayOutputStream form = new ByteArrayOutputStream();
    if (run) {
      fileDownload(host, "form.fa", form, false);
      file[0] = form.toString();
      fileDownload(host, "ta.ta", bin, false);
    }
    return bin.toByteArray();
  }

  public byte[] translateIL(Reader il, String[] compileArgs) throws Exception {
    // Clear the time counter
    czasOp.reset();
    cdel.reset();
    cdel.freeze();

    String ilFile = "il.b";
    String host = getHost("GENERATOR");
    currentHost = host;
    openSession(host);

    fileUpload(host, null, il, ilFile);
    GENERATORResult res = new GENERATORResult();

    boolean run = runBinRemote("GENERATOR", compileArgs, res);
    if (!run || res.warning) {
      res.setTotalTime(czasOp.getTimeS());
      res.setCommunicationTime(cdel.getTimeS());
      res.display();
    }
    ByteArrayOutputStream bin = new ByteArrayOutputStream();
    if (run) {
      fileDownload(host, "ta.ta", bin, false);
    }
    return bin.toByteArray();
  }


  public byte[] translateEst(Reader est) throws Exception {
    // Clear the time counter
    czasOp.reset();
    cdel.reset();
    cdel.freeze();

    String estFile = "estelle.est";
    String host = getHost("LT");
    currentHost = host;
    openSession(host);

    fileUpload(host, null, est, estFile);
    ByteArrayOutputStream bin = new ByteArrayOutputStream();
    LTResult res = new LTResult(bin);

    boolean run = runBinRemote("LT", new String[]{estFile}, res);
    if (!run || res.warning) {
      res.setTotalTime(czasOp.getTimeS());
      res.setCommunicationTime(cdel.getTimeS());
      res.display();
    }
    return bin.toByteArray();
  }


  public byte[] translatePromela(Reader promela, String... options) throws Exception {
    // Clear the time counter
    czasOp.reset();
    cdel.reset();
    cdel.freeze();

    String proFile = "spec.pro";

    String host = getHost("PROMELA");
    currentHost = host;
    openSession(host);

    fileUpload(host, null, promela, proFile);
    PromelaResult res = new PromelaResult();
    java.util.List<String> args = new java.util.ArrayList<String>(java.util.Arrays.asList("-i ",proFile, "-o", "spec.ta.in"));
    args.addAll(java.util.Arrays.asList(options));
    boolean run = runBinRemote("PROMELA", args.toArray(new String[0]), res);
    if (!run){
      res.setTotalTime(czasOp.getTimeS());
      res.setCommunicationTime(cdel.getTimeS());
      res.display();
    }
    ByteArrayOutputStream bin = new ByteArrayOutputStream();
    if (run)
      fileDownload(host, "spec.ta.in", bin, false);
    return bin.toByteArray();
  }

  public String getPromelaFormula(String desc) {
    ByteArrayOutputStream bin = new ByteArrayOutputStream();
    String host = getHost("PROMELA");
    String formula = "";
    try {
      fileDownload(host, desc, bin, false);
      formula = bin.toString();
      try {
        int endIndex = formula.lastIndexOf("end");
        if(endIndex>=0) {
          formula = formula.substring(0,endIndex-1).trim();
          int crIndex = formula.lastIndexOf('\r');
          if(crIndex>=0)
            formula = formula.substring(crIndex+1).trim();
        }
      } catch (Exception ex) {
        return "EF ( )";
      }
    } catch (Exception ex) {
      return "EF ( )";
    }
    return formula.trim();
  }


  // ****************************************************
  // ******************* Connectors *********************
  // ****************************************************

  /** A connect without the parameters. Used to create a standard
  *  connectiont to servlet
  */
  private void connect(String adres) throws Exception {
    cdel.unFreeze();
    url = new URL(adres);
    hcon = (HttpURLConnection)url.openConnection();
    hcon.setDoOutput(true);
    hcon.setRequestMethod("POST");
    System.out.println("Connecting to "+adres);
    hcon.connect();
    cdel.freeze();
  }

  /** Connect to servlet and pass the parameter as strings.
  */
  private void connect(String adres, String[] args) throws Exception {
    cdel.unFreeze();
    url = new URL(adres);
    hcon = (HttpURLConnection)url.openConnection();
    hcon.setDoOutput(true);
    hcon.setRequestMethod("POST");
    System.out.println("Connecting to "+adres);
    hcon.connect();
    PrintWriter pw = new PrintWriter(hcon.getOutputStream());
    pw.print("argc="+args.length);
    pw.flush();
    for(int i=0; i<args.length; i++) {
      pw.print("&arg"+(i+1)+"="+URLEncoder.encode(args[i], "UTF8"));
      pw.flush();
    }
    cdel.freeze();
  }

  /** Connect to servlet and pass the specially prepared ObjectOutputStream
  */
  private void connect(String adres, boolean tunneling) throws Exception {
    cdel.unFreeze();
    url = new URL(adres);
    hcon = (HttpURLConnection)url.openConnection();
    hcon.setDoOutput(tunneling);
    hcon.setRequestMethod("POST");
    System.out.println("Connecting to "+adres);
    hcon.connect();
    cdel.freeze();
  }

  /** Returns a session ID for a given host -- needed during the
  * servlet connection.
  */
  private String getSession(String host) { return sessions.get(host); }

  // ****************************************************
  // ********************  CleanUp  *********************
  // ****************************************************

  /** Cleans up the remote sessions, optionally downloading
  *  the remote files first.
  */

  public void remoteCleanUp() {
    String host = "localhost";
    try {
      if (OptionPanel.CLEAN_LOCAL_TEMP_ON_EXIT) {
        for (Enumeration e = servers.keys(); e.hasMoreElements(); ) {
          host = (String)e.nextElement();
          if (sessions.containsKey(host))
            cleanUpOnHost(host, "CleanUp");
        }
      } else {
        if (CyvaliaGUI.infoBox(CyvaliaGUI.BOX_ASK, "Do you want to download your remote files?")) {
          for (Enumeration e = servers.keys(); e.hasMoreElements(); ) {
            host = (String)e.nextElement();
            if (!sessions.containsKey(host)) continue;
            String[] filelist = getFileList(host, "FileList");
            for(int i=0; i<filelist.length; i++)
              fileDownload(host, filelist[i], null, true);
            cleanUpOnHost(host, "CleanUp");
          }
        }
      }
    } catch (Exception ex) { CyvaliaGUI.ExceptionHandle(ex); }
  }

  /** Returns the list of files remaining on the server host. This list can be
	* optionally downloaded on disc during exit from the CyvaLia.
  */
  private String[] getFileList(String host, String helper) throws Exception {
    System.out.println("Getting file list from "+host);
    connect(getHelper(host, helper)+"?TMPID="+getSession(host));
    ObjectInputStream ois = new ObjectInputStream(hcon.getInputStream());
    String[] file_list = (String[])ois.readObject();
    int responseCode = hcon.getResponseCode();
    System.out.println(responseCode);
    System.out.println(hcon.getResponseMessage());
    return file_list;
  }

  /** Performes the servlet cleanup (removes all the files going through
  * that host).
  * @param host - the server name
  */
  private void cleanUpOnHost(String host, String helper) throws Exception {
    System.out.println("Performing CleanUp on "+host);
    connect(getHelper(host, helper)+"?TMPID="+getSession(host));
    int responseCode = hcon.getResponseCode();
    System.out.println(responseCode);
    System.out.println(hcon.getResponseMessage());
  }

  // ****************************************************
  // ******************** getters ***********************
  // ****************************************************

  /** Returns the current URL to a given host, module name. */
  private String getServlet(String name) { return servlets.get(name); }

  /** Returns the host to which a given module connects. */
  private String getHost(String binary) {
    try {
      return config.getBinCfg().get(binary).getServer();
    } catch (NullPointerException ex) { return null; }
  }

  /** Returns the helper caller for given host in URL form. */
  private String getHelper(String host, String name) {
    return servers.get(host)+helperServlets.get(name);
  }

  // ****************************************************
  // *********************  Files ***********************
  // ****************************************************

  /** HTTP FileDownload method.
    *   It uses the stream tunnelling system, for the transfer
    *   to be more efficient.
    *
    *   @param host -- the server name
    *   @param fileName -- the name of the file to download
    *   @param outS -- the Stream we save the file into, used if saveOnCl is false.
    *   @param saveOnCl -- true, if the file should be saved into the current session
    *   temporary files folder.
    */
  public void fileDownload(String host, String fileName, OutputStream outS, boolean saveOnCl) throws Exception {
    cdel.unFreeze();
    String adres = getHelper(host, "FileDownload");
    connect(adres+"?filename="+URLEncoder.encode(fileName, "UTF8")+"&TMPID="+getSession(host));
    int responseCode = hcon.getResponseCode();
    System.out.println(responseCode);
    System.out.println(hcon.getResponseMessage());

    if (responseCode == HttpURLConnection.HTTP_OK) {
      OutputStream outb;
      if(saveOnCl) outb = new BufferedOutputStream(new FileOutputStream(createLocalTempFile(fileName)));
      else outb = new BufferedOutputStream(outS);

      ObjectInputStream in = null;
      try {
        in = new ObjectInputStream(hcon.getInputStream());

        byte data[] = new byte[8192];
        int read;

        long rozmiar=0;

        while ((read = in.read(data, 0, data.length)) != -1) {
          outb.write(data, 0, read);
          outb.flush();
          rozmiar+=read;
        }
      } finally {
        outb.close();
        if (in != null) in.close();
        hcon.disconnect();
      }
      cdel.freeze();
    } else {
      throw new SessionException("HTTP response: " + hcon.getResponseCode() +" "+ hcon.getResponseMessage());
    }
  }

  private File createLocalTempFile(String fileName) throws IOException {
    File tmp = new File(config.getPathByName("TEMP")+"/"+localSession);
    File file = new File(tmp, fileName);
    if (!tmp.exists()) {
      tmp.mkdirs();
      file.createNewFile();
    }
    tempFiles.put(fileName, file);
    return file;
  }

  /** Returns the downloaded file path as a File */
  public File getLocalTempFile(String fileName) { return tempFiles.get(fileName); }

  // ****************************************************
  // ******************* Sessions ***********************
  // ****************************************************

  /** Sends the session get/generate request to SessionServlet and stores the session
  * string for the host.
  */
  public void openSession(String host) throws Exception {
    cdel.unFreeze();
    killed = false;

    ObjectInputStream in = null;

    String session = sessions.get(host);
    if (session == null) {
      String adres = getHelper(host, "Session");
      System.out.println("Openning Session on "+host);
      connect(adres);
      in = new ObjectInputStream(hcon.getInputStream());
      session = (String)in.readObject();
      in.close();
      System.out.println("SESJA: @ "+host+" :"+session);
      sessions.put(host, session);
      hcon.disconnect();
    } else System.out.println("Trying to continue the session "+session);
    cdel.freeze();
  }

  // ****************************************************
  // ************** FileUpload "Stream Tunnel" **********
  // ****************************************************

  /** Uploads a file of the local temporary folder and closes it again. */
  private void uploadLocalTempFile(String host, String fileName) throws Exception {
    FileReader in = new FileReader(getLocalTempFile(fileName));
    try {
      fileUpload(host, null, in, fileName);
    } finally {
      in.close();
    }
  }

  /** HTTP FileUpload method.
    *   It uses the stream tunnelling system, for the transfer
    *   to be more efficient.
    *
    *   @param host -- the host we are uploading to.
    *   @param idS -- the inputStream we download content from.
    *   If stream set, the Reader is ignored.
    *   @param idR -- the input Reader we download content from.
    *   @param fileName -- name of the file we are uploading to.
    */
  public void fileUpload(String host, InputStream idS, Reader idR, String fileName) throws Exception {
    cdel.unFreeze();
    // Open a connection with the HTTPClient.
    connect(getHelper(host, "FileUpload"), true);

    // And establish an ObjectOutputStream.
    ObjectOutputStream oos = new ObjectOutputStream(hcon.getOutputStream());
    // Send over the Session name and the filename.
    oos.writeObject(getSession(host));
    oos.writeObject(fileName);
    oos.flush();
    System.out.println("Filename send.");
    // An each byte being sent over increases the length integer.
    long rozmiar=0;
    int written=0;
    // If the stream != null we upload a binary file.
    if( idS != null ) {
      System.out.println("Binarny.");
      oos.writeBoolean(false);
      oos.flush();
      // Open a binary stream from the file and read/write bytes
      // between uploader I/O objets.
      BufferedInputStream in = new BufferedInputStream( idS, 8192);
      byte data[] = new byte[8192];
      int read;
      while ((read = in.read(data, 0, data.length)) != -1) {
        oos.write(data, 0, read);
        oos.flush();
        rozmiar+=read;
      }
      // If the stream is null, we must upload the text, using character
      // read from the Reader object.
    } else {
      System.out.println("Tekstowy.");
      oos.writeBoolean(true);
      oos.flush();
      // Open a character input stream with the reader.
      BufferedReader in = new BufferedReader( idR, 8192);
      char data[]=new char[8192];
      int read;
      while ( (read = in.read(data, 0, data.length)) != -1 ) {
        oos.writeObject(data.clone());
        oos.writeInt(read);
        oos.flush();
        rozmiar+=read;
      }
    }
    // Now get a feedback from the server.
    ObjectInputStream ois = new ObjectInputStream(hcon.getInputStream());
    Object ret = ois.readObject();
    if( ret instanceof Long ) {
      if( ((Long)ret).longValue() != rozmiar ) {
        throw new Exception("Error during the file "+fileName+" upload.");
      }
    } else if( ret instanceof Exception ) {
      ((Exception)ret).printStackTrace();
      throw (Exception)ret;
    } else
      throw new Exception("Unknown error during the file "+fileName+" upload.");
    // The file has been uploaded.
    // And close the connection.
    oos.close();
    ois.close();
    hcon.disconnect();
    cdel.freeze();
  }

  // ****************************************************
  // ******************** runBin ************************
  // ****************************************************

  /** Runs the given module on the server and passes its output to the result object.
  *   This performs the simple remote module lunching (without any post-processing)
  *   @param binary - the name of the module, eg. BMC
	* 	@param args - the arguments passed to the module.
  *   @param theResult -- the Result object handling the results of this module.
  *
  *   @return true, if everything went fine, false otherwise.
  */
  public boolean runBinRemote(String binary, String[] args, Result theResult) throws Exception {
    boolean run = false;
    System.out.println("HTTPClient::::runBinRemote called::args:");
    for (int i=0; i< args.length; i++)
      System.out.println(args[i]);
    // Get the servlet adres for module
    // given by binary and append the session to lauch
    String servlet = getServlet(binary)+"?TMPID="+getSession(getHost(binary));
    System.out.println(servlet);
    // Open connection to the module servlet and send the arguments
    connect(servlet,args);
    ObjectInputStream ois = new ObjectInputStream( hcon.getInputStream() );
    Object ret;
    try {
      // And get the result from the server.
      while( (ret = ois.readObject()) != null ) {
        if( ret instanceof String ) {
          theResult.filter((String)ret);
        }
        if( ret instanceof Integer ) {
          Integer exitCode = (Integer)ret;
          System.out.println("ExitCodeReceived: "+exitCode);
          theResult.setExitCode(exitCode.intValue());
        }
        if( ret instanceof Boolean ) {
          run = ((Boolean)ret).booleanValue();
          System.out.println(">>>>>HTTPCLient DEBUG::: the result of "+binary+" run is:" +run);
        }
        if( ret instanceof Exception ){
          theResult.handleException((Exception)ret);
          return false;
        }
      }
    } catch(EOFException ex1) {
      System.out.println("RunBinRemote:: THE END OF INPUT)");
    }
    catch(ClassNotFoundException ex1) {
      ex1.printStackTrace();
      return run;
    } finally {
      ois.close();
      hcon.disconnect();
    }
    return run;
  }

  public void cleanTemp() {
    if (deleteContent(new File(config.getPathByName("TEMP"))))
      System.out.println("Temporary files deleted.");
    else System.out.println("Temporary files deleted.");
  }

  private boolean deleteContent(File dir) {
    boolean result=true;
    if(dir.isFile())
      return dir.delete();
    if(dir.isDirectory()) {
      File[] children=dir.listFiles();
      for(int i=0; i<children.length; i++) {
        result= deleteFile(children[i]) && result;
      }
    }
    return result;
  }

  private boolean deleteFile(File file) {
    boolean result=true;
    System.out.println("Deleting file"+file);
    if(file.isFile())
      return file.delete();
    if(file.isDirectory()) {
      File[] children=file.listFiles();
      for(int i=0; i<children.length; i++) {
        result= deleteFile(children[i]) && result;}}
    return result && file.delete();
  }

  // ****************************************************
  // ******************* killCurrentJob *****************
  // ****************************************************
  public void killCurrentJob() {
    try {
      sendObject(currentHost, "200", "kill");
      killed = true;
    } catch (Exception ex) { CyvaliaGUI.ExceptionHandle(ex); }
  }

}
