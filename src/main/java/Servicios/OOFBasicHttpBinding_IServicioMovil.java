/*
 * Client proxy for a SOAP 1.1 web service with operations for orders, data import, operation
 * processing and listing, and download deletion. Each public operation gives an anonymous
 * OOFIWcfMethod to execute. Its CreateSoapEnvelope builds the request, and its ProcessResult turns
 * the response body into a typed value. execute creates a fresh transport from the shared url,
 * timeOut, enableLogging and httpHeaders fields, sends the request, logs dumps if asked, and turns
 * SOAP faults into exceptions. Each ...Async variant runs the matching blocking call in an
 * AsyncTask through executeAsync and reports start and completion to the optional callback.
 */
package Servicios;

import DataTypes.ALIArrayOfdecimal;
import DataTypes.ALIArrayOflong;
import DataTypes.ALIArrayOfstring;
import DataTypes.ALIDataOperacion;
import DataTypes.ArrayDeDataOperacion;
import DataTypes.OOFArrayOfbyte;
import DataTypes.OOFDataPedido;
import DataTypes.OOFExtendedSoapSerializationEnvelope;
import DataTypes.OOFFunctions;
import DataTypes.OOFIServiceEvents;
import DataTypes.OOFOperationResult;

import android.os.AsyncTask;
import android.util.Log;

import java.math.BigDecimal;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.HttpsTransportSE;
import org.ksoap2.transport.Transport;

/**
 * Holds the connection settings that every call reads when it runs, so changing a field affects
 * later calls. Each call still builds its own transport and envelope, so no per-request state is
 * kept between calls.
 */
public class OOFBasicHttpBinding_IServicioMovil {    
    /**
     * Per-operation strategy used by execute: one method builds the outgoing envelope, the other
     * maps the decoded response body to the operation's return value.
     */
    interface OOFIWcfMethod {
        /**
         * Called once per request, before anything is sent; it must register any complex-type
         * mappings and set the output body object.
         */
        public OOFExtendedSoapSerializationEnvelope CreateSoapEnvelope() throws Exception;

        /**
         * Receives envelope.bodyIn only when it is not a SoapFault; whatever it returns is what
         * execute returns.
         */
        public Object ProcessResult(OOFExtendedSoapSerializationEnvelope envelope, Object result) throws Exception;
    }

    /**
     * Copied into the transport's debug flag on every call; when true, execute logs the raw
     * request and response dumps after the call, even if the call throws.
     */
    public boolean enableLogging;
    /**
     * Endpoint used by createTransport; constructors that take a url replace it, and its scheme
     * decides between the HTTP and HTTPS transports.
     */
    String url = "http://203.0.113.10:8181/ServicioPedidos/Servicio.svc";
    /**
     * Passed to the ksoap2 transport as its timeout in milliseconds, so the default 1500000 is
     * 1500 seconds, or 25 minutes.
     */
    int timeOut = 1500000;

    /**
     * Optional listener for the async variants only; when null, executeAsync runs without
     * notifications.
     */
    OOFIServiceEvents callback;
    /**
     * Sent with every request through sendRequest; it is read at call time, so headers set before
     * a call apply to that call.
     */
    public List<HeaderProperty> httpHeaders;

    /**
     * Uses the default url and timeout and no callback, which suits the blocking methods only if
     * no notifications are needed.
     */
    public OOFBasicHttpBinding_IServicioMovil() {
    }

    public OOFBasicHttpBinding_IServicioMovil(OOFIServiceEvents handler) {
        callback = handler;
    }

    public OOFBasicHttpBinding_IServicioMovil(OOFIServiceEvents handler, String url) {
        callback = handler;
        this.url = url;
    }

    public OOFBasicHttpBinding_IServicioMovil(String url) {
        this.url = url;
    }

    /**
     * Sets all three settings; the timeout is in milliseconds, as for the field default.
     */
    public OOFBasicHttpBinding_IServicioMovil(OOFIServiceEvents handler, String url, int timeOut) {
        callback = handler;
        this.url = url;
        this.timeOut = timeOut;
    }

    /**
     * Builds a new transport per call from url and timeOut. HTTPS URLs are split into host, port
     * and path, because HttpsTransportSE takes them separately. Any other scheme passes the whole
     * URL string to HttpTransportSE.
     */
    protected Transport createTransport() {
        try
        {
            URI uri = new URI(this.url);
            if (uri.getScheme().equalsIgnoreCase("https"))
            {
                int port = uri.getPort()>0?uri.getPort():443;
                return new HttpsTransportSE(uri.getHost(), port, uri.getPath(), this.timeOut);

            }
            else
            {
                // Otherwise default to HTTP
                return  new HttpTransportSE(this.url, this.timeOut);
            }
        }
        catch (URISyntaxException e)
        {
            // A URL that cannot be parsed yields null rather than an exception; execute then uses
            // this return value directly.
            return null;
        }
    }

    /**
     * All operations use SOAP 1.1 envelopes; overriding this changes the envelope for every call.
     */
    protected OOFExtendedSoapSerializationEnvelope createEnvelope() {
        return new OOFExtendedSoapSerializationEnvelope(OOFExtendedSoapSerializationEnvelope.VER11);
    }

    /**
     * The list of response headers returned by ksoap2 is handed back, but execute ignores it and
     * reads the decoded body from envelope.bodyIn instead.
     */
    protected List sendRequest(String action, OOFExtendedSoapSerializationEnvelope envelope, Transport httpTransport) throws Exception {
        return  httpTransport.call(action, envelope, httpHeaders);
    }

