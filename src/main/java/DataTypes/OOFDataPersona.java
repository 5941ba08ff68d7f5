/*
 * Carries a person's code, id, name, credentials, phone and email between SOAP responses and
 * requests. The response constructor walks the SoapObject's children and copies each recognised
 * property. The three KvmSerializable methods expose the same seven values in a fixed index order
 * for serialization. Every field starts as an empty string or zero, so properties missing from a
 * response keep those defaults rather than becoming null. The seller subclass reuses both the
 * parsing and the property list.
 */
package DataTypes;

import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class OOFDataPersona extends AttributeContainer implements KvmSerializable {
	/**
	 * Because of these defaults, getProperty returns NullSkip only when a caller has explicitly
	 * set a field to null.
	 */
	public String Codigo = "";
	public Long Id = new Long(0);
	public String Nombre = "";
	public String Password = "";
	public String Usuario = "";
	public String Telefono ="";
	public String Email =  "";
	
	
	public OOFDataPersona() {}
	
	public OOFDataPersona(Object response, OOFExtendedSoapSerializationEnvelope envelope) 
	{
		if (response == null)
		{
			return;
		}
		
		// Input that is not an AttributeContainer throws ClassCastException; other containers that
		// are not SoapObjects leave all defaults in place.
		AttributeContainer inObj = (AttributeContainer) response;
		
		if (inObj instanceof SoapObject)
		{ 
			SoapObject soapObject = (SoapObject)inObj; 
			
			int size = soapObject.getPropertyCount(); 
			
			// If a property name repeats, the later value overwrites the earlier one, since each
			// match simply assigns.
			for (int i0=0;i0< size;i0++) 
			{ 
				PropertyInfo info=soapObject.getPropertyInfo(i0); 
				Object obj = info.getValue();
				
				if (info.name.equals("Codigo")) {
					if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
					SoapPrimitive primitive =(SoapPrimitive) obj; 
					if(primitive.toString()!=null)  
					this.Codigo = primitive.toString();
					}else if (obj!= null && obj instanceof String){
					this.Codigo = (String) obj;
					}
				}
				else if (info.name.equals("Id")) {
					// Id text is parsed with new Long, so "42" gives 42, while non-numeric text
					// throws NumberFormatException out of the constructor.
					if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
					SoapPrimitive primitive =(SoapPrimitive) obj; 
					if(primitive.toString()!=null)  
					this.Id = new Long(primitive.toString());
					}else if (obj!= null && obj instanceof Long){
					this.Id = (Long) obj;
					}
				}
				else if (info.name.equals("Nombre")) {
					if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
					SoapPrimitive primitive =(SoapPrimitive) obj; 
					if(primitive.toString()!=null)  
					this.Nombre = primitive.toString();
					}else if (obj!= null && obj instanceof String){
					this.Nombre = (String) obj;
					}
				}
				else if (info.name.equals("Password")) {
					if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
					SoapPrimitive primitive =(SoapPrimitive) obj; 
					if(primitive.toString()!=null)  
					this.Password = primitive.toString();
					}else if (obj!= null && obj instanceof String){
					this.Password = (String) obj;
					}
				}
				else if (info.name.equals("Usuario")) {
					if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
					SoapPrimitive primitive =(SoapPrimitive) obj; 
					if(primitive.toString()!=null)  
					this.Usuario = primitive.toString();
					}else if (obj!= null && obj instanceof String){
					this.Usuario = (String) obj;
					}
				}
				else if (info.name.equals("Telefono")) {
					if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
					SoapPrimitive primitive =(SoapPrimitive) obj; 
					if(primitive.toString()!=null)  
					this.Telefono = primitive.toString();
					}else if (obj!= null && obj instanceof String){
					this.Telefono = (String) obj;
					}
				}
				else if (info.name.equals("Email")) {
					if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
					SoapPrimitive primitive =(SoapPrimitive) obj; 
					if(primitive.toString()!=null)  
					this.Email = primitive.toString();
					}else if (obj!= null && obj instanceof String){
					this.Email = (String) obj;
					}
				}
			} 
		} 
		
	}
	
	@Override
	public int getPropertyCount() {
		// Seven, one per index branch below; the seller subclass builds its own count from this
		// value.
		return 7;
	}
	
	@Override
	public Object getProperty(int arg0) 
	{
		// Index order is 0 Codigo, 1 Id, 2 Nombre, 3 Password, 4 Usuario, 5 Telefono, 6 Email; any
		// other index returns null.
		int count = 0;
		if (arg0 == count) {
			return this.Codigo == null ? SoapPrimitive.NullSkip : this.Codigo;
		}
		if (arg0 == ++count) {
			// Id goes out as a Long, which matches the LONG_CLASS type declared for index 1.
			return this.Id == null ? SoapPrimitive.NullSkip : this.Id;
		}
		if (arg0 == ++count) {
			return this.Nombre == null ? SoapPrimitive.NullSkip : this.Nombre;
		}
		if (arg0 == ++count) {
			return this.Password == null ? SoapPrimitive.NullSkip : this.Password;
		}
		if (arg0 == ++count) {
			return this.Usuario == null ? SoapPrimitive.NullSkip : this.Usuario;
		}
		if (arg0 == ++count) {
			return this.Telefono == null ? SoapPrimitive.NullSkip : this.Telefono;
		}
		if (arg0 == ++count) {
			return this.Email == null ? SoapPrimitive.NullSkip : this.Email;
		}
		
		return null;
	}
	
	@Override
	public void setProperty(int arg0, Object arg1) 
	{
		//nothing to do here
	}
	
	@Override
	public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) 
	{
		// Names and types must follow the same order as getProperty; an unmatched index leaves
		// info unchanged.
		int count = 0;
		
		if(propertyIndex==count)
		{
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Codigo";
			info.namespace= "http://schemas.datacontract.org/2004/07/DataTypes";
		}
		
		if(propertyIndex==++count)
		{
			info.type = PropertyInfo.LONG_CLASS;
			info.name = "Id";
			info.namespace= "http://schemas.datacontract.org/2004/07/DataTypes";
		}
		
		if(propertyIndex==++count)
		{
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Nombre";
			info.namespace= "http://schemas.datacontract.org/2004/07/DataTypes";
		}
		
		if(propertyIndex==++count)
		{
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Password";
			info.namespace= "http://schemas.datacontract.org/2004/07/DataTypes";
		}
		
		if(propertyIndex==++count)
		{
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Usuario";
			info.namespace= "http://schemas.datacontract.org/2004/07/DataTypes";
		}
		
		if(propertyIndex==++count)
		{
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Telefono";
			info.namespace= "http://schemas.datacontract.org/2004/07/DataTypes";
		}
		if(propertyIndex==++count)
		{
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Email";
			info.namespace= "http://schemas.datacontract.org/2004/07/DataTypes";
		}
	}
}
