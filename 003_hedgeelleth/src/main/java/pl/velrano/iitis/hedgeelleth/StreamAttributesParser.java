package pl.velrano.iitis.hedgeelleth;

import pl.velrano.iitis.hedgeelleth.compiler.tree.StreamPos;

/**
 * A generated parser that knows the name of the stream it parses, so that positions it
 * reports carry the file name.
 */
public interface StreamAttributesParser {
    public void setStreamName(String streamName);

    public String getStreamName();

    /**
     * Position of the last token read.
     */
    public StreamPos getStreamPos();
}
