/*
 * Maps a ten-field, all-text record between ksoap2 SOAP objects and public String fields. The
 * two-argument constructor reads an incoming SoapObject by property name, so the element order in
 * the response is irrelevant. For writing, getPropertyCount, getPropertyInfo and getProperty
 * expose the fields by index, and those index tables must agree with one another. A null field is
 * sent as SoapPrimitive.NullSkip, so absent values are omitted rather than written as empty
 * elements.
 */
package DataTypes;

import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Extends AttributeContainer to satisfy the constructor's cast and implements KvmSerializable so
 * the envelope can enumerate the ten properties by index.
 */
public class OOFDataEmpresa extends AttributeContainer implements KvmSerializable
{
	/* The fields for this class */
	public String TokenSrga;
	/**
	 * All ten fields are Strings and start null. Only the constructor or direct assignment fills
	 * them, because setProperty does nothing.
	 */
	public String UrlSrga;
	public String RazonSocial;
	public String Direccion;
	public String Telefono;
	public String Rut;
	public String NumeroDeResolucion;
	public String PaginaWeb;
	public String NombreComercial;
	public String Observaciones;

	/* Default constructor */
	public OOFDataEmpresa()
	{
	}

	/* Builds the fields from a deserialized SOAP object */
	@SuppressWarnings("rawtypes")
	public OOFDataEmpresa(Object obj, OOFExtendedSoapSerializationEnvelope __envelope)
	{

		// A null source leaves every field null, as the default constructor does.
		if (obj == null)
			return;

		// A non-AttributeContainer argument throws ClassCastException here. An AttributeContainer
		// that is not a SoapObject is accepted but leaves every field null.
		AttributeContainer inObj=(AttributeContainer)obj;

		if (inObj instanceof SoapObject)
		{
			SoapObject soapObject=(SoapObject)inObj;
			int size = soapObject.getPropertyCount() ;
			// Each child property is examined once and matched by exact, case-sensitive name.
			// Unrecognised names are ignored, and if a name repeats, the last value wins.
			for (int i0=0;i0< size;i0++)
			{
				PropertyInfo info= soapObject.getPropertyInfo(i0);
				Object value = info.getValue();

				// Every branch in this chain follows one rule: an object whose class is exactly
				// SoapPrimitive is stored as its text, a plain String is stored as it is, and
				// anything else, null included, leaves the field untouched. Because no field is
				// parsed into a number, none of these branches can throw a NumberFormatException.
				if (info.name.equals("RazonSocial"))
				{
					if ((value != null) && (value.getClass().equals(SoapPrimitive.class)))
					{
						SoapPrimitive primitive =(SoapPrimitive) value;
						if (primitive.toString()!= null)
							RazonSocial = primitive.toString();
					}
					else if ((value != null) && (value instanceof String))
					{
						RazonSocial = (String)value;
					}
				}
				else if (info.name.equals("Direccion"))
				{
					if ((value != null) && (value.getClass().equals(SoapPrimitive.class)))
					{
						SoapPrimitive primitive =(SoapPrimitive) value;
						if (primitive.toString()!= null)
							Direccion = primitive.toString();
					}
					else if ((value != null) && (value instanceof String))
					{
						Direccion = (String)value;
					}
				}
				else if (info.name.equals("Telefono"))
				{
					if ((value != null) && (value.getClass().equals(SoapPrimitive.class)))
					{
						SoapPrimitive primitive =(SoapPrimitive) value;
						if (primitive.toString()!= null)
							Telefono = primitive.toString();
					}
					else if ((value != null) && (value instanceof String))
					{
						Telefono = (String)value;
					}
				}
				else if (info.name.equals("Rut"))
				{
					if ((value != null) && (value.getClass().equals(SoapPrimitive.class)))
					{
						SoapPrimitive primitive =(SoapPrimitive) value;
						if (primitive.toString()!= null)
							Rut = primitive.toString();
					}
					else if ((value != null) && (value instanceof String))
					{
						Rut = (String)value;
					}
				}
				else if (info.name.equals("NumeroDeResolucion"))
				{
					if ((value != null) && (value.getClass().equals(SoapPrimitive.class)))
					{
						SoapPrimitive primitive =(SoapPrimitive) value;
						if (primitive.toString()!= null)
							NumeroDeResolucion = primitive.toString();
					}
					else if ((value != null) && (value instanceof String))
					{
						NumeroDeResolucion = (String)value;
					}
				}
				else if (info.name.equals("PaginaWeb"))
				{
					if ((value != null) && (value.getClass().equals(SoapPrimitive.class)))
					{
						SoapPrimitive primitive =(SoapPrimitive) value;
						if (primitive.toString()!= null)
							PaginaWeb = primitive.toString();
					}
					else if ((value != null) && (value instanceof String))
					{
						PaginaWeb = (String)value;
					}
				}
				else if (info.name.equals("NombreComercial"))
				{
					if ((value != null) && (value.getClass().equals(SoapPrimitive.class)))
					{
						SoapPrimitive primitive =(SoapPrimitive) value;
						if (primitive.toString()!= null)
							NombreComercial = primitive.toString();
					}
					else if ((value != null) && (value instanceof String))
					{
						NombreComercial = (String)value;
					}
				}
				else if (info.name.equals("Observaciones"))
				{
					if ((value != null) && (value.getClass().equals(SoapPrimitive.class)))
					{
						SoapPrimitive primitive =(SoapPrimitive) value;
						if (primitive.toString()!= null)
							Observaciones = primitive.toString();
					}
					else if ((value != null) && (value instanceof String))
					{
						Observaciones = (String)value;
					}
				}
				else if (info.name.equals("UrlSrga"))
				{
					if ((value != null) && (value.getClass().equals(SoapPrimitive.class)))
					{
						SoapPrimitive primitive =(SoapPrimitive) value;
						if (primitive.toString()!= null)
							UrlSrga = primitive.toString();
					}
					else if ((value != null) && (value instanceof String))
					{
						UrlSrga = (String)value;
					}
				}
				else if (info.name.equals("TokenSrga"))
				{
					if ((value != null) && (value.getClass().equals(SoapPrimitive.class)))
					{
						SoapPrimitive primitive =(SoapPrimitive) value;
						if (primitive.toString()!= null)
							TokenSrga = primitive.toString();
					}
					else if ((value != null) && (value instanceof String))
					{
						TokenSrga = (String)value;
					}
				}
			}
		}
	}

