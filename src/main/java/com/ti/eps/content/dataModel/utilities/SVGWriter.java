package com.ti.eps.content.dataModel.utilities;

import com.ti.eps.content.dataModel.ImageLabel;

import java.util.Vector;

public class SVGWriter {

    private SVGWriter() {
    }

    /**
     * Creates an SVG XML string in which the background of the slide is properly
     * stretched/shrunk/cropped depending on the user prefs
     * @param labels Vector
     * @param imageUrl String
     * @param cardWidth int
     * @param cardHeight int
     * @param crop int
     * @return String
     */
    public static String createSVG(Vector labels, String imageUrl, int cardWidth,
                                   int cardHeight, int crop) {

        StringBuffer sb = new StringBuffer(
            "<?xml version=\"1.0\" standalone=\"no\" ?>");
        sb.append(
            "<!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 20010904//EN\" \"http://www.w3.org/TR/2001/REC-SVG-20010904/DTD/svg10.dtd\">");
        sb.append("<svg width=\"" + cardWidth + "\" height=\"" + cardHeight +
                  "\" xmlns=\"http://www.w3.org/2000/svg\">");
        // crop equal to 1 writes "scaleandcrop" and any other value writes "scaletofit", the same
        // values SVGReader reads back.
        sb.append("<image xlink:href=\"" + escapeXml(imageUrl) + "\" class=\"" +
                  (crop==1?"scaleandcrop":"scaletofit") + "\" x=\"0\" y=\"0\" width=\"" +
                  cardWidth + "\" height=\"" +
                  cardHeight + "\" />");

        int nLabels = 0;
        if (labels != null) {
            nLabels = labels.size();
        }
        for (int nLabel = 0; nLabel < nLabels; nLabel++) {
            ImageLabel label = (ImageLabel) labels.get(nLabel);
            sb.append("<text x=\"" + label.getCoordinate().x + "\" y=\"" +
                      label.getCoordinate().y + "\">");
            String textMsg = label.getText();
            // An empty label becomes one space, which gives the text element content when read
            // back.
            if ( (textMsg == null) || (textMsg.equals("")) ) {
                textMsg = " ";
            }
            sb.append(escapeXml(textMsg));
            sb.append("</text>");
        }

        sb.append("</svg>");
        return sb.toString();
    }

    /**
     * Escapes the XML markup characters of a text or attribute value
     */
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        // Ampersand has to be replaced first, or the entities added by the later replacements
        // would be escaped again.
        return value.replace("&", "&amp;").replace("<", "&lt;")
                    .replace(">", "&gt;").replace("\"", "&quot;");
    }

}
