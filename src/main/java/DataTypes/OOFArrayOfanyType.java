/*
 * Holds the values of a SOAP anyType array as strings. The second constructor keeps the text of
 * each element child. On output, every entry is declared as a string anyType element in the arrays
 * namespace, so typed values come back as their text form.
 */
package DataTypes;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class OOFArrayOfanyType extends Vector<String> implements KvmSerializable {

	public OOFArrayOfanyType() {
		super();
	}

	/**
	 * A null obj leaves the list empty. Children that are not AttributeContainer instances are
	 * skipped, so the list can be shorter than the property count.
	 */
	public OOFArrayOfanyType(Object obj, OOFExtendedSoapSerializationEnvelope envelope) {
		if (obj == null)
			return;
		SoapObject soapObject = (SoapObject) obj;
		int len = soapObject.getPropertyCount();
		for (int i = 0; i < len; i++) {
			Object item = soapObject.getProperty(i);

			if (item != null && item instanceof AttributeContainer) {// Avoid
																		// empty
																		// arrays
				this.add(((AttributeContainer) soapObject.getProperty(i)).toString());
			}
		}
	}

	@Override
	public Object getProperty(int index) {
		// A null entry is written as the SOAP nil element, not as an empty string.
		return ((this.get(index) != null) ? this.get(index) : SoapPrimitive.NullNilElement);

	}

	@Override
	public int getPropertyCount() {
		return size();
	}

	@Override
	public void getPropertyInfo(int index, @SuppressWarnings("rawtypes") Hashtable properties, PropertyInfo info) {
		info.name = "anyType";
		info.type = PropertyInfo.STRING_CLASS;
		info.namespace = "http://schemas.microsoft.com/2003/10/Serialization/Arrays";
	}

	@Override
	public void setProperty(int index, Object value) {

	}

}
