/*
 * Reads a text description of one or more timed automata from standard input or a file and writes
 * the matching XML project to standard output. main builds the parser, and TranslationUnit drives
 * the recursive-descent rule methods. Those methods fill the shared automat field token by token
 * and hand each finished automaton to the Translator t, whose text printResult writes. The rule
 * methods share a one-token lookahead: jj_ntk caches the next token's kind, and each choice point
 * that is not taken records jj_gen in jj_la1 so that a parse error can list the tokens that were
 * expected.
 */
package cyvalia.k2v;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;

public class k2v implements k2vConstants {
	/**
	 * The automaton being filled; Automat replaces it at each start, and every rule below writes
	 * into whichever instance Automat last created.
	 */
	private Automaton automat = null;
	private PrintWriter out = null;
	private Translator t = new Translator();
  public k2vTokenManager token_source;
  SimpleCharStream jj_input_stream;
  public Token token, jj_nt;
  /**
   * Kind of the next token, or -1 when it must be looked up again; every consume or getNextToken
   * resets it to -1.
   */
  private int jj_ntk;
  /**
   * Counts consumed tokens; jj_la1[i] equal to jj_gen marks choice point i as tried at the current
   * position.
   */
  private int jj_gen;
  final private int[] jj_la1 = new int[21];
  /**
   * Per choice point, a bitmask of expected kinds: jj_la1_0 covers kinds 0 to 31, and bit j of
   * jj_la1_1 stands for kind 32+j.
   */
  static private int[] jj_la1_0;
  static private int[] jj_la1_1;
  static {
      jj_la1_0();
      jj_la1_1();
   }

