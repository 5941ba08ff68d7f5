/*
 * Small replacement of the ksoap2 SOAP library for this app, written from its callers.
 * MarshalFloat: writes BigDecimal (xsd:decimal, plain digits, no exponent), Float (xsd:float)
 * and Double (xsd:double) as element text, and reads them back from text.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.math.BigDecimal;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Reads and writes the element text of xsd float, double and decimal values, for the mapping
 * register adds. Unlike ksoap2, which writes toString(), this stub writes BigDecimal without an
 * exponent and infinities as INF or -INF, and reads INF back.
 */
public class MarshalFloat implements Marshal {

    public Object readInstance(XmlPullParser parser, String namespace, String name, PropertyInfo expected)
            throws IOException, XmlPullParserException {
        String text = parser.nextText().trim();
        if ("float".equals(name)) {
            return Float.valueOf(fromXsd(text));
        } else if ("double".equals(name)) {
            return Double.valueOf(fromXsd(text));
        } else if ("decimal".equals(name)) {
            return new BigDecimal(text);
        }
        throw new RuntimeException("MarshalFloat cannot read " + name);
    }

    public void writeInstance(XmlSerializer writer, Object instance) throws IOException {
        String text;
        if (instance instanceof BigDecimal) {
            text = ((BigDecimal) instance).toPlainString();
        } else if (instance instanceof Double || instance instanceof Float) {
            double d = ((Number) instance).doubleValue();
            if (Double.isInfinite(d)) {
                text = d > 0 ? "INF" : "-INF";
            } else {
                text = instance.toString();
            }
        } else {
            text = String.valueOf(instance);
        }
        writer.text(text);
    }

    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping(envelope.xsd, "float", Float.class, this);
        envelope.addMapping(envelope.xsd, "double", Double.class, this);
        envelope.addMapping(envelope.xsd, "decimal", BigDecimal.class, this);
    }

    private static String fromXsd(String text) {
        if ("INF".equals(text)) {
            return "Infinity";
        } else if ("-INF".equals(text)) {
            return "-Infinity";
        }
        return text;
    }
}
