/*
 * Seller record that parses and serializes exactly the inherited person properties. Its own flags,
 * company id and description are set only by the no-argument constructor and take no part in SOAP
 * reading or writing.
 */
package DataTypes;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class OOFDataVendedor extends OOFDataPersona implements KvmSerializable {
	public String ClaveEncriptada;
	public boolean EditarPrecios;
	public boolean EditarDescuentos;
	public long idEmpresa;
	public String DescripcionServidor;
	
	public OOFDataVendedor() {
		this.EditarPrecios = false;
		this.EditarDescuentos = false;
		this.idEmpresa = 0;
		this.DescripcionServidor = "";
	}

	public OOFDataVendedor(Object response, OOFExtendedSoapSerializationEnvelope envelope) {
		super(response, envelope);
		
		if (response == null)
			return;
	}
	
	@Override
	public int getPropertyCount() {
		// Adds nothing to the inherited count of seven, so getProperty and getPropertyInfo can
		// delegate unchanged.
		int count = super.getPropertyCount();
		
		return count +0;
	}
	
	@Override
	public Object getProperty(int arg0) {
		return super.getProperty(arg0);
	}
	
	@Override
	public void setProperty(int arg0, Object arg1) {
		//nothing to do here
	}
	
	@Override
	public void getPropertyInfo(int propertyIndex, Hashtable properties, PropertyInfo info) {
		super.getPropertyInfo(propertyIndex, properties, info);
	}

}