    /**
     * Maps a response body to destObj through the envelope. It returns null when the body is null,
     * when the named result element is absent, or when it is present but empty. Callers can't tell
     * these cases apart from a real null result.
     */
    Object getResult(Class destObj, Object source, String resultName, OOFExtendedSoapSerializationEnvelope __envelope) throws Exception {
        if (source == null) {
            return null;
        }

        // A primitive body is used only if its own element name equals resultName; a primitive
        // with another name falls through to null.
        if (source instanceof SoapPrimitive) {
            SoapPrimitive soap = (SoapPrimitive)source;

            // Example: for ImportacionDeDatos, a primitive named "ImportacionDeDatosResult" is
            // converted to OOFArrayOfbyte, and any other name gives null.
            if (soap.getName().equals(resultName)) {
                return __envelope.get(soap, destObj);
            }
        }
        else {
            // Any non-primitive body is cast to SoapObject, so the method assumes ksoap2 only
            // returns these two kinds here.
            SoapObject soap = (SoapObject)source;
            // The usual shape is a wrapper element such as "...Response" holding a child named
            // "...Result"; that child, not the wrapper, is converted.
            if (soap.hasProperty(resultName)) {
                Object result = soap.getProperty(resultName);
                // A result element present with no content comes back as null here and is passed
                // on as null rather than converted.
                if (result == null) {
                    return null;
                }
                return __envelope.get(result, destObj);
            }
            else if ( soap.getName().equals(resultName)) {
                return __envelope.get(source, destObj);
            }
        }

        // Reached when neither the body nor any child matches resultName.
        return null;
    }

    /**
     * Blocking call that sends clave, hash, pendiente and empresa and returns the response's
     * result string. It throws on transport failure or a SOAP fault.
     */
    public String ObtenerPendienteOUltimaOperacion(final String clave, final String hash, final Boolean pendiente, final Long empresa) throws Exception {
        return (String)execute(new OOFIWcfMethod() {
            @Override
            public OOFExtendedSoapSerializationEnvelope CreateSoapEnvelope() {
                OOFExtendedSoapSerializationEnvelope __envelope = createEnvelope();
                // The root element's namespace and name must match the service contract; the SOAP
                // action string passed to execute below must agree with it.
                SoapObject __soapReq = new SoapObject("http://tempuri.org/", "ObtenerPendienteOUltimaOperacion");
                __envelope.setOutputSoapObject(__soapReq);

                PropertyInfo __claveProp = new PropertyInfo();
                __claveProp.namespace = "http://tempuri.org/";
                __claveProp.name = "clave";
                __claveProp.type = PropertyInfo.STRING_CLASS;
                // ksoap2 leaves out any property whose value is SoapPrimitive.NullSkip, so a null
                // argument is omitted from the request rather than sent as an empty element; every
                // parameter below follows this rule.
                __claveProp.setValue(clave == null ? SoapPrimitive.NullSkip : clave);
                __soapReq.addProperty(__claveProp);

                PropertyInfo __hashProp = new PropertyInfo();
                __hashProp.namespace = "http://tempuri.org/";
                __hashProp.name = "hash";
                __hashProp.type = PropertyInfo.STRING_CLASS;
                __hashProp.setValue(hash == null ? SoapPrimitive.NullSkip : hash);
                __soapReq.addProperty(__hashProp);

                PropertyInfo __pendienteProp = new PropertyInfo();
                __pendienteProp.namespace = "http://tempuri.org/";
                __pendienteProp.name = "pendiente";
                __pendienteProp.type = PropertyInfo.BOOLEAN_CLASS;
                __pendienteProp.setValue(pendiente == null ? SoapPrimitive.NullSkip : pendiente);
                __soapReq.addProperty(__pendienteProp);

                PropertyInfo __empresaProp = new PropertyInfo();
                __empresaProp.namespace = "http://tempuri.org/";
                __empresaProp.name = "empresa";
                __empresaProp.type = PropertyInfo.INTEGER_CLASS;
                __empresaProp.setValue(empresa == null ? SoapPrimitive.NullSkip : empresa);
                __soapReq.addProperty(__empresaProp);

                return __envelope;
            }

            @Override
            public Object ProcessResult(OOFExtendedSoapSerializationEnvelope __envelope, Object source) throws Exception {
                // Reads the result string directly instead of going through getResult, so the body
                // must be a SoapObject holding a primitive named
                // "ObtenerPendienteOUltimaOperacionResult".
                SoapObject __result = (SoapObject)source;

                // toString turns the primitive's text into the returned String.
                return __result.getPrimitiveProperty("ObtenerPendienteOUltimaOperacionResult").toString();
            }
        }, "http://tempuri.org/IServicioMovil/ObtenerPendienteOUltimaOperacion");
    }

    /**
     * Runs the blocking call on a background thread and returns the started task. Failures land in
     * the result's Exception field instead of being thrown to the caller.
     */
    public AsyncTask<Void, Void, OOFOperationResult<String>> ObtenerPendienteOUltimaOperacionAsync(final String clave, final String hash, final Boolean pendiente, final Long empresa) {
        return executeAsync(new OOFFunctions.IFunc<String>() {
            @Override
            public String Func() throws Exception {
                return ObtenerPendienteOUltimaOperacion(clave, hash, pendiente, empresa);
            }
        });
    }

