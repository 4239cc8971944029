package cyvalia.client;

import javax.swing.JLabel;

import cyvalia.Const;

/**
 * Class handles filtering BMCKD results.
 *
 */

public class BMCKDResult extends BMCResult {
  private static final long serialVersionUID = 1L;

  /**
   * Constructor refers to superclass
   */
  public BMCKDResult() {
    super(Const.BMCKD);
  }

  /**
   * Default filter for BMCKD.
   * You may need to modify it, oor create a new one.
   * Also, note that except of using local variables, you may store results in class fields, and use
   * 'getters/setters' in display() method.
   */
  public void filter(String out) throws Exception {
    // Print BMCKD's output on the screen
    console.append(out + "\n");
    try {
      // Shorter lines are only echoed, because super.filter needs 5 characters.
      if (out.length() < 5) return;
      // Process information common to all BMC's
      super.filter(out);
      String key = "";
      String value = "";
      // Process non-BMC's information
      if (out.trim().substring(0, 4).equalsIgnoreCase("time")) {
        int idx = out.indexOf(':');
        value = out.substring(idx + 1).trim();
        msg.add(new JLabel("CPU Time: " + value));
        // The last 3 characters are dropped. Example: "Time: 2.34 sec" gives "2.34". The label is
        // added first, so a value under 3 characters throws after it is shown.
        setCPUTime(value.substring(0, value.length() - 3).trim());
        return;
      }
      // A 5-character line throws here and is absorbed by the catch.
      if (out.substring(0, 6).equalsIgnoreCase("memory")) {
        int idx = out.indexOf(':');
        key = out.substring(7).trim();
        value = out.substring(idx + 1).trim();
        msg.add(new JLabel("Memory consumed: " + value));
        setMemory(value);
        return;
      }
    } catch (StringIndexOutOfBoundsException e) {
      // ignore
      e.printStackTrace();
    } catch (NumberFormatException e) {
      return;
    }
  }
}
