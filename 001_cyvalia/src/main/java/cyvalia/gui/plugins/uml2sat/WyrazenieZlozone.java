/*
 * Evaluates a flat chain of numeric subexpressions joined by *, /, %, + and -, with *, / and %
 * taking precedence over + and -. The constructor copies the operator and operand lists, marks the
 * type as int and keeps znak as a sign factor. getValue evaluates each operand once and wraps it
 * in a LogicValue. It then folds adjacent pairs, one pass per group in kolejnosc, and applies znak
 * to the single remaining value under the type check at the end.
 */
package cyvalia.gui.plugins.uml2sat;

import java.util.ArrayList;

class WyrazenieZlozone extends Wyrazenie
{

    private ArrayList<Wyrazenie> wyrazenia;
    private ArrayList<String> operatory;
    private int znak;
    /**
     * Operators of equal precedence share one left-to-right pass, so 8 / 2 * 2 computes 8 / 2
     * first and then 4 * 2.
     */
    private String kolejnosc[] = {"*/%", "+-"};

    public WyrazenieZlozone(ArrayList<String> operatory, ArrayList<Wyrazenie> wyrazenia, String nazw, int znak)
    {
        this.operatory = new ArrayList<String>();
        this.wyrazenia = new ArrayList<Wyrazenie>();
        for (int i = 0; i < operatory.size(); i++)
        {
            this.operatory.add(operatory.get(i));
        }

        for (int i = 0; i < wyrazenia.size(); i++)
        {
            this.wyrazenia.add(wyrazenia.get(i));
        }
        this.typ = "int";
        this.znak = znak;
    }

    public ResultValue getValue() throws Exception
    {
        ArrayList wyraz = new ArrayList();
        ArrayList operacja = new ArrayList();


        // Operator i joins operands i and i+1, so operatory needs at least one entry fewer than
        // wyrazenia; an empty operand list makes the get(-1) below throw.
        for (int i = 0; i < (wyrazenia.size() - 1); i++)
        {
            wyraz.add(new LogicValue(wyrazenia.get(i).getValue()));
            operacja.add(new String(operatory.get(i)));
        }
        wyraz.add(new LogicValue(wyrazenia.get(wyrazenia.size() - 1).getValue()));

        ResultValue wynik = null;
        for (String element : kolejnosc)
        {
            for (int i = 0; i < operacja.size(); i++)
            {
                // contains tests membership in the group string, so one pass matches any of its
                // operators. Example: 2 + 3 * 4 folds 3 * 4 into 12 in the first pass, leaving [2,
                // 12] with [+], and the second pass gives 14.
                if (element.contains((String) operacja.get(i)))
                {
                    String op = (String) operacja.get(i);
                    Wyjscie.pl(((Wyrazenie) wyraz.get(i)).getValue().
                            toString() + " " + (String) operacja.get(i) + " " + ((Wyrazenie) wyraz.get(i + 1)).getValue().
                            toString());
                    if (op.equals("*"))
                    {
                        wynik = new ResultValue(((Wyrazenie) wyraz.get(i)).
                                getValue().liczba * ((Wyrazenie) wyraz.get(i + 1)).
                                getValue().liczba);
                    } else if (op.equals("/"))
                    {
                        // A zero divisor throws before dividing, and the exception reaches the
                        // caller of getValue.
                        if (((Wyrazenie) wyraz.get(i + 1)).getValue().liczba == 0)
                            throw new Exception(); // dzielenie przez 0
                        // Once any division runs, this expression reports type double, even if
                        // later steps only add or subtract.
                        typ = "double";
                        wynik = new ResultValue(((Wyrazenie) wyraz.get(i)).
                                getValue().liczba / ((Wyrazenie) wyraz.get(i + 1)).
                                getValue().liczba);
                    } else if (op.equals("+"))
                    {
                        wynik = new ResultValue(((Wyrazenie) wyraz.get(i)).
                                getValue().liczba + ((Wyrazenie) wyraz.get(i + 1)).
                                getValue().liczba);
                    } else if (op.equals("%"))
                    {
                        wynik = new ResultValue(((Wyrazenie) wyraz.get(i)).
                                getValue().liczba % ((Wyrazenie) wyraz.get(i + 1)).
                                getValue().liczba);
                    } else if (op.equals("-"))
                    {
                        wynik = new ResultValue(((Wyrazenie) wyraz.get(i)).
                                getValue().liczba - ((Wyrazenie) wyraz.get(i + 1)).
                                getValue().liczba);
                    }
                    wyraz.set(i, new LogicValue(wynik));
                    wyraz.remove(i + 1);
                    operacja.remove(i);
                    // Stepping back re-examines slot i, which now holds the operator that followed
                    // the removed one.
                    i--;
                }
            }
        }
        // znak multiplies the result only when the remaining value reports type int or double;
        // with znak -1, the 14 from the example above becomes -14.
        if (!(((Wyrazenie) wyraz.get(0)).getType().equals("int")) && !(((Wyrazenie) wyraz.get(0)).getType().equals("double")))
        {
            return new ResultValue(((Wyrazenie) wyraz.get(0)).getValue().liczba);
        } else
        {
            return new ResultValue(znak*((Wyrazenie) wyraz.get(0)).getValue().liczba);
        }
    }
}