    /**
     * Sends four credential strings and decodes the "ImportacionDeDatosResult" element as
     * OOFArrayOfbyte. Null is returned if the response lacks that element or it is empty.
     */
    public OOFArrayOfbyte ImportacionDeDatos(final String nombreUsuario, final String password, final String empresa, final String passwordEmpresa) throws Exception {
        return (OOFArrayOfbyte)execute(new OOFIWcfMethod() {
            @Override
            public OOFExtendedSoapSerializationEnvelope CreateSoapEnvelope() {
                OOFExtendedSoapSerializationEnvelope __envelope = createEnvelope();
                SoapObject __soapReq = new SoapObject("http://tempuri.org/", "ImportacionDeDatos");
                __envelope.setOutputSoapObject(__soapReq);

                PropertyInfo __nombreUsuarioProp = new PropertyInfo();
                __nombreUsuarioProp.namespace = "http://tempuri.org/";
                __nombreUsuarioProp.name = "nombreUsuario";
                __nombreUsuarioProp.type = PropertyInfo.STRING_CLASS;
                __nombreUsuarioProp.setValue(nombreUsuario == null ? SoapPrimitive.NullSkip : nombreUsuario);
                __soapReq.addProperty(__nombreUsuarioProp);

                PropertyInfo __passwordProp = new PropertyInfo();
                __passwordProp.namespace = "http://tempuri.org/";
                __passwordProp.name = "password";
                __passwordProp.type = PropertyInfo.STRING_CLASS;
                __passwordProp.setValue(password == null ? SoapPrimitive.NullSkip : password);
                __soapReq.addProperty(__passwordProp);

                PropertyInfo __empresaProp = new PropertyInfo();
                __empresaProp.namespace = "http://tempuri.org/";
                __empresaProp.name = "empresa";
                __empresaProp.type = PropertyInfo.STRING_CLASS;
                __empresaProp.setValue(empresa == null ? SoapPrimitive.NullSkip : empresa);
                __soapReq.addProperty(__empresaProp);

                PropertyInfo __passwordEmpresaProp = new PropertyInfo();
                __passwordEmpresaProp.namespace = "http://tempuri.org/";
                __passwordEmpresaProp.name = "passwordEmpresa";
                __passwordEmpresaProp.type = PropertyInfo.STRING_CLASS;
                __passwordEmpresaProp.setValue(passwordEmpresa == null ? SoapPrimitive.NullSkip : passwordEmpresa);
                __soapReq.addProperty(__passwordEmpresaProp);

                return __envelope;
            }

            @Override
            public Object ProcessResult(OOFExtendedSoapSerializationEnvelope __envelope, Object source) throws Exception {
                // Relies on getResult's name matching, so the element name must stay in step with
                // the service.
                return getResult(OOFArrayOfbyte.class, source, "ImportacionDeDatosResult", __envelope);
            }
        }, "http://tempuri.org/IServicioMovil/ImportacionDeDatos");
    }

    public AsyncTask<Void, Void, OOFOperationResult<OOFArrayOfbyte>> ImportacionDeDatosAsync(final String nombreUsuario, final String password, final String empresa, final String passwordEmpresa) {
        return executeAsync(new OOFFunctions.IFunc<OOFArrayOfbyte>() {
            @Override
            public OOFArrayOfbyte Func() throws Exception {
                return ImportacionDeDatos(nombreUsuario, password, empresa, passwordEmpresa);
            }
        });
    }

    /**
     * One-way in effect: it sends the order and discards any response body. A SOAP fault still
     * reaches the caller as an exception, because execute checks for faults before calling
     * ProcessResult.
     */
    public void ExportacionDePedidoMovil(final OOFDataPedido pedido) throws Exception {
        execute(new OOFIWcfMethod() {
            @Override
            public OOFExtendedSoapSerializationEnvelope CreateSoapEnvelope() {
                OOFExtendedSoapSerializationEnvelope __envelope = createEnvelope();
                // Registers OOFDataPedido for the "pedido" element so the serializer can write the
                // complex object; without the mapping the order could not be serialized.
                __envelope.addMapping("http://tempuri.org/", "pedido", new OOFDataPedido().getClass());
                SoapObject __soapReq = new SoapObject("http://tempuri.org/", "ExportacionDePedidoMovil");
                __envelope.setOutputSoapObject(__soapReq);

                PropertyInfo __pedidoProp = new PropertyInfo();
                __pedidoProp.namespace = "http://tempuri.org/";
                __pedidoProp.name = "pedido";
                __pedidoProp.type = OOFDataPedido.class;
                __pedidoProp.setValue(pedido == null ? SoapPrimitive.NullSkip : pedido);
                __soapReq.addProperty(__pedidoProp);

                return __envelope;
            }

            @Override
            public Object ProcessResult(OOFExtendedSoapSerializationEnvelope __envelope, Object source) throws Exception {
                // Returning null makes execute return null, which this void method ignores.
                return null;
            }
        }, "http://tempuri.org/IServicioMovil/ExportacionDePedidoMovil");
    }

