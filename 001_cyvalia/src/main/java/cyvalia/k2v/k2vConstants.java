/*
 * Defines the token kind numbers the parser matches on. tokenImage holds the printable form of
 * each kind, indexed by that number, and parse errors use it to describe the tokens they expected.
 */
package cyvalia.k2v;

public interface k2vConstants {

  int EOF = 0;
  int SINGLE_LINE_COMMENT = 5;
  int EOL = 6;
  int INTEGER_LITERAL = 7;
  int DECIMAL_LITERAL = 8;
  int STRING_LITERAL = 9;
  int LPAREN = 10;
  int RPAREN = 11;
  int LBRACE = 12;
  int RBRACE = 13;
  int LBRACKET = 14;
  int RBRACKET = 15;
  int SEMICOLON = 16;
  int COMMA = 17;
  int DOT = 18;
  int ASSIGN = 19;
  int THEN = 20;
  int GT = 21;
  int LT = 22;
  int COLON = 23;
  int EQ = 24;
  int LE = 25;
  int GE = 26;
  int PLUS = 27;
  int MINUS = 28;
  int _AUTOMATON = 29;
  int _STATES = 30;
  int _CLOCKS = 31;
  int _TRANS = 32;
  int _SYNC = 33;
  int STATE = 34;
  int GREEN = 35;
  int PROP = 36;
  int INVAR = 37;
  int TRANS = 38;
  int RESET = 39;
  int GOTO = 40;
  int AND = 41;
  int SPECA = 42;
  int SPECS = 43;
  int STRING = 44;

  int DEFAULT = 0;

  /**
   * Entries line up with the kind numbers above: index 29 is "#automaton", matching _AUTOMATON,
   * and indexes 1 to 4 hold whitespace kinds that have no named constant.
   */
  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\t\"",
    "\"\\r\"",
    "\"\\f\"",
    "<SINGLE_LINE_COMMENT>",
    "\"\\n\"",
    "<INTEGER_LITERAL>",
    "<DECIMAL_LITERAL>",
    "<STRING_LITERAL>",
    "\"(\"",
    "\")\"",
    "\"{\"",
    "\"}\"",
    "\"[\"",
    "\"]\"",
    "\";\"",
    "\",\"",
    "\".\"",
    "\"=\"",
    "\"=>\"",
    "\">\"",
    "\"<\"",
    "\":\"",
    "\"==\"",
    "\"<=\"",
    "\">=\"",
    "\"+\"",
    "\"-\"",
    "\"#automaton\"",
    "\"#states\"",
    "\"#clocks\"",
    "\"#trans\"",
    "\"#sync\"",
    "\"state\"",
    "\"green\"",
    "<PROP>",
    "\"invar\"",
    "\"trans\"",
    "\"reset\"",
    "\"goto\"",
    "\"and\"",
    "\"%!\"",
    "\"%@\"",
    "<STRING>",
  };

}
