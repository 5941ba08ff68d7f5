/*
 * Holds one operation's amounts, tax arrays, CAE fields, client and print data, and moves it
 * between a ksoap2 SOAP service, JSON text and the app's payment handling. The second constructor
 * reads a SoapObject property by property, matching on names. getProperty, getPropertyInfo and
 * getPropertyCount describe the 30 properties written back, and the three must agree index by
 * index. ConvertirATexto and GenerarOperacionDesdeTexto round-trip the whole object through Gson,
 * including the fondos list and the print lines fetched from the controller. The fondos list is
 * state shared by the payment methods: the entry whose fund type is 0 is the one
 * SetEfectivoRecibido writes, getEfectivoRecibido reads and AgregarFondo draws down.
 */
package DataTypes;

import Logica.FabricaLogicaMovil;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Serializable by ksoap2 through the KvmSerializable methods below and by Gson through its public
 * fields; the SOAP path covers only some fields, while the JSON path covers all of them.
 */
public class ALIDataOperacion extends AttributeContainer implements KvmSerializable
{
    /**
     * Set at its declaration, because neither constructor assigns it, so a missing Adenda property
     * still serializes as an empty string rather than being skipped.
     */
    public String Adenda = "";
    /**
     * CaeFin and CaeInicio travel as SOAP integers (INTEGER_CLASS at indices 1 and 3), and a
     * SoapPrimitive value for them is parsed with Integer.parseInt.
     */
    public Integer CaeFin;
    public String CaeId;
    public Integer CaeInicio;
    public String DigestValue;
    public String FechaVencimiento;
    /**
     * Sent as LONG_CLASS at index 6; the constructors start it at 0 so it is never skipped as null
     * unless it is set to null afterwards.
     */
    public Long Id;
    public BigDecimal Impuestos;
    /**
     * The four Impuestos* arrays are built from nested SOAP content by their own classes, and
     * getProperty returns them as objects rather than strings, so ksoap2 serializes them as
     * vectors.
     */
    public ALIArrayOfdecimal ImpuestosNeto;
    public ALIArrayOfstring ImpuestosRetencionCodigo;
    public ALIArrayOfdecimal ImpuestosTasa;
    public ALIArrayOfdecimal ImpuestosTotal;
    public BigDecimal Iva;
    public BigDecimal IvaBasica;
    public BigDecimal IvaMinima;
    public BigDecimal MontoBasica;
    public BigDecimal MontoMinima;
    public BigDecimal Neto;
    public BigDecimal NetoBasica;
    public BigDecimal NetoExenta;
    public BigDecimal NetoMinima;
    public String Numero;
    public String Qr;
    public BigDecimal Redondeo;
    public String Serie;
    public BigDecimal SubTotal;
    public BigDecimal TasaBasica;
    public BigDecimal TasaMinima;
    public Integer TipoCfe;
    public BigDecimal Total;
    /**
     * The client fields, TipoComprobante, Identificacion, Impresion, idComprobante and Sucursal
     * are never read from SOAP nor written by getProperty; they only travel through the Gson JSON
     * produced by ConvertirATexto.
     */
    public String ClienteNombre;
    public String ClienteDocumento;
    public String ClienteDireccion;
    /**
     * Both constructors set this to 0; unlike Id it has no SOAP index, so it is kept only in
     * memory and in the JSON text.
     */
    public Long idComprobante;
    public Integer TipoComprobante;
    public String Identificacion;
    public String Impresion;
    /**
     * Read from SOAP by the second constructor but given no index in getProperty, so it is
     * received and never sent; it stays null when the response lacks it.
     */
    public BigDecimal ImpuestoPercibido;
    public DataSucursal Sucursal;
    public String Adicional;
    /**
     * Like ImpuestoPercibido, read from SOAP but never written back, and null by default because
     * neither constructor assigns it.
     */
    public BigDecimal DescuentoGlobal;
    /**
     * Held as a fraction: getPorcentajeGlobalString multiplies it by 100 before formatting, so 0.1
     * is shown as 10.00%.
     */
    public BigDecimal PorcentajeGlobal;
    /**
     * Each entry has a fund type and an amount; the type-0 entry holds the cash received, and the
     * other types are summed by TotalFondosSinEfectivo and TotalDescontadoFondos.
     */
    public ArrayList<DataFondo> fondos = new ArrayList<DataFondo>();
    /**
     * Null until ConvertirATexto runs; it plays no part in the SOAP properties and exists so the
     * JSON carries the controller's lines.
     */
    public ArrayList<OOFDataArticuloPedido> lineasParaImprimir; //se incluye en el json de ConvertirATexto
    /**
     * Returns PorcentajeGlobal as a percentage string with two decimals and a trailing percent
     * sign.
     */
    public String getPorcentajeGlobalString(){
        // A null fraction yields 0% without decimals, unlike the 0.00 that FormatoDecimal gives
        // for a zero value.
        if(PorcentajeGlobal==null)
            return "0%";
        // Worked example: PorcentajeGlobal 0.125 times 100 is 12.500, formatted as 12.50, giving
        // 12.50%.
        return FormatoDecimal(PorcentajeGlobal.multiply(new BigDecimal(100)))+"%";
    }
    /**
     * Formats a decimal with exactly two fraction digits and a dot separator, whatever the default
     * locale; null gives "0".
     */
    private static String FormatoDecimal(BigDecimal numero){
        if (numero != null) {
            // The pattern has no grouping separator and optional integer digits, so 1234.5 becomes
            // 1234.50 and 0.5 becomes .50, which the leading-dot step then completes.
            DecimalFormat formatoDecimal = new DecimalFormat("####.00");
            String decimal = formatoDecimal.format(numero);
            // equals on BigDecimal compares scale too, so it matches only the value 0 with scale
            // 0, while the compareTo check below also matches 0.00 and 0.000.
            if (numero.equals(BigDecimal.valueOf(0))) {
                decimal = "0.00";
            }
            // With the optional integer digits a zero would format as .00, so zero is forced to
            // 0.00 here.
            if(numero.compareTo(BigDecimal.valueOf(0)) == 0) {
                decimal = "0.00";
            }
            // Covers values between -1 and 1 exclusive that are positive, e.g. 0.75 formats as .75
            // and becomes 0.75; a negative one keeps its sign before the dot.
            if (decimal.startsWith(".")) {
                decimal = "0" + decimal;
            }
            // DecimalFormat uses the default locale's decimal separator, so a comma locale would
            // give 12,50; replacing the comma gives 12.50 everywhere.
            decimal = decimal.replace(",", ".");
            return decimal;
        }
        // Null input returns a bare "0", not "0.00".
        return "0";
    }
    /**
     * Creates an empty operation with zero amounts, empty strings and empty tax arrays so that
     * getProperty sends every SOAP property instead of skipping nulls.
     */
    public ALIDataOperacion()
    {
        this.CaeFin = 0;
        this.CaeId = "";
        this.CaeInicio = 0;
        this.DigestValue = "";
        this.FechaVencimiento = "";
        // Id and idComprobante start at 0 rather than null, so both serialize as numbers.
        this.Id = new Long(0);
        this.Impuestos = (new BigDecimal(0));
        this.ImpuestosNeto = (new ALIArrayOfdecimal());
        this.ImpuestosRetencionCodigo = (new ALIArrayOfstring());
        this.ImpuestosTasa = (new ALIArrayOfdecimal());
        this.ImpuestosTotal = (new ALIArrayOfdecimal());
        this.Iva = (new BigDecimal(0));
        this.IvaBasica = (new BigDecimal(0));
        this.IvaMinima = (new BigDecimal(0));
        this.MontoBasica = (new BigDecimal(0));
        this.MontoMinima = (new BigDecimal(0));
        this.Neto = (new BigDecimal(0));
        this.NetoBasica = (new BigDecimal(0));
        this.NetoExenta = (new BigDecimal(0));
        this.NetoMinima = (new BigDecimal(0));
        this.Numero = "";
        this.Qr = "";
        this.Redondeo = (new BigDecimal(0));
        this.Serie = "";
        this.SubTotal = (new BigDecimal(0));
        this.TasaBasica = (new BigDecimal(0));
        this.TasaMinima = (new BigDecimal(0));
        this.TipoCfe = 0;
        this.Total = (new BigDecimal(0));
        this.Identificacion = "";
        this.Impresion = "";
        this.idComprobante = Long.parseLong("0");
    }

