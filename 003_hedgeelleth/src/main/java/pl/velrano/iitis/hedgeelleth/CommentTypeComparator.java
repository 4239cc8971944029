package pl.velrano.iitis.hedgeelleth;

import java.util.Comparator;

/**
 * Compares comment types, then their single line prefixes.
 */
public class CommentTypeComparator implements Comparator {
    
    @Override
    public int compare(Object o1, Object o2) {
        // Arguments other than CommentType throw ClassCastException.
        CommentType ct1 = (CommentType)o1;
        CommentType ct2 = (CommentType)o2;
        // Enum order follows declaration: SINGLE_LINE, SPECIAL_MULTI_LINE, then MULTI_LINE.
        int i = ct1.compareTo(ct2);
        // only single line comments have a prefix
        if(i == 0 && ct1.singleLinePrefix != null && ct2.singleLinePrefix != null)
            i = ct1.singleLinePrefix.compareTo(ct2.singleLinePrefix);
        return i;
    }
}
