// Part of the replacement for the outside XML binder (com.ti.xml.binder.bind): one generic element
// (name, attributes, child lists, text) with a DOM reader and a writer to XMLWriter, shared by the
// element classes of the QTI, analysis and usefile bindings in stubs/.
package com.ti.xml.binder.bind;

import com.ti.xml.binder.marshal.XMLWriter;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.helpers.DefaultHandler;

public class BoundElement {

	/** Slot name that takes the text runs of mixed content (as PCData). */
	public static final String TEXT = "#text";

	private static final class Slot {
		final List<String> tags;
		final List<Object> list = new ArrayList<>();

		Slot(String[] tags) {
			this.tags = Arrays.asList(tags);
		}
	}

	private final String tag;
	private final Map<String, String> attributes = new LinkedHashMap<>();
	private final List<Slot> slots = new ArrayList<>();
	private final List<Object> unknown = new ArrayList<>();
	private String text;

	public BoundElement(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}

	// ---- attributes

	public String attr(String name) {
		return attributes.get(name);
	}

	/** Sets an attribute; null removes it, a Boolean is written Yes/No. */
	public void setAttr(String name, Object value) {
		if (value == null)
			attributes.remove(name);
		else if (value instanceof Boolean)
			attributes.put(name, ((Boolean) value).booleanValue() ? "Yes" : "No");
		else
			attributes.put(name, value.toString());
	}

	/** Yes/No (also true/false) as the canonical Boolean.TRUE / Boolean.FALSE, null when absent. */
	protected Boolean yesNo(String name) {
		String v = attributes.get(name);
		if (v == null)
			return null;
		v = v.trim();
		return v.equalsIgnoreCase("Yes") || v.equalsIgnoreCase("true") ? Boolean.TRUE : Boolean.FALSE;
	}

	protected Integer intAttr(String name) {
		String v = attributes.get(name);
		return v == null || v.trim().isEmpty() ? null : Integer.valueOf(v.trim());
	}

	protected Double doubleAttr(String name) {
		String v = attributes.get(name);
		return v == null || v.trim().isEmpty() ? null : Double.valueOf(v.trim());
	}

	// ---- text

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	// ---- children

	/**
	 * Registers a live child list, in document order of the slots, that receives the read child elements
	 * with one of the given names (any element when no name is given; text runs when TEXT is given).
	 */
	@SuppressWarnings("unchecked")
	protected <T> List<T> slot(String... tags) {
		Slot s = new Slot(tags);
		slots.add(s);
		return (List<T>) s.list;
	}

	protected static <T> T first(List<T> list) {
		return list.isEmpty() ? null : list.get(0);
	}

	/** Makes value the only entry of a single-valued slot (null empties it). */
	protected static <T> void setOnly(List<T> list, T value) {
		list.clear();
		if (value != null)
			list.add(value);
	}

	/** The text of the child element named tag, kept in a slot registered for that name. */
	protected String childText(String tag) {
		BoundElement e = (BoundElement) first(slotFor(tag));
		return e == null ? null : e.getText();
	}

	protected void setChildText(String tag, String value) {
		BoundElement e = null;
		if (value != null) {
			e = new BoundElement(tag);
			e.setText(value);
		}
		setOnly(slotFor(tag), e);
	}

	private List<Object> slotFor(String tag) {
		for (Slot s : slots)
			if (s.tags.contains(tag))
				return s.list;
		throw new IllegalArgumentException(this.tag + " has no slot for " + tag);
	}

	/** Places a read child in the first slot that names it, else a catch-all slot, else keeps it aside. */
	protected void addChild(BoundElement child) {
		for (Slot s : slots)
			if (s.tags.contains(child.tag)) {
				s.list.add(child);
				return;
			}
		for (Slot s : slots)
			if (s.tags.isEmpty()) {
				s.list.add(child);
				return;
			}
		unknown.add(child);
	}