    /**
     * Builds an operation from a SOAP response: starts from the same defaults as the no-argument
     * constructor, then overwrites each field whose property name appears in the SoapObject.
     */
    public ALIDataOperacion(Object obj, OOFExtendedSoapSerializationEnvelope envelope)
    {
        // Defaults are assigned first so that any property absent from the response, or present
        // with a null value, leaves the field at its zero or empty value.
        this.CaeFin = 0;
        this.CaeId = "";
        this.CaeInicio = 0;
        this.DigestValue = "";
        this.FechaVencimiento = "";
        this.Id = new Long(0);
        this.Impuestos = (new BigDecimal(0));
        this.ImpuestosNeto = (new ALIArrayOfdecimal());
        this.ImpuestosRetencionCodigo = (new ALIArrayOfstring());
        this.ImpuestosTasa = (new ALIArrayOfdecimal());
        this.ImpuestosTotal = (new ALIArrayOfdecimal());
        this.Iva = (new BigDecimal(0));
        this.IvaBasica = (new BigDecimal(0));
        this.IvaMinima = (new BigDecimal(0));
        this.MontoBasica = (new BigDecimal(0));
        this.MontoMinima = (new BigDecimal(0));
        this.Neto = (new BigDecimal(0));
        this.NetoBasica = (new BigDecimal(0));
        this.NetoExenta = (new BigDecimal(0));
        this.NetoMinima = (new BigDecimal(0));
        this.Numero = "";
        this.Qr = "";
        this.Redondeo = (new BigDecimal(0));
        this.Serie = "";
        this.SubTotal = (new BigDecimal(0));
        this.TasaBasica = (new BigDecimal(0));
        this.TasaMinima = (new BigDecimal(0));
        this.TipoCfe = 0;
        this.Total = (new BigDecimal(0));
        this.Identificacion = "";
        this.Impresion = "";
        this.idComprobante = Long.parseLong("0");

        // A null response yields an operation with only the defaults.
        if (obj == null)
        {
            return;
        }
        // The cast fails with ClassCastException if obj is not an AttributeContainer; any
        // container that is not a SoapObject is accepted but leaves the defaults in place.
        AttributeContainer inst = (AttributeContainer)obj;
        if ((inst instanceof SoapObject))
        {
            SoapObject soapObject = (SoapObject)inst;
            int propertyCount = soapObject.getPropertyCount();
            // Properties are matched by name, not position, so their order in the response does
            // not matter; unknown names are ignored, and if a name repeats the last value wins.
            for (int i = 0; i < propertyCount; i++)
            {
                PropertyInfo info = soapObject.getPropertyInfo(i);
                Object value = info.getValue();

                // Each scalar branch follows one pattern: a SoapPrimitive is converted from its
                // text, a value already of the field's Java type is assigned directly, and
                // anything else leaves the default.
                if (info.name.equals("Adenda"))
                {
                    if (value != null) {
                        // The exact class comparison means a subclass of SoapPrimitive is not
                        // handled here and falls through to the instanceof check, which it fails.
                        if (value.getClass().equals(SoapPrimitive.class))
                        {
                            SoapPrimitive primitive = (SoapPrimitive)value;
                            if (primitive.toString() != null) {
                                this.Adenda = primitive.toString();
                            }
                        }
                        else if ((value instanceof String)) {
                            this.Adenda = ((String)value); }
                    }
                } else if (info.name.equals("CaeFin"))
                {
                    if (value != null) {
                        if (value.getClass().equals(SoapPrimitive.class))
                        {
                            SoapPrimitive primitive = (SoapPrimitive)value;
                            if (primitive.toString() != null) {
                                // Integer.parseInt throws NumberFormatException on non-numeric
                                // text such as an empty element, and nothing in this constructor
                                // catches it, so the whole construction fails.
                                this.CaeFin = Integer.parseInt(primitive.toString());
                            }
                        }
                        else if ((value instanceof Integer)) {
                            this.CaeFin = ((Integer)value); }
                    }
                } else if (info.name.equals("CaeId"))
                {
                    if (value != null) {
                        if (value.getClass().equals(SoapPrimitive.class))
                        {
                            SoapPrimitive primitive = (SoapPrimitive)value;
                            if (primitive.toString() != null) {
                                this.CaeId = primitive.toString();
                            }
                        }
                        else if ((value instanceof String)) {
                            this.CaeId = ((String)value); }
                    }
                } else if (info.name.equals("CaeInicio"))
                {
                    if (value != null) {
                        if (value.getClass().equals(SoapPrimitive.class))
                        {
                            SoapPrimitive primitive = (SoapPrimitive)value;
                            if (primitive.toString() != null) {
                                this.CaeInicio = Integer.parseInt(primitive.toString());
                            }
                        }
                        else if ((value instanceof Integer)) {
                            this.CaeInicio = ((Integer)value); }
                    }
                } else if (info.name.equals("DigestValue"))
                {
                    if (value != null) {
                        if (value.getClass().equals(SoapPrimitive.class))
                        {
                            SoapPrimitive primitive = (SoapPrimitive)value;
                            if (primitive.toString() != null) {
                                this.DigestValue = primitive.toString();
                            }
                        }
                        else if ((value instanceof String)) {
                            this.DigestValue = ((String)value); }
                    }
                } else if (info.name.equals("FechaVencimiento"))
                {
                    if (value != null) {
                        if (value.getClass().equals(SoapPrimitive.class))
                        {
                            SoapPrimitive primitive = (SoapPrimitive)value;
                            if (primitive.toString() != null) {
                                this.FechaVencimiento = primitive.toString();
                            }
                        }
                        else if ((value instanceof String)) {
                            this.FechaVencimiento = ((String)value); }
                    }
                } else if (info.name.equals("Id"))
                {
                    if (value != null) {
                        if (value.getClass().equals(SoapPrimitive.class))
                        {
                            SoapPrimitive primitive = (SoapPrimitive)value;
                            if (primitive.toString() != null) {
                                // The Long constructor parses the text the same way Long.parseLong
                                // does, throwing NumberFormatException on bad text or values
                                // beyond the long range.
                                this.Id = new Long(primitive.toString());
                            }
                        }
                        else if ((value instanceof Long)) {
                            this.Id = ((Long)value); }
                    }
                } else if (info.name.equals("Impuestos"))
                {
                    if (value != null) {
                        if (value.getClass().equals(SoapPrimitive.class))
                        {
                            SoapPrimitive primitive = (SoapPrimitive)value;
                            if (primitive.toString() != null) {
                                // BigDecimal parsing keeps the scale of the text, so "12.50" stays
                                // 12.50 with scale 2; malformed text throws NumberFormatException
                                // out of the constructor.
                                this.Impuestos = new BigDecimal(primitive.toString());
                            }
                        }
                        else if ((value instanceof BigDecimal)) {
                            this.Impuestos = ((BigDecimal)value); }
                    }
                } else if (info.name.equals("ImpuestosNeto"))
                {
                    if (value != null) {
                        // Array properties are handed, together with the envelope, to the array
                        // class's own constructor, which reads the nested elements; a null value
                        // keeps the empty array.
                        this.ImpuestosNeto = new ALIArrayOfdecimal(value, envelope);
                    }
                }
                else if (info.name.equals("ImpuestosRetencionCodigo"))
                {
                    if (value != null) {
                        this.ImpuestosRetencionCodigo = new ALIArrayOfstring(value, envelope);
                    }
                }
                else if (info.name.equals("ImpuestosTasa"))
                {
                    if (value != null) {
                        this.ImpuestosTasa = new ALIArrayOfdecimal(value, envelope);
                    }
                }
                else if (info.name.equals("ImpuestosTotal"))
                {
                    if (value != null) {
                        this.ImpuestosTotal = new ALIArrayOfdecimal(value, envelope);
                    }
                }
                else if (info.name.equals("Iva"))
                {
                    if (value != null) {
                        if (value.getClass().equals(SoapPrimitive.class))
                        {
                            SoapPrimitive primitive = (SoapPrimitive)value;
                            if (primitive.toString() != null) {
                                this.Iva = new BigDecimal(primitive.toString());
                            }
                        }
                        else if ((value instanceof BigDecimal)) {
                            this.Iva = ((BigDecimal)value); }
                    }
                } else if (info.name.equals("IvaBasica"))
                {
                    if (value != null) {
                        if (value.getClass().equals(SoapPrimitive.class))
                        {
                            SoapPrimitive primitive = (SoapPrimitive)value;
                            if (primitive.toString() != null) {
                                this.IvaBasica = new BigDecimal(primitive.toString());
                            }
                        }
                        else if ((value instanceof BigDecimal)) {
                            this.IvaBasica = ((BigDecimal)value); }
                    }
                } else if (info.name.equals("IvaMinima"))
                {
                    if (value != null) {
                        if (value.getClass().equals(SoapPrimitive.class))
                        {
                            SoapPrimitive primitive = (SoapPrimitive)value;
                            if (primitive.toString() != null) {
                                this.IvaMinima = new BigDecimal(primitive.toString());
                            }
                        }
                        else if ((value instanceof BigDecimal)) {
                            this.IvaMinima = ((BigDecimal)value); }
                    }
                } else if (info.name.equals("MontoBasica"))
                {
                    if (value != null) {
                        if (value.getClass().equals(SoapPrimitive.class))
                        {
                            SoapPrimitive primitive = (SoapPrimitive)value;
                            if (primitive.toString() != null) {
                                this.MontoBasica = new BigDecimal(primitive.toString());
                            }
                        }
                        else if ((value instanceof BigDecimal)) {
                            this.MontoBasica = ((BigDecimal)value); }
                    }
                } else if (info.name.equals("MontoMinima"))
                {
                    if (value != null) {
                        if (value.getClass().equals(SoapPrimitive.class))
                        {
                            SoapPrimitive primitive = (SoapPrimitive)value;
                            if (primitive.toString() != null) {
                                this.MontoMinima = new BigDecimal(primitive.toString());
                            }
                        }
                        else if ((value instanceof BigDecimal)) {
                            this.MontoMinima = ((BigDecimal)value); }
                    }
                } else if (info.name.equals("Neto"))
                {
                    if (value != null) {
                        if (value.getClass().equals(SoapPrimitive.class))
                        {
                            SoapPrimitive primitive = (SoapPrimitive)value;
                            if (primitive.toString() != null) {
                                this.Neto = new BigDecimal(primitive.toString());
                            }
                        }
                        else if ((value instanceof BigDecimal)) {
                            this.Neto = ((BigDecimal)value); }
                    }
                } else if (info.name.equals("NetoBasica"))
                {
                    if (value != null) {
                        if (value.getClass().equals(SoapPrimitive.class))
                        {
                            SoapPrimitive primitive = (SoapPrimitive)value;
                            if (primitive.toString() != null) {
                                this.NetoBasica = new BigDecimal(primitive.toString());
                            }
                        }
                        else if ((value instanceof BigDecimal)) {
                            this.NetoBasica = ((BigDecimal)value); }
                    }
                } else if (info.name.equals("NetoExenta"))
                {
                    if (value != null) {
                        if (value.getClass().equals(SoapPrimitive.class))
                        {
                            SoapPrimitive primitive = (SoapPrimitive)value;
                            if (primitive.toString() != null) {
                                this.NetoExenta = new BigDecimal(primitive.toString());
                            }
                        }
                        else if ((value instanceof BigDecimal)) {
                            this.NetoExenta = ((BigDecimal)value); }
                    }
                } else if (info.name.equals("NetoMinima"))
                {
                    if (value != null) {
                        if (value.getClass().equals(SoapPrimitive.class))
                        {
                            SoapPrimitive primitive = (SoapPrimitive)value;
                            if (primitive.toString() != null) {
                                this.NetoMinima = new BigDecimal(primitive.toString());
                            }
                        }
                        else if ((value instanceof BigDecimal)) {
                            this.NetoMinima = ((BigDecimal)value); }
                    }
                } else if (info.name.equals("Numero"))
                {
                    if (value != null) {
                        if (value.getClass().equals(SoapPrimitive.class))
                        {
                            SoapPrimitive primitive = (SoapPrimitive)value;
                            if (primitive.toString() != null) {
                                this.Numero = primitive.toString();
                            }
                        }
                        else if ((value instanceof String)) {
                            this.Numero = ((String)value); }
                    }
                } else if (info.name.equals("Qr"))
                {
                    if (value != null) {
                        if (value.getClass().equals(SoapPrimitive.class))
                        {
                            SoapPrimitive primitive = (SoapPrimitive)value;
                            if (primitive.toString() != null) {
                                this.Qr = primitive.toString();
                            }
                        }
                        else if ((value instanceof String)) {
                            this.Qr = ((String)value); }
                    }
                } else if (info.name.equals("Redondeo"))
                {
                    if (value != null) {
                        if (value.getClass().equals(SoapPrimitive.class))
                        {
                            SoapPrimitive primitive = (SoapPrimitive)value;
                            if (primitive.toString() != null) {
                                this.Redondeo = new BigDecimal(primitive.toString());
                            }
                        }
                        else if ((value instanceof BigDecimal)) {
                            this.Redondeo = ((BigDecimal)value); }
                    }
                } else if (info.name.equals("Serie"))
                {
                    if (value != null) {
                        if (value.getClass().equals(SoapPrimitive.class))
                        {
                            SoapPrimitive primitive = (SoapPrimitive)value;
                            if (primitive.toString() != null) {
                                this.Serie = primitive.toString();
                            }
                        }
                        else if ((value instanceof String)) {
                            this.Serie = ((String)value); }
                    }
                } else if (info.name.equals("SubTotal"))
                {
                    if (value != null) {
                        if (value.getClass().equals(SoapPrimitive.class))
                        {
                            SoapPrimitive primitive = (SoapPrimitive)value;
                            if (primitive.toString() != null) {
                                this.SubTotal = new BigDecimal(primitive.toString());
                            }
                        }
                        else if ((value instanceof BigDecimal)) {
                            this.SubTotal = ((BigDecimal)value); }
                    }
                } else if (info.name.equals("TasaBasica"))
                {
                    if (value != null) {
                        if (value.getClass().equals(SoapPrimitive.class))
                        {
                            SoapPrimitive primitive = (SoapPrimitive)value;
                            if (primitive.toString() != null) {
                                this.TasaBasica = new BigDecimal(primitive.toString());
                            }
                        }
                        else if ((value instanceof BigDecimal)) {
                            this.TasaBasica = ((BigDecimal)value); }
                    }
                } else if (info.name.equals("TasaMinima"))
                {
                    if (value != null) {
                        if (value.getClass().equals(SoapPrimitive.class))
                        {
                            SoapPrimitive primitive = (SoapPrimitive)value;
                            if (primitive.toString() != null) {
                                this.TasaMinima = new BigDecimal(primitive.toString());
                            }
                        }
                        else if ((value instanceof BigDecimal)) {
                            this.TasaMinima = ((BigDecimal)value); }
                    }
                } else if (info.name.equals("TipoCfe"))
                {
                    if (value != null) {
                        if (value.getClass().equals(SoapPrimitive.class))
                        {
                            SoapPrimitive primitive = (SoapPrimitive)value;
                            if (primitive.toString() != null) {
                                this.TipoCfe = Integer.parseInt(primitive.toString());
                            }
                        }
                        else if ((value instanceof Integer)) {
                            this.TipoCfe = ((Integer)value); }
                    }
                }
                else if (info.name.equals("Total")) {
                    if (value != null) {
                        if (value.getClass().equals(SoapPrimitive.class))
                        {
                            SoapPrimitive primitive = (SoapPrimitive)value;
                            if (primitive.toString() != null) {
                                this.Total = new BigDecimal(primitive.toString());
                            }
                        }
                        else if ((value instanceof BigDecimal)) {
                            this.Total = ((BigDecimal)value);
                        }
                    }
                }
                else if (info.name.equals("ImpuestoPercibido")) {
                    if (value != null) {
                        if (value.getClass().equals(SoapPrimitive.class))
                        {
                            SoapPrimitive primitive = (SoapPrimitive)value;
                            if (primitive.toString() != null) {
                                this.ImpuestoPercibido = new BigDecimal(primitive.toString());
                            }
                        }
                        else if ((value instanceof BigDecimal)) {
                            this.ImpuestoPercibido = ((BigDecimal)value);
                        }

                    }
                }
                else if (info.name.equals("DescuentoGlobal")) {
                    if (value != null) {
                        if (value.getClass().equals(SoapPrimitive.class))
                        {
                            SoapPrimitive primitive = (SoapPrimitive)value;
                            if (primitive.toString() != null) {
                                this.DescuentoGlobal = new BigDecimal(primitive.toString());
                            }
                        }
                        else if ((value instanceof BigDecimal)) {
                            this.DescuentoGlobal = ((BigDecimal)value);
                        }

                    }
                }
                else if (info.name.equals("PorcentajeGlobal")) {
                    if (value != null) {
                        if (value.getClass().equals(SoapPrimitive.class))
                        {
                            SoapPrimitive primitive = (SoapPrimitive)value;
                            if (primitive.toString() != null) {
                                this.PorcentajeGlobal = new BigDecimal(primitive.toString());
                            }
                        }
                        else if ((value instanceof BigDecimal)) {
                            this.PorcentajeGlobal = ((BigDecimal)value);
                        }

                    }
                }
            }
        }
    }

