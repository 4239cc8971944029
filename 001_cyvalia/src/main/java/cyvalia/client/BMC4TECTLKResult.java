package cyvalia.client;

import javax.swing.JLabel;

import cyvalia.Const;

/**
 * Class handles filtering BMC4TECTLK results.
 *
 */

public class BMC4TECTLKResult extends BMCResult {
  private static final long serialVersionUID = 1L;

  /**
   * Constructor refers to superclass
   */
  public BMC4TECTLKResult() {
    super(Const.BMC4TECTLK);
  }

  /**
   * Default filter for BMC4TECTLK.
   * You may need to modify it, oor create a new one.
   * Also, note that except of using local variables, you may store results in class fields, and use
   * 'getters/setters' in display() method.
   */
  public void filter(String out) throws Exception {
    // Every line overwrites the stored error, so getError returns the last line filtered.
    setError(out); // store error information (if any)

    // Print BMC4TECTLK's output on the screen
    console.append(out + "\n");

    try {
      // super.filter needs at least 5 characters. A 5-character line makes substring(0, 6) throw;
      // the catch absorbs it and the 'sec.' check is skipped.
      if (out.length() >= 5) {
        // Process information common to all BMC's
        super.filter(out);
        String key = "";
        String value = "";

        // Process non-BMC's information
        if (out.substring(0, 6).equalsIgnoreCase("memory")) {
          int idx = out.indexOf(':');
          key = out.substring(7).trim();
          value = out.substring(idx + 1).trim();
          msg.add(new JLabel("Memory consumed: " + value));
          setMemory(value);
          return;
        }
      }
      // Example: "0.75 sec." leaves "0.75 ", which parses to 0.75.
      if (out.endsWith("sec.")) {
        // drop the trailing 'sec.' before parsing the CPU time
        Float cputime = new Float(out.substring(0, out.length() - 4));
        msg.add(new JLabel("BMC4TECTLK CPU time: " + cputime.floatValue()));
        CPUTime = "" + cputime.floatValue();
        return;
      }
    } catch (StringIndexOutOfBoundsException e) {
      // ignore
      e.printStackTrace();
    } catch (NumberFormatException e) {
      // A non-numeric prefix ends here and leaves CPUTime unchanged.
      return;
    }
  }
}
