/*
 * Small replacement of the ksoap2 SOAP library for this app, written from its callers.
 * HttpTransportSE: SOAP over HTTP(S) with java.net.HttpURLConnection: POST of the envelope
 * (text/xml; charset=utf-8 and a quoted SOAPAction for SOAP 1.1), connect/read timeout,
 * reply read on success and on HTTP 500 (the error stream, which carries the Fault).
 */
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE extends Transport {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public HttpTransportSE(String url, int timeout) {
        super(url, timeout);
    }

    @Override
    public List call(String soapAction, SoapEnvelope envelope, List headers)
            throws IOException, XmlPullParserException {
        if (soapAction == null) {
            soapAction = "\"\"";
        } else if (!soapAction.startsWith("\"")) {
            // A non-null SOAPAction that does not start with a quote is wrapped in quotes here,
            // while ksoap2's own HttpTransportSE sends a non-null action unchanged.
            soapAction = "\"" + soapAction + "\"";
        }
        byte[] request = createRequestData(envelope);
        requestDump = debug ? new String(request, UTF8) : null;
        responseDump = null;

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestMethod("POST");
            if (envelope.version >= SoapEnvelope.VER12) {
                connection.setRequestProperty("Content-Type", "application/soap+xml;charset=utf-8;action=" + soapAction);
            } else {
                connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
                connection.setRequestProperty("SOAPAction", soapAction);
            }
            // Neither a User-Agent nor an "Accept-Encoding: gzip" header is set, and gzip replies
            // are never unpacked, unlike ksoap2, which asks for gzip and inflates such replies.
            connection.setRequestProperty("Accept", "text/xml, application/soap+xml");
            if (headers != null) {
                for (Object header : headers) {
                    HeaderProperty property = (HeaderProperty) header;
                    connection.setRequestProperty(property.getKey(), property.getValue());
                }
            }
            connection.setFixedLengthStreamingMode(request.length);

            OutputStream out = connection.getOutputStream();
            try {
                out.write(request);
                out.flush();
            } finally {
                out.close();
            }

            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] response = in == null ? new byte[0] : readAll(in);
            if (debug) {
                responseDump = new String(response, UTF8);
            }

            List<HeaderProperty> responseHeaders = new ArrayList<HeaderProperty>();
            for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                if (entry.getKey() != null) {
                    for (String value : entry.getValue()) {
                        responseHeaders.add(new HeaderProperty(entry.getKey(), value));
                    }
                }
            }

            if (status >= 200 && status < 300) {
                envelope.bodyIn = null;
                if (response.length > 0) {
                    parseResponse(envelope, response);
                }
            } else {
                // An error status is accepted only when its body is a SOAP Fault (HTTP 500 normally).
                boolean fault = false;
                if (response.length > 0) {
                    try {
                        parseResponse(envelope, response);
                        fault = envelope.bodyIn instanceof SoapFault;
                    } catch (XmlPullParserException e) {
                        fault = false;
                    } catch (IOException e) {
                        fault = false;
                    }
                }
                if (!fault) {
                    envelope.bodyIn = null;
                    throw new IOException("HTTP request failed, HTTP status: " + status + " "
                            + connection.getResponseMessage());
                }
            }
            return responseHeaders;
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
