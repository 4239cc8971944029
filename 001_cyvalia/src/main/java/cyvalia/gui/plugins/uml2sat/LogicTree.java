/*
 * Builds, once per instance, a grammar for arithmetic expressions and for conditions joined by &&
 * and ||, and exposes two entry rules: one for a whole logical expression and one for a plain
 * arithmetic expression. Terminal matchers (the inner classes) test text at an index and return a
 * status and the index after the match. Nonterminals combine entries through alternatives whose
 * elements carry occurrence bounds. create_tree must put each rule before a later rule fetches it,
 * and the two rules used before they exist are filled in afterwards with setElement. printLikeEBNF
 * dumps the table, and main writes that dump to a file.
 */
package cyvalia.gui.plugins.uml2sat;

import java.io.File;
import java.io.FileWriter;
import java.util.Enumeration;
import java.util.Hashtable;

class LogicTree {

  /**
   * Rule table keyed by name, holding both terminals and nonterminals. Rules take the object that
   * get returns at build time, so a name must be put before it is used, or patched later with
   * setElement.
   */
  private Hashtable<String, TerminalLubNieterminal> zb_sk;
  /**
   * Entry rule for a full logical expression, built last in create_tree.
   */
  private Alternatywa start_point;
  /**
   * Entry rule for an arithmetic expression on its own, without any comparison.
   */
  private Alternatywa start_point_arythmetic;

