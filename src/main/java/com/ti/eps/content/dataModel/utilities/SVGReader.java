package com.ti.eps.content.dataModel.utilities;

import com.ti.eps.content.dataModel.ImageLabel;

import java.awt.Point;
import java.io.StringReader;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class SVGReader {

    private SVGReader() {

    }

    /**
     * Parses an SVG string and returns an int containing the code for the image aspect preference
     * it also populates the passed-in vector with the text found in the SVG
     * @param xmlString String
     * @param textData Vector
     * @return int
     */
    public static int getSVGInfo(String xmlString, Vector textData) throws SVGParsingException {

        int returnVal = 0;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setValidating(false);
            dbf.setExpandEntityReferences(false);
            // never resolve external entities or the external DTD
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder docBuilder = dbf.newDocumentBuilder();
            // The parser reads the string's characters, so letters beyond ASCII come through
            // unchanged.
            Document document = docBuilder.parse(new InputSource(
                                                               new StringReader(
                                                                               xmlString)));
            // Only direct children of the root element are read; deeper elements are never
            // visited.
            Node root = document.getDocumentElement();
            Node node = root.getFirstChild();
            // Existing entries are cleared only after parsing succeeds, so a malformed document
            // leaves the vector as it was.
            textData.clear();
            while (node != null) {
                String parentName = node.getNodeName();
                // Returns 1 when any image's class is "scaleandcrop" in any case; every other
                // value leaves 0.
                if (parentName.equals("image")) {
                    //check for scaletofit, and scaletofill (aka crop)
                    NamedNodeMap attributeMap = node.getAttributes();
                    Node attributeNode = attributeMap.getNamedItem("class");
                    if (attributeNode != null) {
                        String attributeValue = attributeNode.getNodeValue();
                        if (attributeValue.equalsIgnoreCase("scaleandcrop")) {
                            returnVal = 1;
                        }
                    }
                } else if (parentName.equals("text")) {
                    //grab the text from the node
                    NamedNodeMap attributeMap = node.getAttributes();

                    String elementText = "";

                    // x and y are required; a missing attribute or a non-integer value fails the
                    // whole parse as an SVGParsingException.
                    String xValue = attributeMap.getNamedItem("x").getNodeValue();
                    String yValue = attributeMap.getNamedItem("y").getNodeValue();

                    try {
                        elementText = node.getFirstChild().getNodeValue();
                    } catch (Exception exc) {
                        // a text element without content gives an empty label
                        elementText = "";
                    }

                    textData.add(new ImageLabel(elementText,
                                                new Point(Integer.parseInt(xValue),
                                                          Integer.parseInt(yValue))));

                }
                node = node.getNextSibling();
            }

        } catch (Exception ex) {
            throw new SVGParsingException("Internal Error - " + ex.getMessage(), ex);
        }

        return returnVal;
    }
}