    /**
     * Sends one operation with its lines and payment details and decodes the answer as
     * ALIDataOperacion. The parallel arrays (articulos, cantidades, precios, porcentajes,
     * descripciones, and the ...Fondo arrays) are sent as separate elements. Any matching by index
     * across them is left to the service.
     */
    public ALIDataOperacion ProcesarOperacion(final String hash, final Boolean guardar, final Long comprobante, final String fecha, final Long empresa, final Long moneda, final ALIArrayOflong articulos, final ALIArrayOfdecimal cantidades, final ALIArrayOfdecimal precios, final ALIArrayOfdecimal porcentajes, final String observaciones, final String documentoRut, final String nombreRazonSocial, final String direccion, final String codigoValidacion, final ALIArrayOflong tiposFondo, final ALIArrayOflong monedasFondo, final ALIArrayOfdecimal montosFondo, final ALIArrayOfstring tarjetasFondo, final ALIArrayOfstring cuotasFondo, final ALIArrayOfstring seriesFondo, final ALIArrayOfstring numerosFondo, final ALIArrayOflong bancosFondo, final ALIArrayOflong financierasFondo, final BigDecimal efectivoRecibo, final String eMail, final Boolean noEmitir, final ALIArrayOfstring vencimientoFondo, final ALIArrayOfstring descripciones, final ALIArrayOflong idsLineaCancelada, final String identificadorDeCompra, final Long sucursal) throws Exception {
        return (ALIDataOperacion)execute(new OOFIWcfMethod() {
            @Override
            public OOFExtendedSoapSerializationEnvelope CreateSoapEnvelope() {
                OOFExtendedSoapSerializationEnvelope __envelope = createEnvelope();
                // Each array parameter gets a mapping to its wrapper class so ksoap2 can serialize
                // it; a parameter added without a mapping would not serialize as its wrapper type.
                __envelope.addMapping("http://tempuri.org/", "articulos", new ALIArrayOflong().getClass());
                __envelope.addMapping("http://tempuri.org/", "cantidades", new ALIArrayOfdecimal().getClass());
                __envelope.addMapping("http://tempuri.org/", "precios", new ALIArrayOfdecimal().getClass());
                __envelope.addMapping("http://tempuri.org/", "porcentajes", new ALIArrayOfdecimal().getClass());
                __envelope.addMapping("http://tempuri.org/", "tiposFondo", new ALIArrayOflong().getClass());
                __envelope.addMapping("http://tempuri.org/", "monedasFondo", new ALIArrayOflong().getClass());
                __envelope.addMapping("http://tempuri.org/", "montosFondo", new ALIArrayOfdecimal().getClass());
                __envelope.addMapping("http://tempuri.org/", "tarjetasFondo", new ALIArrayOfstring().getClass());
                __envelope.addMapping("http://tempuri.org/", "cuotasFondo", new ALIArrayOfstring().getClass());
                __envelope.addMapping("http://tempuri.org/", "seriesFondo", new ALIArrayOfstring().getClass());
                __envelope.addMapping("http://tempuri.org/", "numerosFondo", new ALIArrayOfstring().getClass());
                __envelope.addMapping("http://tempuri.org/", "bancosFondo", new ALIArrayOflong().getClass());
                __envelope.addMapping("http://tempuri.org/", "financierasFondo", new ALIArrayOflong().getClass());
                __envelope.addMapping("http://tempuri.org/", "vencimientoFondo", new ALIArrayOfstring().getClass());
                __envelope.addMapping("http://tempuri.org/", "descripciones", new ALIArrayOfstring().getClass());
                __envelope.addMapping("http://tempuri.org/", "idsLineaCancelada", new ALIArrayOflong().getClass());
                // The request element and SOAP action name the service operation
                // "ProcesarOperacionConFondosYVencimiento", which differs from this Java method's
                // name; both strings must change together.
                SoapObject __soapReq = new SoapObject("http://tempuri.org/", "ProcesarOperacionConFondosYVencimiento");
                __envelope.setOutputSoapObject(__soapReq);

                PropertyInfo __hashProp = new PropertyInfo();
                __hashProp.namespace = "http://tempuri.org/";
                __hashProp.name = "hash";
                __hashProp.type = PropertyInfo.STRING_CLASS;
                __hashProp.setValue(hash == null ? SoapPrimitive.NullSkip : hash);
                __soapReq.addProperty(__hashProp);

                PropertyInfo __guardarProp = new PropertyInfo();
                __guardarProp.namespace = "http://tempuri.org/";
                __guardarProp.name = "guardar";
                __guardarProp.type = PropertyInfo.BOOLEAN_CLASS;
                __guardarProp.setValue(guardar == null ? SoapPrimitive.NullSkip : guardar);
                __soapReq.addProperty(__guardarProp);

                PropertyInfo __comprobanteProp = new PropertyInfo();
                __comprobanteProp.namespace = "http://tempuri.org/";
                __comprobanteProp.name = "comprobante";
                __comprobanteProp.type = PropertyInfo.LONG_CLASS;
                __comprobanteProp.setValue(comprobante == null ? SoapPrimitive.NullSkip : comprobante);
                __soapReq.addProperty(__comprobanteProp);

                PropertyInfo __fechaProp = new PropertyInfo();
                __fechaProp.namespace = "http://tempuri.org/";
                __fechaProp.name = "fecha";
                __fechaProp.type = PropertyInfo.STRING_CLASS;
                __fechaProp.setValue(fecha == null ? SoapPrimitive.NullSkip : fecha);
                __soapReq.addProperty(__fechaProp);

                PropertyInfo __empresaProp = new PropertyInfo();
                __empresaProp.namespace = "http://tempuri.org/";
                __empresaProp.name = "empresa";
                __empresaProp.type = PropertyInfo.INTEGER_CLASS;
                __empresaProp.setValue(empresa == null ? SoapPrimitive.NullSkip : empresa);
                __soapReq.addProperty(__empresaProp);

                PropertyInfo __monedaProp = new PropertyInfo();
                __monedaProp.namespace = "http://tempuri.org/";
                __monedaProp.name = "moneda";
                __monedaProp.type = PropertyInfo.INTEGER_CLASS;
                __monedaProp.setValue(moneda == null ? SoapPrimitive.NullSkip : moneda);
                __soapReq.addProperty(__monedaProp);

                PropertyInfo __articulosProp = new PropertyInfo();
                __articulosProp.namespace = "http://tempuri.org/";
                __articulosProp.name = "articulos";
                __articulosProp.type = PropertyInfo.VECTOR_CLASS;
                __articulosProp.setValue(articulos == null ? SoapPrimitive.NullSkip : articulos);
                __soapReq.addProperty(__articulosProp);

                PropertyInfo __cantidadesProp = new PropertyInfo();
                __cantidadesProp.namespace = "http://tempuri.org/";
                __cantidadesProp.name = "cantidades";
                __cantidadesProp.type = PropertyInfo.VECTOR_CLASS;
                __cantidadesProp.setValue(cantidades == null ? SoapPrimitive.NullSkip : cantidades);
                __soapReq.addProperty(__cantidadesProp);

                PropertyInfo __preciosProp = new PropertyInfo();
                __preciosProp.namespace = "http://tempuri.org/";
                __preciosProp.name = "precios";
                __preciosProp.type = PropertyInfo.VECTOR_CLASS;
                __preciosProp.setValue(precios == null ? SoapPrimitive.NullSkip : precios);
                __soapReq.addProperty(__preciosProp);

                PropertyInfo __porcentajesProp = new PropertyInfo();
                __porcentajesProp.namespace = "http://tempuri.org/";
                __porcentajesProp.name = "porcentajes";
                __porcentajesProp.type = PropertyInfo.VECTOR_CLASS;
                __porcentajesProp.setValue(porcentajes == null ? SoapPrimitive.NullSkip : porcentajes);
                __soapReq.addProperty(__porcentajesProp);

                PropertyInfo __observacionesProp = new PropertyInfo();
                __observacionesProp.namespace = "http://tempuri.org/";
                __observacionesProp.name = "observaciones";
                __observacionesProp.type = PropertyInfo.STRING_CLASS;
                __observacionesProp.setValue(observaciones == null ? SoapPrimitive.NullSkip : observaciones);
                __soapReq.addProperty(__observacionesProp);

                PropertyInfo __documentoRutProp = new PropertyInfo();
                __documentoRutProp.namespace = "http://tempuri.org/";
                __documentoRutProp.name = "documentoRut";
                __documentoRutProp.type = PropertyInfo.STRING_CLASS;
                __documentoRutProp.setValue(documentoRut == null ? SoapPrimitive.NullSkip : documentoRut);
                __soapReq.addProperty(__documentoRutProp);

                PropertyInfo __nombreRazonSocialProp = new PropertyInfo();
                __nombreRazonSocialProp.namespace = "http://tempuri.org/";
                __nombreRazonSocialProp.name = "nombreRazonSocial";
                __nombreRazonSocialProp.type = PropertyInfo.STRING_CLASS;
                __nombreRazonSocialProp.setValue(nombreRazonSocial == null ? SoapPrimitive.NullSkip : nombreRazonSocial);
                __soapReq.addProperty(__nombreRazonSocialProp);

                PropertyInfo __direccionProp = new PropertyInfo();
                __direccionProp.namespace = "http://tempuri.org/";
                __direccionProp.name = "direccion";
                __direccionProp.type = PropertyInfo.STRING_CLASS;
                __direccionProp.setValue(direccion == null ? SoapPrimitive.NullSkip : direccion);
                __soapReq.addProperty(__direccionProp);

                PropertyInfo __codigoValidacionProp = new PropertyInfo();
                __codigoValidacionProp.namespace = "http://tempuri.org/";
                __codigoValidacionProp.name = "codigoValidacion";
                __codigoValidacionProp.type = PropertyInfo.STRING_CLASS;
                __codigoValidacionProp.setValue(codigoValidacion == null ? SoapPrimitive.NullSkip : codigoValidacion);
                __soapReq.addProperty(__codigoValidacionProp);

                PropertyInfo __tiposFondoProp = new PropertyInfo();
                __tiposFondoProp.namespace = "http://tempuri.org/";
                __tiposFondoProp.name = "tiposFondo";
                __tiposFondoProp.type = PropertyInfo.VECTOR_CLASS;
                __tiposFondoProp.setValue(tiposFondo == null ? SoapPrimitive.NullSkip : tiposFondo);
                __soapReq.addProperty(__tiposFondoProp);

                PropertyInfo __monedasFondoProp = new PropertyInfo();
                __monedasFondoProp.namespace = "http://tempuri.org/";
                __monedasFondoProp.name = "monedasFondo";
                __monedasFondoProp.type = PropertyInfo.VECTOR_CLASS;
                __monedasFondoProp.setValue(monedasFondo == null ? SoapPrimitive.NullSkip : monedasFondo);
                __soapReq.addProperty(__monedasFondoProp);

                PropertyInfo __montosFondoProp = new PropertyInfo();
                __montosFondoProp.namespace = "http://tempuri.org/";
                __montosFondoProp.name = "montosFondo";
                __montosFondoProp.type = PropertyInfo.VECTOR_CLASS;
                __montosFondoProp.setValue(montosFondo == null ? SoapPrimitive.NullSkip : montosFondo);
                __soapReq.addProperty(__montosFondoProp);

                PropertyInfo __tarjetasFondoProp = new PropertyInfo();
                __tarjetasFondoProp.namespace = "http://tempuri.org/";
                __tarjetasFondoProp.name = "tarjetasFondo";
                __tarjetasFondoProp.type = PropertyInfo.VECTOR_CLASS;
                __tarjetasFondoProp.setValue(tarjetasFondo == null ? SoapPrimitive.NullSkip : tarjetasFondo);
                __soapReq.addProperty(__tarjetasFondoProp);

                PropertyInfo __cuotasFondoProp = new PropertyInfo();
                __cuotasFondoProp.namespace = "http://tempuri.org/";
                __cuotasFondoProp.name = "cuotasFondo";
                __cuotasFondoProp.type = PropertyInfo.VECTOR_CLASS;
                __cuotasFondoProp.setValue(cuotasFondo == null ? SoapPrimitive.NullSkip : cuotasFondo);
                __soapReq.addProperty(__cuotasFondoProp);

                PropertyInfo __seriesFondoProp = new PropertyInfo();
                __seriesFondoProp.namespace = "http://tempuri.org/";
                __seriesFondoProp.name = "seriesFondo";
                __seriesFondoProp.type = PropertyInfo.VECTOR_CLASS;
                __seriesFondoProp.setValue(seriesFondo == null ? SoapPrimitive.NullSkip : seriesFondo);
                __soapReq.addProperty(__seriesFondoProp);

                PropertyInfo __numerosFondoProp = new PropertyInfo();
                __numerosFondoProp.namespace = "http://tempuri.org/";
                __numerosFondoProp.name = "numerosFondo";
                __numerosFondoProp.type = PropertyInfo.VECTOR_CLASS;
                __numerosFondoProp.setValue(numerosFondo == null ? SoapPrimitive.NullSkip : numerosFondo);
                __soapReq.addProperty(__numerosFondoProp);

                PropertyInfo __bancosFondoProp = new PropertyInfo();
                __bancosFondoProp.namespace = "http://tempuri.org/";
                __bancosFondoProp.name = "bancosFondo";
                __bancosFondoProp.type = PropertyInfo.VECTOR_CLASS;
                __bancosFondoProp.setValue(bancosFondo == null ? SoapPrimitive.NullSkip : bancosFondo);
                __soapReq.addProperty(__bancosFondoProp);

                PropertyInfo __financierasFondoProp = new PropertyInfo();
                __financierasFondoProp.namespace = "http://tempuri.org/";
                __financierasFondoProp.name = "financierasFondo";
                __financierasFondoProp.type = PropertyInfo.VECTOR_CLASS;
                __financierasFondoProp.setValue(financierasFondo == null ? SoapPrimitive.NullSkip : financierasFondo);
                __soapReq.addProperty(__financierasFondoProp);

                PropertyInfo __efectivoReciboProp = new PropertyInfo();
                __efectivoReciboProp.namespace = "http://tempuri.org/";
                __efectivoReciboProp.name = "efectivoRecibo";
                __efectivoReciboProp.type = PropertyInfo.STRING_CLASS;
                __efectivoReciboProp.setValue(efectivoRecibo == null ? SoapPrimitive.NullSkip : efectivoRecibo);
                __soapReq.addProperty(__efectivoReciboProp);

                PropertyInfo __emailProp = new PropertyInfo();
                __emailProp.namespace = "http://tempuri.org/";
                // The Java parameter is eMail, but the element is sent as lowercase "email"; the
                // element name, not the parameter name, must match the service.
                __emailProp.name = "email";
                __emailProp.type = PropertyInfo.STRING_CLASS;
                __emailProp.setValue(eMail == null ? SoapPrimitive.NullSkip : eMail);
                __soapReq.addProperty(__emailProp);

                PropertyInfo __noEmitirProp = new PropertyInfo();
                __noEmitirProp.namespace = "http://tempuri.org/";
                __noEmitirProp.name = "noEmitir";
                __noEmitirProp.type = PropertyInfo.BOOLEAN_CLASS;
                __noEmitirProp.setValue(noEmitir == null ? SoapPrimitive.NullSkip : noEmitir);
                __soapReq.addProperty(__noEmitirProp);

                PropertyInfo __vencimientoFondoProp = new PropertyInfo();
                __vencimientoFondoProp.namespace = "http://tempuri.org/";
                __vencimientoFondoProp.name = "vencimientoFondo";
                __vencimientoFondoProp.type = PropertyInfo.VECTOR_CLASS;
                __vencimientoFondoProp.setValue(vencimientoFondo == null ? SoapPrimitive.NullSkip : vencimientoFondo);
                __soapReq.addProperty(__vencimientoFondoProp);

                PropertyInfo __descripcionesProp = new PropertyInfo();
                __descripcionesProp.namespace = "http://tempuri.org/";
                __descripcionesProp.name = "descripciones";
                __descripcionesProp.type = PropertyInfo.VECTOR_CLASS;
                __descripcionesProp.setValue(descripciones == null ? SoapPrimitive.NullSkip : descripciones);
                __soapReq.addProperty(__descripcionesProp);

                PropertyInfo __idsLineaCanceladaProp = new PropertyInfo();
                __idsLineaCanceladaProp.namespace = "http://tempuri.org/";
                __idsLineaCanceladaProp.name = "idsLineaCancelada";
                __idsLineaCanceladaProp.type = PropertyInfo.VECTOR_CLASS;
                __idsLineaCanceladaProp.setValue(idsLineaCancelada == null ? SoapPrimitive.NullSkip : idsLineaCancelada);
                __soapReq.addProperty(__idsLineaCanceladaProp);

                PropertyInfo __identificadorDeCompraProp = new PropertyInfo();
                __identificadorDeCompraProp.namespace = "http://tempuri.org/";
                __identificadorDeCompraProp.name = "identificadorDeCompra";
                __identificadorDeCompraProp.type = PropertyInfo.STRING_CLASS;
                __identificadorDeCompraProp.setValue(identificadorDeCompra == null ? SoapPrimitive.NullSkip : identificadorDeCompra);
                __soapReq.addProperty(__identificadorDeCompraProp);

                PropertyInfo __sucursalProp = new PropertyInfo();
                __sucursalProp.namespace = "http://tempuri.org/";
                __sucursalProp.name = "sucursal";
                __sucursalProp.type = PropertyInfo.LONG_CLASS;
                __sucursalProp.setValue(sucursal == null ? SoapPrimitive.NullSkip : sucursal);
                __soapReq.addProperty(__sucursalProp);

                return __envelope;
            }

            @Override
            public Object ProcessResult(OOFExtendedSoapSerializationEnvelope __envelope, Object source) throws Exception {
                // The result element name follows the service operation name, not the Java method
                // name.
                return getResult(ALIDataOperacion.class, source, "ProcesarOperacionConFondosYVencimientoResult", __envelope);
            }
        }, "http://tempuri.org/IServicioMovil/ProcesarOperacionConFondosYVencimiento");
    }