  /**
   * Order matters throughout: Hashtable.get returns null for a key not yet put, so each rule is
   * registered before any rule that fetches it, and each forward use is patched after its target
   * exists.
   */
  private void create_tree(boolean istnieje) {
    // 30 is only the initial capacity; the finished table has 41 entries (20 terminals and 21
    // rules), so it grows as needed.
    zb_sk =
      new Hashtable <String, TerminalLubNieterminal>(30);
    // Operators and the literal "true" are OgolnyCiag literals, matched case-insensitively.
    // "zmienna" and "liczba" test the whole input string, not the text at the index.
    zb_sk.put("zmienna", new Zmienna());
    zb_sk.put("liczba", new Liczba());
    zb_sk.put("(", new OgolnyCiag("("));
    zb_sk.put(")", new OgolnyCiag(")"));
    zb_sk.put("=", new OgolnyCiag("="));
    zb_sk.put("!=", new OgolnyCiag("!="));
    zb_sk.put("<", new OgolnyCiag("<"));
    zb_sk.put(">", new OgolnyCiag(">"));
    zb_sk.put("<=", new OgolnyCiag("<="));
    zb_sk.put(">=", new OgolnyCiag(">="));
    zb_sk.put("||", new OgolnyCiag("||"));
    zb_sk.put("&&", new OgolnyCiag("&&"));
    zb_sk.put("+", new OgolnyCiag("+"));
    zb_sk.put("-", new OgolnyCiag("-"));
    zb_sk.put("*", new OgolnyCiag("*"));
    zb_sk.put("/", new OgolnyCiag("/"));
    zb_sk.put("%", new OgolnyCiag("%"));
    zb_sk.put("true", new OgolnyCiag("true"));
    zb_sk.put("!", new OgolnyCiag("!"));
    // cyfra has to be in the table before the next rule, which is one or more digits; for example,
    // "42" is two cyfra matches.
    zb_sk.put("cyfra", new Cyfra());
//-----------Podstawowe ciagi, teraz zaczniemy od liczb
    zb_sk.put(
      "liczba_calkowita_bez_znaku",
      new Nieterminal(
        new Alternatywa(
          new ElementAlternatywy(
            zb_sk.get("cyfra"),
            Occurrences.OCCURR_1_INF),
          1),
        1,"liczba_calkowita_bez_znaku"));

    // Two alternatives, "+" or "-". Only the "-" alternative is given a label string.
    zb_sk.put(
      "plus_minus",
      new Nieterminal(
        new Alternatywa(
          new ElementAlternatywy(
            zb_sk.get("+"),
            Occurrences.OCCURR_1,
            true),
          1),
        2,"plus_minus"));
    ((Nieterminal)zb_sk.get("plus_minus")).addAlternatywa( //tworzymy nawet
        //oryginalna nazwe do nazwania tej przemiennej
      new Alternatywa(
        new ElementAlternatywy(
          zb_sk.get("-"),
          Occurrences.OCCURR_1, "zmiana_znaku"),
        1));

    // A single "!", used below as a repeatable prefix in front of parenthesized conditions.
    zb_sk.put("negacja",
      new Nieterminal(
        new Alternatywa(
          new ElementAlternatywy(
            zb_sk.get("!"),
            Occurrences.OCCURR_1, "negacja"),
          1),
        1,"negacja"));

    // Five single-operator alternatives in the order + - * / %, each carrying the same label.
    Nieterminal operacja_arytmetyczna =
        new Nieterminal(
          new Alternatywa(
            new ElementAlternatywy(
              zb_sk.get("+"),
              Occurrences.OCCURR_1, "operacja_arytmetyczna"),
            1),
          5, "operacja_arytmetyczna");
        operacja_arytmetyczna.addAlternatywa(
         new Alternatywa(
          new ElementAlternatywy(zb_sk.get("-"), Occurrences.OCCURR_1, "operacja_arytmetyczna"),
          1));
        operacja_arytmetyczna.addAlternatywa(
         new Alternatywa(
          new ElementAlternatywy(zb_sk.get("*"), Occurrences.OCCURR_1, "operacja_arytmetyczna"),
          1));
        operacja_arytmetyczna.addAlternatywa(
         new Alternatywa(
          new ElementAlternatywy(zb_sk.get("/"), Occurrences.OCCURR_1, "operacja_arytmetyczna"),
          1));
        operacja_arytmetyczna.addAlternatywa(
         new Alternatywa(
          new ElementAlternatywy(zb_sk.get("%"), Occurrences.OCCURR_1, "operacja_arytmetyczna"),
          1));

    // Registered only after all five alternatives are attached, so every rule that fetches it sees
    // the complete set.
    zb_sk.put("operacja_arytmetyczna", operacja_arytmetyczna);

        /*Poniżej sa sprawa identyfikatorów zmiennych, 
         * którz przyjmują postać nazw ze znakiem + lub - np.: -a, lub a*/
    zb_sk.put(
      "plusy_minusy_identyfikator_zmiennej",
      new Nieterminal(
        new Alternatywa(
          new ElementAlternatywy(
            zb_sk.get("plus_minus"),
            Occurrences.OCCURR_0_INF),
          2),
      1, "plusy_minusy_identyfikator_zmiennej" ));
    ((Nieterminal)zb_sk.get("plusy_minusy_identyfikator_zmiennej")).
        getAlternatywaAt(0).addElementAlternatywy(
            new ElementAlternatywy(zb_sk.
            get("zmienna"), Occurrences.OCCURR_1,"zmienna"));

    // liczba_calkowita is zero or more sign rules followed by an unsigned digit run. For example,
    // "-+12" is the signs "-" and "+" followed by "12".
    Alternatywa la = new Alternatywa(
            new ElementAlternatywy(zb_sk.get("plus_minus"),
            Occurrences.OCCURR_0_INF),
          2);
    la.addElementAlternatywy(new ElementAlternatywy(zb_sk.
            get("liczba_calkowita_bez_znaku"), Occurrences.OCCURR_1, "liczba_calkowita"));
    zb_sk.put("liczba_calkowita",
        new Nieterminal(la, 1, "liczba_calkowita"));

/* Poniżej sa sprawa cześci wyrażenia arytmetycznego mogącego byc całym wyrażeniem jak np.: -6 +... */
    zb_sk.put(
      "skladnik_prosty",
      new Nieterminal(
        new Alternatywa(
          new ElementAlternatywy(
            zb_sk.get("liczba_calkowita"),
            Occurrences.OCCURR_1, "LiczbaCalkowita", "skladnik",false)
          ,1),
        2,"skladnik_prosty"));
    ((Nieterminal)zb_sk.get("skladnik_prosty")).addAlternatywa(
      new Alternatywa(
        new ElementAlternatywy(
          zb_sk.get("plusy_minusy_identyfikator_zmiennej"),
          Occurrences.OCCURR_1,"ZmiennaZeZnakiem", "skladnik",false),1));

    // The second alternative fetches wyrazenie_zlozone_w_nawiasie, which is not in the table yet,
    // so its element starts as null and is replaced once that rule exists.
    zb_sk.put(
      "skladnik_prosty_wyrazenie_zlozone_w_nawiasie",
      new Nieterminal(
        new Alternatywa(
          new ElementAlternatywy(
            zb_sk.get("skladnik_prosty"),
            Occurrences.OCCURR_1),
          1),
        2,"skladnik_prosty_wyrazenie_zlozone_w_nawiasie"));
    ((Nieterminal)zb_sk.get("skladnik_prosty_wyrazenie_zlozone_w_nawiasie")).
      addAlternatywa(new Alternatywa(
        new ElementAlternatywy(zb_sk.get("wyrazenie_zlozone_w_nawiasie"),
            Occurrences.OCCURR_1,"WyrazenieZlozone", "skladnik",false), 1));

    // An operator followed by one operand, such as "*a", "+2" or "-(a+b)".
    zb_sk.put(
  "operator_arytmetyczny_skladnik_prosty_wyrazenie_zlozone_w_nawiasie",
      new Nieterminal(
        new Alternatywa(
          new ElementAlternatywy(
            zb_sk.get("operacja_arytmetyczna"),
            Occurrences.OCCURR_1),
          1),
        1,"operator_arytmetyczny_skladnik_prosty_wyrazenie_zlozone_w_nawiasie"//a tak cala ta 
          //nazwa powinna sie tłumaczyć jako: "JEDEN_OPERATOR_ARYTMETYCZNY 
          //<=> S³owo_skladnik_prosty SLOWO_wyrazenie_zlozone_w_nawiasie"
          //np.:  +a, -a, *a, lub -(a+b)"
          ));
    ((Nieterminal)zb_sk.get("operator_arytmetyczny_skladnik_prosty_wyrazenie_zlozone_w_nawiasie")).
      getAlternatywaAt(0).addElementAlternatywy(
      new ElementAlternatywy(zb_sk.get("skladnik_prosty_wyrazenie_zlozone_w_nawiasie"),
            Occurrences.OCCURR_1));

    // A first operand followed by zero or more operator-operand pairs. For example, "a+2*b" splits
    // into "a", "+2" and "*b", as a flat sequence with no precedence levels. The parenthesized
    // form defined next is zero or more signs, then "(", then this rule, then ")", as in "-(a+1)".
    zb_sk.put(
      "wyrazenie_zlozone",
      new Nieterminal(
        new Alternatywa(
          new ElementAlternatywy(
            zb_sk.get("skladnik_prosty_wyrazenie_zlozone_w_nawiasie"),
            Occurrences.OCCURR_1),
          1),
        2,"wyrazenie_zlozone"));
    ((Nieterminal)zb_sk.get("wyrazenie_zlozone")).getAlternatywaAt(0).
      addElementAlternatywy(new ElementAlternatywy(zb_sk.get("operator_arytmetyczny_skladnik_prosty_wyrazenie_zlozone_w_nawiasie"),
            Occurrences.OCCURR_0_INF));

//---------------Definiowanie wyrazenia zlozonego w nawiasie.
    zb_sk.put(
      "wyrazenie_zlozone_w_nawiasie",
      new Nieterminal(new Alternatywa(
        new ElementAlternatywy(zb_sk.get("plus_minus"),
                Occurrences.OCCURR_0_INF),4),1, "wyrazenie_zlozone_w_nawiasie"));//czyli teoretycznie nieskonczona ilosc plusow i minusów
    ((Nieterminal)zb_sk.get("wyrazenie_zlozone_w_nawiasie")).
      getAlternatywaAt(0).
       addElementAlternatywy(new ElementAlternatywy(zb_sk.get("("),
            Occurrences.OCCURR_1, true));
    ((Nieterminal)zb_sk.get("wyrazenie_zlozone_w_nawiasie")).
      getAlternatywaAt(0).
       addElementAlternatywy(new ElementAlternatywy(zb_sk.get("wyrazenie_zlozone"),
            Occurrences.OCCURR_1));
    ((Nieterminal)zb_sk.get("wyrazenie_zlozone_w_nawiasie")).
      getAlternatywaAt(0).
       addElementAlternatywy(new ElementAlternatywy(zb_sk.get(")"),
            Occurrences.OCCURR_1, true));

    // The six comparison operators, as alternatives in the order <, >, !=, =, <=, >=.
    Nieterminal operacja_logiczna =
        new Nieterminal(
          new Alternatywa(
            new ElementAlternatywy(
              zb_sk.get("<"),
              Occurrences.OCCURR_1, "operator_logiczny"),
            1),
          6, "operacja_logiczna");
         operacja_logiczna.addAlternatywa(
           new Alternatywa(
            new ElementAlternatywy(zb_sk.get(">"), Occurrences.OCCURR_1, "operator_logiczny"),
            1));
         operacja_logiczna.addAlternatywa(
           new Alternatywa(
            new ElementAlternatywy(zb_sk.get("!="), Occurrences.OCCURR_1, "operator_logiczny"),
            1));
         operacja_logiczna.addAlternatywa(
           new Alternatywa(
            new ElementAlternatywy(zb_sk.get("="), Occurrences.OCCURR_1, "operator_logiczny"),
            1));
         operacja_logiczna.addAlternatywa(
          new Alternatywa(
            new ElementAlternatywy(zb_sk.get("<="), Occurrences.OCCURR_1, "operator_logiczny"),
            1));
          operacja_logiczna.addAlternatywa(
            new Alternatywa(
            new ElementAlternatywy(zb_sk.get(">="), Occurrences.OCCURR_1, "operator_logiczny"),
            1));

      zb_sk.put("operacja_logiczna", operacja_logiczna);

      // A comparison is three elements: arithmetic expression, comparison operator, arithmetic
      // expression. The two side elements differ only in their label strings. For example,
      // "a+1<=b" gives "a+1", "<=" and "b".
      Nieterminal warunek_logiczny =
          new Nieterminal(
            new Alternatywa(
              new ElementAlternatywy(
                zb_sk.get("wyrazenie_zlozone"),
                Occurrences.OCCURR_1, "WyrazenieZlozone", "lewa_strona", false),
              3),
            1, "warunek_logiczny");


        warunek_logiczny.getAlternatywaAt(0).
          addElementAlternatywy(new ElementAlternatywy(zb_sk.get("operacja_logiczna"),
             Occurrences.OCCURR_1));
        warunek_logiczny.getAlternatywaAt(0).
           addElementAlternatywy(new ElementAlternatywy(zb_sk.get("wyrazenie_zlozone"),
                 Occurrences.OCCURR_1, "WyrazenieZlozone","prawa_strona",false));
    // With the parenthesized arithmetic rule now in the table, the null element left in the second
    // alternative of skladnik_prosty_wyrazenie_zlozone_w_nawiasie is set to it. That patch has to
    // run after the put above.
    zb_sk.put("warunek_logiczny", warunek_logiczny);
          ///element mający byc warunkliem logicznym.

    ((Nieterminal)zb_sk.get("skladnik_prosty_wyrazenie_zlozone_w_nawiasie")).
       getAlternatywaAt(1).getElementAlternatywyAt(0).
        setElement(zb_sk.get("wyrazenie_zlozone_w_nawiasie"));//uzupelnienie odwolania do elementu zdefiniowanego pozniej

/*Teraz juz polaczymy operacje arytmetyczne z logicznymi*/
    Nieterminal operacja_and_or =
        new Nieterminal(
          new Alternatywa(
            new ElementAlternatywy(
              zb_sk.get("&&"),
              Occurrences.OCCURR_1, "operator_and_or"),
            1),
          5, "operacja_and_or");
         // The second alternative adds "||" to "&&".
         operacja_and_or.addAlternatywa(
         new Alternatywa(
          new ElementAlternatywy(zb_sk.get("||"), Occurrences.OCCURR_1, "operator_and_or"),
          1));

          zb_sk.put("operacja_and_or", operacja_and_or);

    //teraz poniżej stworzymy warunki logiczne ujęte w nawiasy a więc tylko one dopuszczalne
    zb_sk.put("warunek_logiczny_w_nawiasie_lub_bez",
          new Nieterminal(
            new Alternatywa(
              new ElementAlternatywy(zb_sk.get("warunek_logiczny"),
              Occurrences.OCCURR_1),
            1),
          2, "warunek_logiczny_w_nawiasie_lub_bez"));

    // Zero or more "!" then "(", then either a bare or a parenthesized condition, then ")", as in
    // "!(a<b)" or "((a<b))". The two condition rules refer to each other. Both objects exist
    // before they are linked, so no null patch is needed here.
    zb_sk.put("warunek_logiczny_w_nawiasie",
      new Nieterminal(new Alternatywa(
        new ElementAlternatywy(zb_sk.get("negacja"),//patrz wyrażenie
                                                    //za zlozone w nawiasie.
                Occurrences.OCCURR_0_INF),4),1, "warunek_logiczny_w_nawiasie"));//czyli
          //inaczej negacja, soncznie wiele razy.
    ((Nieterminal)zb_sk.get("warunek_logiczny_w_nawiasie")).
      getAlternatywaAt(0).
       addElementAlternatywy(new ElementAlternatywy(zb_sk.get("("),
            Occurrences.OCCURR_1, true));
    ((Nieterminal)zb_sk.get("warunek_logiczny_w_nawiasie")).
      getAlternatywaAt(0).
       addElementAlternatywy(new ElementAlternatywy(zb_sk.get("warunek_logiczny_w_nawiasie_lub_bez"),
            Occurrences.OCCURR_1));
    ((Nieterminal)zb_sk.get("warunek_logiczny_w_nawiasie")).
      getAlternatywaAt(0).
       addElementAlternatywy(new ElementAlternatywy(zb_sk.get(")"),
            Occurrences.OCCURR_1, true));

    ((Nieterminal)zb_sk.get("warunek_logiczny_w_nawiasie_lub_bez")).
      addAlternatywa(
      new Alternatywa(
        new ElementAlternatywy(zb_sk.get("warunek_logiczny_w_nawiasie"),
            Occurrences.OCCURR_1),1));


    // A logical operand is either the literal "true" (case-insensitive, so "TRUE" also matches) or
    // a condition with or without parentheses.
    zb_sk.put(
     "skladnik_logiczny",
    new Nieterminal(
      new Alternatywa(new ElementAlternatywy(zb_sk.get("true"), Occurrences.OCCURR_1, true),1),
      2,"skladnik_logiczny"));
    ((Nieterminal)zb_sk.get("skladnik_logiczny")).addAlternatywa(
       new Alternatywa(
       new ElementAlternatywy(zb_sk.get("warunek_logiczny_w_nawiasie_lub_bez"),
       Occurrences.OCCURR_1,"WarunekLogiczny", "skladnik_logiczny",false),1));


    // As with the arithmetic counterpart, the second alternative holds null until the patch after
    // wyrazenie_logiczne_zlozone_w_nawiasie is registered.
    zb_sk.put(
      "skladnik_logiczny_wyrazenie_logiczne_zlozone_w_nawiasie",
      new Nieterminal(
        new Alternatywa(
          new ElementAlternatywy(
            zb_sk.get("skladnik_logiczny"),
            Occurrences.OCCURR_1),
          1),
        2,"skladnik_logiczny_wyrazenie_logiczne_zlozone_w_nawiasie"));
    ((Nieterminal)zb_sk.get("skladnik_logiczny_wyrazenie_logiczne_zlozone_w_nawiasie")).
      addAlternatywa(new Alternatywa(
        new ElementAlternatywy(zb_sk.get("wyrazenie_logiczne_zlozone_w_nawiasie"),
            Occurrences.OCCURR_1,"WyrazenieLogiczneZlozone", "skladnik_logiczny",false), 1));

    // An && or || operator followed by one logical operand, such as "&&(a<b)".
    zb_sk.put(
 "operator_and_or_skladnik_logiczny_wyrazenie_logiczne_zlozone_w_nawiasie",
      new Nieterminal(
        new Alternatywa(
          new ElementAlternatywy(
            zb_sk.get("operacja_and_or"),
            Occurrences.OCCURR_1),
          1),
        1,"operator_and_or_skladnik_logiczny_wyrazenie_logiczne_zlozone_w_nawiasie"));
    ((Nieterminal)zb_sk.get("operator_and_or_skladnik_logiczny_wyrazenie_logiczne_zlozone_w_nawiasie")).
      getAlternatywaAt(0).addElementAlternatywy(
      new ElementAlternatywy(zb_sk.get("skladnik_logiczny_wyrazenie_logiczne_zlozone_w_nawiasie"),
            Occurrences.OCCURR_1));

        // A first logical operand followed by zero or more operator-operand pairs. For example,
        // "true||a<b&&c>0" splits into "true", "||a<b" and "&&c>0".
        zb_sk.put(
      "wyrazenie_logiczne_zlozone",
      new Nieterminal(
        new Alternatywa(
          new ElementAlternatywy(
            zb_sk.get("skladnik_logiczny_wyrazenie_logiczne_zlozone_w_nawiasie"),
            Occurrences.OCCURR_1),
          1),
        2,"wyrazenie_logiczne_zlozone"));
    ((Nieterminal)zb_sk.get("wyrazenie_logiczne_zlozone")).getAlternatywaAt(0).
      addElementAlternatywy(new ElementAlternatywy(zb_sk.get("operator_and_or_skladnik_logiczny_wyrazenie_logiczne_zlozone_w_nawiasie"),
            Occurrences.OCCURR_0_INF));

//---------------Definiowanie wyrazenia logicznego zlozonego w nawiasie.
    zb_sk.put(
      "wyrazenie_logiczne_zlozone_w_nawiasie",
      new Nieterminal(new Alternatywa(
        new ElementAlternatywy(zb_sk.get("negacja"),
                Occurrences.OCCURR_0_INF),4),1, "wyrazenie_logiczne_zlozone_w_nawiasie"));
    ((Nieterminal)zb_sk.get("wyrazenie_logiczne_zlozone_w_nawiasie")).
      getAlternatywaAt(0).
       addElementAlternatywy(new ElementAlternatywy(zb_sk.get("("),
            Occurrences.OCCURR_1, true));
    ((Nieterminal)zb_sk.get("wyrazenie_logiczne_zlozone_w_nawiasie")).
      getAlternatywaAt(0).
       addElementAlternatywy(new ElementAlternatywy(zb_sk.get("wyrazenie_logiczne_zlozone"),
            Occurrences.OCCURR_1));
    ((Nieterminal)zb_sk.get("wyrazenie_logiczne_zlozone_w_nawiasie")).
      getAlternatywaAt(0).
       addElementAlternatywy(new ElementAlternatywy(zb_sk.get(")"),
            Occurrences.OCCURR_1, true));

    ((Nieterminal)zb_sk.get("skladnik_logiczny_wyrazenie_logiczne_zlozone_w_nawiasie")).
       getAlternatywaAt(1).getElementAlternatywyAt(0).
        setElement(zb_sk.get("wyrazenie_logiczne_zlozone_w_nawiasie"));//uzupelnienie odwolania do elementu zdefiniowanego pozniej

         // Both entry points are single-element alternatives wrapping the top rule. They are built
         // only after every patch has run, so no null remains reachable from them.
         start_point = new Alternatywa(new ElementAlternatywy(zb_sk.get("wyrazenie_logiczne_zlozone"),
      Occurrences.OCCURR_1), 1);

         start_point_arythmetic = new Alternatywa(new ElementAlternatywy(zb_sk.get("wyrazenie_zlozone"),
      Occurrences.OCCURR_1), 1);

  }

