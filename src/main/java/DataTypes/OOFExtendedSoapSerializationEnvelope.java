/*
 * Extends the ksoap2 envelope so that incoming SOAP objects become the typed OOF and ALI classes
 * and outgoing objects carry matching xsi:type names. A static table keys each class by namespace
 * and local type name joined with ^^. get reads the table forwards to pick a class for an incoming
 * SoapObject, and writeProperty reads it backwards to name an object's runtime type. Mapped
 * classes are created reflectively through a constructor that takes the raw object and this
 * envelope, and those constructors call get again for nested values. Helper methods also turn
 * fault details and header elements from a kdom tree into SoapObject or SoapPrimitive values.
 */
package DataTypes;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Vector;

import org.ksoap2.serialization.MarshalFloat;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.kxml2.io.KXmlParser;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class OOFExtendedSoapSerializationEnvelope extends SoapSerializationEnvelope {
	protected static final int QNAME_NAMESPACE = 0;
	private static final String TYPE_LABEL = "type";
	/**
	 * Shared by every envelope; keys look like namespace^^DataVendedor and are split on ^^ back
	 * into a namespace and a name.
	 */
	static HashMap<String, Class> classNames = new HashMap<String, Class>();
	
	static
	{
		classNames.put("http://schemas.datacontract.org/2004/07/DataTypes^^DataPedido", OOFDataPedido.class);
		classNames.put("http://schemas.datacontract.org/2004/07/DataTypes^^DataCliente", OOFDataCliente.class);
		classNames.put("http://schemas.datacontract.org/2004/07/DataTypes^^DataPersona", OOFDataPersona.class);
		classNames.put("http://schemas.datacontract.org/2004/07/DataTypes^^DataVendedor", OOFDataVendedor.class);
		classNames.put("http://schemas.datacontract.org/2004/07/DataTypes^^DataArticuloPedido", OOFDataArticuloPedido.class);
		classNames.put("http://schemas.datacontract.org/2004/07/DataTypes^^DataArticulo", OOFDataArticulo.class);
		classNames.put("http://schemas.datacontract.org/2004/07/DataTypes^^DataMoneda", OOFDataMoneda.class);
		classNames.put("http://schemas.datacontract.org/2004/07/DataTypes^^DataFamilia", OOFDataFamilia.class);
		
		classNames.put("http://schemas.microsoft.com/2003/10/Serialization/Arrays^^ArrayOfbyte", OOFArrayOfbyte.class);
		classNames.put("http://schemas.datacontract.org/2004/07/DataTypes^^ArrayOfDataArticuloPedido", OOFArrayOfDataArticuloPedido.class);
		classNames.put("http://schemas.datacontract.org/2004/07/DataTypes^^ArrayOfDataFamilia", OOFArrayOfDataFamilia.class);
		classNames.put("http://schemas.datacontract.org/2004/07/DataTypes^^ArrayOfDataArticulo", OOFArrayOfDataArticulo.class);
		classNames.put("http://schemas.datacontract.org/2004/07/DataTypes^^ArrayOfdecimal", ALIArrayOfdecimal.class);
		classNames.put("http://schemas.datacontract.org/2004/07/DataTypes^^ArrayOflong", ALIArrayOflong.class);
		classNames.put("http://schemas.datacontract.org/2004/07/DataTypes^^ArrayOfstring", ALIArrayOfstring.class);

		classNames.put("http://schemas.datacontract.org/2004/07/DataTypes^^DataOperacion", ALIDataOperacion.class);
	}
	
	public OOFExtendedSoapSerializationEnvelope() {
		this(VER11);
	}

	public OOFExtendedSoapSerializationEnvelope(int version) {
		super(version);
		// With implicit types on, writeProperty leaves xsi:type off elements whose runtime class
		// matches the declared property type.
		this.implicitTypes = true;
		this.setAddAdornments(false);
		// Registers marshals so GUID and float values can be written and read.
		new OOFMarshalGuid().register(this);
		new MarshalFloat().register(this);
	}

	@Override
	protected void writeProperty(XmlSerializer writer, Object obj,
			org.ksoap2.serialization.PropertyInfo type) throws IOException {
		if (obj == null
				|| obj == SoapPrimitive.NullNilElement) {
			// SOAP 1.2 and later use xsi:nil, while earlier versions use xsi:null.
			writer.attribute(xsi, version >= VER12 ? "nil" : "null",
					"true");
		} else {
			Object[] qName = getInfo(null, obj);

			// Multi-ref properties, and values whose type info from getInfo has a third entry, go
			// through the default writer.
			if (type.multiRef || qName[2] != null) {
				super.writeProperty(writer, obj, type);
			} else {
				// A type attribute is added when implicit types are off, or when the runtime class
				// differs from the declared type and the value is neither a Vector nor declared as
				// String. For example, an OOFDataVendedor in a property declared as OOFDataPersona
				// finds the key ending ^^DataVendedor and writes prefix:DataVendedor.
				if (!this.implicitTypes
						|| (!(obj.getClass() == type.type)
								&& !(obj instanceof Vector) && !(type.type == String.class))) {
					String key = OOFHelper.getKeyByValue(classNames,
							obj.getClass());
					if (key != null) {
						String[] splitted = key.split("\\^\\^");
						String prefix = writer.getPrefix(splitted[QNAME_NAMESPACE], true);
						writer.attribute(xsi, TYPE_LABEL, prefix + ":"
								+ splitted[1]);

					} else if (type.type instanceof String) {
						String name = (String) type.type;
						String prefix = writer.getPrefix(xsd, true);
						
						String[] splitted = name.split("\\^\\^");
						if (splitted.length == 2) {
							name = splitted[1];
							prefix = writer.getPrefix(splitted[QNAME_NAMESPACE], true);
						}
						
						writer.attribute(xsi, TYPE_LABEL, prefix + ":"
								+ name);
					} else {
						// As a last resort, the type is named by the Java simple class name under
						// the property's namespace.
						String prefix = writer.getPrefix(type.namespace, true);
						writer.attribute(xsi, TYPE_LABEL, prefix + ":"
								+ obj.getClass().getSimpleName());
					}
				}
				writeElement(writer, obj, type, qName[3]);

			}
		}
	}
	
	public SoapObject GetExceptionDetail(Element envelope, String exceptionNamespace, String detailFragment)
	{
		// Searches only direct children, starting at index 0; a missing detail returns null.
		int faultyIndex = envelope.indexOf(exceptionNamespace, detailFragment, 0);
		if(faultyIndex > -1){
			Element faulty = envelope.getElement(faultyIndex);
			return GetSoapObject(faulty);
		}
		
		return null;
	}
	
	public SoapObject GetSoapObject(Element element)
	{
		SoapObject result = null;
		
		try{
		// Round-trips the kdom element through text so the base readSerializable can parse it with
		// a namespace-aware pull parser.
		XmlSerializer _xmlSerializer =  XmlPullParserFactory.newInstance().newSerializer();
        StringWriter str = new StringWriter();
        _xmlSerializer.setOutput(str);
        
        element.write(_xmlSerializer);
        _xmlSerializer.flush();
        
        KXmlParser kx = new KXmlParser();
        kx.setFeature(KXmlParser.FEATURE_PROCESS_NAMESPACES, true);
        kx.setInput(new StringReader(str.toString()));
        // Moves the parser onto the element's start tag, which readSerializable expects.
        kx.nextTag();
        
        SoapObject detail = new SoapObject(element.getNamespace(), element.getName());
        readSerializable(kx, detail);
        
        result = detail;
		
		}catch(Exception e)
		{
			// Any serialization or parse failure is printed, and the method returns null.
			e.printStackTrace();
		}
		
		return result;
		
	}
	
	public Object GetHeader(Element element)
	{
		Object result = null;
		
		// An element whose first child yields text becomes a SoapPrimitive; otherwise it is parsed
		// as a full SoapObject.
		if(element.getChildCount()>0 && element.getText(0)!=null)
		 result = new SoapPrimitive(element.getNamespace(), element.getName(), element.getText(0));
		else result = GetSoapObject(element);
		
		return result;
	}
	
	public Object get(Object soapObject, Class cls)	{

		Object result = null;
		
		if (soapObject == null)
			return null;
				
		try {
			// Vectors and primitive values go straight to the requested class's constructor taking
			// an Object and the envelope.
			if (soapObject instanceof Vector) {
				Class[] cArgOne= new Class[]{Object.class, OOFExtendedSoapSerializationEnvelope.class};
				Constructor ctorOne = cls.getConstructor(cArgOne);
				result =  ctorOne.newInstance(soapObject, this);
			} else if (soapObject instanceof SoapObject) {
				if (cls == SoapObject.class) {
					result =  soapObject;
				} else {
					
					// The element's own namespace and name take precedence over cls, so a
					// DataVendedor element becomes an OOFDataVendedor even when the caller asked
					// for OOFDataPersona.
					String key = String.format("%s^^%s", ((SoapObject) soapObject).getNamespace(), ((SoapObject) soapObject).getName());
				    if(classNames.containsKey(key)){
				    	cls = classNames.get(key);
				    }
					
					Class[] cArgOne= new Class[]{Object.class, OOFExtendedSoapSerializationEnvelope.class};
					Constructor ctorOne = cls.getConstructor(cArgOne);
					result =  ctorOne.newInstance(soapObject, this);
				}
			} else {
				
				Class[] cArgOne= new Class[]{Object.class, OOFExtendedSoapSerializationEnvelope.class};
				Constructor ctorOne = cls.getConstructor(cArgOne);
				result =  ctorOne.newInstance(soapObject, this);
			}
		} catch (Exception e) {
			// A missing constructor, or one that throws, ends with a printed trace and a null
			// result rather than an exception.
			e.printStackTrace();
			result = null;
		}

		return result;
	}
}
