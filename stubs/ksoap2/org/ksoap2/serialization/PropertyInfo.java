/*
 * Small replacement of the ksoap2 SOAP library for this app, written from its callers.
 * PropertyInfo: name, namespace, declared type and value of one property (a child element).
 */
package org.ksoap2.serialization;

import java.util.Vector;

public class PropertyInfo {
    public static final Class STRING_CLASS = String.class;
    public static final Class INTEGER_CLASS = Integer.class;
    public static final Class LONG_CLASS = Long.class;
    public static final Class BOOLEAN_CLASS = Boolean.class;
    public static final Class VECTOR_CLASS = Vector.class;

    /** Element local name. */
    public String name;
    /** Element namespace; null is written as no namespace. */
    public String namespace;
    /** Declared type: usually a Class; the envelope subclass also accepts a String type name. */
    public Object type = Object.class;
    /** Kept for the envelope subclass; this replacement writes multi-ref values inline. */
    public boolean multiRef;

    private Object value;

    public PropertyInfo() {
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return name + " : " + value;
    }
}