    /**
     * Supplies the value for each of the 30 SOAP properties, in the same index order as
     * getPropertyInfo; decimal fields are returned as text, integers, the Long and arrays as
     * objects.
     */
    public Object getProperty(int propertyIndex)
    {
        if (propertyIndex == 0) {
            if (this.Adenda == null) {
                // NullSkip makes ksoap2 omit the element for a null field instead of writing an
                // empty or nil element.
                return SoapPrimitive.NullSkip;
            }
            return this.Adenda;
        }
        if (propertyIndex == 1) {
            if (this.CaeFin == null) {
                return SoapPrimitive.NullSkip;
            }
            return this.CaeFin;
        }
        if (propertyIndex == 2) {
            if (this.CaeId == null) {
                return SoapPrimitive.NullSkip;
            }
            return this.CaeId;
        }
        if (propertyIndex == 3) {
            if (this.CaeInicio == null) {
                return SoapPrimitive.NullSkip;
            }
            return this.CaeInicio;
        }
        if (propertyIndex == 4) {
            if (this.DigestValue == null) {
                return SoapPrimitive.NullSkip;
            }
            return this.DigestValue;
        }
        if (propertyIndex == 5) {
            if (this.FechaVencimiento == null) {
                return SoapPrimitive.NullSkip;
            }
            return this.FechaVencimiento;
        }
        if (propertyIndex == 6) {
            if (this.Id == null) {
                return SoapPrimitive.NullSkip;
            }
            return this.Id;
        }
        if (propertyIndex == 7) {
            if (this.Impuestos == null) {
                return SoapPrimitive.NullSkip;
            }
            // Each BigDecimal is sent as its toString text, matching the STRING_CLASS type
            // declared for its index in getPropertyInfo.
            return this.Impuestos.toString();
        }
        if (propertyIndex == 8) {
            if (this.ImpuestosNeto == null) {
                return SoapPrimitive.NullSkip;
            }
            // The array object itself is returned so ksoap2 serializes it through its own
            // KvmSerializable methods.
            return this.ImpuestosNeto;
        }
        if (propertyIndex == 9) {
            if (this.ImpuestosRetencionCodigo == null) {
                return SoapPrimitive.NullSkip;
            }
            return this.ImpuestosRetencionCodigo;
        }
        if (propertyIndex == 10) {
            if (this.ImpuestosTasa == null) {
                return SoapPrimitive.NullSkip;
            }
            return this.ImpuestosTasa;
        }
        if (propertyIndex == 11) {
            if (this.ImpuestosTotal == null) {
                return SoapPrimitive.NullSkip;
            }
            return this.ImpuestosTotal;
        }
        if (propertyIndex == 12) {
            if (this.Iva == null) {
                return SoapPrimitive.NullSkip;
            }
            return this.Iva.toString();
        }
        if (propertyIndex == 13) {
            if (this.IvaBasica == null) {
                return SoapPrimitive.NullSkip;
            }
            return this.IvaBasica.toString();
        }
        if (propertyIndex == 14) {
            if (this.IvaMinima == null) {
                return SoapPrimitive.NullSkip;
            }
            return this.IvaMinima.toString();
        }
        if (propertyIndex == 15) {
            if (this.MontoBasica == null) {
                return SoapPrimitive.NullSkip;
            }
            return this.MontoBasica.toString();
        }
        if (propertyIndex == 16) {
            if (this.MontoMinima == null) {
                return SoapPrimitive.NullSkip;
            }
            return this.MontoMinima.toString();
        }
        if (propertyIndex == 17) {
            if (this.Neto == null) {
                return SoapPrimitive.NullSkip;
            }
            return this.Neto.toString();
        }
        if (propertyIndex == 18) {
            if (this.NetoBasica == null) {
                return SoapPrimitive.NullSkip;
            }
            return this.NetoBasica.toString();
        }
        if (propertyIndex == 19) {
            if (this.NetoExenta == null) {
                return SoapPrimitive.NullSkip;
            }
            return this.NetoExenta.toString();
        }
        if (propertyIndex == 20) {
            if (this.NetoMinima == null) {
                return SoapPrimitive.NullSkip;
            }
            return this.NetoMinima.toString();
        }
        if (propertyIndex == 21) {
            if (this.Numero == null) {
                return SoapPrimitive.NullSkip;
            }
            return this.Numero;
        }
        if (propertyIndex == 22) {
            if (this.Qr == null) {
                return SoapPrimitive.NullSkip;
            }
            return this.Qr;
        }
        if (propertyIndex == 23) {
            if (this.Redondeo == null) {
                return SoapPrimitive.NullSkip;
            }
            return this.Redondeo.toString();
        }
        if (propertyIndex == 24) {
            if (this.Serie == null) {
                return SoapPrimitive.NullSkip;
            }
            return this.Serie;
        }
        if (propertyIndex == 25) {
            if (this.SubTotal == null) {
                return SoapPrimitive.NullSkip;
            }
            return this.SubTotal.toString();
        }
        if (propertyIndex == 26) {
            if (this.TasaBasica == null) {
                return SoapPrimitive.NullSkip;
            }
            return this.TasaBasica.toString();
        }
        if (propertyIndex == 27) {
            if (this.TasaMinima == null) {
                return SoapPrimitive.NullSkip;
            }
            return this.TasaMinima.toString();
        }
        if (propertyIndex == 28) {
            if (this.TipoCfe == null) {
                return SoapPrimitive.NullSkip;
            }
            return this.TipoCfe;
        }
        if (propertyIndex == 29) {
            if (this.Total == null) {
                return SoapPrimitive.NullSkip;
            }
            return this.Total.toString();
        }
        // Indices outside 0 to 29 return null; ksoap2 asks only for indices below
        // getPropertyCount.
        return null;
    }

