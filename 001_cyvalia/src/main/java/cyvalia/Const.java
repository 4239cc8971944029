package cyvalia;

/**
 * Class hold various consts - BMC types, formula operators, paths.
 * Also version number is here.
 */

public class Const {
	/**
	 * Not final, unlike the other constants, so it can be reassigned at run time.
	 */
	public static String VERSION = "2010.10.05"; // cyvalia release version + date
	
	// BMC Types supported
	public static final String RECWIT_BMCTPN_RSAT2 = "RECWIT_BMCTPN_RSAT2";
	/**
	 * These values are compared with equals() to pick the BMC result class and are also shown as
	 * result headers, so changing one affects both.
	 */
	public static final String RECWIT_TADD_RSAT2 = "RECWIT_TADD_RSAT2";
	public static final String BMC4PN = "BMC4PN";
	public static final String BMCTPN = "BMCTPN";
	public static final String JAVA2TADD = "JAVA2TADD";
	/**
	 * The value is "PROMELA", not the constant's name; anything matching the string must use that
	 * value.
	 */
	public static final String P2TADD = "PROMELA";
	public static final String BMC4TADD = "BMC4TADD";
	public static final String BMC4UML = "BMC4UML";
	public static final String BMCKD = "BMCKD";
	public static final String BMC4DTA = "BMC4DTA";
	public static final String BMC4TECTLK = "BMC4TECTLK";
	public static final String MBMC = "MBMC";
	public static final String UMC = "UMC";
	public static final String UMCK = "UMCK";
	public static final String MMCCONV = "MMCCONV";

	// Formulas
	public static final String UNTIMED = "untimed";
	public static final String TIMED = "timed";
	public static final String DIAGONAL = "diagonal";
	public static final String N_DIAGONAL = "non-diagonal";
	public static final String DEONTIC = "deontic";
	public static final String N_DEONTIC = "non-deontic";
	public static final String OP_K   = "K";		    	// Knowladge operator: K
	public static final String OP_NK  = "NK";				// Belief operator: NK
	public static final String OP_P   = "P";				// Possibility operator: P
	/**
	 * The group-knowledge operators start with a lowercase letter ("cK", "eK", "dK"), and string
	 * comparison is case sensitive.
	 */
	public static final String OP_CK  = "cK"; 				// Common knowledge operator: CK
    public static final String OP_EK  = "eK"; 				// Everyone knows operator: EK
    public static final String OP_DK  = "dK"; 				// General knowledge operator: DK
    public static final String OP_NCK = "NcK"; 			    // Belief everyone operator: NCK
    public static final String OP_NEK = "NeK"; 			    // Belief everyone operator: NEK
    public static final String OP_NDK = "NdK"; 			    // Belief everyone operator: NDK
    public static final String OP_KK  = "kk"; 
    public static final String OP_AF  = "AF"; 
    public static final String OP_EF  = "EF"; 
    public static final String OP_EF_  = "EF_"; 
    public static final String OP_AX  = "AX";
    public static final String OP_EX  = "EX";
    public static final String OP_AU  = "AU"; 
    public static final String OP_EU  = "EU"; 
    public static final String OP_EU_  = "EU_"; 
    public static final String OP_ER_  = "ER_"; 
    public static final String OP_AG  = "AG";
    public static final String OP_EG  = "EG";
	
	// URL's
	public static final String LOCALHOST = "localhost";
	
	// Paths
	public static final String PATH_TO_TEMPLATES = "examples/templates/";

	// GraphBuilder
	public final static String ICONS_PATH = "graph/";
}
