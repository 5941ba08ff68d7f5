/*
 * Wraps a SOAP web service for Android using ksoap2. Each public operation builds its request
 * inside an anonymous OOFIWcfMethod and passes it, with its SOAP action, to execute. execute opens
 * a transport, sends the envelope, logs the raw traffic when logging is on, and turns a SOAP fault
 * into a thrown Exception; otherwise it hands the response body back to the method, which extracts
 * a typed value through getResult. The synchronous calls block on network I/O. Each Async variant
 * runs its call on an AsyncTask through executeAsync, which reports start and completion to the
 * optional callback. The url, timeOut, enableLogging, httpHeaders and callback fields are read
 * afresh on every call, so changing them affects only later calls.
 */
package DataTypes;

import android.os.AsyncTask;

import java.util.List;

import org.ksoap2.HeaderProperty;

public class OOFBasicHttpBinding_IServicioWeb  {
    /**
     * Default endpoint, used unless a constructor that takes a url replaces it; createTransport
     * parses it again on every call.
     */
    String url = "http://203.0.113.10:8181/ServicioPedidos/Servicio.svc";
		/**
		 * Copied into the transport's debug flag by execute before each request; when true, ksoap2
		 * keeps the raw request and response text and execute writes them to the Android log.
		 */
		public boolean enableLogging;
    /**
     * Timeout in milliseconds handed to both transport types, so the default of 60000 allows 60
     * seconds.
     */
    int timeOut=60000;
    /**
     * Receives Starting and Completed notifications from executeAsync; it may stay null (the
     * no-argument constructor leaves it unset), and both uses check for that.
     */
    OOFIServiceEvents callback;

    protected org.ksoap2.transport.Transport createTransport() {
        try
        {
            java.net.URI uri = new java.net.URI(url);
            if (uri.getScheme().equalsIgnoreCase("https"))
            {
                int port=uri.getPort()>0?uri.getPort():443;
                return new org.ksoap2.transport.HttpsTransportSE(uri.getHost(), port, uri.getPath(), timeOut);
            }
            else
            {
                return new org.ksoap2.transport.HttpTransportSE(url, timeOut);
            }
        }
        catch(java.net.URISyntaxException e)
        {
            return null;
        }
    }

    /**
     * Keeps the default url and timeout and leaves callback null, so async calls run without
     * notifications.
     */
    public OOFBasicHttpBinding_IServicioWeb()  {
    }

    public OOFBasicHttpBinding_IServicioWeb(OOFIServiceEvents callback) {
        this.callback=callback;
    }

    /**
     * Replaces the default endpoint; the scheme of the given url decides between the plain and the
     * https transport in createTransport.
     */
    public OOFBasicHttpBinding_IServicioWeb(OOFIServiceEvents callback,String url) {
        this.callback=callback;
        this.url=url;
    }

    /**
     * Sets all three per-call settings at once; timeOut is in milliseconds.
     */
    public OOFBasicHttpBinding_IServicioWeb(OOFIServiceEvents callback,String url,int timeOut) {
        this.callback=callback;
        this.url=url;
        this.timeOut=timeOut;
    }

    /**
     * Every request uses a SOAP 1.1 envelope; the method is protected, so a subclass can supply a
     * differently configured envelope.
     */
    protected OOFExtendedSoapSerializationEnvelope createEnvelope(){
        return new OOFExtendedSoapSerializationEnvelope(org.ksoap2.SoapEnvelope.VER11);
    }
    /**
     * Extra HTTP headers passed with every request by sendRequest; the same list is reused for
     * each call until it is replaced.
     */
    public List<HeaderProperty> httpHeaders;

    /**
     * ksoap2 writes the parsed response into envelope.bodyIn, which execute reads afterwards; the
     * list returned here is not used by execute.
     */
    protected List sendRequest(String requestUrl,OOFExtendedSoapSerializationEnvelope envelope,org.ksoap2.transport.Transport transport) throws Exception{

        return transport.call(requestUrl, envelope,httpHeaders);

    }