    /**
     * Must equal the number of indices handled in getProperty and getPropertyInfo; adding a SOAP
     * field means raising it and adding a branch to both.
     */
    public int getPropertyCount() {
        return 30; }

    /**
     * Fills in the name, type and namespace that ksoap2 uses to write the element for each index;
     * the names must match those the constructor looks for when reading.
     */
    public void getPropertyInfo(int propertyIndex, Hashtable properties, PropertyInfo info) {
        if (propertyIndex == 0) {
            // Every property uses the same data-contract namespace; only the type differs per
            // index.
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "Adenda";
            info.namespace = "http://schemas.datacontract.org/2004/07/DataTypes";
        }
        if (propertyIndex == 1) {
            info.type = PropertyInfo.INTEGER_CLASS;
            info.name = "CaeFin";
            info.namespace = "http://schemas.datacontract.org/2004/07/DataTypes";
        }
        if (propertyIndex == 2) {
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "CaeId";
            info.namespace = "http://schemas.datacontract.org/2004/07/DataTypes";
        }
        if (propertyIndex == 3) {
            info.type = PropertyInfo.INTEGER_CLASS;
            info.name = "CaeInicio";
            info.namespace = "http://schemas.datacontract.org/2004/07/DataTypes";
        }
        if (propertyIndex == 4) {
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "DigestValue";
            info.namespace = "http://schemas.datacontract.org/2004/07/DataTypes";
        }
        if (propertyIndex == 5) {
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "FechaVencimiento";
            info.namespace = "http://schemas.datacontract.org/2004/07/DataTypes";
        }
        if (propertyIndex == 6) {
            info.type = PropertyInfo.LONG_CLASS;
            info.name = "Id";
            info.namespace = "http://schemas.datacontract.org/2004/07/DataTypes";
        }
        if (propertyIndex == 7) {
            // Decimal fields are declared as strings because getProperty hands them over as
            // BigDecimal text.
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "Impuestos";
            info.namespace = "http://schemas.datacontract.org/2004/07/DataTypes";
        }
        if (propertyIndex == 8) {
            // VECTOR_CLASS tells ksoap2 to write the value as a list of child elements.
            info.type = PropertyInfo.VECTOR_CLASS;
            info.name = "ImpuestosNeto";
            info.namespace = "http://schemas.datacontract.org/2004/07/DataTypes";
        }
        if (propertyIndex == 9) {
            info.type = PropertyInfo.VECTOR_CLASS;
            info.name = "ImpuestosRetencionCodigo";
            info.namespace = "http://schemas.datacontract.org/2004/07/DataTypes";
        }
        if (propertyIndex == 10) {
            info.type = PropertyInfo.VECTOR_CLASS;
            info.name = "ImpuestosTasa";
            info.namespace = "http://schemas.datacontract.org/2004/07/DataTypes";
        }
        if (propertyIndex == 11) {
            info.type = PropertyInfo.VECTOR_CLASS;
            info.name = "ImpuestosTotal";
            info.namespace = "http://schemas.datacontract.org/2004/07/DataTypes";
        }
        if (propertyIndex == 12) {
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "Iva";
            info.namespace = "http://schemas.datacontract.org/2004/07/DataTypes";
        }
        if (propertyIndex == 13) {
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "IvaBasica";
            info.namespace = "http://schemas.datacontract.org/2004/07/DataTypes";
        }
        if (propertyIndex == 14) {
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "IvaMinima";
            info.namespace = "http://schemas.datacontract.org/2004/07/DataTypes";
        }
        if (propertyIndex == 15) {
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "MontoBasica";
            info.namespace = "http://schemas.datacontract.org/2004/07/DataTypes";
        }
        if (propertyIndex == 16) {
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "MontoMinima";
            info.namespace = "http://schemas.datacontract.org/2004/07/DataTypes";
        }
        if (propertyIndex == 17) {
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "Neto";
            info.namespace = "http://schemas.datacontract.org/2004/07/DataTypes";
        }
        if (propertyIndex == 18) {
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "NetoBasica";
            info.namespace = "http://schemas.datacontract.org/2004/07/DataTypes";
        }
        if (propertyIndex == 19) {
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "NetoExenta";
            info.namespace = "http://schemas.datacontract.org/2004/07/DataTypes";
        }
        if (propertyIndex == 20) {
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "NetoMinima";
            info.namespace = "http://schemas.datacontract.org/2004/07/DataTypes";
        }
        if (propertyIndex == 21) {
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "Numero";
            info.namespace = "http://schemas.datacontract.org/2004/07/DataTypes";
        }
        if (propertyIndex == 22) {
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "Qr";
            info.namespace = "http://schemas.datacontract.org/2004/07/DataTypes";
        }
        if (propertyIndex == 23) {
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "Redondeo";
            info.namespace = "http://schemas.datacontract.org/2004/07/DataTypes";
        }
        if (propertyIndex == 24) {
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "Serie";
            info.namespace = "http://schemas.datacontract.org/2004/07/DataTypes";
        }
        if (propertyIndex == 25) {
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "SubTotal";
            info.namespace = "http://schemas.datacontract.org/2004/07/DataTypes";
        }
        if (propertyIndex == 26) {
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "TasaBasica";
            info.namespace = "http://schemas.datacontract.org/2004/07/DataTypes";
        }
        if (propertyIndex == 27) {
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "TasaMinima";
            info.namespace = "http://schemas.datacontract.org/2004/07/DataTypes";
        }
        if (propertyIndex == 28) {
            info.type = PropertyInfo.INTEGER_CLASS;
            info.name = "TipoCfe";
            info.namespace = "http://schemas.datacontract.org/2004/07/DataTypes";
        }
        if (propertyIndex == 29) {
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "Total";
            info.namespace = "http://schemas.datacontract.org/2004/07/DataTypes";
        }
    }