	@Override
	public Object getProperty(int index)
	{
				// Index order is RazonSocial through Observaciones, then UrlSrga and TokenSrga.
				// getPropertyInfo must use the same order, because the serializer writes the name
				// from getPropertyInfo(i) beside the value from getProperty(i). Swapping one side
				// alone would send each value under the wrong element name.
				if (index == 0)
			return RazonSocial != null? RazonSocial : SoapPrimitive.NullSkip;

				if (index == 1)
			return Direccion != null? Direccion : SoapPrimitive.NullSkip;

				if (index == 2)
			return Telefono != null? Telefono : SoapPrimitive.NullSkip;

				if (index == 3)
			return Rut != null? Rut : SoapPrimitive.NullSkip;

				if (index == 4)
			return NumeroDeResolucion != null? NumeroDeResolucion : SoapPrimitive.NullSkip;

				if (index == 5)
			return PaginaWeb != null? PaginaWeb : SoapPrimitive.NullSkip;

				if (index == 6)
			return NombreComercial != null? NombreComercial : SoapPrimitive.NullSkip;

				if (index == 7)
			return Observaciones != null? Observaciones : SoapPrimitive.NullSkip;

				if (index == 8)
			return UrlSrga != null? UrlSrga : SoapPrimitive.NullSkip;

				if (index == 9)
			return TokenSrga != null? TokenSrga : SoapPrimitive.NullSkip;

		// Indices outside 0 to 9 fall through every test and return null.
		return null;
	}

	@Override
	public int getPropertyCount()
	{
		// Must stay equal to the number of index branches, here 10. It bounds the indices the
		// serializer requests from the two methods around it.
		return 10;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo info)
	{
				// Fills the caller's info in place and ignores the hashtable. Every property is
				// declared STRING_CLASS in the same namespace, and an index outside 0 to 9 leaves
				// info as it was.
				if (index == 0)
		{
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "RazonSocial";
			info.namespace= "http://schemas.datacontract.org/2004/07/DataTypes";
		}
				if (index == 1)
		{
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Direccion";
			info.namespace= "http://schemas.datacontract.org/2004/07/DataTypes";
		}
				if (index == 2)
		{
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Telefono";
			info.namespace= "http://schemas.datacontract.org/2004/07/DataTypes";
		}
				if (index == 3)
		{
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Rut";
			info.namespace= "http://schemas.datacontract.org/2004/07/DataTypes";
		}
				if (index == 4)
		{
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "NumeroDeResolucion";
			info.namespace= "http://schemas.datacontract.org/2004/07/DataTypes";
		}
				if (index == 5)
		{
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "PaginaWeb";
			info.namespace= "http://schemas.datacontract.org/2004/07/DataTypes";
		}
				if (index == 6)
		{
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "NombreComercial";
			info.namespace= "http://schemas.datacontract.org/2004/07/DataTypes";
		}
				if (index == 7)
		{
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Observaciones";
			info.namespace= "http://schemas.datacontract.org/2004/07/DataTypes";
		}
				if (index == 8)
		{
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "UrlSrga";
			info.namespace= "http://schemas.datacontract.org/2004/07/DataTypes";
		}
				if (index == 9)
		{
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "TokenSrga";
			info.namespace= "http://schemas.datacontract.org/2004/07/DataTypes";
		}
	}

	@Override
	public void setProperty(int index, Object value)
	{

	}


}