    /**
     * Pulls the named result out of a response body and converts it to destObj through the
     * envelope. A primitive is converted only when its own name matches resultName. An object is
     * searched first for a child property named resultName, and only then checked for that name
     * itself. For example, a body holding a "ValidacionDeClienteResult" property takes the
     * property route. Any case that matches nothing returns null rather than throwing.
     */
    Object getResult(Class destObj,Object source,String resultName,OOFExtendedSoapSerializationEnvelope __envelope) throws Exception{
        if(source==null)
            return null;

        if(source instanceof org.ksoap2.serialization.SoapPrimitive){
            org.ksoap2.serialization.SoapPrimitive soap =(org.ksoap2.serialization.SoapPrimitive)source;
            if (soap.getName().equals(resultName))
            {

                return __envelope.get(source,destObj);
            }
        }
        else{
            // Anything that is not a SoapPrimitive is cast to SoapObject, so another body type
            // would fail here with a ClassCastException.
            org.ksoap2.serialization.SoapObject soap = (org.ksoap2.serialization.SoapObject)source;
            if (soap.hasProperty(resultName))
            {
                Object result = soap.getProperty(resultName);
                // A property that is present but has no value gives null instead of reaching the
                // converter.
                if(result==null)
                    return null;
                return __envelope.get(result,destObj);
            }
            else if (soap.getName().equals(resultName))
            {
                return __envelope.get(source,destObj);

            }
        }
        return null;

    }


		/**
		 * Sends one order object. The operation returns no value, so the method completes normally
		 * unless the transport fails or the service answers with a fault.
		 */
		public  void ExportacionDePedido(final OOFDataPedido pedido  ) throws Exception{


        execute(new OOFIWcfMethod()
        {
            @Override
            public OOFExtendedSoapSerializationEnvelope CreateSoapEnvelope()  {
                OOFExtendedSoapSerializationEnvelope __envelope = createEnvelope();
                // Registers OOFDataPedido under the element name "pedido" so the envelope knows
                // how to serialize that type.
                __envelope.addMapping("http://tempuri.org/", "pedido",new OOFDataPedido().getClass());
                org.ksoap2.serialization.SoapObject __soapReq = new org.ksoap2.serialization.SoapObject("http://tempuri.org/","ExportacionDePedido");
                __envelope.setOutputSoapObject(__soapReq);


                org.ksoap2.serialization.PropertyInfo __pi=new org.ksoap2.serialization.PropertyInfo();
                __pi.namespace="http://tempuri.org/";
                __pi.name="pedido";
                __pi.type=  OOFDataPedido.class;

                    Object __puntero=pedido;
                    // A null argument becomes SoapPrimitive.NullSkip, which ksoap2 leaves out of
                    // the request instead of writing an empty element; the same pattern is
                    // repeated for every parameter below.
                    __pi.setValue(__puntero==null?org.ksoap2.serialization.SoapPrimitive.NullSkip:__puntero);

                    __soapReq.addProperty(__pi);

                return __envelope;


            }

            @Override
            public Object ProcessResult(OOFExtendedSoapSerializationEnvelope __envelope,Object __result) throws Exception{

                // Nothing is extracted, so a successful export yields null to execute.
                return null;
            }
        },"http://tempuri.org/IServicioWeb/ExportacionDePedido");
    }


		/**
		 * The task is already running when it is returned. The caller learns the outcome through
		 * the callback's Completed or from the task itself, where OOFOperationResult carries
		 * either the null result or the caught exception.
		 */
		public AsyncTask<Void, Void, OOFOperationResult<Void>> ExportacionDePedidoAsync(final OOFDataPedido pedido )
    {
        return executeAsync(new OOFFunctions.IFunc<Void>() {
            @Override
            public Void Func() throws Exception {
                ExportacionDePedido(pedido  );
                return null;
            }
        });
    }


