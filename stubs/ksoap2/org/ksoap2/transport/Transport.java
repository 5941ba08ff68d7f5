/*
 * Small replacement of the ksoap2 SOAP library for this app, written from its callers.
 * Transport: sends an envelope and reads the reply into envelope.bodyIn. Holds the URL, the
 * timeout and the debug dumps; also the envelope <-> bytes conversion used by HttpTransportSE.
 */
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class Transport {
    /** When true, call keeps the request and reply text in requestDump and responseDump. */
    public boolean debug;
    public String requestDump;
    public String responseDump;

    protected String url;
    /** Connect and read timeout in milliseconds. */
    protected int timeout;

    protected Transport(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    /**
     * Posts the envelope with the given SOAPAction and extra HTTP headers (a List of
     * HeaderProperty, may be null), and parses the reply into envelope.bodyIn (a SOAP Fault
     * becomes a SoapFault there, not an exception). Returns the reply's HTTP headers.
     */
    public abstract List call(String soapAction, SoapEnvelope envelope, List headers)
            throws IOException, XmlPullParserException;

    /** The envelope as UTF-8 bytes (no XML declaration). */
    protected byte[] createRequestData(SoapEnvelope envelope) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        KXmlSerializer writer = new KXmlSerializer();
        writer.setOutput(out, "UTF-8");
        envelope.write(writer);
        writer.flush();
        return out.toByteArray();
    }

    /** Parses reply bytes (encoding taken from the XML declaration or BOM, else UTF-8) into the envelope. */
    protected void parseResponse(SoapEnvelope envelope, byte[] data) throws IOException, XmlPullParserException {
        KXmlParser parser = new KXmlParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new ByteArrayInputStream(data), null);
        envelope.parse(parser);
    }
}
