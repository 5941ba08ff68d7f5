/*
 * Maps a record that holds two nested collections and three scalars between ksoap2 SOAP objects
 * and public fields. The FamiliasHijas collection is of the array type for this same record, so
 * the data can form a hierarchy. The two-argument constructor reads scalars directly by property
 * name and hands each collection's raw value, with the envelope, to the matching array type's
 * constructor. For writing, getPropertyCount, getPropertyInfo and getProperty expose the five
 * fields by index and must stay aligned.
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
 * ksoap2 can write it by index, including inside the array types that hold it.
 */
public class OOFDataFamilia  extends AttributeContainer implements KvmSerializable { 
    
	/* The fields for this class */
	    public OOFArrayOfDataArticulo Articulos=  new OOFArrayOfDataArticulo ();
	    public String Codigo;
	    public OOFArrayOfDataFamilia FamiliasHijas=  new OOFArrayOfDataFamilia ();
	    public Long Id;
	    public String Nombre;
	    
	
	/* Default constructor */
	public OOFDataFamilia()
	{
	}
	    
	/* Builds the fields from a deserialized SOAP object */
	public OOFDataFamilia(Object obj, OOFExtendedSoapSerializationEnvelope __envelope)
	{ 
		// A null source keeps the default-constructed collections and leaves Codigo, Id and Nombre
		// null.
		if (obj == null)
		        return;
	    			
        // Casting a non-AttributeContainer argument throws ClassCastException. A container that is
        // not a SoapObject leaves every field at its default.
        AttributeContainer inObj=(AttributeContainer)obj;  
        
        if (inObj instanceof SoapObject)
	    	{
	    		SoapObject soapObject=(SoapObject)inObj;
	    	    		int size = soapObject.getPropertyCount() ;
	    	    		// Each child property is matched once by exact name. Unknown names are
	    	    		// skipped, and a repeated name replaces the earlier result.
	    	    		for (int i0=0;i0< size;i0++)
	    	    		{
	    	    			PropertyInfo info= soapObject.getPropertyInfo(i0) ;
	    	    			Object value = info.getValue();
	    	    			
	                        // Unlike the scalar branches, this branch has no null or type check.
	                        // Whatever value arrives is passed with the envelope to the array
	                        // constructor, and the new array replaces the default instance.
	                        if (info.name.equals("Articulos"))
	                        {
	                            Articulos = new OOFArrayOfDataArticulo (value, __envelope);
	                        }
	                        else if (info.name.equals("Codigo"))
	                        {
	    	                    if ((value != null) && (value.getClass().equals(SoapPrimitive.class)))
	                            {
	                                SoapPrimitive primitive =(SoapPrimitive) value;
	                                     if (primitive.toString()!= null)
	                     				Codigo = primitive.toString();
	                            }
	                            else if ((value != null) && (value instanceof String ))
	                            {
	                            	Codigo = (String)value;
	                            }
	                        }
	                        else if (info.name.equals("FamiliasHijas"))
	                        {
	                            // Passes the raw value and the same envelope on, so how the child
	                            // families are read depends on OOFArrayOfDataFamilia.
	                            FamiliasHijas = new OOFArrayOfDataFamilia (value, __envelope); 

	                        }
	                        else if (info.name.equals("Id"))
	                        {
	    	                    // Text such as "7" becomes 7L. Non-numeric text throws
	    	                    // NumberFormatException from the Long constructor, which ends this
	    	                    // constructor with the rest of the properties unread.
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
	                     }
	               }         
	}
	       
	@Override
	public Object getProperty(int index)
	{
	            
	            // Here the index order follows the declaration order of the fields.
	            // getPropertyInfo must give the same name at each index, because the serializer
	            // pairs the two per index.
	            if (index == 0)
	                return Articulos != null? Articulos : SoapPrimitive.NullSkip;  
	              
	            if (index == 1)
	                return Codigo != null? Codigo : SoapPrimitive.NullSkip;    
	                
	            if (index == 2)
	                return FamiliasHijas != null? FamiliasHijas : SoapPrimitive.NullSkip;  
	            
	            if (index == 3)
	                return Id != null? Id : SoapPrimitive.NullSkip; 
	            
	            if (index == 4)
	                return Nombre != null? Nombre : SoapPrimitive.NullSkip; 
	            
	            // Indices outside 0 to 4 return null.
	            return null;
	 }
	    
	@Override
	public int getPropertyCount()
	{
		// Counts both collections and the three scalars. It must match the number of index
		// branches above and below.
		return 5;
	}
	   
	@Override
	public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo info)
	{
	        // Fills the caller's info in place without reading the hashtable. The two collections
	        // are declared VECTOR_CLASS, while the values getProperty returns for them are the
	        // array objects themselves. An index outside 0 to 4 leaves info untouched.
	        if (index == 0)
	                  {
	                      info.type = PropertyInfo.VECTOR_CLASS;
	                      info.name = "Articulos";
	                      info.namespace= "http://schemas.datacontract.org/2004/07/DataTypes";
	                  }
	                 if (index == 1)
	                 {
                          info.type = PropertyInfo.STRING_CLASS;
                          info.name = "Codigo";
                          info.namespace= "http://schemas.datacontract.org/2004/07/DataTypes";
	                 }
	    
	                if (index == 2)
	                 {
	                      info.type = PropertyInfo.VECTOR_CLASS;
	                      info.name = "FamiliasHijas";
	                      info.namespace= "http://schemas.datacontract.org/2004/07/DataTypes";
	                 }
	                
	                if (index == 3)
	                {
	                   info.type = PropertyInfo.LONG_CLASS;
	                   info.name = "Id";
	                   info.namespace= "http://schemas.datacontract.org/2004/07/DataTypes";
	                } 
	                	                
	                if (index == 4)
	                   {
	                       info.type = PropertyInfo.STRING_CLASS;
	                       info.name = "Nombre";
	                       info.namespace= "http://schemas.datacontract.org/2004/07/DataTypes";
	                 }
	}
	      
	 @Override
	 public void setProperty(int index, Object value)
	 {
	 
	     }
}
