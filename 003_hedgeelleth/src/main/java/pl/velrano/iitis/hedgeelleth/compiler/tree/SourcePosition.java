package pl.velrano.iitis.hedgeelleth.compiler.tree;

/**
 * Implemented by declarations so errors can report their source location.
 */
public interface SourcePosition {
    /**
     * Set stream position.
     */
    public void setStreamPos(StreamPos pos);
    /**
     * Get stream position (location in the source file). 
     */
    public StreamPos getStreamPos();
}