    public void setProperty(int propertyIndex, Object value) {
    }

    /**
     * Serializes the whole operation, including fondos and the controller's current lines, to
     * JSON; returns an empty string if anything fails.
     */
    public String ConvertirATexto() {
        String resultado = "";
        try {
            // This assignment mutates the object before serializing, so the lines are embedded in
            // the text and remain set on this instance afterwards.
            this.lineasParaImprimir = FabricaLogicaMovil.getLogicaControlador().getLineas();
            resultado = (new Gson()).toJson(this);
        } catch (Exception e) {
            System.out.println("Error guardando una operaci\u00f3n guardada: " + e.getMessage());
        }

        return resultado;
    }

    /**
     * Rebuilds an operation from text produced by ConvertirATexto; if parsing throws, the freshly
     * constructed default operation is returned instead.
     */
    public static ALIDataOperacion GenerarOperacionDesdeTexto(String texto) throws Exception {
        ALIDataOperacion operacion = new ALIDataOperacion();

        try {
            // Gson fills fields straight from the JSON, so fields missing from the text, including
            // fondos, can end up null rather than at the constructor defaults.
            operacion = (new Gson()).fromJson(texto, ALIDataOperacion.class);
        } catch (Exception e) {
            System.out.println("Error guardando una operaci\u00f3n: " + e.getMessage());
        }
        return operacion;
    }