	/** Takes a read text run: into a TEXT slot as PCData when there is one, else into the text. */
	protected void addText(String chars, boolean cdata) {
		for (Slot s : slots)
			if (s.tags.contains(TEXT)) {
				Object last = first(s.list) == null ? null : s.list.get(s.list.size() - 1);
				if (last instanceof PCData)
					s.list.set(s.list.size() - 1, new PCData(((PCData) last).getChars() + chars));
				else
					s.list.add(new PCData(chars));
				return;
			}
		text = text == null ? chars : text + chars;
	}

	// ---- validation (lenient: the callers only print failures)

	public void validate() throws StructureValidationException {
	}

	public void validateThis() throws LocalValidationException {
	}

	// ---- writing

	/** Writes this element and its children; namespace, when not null, becomes the default namespace. */
	public void write(XMLWriter w, String namespace) throws IOException {
		w.startElement(tag);
		if (namespace != null)
			w.attribute("xmlns", namespace);
		for (Map.Entry<String, String> a : attributes.entrySet())
			w.attribute(a.getKey(), a.getValue());
		for (Slot s : slots)
			for (Object o : s.list)
				writeChild(w, o);
		for (Object o : unknown)
			writeChild(w, o);
		if (text != null)
			w.chars(text);
		w.endElement(tag);
	}

	/** Writes a whole document: the declaration when decorate, then this element. */
	public void marshalRoot(XMLWriter w, boolean decorate, String namespace) throws IOException {
		if (decorate)
			w.declaration();
		write(w, namespace);
	}

	private static void writeChild(XMLWriter w, Object o) throws IOException {
		if (o instanceof BoundElement)
			((BoundElement) o).write(w, null);
		else if (o instanceof PCData)
			w.chars(((PCData) o).getChars());
		else if (o != null)
			w.chars(o.toString());
	}

	public String toString() {
		return tag + attributes;
	}

	// ---- reading

	/**
	 * Reads a document. factory maps an element name to a new element (null: a plain BoundElement). The
	 * stream is not closed (it may be a zip entry); external DTDs are not loaded.
	 */
	public static <T> T parse(InputStream in, Function<String, ? extends BoundElement> factory, Class<T> rootType)
			throws UnmarshalException {
		Element root;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			dbf.setValidating(false);
			dbf.setIgnoringComments(true);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			DocumentBuilder db = dbf.newDocumentBuilder();
			// errors go into the exception, not to stderr
			db.setErrorHandler(new DefaultHandler());
			root = db.parse(new FilterInputStream(in) {
				public void close() {
				}
			}).getDocumentElement();
		} catch (Exception e) {
			throw new UnmarshalException("Cannot read the XML: " + e.getMessage(), e);
		}
		BoundElement b = build(root, factory);
		if (!rootType.isInstance(b))
			throw new UnmarshalException("Unexpected root element " + b.getTag(), null);
		return rootType.cast(b);
	}

	private static BoundElement build(Element e, Function<String, ? extends BoundElement> factory) {
		String name = e.getLocalName() != null ? e.getLocalName() : e.getTagName();
		BoundElement b = factory.apply(name);
		if (b == null)
			b = new BoundElement(name);
		NamedNodeMap attrs = e.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Attr a = (Attr) attrs.item(i);
			if (XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(a.getNamespaceURI()))
				continue;
			b.attributes.put(a.getLocalName() != null ? a.getLocalName() : a.getName(), a.getValue());
		}
		NodeList kids = e.getChildNodes();
		boolean hasElements = false;
		for (int i = 0; i < kids.getLength(); i++)
			hasElements |= kids.item(i).getNodeType() == Node.ELEMENT_NODE;
		for (int i = 0; i < kids.getLength(); i++) {
			Node n = kids.item(i);
			if (n instanceof Element)
				b.addChild(build((Element) n, factory));
			else if (n instanceof Text) {
				String s = ((Text) n).getData();
				if (hasElements && s.isBlank())
					continue;
				b.addText(s, n instanceof CDATASection);
			}
		}
		return b;
	}
}
