/*
 * Small replacement of the ksoap2 SOAP library for this app, written from its callers.
 * SoapObject: an element with a namespace, a name and an ordered list of properties (child
 * elements). Used for the request body and for every reply element that has children or is empty.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject extends AttributeContainer {
    private final String namespace;
    private final String name;
    private final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getNamespace() {
        return namespace;
    }

    /** Appends a property; it is written in the order added. The PropertyInfo itself is kept. */
    public SoapObject addProperty(PropertyInfo propertyInfo) {
        properties.add(propertyInfo);
        return this;
    }

    public int getPropertyCount() {
        return properties.size();
    }

    /** The value of property index (may be null for a nil element). */
    public Object getProperty(int index) {
        return properties.get(index).getValue();
    }

    /** The PropertyInfo of property index (name, namespace, value). */
    public PropertyInfo getPropertyInfo(int index) {
        return properties.get(index);
    }

    /** True if a property with this local name exists. */
    public boolean hasProperty(String name) {
        return find(name) != null;
    }

    /** The value of the first property with this local name; a RuntimeException if there is none. */
    public Object getProperty(String name) {
        PropertyInfo info = find(name);
        if (info == null) {
            throw new RuntimeException("illegal property: " + name);
        }
        return info.getValue();
    }

    /**
     * The first property with this local name as a SoapPrimitive. A nil value or an empty element
     * (read as an empty SoapObject) gives a SoapPrimitive with the empty text; a property with
     * children gives its toString() text. A RuntimeException if there is no such property.
     */
    public Object getPrimitiveProperty(String name) {
        PropertyInfo info = find(name);
        if (info == null) {
            throw new RuntimeException("illegal property: " + name);
        }
        Object value = info.getValue();
        if (value instanceof SoapPrimitive) {
            return value;
        }
        return new SoapPrimitive(info.namespace, info.name, value == null ? "" : value.toString());
    }

    private PropertyInfo find(String name) {
        for (PropertyInfo info : properties) {
            if (name.equals(info.name)) {
                return info;
            }
        }
        return null;
    }

    /** "" for an element with no children (its text is empty), else a debugging form name{a=1; b=2; }. */
    @Override
    public String toString() {
        if (properties.isEmpty()) {
            return "";
        }
        StringBuilder text = new StringBuilder(name).append('{');
        for (PropertyInfo info : properties) {
            text.append(info.name).append('=').append(info.getValue()).append("; ");
        }
        return text.append('}').toString();
    }
}
