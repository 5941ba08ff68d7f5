/*
 * Small replacement of the ksoap2 SOAP library for this app, written from its callers.
 * HttpsTransportSE: HttpTransportSE for https://host[:port]/file (the platform's default
 * TLS settings; port 443 is left out of the URL).
 */
package org.ksoap2.transport;

public class HttpsTransportSE extends HttpTransportSE {

    public HttpsTransportSE(String host, int port, String file, int timeout) {
        super(buildUrl(host, port, file), timeout);
    }

    private static String buildUrl(String host, int port, String file) {
        StringBuilder url = new StringBuilder("https://");
        url.append(host.indexOf(':') >= 0 && !host.startsWith("[") ? "[" + host + "]" : host);
        if (port != 443 && port > 0) {
            url.append(':').append(port);
        }
        if (file != null && file.length() > 0) {
            if (!file.startsWith("/")) {
                url.append('/');
            }
            url.append(file);
        }
        return url.toString();
    }
}
