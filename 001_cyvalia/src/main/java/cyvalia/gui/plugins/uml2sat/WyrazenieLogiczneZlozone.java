/*
 * Evaluates a flat chain of boolean subexpressions joined by && and || operators, giving &&
 * precedence over ||. The constructor copies both lists into new ArrayLists. getValue evaluates
 * every subexpression once, reduces the chain in one left-to-right pass per operator in kolejnosc,
 * and finally applies the optional negation.
 */
package cyvalia.gui.plugins.uml2sat;

import java.util.ArrayList;

class WyrazenieLogiczneZlozone extends WyrazenieLogiczne
{

    private ArrayList<WyrazenieLogiczne> wyrazenia;
    private ArrayList<String> operatory;
    private boolean negacja;
    private String kolejnosc[] = {"&&", "||"};

    public WyrazenieLogiczneZlozone(ArrayList<String> operatory, ArrayList<WyrazenieLogiczne> wyrazenia, boolean negacja)
    {
        this.operatory = new ArrayList<String>();
        this.wyrazenia = new ArrayList<WyrazenieLogiczne>();
        for (int i = 0; i < operatory.size(); i++)
        {
            this.operatory.add(operatory.get(i));
        }

        for (int i = 0; i < wyrazenia.size(); i++)
        {
            this.wyrazenia.add(wyrazenia.get(i));
        }
        this.negacja = negacja;
    }

    public boolean getValue() throws Exception
    {
        ArrayList wyraz = new ArrayList();
        ArrayList operacja = new ArrayList();

        // Operator i joins subexpressions i and i+1, so operatory needs at least one entry fewer
        // than wyrazenia; an empty wyrazenia list makes the get(-1) below throw.
        for (int i = 0; i < (wyrazenia.size() - 1); i++)
        {
            wyraz.add(new Bool(wyrazenia.get(i).getValue()));
            operacja.add(new String(operatory.get(i)));
        }
        wyraz.add(new Bool(wyrazenia.get(wyrazenia.size() - 1).getValue()));

        boolean wynik = false;
        for (String element: kolejnosc)
        {
            // Example: true || false && false. The && pass merges false && false into false,
            // leaving [true, false] with [||], and the || pass then gives true.
            for (int i = 0; i < operacja.size(); i++)
            {
                if (element.equals((String) operacja.get(i)))
                {
                    Wyjscie.pl(((WyrazenieLogiczne)wyraz.get(i)).getValue() + " " + (String)operacja.get(i) + " " + ((WyrazenieLogiczne)wyraz.get(i + 1)).getValue());
                    if (element.equals("&&"))
                    {
                        wynik = (((WyrazenieLogiczne)wyraz.get(i)).getValue() && ((WyrazenieLogiczne)wyraz.get(i + 1)).getValue());
                    }
                    else if (element.equals("||"))
                    {
                        wynik = (((WyrazenieLogiczne)wyraz.get(i)).getValue() || ((WyrazenieLogiczne)wyraz.get(i + 1)).getValue());
                    }
                    wyraz.set(i, new Bool(wynik));
                    wyraz.remove(i+1);
                    operacja.remove(i);
                    // Removing pair i shifts the next operator into slot i, so stepping back
                    // re-examines that slot; a && b && c folds both && in the same pass.
                    i--;
                }
            }
        }

        if (negacja)
        {
            return !((WyrazenieLogiczne)wyraz.get(0)).getValue();
        }
        return ((WyrazenieLogiczne)wyraz.get(0)).getValue();

    }
}