    /**
     * Returns Total minus the sum of every non-cash fund, i.e. what remains after all fund types
     * other than 0.
     */
    public BigDecimal TotalDescontadoFondos(){
        BigDecimal total = new BigDecimal(0);
        if(fondos!=null){
            for(int i=0;i<fondos.size();i++){
                if(fondos.get(i).getTipoDeFondo()!=0)
                {
                    total =total.add(fondos.get(i).getMonto());
                }
            }
        }
        // Worked example: Total 100 with funds type 0 for 50, type 2 for 30 and type 3 for 10
        // gives 100 minus 40, which is 60; the cash fund is not subtracted.
        return Total.add(total.multiply(new BigDecimal(-1)));
    }

    /**
     * Sums the amounts of all funds, cash included, and for comprobante type 14 also adds the
     * controller's separate cash amount.
     */
    public BigDecimal TotalFondos(){
        BigDecimal total = new BigDecimal(0);
        if(fondos!=null){
            for(int i=0;i<fondos.size();i++){
                total =total.add(fondos.get(i).getMonto());
            }
        }
        // Both the selected comprobante's Tipo and the cash value come from the controller, so the
        // result depends on controller state as well as on this object.
        if(FabricaLogicaMovil.getLogicaControlador().getComprobanteSeleccionado().Tipo==14 && FabricaLogicaMovil.getLogicaControlador().getEfectivoRecibo()!=null){
            total = total.add(FabricaLogicaMovil.getLogicaControlador().getEfectivoRecibo());
        }
        return total;
    }

