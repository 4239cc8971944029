/*
 * Builds, in its constructor, a text model that opens with tpn and closes with endtpn, for a
 * pipeline of n nodes between two fixed processes. toString returns the text, and main prints it
 * for values given on the command line. The six timing values form three pairs: the first pair for
 * the two outer transitions, the second for left-to-right transitions and the third for
 * right-to-left ones.
 */
package cyvalia.gui.plugins.examples;

public class GenTimedPipelineTPN {

    private String formula;
    private int numberOfNodes = 0;
    private int eft1, lft1, eft2, lft2, eft3, lft3;

    @Override
    public String toString() {
        return this.formula;
    }

    public GenTimedPipelineTPN(final int n, final int[] a) throws Exception {

        // n must be at least 1 and a must hold exactly six values; otherwise a generic Exception
        // is thrown.
        if (n < 1 || a.length != 6) {
            throw new Exception("Input error");
        }

        this.eft1 = a[0];
        this.lft1 = a[1];
        this.eft2 = a[2];
        this.lft2 = a[3];
        this.eft3 = a[4];
        this.lft3 = a[5];
        this.numberOfNodes = n;

        this.formula = "tpn\n\n";
        this.formula = this.formula + "transitions\n";
        // Transitions are numbered 1, then i and i+1 for i = 2, 4, ..., 2n, then 2n+2 and 2n+3;
        // for n = 2 this lists 1 to 7.
        this.formula = this.formula + "# transitionNumber eft lft\n";

        // 1
        this.formula = this.formula + "1 " + a[0] + " " + a[1] + "\n";

        // inside
        for (int i = 2; i < 2 + (2 * this.numberOfNodes); i = i + 2) {
            // L to R
            this.formula = this.formula + i + " " + a[2] + " " + a[3] + "\n";
            // R to L
            this.formula = this.formula + (i + 1) + " " + a[4] + " " + a[5] + "\n";
        }

        // last
        this.formula = this.formula + (2 + (2 * this.numberOfNodes)) + " " + a[2] + " " + a[3] + "\n";

        // 2 * N + 3
        this.formula = this.formula + (2 + (2 * this.numberOfNodes) + 1) + " " + a[0] + " " + a[1] + "\n";
        this.formula = this.formula + "endtran\n\n";

        // Global Places
        this.formula = this.formula + "process\n";
        // The fixed first process uses transition 2, the first left-to-right one, and transition
        // 1, the opening one.
        this.formula = this.formula + "2 0 1\n";
        this.formula = this.formula + "1 1 0\n";
        this.formula = this.formula + "valuation\n";
        this.formula = this.formula + "1 1\n";
        this.formula = this.formula + "endval\n";
        this.formula = this.formula + "endproc\n\n";

        // Generate items
        for (int i = 0; i < this.numberOfNodes; i++) {
            this.formula = this.formula + "process\n";
            // Node i, counted from 0, uses transitions 2i+2, 2i+3 and 2i+4, so neighbouring nodes
            // share one transition; for i = 0 these are 2, 3 and 4, and its valuation line carries
            // i + 3 = 3.
            this.formula = this.formula + (i * 2 + 2) + " 0 1\n";// 1
            this.formula = this.formula + (i * 2 + 2 + 1) + " 1 2\n";// 2
            this.formula = this.formula + ((i + 1) * 2 + 2) + " 2 0\n";// 3
            this.formula = this.formula + "valuation\n";
            this.formula = this.formula + "0" + " " + (i + 3) + "\n";
            this.formula = this.formula + "endval\n";
            this.formula = this.formula + "endproc\n\n";
        }

        // Generate last
        this.formula = this.formula + "process\n";
        // The closing process uses 2n+2 and 2n+3, the last two transitions listed above.
        this.formula = this.formula + (this.numberOfNodes * 2 + 2) + " 0 1\n";/* 1 */
        this.formula = this.formula + (2 + 2 * this.numberOfNodes + 1) + " 1 0\n";/* 2 */
        this.formula = this.formula + "valuation\n";
        this.formula = this.formula + "1 2\n";
        this.formula = this.formula + "endval\n";
        this.formula = this.formula + "endproc\n\n";

        this.formula = this.formula + "endtpn\n";

    }

    public static void main(final String[] args) throws Exception {

        if (args.length < 7) {
            throw new Exception("Not enough arguments");
        }

        // n
        final int n = Integer.parseInt(args[0]);

        // time table
        final int[] a = new int[6];

        // Expects n followed by six integers; args 1 to 6 fill a in order, and any further
        // arguments are ignored.
        for (int i = 1; i <= a.length; i++) {
            a[i - 1] = Integer.parseInt(args[i]);
        }

        final GenTimedPipelineTPN gen = new GenTimedPipelineTPN(n, a);
        System.out.println(gen.toString());
    }
}
