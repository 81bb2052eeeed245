package com.ti.eps.awt.imageIO.iof.TIVoyage200;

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
 * TI-Voyage200DataFile metadata extension. No Standard Metadata Format is
 * supported. Metadata format plug-ins specific to individual image formats or
 * sequences are specified using a distinct format name.
 */
public class TIVoyage200Metadata extends IIOMetadata {

    static final boolean standardMetadataFormatSupported = false;
    // The root node's name has to be the same as the native format name.
    static final String nativeMetadataFormatName = "com.ti.eps.awt.imageIO.iof.TIVoyage200.TIVoyage200Metadata_1.0";
    static final String nativeMetadataFormatClassName = "com.ti.eps.awt.imageIO.iof.TIVoyage200.TIVoyage200Metadata";
    static final String[] extraMetadataFormatNames = null;
    static final String[] extraMetadataFormatClassNames = null;
    // This List contains the text keywords (equivalent to hash keys) for each
    // data string we store.
    List<String> keywords;
    // This list contains the data strings, in the same order as the associated
    // keywords.
    List<Comparable> values;

    /**
     * The constructor class.
     */
    public TIVoyage200Metadata() {

        super(standardMetadataFormatSupported, nativeMetadataFormatName,
                nativeMetadataFormatClassName, extraMetadataFormatNames,
                extraMetadataFormatClassNames);
        keywords = new ArrayList<String>();
        values = new ArrayList<Comparable>();
    }

    public IIOMetadataFormat getMetadataFormat(String formatName) {
        if (!formatName.equals(nativeMetadataFormatName)) {
            throw new IllegalArgumentException("Bad format name!");
        }
        return (TIVoyage200MetadataFormat.getDefaultInstance());
    }

    public Node getAsTree(String formatName) {
        if (!formatName.equals(nativeMetadataFormatName)) {
            throw new IllegalArgumentException("Bad format name!");
        }
        // Make a new root node
        IIOMetadataNode root = new IIOMetadataNode(nativeMetadataFormatName);
        Iterator keywordIterator = keywords.iterator();
        Iterator valueIterator = values.iterator();
        while (keywordIterator.hasNext()) {
            // Create each child node and append it to the root node.
            IIOMetadataNode child = new IIOMetadataNode("KeywordValuePair");
            child.setAttribute("keyword", (String) keywordIterator.next());
            child.setAttribute("value", (String) valueIterator.next());
            root.appendChild(child);
        }
        return root;
    }

    public boolean isReadOnly() {
        return false;
    }

    // This method, which merges another tree into this object, allows other
    // objects to pass metadata to this TIVoyage200Metadata object. In our
    // case, we have to merge a tree in the same structure and format as the
    // one we create in the getAsTree method.
    public void mergeTree(String formatName, Node root)
            throws IIOInvalidTreeException {
        if (!formatName.equals(nativeMetadataFormatName)) {
            throw new IllegalArgumentException("Bad format name!");
        }
        Node nd = root;
        if (!nd.getNodeName().equals(nativeMetadataFormatName)) {
            fatal(nd, "Root must be " + nativeMetadataFormatName);
        }
        nd = nd.getFirstChild();
        while (nd != null) {
            if (!nd.getNodeName().equals("KeywordValuePair")) {
                fatal(nd, "Node name not KeywordValuePair!");
            }

            NamedNodeMap attrs = nd.getAttributes();
            Node node_key = attrs.getNamedItem("keyword");
            Node node_value = attrs.getNamedItem("value");

            if ((node_key == null) || (node_value == null)) {
                fatal(nd, "Keyword or value missing!");
            }

            keywords.add(node_key.getNodeValue());
            values.add(node_value.getNodeValue());

            nd = nd.getNextSibling();
        }
    }

    // This method handles error conditions associated with the tree passed
    // to the mergeTree method. We throw an IIOInvalidTreeException, which the
    // caller will catch and deal with appropriately.
    private void fatal(Node node, String reason) throws IIOInvalidTreeException {
        throw new IIOInvalidTreeException(reason, node);
    }

    public void reset() {
        keywords = new ArrayList<String>();
        values = new ArrayList<Comparable>();
    }
}
