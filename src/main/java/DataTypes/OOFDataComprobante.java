/*
 * Carries a five-field record between ksoap2 SOAP objects and plain public fields. The
 * two-argument constructor reads an incoming SoapObject by matching each child property's name, so
 * the order of the elements in the response does not matter. For writing, getPropertyCount,
 * getPropertyInfo and getProperty describe the object by index, so those three must stay aligned.
 * A null field is returned as SoapPrimitive.NullSkip, so the element is left out of the request.
 */
package DataTypes;

import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Extends AttributeContainer so the constructor's cast and ksoap2's attribute handling apply to
 * it, and implements KvmSerializable so the envelope can walk its properties by index when
 * writing.
 */
public class OOFDataComprobante extends AttributeContainer implements KvmSerializable
{ 
    /* The fields for this class */
    public Long Id;
    /**
     * Every field stays null until a matching property with a usable value arrives, and
     * getProperty turns each null into NullSkip rather than an empty element.
     */
    public String Nombre;
    public Integer Tipo;
    public String Abreviado;
    public Integer CantidadMaximaDeLineas;
	
    /* Default constructor */
    public OOFDataComprobante()
    {
    }
    
    /* Builds the fields from a deserialized SOAP object */
    @SuppressWarnings("rawtypes")
	public OOFDataComprobante(Object obj, OOFExtendedSoapSerializationEnvelope __envelope)
    {
    	
        // A null source leaves all five fields null, the same result as the default constructor.
        if (obj == null)
            return;
    		
    		// Any non-null argument must be an AttributeContainer, or this cast throws
    		// ClassCastException. A container that is not a SoapObject skips the loop below and
    		// leaves every field null.
    		AttributeContainer inObj=(AttributeContainer)obj;
    	    
    if (inObj instanceof SoapObject)
    	{
    		SoapObject soapObject=(SoapObject)inObj;
    	    		int size = soapObject.getPropertyCount() ;
    	    		// Visits every child property once. Unknown names match no branch and are
    	    		// ignored, and a repeated name overwrites the earlier value.
    	    		for (int i0=0;i0< size;i0++)
    	    		{
    	    			PropertyInfo info= soapObject.getPropertyInfo(i0);
    	    			Object value = info.getValue();
    	    			

    	                if (info.name.equals("Id"))
    	                {
    	                    // The exact-class test means a SoapPrimitive subclass skips this
    	                    // branch and, not being a Long, is ignored. Text such as "42" parses
    	                    // to 42L. Non-numeric text makes the Long constructor throw
    	                    // NumberFormatException, which aborts the whole constructor.
    	                    if ((value != null) && (value.getClass().equals(SoapPrimitive.class)))
    	                    {
    	                        SoapPrimitive primitive =(SoapPrimitive) value;
    	                             if (primitive.toString()!= null)
                       			Id = new Long(primitive.toString());
    	                    }
    	                    else if ((value != null) && (value instanceof Long))
    	                    {
    	                        Id = (Long)value;
    	                    }
    	                }
                       else if (info.name.equals("Nombre"))
                        {
    	                    if ((value != null) && (value.getClass().equals(SoapPrimitive.class)))
                            {
                                SoapPrimitive primitive =(SoapPrimitive) value;
                                     if (primitive.toString()!= null)
                     				Nombre = primitive.toString();
                            }
                            else if ((value != null) && (value instanceof String ))
                            {
                            	Nombre = (String)value;
                            }
                        }
                        else if (info.name.equals("Tipo"))
                        {
    	                    // Same pattern as Id but parsed as Integer, so text outside the int
    	                    // range, such as "3000000000", throws NumberFormatException.
    	                    if ((value != null) && (value.getClass().equals(SoapPrimitive.class)))
                            {
                                SoapPrimitive primitive =(SoapPrimitive) value;
                                     if (primitive.toString()!= null)
                     				Tipo = new Integer(primitive.toString());
                            }
                            else if ((value != null) && (value instanceof Integer ))
                            {
                            	Tipo = (Integer)value;
                            }
                        }
                        else if (info.name.equals("Nombre"))
                        {
    	                    if ((value != null) && (value.getClass().equals(SoapPrimitive.class)))
                            {
                                SoapPrimitive primitive =(SoapPrimitive) value;
                                     if (primitive.toString()!= null)
                     				Nombre = primitive.toString();
                            }
                            else if ((value != null) && (value instanceof String ))
                            {
                            	Nombre = (String)value;
                            }
                        }
                        else if (info.name.equals("Abreviado"))
                        {
    	                    if ((value != null) && (value.getClass().equals(SoapPrimitive.class)))
                            {
                                SoapPrimitive primitive =(SoapPrimitive) value;
                                     if (primitive.toString()!= null)
                     				Abreviado = primitive.toString();
                            }
                            else if ((value != null) && (value instanceof String ))
                            {
                            	Abreviado = (String)value;
                            }
                        }
                        else if (info.name.equals("CantidadMaximaDeLineas"))
                        {
    	                    // Parsed like Tipo. A missing element, or a value that is neither a
    	                    // SoapPrimitive nor an Integer, leaves the field null rather than
    	                    // zero.
    	                    if ((value != null) && (value.getClass().equals(SoapPrimitive.class)))
                            {
                                SoapPrimitive primitive =(SoapPrimitive) value;
                                     if (primitive.toString()!= null)
                     				CantidadMaximaDeLineas = new Integer(primitive.toString());
                            }
                            else if ((value != null) && (value instanceof Integer))
                            {
                            	CantidadMaximaDeLineas = (Integer)value;
                            }
                        }
    	    		}
    	}
    }
    
