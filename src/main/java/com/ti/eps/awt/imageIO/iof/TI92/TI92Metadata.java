/*
 * Keeps image metadata as an ordered list of keyword/value string pairs, held in two parallel
 * lists and offered only in the single native format. mergeTree reads a DOM tree, whose root
 * carries the native format name and whose children are KeywordValuePair elements with keyword and
 * value attributes, and appends each pair. getAsTree builds that same tree shape from the lists,
 * so its output can be merged back in. reset empties both lists. Any other format name is rejected
 * with IllegalArgumentException.
 */
package com.ti.eps.awt.imageIO.iof.TI92;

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
 * TI92Metadata extends IIOMetadata
 * 
 *
 */
public class TI92Metadata extends IIOMetadata {


	static final boolean standardMetadataFormatSupported = false;
	static final String nativeMetadataFormatName = "com.ti.eps.awt.imageIO.iof.TI92.TI92Metadata_1.0";
	static final String nativeMetadataFormatClassName = "com.ti.eps.awt.imageIO.iof.TI92.TI92Metadata";
	static final String [] extraMetadataFormatNames = null;
	static final String [] extraMetadataFormatClassNames = null;

	/**
	 * Index i of keywords pairs with index i of values; mergeTree adds to both together, so their
	 * sizes stay equal.
	 */
	List<String> keywords = new ArrayList<String>();
	List<Comparable> values = new ArrayList<Comparable>();

	/**
	 * TI92 constructor 
	 */
	public TI92Metadata() {
		super(standardMetadataFormatSupported,
				nativeMetadataFormatName,
				nativeMetadataFormatClassName,
				extraMetadataFormatNames,
				extraMetadataFormatClassNames);
	}

	@Override
	public IIOMetadataFormat getMetadataFormat(String formatName) {
		if (!formatName.equals(nativeMetadataFormatName)) { 
			throw new IllegalArgumentException("Bad format name!");
		}
		return TI92MetadataFormat.getDefaultInstance();
	}

	@Override
	public Node getAsTree(String formatName) {
		if (!formatName.equals(nativeMetadataFormatName)) {
			throw new IllegalArgumentException("Bad format name!");
		}
		IIOMetadataNode root = new IIOMetadataNode(nativeMetadataFormatName);
		Iterator keywordIter = keywords.iterator();
		Iterator valueIter = values.iterator();
		// The loop checks only the keyword iterator and relies on both lists having the same
		// length.
		while (keywordIter.hasNext()) {
			IIOMetadataNode comment =
				new IIOMetadataNode("KeywordValuePair");
			comment.setAttribute("keyword", (String)keywordIter.next());
			comment.setAttribute("value", (String)valueIter.next());
			root.appendChild(comment);
		}
		return root;
	}

	@Override
	public boolean isReadOnly() {
		return false;
	}

	// Throw an IIOInvalidTreeException if there are any problems,
	// using the node that caused the problem
	@Override
	public void mergeTree(String formatName, Node root)
	throws IIOInvalidTreeException {
		if (!formatName.equals(nativeMetadataFormatName)) {
			throw new IllegalArgumentException("Bad format name!");
		}
		if (!root.getNodeName().equals(nativeMetadataFormatName)) {
			fatal(root, "Root must be " + nativeMetadataFormatName);
		}
		// Pairs are appended to the existing lists, not swapped in, so merging the same tree twice
		// stores each pair twice; a root with no children changes nothing.
		Node node = root.getFirstChild();
		while (node != null) {
			String name = node.getNodeName();
			if (!name.equals("KeywordValuePair")) {
				fatal(node, "Node name not KeywordValuePair!");
			}
			NamedNodeMap nnm = node.getAttributes();
			Node keywordNode = nnm.getNamedItem("keyword");
			Node valueNode = nnm.getNamedItem("value");
			if ( (keywordNode == null) ||
					(valueNode == null)) {
				// fatal always throws, so the attribute reads below run only when both attributes
				// exist; pairs from earlier children stay added when a later child fails.
				fatal(node, "Keyword or value missing!");
			}
			String keyword = keywordNode.getNodeValue();
			String value = valueNode.getNodeValue();
			keywords.add(keyword);
			values.add(value);
			node = node.getNextSibling();
		}
	}

	private void fatal(Node node, String reason) throws IIOInvalidTreeException {
		throw new IIOInvalidTreeException(reason, node);
	}

	@Override
	public void reset() {
		// Fresh lists are assigned rather than cleared.
		keywords = new ArrayList<String>();
		values = new ArrayList<Comparable>();
	}
}
