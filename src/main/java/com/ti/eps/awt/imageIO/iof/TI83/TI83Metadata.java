/*
 * Holds ordered keyword/value string pairs as image metadata in a single native tree format.
 * mergeTree appends pairs parsed from a tree, and getAsTree rebuilds a tree from the same pairs.
 * getMetadataFormat describes that tree through the shared TI83MetadataFormat instance.
 */
package com.ti.eps.awt.imageIO.iof.TI83;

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
 * Metadata for the TI 83+ File Format.  It holds pairs of user-supplied
 * keywords (tags) and values, described by {@link TI83MetadataFormat}, that
 * are stored and written with the output file.
 * 
 */
public class TI83Metadata extends IIOMetadata {

	/**
	 * getAsTree, mergeTree and getMetadataFormat accept only the native format name.
	 */
	static final boolean standardMetadataFormatSupported = false;

	static final String nativeMetadataFormatName = "com.ti.eps.awt.imageIO.iof.TI83.TI83Metadata_1.0";	 //$NON-NLS-1$

	static final String nativeMetadataFormatClassName = "com.ti.eps.awt.imageIO.iof.TI83.TI83Metadata"; //$NON-NLS-1$

	static final String[] extraMetadataFormatNames = null;

	static final String[] extraMetadataFormatClassNames = null;


	/**
	 * The keyword at index i pairs with the value at index i; mergeTree adds to both lists
	 * together, so their lengths stay equal.
	 */
	List<String> keywords = new ArrayList<String>();
	List<String> values = new ArrayList<String>();
	
	public TI83Metadata() {
		super(
			standardMetadataFormatSupported,
			nativeMetadataFormatName,
			nativeMetadataFormatClassName,
			extraMetadataFormatNames,
			extraMetadataFormatClassNames
		);
	}
	

	public boolean isReadOnly() {
		return false;
	}
	
	
	public Node getAsTree(String formatName) {
		if (!formatName.equals(nativeMetadataFormatName)) {
			throw new IllegalArgumentException("Bad format name!");
		}
		
		// The root carries the format name and has one KeywordValuePair child per pair, in
		// insertion order.
		IIOMetadataNode result = new IIOMetadataNode(nativeMetadataFormatName);
		IIOMetadataNode kvPair;

		Iterator keywordIter = keywords.iterator();
		Iterator valueIter = values.iterator();
		
		while (keywordIter.hasNext()) {
			kvPair = new IIOMetadataNode("KeywordValuePair"); //$NON-NLS-1$
			kvPair.setAttribute("keyword", (String)keywordIter.next()); //$NON-NLS-1$
			kvPair.setAttribute("value", (String)valueIter.next()); //$NON-NLS-1$
			result.appendChild(kvPair);
		}
		
		return result;
	}
	
	
	public void mergeTree(
		String formatName,
		Node root
	) throws IIOInvalidTreeException {
		
		if (!formatName.equals(nativeMetadataFormatName)) {
			throw new IllegalArgumentException("Bad format name!");
		}
		
		if (!root.getNodeName().equals(nativeMetadataFormatName)) {
			fatal(root, "Root must be " + nativeMetadataFormatName);		
		}
		
		// Pairs are added to those already held, so merging a tree twice stores each pair twice.
		// Children before an invalid one are already added when the exception is thrown.
		Node node = root.getFirstChild();
		while (node != null) {
			if (!node.getNodeName().equals("KeywordValuePair")) { //$NON-NLS-1$
				fatal(node, "Node name not KeywordValuePair!");
			}
			NamedNodeMap attr = node.getAttributes();
			Node keyword = attr.getNamedItem("keyword"); //$NON-NLS-1$
			Node value = attr.getNamedItem("value"); //$NON-NLS-1$
			if ((keyword == null) || (value == null)) {
				fatal(node, "Keyword or value missing!");
			}
			keywords.add(keyword.getNodeValue());
			values.add(value.getNodeValue());
			node = node.getNextSibling();
		}
	}

	
	/**
	 * Always throws, so a failed check never reaches the attribute reads that follow it.
	 */
	private void fatal(Node node, String reason)
		throws IIOInvalidTreeException {
		
		throw new IIOInvalidTreeException(reason, node);
	}

	
	public IIOMetadataFormat getMetadataFormat(
		String formatName
	) {
		if (!formatName.equals(nativeMetadataFormatName)) {
			throw new IllegalArgumentException("Bad format name!");
		}
		
		return TI83MetadataFormat.getDefaultInstance();
	}
	
	
	public void reset() {
		// New lists replace the old ones, so an iterator over the previous lists still sees their
		// contents.
		keywords = new ArrayList<String>();
		values = new ArrayList<String>();
	}
	
}
