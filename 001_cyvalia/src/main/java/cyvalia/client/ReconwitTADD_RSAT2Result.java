package cyvalia.client;

/**
 * The class <code>ReconwitTADD_RSAT2Result</code> displays result of
 * operation: reconstructing the concrete witness.
 * Final the timed automaton description,
 * <code>TADD</code> is transformed into logical form
 * in a TADD technique and RSAT2 is used for look
 * concrete witness.
 *
 */
public class ReconwitTADD_RSAT2Result extends BasicResult {

    private static final long serialVersionUID = 1L;
    
    /** Display header for result */
    public ReconwitTADD_RSAT2Result() {
        setHeader("Witness recontruction for TADD and RSAT2");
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