		/**
		 * Sends the two strings as nombreUsuario and password, in that order. The result is read
		 * from the "ValidacionDeClienteResult" element and is null when no element of that name is
		 * found.
		 */
		public  OOFDataCliente ValidacionDeCliente(final String nombreUsuario,final String password  ) throws Exception{


        return (OOFDataCliente)execute(new OOFIWcfMethod()
        {
            @Override
            public OOFExtendedSoapSerializationEnvelope CreateSoapEnvelope()  {
                OOFExtendedSoapSerializationEnvelope __envelope = createEnvelope();
                org.ksoap2.serialization.SoapObject __soapReq = new org.ksoap2.serialization.SoapObject("http://tempuri.org/","ValidacionDeCliente");
                __envelope.setOutputSoapObject(__soapReq);


                        org.ksoap2.serialization.PropertyInfo __pi=new org.ksoap2.serialization.PropertyInfo();
                        __pi.namespace="http://tempuri.org/";
                        __pi.name="nombreUsuario";
                        __pi.type=  org.ksoap2.serialization.PropertyInfo.STRING_CLASS;

                            Object __puntero=nombreUsuario;
                            __pi.setValue(__puntero==null?org.ksoap2.serialization.SoapPrimitive.NullSkip:__puntero);

                            __soapReq.addProperty(__pi);


                        org.ksoap2.serialization.PropertyInfo __pi2=new org.ksoap2.serialization.PropertyInfo();
                        __pi2.namespace="http://tempuri.org/";
                        __pi2.name="password";
                        __pi2.type=  org.ksoap2.serialization.PropertyInfo.STRING_CLASS;

                            Object __puntero2=password;
                            __pi2.setValue(__puntero2==null?org.ksoap2.serialization.SoapPrimitive.NullSkip:__puntero2);

                            __soapReq.addProperty(__pi2);

                return __envelope;


            }

            @Override
            public Object ProcessResult(OOFExtendedSoapSerializationEnvelope __envelope,Object __result) throws Exception{

                // The outer-class qualifier reaches getResult from inside the anonymous class.
                return OOFBasicHttpBinding_IServicioWeb.this.getResult(OOFDataCliente.class,__result,"ValidacionDeClienteResult",__envelope);
            }
        },"http://tempuri.org/IServicioWeb/ValidacionDeCliente");
    }


		/**
		 * Both arguments are captured as finals and passed unchanged when the background thread
		 * runs the synchronous call.
		 */
		public AsyncTask<Void, Void, OOFOperationResult<OOFDataCliente>> ValidacionDeClienteAsync(final String nombreUsuario,final String password )
    {
        return executeAsync(new OOFFunctions.IFunc<OOFDataCliente>() {
            @Override
            public OOFDataCliente Func() throws Exception {
                return ValidacionDeCliente(nombreUsuario,password  );
            }
        });
    }


		/**
		 * The request carries no parameters, only the operation element, and the list comes back
		 * as an OOFArrayOfDataFamilia or null.
		 */
		public  OOFArrayOfDataFamilia ImportacionDeFamilias( ) throws Exception{


        return (OOFArrayOfDataFamilia)execute(new OOFIWcfMethod()
        {
            @Override
            public OOFExtendedSoapSerializationEnvelope CreateSoapEnvelope()  {
                OOFExtendedSoapSerializationEnvelope __envelope = createEnvelope();
                org.ksoap2.serialization.SoapObject __soapReq = new org.ksoap2.serialization.SoapObject("http://tempuri.org/","ImportacionDeFamilias");
                __envelope.setOutputSoapObject(__soapReq);


                return __envelope;


            }

            @Override
            public Object ProcessResult(OOFExtendedSoapSerializationEnvelope __envelope,Object __result) throws Exception{

                return OOFBasicHttpBinding_IServicioWeb.this.getResult(OOFArrayOfDataFamilia.class,__result,"ImportacionDeFamiliasResult",__envelope);
            }
        },"http://tempuri.org/IServicioWeb/ImportacionDeFamilias");
    }


