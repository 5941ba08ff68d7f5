/*
 * Holds a list of BigDecimal values that ksoap2 reads from and writes to a SOAP array of decimal
 * elements. The second constructor fills the list from a parsed SoapObject. When serializing,
 * ksoap2 takes the length from getPropertyCount, then calls getPropertyInfo and getProperty for
 * each index, and each value goes out as text.
 */
package DataTypes;

import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

//http://schemas.microsoft.com/2003/10/Serialization/Arrays
public class ALIArrayOfdecimal extends Vector<BigDecimal> implements KvmSerializable {
	
	public ALIArrayOfdecimal() {
		super();
	}
	
	
	 /**
	  * A null obj leaves the list empty. Each child's text is parsed with the BigDecimal string
	  * constructor, so "12.50" keeps scale 2. Text that is not a number throws
	  * NumberFormatException out of the constructor.
	  */
	 public ALIArrayOfdecimal(Object obj, OOFExtendedSoapSerializationEnvelope envelope){
	        if (obj == null) 
	            return;
	        SoapObject soapObject = (SoapObject)obj;
	        int len = soapObject.getPropertyCount();        
	        for (int i=0;i<len;i++){
	            Object item = soapObject.getProperty(i);
	        	
	            if (item!=null && item instanceof AttributeContainer){//Avoid empty arrays
                    AttributeContainer soapNested =(AttributeContainer)soapObject.getProperty(i);
	
                    this.add(new BigDecimal(soapNested.toString()));
	            }
	        }
	 }
	
	
	
	@Override
	public Object getProperty(int index) {
		// A null entry is written as the SOAP nil marker. Any other entry is sent as its toString
		// text, so 12.50 goes out as "12.50".
		return ((this.get(index) != null) ? this.get(index).toString()
				: SoapPrimitive.NullNilElement);

	}

	@Override
	public int getPropertyCount() {
		return size();
	}

	@Override
	public void getPropertyInfo(int index, @SuppressWarnings("rawtypes") Hashtable properties, PropertyInfo info) {
		info.name = "decimal";
		info.type = PropertyInfo.STRING_CLASS;
		info.namespace = "http://schemas.microsoft.com/2003/10/Serialization/Arrays";
	}

	@Override
	public void setProperty(int index, Object value) {

	}

}