  /**
   * The caller owns the writer; it is written to but not closed here. Each line also goes to
   * Wyjscie.
   */
  public void printLikeEBNF(java.io.FileWriter plik) throws Exception {
    // Hashtable key enumeration has no defined order, so the order of rules in the output can
    // vary.
    Enumeration w = zb_sk.keys();
    while(w.hasMoreElements()) {
      String klucz = (String)w.nextElement();//nazwa dla aliasu
      TerminalLubNieterminal aktualny_element = zb_sk.get(klucz);//sam obiekt.
      // The check is on the exact simple class name, so any entry whose class is not named exactly
      // Nieterminal takes the terminal branch and is cast to Terminal.
      if(aktualny_element.getClass().getSimpleName().equals("Nieterminal") == false) {
          Terminal dowiazany_terminal = (Terminal)aktualny_element;//ta linia jest tylko dla jasnosci
        // One line per terminal. For example, key "cyfra" prints "<cyfra>:=cyfry".
        plik.write("<" + klucz + ">:=" + aktualny_element.getName() + "\r\n");
        Wyjscie.pl("<" + klucz + ">:=" + aktualny_element.getName());
      }
      else {//"Nieterminal"
        Nieterminal dowiazany_nieterminal = (Nieterminal)aktualny_element;

        // A rule with several alternatives prints one line per alternative, repeating the key, so
        // plus_minus gives two lines.
        for(int s = 0; s < dowiazany_nieterminal.ileAlternatyw(); s++) {
          plik.write("<" + klucz + ">:=");
          Wyjscie.p("<" + klucz + ">:=");

          Alternatywa aktualna_alternatywa = dowiazany_nieterminal.getAlternatywaAt(s);
          for(int y = 0; y < aktualna_alternatywa.ileElementowAlternatywy(); y++) {
            ElementAlternatywy aktualny_element_alternatywy = aktualna_alternatywa.getElementAlternatywyAt(y);
            // Each element is printed as "<(min,max)name>", using its occurrence bounds and its
            // element's getName. Elements are joined with no separator.
            plik.write("<(" + aktualny_element_alternatywy.getOccurr().occurrMin() + "," +
              aktualny_element_alternatywy.getOccurr().occurrMax() + ")" +
              aktualny_element_alternatywy.getElement().getName() + ">");
            Wyjscie.p("<(" + aktualny_element_alternatywy.getOccurr().occurrMin() + "," +
              aktualny_element_alternatywy.getOccurr().occurrMax() + ")" +
              aktualny_element_alternatywy.getElement().getName() + ">");
          }
          // Ends the file line with CRLF and the echoed line with an empty pl call.
          plik.write("\r\n");
          Wyjscie.pl("");
        }
      }//else
    }
  }

