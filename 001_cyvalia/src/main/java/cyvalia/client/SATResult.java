/*
 * Collects a SAT solver's output line by line. filter appends each line to the console and passes
 * it to a parser chosen by the solver name given to the constructor. That parser records the
 * verdict, the variable and clause counts, CPU time, memory and the solution line, and adds labels
 * to the results panel. setSat keeps the satisfiable byte and the large centred verdict label in
 * step, and getSatResult maps that byte back to a name. The two-argument constructor and
 * addPreviousStepResult carry over an earlier stage's console text and result components.
 */
package cyvalia.client;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class SATResult extends BasicResult {

	/**
	 * Verdict codes. Each value is the index of its name in resNames, so the codes and that array
	 * must keep the same order.
	 */
	public static byte bUNSAT = 0;
	public static byte bSAT = 1;
	public static byte bUNKNOWN = 2;
	
	public static String SAT = "SAT";
	public static String UNSAT = "UNSAT";
	public static String UNKNOWN = "UNKNOWN";
    private static String[] resNames = { UNSAT, SAT, UNKNOWN };
    
    private static final long serialVersionUID = 1L;
	private JLabel sat = new JLabel();
	/**
	 * Starts as bUNKNOWN, so getSatResult returns UNKNOWN until a status line is parsed.
	 */
	private byte satisfiable;
	private String vars;
	private String clauses;
	private String CPUTime;
	/**
	 * The other statistics are set to empty strings in the constructors, so their getters return
	 * "" rather than null when a solver never reports them.
	 */
	private String memory = "";
	private String solver;
	/**
	 * Only two of the parsers set this. It stays null otherwise, and getSolution then returns
	 * null.
	 */
	private String solution;
	
	public String getSolution(){		
		return solution;
	}	

	/**
	 * Replaces this result's console text with the earlier stage's. The earlier components go
	 * after the header and verdict label that the constructor already added.
	 */
	public void addPreviousStepResult(BasicResult previousStep){
		console.setText(previousStep.getConsoleText());
		Component[] results = previousStep.getResultsContents();
		for (int i=0;i<results.length;i++){			
			msg.add(results[i]);
		}
	}
	
	public SATResult(String param) {
		super();
		CPUTime = "";
		clauses = "";
		vars = "";
		satisfiable = bUNKNOWN;
		solver = param;
		setHeader(param);
		sat.setFont(new Font("UNKNOWN", Font.BOLD, 30));
		msg.add(sat);
	}
	
	/**
	 * Unlike a later call to addPreviousStepResult, this places the earlier stage's components
	 * before this stage's header and verdict label.
	 */
	public SATResult(String param, BasicResult prevStage) {
		super();
		CPUTime = "";
		clauses = "";
		vars = "";
		satisfiable = bUNKNOWN;
		solver = param;		
		console.setText(prevStage.getConsoleText());
		Component[] results = prevStage.getResultsContents();
		for (int i=0;i<results.length;i++){			
			msg.add(results[i]);
		}
		setHeader(param);
		sat.setFont(new Font("UNKNOWN", Font.BOLD, 30));
		msg.add(sat);
	}
	
	@Override
	public void setHeader(String newheader) {
		header.setText("- - - - - " + newheader + " - - - - -");
		header.setForeground(new Color(0, 0, 80));
		// Every call adds the header to msg again and then calls validate, so the new text is laid
		// out.
		msg.add(header);
		msg.validate();
	}
	
	public String getSatResult(){
        // Uses the stored byte as the array index, so bSAT = 1 gives "SAT".
        return resNames[satisfiable];
    }

	@Override
	public void filter(String line) {
		console.append(line + "\n");
		// Only the first matching branch runs. The name ending in 2 must therefore be tested
		// before the shorter name it contains, or it would reach the other parser. A name that
		// matches no branch gets console output only.
		if (solver.equalsIgnoreCase("berkmin")) {
			filterBerkmin(line);
		} else if (solver.equalsIgnoreCase("zchaff")) {
			filterZchaff(line);
		} else if (solver.toUpperCase().contains("MINISAT")) {
			filterMinisat(line);
		} else if (solver.toUpperCase().contains("RSAT2")) {
			fiterRsat2(line);
		} else if (solver.toUpperCase().contains("RSAT")) {
			fiterRsat(line);
		} else if (solver.toUpperCase().contains("PRECOSAT")) {
			fiterPrecosat(line);
		}		
	}

	private void fiterRsat2(String line) {
			try {						
				if (line.startsWith("v")){
					// Each v line overwrites the previous one, so only the last is kept.
					solution = line;
				}
				if (line.startsWith("s")) { // stan SAT/UNSAT
					// This reads the first letter after "s ". 'S' means SAT, an "s UNSAT" line is
					// recorded as UNSAT, and any other status is recorded as UNKNOWN.
					if (line.charAt(2) == 'S') {				
						setSat(bSAT);
					} else if (line.startsWith("s UNSAT")) {
						setSat(bUNSAT);
					} else {
						setSat(bUNKNOWN);
					}
					return;
				}
				if (line.startsWith("c")) {
					// Drops the comment letter and the character after it before the key:value
					// checks.
					line = line.substring(2);
				}
				if (line.contains(":")) {
					msg.add(new JLabel(line.trim()));
					int start = line.indexOf(':');
					if (line.contains("CNF stats")) {
						String value = line.substring(start + 1).trim();												
						// Strips the value's first and last characters, splits on comma-space, and
						// takes the first word of each part. So "(100 vars, 400 clauses)" gives
						// vars 100 and clauses 400.
						String[] blocks = value.substring(1, value.length() - 1)
								.split(", ");
						vars = blocks[0].split(" ")[0];
						clauses = blocks[1].split(" ")[0];
					}
					if (line.contains("CPU time")) {
						String value = line.substring(start + 1).trim();
						// Drops the final character and keeps the first word, so "1.25 s." gives
						// "1.25".
						CPUTime = value.substring(0, value.length() - 1).split(
								" ")[0];
					}
					if (line.contains("Memory used")) {
						String value = line.substring(start + 1).trim();
						memory = value.substring(0, value.length() - 1);
					}					
				}
			} catch (Exception e) {
			// A line that does not fit the expected shape is only printed here, and later lines
			// are still parsed.
			e.printStackTrace();
		}
	}

	private void fiterPrecosat(String line) {
		try {
			if (line.startsWith("v")){							
				// A solution may span several v lines. They are joined in arrival order with no
				// separator.
				solution = (solution == null) ? line : solution + line;
				return;
			}
			if (line.startsWith("s")){
				if (line.startsWith("s SATISFIABLE")){
					setSat(bSAT);
				} else if (line.startsWith("s UNSATISFIABLE")){
					setSat(bUNSAT);
				} 
				// Any other s line leaves the verdict unchanged.
				return;
			}
			if (line.startsWith("c")){
				if (line.contains("found header")) {
					line = line.replace('\'', ' ');					
					// Quotes become spaces and the split is on single whitespace characters. Runs
					// of spaces therefore produce empty tokens, and these count toward indices 6
					// and 7.
					String[] params = line.split("\\s");					
					vars = params[6];
					clauses = params[7];
				}
				if (line.contains("seconds")) {
					String[] params = line.split("\\s");
					// The second token is kept as CPU time and the fourth as memory, with " MB"
					// appended.
					CPUTime = params[1];
					memory = params[3] + " MB";
				}				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setSat(byte satRes){
		satisfiable = satRes;
		sat.setHorizontalAlignment(SwingConstants.CENTER);
		if (satRes == bSAT) {
			sat.setText("SAT");
			sat.setForeground(Color.GREEN);
		} else if (satRes == bUNSAT) {
			sat.setText("UNSAT");
			sat.setForeground(Color.RED);
		} else {
			// This branch does not set a colour, so the label keeps its previous one.
			sat.setText("UNKNOWN");
		}
	}
	
	private void fiterRsat(String line) {
		if (line.startsWith("s")) { // stan SAT/UNSAT
			// There is no try block here. A two-character "s " line makes charAt throw, and the
			// exception reaches filter's caller.
			if (line.charAt(2) == 'S') {				
				setSat(bSAT);
			} else if (line.startsWith("s UNSAT")) {
				setSat(bUNSAT);
			} else {
				setSat(bUNKNOWN);
			}
			return;
		}
		if (line.startsWith("c")) {
			// Math.min lets a one-character c line become empty instead of throwing.
			line = line.substring(Math.min(2, line.length()));
		}
		if (line.contains(":")) {
			msg.add(new JLabel(line.trim()));
			int start = line.indexOf(':');
			if (line.contains("CNF stats")) {
				String value = line.substring(start + 1).trim();
				// Splits on single spaces and takes words 0 and 2, so "(100 vars, 400 clauses)"
				// gives 100 and 400.
				String[] blocks = value.substring(1, value.length() - 1).split(
						" ");
				vars = blocks[0];
				clauses = blocks[2];
			}
			// Matches any key containing "Time". The value's last character is dropped.
			if (line.contains("Time")) {
				String value = line.substring(start + 1).trim();
				CPUTime = value.substring(0, value.length() - 1);
			}
		}
	}
	
	private void filterMinisat(String s){
		if (s.startsWith("|")) {
			// Removes the border character at each end so the checks below see the inner text.
			s = s.substring(1, s.length() - 1);
		}
		// A line starting with SATISFIABLE also matches here. UNSATISFIABLE does not, because it
		// starts with U.
		if (s.startsWith("SAT")) { // stan
			// sat/unsat
			setSat(bSAT);
			return;
		}
		if (s.startsWith("UNSATISFIABLE")) { // stan sat/unsat
			setSat(bUNSAT);
			return;
		}
		if (s.contains(":")) {
			msg.add(new JLabel(s.trim()));
			int start = s.indexOf(':');
			if (s.contains("CPU time")) {
				String value = s.substring(start + 1).trim();
				CPUTime = value.substring(0, value.length() - 1);
			}
			if (s.contains("Memory used")) {
				memory = s.substring(start + 1).trim();
			}
			if (s.contains("Number of variables")) {
				vars = s.substring(start + 1).trim();
			}
			if (s.contains("Number of clauses")) {
				clauses = s.substring(start + 1).trim();
			}
		}
	}
	
	private void filterBerkmin(String s){
		// Solution lines are skipped first so nothing in them is read as a verdict or a statistic.
		if (s.startsWith("solution")) {
			return;
		}
		if (s.startsWith("Satisfiable")) { // stan sat/unsat
			setSat(bSAT);
			return;
		}
		if (s.startsWith("UNSATISFIABLE")) { // stan sat/unsat
			setSat(bUNSAT);
			return;
		}
		if (s.contains("=")) {
			msg.add(new JLabel(s.trim()));
		}		
	}

	private void filterZchaff(String s) {
		try {
			// Each test takes a fixed-length prefix of the trimmed line. A shorter line throws,
			// and the empty catch ends processing of that line. The tests are ordered by
			// increasing prefix length, so a line meets every prefix it is long enough for before
			// reaching one that is too long.
			if (s.trim().substring(0, 7).equalsIgnoreCase("RESULT:")) {
				// UNSAT is tested first because any line containing it also contains SAT. This
				// branch does not return, so the line continues through the prefix tests.
				if (s.contains("UNSAT")) {
					setSat(bUNSAT);
				} else if (s.contains("SAT")) {
					setSat(bSAT);
				} else {
					setSat(bUNKNOWN);
				}
			}
			if (s.trim().substring(0, 14).equalsIgnoreCase("Total Run Time")) {
				// Cuts off the 14-character key. The trimmed rest is both shown and kept as CPU
				// time.
				s = s.trim().substring(14).trim();
				msg.add(new JLabel("Z-Chaff Run Time: " + s));
				CPUTime = s;
				return;
			}
			if (s.trim().substring(0, 16).equalsIgnoreCase("Z-Chaff Version:")) {				
				s = "Z-Chaff Version: " + s.trim().substring(16).trim();
				msg.add(new JLabel(s));
				return;
			}
			if (s.trim().substring(0, 17).equalsIgnoreCase("Num. Of Decisions")) {				
				s = "Num. Of Decisions: " + s.trim().substring(17).trim();
				msg.add(new JLabel(s));
				return;
			}
			if (s.trim().substring(0, 18).equalsIgnoreCase("Max Decision Level")) {				
				s = "Max Decision Level: " + s.trim().substring(18).trim();
				msg.add(new JLabel(s));
				return;
			}
			if (s.trim().substring(0, 20).equalsIgnoreCase("Original Num Clauses")) {
				s = s.trim().substring(20).trim();
				msg.add(new JLabel("Original Num Clauses: " + s));
				clauses = s;
				return;
			}
			if (s.trim().substring(0, 21).equalsIgnoreCase("Original Num Literals")) {				
				s = "Original Num Literals: " + s.trim().substring(21).trim();
				msg.add(new JLabel(s));
				return;
			}
			if (s.trim().substring(0, 21).equalsIgnoreCase("Number of Implication")) {				
				s = "Number of Implication: " + s.trim().substring(21).trim();
				msg.add(new JLabel(s));
				return;
			}
			if (s.trim().substring(0, 22).equalsIgnoreCase("Added Conflict Clauses")) {				
				s = "Added Conflict Clauses: " + s.trim().substring(22).trim();
				msg.add(new JLabel(s));
				return;
			}
			if (s.trim().substring(0, 22).equalsIgnoreCase("Original Num Variables")) {
				s = s.trim().substring(22).trim();
				msg.add(new JLabel("Original Num Variables: " + s));
				vars = s;
				return;
			}
			if (s.trim().substring(0, 23).equalsIgnoreCase("Added Conflict Literals")) {				
				s = "Added Conflict Literals: " + s.trim().substring(23).trim();
				msg.add(new JLabel(s));
				return;
			}
			if (s.trim().substring(0, 25).equalsIgnoreCase("Deleted Unrelevant Clause")) {				
				s = "Deleted Unrelevant Clauses: " + s.trim().substring(25).trim();
				msg.add(new JLabel(s));
				return;
			}
			if (s.trim().substring(0, 27).equalsIgnoreCase("Deleted Unrelevant Literals")) {				
				s = "Deleted Unrelevant Literals: " + s.trim().substring(27).trim();
				msg.add(new JLabel(s));
				return;
			}
		} catch (StringIndexOutOfBoundsException e) {		
		}
	}

	@Override
	public String getError() {
		return null;
	}
	
	protected String getClauses(){
		return clauses;
	}
	protected String getVars(){
		return vars;
	}
	
	protected String getCPUTime() {
		return CPUTime;
	}
	
	protected String getMemory() {
		return memory;
	}
}
