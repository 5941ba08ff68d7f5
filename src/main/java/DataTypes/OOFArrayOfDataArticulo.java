/*
 * Holds a list of OOFDataArticulo objects mapped to a SOAP array of DataArticulo elements. The
 * second constructor turns each element child into an OOFDataArticulo through the envelope's get
 * method. On output, ksoap2 takes the size from getPropertyCount, then for each index the element
 * description from getPropertyInfo and the value from getProperty.
 */
package DataTypes;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

//http://schemas.datacontract.org/2004/07/DataTypes
public class OOFArrayOfDataArticulo extends Vector<OOFDataArticulo> implements KvmSerializable {

	public OOFArrayOfDataArticulo() {
		super();
	}

	/**
	 * A null obj yields an empty list, and children that are not containers are skipped. Each
	 * converted result is cast, so get must return an OOFDataArticulo.
	 */
	public OOFArrayOfDataArticulo(Object obj, OOFExtendedSoapSerializationEnvelope envelope) {
		if (obj == null)
			return;

		SoapObject soapObject = (SoapObject) obj;

		int len = soapObject.getPropertyCount();
		for (int i = 0; i < len; i++) {
			Object item = soapObject.getProperty(i);

			if (item != null && item instanceof AttributeContainer) {
				this.add((OOFDataArticulo) envelope.get((AttributeContainer) soapObject.getProperty(i), OOFDataArticulo.class));
			}
		}
	}

	@Override
	public Object getProperty(int index) {

		// A null entry is written as the SOAP nil element, which keeps the positions of the other
		// entries.
		return ((this.get(index) != null) ? this.get(index) : SoapPrimitive.NullNilElement);

	}

	@Override
	public int getPropertyCount() {
		return size();
	}

	@Override
	public void getPropertyInfo(int index, @SuppressWarnings("rawtypes") Hashtable properties, PropertyInfo info) {
		info.name = "DataArticulo";
		info.type = OOFDataArticulo.class;
		info.namespace = "http://schemas.datacontract.org/2004/07/DataTypes";
	}

	@Override
	public void setProperty(int index, Object value) {

	}

}
