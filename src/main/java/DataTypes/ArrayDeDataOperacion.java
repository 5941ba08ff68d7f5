/*
 * Holds a list of ALIDataOperacion objects mapped to a SOAP array. Incoming children are converted
 * one by one through the envelope's get method, with ALIDataOperacion as the target class. On
 * output, ksoap2 reads the size, then the element name, type and namespace from getPropertyInfo,
 * and each entry from getProperty.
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
public class ArrayDeDataOperacion extends Vector<ALIDataOperacion> implements KvmSerializable {

	public ArrayDeDataOperacion() {
		super();
	}

	/**
	 * A non-null envelope is needed whenever obj has element children, because every conversion
	 * goes through it. The cast expects get to return an ALIDataOperacion.
	 */
	public ArrayDeDataOperacion(Object obj, OOFExtendedSoapSerializationEnvelope envelope) {
		if (obj == null)
			return;

		SoapObject soapObject = (SoapObject) obj;

		int len = soapObject.getPropertyCount();
		for (int i = 0; i < len; i++) {
			Object item = soapObject.getProperty(i);

			if (item != null && item instanceof AttributeContainer) {
				this.add((ALIDataOperacion) envelope.get((AttributeContainer) soapObject.getProperty(i), ALIDataOperacion.class));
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
	public void getPropertyInfo(int index, @SuppressWarnings("rawtypes") Hashtable properties, PropertyInfo info) {
		info.name = "ALIDataOperacion";
		info.type = ALIDataOperacion.class;
		info.namespace = "http://schemas.datacontract.org/2004/07/DataTypes";
	}

	@Override
	public void setProperty(int index, Object value) {

	}

}
