/*
 * Small replacement of the ksoap2 SOAP library for this app, written from its callers.
 * SoapFault: a SOAP Fault read from a reply Body. The transport puts it in envelope.bodyIn
 * (it does not throw it); the app turns faultstring into an Exception.
 */
package org.ksoap2;

import java.io.IOException;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapFault extends IOException {
    private static final long serialVersionUID = 1L;

    /** The fault code text, e.g. "s:Client" (SOAP 1.2: the Code/Value text). */
    public String faultcode;
    /** The human-readable reason (SOAP 1.2: the Reason/Text text). */
    public String faultstring;
    /** The faultactor text, if any. */
    public String faultactor;
    /** The detail element as a kdom tree, or null when the fault has none. */
    public Element detail;

    public SoapFault() {
    }

    @Override
    public String getMessage() {
        return faultstring;
    }

    @Override
    public String toString() {
        return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring
                + "' faultactor: '" + faultactor + "' detail: " + detail;
    }

    /** Reads the Fault element's children; the parser is on the Fault start tag and ends on its end tag. */
    void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        int event;
        while ((event = SoapEnvelope.nextTagOrEnd(parser)) == XmlPullParser.START_TAG) {
            String name = parser.getName();
            if ("detail".equals(name) || "Detail".equals(name)) {
                detail = readElement(parser);
            } else {
                String text = allText(parser).trim();
                if ("faultcode".equals(name) || "Code".equals(name)) {
                    faultcode = text;
                } else if ("faultstring".equals(name) || "Reason".equals(name)) {
                    faultstring = text;
                } else if ("faultactor".equals(name) || "Role".equals(name)) {
                    faultactor = text;
                }
            }
        }
        if (event != XmlPullParser.END_TAG) {
            throw new XmlPullParserException("unexpected end of document in Fault", parser, null);
        }
    }

    /** All text inside the current element (nested elements included), up to its end tag. */
    private static String allText(XmlPullParser parser) throws IOException, XmlPullParserException {
        StringBuilder text = new StringBuilder();
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document", parser, null);
            }
        }
        return text.toString();
    }

    /** Builds a kdom element from the current start tag through its end tag. */
    private static Element readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        Element element = new Element().createElement(parser.getNamespace(), parser.getName());
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            element.setAttribute(parser.getAttributeNamespace(i), parser.getAttributeName(i),
                    parser.getAttributeValue(i));
        }
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                element.addChild(Node.ELEMENT, readElement(parser));
            } else if (event == XmlPullParser.TEXT) {
                element.addChild(Node.TEXT, parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document", parser, null);
            }
        }
        return element;
    }
}
