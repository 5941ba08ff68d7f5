/*
 * Holds one order line: an article, its quantity, its prices and a discount fraction, exchanged
 * with a SOAP service through ksoap2. The SOAP constructor reads properties by name and hands the
 * nested article to the envelope. getPropertyCount, getProperty and getPropertyInfo expose five
 * fields by index for sending. The remaining methods derive display strings and amounts from
 * Descuento, which is a fraction of the amount, so 0.1 means ten percent.
 */
package DataTypes;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class OOFDataArticuloPedido extends AttributeContainer implements KvmSerializable
{
	public OOFDataArticulo Articulo;
	public BigDecimal Cantidad;
	public BigDecimal Precio;
	public BigDecimal Descuento;
	public BigDecimal Unitario;
	/**
	 * IdLineaCancelada and Descripcion are never read from or written to SOAP; Descripcion only
	 * overrides the article name in DescripcionArticulo.
	 */
	public Long IdLineaCancelada;
	public String Descripcion;
	
	public OOFDataArticuloPedido()
	{
	}
	
	public OOFDataArticuloPedido(Object soapObject,  OOFExtendedSoapSerializationEnvelope envelope)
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
				
				// The envelope converts the nested article rather than this class. The numeric
				// fields below accept SoapPrimitive text or a ready BigDecimal and ignore any
				// other value.
				if ( propertyInfo.name.equals(("Articulo")))
					this.Articulo = (OOFDataArticulo) envelope.get(valor, OOFDataArticulo.class);
				

				else if ( propertyInfo.name.equals(("Cantidad")) ) {
					if ( valor != null && valor.getClass().equals( SoapPrimitive.class ) ) {
						SoapPrimitive sp = (SoapPrimitive)valor;
						if ( sp.toString() != null ) this.Cantidad = new BigDecimal( sp.toString() );
					} else if ( valor != null && valor instanceof BigDecimal ) this.Cantidad = (BigDecimal)valor;
				}
					
				else if ( propertyInfo.name.equals(("Precio")) ) {
					if ( valor != null && valor.getClass().equals( SoapPrimitive.class ) ) {
						SoapPrimitive sp = (SoapPrimitive)valor;
						if ( sp.toString() != null ) this.Precio = new BigDecimal( sp.toString() );
					} else if ( valor != null && valor instanceof BigDecimal ) this.Precio = (BigDecimal)valor;
				}
					
				else if ( propertyInfo.name.equals(("Descuento")) ) {
					if ( valor != null && valor.getClass().equals( SoapPrimitive.class ) ) {
						SoapPrimitive sp = (SoapPrimitive)valor;
						if ( sp.toString() != null ) this.Descuento = new BigDecimal( sp.toString() );
					} else if ( valor != null && valor instanceof BigDecimal ) this.Descuento = (BigDecimal)valor;
				}
					
				else if ( propertyInfo.name.equals(("Unitario")) ) {
					if ( valor != null && valor.getClass().equals( SoapPrimitive.class ) ) {
						SoapPrimitive sp = (SoapPrimitive)valor;
						if ( sp.toString() != null ) this.Unitario = new BigDecimal( sp.toString() );
					} else if ( valor != null && valor instanceof BigDecimal ) this.Unitario = (BigDecimal)valor;
				}
			}
		}
	}
	
	public void setProperty(int arg0, Object arg1) {}
	
	/**
	 * Index 0 returns the article and indices 1 to 4 return the decimals as text. A null field
	 * yields NullSkip, and any other index returns null.
	 */
	public Object getProperty(int index)
	{
		if (index == 0)
		{
			if (this.Articulo != null)
				return this.Articulo;
			return SoapPrimitive.NullSkip;
		}
		if (index == 1)
		{
			if (this.Cantidad != null)
				return this.Cantidad.toString();
			return SoapPrimitive.NullSkip;
		}
		if (index == 2)
		{
			if (this.Precio != null)
				return this.Precio.toString();
			return SoapPrimitive.NullSkip;
		}
		if (index == 3)
		{
			if (this.Descuento != null)
				return this.Descuento.toString();
			return SoapPrimitive.NullSkip;
		}
		if (index == 4)
		{
			if (this.Unitario != null)
				return this.Unitario.toString();
			return SoapPrimitive.NullSkip;
		}
		
		return null;
	}
	
	public int getPropertyCount()
	{
		return 5;
	}
	

	
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info)
	{
		if (index == 0)
		{
			info.type = OOFDataArticulo.class;
			info.name = "Articulo";
			info.namespace = "http://schemas.datacontract.org/2004/07/DataTypes";
		}
		if (index == 1)
		{
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Cantidad";
			info.namespace = "http://schemas.datacontract.org/2004/07/DataTypes";
		}
		if (index == 2)
		{
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Precio";
			info.namespace = "http://schemas.datacontract.org/2004/07/DataTypes";
		}
		if (index == 3)
		{
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Descuento";
			info.namespace = "http://schemas.datacontract.org/2004/07/DataTypes";
		}
		if (index == 4)
		{
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Unitario";
			info.namespace = "http://schemas.datacontract.org/2004/07/DataTypes";
		}
	}


	/**
	 * A null, zero or negative discount gives "0%". A Descuento of 0.1 becomes 10.0, then "10.0%",
	 * and after the replace "10%". A Descuento of 0.15 becomes "15.00%" and keeps its decimals,
	 * because only a single ".0" before the sign is removed.
	 */
	public String porcentajeDescuentoFormateado() {
		
		BigDecimal descuento = new BigDecimal( 0 );
		
		if ( this.Descuento != null && this.Descuento.compareTo( BigDecimal.ZERO ) > 0 ) {
			BigDecimal cien = new BigDecimal( 100 );
			descuento = this.Descuento.multiply( cien );
		}
		
		// Devuelve la cadena con el signo de porcentaje
		String porc = descuento.toString() + "%";
		
		// Quita la coma para los enteros y devuelve
		return porc.replace( ".0%", "%" );
	}
	
	/**
	 * Computes Unitario times Cantidad times Descuento, formats it with exactly two decimals and
	 * no grouping, turns any comma into a dot and adds a minus sign; Unitario 200, Cantidad 3 and
	 * Descuento 0.1 give "-60.00". Without a positive discount it returns an empty string;
	 * otherwise Unitario and Cantidad must be non-null.
	 */
	public String montoDescuentoEnNegativo() {
		
		String desc = "";
		
		if ( this.Descuento != null && this.Descuento.compareTo(BigDecimal.ZERO) > 0 ) {
			BigDecimal descuento = this.Unitario.multiply(this.Cantidad).multiply(this.Descuento);
			
			DecimalFormat df = new DecimalFormat();
			df.setMaximumFractionDigits( 2 );
			df.setMinimumFractionDigits( 2 );
			df.setGroupingUsed( false );
			
			desc = "-" + df.format( descuento ).toString().replace( ",", "." );
		}	
		
		return desc;
	}
	
	/**
	 * Uses the same computation as montoDescuentoEnNegativo but labels the amount DESC instead of
	 * negating it. DecimalFormat rounds half-even, so 12.345 prints as 12.34.
	 */
	public String montoDescuento() {
		
		String desc = "";
		
		if ( this.Descuento != null && this.Descuento.compareTo(BigDecimal.ZERO) > 0 ) {
			BigDecimal descuento = this.Unitario.multiply(this.Cantidad).multiply(this.Descuento);
			
			DecimalFormat df = new DecimalFormat();
			df.setMaximumFractionDigits( 2 );
			df.setMinimumFractionDigits( 2 );
			df.setGroupingUsed( false );
			
			desc = "DESC " + df.format( descuento ).toString().replace( ",", "." );
		}	
		
		return desc;
	}	
	
	
	
	/**
	 * Works from Precio, not Unitario. Precio 50, Cantidad 2 and Descuento 0.1 give 100 minus 10,
	 * which is 90. A null Descuento deducts nothing, while a negative one is applied as it is and
	 * raises the amount. Precio and Cantidad must be non-null.
	 */
	public BigDecimal importeMenosDescuento() {
		
		BigDecimal importe = this.Precio.multiply( this.Cantidad );
		
		BigDecimal descuento = new BigDecimal( 0 );
		if ( this.Descuento != null ) {
			descuento = importe.multiply( this.Descuento );
		}	
		
		return importe.subtract( descuento );
	}
	
	
	
	/**
	 * Returns only the part that importeMenosDescuento deducts, on the same Precio basis, or 0
	 * when Descuento is null.
	 */
	public BigDecimal montoDescuentoDecimal() {
		
		BigDecimal importe = this.Precio.multiply( this.Cantidad );
		
		BigDecimal descuento = new BigDecimal( 0 );
		if ( this.Descuento != null ) {
			descuento = importe.multiply( this.Descuento );
		}	
		
		return descuento;
	}
	
	
	/**
	 * Keeps the default locale's decimal separator, unlike montoDescuento, which replaces commas
	 * with dots.
	 */
	public String importeMenosDescuentoFormateado() {
		
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits( 2 );
		df.setMinimumFractionDigits( 2 );
		df.setGroupingUsed( false );
		
		return df.format( importeMenosDescuento() );
	}
		
	
	/**
	 * Falls back to the article's Nombre when the line's own Descripcion is null or empty, and
	 * then Articulo must be set.
	 */
	public String DescripcionArticulo() 
	{
		if ( this.Descripcion != null && this.Descripcion.length() > 0 )
			return this.Descripcion;
		else
			return this.Articulo.Nombre;
	}
	
}
