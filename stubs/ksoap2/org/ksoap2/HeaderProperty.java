/*
 * Small replacement of the ksoap2 SOAP library for this app, written from its callers.
 * HeaderProperty: one HTTP header (name and value). The app passes a List of these to
 * Transport.call (always null in practice); call returns the reply's headers as such a list.
 */
package org.ksoap2;

public class HeaderProperty {
    private final String key;
    private final String value;

    public HeaderProperty(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return key + ": " + value;
    }
}
