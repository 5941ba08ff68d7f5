/*
 * Small replacement of the ksoap2 SOAP library for this app, written from its callers.
 * Marshal: writes (and reads) values of a Java class that is neither a String/number nor a
 * KvmSerializable. register adds it to an envelope with addMapping(ns, name, class, this).
 */
package org.ksoap2.serialization;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public interface Marshal {
    /** Reads the value of the element the parser is on (start tag), leaving it on its end tag. */
    Object readInstance(XmlPullParser parser, String namespace, String name, PropertyInfo expected)
            throws IOException, XmlPullParserException;

    /** Writes the value's content (text) into the element whose start tag is open. */
    void writeInstance(XmlSerializer writer, Object instance) throws IOException;

    void register(SoapSerializationEnvelope envelope);
}