		public AsyncTask<Void, Void, OOFOperationResult<OOFArrayOfDataFamilia>> ImportacionDeFamiliasAsync( )
    {
        return executeAsync(new OOFFunctions.IFunc<OOFArrayOfDataFamilia>() {
            @Override
            public OOFArrayOfDataFamilia Func() throws Exception {
                return ImportacionDeFamilias(  );
            }
        });
    }


		public  String ImportacionArticulosPorFamilia(String familia  ) throws Exception{
        return null;
    }


		public AsyncTask<Void, Void, OOFOperationResult<String>> ImportacionArticulosPorFamiliaAsync(final String familia )
    {
        return executeAsync(new OOFFunctions.IFunc<String>() {
            @Override
            public String Func() throws Exception {
                return ImportacionArticulosPorFamilia(familia  );
            }
        });
    }


		public  String ImportacionDeMoneda( ) throws Exception{
        return null;
    }


		public AsyncTask<Void, Void, OOFOperationResult<String>> ImportacionDeMonedaAsync( )
    {
        return executeAsync(new OOFFunctions.IFunc<String>() {
            @Override
            public String Func() throws Exception {
                return ImportacionDeMoneda(  );
            }
        });
    }


		public  String BusquedaDeArticulos(String busqueda  ) throws Exception{
        return null;
    }


		public AsyncTask<Void, Void, OOFOperationResult<String>> BusquedaDeArticulosAsync(final String busqueda )
    {
        return executeAsync(new OOFFunctions.IFunc<String>() {
            @Override
            public String Func() throws Exception {
                return BusquedaDeArticulos(busqueda  );
            }
        });
    }


