/*
 * Stores image metadata as keyword/value pairs kept in two parallel lists, using only the native
 * format because the standard format is declared unsupported. mergeTree checks a native tree and
 * appends each child's keyword and value attributes. getAsTree rebuilds a root holding one
 * KeywordValuePair child per pair, in insertion order. reset starts both lists empty.
 */
package com.ti.eps.awt.imageIO.iof.TI92Plus;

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
 * Image metadata holding keyword/value pairs.
 * 
 */
public class TI92PlusMetadata extends IIOMetadata {

	static final boolean standardMetadataFormatSupported = false;
	static final String nativeMetadataFormatName = "com.ti.eps.awt.imageIO.iof.TI92Plus.TI92PlusMetadata_1.0";
	static final String nativeMetadataFormatClassName = "com.ti.eps.awt.imageIO.iof.TI92Plus.TI92PlusMetadata";
	static final String[] extraMetadataFormatNames = null;
	static final String[] extraMetadataFormatClassNames = null;

	/**
	 * keywords and values are parallel: entry i of one pairs with entry i of the other, so every
	 * add must go to both lists together.
	 */
	List<String> keywords = new ArrayList<String>();
	List<Comparable> values = new ArrayList<Comparable>();

	public TI92PlusMetadata() {
		super(standardMetadataFormatSupported, nativeMetadataFormatName, nativeMetadataFormatClassName,
				extraMetadataFormatNames, extraMetadataFormatClassNames);
	}

	@Override
	public IIOMetadataFormat getMetadataFormat(String formatName) {
		if (!formatName.equals(nativeMetadataFormatName)) {
			throw new IllegalArgumentException("Bad format name!");
		}
		return (TI92PlusMetadataFormat.getDefaultInstance());
	}

	/**
	 * The only supported format name is "com.ti.eps.awt.imageIO.iof.TI92Plus.TI92PlusMetadata_1.0". This method returns a tree of
	 * IIOMetadataNode.
	 * 
	 */
	@Override
	public Node getAsTree(String formatName) {
		if (!formatName.equals(nativeMetadataFormatName)) {
			throw new IllegalArgumentException("Bad format name!");
		}
		IIOMetadataNode root = new IIOMetadataNode(nativeMetadataFormatName);
		Iterator iter = keywords.iterator();
		Iterator it2 = values.iterator();
		// The loop is driven by keywords alone, and each value is cast to String, so values must
		// hold Strings here or a ClassCastException is thrown.
		while (iter.hasNext()) {
			IIOMetadataNode node = new IIOMetadataNode("KeywordValuePair");
			node.setAttribute("keyword", (String)iter.next());
			node.setAttribute("value", (String)it2.next());
			root.appendChild(node);
		}
		return (root);
	}

	/**
	 * Returns false .
	 */
	@Override
	public boolean isReadOnly() {
		// The metadata format allows modification of the metadata
		return false;
	}

	@Override
	public void mergeTree(String formatName, Node root) throws IIOInvalidTreeException {
		if (!formatName.equals(nativeMetadataFormatName)) {
			throw new IllegalArgumentException("Bad format name!");
		}
		// The root name is checked before any child is read, so a wrong root adds nothing.
		if (!root.getNodeName().equals(nativeMetadataFormatName)) {
			fatal(root, "Root must be " + nativeMetadataFormatName);
		}
		Node el = root.getFirstChild();
		while (el != null) {
			if (!el.getNodeName().equals("KeywordValuePair")) {
				fatal(el, "Node name not KeywordValuePair!");
			}
			NamedNodeMap amap = el.getAttributes();
			Node ak = amap.getNamedItem("keyword");
			Node av = amap.getNamedItem("value");
			// fatal always throws, so ak and av are non-null below; pairs appended from earlier
			// siblings stay in the lists when a later child fails.
			if (ak == null || av == null) {
				fatal(el, "Keyword or value missing!");
			}
			keywords.add(ak.getNodeValue());
			values.add(av.getNodeValue());
			el = el.getNextSibling();
		}
	}

	/**
	 * Always throws, which makes control leave the caller at that point.
	 */
	private void fatal(Node node, String reason) throws IIOInvalidTreeException {
		throw new IIOInvalidTreeException(reason, node);
	}

	@Override
	public void reset() {
		// Fresh lists replace the old ones rather than clearing them in place.
		keywords = new ArrayList<String>();
		values = new ArrayList<Comparable>();
	}

}
