/*
 * Small replacement of the ksoap2 SOAP library for this app, written from its callers.
 * SoapSerializationEnvelope: writes the request Body from SoapObject / PropertyInfo /
 * KvmSerializable / Vector / Marshal values, and reads the reply Body into a tree of
 * SoapObject (elements with children, or empty) and SoapPrimitive (text-only elements).
 * The app's OOFExtendedSoapSerializationEnvelope overrides writeProperty (called with the child's
 * start tag still open) and adds its own get(Object, Class), so none is declared here.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** When false, the base writeProperty adds xsi:type to every value it writes. */
    public boolean implicitTypes;

    private boolean addAdornments = true;
    /** Class -> {namespace, name, null, marshal}, filled by addMapping. */
    private final Hashtable<Class, Object[]> classToQName = new Hashtable<Class, Object[]>();

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /** Kept for the app; this replacement writes no id/root adornment attributes either way. */
    public void setAddAdornments(boolean addAdornments) {
        this.addAdornments = addAdornments;
    }

    /** The object written as the Body's element: normally the operation's SoapObject. */
    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    public void addMapping(String namespace, String name, Class clazz) {
        addMapping(namespace, name, clazz, null);
    }

    /** Registers clazz as (namespace, name); getInfo then returns them, and the marshal if given. */
    public void addMapping(String namespace, String name, Class clazz, Marshal marshal) {
        classToQName.put(clazz, new Object[] {namespace, name, null, marshal});
    }

    /**
     * The type information for a value: {namespace, name, id, marshal}. type is a Class or null
     * (then instance's class is used). Registered classes give their addMapping entry; String,
     * Integer, Long and Boolean give their xsd names; a Vector gives SOAP-ENC Array; a SoapObject
     * or SoapPrimitive gives its own namespace and name; anything else xsd:anyType. The id (index
     * 2) is always null: this replacement never writes multi-ref values.
     */
    public Object[] getInfo(Object type, Object instance) {
        if (type == null) {
            if (instance instanceof SoapObject) {
                SoapObject so = (SoapObject) instance;
                return new Object[] {so.getNamespace(), so.getName(), null, null};
            }
            if (instance instanceof SoapPrimitive) {
                SoapPrimitive sp = (SoapPrimitive) instance;
                return new Object[] {sp.getNamespace(), sp.getName(), null, null};
            }
            type = instance == null ? null : instance.getClass();
        }
        if (type instanceof Class) {
            Object[] registered = classToQName.get(type);
            if (registered != null) {
                return registered.clone();
            }
            Class c = (Class) type;
            if (c == String.class) {
                return new Object[] {xsd, "string", null, null};
            } else if (c == Integer.class) {
                return new Object[] {xsd, "int", null, null};
            } else if (c == Long.class) {
                return new Object[] {xsd, "long", null, null};
            } else if (c == Boolean.class) {
                return new Object[] {xsd, "boolean", null, null};
            } else if (Vector.class.isAssignableFrom(c)) {
                return new Object[] {enc, "Array", null, null};
            }
        }
        return new Object[] {xsd, "anyType", null, null};
    }

    // ---------------------------------------------------------------- writing

    @Override
    protected void writeBody(XmlSerializer writer) throws IOException {
        if (bodyOut == null) {
            return;
        }
        String ns;
        String name;
        Object marshal = null;
        if (bodyOut instanceof SoapObject) {
            ns = ((SoapObject) bodyOut).getNamespace();
            name = ((SoapObject) bodyOut).getName();
        } else {
            Object[] qName = getInfo(null, bodyOut);
            ns = (String) qName[0];
            name = (String) qName[1];
            marshal = qName[3];
        }
        ns = ns == null ? "" : ns;
        writer.startTag(ns, name);
        writeElement(writer, bodyOut, null, marshal);
        writer.endTag(ns, name);
    }

    /**
     * Writes one value into the element whose start tag (named from type) is still open, so
     * attributes can be added. null and NullNilElement become xsi:nil; otherwise xsi:type is added
     * when implicitTypes is off, and writeElement writes the content.
     */
    protected void writeProperty(XmlSerializer writer, Object obj, PropertyInfo type) throws IOException {
        if (obj == null || obj == SoapPrimitive.NullNilElement) {
            writer.attribute(xsi, "nil", "true");
            return;
        }
        Object[] qName = getInfo(null, obj);
        if (!implicitTypes && !(obj instanceof SoapObject)) {
            String ns = (String) qName[0];
            String prefix = ns == null || ns.length() == 0 ? null : writer.getPrefix(ns, true);
            writer.attribute(xsi, "type", prefix == null ? (String) qName[1] : prefix + ":" + qName[1]);
        }
        writeElement(writer, obj, type, qName[3]);
    }

    /**
     * Writes a value's content into the open element: through its marshal if one is given; a
     * SoapObject's or KvmSerializable's properties as child elements in order (KvmSerializable is
     * tested before Vector, since the app's arrays are both); a Vector's items as "item" children;
     * anything else as its toString() text.
     */
    protected void writeElement(XmlSerializer writer, Object element, PropertyInfo type, Object marshal)
            throws IOException {
        if (marshal != null) {
            ((Marshal) marshal).writeInstance(writer, element);
        } else if (element instanceof SoapObject) {
            SoapObject so = (SoapObject) element;
            List<PropertyInfo> children = new ArrayList<PropertyInfo>();
            for (int i = 0; i < so.getPropertyCount(); i++) {
                PropertyInfo info = so.getPropertyInfo(i);
                if (info.getValue() != SoapPrimitive.NullSkip) {
                    children.add(info);
                }
            }
            writeChildren(writer, children);
        } else if (element instanceof KvmSerializable) {
            KvmSerializable kvm = (KvmSerializable) element;
            Hashtable properties = new Hashtable();
            List<PropertyInfo> children = new ArrayList<PropertyInfo>();
            int count = kvm.getPropertyCount();
            for (int i = 0; i < count; i++) {
                PropertyInfo info = new PropertyInfo();
                kvm.getPropertyInfo(i, properties, info);
                Object value = kvm.getProperty(i);
                if (value == SoapPrimitive.NullSkip || (value == null && info.getValue() == SoapPrimitive.NullSkip)) {
                    continue;
                }
                info.setValue(value);
                children.add(info);
            }
            writeChildren(writer, children);
        } else if (element instanceof Vector) {
            List<PropertyInfo> children = new ArrayList<PropertyInfo>();
            for (Object item : (Vector) element) {
                if (item == SoapPrimitive.NullSkip) {
                    continue;
                }
                PropertyInfo info = new PropertyInfo();
                info.name = "item";
                info.setValue(item);
                children.add(info);
            }
            writeChildren(writer, children);
        } else {
            String text = element.toString();
            if (text != null) {
                writer.text(text);
            }
        }
    }

    /**
     * Writes each property as a child element (its value through writeProperty). The children's
     * namespaces are declared once on the parent, which is still open, instead of on every child.
     */
    private void writeChildren(XmlSerializer writer, List<PropertyInfo> children) throws IOException {
        for (PropertyInfo info : children) {
            String ns = info.namespace;
            if (ns != null && ns.length() > 0 && writer.getPrefix(ns, false) == null) {
                writer.getPrefix(ns, true);
            }
        }
        for (PropertyInfo info : children) {
            String ns = info.namespace == null ? "" : info.namespace;
            writer.startTag(ns, info.name);
            writeProperty(writer, info.getValue(), info);
            writer.endTag(ns, info.name);
        }
    }

    // ---------------------------------------------------------------- reading

    @Override
    protected Object readBodyElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        SoapObject result = new SoapObject(parser.getNamespace(), parser.getName());
        readSerializable(parser, result);
        return result;
    }

    /**
     * Reads the children of the element the parser is on (its start tag) into obj, one property
     * per child element in document order, and leaves the parser on the element's end tag. Text
     * directly inside the element is ignored. A child with child elements becomes a SoapObject, a
     * child with only text a SoapPrimitive, an empty child an empty SoapObject, and a child with
     * xsi:nil="true" (or xsi:null) a null value.
     */
    protected void readSerializable(XmlPullParser parser, SoapObject obj) throws IOException, XmlPullParserException {
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                obj.addProperty(readProperty(parser));
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document", parser, null);
            }
        }
    }

    /** Reads the element the parser is on (start tag) into a PropertyInfo, ending on its end tag. */
    private PropertyInfo readProperty(XmlPullParser parser) throws IOException, XmlPullParserException {
        PropertyInfo info = new PropertyInfo();
        info.namespace = parser.getNamespace();
        info.name = parser.getName();
        boolean nil = isNil(parser);
        StringBuilder text = new StringBuilder();
        Object value = null;
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                SoapObject so = new SoapObject(info.namespace, info.name);
                so.addProperty(readProperty(parser));
                readSerializable(parser, so);
                value = so;
                break;
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document", parser, null);
            }
        }
        if (nil) {
            value = null;
        } else if (value == null) {
            value = text.length() > 0 ? new SoapPrimitive(info.namespace, info.name, text.toString())
                    : new SoapObject(info.namespace, info.name);
        }
        info.setValue(value);
        info.type = value == null ? Object.class : value.getClass();
        return info;
    }

    private static boolean isNil(XmlPullParser parser) {
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String name = parser.getAttributeName(i);
            String ns = parser.getAttributeNamespace(i);
            if (("nil".equals(name) || "null".equals(name)) && ns != null && ns.endsWith("XMLSchema-instance")) {
                String value = parser.getAttributeValue(i).trim();
                return "true".equals(value) || "1".equals(value);
            }
        }
        return false;
    }
}