    /**
     * Sums only the funds whose type is not 0; with funds type 0 for 50 and type 2 for 30 it
     * returns 30.
     */
    public BigDecimal TotalFondosSinEfectivo(){
        BigDecimal total = new BigDecimal(0);
        if(fondos!=null){
            for(int i=0;i<fondos.size();i++) {
                if (fondos.get(i).getTipoDeFondo() != 0)
                {
                    total = total.add(fondos.get(i).getMonto());
                }
            }
        }
        return total;
    }

    /**
     * Adds a non-cash fund and takes its amount out of the type-0 cash fund, refusing the fund
     * when the cash would go negative.
     */
    public void AgregarFondo(DataFondo fondo) throws Exception {
        // A null fund or a null amount is rejected before anything changes.
        if(fondo == null || fondo.getMonto() == null){
            throw new Exception("Se recibi\u00f3 un fondo nulo.");
        }
        // Gson may leave fondos null, so it is created on demand here and in the other fund
        // methods.
        if(fondos==null){
            fondos = new ArrayList<>();
        }
        DataFondo aTraer = null;
        BigDecimal totalAgregar = fondo.getMonto();
        // The scan picks the cash fund, taking the last entry of type 0 when there are several.
        for(int i=0;i<fondos.size();i++){
            if(fondos.get(i).getTipoDeFondo()!=0) {
                totalAgregar.add(fondos.get(i).getMonto());
            }
            else{
                aTraer = fondos.get(i);
            }
        }
        totalAgregar.add(fondo.getMonto());
        // Worked example: cash 100 and a new fund of 30 compare as 100 >= 30, so cash becomes 70
        // and the fund is appended; an equal amount leaves cash at 0.
        if(aTraer.getMonto().compareTo(totalAgregar)>=0){
            aTraer.setMonto(aTraer.getMonto().add(totalAgregar.negate()));
            fondos.add(fondo);
        }
        else{
            // Thrown before any change, so on refusal both the cash amount and the list stay as
            // they were.
            throw new Exception("Se ha superado el monto recibido. Corrija el monto. ");
        }
    }

