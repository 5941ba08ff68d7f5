/*
 * Carries one article between the app and a SOAP service through ksoap2. The two-argument
 * constructor reads a received SoapObject into the public fields by property name.
 * getPropertyCount, getProperty and getPropertyInfo describe the same eight fields by index for
 * sending, so all three must keep the order Codigo, Descripcion, Foto, Id, Nombre, Precio, Tasa,
 * Unidad. Separately, two lazily built maps hold prices per price list for currency ids 1 and 2;
 * AgregarPrecio fills them and getPrecios reads them.
 */
package DataTypes;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class OOFDataArticulo extends AttributeContainer implements KvmSerializable
{
	public String Codigo;
	public String Descripcion;
	public OOFArrayOfbyte Foto = new OOFArrayOfbyte();
	public Long Id;
	public String Nombre;
	public BigDecimal Precio;
	public BigDecimal Tasa;
	public String Unidad;
	/**
	 * The SOAP constructor never reads Stock or Descuento and getProperty never exposes them, so
	 * they exist only inside the app; Stock starts at 0 and Descuento at null.
	 */
	public int Stock;
	public BigDecimal Descuento;

	/**
	 * Maps a price-list id to a price for currency id 1, and the next map does the same for
	 * currency id 2; each stays null until the first getPrecios or AgregarPrecio call for its
	 * currency.
	 */
	private HashMap<Long, BigDecimal> PreciosPesos;
	private HashMap<Long, BigDecimal> PreciosDolares;
	
	
	/**
	 * Returns the live map for the currency and creates it empty on first use, so the caller's
	 * changes land in this object. Any currency id other than 1 or 2 gives null, so callers must
	 * check before iterating.
	 */
	public HashMap<Long, BigDecimal> getPrecios( long idmoneda ) 
	{
		HashMap<Long, BigDecimal> precios = null;
		
		switch((int)idmoneda) {
		case 1:
			if ( PreciosPesos == null ) PreciosPesos = new HashMap<Long, BigDecimal>();
			precios = PreciosPesos;
			break;
		
		case 2:
			if ( PreciosDolares == null ) PreciosDolares = new HashMap<Long, BigDecimal>();
			precios = PreciosDolares;
			break;
		}
		
		return precios;
	}


	/**
	 * Stores the price under idlista, and a repeated idlista overwrites the earlier price. A
	 * currency id other than 1 or 2 is ignored without error.
	 */
	public void AgregarPrecio( Long idlista, BigDecimal precio, long idmoneda )
	{
		switch((int)idmoneda) {
		case 1:
			if ( PreciosPesos == null ) PreciosPesos = new HashMap<Long, BigDecimal>();
			PreciosPesos.put( idlista, precio);
			break;
		
		case 2:
			if ( PreciosDolares == null ) PreciosDolares = new HashMap<Long, BigDecimal>();
			PreciosDolares.put( idlista, precio);
			break;
		}
	}
	
	public OOFDataArticulo()
	{
	}
	
	/**
	 * A null input leaves every field at its default, and so does an input that is an
	 * AttributeContainer but not a SoapObject. Unmatched property names are skipped, and if a name
	 * appears twice the later value wins.
	 */
	public OOFDataArticulo(Object soapObject,  OOFExtendedSoapSerializationEnvelope envelope)
	{
		if (soapObject == null)
			return;
		AttributeContainer containerResult = (AttributeContainer)soapObject;
		if (containerResult instanceof SoapObject)
		{
			SoapObject root = (SoapObject)containerResult;
			int cantidad = root.getPropertyCount();
			for (int i = 0; i < cantidad; i++)
			{
				PropertyInfo propertyInfo = root.getPropertyInfo(i);
				Object valor = propertyInfo.getValue();
				
				if ( propertyInfo.name.equals("Codigo") ) {
					// A value arrives either as a SoapPrimitive, whose text is used, or already
					// converted to the field's Java type; a null value or any other type leaves
					// the field unchanged.
					if ( valor != null && valor.getClass().equals(SoapPrimitive.class) ) {
						SoapPrimitive sp = (SoapPrimitive)valor;
						if ( sp.toString() != null ) this.Codigo = sp.toString();
					} else if ( valor != null && valor instanceof String ) this.Codigo = (String)valor;
				}
					
				else if ( propertyInfo.name.equals("Descripcion") ) {
					if ( valor != null && valor.getClass().equals(SoapPrimitive.class) ) {
						SoapPrimitive sp = (SoapPrimitive)valor;
						if ( sp.toString() != null ) this.Descripcion = sp.toString();
					} else if ( valor != null && valor instanceof String ) this.Descripcion = (String)valor;
				}
					
				else if ( propertyInfo.name.equals("Foto") )
					this.Foto = new OOFArrayOfbyte(valor, envelope);
				
				else if ( propertyInfo.name.equals("Id") ) {
					if ( valor != null && valor.getClass().equals(SoapPrimitive.class) ) {
						SoapPrimitive sp = (SoapPrimitive)valor;
						// Id, Precio and Tasa are parsed from text, so non-numeric text throws
						// NumberFormatException and aborts the whole constructor.
						if ( sp.toString() != null ) this.Id = new Long(sp.toString());
					} else if ( valor != null && valor instanceof Long ) this.Id = (Long)valor;
				}
					
				else if ( propertyInfo.name.equals("Nombre") ) {
					if ( valor != null && valor.getClass().equals(SoapPrimitive.class) ) {
						SoapPrimitive sp = (SoapPrimitive)valor;
						if ( sp.toString() != null ) this.Nombre = sp.toString();
					} else if ( valor != null && valor instanceof String ) this.Nombre = (String)valor;
				}
				
				else if ( propertyInfo.name.equals("Precio") ) {
					if ( valor != null && valor.getClass().equals(SoapPrimitive.class) ) {
						SoapPrimitive sp = (SoapPrimitive)valor;
						if ( sp.toString() != null ) this.Precio = new BigDecimal(sp.toString());
					} else if ( valor != null && valor instanceof BigDecimal ) this.Precio = (BigDecimal)valor;
				}
				
				else if ( propertyInfo.name.equals("Tasa") ) {
					if ( valor != null && valor.getClass().equals(SoapPrimitive.class) ) {
						SoapPrimitive sp = (SoapPrimitive)valor;
						if ( sp.toString() != null ) this.Tasa = new BigDecimal(sp.toString());
					} else if ( valor != null && valor instanceof BigDecimal ) this.Tasa = (BigDecimal)valor;
				}
				
				else if ( propertyInfo.name.equals("Unidad") ) {
					if ( valor != null && valor.getClass().equals(SoapPrimitive.class) ) {
						SoapPrimitive sp = (SoapPrimitive)valor;
						if ( sp.toString() != null ) this.Unidad = sp.toString();
					} else if ( valor != null && valor instanceof String ) this.Unidad = (String)valor;
				}
			}
		}
	}
	
	/**
	 * Incoming data is read only by the SOAP constructor, and this method ignores whatever ksoap2
	 * passes.
	 */
	public void setProperty(int arg0, Object arg1) {}
	
	/**
	 * A null field yields SoapPrimitive.NullSkip so ksoap2 leaves that element out, and an index
	 * outside 0 to 7 returns null.
	 */
	public Object getProperty(int index)
	{
		if (index == 0)
		{
			if (this.Codigo != null)
				return this.Codigo;
			return SoapPrimitive.NullSkip;
		}
		if (index == 1)
		{
			if (this.Descripcion != null)
				return this.Descripcion;
			return SoapPrimitive.NullSkip;
		}
		if (index == 2)
		{
			if (this.Foto != null)
				return this.Foto;
			return SoapPrimitive.NullSkip;
		}
		if (index == 3)
		{
			if (this.Id != null)
				return this.Id;
			return SoapPrimitive.NullSkip;
		}
		if (index == 4)
		{
			if (this.Nombre != null)
				return this.Nombre;
			return SoapPrimitive.NullSkip;
		}
		if (index == 5)
		{
			// Decimals are sent as text, which matches the STRING_CLASS type declared for Precio
			// and Tasa in getPropertyInfo; a price of 12.50 goes out as "12.50".
			if (this.Precio != null)
				return this.Precio.toString();
			return SoapPrimitive.NullSkip;
		}
		if (index == 6)
		{
			if (this.Tasa != null)
				return this.Tasa.toString();
			return SoapPrimitive.NullSkip;
		}
		if (index == 7)
		{
			if (this.Unidad != null)
				return this.Unidad;
			return SoapPrimitive.NullSkip;
		}
		return null;
	}
	
	public int getPropertyCount()
	{
		return 8;
	}
	

	
	/**
	 * Sets the name, type and namespace that ksoap2 writes for each index; an index outside 0 to 7
	 * leaves info as it was, and arg1 is unused.
	 */
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info)
	{
		if (index == 0)
		{
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Codigo";
			info.namespace = "http://schemas.datacontract.org/2004/07/DataTypes";
		}
		if (index == 1)
		{
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Descripcion";
			info.namespace = "http://schemas.datacontract.org/2004/07/DataTypes";
		}
		if (index == 2)
		{
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "Foto";
			info.namespace = "http://schemas.datacontract.org/2004/07/DataTypes";
		}
		if (index == 3)
		{
			info.type = PropertyInfo.LONG_CLASS;
			info.name = "Id";
			info.namespace = "http://schemas.datacontract.org/2004/07/DataTypes";
		}
		if (index == 4)
		{
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Nombre";
			info.namespace = "http://schemas.datacontract.org/2004/07/DataTypes";
		}
		if (index == 5)
		{
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Precio";
			info.namespace = "http://schemas.datacontract.org/2004/07/DataTypes";
		}
		if (index == 6)
		{
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Tasa";
			info.namespace = "http://schemas.datacontract.org/2004/07/DataTypes";
		}
		if (index == 7)
		{
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Unidad";
			info.namespace = "http://schemas.datacontract.org/2004/07/DataTypes";
		}
	}
}
