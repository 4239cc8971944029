package pl.velrano.iitis.hedgeelleth.compiler;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import pl.velrano.iitis.hedgeelleth.compiler.tree.SourcePosition;
import pl.velrano.iitis.hedgeelleth.compiler.tree.StreamPos;

/**
 * Tag written in a documentation comment before a statement, e.g. / ** @observable * /. The
 * code generated from the statement carries the tag.
 *
 * In the comment, a word beginning with '@' starts a tag and the words after it, up to the
 * next tag, are its modifiers. The compiler itself handles the modifiers inline:always,
 * inline:first, inline:n (see inlineRecursionPolicy) and require:X (the tag applies only to
 * code of a method annotated @X); the others are kept in modifiers.
 */
public class CommentTag implements SourcePosition {
    public static final String INLINE_MODIFIER_PREFIX = "inline:";
    public static final String REQUIRE_MODIFIER_PREFIX = "require:";

    /**
     * Name without '@'.
     */
    public String name;

    /**
     * Modifiers the compiler does not handle itself.
     */
    public List<String> modifiers;

    /**
     * Annotations, like "@WAIT", of a method whose code the tag applies to; empty if any.
     */
    public Collection<String> annotationsRequired;

    /**
     * When a tagged call is inlined: -3 the tag goes to all inlined ops, -2 to the first one
     * only, n to ops inlined at most n levels deep.
     */
    public int inlineRecursionPolicy;

    /**
     * Number of inlinings the tag went through.
     */
    public int recursiveInlineApplyCounter;

    StreamPos pos;

    public CommentTag(StreamPos pos, String name) {
        this.pos = pos;
        this.name = name;
        modifiers = new LinkedList<String>();
        annotationsRequired = new LinkedList<String>();
        inlineRecursionPolicy = -3;
        recursiveInlineApplyCounter = 0;
    }

    public CommentTag(CommentTag tag) {
        pos = tag.pos;
        name = tag.name;
        modifiers = new LinkedList<String>(tag.modifiers);
        annotationsRequired = new LinkedList<String>(tag.annotationsRequired);
        inlineRecursionPolicy = tag.inlineRecursionPolicy;
        recursiveInlineApplyCounter = tag.recursiveInlineApplyCounter;
    }

    /**
     * Tags of a comment; the comment markers / ** * / and leading '*' of lines are skipped.
     *
     * @throws ParseException invalid inline modifier
     */
    public static List<CommentTag> parse(StreamPos pos, String comment) throws ParseException {
        List<CommentTag> tags = new LinkedList<CommentTag>();
        String text = comment;
        if (text.startsWith("/**")) {
            text = text.substring(3);
        }
        if (text.endsWith("*/")) {
            text = text.substring(0, text.length() - 2);
        }
        CommentTag tag = null;
        for (String word : text.split("[\\s*]+")) {
            if (word.length() == 0) {
                continue;
            }
            if (word.charAt(0) == '@') {
                tag = new CommentTag(pos, word.substring(1));
                tags.add(tag);
            } else if (tag != null) {
                tag.addModifier(word);
            }
        }
        return tags;
    }

    void addModifier(String modifier) throws ParseException {
        if (modifier.startsWith(INLINE_MODIFIER_PREFIX)) {
            String policy = modifier.substring(INLINE_MODIFIER_PREFIX.length());
            if (policy.equals("always")) {
                inlineRecursionPolicy = -3;
            } else if (policy.equals("first")) {
                inlineRecursionPolicy = -2;
            } else {
                try {
                    inlineRecursionPolicy = Integer.parseInt(policy);
                } catch (NumberFormatException e) {
                    inlineRecursionPolicy = -1;
                }
                if (inlineRecursionPolicy < 0) {
                    throw new ParseException(pos + ": invalid modifier " + modifier + " of tag @" + name);
                }
            }
        } else if (modifier.startsWith(REQUIRE_MODIFIER_PREFIX)) {
            annotationsRequired.add("@" + modifier.substring(REQUIRE_MODIFIER_PREFIX.length()));
        } else {
            modifiers.add(modifier);
        }
    }

    @Override
    public void setStreamPos(StreamPos pos) {
        this.pos = pos;
    }

    @Override
    public StreamPos getStreamPos() {
        return pos;
    }

    @Override
    public String toString() {
        String s = "@" + name;
        for (String m : modifiers) {
            s += " " + m;
        }
        return s;
    }
}
