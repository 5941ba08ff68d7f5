/*
 * Holds a list of OOFDataFamilia objects mapped to a SOAP array of DataFamilia elements. The
 * second constructor converts each element child through the envelope's get method.
 * getPropertyCount, getPropertyInfo and getProperty then let ksoap2 serialize the list, one
 * DataFamilia element per entry.
 */
package DataTypes;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class OOFArrayOfDataFamilia extends Vector<OOFDataFamilia> implements KvmSerializable 
{

	public OOFArrayOfDataFamilia() {
		super();
	}
	

	/**
	 * A null obj yields an empty list. Each element child is converted with OOFDataFamilia as the
	 * target class, so a non-null envelope is needed whenever children are present.
	 */
	public OOFArrayOfDataFamilia(Object obj, OOFExtendedSoapSerializationEnvelope envelope){
	    if (obj == null) 
	        return;
	    SoapObject soapObject = (SoapObject)obj;
	    int len = soapObject.getPropertyCount();        
	    for (int i=0;i<len;i++){
	        Object item = soapObject.getProperty(i);
	    	
	        if (item!=null && item instanceof AttributeContainer){//Avoid empty arrays
	          this.add((OOFDataFamilia)envelope.get((AttributeContainer)soapObject.getProperty(i),OOFDataFamilia.class));
	        }
	    }
	}
	
	@Override
	public Object getProperty(int index) {
	    // A null entry is written as the SOAP nil element.
	    return ((this.get(index)!=null)?this.get(index):SoapPrimitive.NullNilElement);

	}

	@Override
	public int getPropertyCount() {
		return size();
	}

	@Override
	public void getPropertyInfo(int index, @SuppressWarnings("rawtypes") Hashtable properties,
			PropertyInfo info) {
		info.name = "DataFamilia";
	    info.type = OOFDataFamilia.class;
	    info.namespace = "http://schemas.datacontract.org/2004/07/DataTypes";
	}

	@Override
	public void setProperty(int index, Object value) {

	}

	
}