    /**
     * Async form of the order export; the task's result value is always null, and only its
     * Exception field carries information.
     */
    public AsyncTask<Void, Void, OOFOperationResult<Void>> ExportacionDePedidoMovilAsync(final OOFDataPedido pedido) {
        return executeAsync(new OOFFunctions.IFunc<Void>() {
            @Override
            public Void Func() throws Exception {
                ExportacionDePedidoMovil(pedido);
                return null;
            }
        });
    }

    /**
     * Shared pipeline for every operation: build the transport, build the envelope, send, log,
     * then check for a fault and map the result. The envelope is built before sending, so a
     * mapping or argument error in CreateSoapEnvelope throws before any network traffic.
     */
    protected Object execute(OOFIWcfMethod caller, String action) throws Exception {
        Transport httpTransport = createTransport();
        // Set before the call so the transport records dumps of this request and its response.
        httpTransport.debug = this.enableLogging;

        OOFExtendedSoapSerializationEnvelope __envelope = caller.CreateSoapEnvelope();

        try 
		{
            // Sending fills __envelope.bodyIn with the decoded response, which is read after the
            // try block.
            sendRequest(action, __envelope, httpTransport);
        }
        catch (Exception e) {
            // Rethrows the same exception unchanged; the catch exists only so that the finally
            // block can log first.
            throw e;
        }
        finally
        {
            // Runs on success and on failure, so with logging enabled a failed call still shows
            // what was sent and any response that arrived.
            if (httpTransport.debug)
            {
                if (httpTransport.requestDump != null) {
                    Log.i("requestDump", httpTransport.requestDump);
                }

                if (httpTransport.responseDump != null) {
                    Log.i("responseDump", httpTransport.responseDump);
                }
            }
        }

        // bodyIn is the decoded first child of the SOAP body: a SoapFault, a SoapObject or a
        // SoapPrimitive.
        Object retObj = __envelope.bodyIn;

        // Faults never reach ProcessResult; they become a plain Exception carrying only the fault
        // string.
        if (retObj instanceof SoapFault) {
            throw convertToException((SoapFault)retObj, __envelope);
        } else {
            return caller.ProcessResult(__envelope, retObj);
        }
    }

