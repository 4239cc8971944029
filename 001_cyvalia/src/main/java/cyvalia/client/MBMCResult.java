package cyvalia.client;

import javax.swing.JLabel;

/**
 * The class <code>MBMCResult</code> handles results for 
 * Modal Bounded Model Checking.
 * It reads the CPU time of verification.
 *
 */
public class MBMCResult extends BMCResult {

    private static final long serialVersionUID = 1L;

    /** Creates a new instance of MBMCResult */
    public MBMCResult() {
        super("MBMC");
    }

    /** @see cyvalia.client.Result#getError() */
    public String getError() {
        // This result type never reports an error string.
        return null;
    }

    /**
     * Invoked whenever other part of Cyvalia Bundle passes a string to the Result class
     * via <code>stdout</code>, <code>stderr</code>, or other aplicable means.
     * @see cyvalia.client.Result#filter(java.lang.String)
     */
    public void filter(String s) throws Exception {
        console.append(s + "\n");
        try {
            // Lines of five or more characters go to the BMC parser. Shorter ones are read as the
            // CPU time, e.g. "1.25" shows "MBMC CPU time: 1.25"; non-numeric short lines are
            // ignored.
            if (s.length() >= 5) {
                super.filter(s);
            } else {
                // short lines carry the CPU time
                Float f = new Float(s);
                msg.add(new JLabel("MBMC CPU time: " + f.floatValue()));
                CPUTime= ""+f.floatValue();
            }
        } catch (StringIndexOutOfBoundsException ex) {
            ex.printStackTrace();
        } catch (java.lang.NumberFormatException ex) {
        }
    }

    
}
