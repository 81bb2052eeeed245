/*
 * Holds image metadata as two parallel string lists, where keywords[i] pairs with values[i].
 * mergeTree appends pairs read from a DOM tree in the native format. getAsTree rebuilds such a
 * tree from the lists, and reset empties them. Every method that takes a format name rejects
 * anything but the native name with IllegalArgumentException. The image writer reads the two lists
 * directly and walks both iterators in step.
 */
package com.ti.eps.awt.imageIO.iof.TI83Plus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataFormat;
import javax.imageio.metadata.IIOMetadataNode;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Image metadata for TI83Plus images, held as keyword/value pairs.
 */
public class TI83PlusMetadata extends IIOMetadata {

    static final boolean standardMetadataFormatSupported = false;

    static final String nativeMetadataFormatName =
        "com.ti.eps.awt.imageIO.iof.TI83Plus.TI83PlusMetadata_1.0";
    static final String nativeMetadataFormatClassName =
        "com.ti.eps.awt.imageIO.iof.TI83Plus.TI83PlusMetadata";

    static final String[] extraMetadataFormatNames = null;

    static final String[] extraMetadataFormatClassNames = null;

    /**
     * Both lists must stay the same length. mergeTree is the only place that adds to them, and it
     * adds to each in turn; the fields are package-private so the writer can read them.
     */
    List<String> keywords = new ArrayList<String>();
    List<String> values   = new ArrayList<String>();

    /**
     * Create a new, empty <code>TI83PlusMetadata</code>.
     */
    public TI83PlusMetadata() {
        super(standardMetadataFormatSupported,
              nativeMetadataFormatName, nativeMetadataFormatClassName,
              extraMetadataFormatNames, extraMetadataFormatClassNames);
    }

    /**
     * Every call returns the one shared format instance.
     */
    public IIOMetadataFormat getMetadataFormat(String formatName) {
        if (!formatName.equals(nativeMetadataFormatName))
            throw new IllegalArgumentException("Bad format name!");
        return TI83PlusMetadataFormat.getDefaultInstance();
    }

    public Node getAsTree(String formatName) {
        if (!formatName.equals(nativeMetadataFormatName))
            throw new IllegalArgumentException("Bad format name!");

        IIOMetadataNode top =
            new IIOMetadataNode(nativeMetadataFormatName);

        Iterator iter = keywords.iterator();
        Iterator valueIter = values.iterator();

        // Only the keyword iterator controls the loop, and the value iterator advances in step
        // with it. For example, merged pairs (Comment, hi) then (Flags, 0) give a root with two
        // KeywordValuePair children in that order.
        while( iter.hasNext() ) {
            IIOMetadataNode node =
               new IIOMetadataNode("KeywordValuePair");

            node.setAttribute( "keyword", (String)iter.next() );
            node.setAttribute( "value", (String)valueIter.next() );

            top.appendChild( node );
        }

        return top;
    }

    /**
     * Returns <code>false</code>; this metadata can be modified.
     */
    public boolean isReadOnly() { return false; }

    // Appends every keyword/value pair of the tree to this metadata

    public void mergeTree(String formatName, Node root) throws IIOInvalidTreeException {
        if (!formatName.equals(nativeMetadataFormatName))
            throw new IllegalArgumentException("Bad format name!");

        Node  node = root;

        // The root element must carry the format name itself, not just any wrapper.
        if (!node.getNodeName().equals(nativeMetadataFormatName)) {
            fatal(node, "Root must be " + nativeMetadataFormatName);
        }

        node = node.getFirstChild();
        while (node != null) {
            // Every child is checked in document order. A text node, such as whitespace between
            // elements, has the name #text and so also fails here.
            if (!node.getNodeName().equals("KeywordValuePair")) {
                fatal(node, "Node name not KeywordValuePair!");
            }
            NamedNodeMap attrs = node.getAttributes();
            Node keyword = attrs.getNamedItem("keyword");
            Node value   = attrs.getNamedItem("value");

            // fatal always throws, so a node without both attributes never reaches the adds below.
            // Pairs from earlier siblings stay in the lists.
            if( keyword == null || value == null )
                fatal(node, "Keyword or value missing!");

            // Duplicate keywords are kept. The writer assigns values in list order, so for two
            // Flags pairs, 1 then 3, it ends up using 3.
            keywords.add( keyword.getNodeValue());
            values.add( value.getNodeValue());

            node = node.getNextSibling();
        }
    }

    /**
     * Always throws; callers rely on this to stop processing the current node.
     */
    private void fatal(Node node, String reason) throws IIOInvalidTreeException {
        throw new IIOInvalidTreeException(reason, node);
    }

    /**
     * Replaces the lists rather than clearing them, so the object ends up with no pairs.
     */
    public void reset() {
        keywords = new ArrayList<String>();
        values   = new ArrayList<String>();
    }
}
