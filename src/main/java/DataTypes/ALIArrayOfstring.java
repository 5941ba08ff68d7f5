/*
 * Holds a list of strings mapped to a SOAP array of string elements. The second constructor copies
 * the text of each element child of a parsed SoapObject. getPropertyCount, getPropertyInfo and
 * getProperty then let ksoap2 write the same list back out, one string element per entry.
 */
package DataTypes;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ALIArrayOfstring extends Vector<String> implements KvmSerializable {
	
	public ALIArrayOfstring() {
		super();
	}
	
	 /**
	  * A null obj leaves the list empty. Children that are not AttributeContainer instances are
	  * skipped, so the list can be shorter than the property count.
	  */
	 public ALIArrayOfstring(Object obj, OOFExtendedSoapSerializationEnvelope envelope){
	        if (obj == null) 
	            return;
	        SoapObject soapObject = (SoapObject)obj;
	        int len = soapObject.getPropertyCount();        
	        for (int i=0;i<len;i++){
	            Object item = soapObject.getProperty(i);
	        	
	            if (item!=null && item instanceof AttributeContainer){//Avoid empty arrays
                    this.add(((AttributeContainer)soapObject.getProperty(i)).toString());
	            }
	        }
	 }
	
	@Override
	public Object getProperty(int index) {

		// A null entry is written as the SOAP nil marker, not as an empty string.
		return ((this.get(index) != null) ? this.get(index)
				: SoapPrimitive.NullNilElement);

	}

	@Override
	public int getPropertyCount() {
		return size();
	}

	@Override
	public void getPropertyInfo(int index, @SuppressWarnings("rawtypes") Hashtable properties,
			PropertyInfo info) {
		info.name = "string";
		info.type = PropertyInfo.STRING_CLASS;
		info.namespace = "http://schemas.microsoft.com/2003/10/Serialization/Arrays";
	}

	@Override
	public void setProperty(int index, Object value) {

	}

}
