/*
 * Small replacement of the ksoap2 SOAP library for this app, written from its callers.
 * SoapPrimitive: a text-only element read from a reply (toString() is the text), plus the two
 * sentinels NullSkip (leave the element out) and NullNilElement (write it nil).
 */
package org.ksoap2.serialization;

public class SoapPrimitive extends AttributeContainer {
    /** As a value: the element is not written at all. */
    public static final Object NullSkip = new SoapPrimitive(null, null, null);
    /** As a value: the element is written empty with xsi:nil (xsi:null in the app's SOAP 1.1 writer). */
    public static final Object NullNilElement = new SoapPrimitive(null, null, null);

    private final String namespace;
    private final String name;
    private final String value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    String getNamespace() {
        return namespace;
    }

    /** The element's text (null only for the sentinels). */
    @Override
    public String toString() {
        return value;
    }
}
