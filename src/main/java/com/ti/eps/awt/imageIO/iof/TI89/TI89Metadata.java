/*
 * Holds image metadata as an ordered list of keyword/value string pairs and converts it to and
 * from a DOM tree in one native format. The keywords and values lists run in parallel, so index i
 * of each forms one pair. mergeTree appends to both lists together, getAsTree walks both lists in
 * step to build one KeywordValuePair element per pair, and reset empties them. Each method that
 * takes a format name rejects any name other than the native one.
 */
package com.ti.eps.awt.imageIO.iof.TI89;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataFormat;
import javax.imageio.metadata.IIOMetadataNode;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class TI89Metadata extends IIOMetadata {

    /**
     * Passed to the superclass so the standard metadata format is not offered.
     */
    static final boolean standardMetadataFormatSupported = false;
    static final String nativeMetadataFormatName =
        "com.ti.eps.awt.imageIO.iof.TI89.TI89Metadata_1.0";
    static final String nativeMetadataFormatClassName =
        "com.ti.eps.awt.imageIO.iof.TI89.TI89Metadata";
    /**
     * Null tells the superclass there are no extra formats besides the native one.
     */
    static final String[] extraMetadataFormatNames = null;
    static final String[] extraMetadataFormatClassNames = null;

    /**
     * Parallel to values: both lists must keep the same length for getAsTree to pair them.
     */
    List<String> keywords = new ArrayList<String>();
    List<Comparable> values = new ArrayList<Comparable>();

    public TI89Metadata() {
        super(standardMetadataFormatSupported,
            nativeMetadataFormatName,
            nativeMetadataFormatClassName,
            extraMetadataFormatNames, extraMetadataFormatClassNames);
    }

    public IIOMetadataFormat getMetadataFormat(String formatName) {
        if (!formatName.equals(nativeMetadataFormatName)) {
            throw new IllegalArgumentException("Bad format name!");
        }
        // Returns the one shared format object rather than a new one per call.
        return TI89MetadataFormat.getDefaultInstance();
    }

    public Node getAsTree(String formatName) {
        if (!formatName.equals(nativeMetadataFormatName)) {
            throw new IllegalArgumentException("Bad format name!");
        }

        // Create a root
        IIOMetadataNode root =
            new IIOMetadataNode(nativeMetadataFormatName);

        // Iterate over keywords, values
        Iterator keywordIter = keywords.iterator();
        // The loop is driven by keywords alone and advances valueIter once per pass. The String
        // casts hold for pairs added by mergeTree, which stores attribute node values.
        Iterator valueIter = values.iterator();
        while (keywordIter.hasNext()) {
            IIOMetadataNode child =
                new IIOMetadataNode("KeywordValuePair");
            child.setAttribute("keyword", (String)keywordIter.next());
            child.setAttribute("value", (String)valueIter.next());
            // Add the child
            root.appendChild(child);
        }

        return root;
    }

    public boolean isReadOnly() {
        // Returning false lets callers change this object through mergeTree and reset.
        return false;
    }

    /**
     * Appends pairs without clearing existing ones, so merging the same tree twice stores every
     * pair twice.
     */
    public void mergeTree(String formatName, Node root)
        throws IIOInvalidTreeException
    {
        if (!formatName.equals(nativeMetadataFormatName)) {
            throw new IllegalArgumentException("Bad format name!");
        }

        // Make sure root has the required name
        if (!root.getNodeName().equals(nativeMetadataFormatName)) {
            // fatal always throws, so a wrongly named root stops the merge before any child is
            // read.
            fatal(root, "Root must be " + nativeMetadataFormatName);
        }

        // For each child...
        for (Node n = root.getFirstChild();
            n != null;
            n = n.getNextSibling())
        {
            if (!n.getNodeName().equals("KeywordValuePair")) {
                fatal(n, "Node name not KeywordValuePair!");
            }
            NamedNodeMap attrs = n.getAttributes();
            Node keywordItem = attrs.getNamedItem("keyword");
            Node valueItem = attrs.getNamedItem("value");

            // Both attributes are checked before either is added, so a bad child adds nothing and
            // the lists stay aligned. Pairs from earlier children remain: for three children where
            // the third lacks "value", the first two pairs are kept and the exception names the
            // third node.
            if (keywordItem == null || valueItem == null) {
                fatal(n, "Keyword or value missing!");
            }
            // Add the keyword & value to our list of keywords & values.
            keywords.add(keywordItem.getNodeValue());
            values.add(valueItem.getNodeValue());
        }
    }

    private void fatal(Node node, String s) throws IIOInvalidTreeException {
        // The offending node travels with the exception so callers can see where the tree failed.
        throw new IIOInvalidTreeException(s, node);
    }

    public void reset() {
        // Replaces both lists with new empty ones rather than clearing them.
        keywords = new ArrayList<String>();
        values = new ArrayList<Comparable>();
    }
}
