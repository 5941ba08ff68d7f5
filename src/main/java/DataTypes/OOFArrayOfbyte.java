/*
 * Holds the values of a SOAP byte array as Integer objects. The second constructor parses each
 * element child's text. For output, ksoap2 reads the count from getPropertyCount, then for each
 * index the element description from getPropertyInfo and the value from getProperty.
 */
package DataTypes;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

//http://schemas.microsoft.com/2003/10/Serialization/Arrays
public class OOFArrayOfbyte extends Vector<Integer> implements KvmSerializable 
{
	public OOFArrayOfbyte() {
		super();
	}

	
	/**
	 * Each child's text is parsed with Integer.parseInt, so "255" becomes 255. Values are not
	 * checked against a byte range, and non-numeric text throws NumberFormatException.
	 */
	public OOFArrayOfbyte(Object obj, OOFExtendedSoapSerializationEnvelope envelope){
        if (obj == null) 
            return;
        SoapObject soapObject = (SoapObject)obj;
        int len = soapObject.getPropertyCount();        
        for (int i=0;i<len;i++){
        	Object item = soapObject.getProperty(i);
        	
            if (item!=null && item instanceof AttributeContainer){//Avoid empty arrays
                AttributeContainer soapNested =(AttributeContainer)soapObject.getProperty(i);

                this.add(Integer.parseInt(soapNested.toString()));
            }
        }
	}
	
	
	
	@Override
	public Object getProperty(int index) {
		// A null entry is written as the SOAP nil element.
		return ((this.get(index) != null) ? this.get(index) : SoapPrimitive.NullNilElement);

	}

	@Override
	public int getPropertyCount() {
		return size();
	}

	@Override
	public void getPropertyInfo(int index, @SuppressWarnings("rawtypes") Hashtable properties,
			PropertyInfo info) {
		info.name = "byte";
		// The entries are reported as integers under the element name byte, so ksoap2 writes each
		// Integer as its decimal text.
		info.type = PropertyInfo.INTEGER_CLASS;
		info.namespace = "http://schemas.microsoft.com/2003/10/Serialization/Arrays";

	}

	@Override
	public void setProperty(int index, Object value) {

	}

}