	@Override
	public Object getProperty(int index) 
	{
        
        // The index order here is Id, Tipo, Nombre, Abreviado, CantidadMaximaDeLineas, which
        // differs from the field declaration order. It must match getPropertyInfo index for index,
        // because the serializer pairs the name from getPropertyInfo(i) with the value from
        // getProperty(i).
        if (index == 0)
            return Id != null? Id : SoapPrimitive.NullSkip;        
        
        if (index == 1)
            return Tipo != null? Tipo : SoapPrimitive.NullSkip;     
        
        if (index == 2)
            return Nombre != null? Nombre : SoapPrimitive.NullSkip;     
        
        if (index == 3)
            return Abreviado != null? Abreviado : SoapPrimitive.NullSkip;       
        
        if (index == 4)
            return CantidadMaximaDeLineas != null? CantidadMaximaDeLineas : SoapPrimitive.NullSkip;
		
		// Indices outside 0 to 4 match no branch and fall through to null.
		return null;
	}

	@Override
	public int getPropertyCount() 
	{
		// Must equal the number of index branches in getProperty and getPropertyInfo. Raising it
		// without adding both branches would leave the extra index with no name and a null value.
		return 5;
	}
	
	@Override
	public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo info) 
	{ 
		// Fills the caller's info in place and never reads the hashtable argument. The type tells
		// ksoap2 how to write each value: LONG_CLASS for Id, INTEGER_CLASS for Tipo and
		// CantidadMaximaDeLineas, and STRING_CLASS for the two texts. An index outside 0 to 4
		// leaves info unchanged.
		if (index == 0)
        {
            info.type = PropertyInfo.LONG_CLASS;
            info.name = "Id";
            info.namespace= "http://schemas.datacontract.org/2004/07/DataTypes";
        }
		if (index == 1)
        {
            info.type = PropertyInfo.INTEGER_CLASS;
            info.name = "Tipo";
            info.namespace= "http://schemas.datacontract.org/2004/07/DataTypes";
        }
		
		if (index == 2)
        {
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "Nombre";
            info.namespace= "http://schemas.datacontract.org/2004/07/DataTypes";
        }  
		if (index == 3)
        {
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "Abreviado";
            info.namespace= "http://schemas.datacontract.org/2004/07/DataTypes";
        }  
		if (index == 4)
        {
            info.type = PropertyInfo.INTEGER_CLASS;
            info.name = "CantidadMaximaDeLineas";
            info.namespace= "http://schemas.datacontract.org/2004/07/DataTypes";
        }
	}

	@Override
	public void setProperty(int index, Object value) 
	{

	}
	
	
}