  /**
   * Every instance builds its own table and rule objects, so nothing is shared between instances.
   */
  public LogicTree() {
    create_tree(true); /* Creates Logical Tree */
  }

  /**
   * Returns the same object on every call, not a copy.
   */
  public Alternatywa getStartPoint() {
    return start_point;
  }

  public Alternatywa getArytStartPoint() {
    return start_point_arythmetic;
  }

  public void setStartPoint() {
  }

  /**
   * Builds one tree and writes its dump to logEBNF.txt in the working directory. If the file
   * already exists, createNewFile returns false, but the check below still passes and FileWriter
   * truncates the file.
   */
  public static void main(String[] args) {
    LogicTree test = new LogicTree();
    File plik = new File("logEBNF.txt");
    try {
      plik.createNewFile();
      if(plik.isFile() && plik.exists()) {
        FileWriter zapis = new FileWriter(plik);
        // Wyjscie is opened before printLikeEBNF, which echoes every line through it.
        Wyjscie.open();
        test.printLikeEBNF(zapis);
        zapis.close();
      }//if plik.isFile() && plik.exists()
    }
    catch (Exception blad) {
      // Any failure, whether creating the file, opening it or writing the dump, ends here with one
      // fixed console message.
      System.out.println("!!!!!!!!!!!!!B\u010f\u017c\u02dd\u010f\u017c\u02ddd dowi\u010f\u017c\u02ddzania!!!!!!!!!!!");
    }
  }

