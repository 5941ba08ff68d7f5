/*
 * Maps an order between a ksoap2 SOAP object and Java fields. The response constructor copies
 * known child properties by name, while getPropertyCount, getProperty and getPropertyInfo describe
 * the six fields for outgoing requests. The customer, currency and seller values are built through
 * the envelope's get, and the lines array through its own response constructor, so parsing
 * recurses down the object graph. getProperty and getPropertyInfo must use the same index order,
 * because the serializer pairs each value with the name and type given for that index.
 */
package DataTypes;

import java.util.Date;
import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class OOFDataPedido extends AttributeContainer implements KvmSerializable {
	public OOFDataCliente Cliente;
	public Date Fecha;
	/**
	 * Starts as an empty array, so an order whose response has no Lineas element still has a
	 * non-null line list.
	 */
	public OOFArrayOfDataArticuloPedido Lineas = new OOFArrayOfDataArticuloPedido();
	public OOFDataMoneda Moneda;
	public String Observaciones;
	public OOFDataVendedor Vendedor;
	
	public OOFDataPedido() {}
	
	public OOFDataPedido(Object response, OOFExtendedSoapSerializationEnvelope envelope) {
		if (response == null)
			return;
		
		// A response that is not an AttributeContainer fails here with ClassCastException; a
		// container that is not a SoapObject leaves every field at its default.
		AttributeContainer inObj = (AttributeContainer) response;
		
		if (inObj instanceof SoapObject)
		{ 
			SoapObject soapObject = (SoapObject)inObj; 
			
			int size = soapObject.getPropertyCount(); 
			
			for (int i0=0;i0< size;i0++) 
			{ 
				PropertyInfo info=soapObject.getPropertyInfo(i0); 
				Object obj = info.getValue();
				
				// Properties are matched by exact name, so unknown names are skipped without
				// error.
				if (info.name.equals("Cliente")) {
					this.Cliente = (OOFDataCliente) envelope.get(obj, OOFDataCliente.class);
				}
				else if (info.name.equals("Fecha")) {
					// Text dates arrive as a SoapPrimitive and are parsed by OOFHelper; an
					// already-mapped Date is taken as is, and any other value leaves Fecha null.
					if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
						SoapPrimitive primitive =(SoapPrimitive) obj; 
						if(primitive.toString()!=null)  
							this.Fecha = OOFHelper.ConvertFromWebService(primitive.toString()); 
					} else if (obj!= null && obj instanceof Date){
						this.Fecha = (Date) obj;
					}
				}
				else if (info.name.equals("Lineas")) {
					this.Lineas = new OOFArrayOfDataArticuloPedido(obj, envelope);
				}
				else if (info.name.equals("Moneda")) {
					this.Moneda = (OOFDataMoneda) envelope.get(obj, OOFDataMoneda.class);
				}
				else if (info.name.equals("Observaciones")) {
					if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
						SoapPrimitive primitive =(SoapPrimitive) obj; 
						if(primitive.toString()!=null)  
							this.Observaciones = primitive.toString();
					} else if (obj!= null && obj instanceof String){
						this.Observaciones = (String) obj;
					}
				}
				else if (info.name.equals("Vendedor")) {
					this.Vendedor = (OOFDataVendedor) envelope.get(obj, OOFDataVendedor.class);
				}
			} 
		} 
	}
	
	@Override
	public int getPropertyCount() {
		// Must equal the number of index branches in getProperty and getPropertyInfo.
		return 6;
	}
	
	@Override
	public Object getProperty(int arg0) {
		int count = 0;
		if(arg0==count)
		{
			// NullSkip lets the serializer leave out the element for a null field instead of
			// writing a nil value.
			return this.Cliente == null ? SoapPrimitive.NullSkip : this.Cliente;
		}
		
		if(arg0==++count) {
		    // Sent as formatted text, which matches the STRING_CLASS type declared for index 1 in
		    // getPropertyInfo.
		    return this.Fecha == null ? SoapPrimitive.NullSkip : OOFHelper.getDateTimeFormat().format(this.Fecha);    
		}
		
		if(arg0==++count) {
		    return this.Lineas == null ? SoapPrimitive.NullSkip : this.Lineas; 
		}
		
		if(arg0==++count)
		{
			return this.Moneda == null ? SoapPrimitive.NullSkip : this.Moneda;
		}
		
		if(arg0==++count)
		{
		    return this.Observaciones == null ? SoapPrimitive.NullSkip : this.Observaciones;
		}
		
		if(arg0==++count)
		{
		    return this.Vendedor == null ? SoapPrimitive.NullSkip : this.Vendedor;
		}

		
		// Indexes outside 0 to 5 yield null.
		return null;
	}
	
	@Override
	public void setProperty(int arg0, Object arg1) {
		//nothing to do here
	}
	
	@Override
	public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
		// Each matching index fills in type, name and namespace; an index outside 0 to 5 leaves
		// info untouched.
		int count = 0;
		
		if(propertyIndex==count)
		{
			info.type = OOFDataCliente.class;
			info.name = "Cliente";
			info.namespace= "http://schemas.datacontract.org/2004/07/DataTypes";
		}
		
		if(propertyIndex==++count)
		{
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Fecha";
			info.namespace= "http://schemas.datacontract.org/2004/07/DataTypes";
		}
		
		if(propertyIndex==++count)
		{
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "Lineas";
			info.namespace= "http://schemas.datacontract.org/2004/07/DataTypes";
		}
		
		if(propertyIndex==++count)
		{
			info.type = OOFDataMoneda.class;
			info.name = "Moneda";
			info.namespace= "http://schemas.datacontract.org/2004/07/DataTypes";
		}
		
		if(propertyIndex==++count)
		{
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Observaciones";
			info.namespace= "http://schemas.datacontract.org/2004/07/DataTypes";
		}
		
		if(propertyIndex==++count)
		{
			info.type = OOFDataVendedor.class;
			info.name = "Vendedor";
			info.namespace= "http://schemas.datacontract.org/2004/07/DataTypes";
		}


	}

}
