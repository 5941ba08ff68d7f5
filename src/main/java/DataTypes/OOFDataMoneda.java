/*
 * Maps a five-field record, including a decimal value, between ksoap2 SOAP objects and public
 * fields. The two-argument constructor, placed after the writing methods, reads an incoming
 * SoapObject by property name and parses the Id and TipoDeCambio text into Long and BigDecimal.
 * For writing, getPropertyCount, getPropertyInfo and getProperty expose the fields by index, and
 * their index tables must match. A null field is returned as SoapPrimitive.NullSkip so its element
 * is omitted.
 */
package DataTypes;

import java.math.BigDecimal;
import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Extends AttributeContainer to satisfy the constructor's cast and implements KvmSerializable so
 * the envelope can enumerate its properties by index.
 */
public class OOFDataMoneda extends AttributeContainer implements KvmSerializable {
	public Long Id;
	public String Nombre;
	public String Simbolo;
	public String CodigoIso;
	/**
	 * BigDecimal keeps the exact decimal text from the response, along with its scale, which a
	 * double would not preserve.
	 */
	public BigDecimal TipoDeCambio;
	
	public OOFDataMoneda() {
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public Object getProperty(int index) {
		// The index order is Id, Nombre, Simbolo, CodigoIso, TipoDeCambio, in declaration order.
		// getPropertyInfo must give the same name at each index.
		if (index == 0)
            return Id != null? Id : SoapPrimitive.NullSkip;               
    
		if (index == 1)
            return Nombre != null? Nombre : SoapPrimitive.NullSkip;        
    
		if (index == 2)
            return Simbolo != null? Simbolo : SoapPrimitive.NullSkip;      
    
		if (index == 3)
            return CodigoIso != null? CodigoIso : SoapPrimitive.NullSkip;   
    
		// This is sent as text through BigDecimal.toPlainString, matching the STRING_CLASS type in
		// getPropertyInfo. Scale is kept, so 38.50 goes out as "38.50", and new BigDecimal("1E+3")
		// goes out as "1000".
		if (index == 4)
            return TipoDeCambio != null? TipoDeCambio.toPlainString() : SoapPrimitive.NullSkip;
    
        // Indices outside 0 to 4 fall through to null.
        return null;
    }
	
	@Override
	public int getPropertyCount() {
		// Must equal the number of index branches in getProperty and getPropertyInfo.
		return 5;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo info) {
		// Fills the caller's info in place and ignores the hashtable. Id is LONG_CLASS and the
		// rest are STRING_CLASS, and an index outside 0 to 4 leaves info unchanged.
		if (index == 0)
        {
            info.type = PropertyInfo.LONG_CLASS;
            info.name = "Id";
            info.namespace= "http://schemas.datacontract.org/2004/07/DataTypes";
        }
        if (index == 1)
        {
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "Nombre";
            info.namespace= "http://schemas.datacontract.org/2004/07/DataTypes";
        }
        if (index == 2)
        {
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "Simbolo";
            info.namespace= "http://schemas.datacontract.org/2004/07/DataTypes";
        }
        if (index == 3)
        {
               info.type = PropertyInfo.STRING_CLASS;
               info.name = "CodigoIso";
               info.namespace= "http://schemas.datacontract.org/2004/07/DataTypes";
        }
        if (index == 4)
        {
               info.type = PropertyInfo.STRING_CLASS;
               info.name = "TipoDeCambio";
               info.namespace= "http://schemas.datacontract.org/2004/07/DataTypes";
        }		
	}

	@SuppressWarnings({ "rawtypes", "unused" })
	public OOFDataMoneda (Object obj, OOFExtendedSoapSerializationEnvelope __envelope)               
	{                       
		// A null source leaves every field null.
		if (obj == null)
	            return;                 
		
		// A non-AttributeContainer argument throws ClassCastException. A container that is not a
		// SoapObject leaves every field null.
		AttributeContainer inObj=(AttributeContainer)obj;
		//Primitivos
		if (inObj instanceof SoapObject)
		{
			SoapObject soapObject=(SoapObject)inObj;
			int size = soapObject.getPropertyCount();
		               
			// Visits each child property once and matches it by exact name. Unknown names are
			// ignored, and a repeated name overwrites the earlier value.
			for (int i0=0;i0< size;i0++)
	        {
				PropertyInfo info=soapObject.getPropertyInfo(i0);
				Object value = info.getValue();                                       
				
	            if (info.name.equals("Id"))
	            {
	                // The exact-class test sends a SoapPrimitive subclass past this branch, where
	                // it is ignored. Text such as "3" becomes 3L, and non-numeric text throws
	                // NumberFormatException, which aborts the constructor.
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
	                else if ((value != null) && (value instanceof String))
	                {
	                    Nombre = (String)value;
	                }
	            }       
	            else if (info.name.equals("Simbolo"))
	            {
	            	if ((value != null) && (value.getClass().equals(SoapPrimitive.class)))
	                {
	                    SoapPrimitive primitive =(SoapPrimitive) value;
	                         if (primitive.toString()!= null)
	            				Simbolo = primitive.toString();
	                }
	                else if ((value != null) && (value instanceof String))
	                {
	                    Simbolo = (String)value;
	                }
	            }  
	            else if (info.name.equals("CodigoIso"))
	            {
	            	if ((value != null) && (value.getClass().equals(SoapPrimitive.class)))
	                {
	                    SoapPrimitive primitive =(SoapPrimitive) value;
	                         if (primitive.toString()!= null)
	            				CodigoIso = primitive.toString();
	                }
	                else if ((value != null) && (value instanceof String))
	                {
	                    CodigoIso = (String)value;
	                }
	            }  
	            else if (info.name.equals("TipoDeCambio"))
	            {
	            	// Text such as "38.50" becomes a BigDecimal with unscaled value 3850 and scale
	            	// 2, which getProperty then sends back unchanged. Text that BigDecimal cannot
	            	// parse, such as "38,50", throws NumberFormatException.
	            	if ((value != null) && (value.getClass().equals(SoapPrimitive.class)))
	                {
	                    SoapPrimitive primitive =(SoapPrimitive) value;
	                         if (primitive.toString()!= null)
	            				TipoDeCambio = new BigDecimal(primitive.toString());
	                }
	                else if ((value != null) && (value instanceof BigDecimal))
	                {
	                    TipoDeCambio = (BigDecimal)value;
	                }
	            }
	        }                                                     
		}          
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public void setProperty(int index, Object value) {
		
	}	
}