  /**
   * Matches exactly one ASCII digit at start_index and advances the index by one. For example,
   * Match("a7",1) succeeds with index 2, and Match("7",1) fails with index 1.
   */
  class Cyfra extends Terminal {
    @Override
    synchronized public MatchResult Match(String str, int start_index) {
      MatchResult the_result = new MatchResult();
      // Status starts true, and the single catch path turns it false.
      the_result.setStatus(true);
      the_result.setIndex(start_index);

      char pozycja;
      try {
        pozycja = str.charAt(start_index);
        if(!(pozycja >= '0' && pozycja <= '9')) {
          // A non-digit is thrown so that it shares the failure path with an out-of-range charAt.
          throw new Exception();
        }
      }
      catch (Exception b) {
        the_result.setStatus(false);
        return the_result;
      }
      the_result.incIndex();
      return the_result;
    }

    @Override
    public String getName() {
      // This name is what printLikeEBNF shows for the cyfra entry.
      return "cyfry";
  }
    @Override
public int getLength() {
        return 1;
  }

  }

  /**
   * Tests the whole string against \d+, ignoring start_index except as the index reported on
   * failure. Match("123",0) ends at index 3, while Match("a+12",2) fails because the full string
   * is tested.
   */
  class Liczba extends Terminal {
    @Override
    synchronized public MatchResult Match(String str, int start_index) {
      MatchResult the_result = new MatchResult();
      the_result.setStatus(true);
      the_result.setIndex(start_index);

      try {
        if(!str.matches("\\d+")) {
          throw new Exception();
        }
      }
      catch (Exception b) {
        the_result.setStatus(false);
        return the_result;
      }
      // On success, the index jumps to the end of the whole string, not to start_index plus the
      // digits read.
      the_result.setIndex(str.length());
      return the_result;
    }

