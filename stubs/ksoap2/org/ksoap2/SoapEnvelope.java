/*
 * Small replacement of the ksoap2 SOAP library for this app, written from its callers.
 * SoapEnvelope: the SOAP version, the namespaces it uses, and writing/reading the
 * Envelope/Header/Body frame. What goes inside Body is left to SoapSerializationEnvelope.
 */
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapEnvelope {
    /** SOAP 1.1 (the only version the app uses). Versions compare as numbers: VER11 < VER12. */
    public static final int VER11 = 110;
    /** SOAP 1.2. */
    public static final int VER12 = 120;

    static final String ENV_11 = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String ENV_12 = "http://www.w3.org/2003/05/soap-envelope";
    static final String ENC_11 = "http://schemas.xmlsoap.org/soap/encoding/";
    static final String ENC_12 = "http://www.w3.org/2003/05/soap-encoding";

    /** VER11 or VER12. */
    public int version;
    /** The XML Schema instance namespace (xsi:type, xsi:nil). */
    public String xsi = "http://www.w3.org/2001/XMLSchema-instance";
    /** The XML Schema namespace (xsd:string, ...). */
    public String xsd = "http://www.w3.org/2001/XMLSchema";
    /** The SOAP envelope namespace of this version. */
    public String env;
    /** The SOAP encoding namespace of this version. */
    public String enc;

    /** What was read from the reply's Body: a SoapObject, a SoapFault, or null for an empty Body. */
    public Object bodyIn;
    /** What is written into the request's Body. */
    protected Object bodyOut;

    public SoapEnvelope(int version) {
        this.version = version;
        this.env = version >= VER12 ? ENV_12 : ENV_11;
        this.enc = version >= VER12 ? ENC_12 : ENC_11;
    }

    /** Writes the whole envelope; the serializer gets its output set by the caller. */
    public void write(XmlSerializer writer) throws IOException {
        writer.setPrefix("i", xsi);
        writer.setPrefix("d", xsd);
        writer.setPrefix("c", enc);
        writer.setPrefix("v", env);
        writer.startTag(env, "Envelope");
        writer.startTag(env, "Header");
        writer.endTag(env, "Header");
        writer.startTag(env, "Body");
        writeBody(writer);
        writer.endTag(env, "Body");
        writer.endTag(env, "Envelope");
        writer.flush();
    }

    /** Writes the Body's content. Overridden by SoapSerializationEnvelope. */
    protected void writeBody(XmlSerializer writer) throws IOException {
    }

    /**
     * Reads a whole envelope from a namespace-aware parser positioned before the root element.
     * A Header is skipped; the Body is handed to parseBody.
     */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        bodyIn = null;
        int event = nextTagOrEnd(parser);
        if (event != XmlPullParser.START_TAG || !"Envelope".equals(parser.getName())) {
            throw new XmlPullParserException("SOAP Envelope expected", parser, null);
        }
        event = nextTagOrEnd(parser);
        if (event == XmlPullParser.START_TAG && "Header".equals(parser.getName())) {
            skipElement(parser);
            event = nextTagOrEnd(parser);
        }
        if (event != XmlPullParser.START_TAG || !"Body".equals(parser.getName())) {
            throw new XmlPullParserException("SOAP Body expected", parser, null);
        }
        parseBody(parser);
    }

    /**
     * Reads the Body, parser on its start tag, ending on its end tag. The first child becomes
     * bodyIn: a SoapFault for a Fault element, else whatever readBodyElement makes of it. An empty
     * Body leaves bodyIn null; further children (multi-ref blocks, unused here) are skipped.
     */
    protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        bodyIn = null;
        int event = nextTagOrEnd(parser);
        if (event == XmlPullParser.START_TAG) {
            String ns = parser.getNamespace();
            if ("Fault".equals(parser.getName()) && (ENV_11.equals(ns) || ENV_12.equals(ns))) {
                SoapFault fault = new SoapFault();
                fault.parse(parser);
                bodyIn = fault;
            } else {
                bodyIn = readBodyElement(parser);
            }
            while ((event = nextTagOrEnd(parser)) == XmlPullParser.START_TAG) {
                skipElement(parser);
            }
        }
        if (event != XmlPullParser.END_TAG) {
            throw new XmlPullParserException("unexpected end of document in Body", parser, null);
        }
    }

    /**
     * Reads one non-fault Body child (parser on its start tag, ending on its end tag).
     * Overridden by SoapSerializationEnvelope; here it is skipped.
     */
    protected Object readBodyElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        skipElement(parser);
        return null;
    }

    /** Moves to the next start or end tag, passing over any text (unlike nextTag, which rejects text). */
    protected static int nextTagOrEnd(XmlPullParser parser) throws IOException, XmlPullParserException {
        int event;
        do {
            event = parser.next();
        } while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_TAG
                && event != XmlPullParser.END_DOCUMENT);
        return event;
    }

    /** From a start tag, consumes everything up to and including its matching end tag. */
    protected static void skipElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document", parser, null);
            }
        }
    }
}