		/**
		 * Sends fourteen parameters. They are added to the request in the same order as they are
		 * declared here, and that order sets the element order in the XML. Each null argument is
		 * left out of the request rather than sent empty.
		 */
		public  ALIDataOperacion ProcesarOperacion(final Boolean guardar,final Long comprobante,final String fecha,final Integer empresa,final Integer moneda,final ALIArrayOflong articulos,final ALIArrayOfdecimal cantidades,final ALIArrayOfdecimal precios,final ALIArrayOfdecimal porcentajes,final String observaciones,final String documentoRut,final String nombreRazonSocial,final String direccion,final String codigoValidacion  ) throws Exception{


        return (ALIDataOperacion)execute(new OOFIWcfMethod()
        {
            @Override
            public OOFExtendedSoapSerializationEnvelope CreateSoapEnvelope()  {
                OOFExtendedSoapSerializationEnvelope __envelope = createEnvelope();
                // Registers the array wrapper types by element name; the three decimal lists share
                // ALIArrayOfdecimal and differ only by element name.
                __envelope.addMapping("http://tempuri.org/", "articulos",new ALIArrayOflong().getClass());
                __envelope.addMapping("http://tempuri.org/", "cantidades",new ALIArrayOfdecimal().getClass());
                __envelope.addMapping("http://tempuri.org/", "precios",new ALIArrayOfdecimal().getClass());
                __envelope.addMapping("http://tempuri.org/", "porcentajes",new ALIArrayOfdecimal().getClass());
                org.ksoap2.serialization.SoapObject __soapReq = new org.ksoap2.serialization.SoapObject("http://tempuri.org/","ProcesarOperacion");
                __envelope.setOutputSoapObject(__soapReq);


                        org.ksoap2.serialization.PropertyInfo __pi=new org.ksoap2.serialization.PropertyInfo();
                        __pi.namespace="http://tempuri.org/";
                        __pi.name="guardar";
                        __pi.type=  org.ksoap2.serialization.PropertyInfo.BOOLEAN_CLASS;

                            Object __puntero=guardar;
                            __pi.setValue(__puntero==null?org.ksoap2.serialization.SoapPrimitive.NullSkip:__puntero);

                            __soapReq.addProperty(__pi);


                        org.ksoap2.serialization.PropertyInfo __pi2=new org.ksoap2.serialization.PropertyInfo();
                        __pi2.namespace="http://tempuri.org/";
                        __pi2.name="comprobante";
                        __pi2.type=  org.ksoap2.serialization.PropertyInfo.LONG_CLASS;

                            Object __puntero2=comprobante;
                            __pi2.setValue(__puntero2==null?org.ksoap2.serialization.SoapPrimitive.NullSkip:__puntero2);

                            __soapReq.addProperty(__pi2);


                        org.ksoap2.serialization.PropertyInfo __pi3=new org.ksoap2.serialization.PropertyInfo();
                        __pi3.namespace="http://tempuri.org/";
                        __pi3.name="fecha";
                        __pi3.type=  org.ksoap2.serialization.PropertyInfo.STRING_CLASS;

                            Object __puntero3=fecha;
                            __pi3.setValue(__puntero3==null?org.ksoap2.serialization.SoapPrimitive.NullSkip:__puntero3);

                            __soapReq.addProperty(__pi3);


                        org.ksoap2.serialization.PropertyInfo __pi4=new org.ksoap2.serialization.PropertyInfo();
                        __pi4.namespace="http://tempuri.org/";
                        __pi4.name="empresa";
                        __pi4.type=  org.ksoap2.serialization.PropertyInfo.LONG_CLASS;

                            Object __puntero4=empresa;
                            __pi4.setValue(__puntero4==null?org.ksoap2.serialization.SoapPrimitive.NullSkip:__puntero4);

                            __soapReq.addProperty(__pi4);


                        org.ksoap2.serialization.PropertyInfo __pi5=new org.ksoap2.serialization.PropertyInfo();
                        __pi5.namespace="http://tempuri.org/";
                        __pi5.name="moneda";
                        __pi5.type=  org.ksoap2.serialization.PropertyInfo.LONG_CLASS;

                            Object __puntero5=moneda;
                            __pi5.setValue(__puntero5==null?org.ksoap2.serialization.SoapPrimitive.NullSkip:__puntero5);

                            __soapReq.addProperty(__pi5);


                        org.ksoap2.serialization.PropertyInfo __pi6=new org.ksoap2.serialization.PropertyInfo();
                        __pi6.namespace="http://tempuri.org/";
                        __pi6.name="articulos";
                        // The four array parameters are typed as vectors, so ksoap2 writes each
                        // one as a list of child elements.
                        __pi6.type=  org.ksoap2.serialization.PropertyInfo.VECTOR_CLASS;

                            Object __puntero6=articulos;
                            __pi6.setValue(__puntero6==null?org.ksoap2.serialization.SoapPrimitive.NullSkip:__puntero6);

                            __soapReq.addProperty(__pi6);


                        org.ksoap2.serialization.PropertyInfo __pi7=new org.ksoap2.serialization.PropertyInfo();
                        __pi7.namespace="http://tempuri.org/";
                        __pi7.name="cantidades";
                        __pi7.type=  org.ksoap2.serialization.PropertyInfo.VECTOR_CLASS;

                            Object __puntero7=cantidades;
                            __pi7.setValue(__puntero7==null?org.ksoap2.serialization.SoapPrimitive.NullSkip:__puntero7);

                            __soapReq.addProperty(__pi7);


                        org.ksoap2.serialization.PropertyInfo __pi8=new org.ksoap2.serialization.PropertyInfo();
                        __pi8.namespace="http://tempuri.org/";
                        __pi8.name="precios";
                        __pi8.type=  org.ksoap2.serialization.PropertyInfo.VECTOR_CLASS;

                            Object __puntero8=precios;
                            __pi8.setValue(__puntero8==null?org.ksoap2.serialization.SoapPrimitive.NullSkip:__puntero8);

                            __soapReq.addProperty(__pi8);


                        org.ksoap2.serialization.PropertyInfo __pi9=new org.ksoap2.serialization.PropertyInfo();
                        __pi9.namespace="http://tempuri.org/";
                        __pi9.name="porcentajes";
                        __pi9.type=  org.ksoap2.serialization.PropertyInfo.VECTOR_CLASS;

                            Object __puntero9=porcentajes;
                            __pi9.setValue(__puntero9==null?org.ksoap2.serialization.SoapPrimitive.NullSkip:__puntero9);

                            __soapReq.addProperty(__pi9);


                        org.ksoap2.serialization.PropertyInfo __pi10=new org.ksoap2.serialization.PropertyInfo();
                        __pi10.namespace="http://tempuri.org/";
                        __pi10.name="observaciones";
                        __pi10.type=  org.ksoap2.serialization.PropertyInfo.STRING_CLASS;

                            Object __puntero10=observaciones;
                            __pi10.setValue(__puntero10==null?org.ksoap2.serialization.SoapPrimitive.NullSkip:__puntero10);

                            __soapReq.addProperty(__pi10);


                        org.ksoap2.serialization.PropertyInfo __pi11=new org.ksoap2.serialization.PropertyInfo();
                        __pi11.namespace="http://tempuri.org/";
                        __pi11.name="documentoRut";
                        __pi11.type=  org.ksoap2.serialization.PropertyInfo.STRING_CLASS;

                            Object __puntero11=documentoRut;
                            __pi11.setValue(__puntero11==null?org.ksoap2.serialization.SoapPrimitive.NullSkip:__puntero11);

                            __soapReq.addProperty(__pi11);


                        org.ksoap2.serialization.PropertyInfo __pi12=new org.ksoap2.serialization.PropertyInfo();
                        __pi12.namespace="http://tempuri.org/";
                        __pi12.name="nombreRazonSocial";
                        __pi12.type=  org.ksoap2.serialization.PropertyInfo.STRING_CLASS;

                            Object __puntero12=nombreRazonSocial;
                            __pi12.setValue(__puntero12==null?org.ksoap2.serialization.SoapPrimitive.NullSkip:__puntero12);

                            __soapReq.addProperty(__pi12);


                        org.ksoap2.serialization.PropertyInfo __pi13=new org.ksoap2.serialization.PropertyInfo();
                        __pi13.namespace="http://tempuri.org/";
                        __pi13.name="direccion";
                        __pi13.type=  org.ksoap2.serialization.PropertyInfo.STRING_CLASS;

                            Object __puntero13=direccion;
                            __pi13.setValue(__puntero13==null?org.ksoap2.serialization.SoapPrimitive.NullSkip:__puntero13);

                            __soapReq.addProperty(__pi13);


                        org.ksoap2.serialization.PropertyInfo __pi14=new org.ksoap2.serialization.PropertyInfo();
                        __pi14.namespace="http://tempuri.org/";
                        __pi14.name="codigoValidacion";
                        __pi14.type=  org.ksoap2.serialization.PropertyInfo.STRING_CLASS;

                            Object __puntero14=codigoValidacion;
                            __pi14.setValue(__puntero14==null?org.ksoap2.serialization.SoapPrimitive.NullSkip:__puntero14);

                            __soapReq.addProperty(__pi14);

                return __envelope;


            }

            @Override
            public Object ProcessResult(OOFExtendedSoapSerializationEnvelope __envelope,Object __result) throws Exception{

                // Returns the converted "ProcesarOperacionResult" as ALIDataOperacion, or null
                // when the body has no element by that name.
                return OOFBasicHttpBinding_IServicioWeb.this.getResult(ALIDataOperacion.class,__result,"ProcesarOperacionResult",__envelope);
            }
        },"http://tempuri.org/IServicioWeb/ProcesarOperacion");
    }


		
		/**
		 * Two-step contract used by execute. CreateSoapEnvelope runs before sending and must
		 * return an envelope that already holds the outgoing request. ProcessResult runs only
		 * after a response that is not a fault, and it receives the body that ksoap2 parsed.
		 */
		interface OOFIWcfMethod
		{
			OOFExtendedSoapSerializationEnvelope CreateSoapEnvelope() throws Exception;
			Object ProcessResult(OOFExtendedSoapSerializationEnvelope __envelope,Object __result) throws Exception ;
		}
		

