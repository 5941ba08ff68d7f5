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

	/**
	 * List of OOFDataArticulo items exchanged as "DataArticulo" elements in the DataTypes
	 * namespace.
	 */
	public OOFArrayOfDataArticulo() {
		super();
	}

	public OOFArrayOfDataArticulo(Object obj, OOFExtendedSoapSerializationEnvelope envelope) {
		if (obj == null)
			return;

		SoapObject arg0 = (SoapObject) obj;

		int len = arg0.getPropertyCount();
		for (int i = 0; i < len; i++) {
			Object obj2 = arg0.getProperty(i);

			// Null or non-container children are skipped; the remaining items keep their source
			// order.
			if (obj2 != null && obj2 instanceof AttributeContainer) {
				// The envelope converts each child into OOFDataArticulo; a null result is kept and
				// later sent as nil.
				this.add((OOFDataArticulo) envelope.get((AttributeContainer) arg0.getProperty(i), OOFDataArticulo.class));
			}
		}
	}

	@Override
	public Object getProperty(int index) {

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