  /**
   * Parses automata back to back, running validateLinks on each before storing it. The loop
   * continues only while the next token is %! (42), #states (30) or #automaton (29), the tokens an
   * Automat can start with.
   */
  final public void TranslationUnit() throws ParseException {
    while (true) {
      Automat();
	  automat.validateLinks();
	  t.setAutomat(automat);
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case 42:
      case 30:
      case 29:
        ;
        break;
      default:
        jj_la1[0] = jj_gen;
        return;
      }
    }
  }

  /**
   * Expects an optional %! with one or more STRING name parts, an optional #automaton INTEGER id,
   * then #states INTEGER #trans INTEGER, the clock list, #sync, any STRING tokens, and one or more
   * states.
   */
  final public void Automat() throws ParseException {
	automat = new Automaton();
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case 42:
      jj_consume_token(42);
      label_1:
      while (true) {
        jj_consume_token(44);
        // getToken(0) is the token just consumed; its image is appended directly, with no
        // separator between parts.
        automat.name += getToken(0).image;
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case 44:
          ;
          break;
        default:
          jj_la1[1] = jj_gen;
          break label_1;
        }
      }
      break;
    default:
      jj_la1[2] = jj_gen;
      ;
    }
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case 29:
      jj_consume_token(29);
      jj_consume_token(7);
      // A nonzero id set here is kept by Translator.setAutomat, while 0 is replaced there by a
      // running count.
      automat.id = new Integer(getToken(0).image);
      break;
    default:
      jj_la1[3] = jj_gen;
      ;
    }
    jj_consume_token(30);
    // The integers after #states and #trans are consumed but not stored.
    jj_consume_token(7);
    jj_consume_token(32);
    jj_consume_token(7);
    zegary();
    jj_consume_token(33);
    // STRING tokens after #sync are read and discarded.
    label_2:
    while (true) {
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case 44:
        ;
        break;
      default:
        jj_la1[4] = jj_gen;
        break label_2;
      }
      jj_consume_token(44);
    }
    // Another state follows while the next token is state (34) or %@ (43), the two tokens stan can
    // start with.
    label_3:
    while (true) {
      stan();
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case 34:
      case 43:
        ;
        break;
      default:
        jj_la1[5] = jj_gen;
        break label_3;
      }
    }
  }

  /**
   * Expects #clocks, an optional integer that is discarded, and then zero or more STRING clock
   * names, each passed to dodajZegar.
   */
  final public void zegary() throws ParseException {
    jj_consume_token(31);
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case 7:
      jj_consume_token(7);
      break;
    default:
      jj_la1[6] = jj_gen;
      ;
    }
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case 44:
      label_4:
      while (true) {
        jj_consume_token(44);
		automat.dodajZegar(getToken(0).image);
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case 44:
          ;
          break;
        default:
          jj_la1[7] = jj_gen;
          break label_4;
        }
      }
      break;
    default:
      jj_la1[8] = jj_gen;
      ;
    }
  }

  /**
   * Expects optional %@ names, state : INTEGER, an optional green, the PROP token with optional
   * STRING props, invar : with the invariants, then trans : with transitions for as long as a
   * STRING comes next; setState runs last.
   */
  final public void stan() throws ParseException {
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case 43:
      jj_consume_token(43);
      label_5:
      while (true) {
        jj_consume_token(44);
        automat.setStateName(getToken(0).image);
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case 44:
          ;
          break;
        default:
          jj_la1[9] = jj_gen;
          break label_5;
        }
      }
      break;
    default:
      jj_la1[10] = jj_gen;
      ;
    }
    jj_consume_token(34);
    jj_consume_token(23);
    jj_consume_token(7);
	// A number that does not parse, e.g. 99999999999, which exceeds int, is reported on standard
	// error and becomes -1 without stopping the parse.
	int coD;
	try {
	coD = new Integer(getToken(0).image);
	}
	catch (Exception e) {
		coD = -1;
		System.err.println("Zly numer stanu w jego deklaracji.");
	}
	automat.setStateName(coD);
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case 35:
      jj_consume_token(35);
	  // green applies to the state number just read.
	  automat.setGreen(coD);
      break;
    default:
      jj_la1[11] = jj_gen;
      ;
    }
    jj_consume_token(36);
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case 44:
      label_6:
      while (true) {
        jj_consume_token(44);
		automat.setPropToState(getToken(0).image);
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case 44:
          ;
          break;
        default:
          jj_la1[12] = jj_gen;
          break label_6;
        }
      }
      break;
    default:
      jj_la1[13] = jj_gen;
      ;
    }
    jj_consume_token(37);
    jj_consume_token(23);
    invarianty_stanu();
    jj_consume_token(38);
    jj_consume_token(23);
    // Each transition opens with a STRING, the first term of its guard, so its guard is parsed
    // here before tranzycje reads the rest.
    label_7:
    while (true) {
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case 44:
        ;
        break;
      default:
        jj_la1[14] = jj_gen;
        break label_7;
      }
      invarianty_tranzycji();
      tranzycje(coD);
    }
	automat.setState();
  }

  /**
   * One or more rownanie terms separated by and, each followed by setSubToState; for a term that
   * is just true, setSub is skipped but setSubToState is still called.
   */
  final public void invarianty_stanu() throws ParseException {
    rownanie();
	automat.setSubToState();
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case 41:
      label_8:
      while (true) {
        jj_consume_token(41);
        rownanie();
	automat.setSubToState();
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case 41:
          ;
          break;
        default:
          jj_la1[15] = jj_gen;
          break label_8;
        }
      }
      break;
    default:
      jj_la1[16] = jj_gen;
      ;
    }
  }

  /**
   * Same shape as the state invariants but uses setSubToTrans and must end with =>.
   */
  final public void invarianty_tranzycji() throws ParseException {
    rownanie();
	automat.setSubToTrans();
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case 41:
      label_9:
      while (true) {
        jj_consume_token(41);
        rownanie();
	automat.setSubToTrans();
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case 41:
          ;
          break;
        default:
          jj_la1[17] = jj_gen;
          break label_9;
        }
      }
      break;
    default:
      jj_la1[18] = jj_gen;
      ;
    }
    jj_consume_token(20);
  }

  /**
   * Calls setLink with the source number, then setTransName, and later setLink again with the goto
   * target; setTrans runs last. The reset {...} part between the two semicolons is optional.
   */
  final public void tranzycje(int s) throws ParseException {
  	automat.setLink(s);
	// getNextToken accepts any token kind, so the transition name is whatever single token follows
	// =>.
	automat.setTransName(getNextToken().image);
    jj_consume_token(16);
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case 39:
      jj_consume_token(39);
      jj_consume_token(12);
      resety();
      jj_consume_token(13);
      break;
    default:
      jj_la1[19] = jj_gen;
      ;
    }
    jj_consume_token(16);
    jj_consume_token(40);
    jj_consume_token(7);
	// A bad target number is reported on standard error and linked as -1.
	try {
	int coD = new Integer(getToken(0).image);
	automat.setLink(coD);
	}
	catch (Exception e) {
		automat.setLink(-1);
		System.err.println("Zly numer stanu w tranzycji");
	}
	automat.setTrans();
  }

  /**
   * Reads one guard term that starts with a STRING; true stores nothing. getToken(1) peeks at the
   * next token without consuming it. Operator and number are taken with getNextToken whatever
   * their kind. So x - y <= 5 gives setSub("x","y","<=","5"), and x < 3 gives
   * setSub("x","","<","3").
   */
  final public void rownanie() throws ParseException {
    jj_consume_token(44);
	if (! getToken(0).image.equalsIgnoreCase("true")) {
		String coS = getToken(0).image;	//nazwa sph
		String coR = ""; //minus
		if (getToken(1).image.equalsIgnoreCase("-")) {
		getNextToken();
		coR = getNextToken().image;
		}
		String coT = getNextToken().image;	//operator rel
		String coU = getNextToken().image;	//liczba
		automat.setSub(coS, coR, coT, coU);
	}
  }

  /**
   * Zero or more STRING names, each passed to setResetToTrans, so reset {} is accepted.
   */
  final public void resety() throws ParseException {
    label_10:
    while (true) {
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case 44:
        ;
        break;
      default:
        jj_la1[20] = jj_gen;
        break label_10;
      }
      jj_consume_token(44);
	automat.setResetToTrans(getToken(0).image);
    }
  }

  private static void jj_la1_0() {
      jj_la1_0 = new int[] {0x60000000,0x0,0x0,0x20000000,0x0,0x0,0x80,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,};
   }
  private static void jj_la1_1() {
      jj_la1_1 = new int[] {0x400,0x1000,0x400,0x0,0x1000,0x804,0x0,0x1000,0x1000,0x1000,0x800,0x8,0x1000,0x1000,0x1000,0x200,0x200,0x200,0x200,0x80,0x1000,};
   }
  /**
   * Setting jj_la1 to -1 means no choice point matches jj_gen, which starts at 0.
   */
  public k2v(InputStream stream) {
      jj_input_stream = new SimpleCharStream(stream, 1, 1);
      token_source = new k2vTokenManager(jj_input_stream);
      token = new Token();
      jj_ntk = -1;
      jj_gen = 0;
      for (int i = 0; i < 21; i++) jj_la1[i] = -1;
  }

  /**
   * Reuses the existing stream and token manager objects and clears all lookahead state.
   */
  public void ReInit(InputStream stream) {
      jj_input_stream.ReInit(stream, 1, 1);
      token_source.ReInit(jj_input_stream);
      token = new Token();
      jj_ntk = -1;
      jj_gen = 0;
      for (int i = 0; i < 21; i++) jj_la1[i] = -1;
  }

  public k2v(Reader stream) {
      jj_input_stream = new SimpleCharStream(stream, 1, 1);
      token_source = new k2vTokenManager(jj_input_stream);
      token = new Token();
      jj_ntk = -1;
      jj_gen = 0;
      for (int i = 0; i < 21; i++) jj_la1[i] = -1;
  }

  public void ReInit(Reader stream) {
      jj_input_stream.ReInit(stream, 1, 1);
      token_source.ReInit(jj_input_stream);
      token = new Token();
      jj_ntk = -1;
      jj_gen = 0;
      for (int i = 0; i < 21; i++) jj_la1[i] = -1;
  }

  public k2v(k2vTokenManager tm) {
      token_source = tm;
      token = new Token();
      jj_ntk = -1;
      jj_gen = 0;
      for (int i = 0; i < 21; i++) jj_la1[i] = -1;
  }

  public void ReInit(k2vTokenManager tm) {
      token_source = tm;
      token = new Token();
      jj_ntk = -1;
      jj_gen = 0;
      for (int i = 0; i < 21; i++) jj_la1[i] = -1;
  }

  /**
   * Moves along the token chain, pulling from token_source only at its end, so tokens already
   * peeked are reused. On a kind mismatch it restores the previous token and records the expected
   * kind for the error.
   */
  final private Token jj_consume_token(int kind) throws ParseException {
    Token oldToken;
    if ((oldToken = token).next != null) token = token.next;
    else token = token.next = token_source.getNextToken();
    jj_ntk = -1;
    if (token.kind == kind) {
      jj_gen++;
      return token;
    }
    token = oldToken;
    jj_kind = kind;
    throw generateParseException();
  }

  /**
   * Advances one token without checking its kind.
   */
  final public Token getNextToken() {
    if (token.next != null) token = token.next;
    else token = token.next = token_source.getNextToken();
    jj_ntk = -1;
    jj_gen++;
    return token;
  }

  /**
   * Looks ahead without moving token: index 0 is the last consumed token and 1 is the next one.
   * Fetched tokens stay linked for later consumes.
   */
  final public Token getToken(int index) {
    Token t = token;
    for (int i = 0; i < index; i++) {
      if (t.next != null) t = t.next;
      else t = t.next = token_source.getNextToken();
    }
    return t;
  }

  /**
   * Fetches the next token into the chain if needed and caches its kind in jj_ntk.
   */
  final private int jj_ntk() {
    if ((jj_nt=token.next) == null)
      return (jj_ntk = (token.next=token_source.getNextToken()).kind);
    else
      return (jj_ntk = jj_nt.kind);
  }

  private java.util.Vector<int[]> jj_expentries = new java.util.Vector<int[]>();
  private int[] jj_expentry;
  private int jj_kind = -1;

  /**
   * The expected set holds the kind that failed in jj_consume_token plus the kinds flagged for
   * each choice point tried at the failing position. For example, bit 10 of jj_la1_1 marks kind
   * 42.
   */
  public ParseException generateParseException() {
    jj_expentries.removeAllElements();
    // 45 slots cover kinds 0 to 44, the length of tokenImage.
    boolean[] la1tokens = new boolean[45];
    for (int i = 0; i < 45; i++) {
      la1tokens[i] = false;
    }
    if (jj_kind >= 0) {
      la1tokens[jj_kind] = true;
      jj_kind = -1;
    }
    for (int i = 0; i < 21; i++) {
      if (jj_la1[i] == jj_gen) {
        for (int j = 0; j < 32; j++) {
          if ((jj_la1_0[i] & (1<<j)) != 0) {
            la1tokens[j] = true;
          }
          if ((jj_la1_1[i] & (1<<j)) != 0) {
            la1tokens[32+j] = true;
          }
        }
      }
    }
    for (int i = 0; i < 45; i++) {
      if (la1tokens[i]) {
        jj_expentry = new int[1];
        jj_expentry[0] = i;
        jj_expentries.addElement(jj_expentry);
      }
    }
    int[][] exptokseq = new int[jj_expentries.size()][];
    for (int i = 0; i < jj_expentries.size(); i++) {
      exptokseq[i] = jj_expentries.elementAt(i);
    }
    return new ParseException(token, exptokseq, tokenImage);
  }

  final public void enable_tracing() {
  }

  final public void disable_tracing() {
  }
  /**
   * With no argument it reads standard input, with one it reads that file, and with more it prints
   * a message and exits. A parse error prints only a message, so printResult is never reached.
   */
  public static void main(String []argv) throws Exception {
	OutputStreamWriter out = new OutputStreamWriter(System.out);
	k2v parser;
	if (argv.length == 0) {
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		parser = new k2v(in, out);
	}
	else if (argv.length == 1) {
		try {
			BufferedReader in = new BufferedReader(new FileReader(argv[0]));
			parser = new k2v(in, out);
		}
		catch (FileNotFoundException e) {
			System.err.println("Brak pliku "+argv[0]+" !!!");
			return;
		}
	}
	else {
		System.err.println("Zla liczba parametrow wywolania");
		return;
	}
	try {
		parser.TranslationUnit();
		parser.printResult();
	}
	catch(ParseException e) {
		System.err.println("Wystapil blad podczas parsowania danych wejsciowych.");
	}
  }
  /**
   * The one constructor that sets out, the writer printResult uses.
   */
  public k2v (Reader in, Writer out) throws Exception {
	this.out = new PrintWriter(out);
    jj_input_stream = new SimpleCharStream(in, 1, 1);
    token_source = new k2vTokenManager(jj_input_stream);
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 21; i++) jj_la1[i] = -1;
  }

  /**
   * Meant to run after TranslationUnit; flush pushes the buffered text through to the writer.
   */
  public final void printResult() throws ParseException {
  	out.println(t.toString());
	out.flush();
  }

}
