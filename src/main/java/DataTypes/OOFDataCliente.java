/*
 * Extends the person data type with a customer's address, document and current-account balance for
 * exchange through ksoap2, plus a price list and article lists used only in the app. The
 * serialization methods place three own indices after the parent's properties and read the parent
 * count on every call, so the offsets follow the parent. The SOAP constructor lets the parent
 * parse first and then picks its own three names from the same property list.
 */
package DataTypes;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class OOFDataCliente extends OOFDataPersona implements KvmSerializable
{
	public String Direccion = "";
	public String Documento = "";
	public BigDecimal SaldoCuentaCorriente;
	/**
	 * ListaDePrecio and the three article lists are not part of the SOAP exchange. Only the
	 * no-argument constructor initialises them, so after the SOAP constructor they are null, and
	 * SaldoCuentaCorriente is null as well unless it was received.
	 */
	public Long ListaDePrecio;
	
	public ArrayList<OOFDataArticulo> articulosUnMes;
	public ArrayList<OOFDataArticulo> articulosUnTrimestre;
	public ArrayList<OOFDataArticulo> articulosUnAnio;
	
	public OOFDataCliente()
	{
		
		SaldoCuentaCorriente = new BigDecimal(0);
		this.ListaDePrecio = new Long (0);
		articulosUnMes = new ArrayList<OOFDataArticulo>();
		articulosUnTrimestre = new ArrayList<OOFDataArticulo>();
		articulosUnAnio = new ArrayList<OOFDataArticulo>();
		
	}
	
	public OOFDataCliente(Object soapObject, OOFExtendedSoapSerializationEnvelope envelope)
	{
		// The parent parses the same object first. When their properties are absent, Direccion and
		// Documento keep their empty-string defaults.
		super(soapObject, envelope);
		
		if (soapObject == null)
			return;
		
		AttributeContainer containerResult = (AttributeContainer) soapObject;
		
		if (containerResult instanceof SoapObject)
		{
			SoapObject root = (SoapObject) containerResult;
			
			int cantidad = root.getPropertyCount();
			
			for (int i = 0; i < cantidad; i++)
			{
				PropertyInfo propertyInfo = root.getPropertyInfo(i);
				Object valor = propertyInfo.getValue();
				
				if ( propertyInfo.name.equals(("Direccion")) ) {
					if ( valor != null && valor.getClass().equals( SoapPrimitive.class ) ) {
						SoapPrimitive sp = (SoapPrimitive)valor;
						if ( sp.toString() != null ) this.Direccion = sp.toString();
					} else if ( valor != null && valor instanceof String ) this.Direccion = (String)valor;
				}
					
				else if ( propertyInfo.name.equals(("Documento")) ) {
					if ( valor != null && valor.getClass().equals( SoapPrimitive.class ) ) {
						SoapPrimitive sp = (SoapPrimitive)valor;
						if ( sp.toString() != null ) this.Documento = sp.toString();
					} else if ( valor != null && valor instanceof String ) this.Documento = (String)valor;
				}
					
				else if ( propertyInfo.name.equals(("SaldoCuentaCorriente")) ) {
					if ( valor != null && valor.getClass().equals( SoapPrimitive.class ) ) {
						SoapPrimitive sp = (SoapPrimitive)valor;
						// Non-numeric balance text throws NumberFormatException out of the
						// constructor.
						if ( sp.toString() != null ) this.SaldoCuentaCorriente = new BigDecimal( sp.toString() );
					} else if ( valor != null && valor instanceof BigDecimal ) this.SaldoCuentaCorriente = (BigDecimal)valor;
				}
			}
		}
	}
	
	/**
	 * Incoming data is read only by the SOAP constructor, and this override ignores ksoap2's
	 * calls.
	 */
	public void setProperty(int arg0, Object arg1) {}
	
	public Object getProperty(int index)
	{
		// Own indices start at the parent's count. With 7 parent properties, Direccion is 7,
		// Documento 8 and SaldoCuentaCorriente 9. Any other index goes to the parent.
		int parentCount = super.getPropertyCount();
		
		if (index == (0 + parentCount))
		{
			if (this.Direccion != null)
				return this.Direccion;
			return SoapPrimitive.NullSkip;
		}
		if (index == (0 + parentCount + 1))
		{
			if (this.Documento != null)
				return this.Documento;
			return SoapPrimitive.NullSkip;
		}
		if (index == (0 + parentCount + 2))
		{
			if (this.SaldoCuentaCorriente != null)
				return this.SaldoCuentaCorriente.toString();
			return SoapPrimitive.NullSkip;
		}
		
		return super.getProperty(index);
	}
	
	/**
	 * The three own properties follow the parent's, matching the offsets used in getProperty and
	 * getPropertyInfo.
	 */
	public int getPropertyCount()
	{
		return super.getPropertyCount() + 3;
	}

	/**
	 * After setting info for the three own indices, this method always passes the same index on to
	 * the parent. The parent's handling of indices beyond its count therefore decides whether
	 * these values are kept.
	 */
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info)
	{
		int parentCount = super.getPropertyCount();
		
		if (index == 0 + parentCount)
		{
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Direccion";
			info.namespace = "http://schemas.datacontract.org/2004/07/DataTypes";
		}
		if (index == 0 + parentCount + 1)
		{
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Documento";
			info.namespace = "http://schemas.datacontract.org/2004/07/DataTypes";
		}
		if (index == 0 + parentCount + 2)
		{
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "SaldoCuentaCorriente";
			info.namespace = "http://schemas.datacontract.org/2004/07/DataTypes";
		}
		
		super.getPropertyInfo(index, arg1, info);
	}
}
