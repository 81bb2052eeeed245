// Replaces the outside XML binder's Marshaller (com.ti.xml.binder.bind): writes elements to an XMLWriter
// in a namespace (given as the default namespace of the element written).
package com.ti.xml.binder.bind;

import com.ti.xml.binder.marshal.XMLWriter;

import java.io.IOException;

public class Marshaller {
	private final XMLWriter writer;
	private final String namespace;

	public Marshaller(XMLWriter writer, String namespace) {
		this.writer = writer;
		this.namespace = namespace;
	}

	public void marshal(BoundElement element) throws IOException {
		element.write(writer, namespace);
	}
}