    @Override
    public String getName() {
      return "liczba";
  }
    @Override
public int getLength() {
        return 1;
  }



  }

  /**
   * Succeeds only when the whole string is one ASCII letter followed by ASCII letters or digits.
   * "x1" ends at index 2; "1x" and "a+b" fail.
   */
  class Zmienna extends Terminal {
    @Override
    synchronized public MatchResult Match(String str, int start_index) {
      MatchResult the_result = new MatchResult();
      the_result.setStatus(true);
      the_result.setIndex(start_index);

      try {
        if(!str.matches("[a-zA-Z][a-zA-Z0-9]*")) {
          throw new Exception();
        }
      }
      catch (Exception b) {
        the_result.setStatus(false);
        return the_result;
      }
      the_result.setIndex(str.length());
      return the_result;
    }

    @Override
    public String getName() {
      return "litery alfabetu \u010f\u017c\u02ddaci\u010f\u017c\u02ddskiego";
  }
    @Override
public int getLength() {
        return 1;
  }

  }

  /**
   * Accepts any single character, failing only when start_index is outside the string.
   */
  class DowolnyZnak extends Terminal {
    @Override
    synchronized public MatchResult Match(String str, int start_index) {
      MatchResult the_result = new MatchResult();
      the_result.setStatus(true);
      the_result.setIndex(start_index);

      try {
        char temp = str.charAt(start_index);
      }
      catch (Exception b) {
        the_result.setStatus(false);
        return the_result;
      }
      the_result.incIndex();
      return the_result;
    }