    /**
     * Wraps any blocking call in an AsyncTask that is started at once. AsyncTask runs onPreExecute
     * and onPostExecute on the UI thread and doInBackground on a worker thread. The callback
     * therefore sees Starting and Completed on the UI thread, and the network call stays off it.
     */
    protected <T> AsyncTask<Void, Void, OOFOperationResult<T>> executeAsync(final OOFFunctions.IFunc<T> caller) {
        AsyncTask<Void, Void, OOFOperationResult<T>> task = new AsyncTask<Void, Void, OOFOperationResult<T>>() {
            @Override
            protected void onPreExecute() {
                // The callback field is read when the task starts, so replacing it later changes
                // only the completion notification.
                if (callback != null) callback.Starting();
            }

            @Override
            protected OOFOperationResult<T> doInBackground(Void[] voids) {
                // A fresh result per task; exactly one of Result or Exception is set, and on
                // success Exception stays unset.
                OOFOperationResult<T> result = new OOFOperationResult<T>();

                try {
                    // Calls the matching blocking method, so the request is built and sent here on
                    // the worker thread.
                    result.Result  = caller.Func();
                }
                catch (Exception e) {
                    e.printStackTrace();
                    // Exceptions are caught and stored rather than thrown, so the task itself
                    // never fails; callers must check Exception.
                    result.Exception = e;
                }

                return result;
            }

            @Override
            protected void onPostExecute(OOFOperationResult<T> result) {
                // Receives the same result object built in doInBackground, success or failure.
                if (callback != null) callback.Completed(result);
            }
        };

        // AsyncTask.execute returns the task itself, which callers can use to wait for or cancel
        // the call.
        return task.execute();
    }