		/**
		 * Runs one blocking request and returns the value chosen by caller.ProcessResult. Failures
		 * in transport creation, envelope building or the network propagate to the caller, and a
		 * SOAP fault is rethrown through convertToException.
		 */
		protected Object execute(OOFIWcfMethod caller, String action) throws Exception{
			org.ksoap2.transport.Transport __httpTransport=createTransport();
			// The debug flag must be set before the call so ksoap2 captures the dumps during it.
			__httpTransport.debug=enableLogging;

			// The envelope is built outside the try, so an exception while building it skips the
			// logging block entirely.
			OOFExtendedSoapSerializationEnvelope __envelope=caller.CreateSoapEnvelope();

			try{
				sendRequest(action, __envelope,__httpTransport);

			}
			finally{
				// Runs even when sendRequest throws, so the raw traffic of a failed call is still
				// logged; the original exception keeps propagating afterwards.
				if (__httpTransport.debug)
				{
					
					if(__httpTransport.requestDump!=null)
						android.util.Log.i("requestDump",__httpTransport.requestDump);
					if(__httpTransport.responseDump!=null)
						android.util.Log.i("responseDump",__httpTransport.responseDump);
				}
			}

			// ksoap2 leaves the parsed response body, or a SoapFault, in bodyIn.
			Object __retObj= __envelope.bodyIn;
			if (__retObj instanceof org.ksoap2.SoapFault){
					org.ksoap2.SoapFault __fault =(org.ksoap2.SoapFault) __retObj;
					// A fault is reported by throwing, never by returning, so ProcessResult only
					// ever sees bodies that are not faults.
					throw convertToException(__fault,__envelope);
			}else{
				return caller.ProcessResult(__envelope,__retObj);
			}

		}

