package com.ti.eps.awt.imageIO.iof.BMP;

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
 * The BMP native meta data.
 *
 * For now just a wrapper
 */
public class BMPMetadata extends IIOMetadata {
    static final boolean standardMetadataFormatSupported = false;
    static final String nativeMetadataFormatName = "com.ti.eps.awt.imageIO.iof.BMP.BMPMetadata_1.0";
    static final String nativeMetadataFormatClassName = "com.ti.eps.awt.imageIO.iof.BMP.BMPMetadata";

    static final String[] extraMetadataFormatNames = null;

    static final String[] extraMetadataFormatClassNames = null;
    List<String> keywords = new ArrayList<String>();
    List<String> values = new ArrayList<String>();

    /**
     * Constructs.
     */
    public BMPMetadata() {
        super(standardMetadataFormatSupported,
                nativeMetadataFormatName,
                nativeMetadataFormatClassName,
                extraMetadataFormatNames,
                extraMetadataFormatClassNames
        );

    }//constructor


    /**
     * This returns the meta data in Java Object
     * format.
     */
    @Override
    public Node getAsTree(String formatName) {
        if (formatName.equals(nativeMetadataFormatName) == false) {
            throw new IllegalArgumentException("Bad format name!");
        }//if

        IIOMetadataNode root = new IIOMetadataNode(nativeMetadataFormatName);
        IIOMetadataNode metadata;
        Iterator keywordIter = keywords.iterator();
        Iterator valueIter = values.iterator();

        while (keywordIter.hasNext()) {
            metadata = new IIOMetadataNode("KeywordValuePair");
            metadata.setAttribute("keyword", ((String) keywordIter.next()));
            metadata.setAttribute("value", ((String) valueIter.next()));

            root.appendChild(metadata);
        }//while

        return root;
    }//getAsTree()

    /**
     * This always writes.
     */
    @Override
    public boolean isReadOnly() {
        return false;
    }//isReadOnly()


    /**
     * Gets the complete list of meta data formats.
     */
    @Override
    public IIOMetadataFormat getMetadataFormat(String formatName) {
        if (formatName.equals(nativeMetadataFormatName) == false) {
            throw new IllegalArgumentException("Bad format name!");
        }//if

        return BMPMetadataFormat.getDefaultInstance();
    }//getMetaDataFormat()

    /**
     * Merge the tree in.  Note that we are saying that you have to pass in a
     * tree that has the given node as the root.
     */
    @Override
    public void mergeTree(String formatName, Node root)
            throws IIOInvalidTreeException {
        if (formatName.equals(nativeMetadataFormatName) == false) {
            throw new IllegalArgumentException("Bad format name!");
        }//if

        Node node = root;

        if (node.getNodeName().equals(nativeMetadataFormatName) == false) {
            fatal(node, "Root must be " + nativeMetadataFormatName);
        }//if

        node = node.getFirstChild();
        NamedNodeMap attrs;
        Node keywordNode;
        Node valueNode;

        while (node != null) {
            if (node.getNodeName().equals("KeywordValuePair") == false) {
                fatal(node, "Node name not KeywordValuePair!");
            }//if

            attrs = node.getAttributes();
            keywordNode = attrs.getNamedItem("keyword");
            valueNode = attrs.getNamedItem("value");

            if (keywordNode == null || valueNode == null) {
                fatal(node, "Keyword or value missing!");
            }//if

            keywords.add(keywordNode.getNodeValue());
            values.add(valueNode.getNodeValue());

            node = node.getNextSibling();
        }//while

    }//mergeTree()

    /**
     * Throw an exception with some helpful information.
     */
    private void fatal(Node node, String reason)
            throws IIOInvalidTreeException {
        throw new IIOInvalidTreeException(reason, node);
    }//fatal()


    /**
     * Reset
     */
    @Override
    public void reset() {
        keywords = new ArrayList<String>();
        values = new ArrayList<String>();
    }//reset()

}//class BMPMetadata
