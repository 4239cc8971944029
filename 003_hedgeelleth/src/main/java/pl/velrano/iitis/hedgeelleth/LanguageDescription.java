package pl.velrano.iitis.hedgeelleth;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * A parsed Hedgeelleth language description, read by Builder.
 */
public class LanguageDescription {
    /**
     * Package of the generated parser.
     */
    public String packagE;
    /**
     * Class name of the generated parser.
     */
    public String clazz;
    /**
     * Imports of the generated parser, without "import" and ";".
     */
    public List<String> imports = new LinkedList<>();
    /**
     * Strings skipped between tokens.
     */
    public List<String> whitespace = new LinkedList<>();
    /**
     * Comment types, each one once.
     */
    @SuppressWarnings("unchecked")
    public Set<CommentType> commentTypes =
        new TreeSet<CommentType>(new CommentTypeComparator());
    public Collection<String> keywords = new LinkedList<>();
    public Collection<String> separators = new LinkedList<>();
    public Collection<String> operators = new LinkedList<>();
    /**
     * Literal types, each one once, in the order of the description.
     */
    public Set<LiteralType> literals = new LinkedHashSet<>();
    public IdentifierType identifierType = IdentifierType.STANDARD_ASCII;
    /**
     * Verbatim grammar section.
     */
    public String grammar = "";
}