		/**
		 * Wraps any blocking call in an AsyncTask that is started before it is returned.
		 * AsyncTask.execute queues work on a single background thread, so several async calls run
		 * one after another, not in parallel.
		 */
		protected <T> AsyncTask<Void,Void,OOFOperationResult<T>> executeAsync(final OOFFunctions.IFunc<T> caller){
			AsyncTask<Void,Void,OOFOperationResult<T>> __task=new AsyncTask<Void,Void,OOFOperationResult<T>>(){

				@Override
				protected OOFOperationResult<T> doInBackground(Void... voids) {
					// The result object carries either Result or Exception. A failed call leaves
					// Result at its default null.
					OOFOperationResult<T> __ret=new OOFOperationResult<T>();
					try{
						__ret.Result= caller.Func();
					}catch(Exception ex){
						ex.printStackTrace();
						__ret.Exception=ex;
					}
					return __ret;
				}



				@Override
				protected void onPreExecute() {
					// Runs on the UI thread before the background work starts.
					if (callback != null) callback.Starting();
				}

				@Override
				protected void onPostExecute(OOFOperationResult<T> status) {
					// Runs on the UI thread with the same result object that doInBackground built,
					// including any stored exception.
					if (callback != null) callback.Completed(status);
				}
			};
			__task.execute();
			return __task;
		}
		
			/**
			 * Builds a plain Exception whose message is the fault string only; the fault code and
			 * detail are not carried into it.
			 */
			Exception convertToException(org.ksoap2.SoapFault fault, OOFExtendedSoapSerializationEnvelope envelope){
				return new Exception(fault.faultstring);
			}
		

    
}