    /**
     * Records the cash received as the type-0 fund, creating it if missing, and stamps it with the
     * controller's current currency Id.
     */
    public void SetEfectivoRecibido(BigDecimal efectivo) throws Exception {
        if(fondos==null){
            fondos = new ArrayList<>();
        }
        DataFondo aTraer = null;
        // As in AgregarFondo, the last type-0 entry wins, so only one cash fund is updated even if
        // several exist.
        for(int i=0;i<fondos.size();i++){
            if(fondos.get(i).getTipoDeFondo()==0) {
                aTraer = fondos.get(i);
            }
        }
        // The new cash fund gets type 0, the given amount and the currency, and is appended at the
        // end of fondos.
        if(aTraer == null){
            DataFondo newFondo = new DataFondo();
            newFondo.setTipoDeFondo(0l);
            newFondo.setMonto(efectivo);
            newFondo.setMoneda(FabricaLogicaMovil.getLogicaControlador().getMoneda().Id);
            fondos.add(newFondo);
        }else{
            // An existing cash fund is overwritten, not added to: setting 50 and then 20 leaves
            // 20.
            aTraer.setMonto(efectivo);
            aTraer.setMoneda(FabricaLogicaMovil.getLogicaControlador().getMoneda().Id);
        }
    }

    /**
     * Returns the amount of the last type-0 fund, or zero when there is none.
     */
    public BigDecimal getEfectivoRecibido(){
        if(fondos==null){
            // Even this getter initializes a null fondos, so after it runs the list is non-null.
            fondos = new ArrayList<>();
        }
        DataFondo aTraer = null;
        for(int i=0;i<fondos.size();i++){
            if(fondos.get(i).getTipoDeFondo()==0) {
                aTraer = fondos.get(i);
            }
        }
        if(aTraer == null){
            // With no cash fund the result is a new zero, so callers can add to it without a null
            // check.
            return new BigDecimal(0);
        }
        return aTraer.getMonto();
    }
}