    /**
     * Only the fault string is kept; the envelope parameter is not used here, though an override
     * receives it.
     */
    Exception convertToException(SoapFault fault, OOFExtendedSoapSerializationEnvelope envelope) {
        return new Exception(fault.faultstring);
    }

    /**
     * Sends hash and two date strings as plain text and decodes "ListarOperacionesInacResult" as
     * ArrayDeDataOperacion. The dates are sent exactly as given, so their format is set by the
     * caller.
     */
    public ArrayDeDataOperacion ListarOperacionesInac(final String hash, final String fechaDesde, final String fechaHasta) throws Exception {
        return (ArrayDeDataOperacion)execute(new OOFIWcfMethod() {
            @Override
            public OOFExtendedSoapSerializationEnvelope CreateSoapEnvelope() {
                OOFExtendedSoapSerializationEnvelope __envelope = createEnvelope();
                SoapObject __soapReq = new SoapObject("http://tempuri.org/", "ListarOperacionesInac");
                __envelope.setOutputSoapObject(__soapReq);

                PropertyInfo __hashProp = new PropertyInfo();
                __hashProp.namespace = "http://tempuri.org/";
                __hashProp.name = "hash";
                __hashProp.type = PropertyInfo.STRING_CLASS;
                __hashProp.setValue(hash == null ? SoapPrimitive.NullSkip : hash);
                __soapReq.addProperty(__hashProp);

                PropertyInfo __fechaDesdeProp = new PropertyInfo();
                __fechaDesdeProp.namespace = "http://tempuri.org/";
                __fechaDesdeProp.name = "fechaDesde";
                __fechaDesdeProp.type = PropertyInfo.STRING_CLASS;
                __fechaDesdeProp.setValue(fechaDesde == null ? SoapPrimitive.NullSkip : fechaDesde);
                __soapReq.addProperty(__fechaDesdeProp);

                PropertyInfo __fechaHastaProp = new PropertyInfo();
                __fechaHastaProp.namespace = "http://tempuri.org/";
                __fechaHastaProp.name = "fechaHasta";
                __fechaHastaProp.type = PropertyInfo.STRING_CLASS;
                __fechaHastaProp.setValue(fechaHasta == null ? SoapPrimitive.NullSkip : fechaHasta);
                __soapReq.addProperty(__fechaHastaProp);

                return __envelope;
            }

            @Override
            public Object ProcessResult(OOFExtendedSoapSerializationEnvelope __envelope, Object source) throws Exception {
                // Null when the response lacks the result element or it is empty, as getResult
                // describes.
                return getResult(ArrayDeDataOperacion.class, source, "ListarOperacionesInacResult", __envelope);
            }
        }, "http://tempuri.org/IServicioMovil/ListarOperacionesInac");
    }

