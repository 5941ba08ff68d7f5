/*
 * Small replacement of the ksoap2 SOAP library for this app, written from its callers.
 * AttributeContainer: common superclass of SoapObject, SoapPrimitive and the app's data
 * classes. The app only uses it as a type ("is this child a value?"); it carries nothing.
 */
package org.ksoap2.serialization;

public class AttributeContainer {
    public AttributeContainer() {
    }
}
