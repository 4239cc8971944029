package cyvalia.client;

/**
 * The class <code>ReconwitBMCTPN_RSAT2Result</code> displays result of
 * operation: reconstructing the concrete witness.
 * Final the time Petri net model is transformed into logical form
 * in a BMCTPN technique and RSAT2 is used to get the value for look for
 * concrete witness.
 *
 */

public class ReconwitBMCTPN_RSAT2Result extends BasicResult {

    private static final long serialVersionUID = 1L;
    
    /** Display header for result */
    public ReconwitBMCTPN_RSAT2Result() {
        // The header is fixed when the object is created.
        setHeader("Witness recontruction for BMCTPN and RSAT2");
    }

    public String getError() {
        // Always an empty string, never null, since this result reports no errors.
        return "";
    }

    /** Get a witness, a description of observed behaviour
     * @return streng console output (the witness)
     */
    public String getWitness() {
        // The witness is the whole console text collected so far.
        return console.getText();
    }
    
}
