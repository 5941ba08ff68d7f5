/*
 * Defines the controller that holds an order in progress and the data the app downloads: order
 * lines, pending articles, the selected client, branch, currency, comprobante, family and article,
 * and catalogs of clients, banks, financieras and currencies. It also covers login, data download,
 * article and client search, and operation processing. Implementations are reached through
 * FabricaLogicaMovil.getLogicaControlador. ConexionEximia reads the Context and the company from
 * that controller on its server calls.
 */
package Logica;

import DataTypes.ALIDataOperacion;
import DataTypes.ArrayDeDataOperacion;
import DataTypes.DataAlerta;
import DataTypes.DataBanco;
import DataTypes.DataFinanciera;
import DataTypes.DataSucursal;
import DataTypes.OOFDataArticulo;
import DataTypes.OOFDataArticuloPedido;
import DataTypes.OOFDataCliente;
import DataTypes.OOFDataComprobante;
import DataTypes.OOFDataEmpresa;
import DataTypes.OOFDataFamilia;
import DataTypes.OOFDataMoneda;
import DataTypes.OOFDataPedido;
import DataTypes.OOFDataVendedor;

import android.content.Context;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public interface IControladorPedidosMovil {
    
    /**
     * The article arrays are read by position: index i of articulos, cantidades, precios and
     * descuentos describes one line, so all four need the same length. Unlike
     * ConexionEximia.ProcesarOperacion, this signature takes no payment funds and no noEmitir flag.
     */
    public ALIDataOperacion ProcesarOperacion(String hash, boolean guardar, long idComprobante, String fecha, long idCliente, long idMoneda, 
            long[] articulos, BigDecimal[] cantidades, BigDecimal[] precios, BigDecimal[] descuentos,  String observaciones, String documentoRut, String nombreRazonSocial, String direccion, String codigoValidacion, 
            BigDecimal efectivoRecibo, String eMail, String[] descripciones, long[] idsLineaCancelada, String identificadorDeCompra, Long idSucursal)throws Exception;
       
	/**
	 * Each period list below, and novedades, holds article ids as Long values behind its own
	 * getter and setter pair.
	 */
	public ArrayList<Long> getArticulosUnTrimestre();

	public void setArticulosUnTrimestre(ArrayList<Long> articulos);
	
	public ArrayList<Long> getArticulosUnMes();

	public void setArticulosUnMes(ArrayList<Long> articulos);
        
        public ArrayList<Long> getArticulosUnAnio();

	public void setArticulosUnAnio(ArrayList<Long> articulos);
       
	public void setNovedades(ArrayList<Long> novedades);

	public ArrayList<Long> getNovedades();
        
        /**
         * Takes the same OOFDataPedido type that ConexionEximia.exportarPedido sends to the
         * service, and is declared to throw, so callers must handle a failed confirmation.
         */
        public void confirmarPedido(OOFDataPedido pedido) throws Exception;
        
        public void cancelarComprobante();
        
        public void confirmarComprobante();
        
    public BigDecimal getEfectivoRecibo();

    /**
     * Declared to throw, so an implementation may refuse a value; when it throws, callers should
     * not assume the amount was stored.
     */
    public void setEfectivoRecibo(BigDecimal efectivo) throws Exception;

	public void CancelarPedido();

	public OOFDataArticuloPedido getLineaSeleccionada();

	public void setLineaSeleccionada(OOFDataArticuloPedido lineaSeleccionada);
        
        public void setObservacionesGenerico(String observaciones);

        public String getObservacionesGenerico();
	
	public ALIDataOperacion getOperacionActual();

	public void setOperacionActual(ALIDataOperacion operacionActual);

	public OOFDataCliente getClienteSeleccionado();

	public void setClienteSeleccionado(OOFDataCliente clienteSeleccionado);

	public DataSucursal getSucursalSeleccionada();

	public void setSucursalSeleccionada(DataSucursal sucursalSeleccionada);
	
	/**
	 * enProceso and setProceso read and write a single busy flag.
	 */
	public boolean enProceso();
	
	public void setProceso(boolean proceso);

	public OOFDataVendedor getVendedor();
	
	/**
	 * Read alongside crearCodigoValidacion, which builds a code from seller, comprobante and date.
	 */
	public String getCodigoValidacion();

	public void setVendedor(OOFDataVendedor vendedor);
	
	/**
	 * Boxed Boolean, so null is possible besides true and false, and unboxing a null result into a
	 * boolean throws NullPointerException; the same holds for getObtenerClientes.
	 */
	public Boolean getOperacionConfirmada();

	public void setOperacionConfirmada(Boolean operacionConfirmada);

	public Boolean getObtenerClientes();

	public void setObtenerClientes(Boolean obtenerClientes);
	
	public ArrayList<OOFDataCliente> getClientesBuscados();

	public void setClientesBuscados(ArrayList<OOFDataCliente> clientesBuscados);
	
	public DataBanco[] getBancos();

	public void setBancos(DataBanco[] bancos);
	
    public DataFinanciera[] getFinancieras();

	public void setFinancieras(DataFinanciera[] financieras);

	/**
	 * Every server method in ConexionEximia calls getSharedPreferences on this Context to find the
	 * service URL, so it must be non-null before any of them runs.
	 */
	public Context getContext();

	public void setContext(Context context);
	
	public ArrayList<DataAlerta> getAlertas();

	public void setAlertas(ArrayList<DataAlerta> alertas);

	public OOFDataFamilia getFamiliaSeleccionada();

	public void setFamiliaSeleccionada(OOFDataFamilia familiaSeleccionada);

	public void setFamilias(OOFDataFamilia[] familias);
	
	public ArrayList<OOFDataArticuloPedido> getArticulosPendientes();	

	public void setArticulosPendientes(ArrayList<OOFDataArticuloPedido> articulosPendientes);

	public String getFormatoRecibo();

	public void setFormatoRecibo(String formatoRecibo);

	public HashMap<Long, String> getDiseniosPorComprobante();
	
	public void setDiseniosPorComprobante(HashMap<Long, String> diseniosPorComprobante);
	
	/**
	 * Takes the service URL, the seller's user and password and the company's name and password,
	 * the same values that descargaDatos later receives.
	 */
	public void loginVendedor(String urlWs, String nombreUsuario, String password, String nombreEmpresa, String passwordEmpresa) throws Exception;
	
	public void agregarArticuloAPedido(OOFDataArticulo articulo, BigDecimal cantidad);

	/**
	 * Full form of the add: the line also takes its unitario, its description, the id of the
	 * pending line it delivers, and whether an existing line of the article is updated instead.
	 */
	public void agregarArticuloAPedido(OOFDataArticulo articulo, BigDecimal cantidad, BigDecimal precio, BigDecimal descuento, BigDecimal unitario, String descripcion, Long idLineaCancelada, boolean existente);
	
	/**
	 * This overload names the line by its article and the next one by the line object itself; both
	 * take the new quantity, price and discount.
	 */
	public void modificarLineaDeArticulo(OOFDataArticulo articulo, BigDecimal cantidad, BigDecimal precio, BigDecimal descuento);

	public void modificarLineaDeArticulo(OOFDataArticuloPedido linea, BigDecimal cantidad, BigDecimal precio, BigDecimal descuento);	
		
	/**
	 * Unlike modificarLineaDeArticulo, this form also carries a description.
	 */
	public void modificarCantidadDeArticulo(OOFDataArticulo articulo, BigDecimal cantidad, BigDecimal precio, BigDecimal descuento, String descripcion);
	
	public void cierreDeSesionVendedor();
	 
	/**
	 * Takes the same five values as ConexionEximia.importacionDeDatos, which returns the
	 * downloaded data as a byte array.
	 */
	public void descargaDatos(String urlWs, String nombreUsuario, String password, String nombreEmpresa, String passwordEmpresa) throws Exception;
	
	/**
	 * ConexionEximia.EliminarDescargaSrga receives the same two ids and adds the hash plus the
	 * company's Srga URL, token and Rut.
	 */
	public void eliminarDescargaSrga(Long idDescarga, Long idOperacion) throws Exception;
	
	public ArrayList<OOFDataArticulo> buscarArticulos(String nombreArticulo);
	
	public ArrayList<OOFDataArticulo> getArticulosBuscados();
	
	public void setArticulosBuscados(ArrayList<OOFDataArticulo> articulos);
	
	public OOFDataArticulo getArticuloSeleccionado();
	
	public void setArticuloSeleccionado(OOFDataArticulo articulo);

	/**
	 * These id lookups take a boxed Long, so null can be passed, whereas getSucursalesPorCliente
	 * takes a primitive long.
	 */
	public OOFDataArticulo buscarArticuloPorId(Long idArticulo);
	
	public OOFDataCliente buscarClientePorId(Long idCliente);
	
	public ArrayList<DataSucursal> getSucursales();
	
	public ArrayList<DataSucursal> getSucursalesPorCliente(long idCliente);

	public void setSucursales(ArrayList<DataSucursal> sucursales);
	
	public ArrayList<OOFDataCliente> buscarClientes(String nombreCliente);
	
    public OOFDataFamilia[] listarFamilias();
	
	/**
	 * ConexionEximia.ListarOperacionesInac forwards the hash and the two date strings unchanged,
	 * so they must already be in the format the service expects.
	 */
	public ArrayDeDataOperacion listarOperacionesInac(String hash, String fechaInicio, String fechaFin) throws Exception;
	
	public String getFacturaContado();

    public void setFacturaContado(String nombreFactura);

	public String getFacturaCredito();

    public void setFacturaCredito(String nombreFactura);
    
    public void setEmpresa(OOFDataEmpresa empresa) ;
    
    /**
     * ConexionEximia.EliminarDescargaSrga reads UrlSrga, TokenSrga and Rut from this result with
     * no null check, so a company must be set before that call.
     */
    public OOFDataEmpresa getEmpresa() ;    
    
    public void setLineas(ArrayList<OOFDataArticuloPedido> lineas);

	public OOFDataComprobante[] getComprobantes();

	public void setComprobantes(OOFDataComprobante[] tiposComprobante);

	public OOFDataComprobante getComprobanteSeleccionado();

	public void setComprobanteSeleccionado(OOFDataComprobante comprobante);
    
    public ArrayList<OOFDataArticuloPedido> getLineas();
    
    /**
     * All three inputs are object types and can be null, and the result is a String.
     */
    public String crearCodigoValidacion(Long idVendedor, Long idComprobante, Date fecha);
    
    public OOFDataCliente[] getClientes();

	public void setClientes(OOFDataCliente[] clientes);

	public OOFDataMoneda getMoneda();

	public void setMoneda(OOFDataMoneda moneda);
    
    public OOFDataMoneda[] getMonedas();

	public void setMonedas(OOFDataMoneda[] monedas);
}
