/*
 * Small replacement of the ksoap2 SOAP library for this app, written from its callers.
 * KvmSerializable: an object written as an element whose children are its indexed properties
 * (name, namespace and declared type from getPropertyInfo, value from getProperty).
 */
package org.ksoap2.serialization;

import java.util.Hashtable;

public interface KvmSerializable {
    /** The value of property index; SoapPrimitive.NullSkip leaves it out, NullNilElement writes it nil. */
    Object getProperty(int index);

    int getPropertyCount();

    /** Fills info.name, info.namespace and info.type for property index. */
    void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);

    void setProperty(int index, Object value);
}