    /**
     * Sends the download and operation identifiers with hash, url, access token and rut; the
     * response body is ignored. The url parameter here is only a request value and does not change
     * the endpoint field.
     */
    public void EliminarDescargaSrga(final String hash, final String url, final String accessToken, final String rut, final Long idDescarga, final Long idOperacion) throws Exception {
        execute(new OOFIWcfMethod() {
            @Override
            public OOFExtendedSoapSerializationEnvelope CreateSoapEnvelope() {
                OOFExtendedSoapSerializationEnvelope __envelope = createEnvelope();
                __envelope.addMapping("http://tempuri.org/", "pedido", new OOFDataPedido().getClass());
                // The request element and SOAP action are "SRGAEliminarDescarga", which differs
                // from the Java method name; both strings must stay in step with the service.
                SoapObject __soapReq = new SoapObject("http://tempuri.org/", "SRGAEliminarDescarga");
                __envelope.setOutputSoapObject(__soapReq);

                PropertyInfo __hashProp = new PropertyInfo();
                __hashProp.namespace = "http://tempuri.org/";
                __hashProp.name = "hash";
                __hashProp.type = PropertyInfo.STRING_CLASS;
                __hashProp.setValue(hash == null ? SoapPrimitive.NullSkip : hash);
                __soapReq.addProperty(__hashProp);

                PropertyInfo __urlProp = new PropertyInfo();
                __urlProp.namespace = "http://tempuri.org/";
                __urlProp.name = "url";
                __urlProp.type = PropertyInfo.STRING_CLASS;
                // This url is the method parameter, which hides the endpoint field inside the
                // anonymous class, so the argument is what gets sent.
                __urlProp.setValue(url == null ? SoapPrimitive.NullSkip : url);
                __soapReq.addProperty(__urlProp);

                PropertyInfo __accessTokenProp = new PropertyInfo();
                __accessTokenProp.namespace = "http://tempuri.org/";
                __accessTokenProp.name = "accessToken";
                __accessTokenProp.type = PropertyInfo.STRING_CLASS;
                __accessTokenProp.setValue(accessToken == null ? SoapPrimitive.NullSkip : accessToken);
                __soapReq.addProperty(__accessTokenProp);

                PropertyInfo __rutProp = new PropertyInfo();
                __rutProp.namespace = "http://tempuri.org/";
                __rutProp.name = "rut";
                __rutProp.type = PropertyInfo.STRING_CLASS;
                __rutProp.setValue(rut == null ? SoapPrimitive.NullSkip : rut);
                __soapReq.addProperty(__rutProp);

                PropertyInfo __idDescargaProp = new PropertyInfo();
                __idDescargaProp.namespace = "http://tempuri.org/";
                __idDescargaProp.name = "idDescarga";
                __idDescargaProp.type = PropertyInfo.INTEGER_CLASS;
                __idDescargaProp.setValue(idDescarga == null ? SoapPrimitive.NullSkip : idDescarga);
                __soapReq.addProperty(__idDescargaProp);

                PropertyInfo __idOperacionProp = new PropertyInfo();
                __idOperacionProp.namespace = "http://tempuri.org/";
                __idOperacionProp.name = "idOperacion";
                __idOperacionProp.type = PropertyInfo.INTEGER_CLASS;
                __idOperacionProp.setValue(idOperacion == null ? SoapPrimitive.NullSkip : idOperacion);
                __soapReq.addProperty(__idOperacionProp);

                return __envelope;
            }

            @Override
            public Object ProcessResult(OOFExtendedSoapSerializationEnvelope __envelope, Object source) throws Exception {
                // As in the order export, only a SOAP fault or transport error reaches the caller;
                // a normal response yields nothing.
                return null;
            }
        }, "http://tempuri.org/IServicioMovil/SRGAEliminarDescarga");
    }
}
