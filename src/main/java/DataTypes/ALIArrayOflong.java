/*
 * Holds a list of Long values mapped to a SOAP array of long elements through ksoap2's
 * KvmSerializable contract. The second constructor parses the incoming children. When the list is
 * written back out, getPropertyCount, getPropertyInfo and getProperty describe each element.
 */
package DataTypes;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ALIArrayOflong extends Vector<Long> implements KvmSerializable {
	
	public ALIArrayOflong() {
		super();
	}
	
	 /**
	  * A null obj gives an empty list. Each child's text goes through the Long string constructor,
	  * so "-5" becomes -5L. Non-numeric or out-of-range text throws NumberFormatException.
	  */
	 public ALIArrayOflong(Object obj, OOFExtendedSoapSerializationEnvelope envelope){
	        if (obj == null) 
	            return;
	        SoapObject soapObject = (SoapObject)obj;
	        int len = soapObject.getPropertyCount();        
	        for (int i=0;i<len;i++){
	            Object item = soapObject.getProperty(i);
	        	
	            if (item!=null && item instanceof AttributeContainer){//Avoid empty arrays
                    AttributeContainer soapNested =(AttributeContainer)soapObject.getProperty(i);
	
                    this.add(new Long(soapNested.toString()));
	            }
	        }
	 }
	
	@Override
	public Object getProperty(int index) {

		// The Long itself is returned rather than its text, which matches the LONG_CLASS type
		// reported in getPropertyInfo. A null entry becomes the nil marker.
		return ((this.get(index) != null) ? this.get(index)
				: SoapPrimitive.NullNilElement);

	}

	@Override
	public int getPropertyCount() {
		return size();
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		info.name = "long";
		info.type = PropertyInfo.LONG_CLASS;
		info.namespace = "http://schemas.microsoft.com/2003/10/Serialization/Arrays";
	}

	@Override
	public void setProperty(int index, Object value) {

	}

}