    @Override
    public String getName() {
      return "dowolnego znaku";
  }
    @Override
public int getLength() {
        return 1;
  }



  }

  /**
   * Matches a fixed text character by character, ignoring case. getLength reports the text length,
   * for example 2 for "<=".
   */
  class OgolnyCiag extends Terminal {
    String patern;

    public OgolnyCiag(String wzorzec) {
      this.patern = wzorzec;
    }

    @Override
    synchronized public MatchResult Match(String str, int start_index) {
      MatchResult the_result = new MatchResult();
      the_result.setStatus(true);
      // Starts one before start_index, so the first increment in the loop lands on start_index
      // itself.
      the_result.setIndex(start_index - 1);

      for(int s = 0; s < patern.length(); s++) {
        the_result.incIndex();

        try {
          // If the input ends early, substring throws; this reaches the same failure path as a
          // mismatch.
          if(patern.substring(s, s + 1).compareToIgnoreCase(str.substring(
            the_result.getIndex(), the_result.getIndex() + 1)) != 0) {

            throw new Exception();
          }
        }
        catch (Exception b) {
          // On failure, the index is left at the position that failed. For example, "<=" against
          // "a<b" from index 1 fails at index 2.
          the_result.setStatus(false);
          return the_result;
        }
      }
      // After the loop, the index is at the last matched character, so one more increment gives
      // start_index plus the text length. For example, "<=" on "a<=b" from index 1 ends at 3.
      the_result.incIndex();
      return the_result;
    }

    @Override
    public String getName() {
      return patern;
  }
    @Override
public int getLength() {
        return patern.length();
  }   
  }
}
