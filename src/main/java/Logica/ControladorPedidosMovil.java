/*
 * Keeps the state of a seller's mobile ordering session in one lazily created instance and loads
 * its master data from a zip of pipe-separated text files. loginVendedor calls descargaDatos,
 * which fetches the zip through ConexionEximia, has generarDataTypes parse the entries into static
 * fields, then copies those statics into the instance and links purchase-history articles to
 * clients. The screens then search articles and clients, edit the order lines held in lineas, and
 * send finished orders and operations back through ConexionEximia in confirmarPedido and
 * ProcesarOperacion. setContext must run before a download or an operation, because the vendor
 * parser, the invoice texts and ProcesarOperacion read the shared preferences through that
 * Context. The static parse results outlive cierreDeSesionVendedor, which clears the session
 * fields of the instance and drops it.
 */
package Logica;

import DataTypes.ALIDataOperacion;
import DataTypes.ArrayDeDataOperacion;
import DataTypes.DataAlerta;
import DataTypes.DataBanco;
import DataTypes.DataFinanciera;
import DataTypes.DataFondo;
import DataTypes.DataSucursal;
import DataTypes.OOFArrayOfDataArticulo;
import DataTypes.OOFArrayOfDataArticuloPedido;
import DataTypes.OOFArrayOfDataFamilia;
import DataTypes.OOFArrayOfbyte;
import DataTypes.OOFDataArticulo;
import DataTypes.OOFDataArticuloPedido;
import DataTypes.OOFDataCliente;
import DataTypes.OOFDataComprobante;
import DataTypes.OOFDataEmpresa;
import DataTypes.OOFDataFamilia;
import DataTypes.OOFDataMoneda;
import DataTypes.OOFDataPedido;
import DataTypes.OOFDataVendedor;

import Servicios.ConexionEximia;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The private constructor leaves getInstancia as the way other classes obtain an object of this
 * type.
 */
public class ControladorPedidosMovil implements IControladorPedidosMovil {

    /**
     * Print templates taken from factura_contado.txt and factura_credito.txt; generarDataTypes
     * blanks them when the noEmitir preference is true.
     */
    private String facturaContado;
    private String facturaCredito;
    private Context contexto;
    private OOFDataMoneda moneda;
    private OOFDataVendedor vendedor;
    /**
     * Raw history text, one idCliente|idArticulo pair per line, which descargaDatos passes to
     * agregarArticulosACliente as list types 1, 2 and 3.
     */
    private static String unMes = "";
    private static String unTrimestre = "";
    private static String unAnio = "";
    /**
     * Id lists whose getters create them on demand. descargaDatos sets only novedades; downloaded
     * purchase history goes onto each client's own article lists instead of these three.
     */
    private ArrayList<Long> articulosUnMes;
    private ArrayList<Long> articulosUnTrimestre;
    private ArrayList<Long> articulosUnAnio;
    private ArrayList<Long> novedades;
    private ArrayList<DataAlerta> alertas;
    private OOFDataEmpresa empresa;
    private OOFDataFamilia[] familias;
    private OOFDataFamilia familiaSeleccionada;
    private OOFDataArticulo articuloSeleccionado;
    private OOFDataArticuloPedido lineaSeleccionada;
    /**
     * Lines of the document being built. It starts empty, and confirmarComprobante and
     * cancelarComprobante replace it with a new empty list.
     */
    private ArrayList<OOFDataArticuloPedido> lineas = new ArrayList<OOFDataArticuloPedido>();
    private OOFDataCliente[] clientes;
    private ArrayList<OOFDataArticulo> articulosBuscados;
    private ArrayList<OOFDataCliente> clientesBuscados;
    private OOFDataCliente clienteSeleccionado;
    private OOFDataMoneda[] monedas;
    private OOFDataComprobante[] comprobantes;
    private OOFDataComprobante comprobanteSeleccionado;
    private DataSucursal sucursalSeleccionada;
    private BigDecimal efectivoRecibo;
    private String formatoRecibo;
    private DataBanco[] bancos;
    private DataFinanciera[] financieras;
    /**
     * Tells the screens to reload clients. It stays null until loginVendedor or ProcesarOperacion
     * sets it.
     */
    private Boolean obtenerClientes;
    private String observacionesGenerico;
    private ArrayList<OOFDataArticuloPedido> articulosPendientes;
    /**
     * Print layout text keyed by comprobante id, taken from zip entries named by a bare number
     * such as 15.txt.
     */
    private HashMap<Long, String> diseniosPorComprobante;
    private ArrayList<DataSucursal> sucursales;

    public Boolean getOperacionConfirmada() {
        return operacionConfirmada;
    }

    public void setOperacionConfirmada(Boolean operacionConfirmada) {
        this.operacionConfirmada = operacionConfirmada;
    }

    private Boolean operacionConfirmada;
    /**
     * Current operation. setOperacionActual moves its fondos onto whichever operation replaces it.
     */
    private ALIDataOperacion operacion;
    private boolean enProceso;
    /**
     * Last code built by crearCodigoValidacion; the reset methods put it back to an empty string.
     */
    private String codigoValidacion = "";
    /**
     * Singleton slot. cierreDeSesionVendedor sets it to null, so the next getInstancia call builds
     * a fresh object with empty session fields.
     */
    private static ControladorPedidosMovil instancia = null;
    /**
     * Results of the last parse. descargaDatos copies them into the instance fields, and some
     * parsers read them during the same parse, as generarPrecios does with dataFamilias through
     * buscarArticulosPorId.
     */
    private static OOFDataCliente[] dataClientes;
    private static ArrayList<DataSucursal> dataSucursales;
    private static OOFDataFamilia[] dataFamilias;
    private static OOFDataMoneda[] dataMoneda;
    private static OOFDataVendedor dataVendedor;
    private static DataBanco[] dataBancos;
    private static DataFinanciera[] dataFinancieras;
    /**
     * Sale price per "idArticulo-idLista" key, for example "12-3", filled by generarPrecios when
     * precios_pesos.txt is present.
     */
    private static HashMap<String, BigDecimal> preciosPorArticuloPesos;
    private static HashMap<String, BigDecimal> preciosPorArticuloDolares;
    private static OOFDataComprobante[] dataComprobantes;
    private static OOFDataEmpresa dataEmpresa;
    private static ArrayList<Long> dataUnMes;
    private static ArrayList<Long> dataUnTrimestre;
    private static ArrayList<Long> dataUnAnio;
    private static ArrayList<Long> dataNovedades;
    private static ArrayList<DataAlerta> dataAlertas;
    private static String textoFacturaContado;
    private static String textoFacturaCredito;
    private static String textoRecibo;
    private static HashMap<Long, String> auxDiseniosPorComprobante;
    /**
     * Price list from field 5 of the seller line. generarClientes gives it to the NUEVO CLIENTE
     * placeholder, which works because generarDataTypes parses the seller before the clients.
     */
    private static long listaDePreciosPorDefecto;

    /**
     * Builds the instance on the first call and returns that same object until
     * cierreDeSesionVendedor clears the slot.
     */
    public static ControladorPedidosMovil getInstancia() {
        if (instancia == null) {
            instancia = new ControladorPedidosMovil();
        }
        return instancia;
    }

    private ControladorPedidosMovil()  {

    }

    /**
     * The code is the seller id, then the comprobante id, then the current time plus one day,
     * as yyyyMMddhhmmssSSS. For example seller 7 and comprobante 15 give "715" then 17 digits. The
     * "hh" field is the 1–12 hour. The result is also kept for getCodigoValidacion.
     */
    public String crearCodigoValidacion(Long idVendedor, Long idComprobante, Date fecha){
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);

        SimpleDateFormat formatter;
        formatter = new SimpleDateFormat("yyyyMMddhhmmssSSS");

        String strDate = formatter.format(c.getTime());
        return codigoValidacion = idVendedor.toString() + idComprobante + strDate;
    }

    public String getCodigoValidacion(){
        return codigoValidacion;
    }

    public Context getContext() {
        return contexto;
    }

    public void setContext(Context ctx){
        contexto = ctx;
    }

    /**
     * Ends the seller session: clears the selections, lines, clients and comprobantes of this
     * object and detaches it from the singleton slot. The static download results stay in memory
     * until the next download overwrites them.
     */
    public void cierreDeSesionVendedor() {

        instancia = null;
        setMoneda(null);
        setVendedor(null);
        setFamilias(null);
        setFamiliaSeleccionada(null);
        setArticuloSeleccionado(null);
        setLineas(null);
        setClientes(null);
        setClienteSeleccionado(null);
        setArticulosBuscados(null);
        setClientesBuscados(null);
        setComprobantes(null);
        setComprobanteSeleccionado(null);
        // With no new operation to receive them, the fondos of the old operation are discarded
        // here.
        setOperacionActual(null);
        enProceso = false;
        codigoValidacion = "";
        setOperacionActual(null);
        operacionConfirmada = false;
        // The layouts become an empty map rather than null.
        diseniosPorComprobante = new HashMap<Long, String>();
        setSucursalSeleccionada(null);
    }

    /**
     * Resets the state after a document is confirmed: besides the lines and the operation it also
     * clears the selected client, comprobante, branch and pending articles, which
     * cancelarComprobante keeps.
     */
    public void confirmarComprobante(){
        setArticulosPendientes(null);
        setArticuloSeleccionado(null);
        setLineas(new ArrayList<OOFDataArticuloPedido>());
        setClienteSeleccionado(null);
        setComprobanteSeleccionado(null);
        setOperacionActual(null);
        enProceso = false;
        codigoValidacion = "";
        operacionConfirmada = false;
        setSucursalSeleccionada(null);
    }

    /**
     * Abandons the current document but keeps the client, comprobante and branch chosen, so the
     * seller can start the same kind of document again.
     */
    public void cancelarComprobante(){
        setArticuloSeleccionado(null);
        setLineas(new ArrayList<OOFDataArticuloPedido>());
        setOperacionActual(null);
        enProceso = false;
        codigoValidacion = "";
        operacionConfirmada = false;
    }

    public boolean enProceso(){
        return enProceso;
    }

    public void setProceso(boolean proceso){
        enProceso = proceso;
    }

    public OOFDataFamilia[] listarFamilias() {
        return familias;
    }

    public OOFDataMoneda getMoneda() {
        return moneda;
    }

    public void setMoneda(OOFDataMoneda moneda) {
        this.moneda = moneda;
    }

    public OOFDataVendedor getVendedor() {
        return vendedor;
    }

    public void setVendedor(OOFDataVendedor vendedor) {
        this.vendedor = vendedor;
    }

    public void setFamilias(OOFDataFamilia[] familias) {
        this.familias = familias;
    }

    public OOFDataFamilia getFamiliaSeleccionada() {
        return familiaSeleccionada;
    }

    public void setFamiliaSeleccionada(OOFDataFamilia familiaSeleccionada) {
        this.familiaSeleccionada = familiaSeleccionada;
    }

    public OOFDataArticulo getArticuloSeleccionado() {
        return articuloSeleccionado;
    }

    public void setArticuloSeleccionado(OOFDataArticulo articuloSeleccionado) {
        this.articuloSeleccionado = articuloSeleccionado;
    }

    public ArrayList<OOFDataArticuloPedido> getLineas() {
        return lineas;
    }

    /**
     * Sets the lines to null rather than to an empty list; getLineas then returns null until
     * setLineas supplies a list.
     */
    public void CancelarPedido() { setLineas(null); }

    public void setLineas(ArrayList<OOFDataArticuloPedido> lineas) {
        this.lineas = lineas;
    }

    public OOFDataCliente[] getClientes() {
        return clientes;
    }

    public void setClientes(OOFDataCliente[] clientes) {
        this.clientes = clientes;
    }

    public ArrayList<OOFDataArticulo> getArticulosBuscados() {
        return articulosBuscados;
    }

    /**
     * Stores the search result and, when a client is selected, rewrites the Precio of every found
     * article for the current currency and the client's price list. Without a selected client the
     * prices are left as they are, as when confirmarPedido passes null after clearing the client.
     */
    public void setArticulosBuscados(ArrayList<OOFDataArticulo> articulosBuscados) {
        this.articulosBuscados = articulosBuscados;

        if (clienteSeleccionado != null && FabricaLogicaMovil.getLogicaControlador().getArticulosBuscados() != null)
        {
            // Cargo los precios.
            for (int i = 0; i < FabricaLogicaMovil.getLogicaControlador().getArticulosBuscados().size(); i++) {
                BigDecimal precio;
                // getMoneda must already be set, which descargaDatos does with the first currency
                // of the download.
                long idMoneda = FabricaLogicaMovil.getLogicaControlador().getMoneda().Id;

                // An article with no price table for the currency keeps its own Precio. Otherwise
                // the client's list picks the price, for example list 3 in currency 1 gives
                // getPrecios(1).get(3).
                if (FabricaLogicaMovil.getLogicaControlador().getArticulosBuscados().get(i).getPrecios(idMoneda) == null) {
                    precio = FabricaLogicaMovil.getLogicaControlador().getArticulosBuscados().get(i).Precio;
                } else {
                    precio = FabricaLogicaMovil.getLogicaControlador().getArticulosBuscados().get(i).getPrecios(idMoneda).get(clienteSeleccionado.ListaDePrecio);

                }

                // A client whose list has no entry for the article gets a price of zero instead of
                // null.
                if (precio == null) {
                    precio = new BigDecimal(0);
                }
                // The found articles are the catalog objects returned by buscarArticulos, so this
                // new price also shows up wherever the catalog article is used afterwards.
                FabricaLogicaMovil.getLogicaControlador().getArticulosBuscados().get(i).Precio = precio;
            }
        }
    }

    public void setClientesBuscados(ArrayList<OOFDataCliente> clientesBuscados) {
        this.clientesBuscados = clientesBuscados;
    }

    public ArrayList<OOFDataCliente> getClientesBuscados() {
        return clientesBuscados;
    }

    public OOFDataCliente getClienteSeleccionado() {
        return clienteSeleccionado;
    }

    public void setClienteSeleccionado(OOFDataCliente clienteSeleccionado) {
        this.clienteSeleccionado = clienteSeleccionado;
    }

    public OOFDataEmpresa getEmpresa() {
        return empresa;
    }

    public void setEmpresa(OOFDataEmpresa empresa) {
        this.empresa = empresa;
    }

    public void setComprobantes(OOFDataComprobante[] comprobantes) {
        this.comprobantes = comprobantes;
    }

    public OOFDataComprobante[] getComprobantes() {
        return comprobantes;
    }

    public void setComprobanteSeleccionado(OOFDataComprobante c) {
        comprobanteSeleccionado = c;
    }

    public OOFDataComprobante getComprobanteSeleccionado() {
        return comprobanteSeleccionado;
    }

    /**
     * Moves the fondos of the outgoing operation onto the incoming one, overwriting any fondos it
     * had. For example A with fondos F, then B, leaves B.fondos = F; passing null discards F, and
     * a later C starts with null fondos.
     */
    public void setOperacionActual(ALIDataOperacion operacion) {
        ArrayList<DataFondo> fondos = null;
        if (this.operacion != null) {
            fondos = this.operacion.fondos;
        }
        this.operacion = operacion;
        if (operacion != null) {
            operacion.fondos = fondos;
        }
    }

    public ALIDataOperacion getOperacionActual() {
        return operacion;
    }

    /**
     * Adds an article to the order with a copy of its Id, price, code, description, photo, name
     * and rate, so the line does not hold the catalog object.
     */
    public void agregarArticuloAPedido(OOFDataArticulo articulo, BigDecimal cantidad) {
        OOFDataArticulo art = new OOFDataArticulo();
        art.Id = articulo.Id;
        art.Precio = articulo.Precio;
        art.Codigo = articulo.Codigo;
        art.Descripcion = articulo.Descripcion;
        art.Foto = articulo.Foto;
        art.Nombre = articulo.Nombre;
        art.Tasa = articulo.Tasa;
        boolean ok = false;

        // A line for the same article Id gets its quantity replaced, not increased: a line of 2
        // plus an add of 3 ends with 3, at the catalog price and with Descripcion set to null.
        for (OOFDataArticuloPedido linea : getLineas()) {
            if (linea.Articulo.Id == articulo.Id) {
                modificarCantidadDeArticulo(art, cantidad, art.Precio, null, null);
                ok = true;
                break;
            }
        }

        // No line for this article yet, so a new one is appended with only Articulo and Cantidad
        // set.
        if (!ok) {
            OOFDataArticuloPedido linea = new OOFDataArticuloPedido();
            linea.Articulo = art;
            linea.Cantidad = cantidad;
            getLineas().add(linea);
        }
    }

    /**
     * Adds a line with explicit price, discount, unit price and description. With existente true
     * an existing line for the article is updated; with existente false a new line is always
     * appended, even when the article is already on the order.
     */
    public void agregarArticuloAPedido(OOFDataArticulo articulo, BigDecimal cantidad, BigDecimal precio, BigDecimal descuento, BigDecimal unitario, String descripcion, Long idLineaCancelada, boolean existente){
        boolean ok = false;
        // Zero or negative ids become -1, so every line stores either a positive cancelled-line id
        // or -1.
        if(idLineaCancelada <= 0){
            idLineaCancelada = Long.valueOf(-1);
        }
        if(existente){
            for (OOFDataArticuloPedido linea : getLineas()) {
                if (linea.Articulo.Id == articulo.Id) {
                    // The merge takes unitario for both Unitario and Precio; the precio argument
                    // only reaches lines created below.
                    modificarCantidadDeArticulo(articulo, cantidad, unitario,  descuento, descripcion);
                    ok = true;
                    break;
                }
            }

            if (!ok) {
                OOFDataArticuloPedido l = new OOFDataArticuloPedido();
                l.Articulo = articulo;
                l.Cantidad = cantidad;
                l.Precio = precio;
                l.Descuento = descuento;
                l.Unitario = unitario;
                l.Descripcion = descripcion;
                l.IdLineaCancelada = idLineaCancelada;

                getLineas().add(l);
            }
        }else{
            OOFDataArticuloPedido l = new OOFDataArticuloPedido();
            l.Articulo = articulo;
            l.Cantidad = cantidad;
            l.Precio = precio;
            l.Descuento = descuento;
            l.Unitario = unitario;
            l.Descripcion = descripcion;
            l.IdLineaCancelada = idLineaCancelada;

            getLineas().add(l);
        }
    }

    /**
     * Finds lines by article Id. A zero quantity removes the matching line; any other quantity
     * overwrites Cantidad, Unitario, Precio and Descripcion, and Descuento only when a discount is
     * given.
     */
    public void modificarCantidadDeArticulo(OOFDataArticulo articulo, BigDecimal cantidad, BigDecimal precio, BigDecimal descuento, String descripcion) {
        OOFDataArticuloPedido lineaParaBorrar = null;
        OOFDataArticuloPedido lineaAModificar = null;

        // The scan does not stop at the first match, so with duplicate lines for one article the
        // last one is the one changed or removed.
        for (OOFDataArticuloPedido linea : getLineas()) {
            if (linea.Articulo.Id == articulo.Id) {
                if (cantidad.compareTo(BigDecimal.ZERO) == 0) {
                    lineaParaBorrar = linea;
                } else {
                    lineaAModificar = linea;
                }
            }
        }

        // Removal happens after the loop because removing from an ArrayList while a for-each loop
        // walks it throws ConcurrentModificationException.
        if (lineaParaBorrar != null) {
            getLineas().remove(lineaParaBorrar);
        }

        if (lineaAModificar != null) {
            lineaAModificar.Cantidad = cantidad;
            lineaAModificar.Unitario = precio;
            lineaAModificar.Precio = precio;
            lineaAModificar.Descripcion = descripcion;

            if (descuento != null) {
                lineaAModificar.Descuento = descuento;
            }
        }
    }

    /**
     * Like modificarCantidadDeArticulo but stops at the first line for the article, leaves
     * Descripcion alone and always overwrites Descuento, even with null.
     */
    public void modificarLineaDeArticulo(OOFDataArticulo articulo, BigDecimal cantidad, BigDecimal precio, BigDecimal descuento) {
        OOFDataArticuloPedido lineaParaBorrar = null;

        for (OOFDataArticuloPedido linea : getLineas()) {
            if (linea.Articulo.Id == articulo.Id) {
                if (cantidad.compareTo(BigDecimal.ZERO) == 0) {
                    lineaParaBorrar = linea;
                } else {
                    linea.Unitario = precio;
                    linea.Cantidad = cantidad;
                    linea.Precio = precio;
                    linea.Descuento = descuento;
                }
                break;
            }
        }

        if (lineaParaBorrar != null) {
            getLineas().remove(lineaParaBorrar);
        }
    }

    /**
     * Works on the given line object itself; with zero quantity ArrayList.remove drops the first
     * element equal to it, and nothing happens if it is not in the list.
     */
    public void modificarLineaDeArticulo(OOFDataArticuloPedido linea, BigDecimal cantidad, BigDecimal precio, BigDecimal descuento) {

        if (cantidad.compareTo(BigDecimal.ZERO) == 0) {
            getLineas().remove(linea);
        } else {
            linea.Unitario = precio;
            linea.Cantidad = cantidad;
            linea.Precio = precio;
            linea.Descuento = descuento;
        }
    }

    public String getFacturaCredito() {
        return facturaCredito;
    }

    public void setFacturaCredito(String facturaCredito) {
        this.facturaCredito = facturaCredito;
    }

    public String getFacturaContado() {
        return facturaContado;
    }

    public void setFacturaContado(String facturaContado) {
        this.facturaContado = facturaContado;
    }

    /**
     * Downloads and parses the seller's data, then clears the client-reload flag for the new
     * session.
     */
    public void loginVendedor(String urlWs, String nombreUsuario, String password, String nombreEmpresa, String passwordEmpresa) throws Exception {
        descargaDatos(urlWs, nombreUsuario, password, nombreEmpresa, passwordEmpresa);
        setObtenerClientes(false);
    }

    /**
     * Passes straight through to ConexionEximia; both this method and eliminarDescargaSrga leave
     * the controller's state untouched.
     */
    public ArrayDeDataOperacion listarOperacionesInac(String hash, String fechaInicio, String fechaFin) throws Exception {
        return ConexionEximia.ListarOperacionesInac(hash, fechaInicio, fechaFin);
    }

    public void eliminarDescargaSrga(Long idDescarga, Long idOperacion) throws Exception {
        ConexionEximia.EliminarDescargaSrga(idDescarga, idOperacion);
    }

    /**
     * Fetches the zip, parses it into the static fields and copies them into the singleton. Any
     * failure, including the missing-data exceptions of generarDataTypes, reaches the caller
     * unchanged and leaves the previous instance values in place.
     */
    public void descargaDatos(String urlWs, String nombreUsuario, String password, String nombreEmpresa, String passwordEmpresa) throws Exception {

        byte[] data;

        try {
            data = ConexionEximia.importacionDeDatos(urlWs, nombreUsuario, password, nombreEmpresa, passwordEmpresa);

            generarDataTypes(data);
            // The seller keeps the password of this login in memory only.
            dataVendedor.Password = password.trim();
            getInstancia().setEmpresa(dataEmpresa);
            // generarDataTypes throws when moneda.txt is missing, so the array has at least one
            // entry here; its first line becomes the working currency.
            getInstancia().setMoneda(dataMoneda[0]);
            getInstancia().setMonedas(dataMoneda);
            getInstancia().setVendedor(dataVendedor);
            getInstancia().setFamilias(dataFamilias);
            getInstancia().setClientes(dataClientes);
            getInstancia().setComprobantes(dataComprobantes);
            getInstancia().setFormatoRecibo(textoRecibo);
            getInstancia().setFacturaContado(textoFacturaContado);
            getInstancia().setFacturaCredito(textoFacturaCredito);
            getInstancia().setBancos(dataBancos);
            getInstancia().setFinancieras(dataFinancieras);
            // These calls come after setFamilias and setClientes because their lookups search the
            // articles and clients of the controller returned by FabricaLogicaMovil.
            agregarArticulosACliente(unMes, 1);
            agregarArticulosACliente(unTrimestre, 2);
            agregarArticulosACliente(unAnio, 3);
            getInstancia().setNovedades(dataNovedades);
            // dataAlertas may be null; getAlertas turns that into an empty list.
            getInstancia().setAlertas(dataAlertas);
            getInstancia().setDiseniosPorComprobante(auxDiseniosPorComprobante);
            getInstancia().setSucursales(dataSucursales);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Sends a document to the server together with the payments kept on the current operation, and
     * returns the server's operation with those payments attached. The received cash sent is
     * getEfectivoRecibo, the current operation's amount or zero.
     */
    public ALIDataOperacion ProcesarOperacion(String hash, boolean guardar, long idComprobante, String fecha, long idCliente, long idMoneda, long[] articulos, BigDecimal[] cantidades,
                                                BigDecimal[] precios, BigDecimal[] descuentos, String observaciones, String documentoRut, String nombreRazonSocial, String direccion, String codigoValidacion, BigDecimal efectivoRecibo, String eMail,
                                                String[] descripciones, long[] idsLineaCancelada, String identificadorDeCompra, Long idSucursal) throws Exception {

        // Only fondos with a non-zero tipo are forwarded; for example fondos of tipo 0, 2 and 3
        // give two payments.
        ArrayList<DataFondo> pagos = new ArrayList<DataFondo>();
        if(FabricaLogicaMovil.getLogicaControlador().getOperacionActual() != null)
            if(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos != null){
                for(int i = 0 ; i < FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos.size(); i++){
                    if((FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos.get(i).getTipoDeFondo() != 0)){
                        pagos.add(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos.get(i));
                    }
                }
            }
        // Reads the noEmitir flag each time, defaulting to false, so changing the preference takes
        // effect on the next call; setContext must have run before.
        boolean noEmitir = contexto.getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE).getBoolean("noEmitir", false);
        try {
            ALIDataOperacion res = ConexionEximia.ProcesarOperacion(hash, guardar, idComprobante, fecha, idCliente, idMoneda, articulos, cantidades, precios, descuentos, observaciones, documentoRut, nombreRazonSocial, direccion, codigoValidacion, pagos, getEfectivoRecibo(), eMail, noEmitir, descripciones, idsLineaCancelada, identificadorDeCompra, idSucursal);
            // The server result does not carry the payments back, so they are put on it here for
            // setOperacionActual to keep.
            res.fondos = pagos;
            // The client list is flagged for reloading only when a document is saved for the new
            // client, id 0.
            if(guardar && idCliente == 0) {
                setObtenerClientes(true);
            } else {
                setObtenerClientes(false);
            }
            return res;
        } catch (Exception e){
            throw e;
        }

    }

    /**
     * Searches only the first family, which generarDataTypes builds as the single root holding
     * every downloaded article; null when the id is not there.
     */
    public OOFDataArticulo buscarArticuloPorId(Long id) {
        OOFArrayOfDataArticulo lista = familias[0].Articulos;
        // Both branches give the same result: the stream API is used on API level 24 and up, a
        // plain loop on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return(lista.stream().
                filter(a -> id.equals(a.Id)).
                findAny().orElse(null));
        } else {
            for (int i = 0; i < lista.size(); i++) {
                if (lista.get(i).Id.longValue() == id.longValue()) {
                    return lista.get(i);
                }
            }
        }
        return null;
    };

    /**
     * Finds a client by Id, including the NUEVO CLIENTE placeholder at Id 0. On API level 24 and
     * up the first pass of the loop returns the stream result, so the loop serves only to return
     * null for an empty array there.
     */
    public OOFDataCliente buscarClientePorId(Long id) {
        for (int i = 0; i < FabricaLogicaMovil.getLogicaControlador().getClientes().length; i++) {
            Log.i("BuscarClientePorId", id.toString());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return(Arrays.stream(FabricaLogicaMovil.getLogicaControlador().getClientes()).
                        filter(cliente -> id.equals(cliente.Id)).
                        findAny().orElse(null));
            } else {
                if (FabricaLogicaMovil.getLogicaControlador().getClientes()[i].Id.longValue() == id.longValue()) return FabricaLogicaMovil.getLogicaControlador().getClientes()[i];
            }
        }
        return null;
    }

    /**
     * Sends the order without photos, then clears the lines, client, article and search result; if
     * the export throws, the order stays as it was so it can be sent again.
     */
    public void confirmarPedido(OOFDataPedido p) throws Exception {
        try {

            p.Lineas = quitarFotosAArticulos(p.Lineas);

            ConexionEximia.exportarPedido(p);
            getLineas().clear();
            setClienteSeleccionado(null);
            setArticuloSeleccionado(null);
            setArticulosBuscados(null);
        }catch (Exception e){
            throw e;
        }

    }

    /**
     * Gives each line a fresh article copy whose Foto is an empty byte array, so the upload
     * carries no images while the catalog article keeps its photo. Unidad, Stock and Descuento are
     * not copied.
     */
    private OOFArrayOfDataArticuloPedido quitarFotosAArticulos(OOFArrayOfDataArticuloPedido lineas){
        if(lineas != null) {
            for (OOFDataArticuloPedido dap: lineas) {
                OOFDataArticulo art = new OOFDataArticulo();
                art.Id = dap.Articulo.Id;
                art.Codigo = dap.Articulo.Codigo;
                art.Descripcion = dap.Articulo.Descripcion;
                art.Precio = dap.Articulo.Precio;
                art.Tasa = dap.Articulo.Tasa;
                art.Nombre = dap.Articulo.Nombre;
                art.Foto = new OOFArrayOfbyte();
                dap.Articulo = art;
            }
            return lineas;
        } else {
            return null;
        }
    }

    /**
     * Case-insensitive substring match on name or code across the root families and their direct
     * children. An empty filter returns every article, since contains("") is true for any string.
     * The result holds the catalog objects themselves.
     */
    public ArrayList<OOFDataArticulo> buscarArticulos(String filtro) {
        filtro = filtro.toLowerCase();
        ArrayList<OOFDataArticulo> resultados = new ArrayList<OOFDataArticulo>();
        OOFDataFamilia[] raices = listarFamilias();
        for (OOFDataFamilia familia : raices) {
            for (OOFDataArticulo articulo : familia.Articulos) {
                if (articulo.Nombre.toLowerCase().contains(filtro) || articulo.Codigo.toLowerCase().contains(filtro) || filtro == "") {
                    resultados.add(articulo);
                }
            }
            // The root family built by generarDataTypes does not assign FamiliasHijas, so with
            // that data only the root's own articles are searched.
            if (familia.FamiliasHijas != null) {
                for (OOFDataFamilia f : familia.FamiliasHijas) {
                    for (OOFDataArticulo articulo : f.Articulos) {
                        if (articulo.Nombre.toLowerCase().contains(filtro) || articulo.Codigo.toLowerCase().contains(filtro) || filtro == "") {
                            resultados.add(articulo);
                        }
                    }
                }
            }
        }
        return resultados;
    }

    /**
     * Searches the static dataFamilias rather than the instance families, so generarPrecios can
     * find articles during parsing, before descargaDatos has called setFamilias.
     */
    private OOFDataArticulo buscarArticulosPorId(Long id) {
        OOFDataArticulo resultado = null;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            for (OOFDataArticulo art : dataFamilias[0].Articulos) {
                if (art.Id.equals(id)) {
                    return art;
                }
            }
        } else {
            resultado =
            dataFamilias[0].Articulos
                    .stream()
                    .filter(a -> id.equals(a.Id))
                    .findAny()
                    .orElse(null);
        }
        return resultado;
    }

    /**
     * Matches document, name or code case-insensitively; any client whose name contains the exact
     * uppercase text NUEVO CLIENTE is returned whatever the filter.
     */
    public ArrayList<OOFDataCliente> buscarClientes(String filtro) {
        filtro = filtro.toLowerCase();
        ArrayList<OOFDataCliente> resultados = new ArrayList<OOFDataCliente>();
        for (OOFDataCliente cliente : clientes) {
            if (cliente.Documento.toLowerCase().contains(filtro) || cliente.Nombre.toLowerCase().contains(filtro) ||
               cliente.Codigo.toLowerCase().contains(filtro) || filtro == "" || cliente.Nombre.contains("NUEVO CLIENTE") ) {
                resultados.add(cliente);
            }
        }
        return resultados;
    }

    /**
     * Unzips the download in memory, keeps each text entry by its name, then parses them in an
     * order with dependencies: seller before clients, articles before prices. Missing seller,
     * currency, client, comprobante or article files abort the parse with a message for the user.
     */
    private static void generarDataTypes(byte[] data) throws Exception {
        try {

            // The map is recreated on every download. Every other static keeps its value from an
            // earlier download when its file is absent this time: financieras, bancos, sucursales,
            // novedades, the price map, the texts and the three history strings.
            auxDiseniosPorComprobante = new HashMap<>();
            // The zip is read entry by entry; each entry is copied whole into a fresh buffer
            // before its name is checked.
            ZipInputStream zipStream = new ZipInputStream(new ByteArrayInputStream(data));
            ZipEntry entry;
            ByteArrayOutputStream os;
            String empresa = "", vendedor = "", moneda = "", clientes = "", comprobantes = "", articulos = "", preciosPesos = "", financieras = "", bancos = "", sucursales = "", novedades = "", alertas = "";
            ArrayList<byte[]> fotosStreams = new ArrayList<byte[]>();
            ArrayList<String> fotosNombres = new ArrayList<String>();
            try {
                while((entry = zipStream.getNextEntry()) != null) {
                    os = new ByteArrayOutputStream();
                    final byte[] buffer = new byte[1024];
                    int length = 0;
                    while ((length = zipStream.read(buffer)) != -1) {
                        os.write(buffer, 0, length);
                    }
                    String entryName = entry.getName();
                    // The extension test is case-sensitive, so an entry ending in .TXT is skipped,
                    // while the name test below ignores case because of the lowercasing.
                    if (entryName.endsWith(".txt")){

                        entryName = entryName.toLowerCase(Locale.ENGLISH);
                        switch (entryName){
                            case "empresa.txt":
                                empresa = os.toString("UTF-8");
                                break;
                            case "vendedores.txt":
                                vendedor = os.toString("UTF-8");
                                break;
                            case "moneda.txt":
                                moneda = os.toString("UTF-8");
                                break;
                            case "clientes.txt":
                                clientes = os.toString("UTF-8");
                                break;
                            case "articulos.txt":
                                articulos = os.toString("UTF-8");
                                break;
                            // familias.txt is read but not kept; all articles go into the single
                            // root family built below.
                            case "familias.txt":
                                break;
                            case "comprobantes.txt":
                                comprobantes = os.toString("UTF-8");
                                break;
                            case "factura_contado.txt":
                                textoFacturaContado = os.toString("UTF-8");
                                // With noEmitir set the invoice template is blanked, so the
                                // instance ends up holding an empty template.
                                boolean noEmitir = getInstancia().getContext().getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE).getBoolean("noEmitir", false);
                                if (noEmitir){
                                    textoFacturaContado = "";
                                }
                                break;
                            case "factura_credito.txt":
                                textoFacturaCredito = os.toString("UTF-8");
                                noEmitir = getInstancia().getContext().getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE).getBoolean("noEmitir", false);
                                if (noEmitir){
                                    textoFacturaCredito = "";
                                }
                                break;
                            case "impresion_recibo.txt":
                                textoRecibo = os.toString("UTF-8");
                                break;
                            case "precios_pesos.txt":
                                preciosPesos = os.toString("UTF-8");
                                break;
                            case "financieras.txt":
                                financieras = os.toString("UTF-8");
                                break;
                            case "bancos.txt":
                                bancos = os.toString("UTF-8");
                                break;
                            case "articulos_unmes.txt":
                                unMes = os.toString("UTF-8");
                                break;
                            case "articulos_trimestre.txt":
                                unTrimestre = os.toString("UTF-8");
                                break;
                            case "articulos_anio.txt":
                                unAnio = os.toString("UTF-8");
                                break;
                            case "novedades.txt":
                                novedades = os.toString("UTF-8");
                                break;
                            case "alertas.txt":
                                alertas = os.toString("UTF-8");
                                break;
                            case "sucursales.txt":
                                sucursales = os.toString("UTF-8");
                                break;
                            default:
                                // Any other text entry whose name is only digits is a layout for
                                // that comprobante id, for example 15.txt becomes key 15. A name
                                // containing a folder, such as x/15.txt, is not all digits and is
                                // ignored.
                                String id = entryName.toLowerCase(Locale.ENGLISH).replace(".txt", "");
                                if (id.matches("\\d+")){
                                    Long idComprobante = Long.parseLong(id);
                                    // If two entries give the same id, the first one read is kept.
                                    if (!auxDiseniosPorComprobante.containsKey(idComprobante)) {
                                        auxDiseniosPorComprobante.put(idComprobante, os.toString("UTF-8"));
                                    }
                                }
                                break;
                        }
                    } else if(entryName.endsWith(".jpg")) {
                        fotosNombres.add(entryName);
                        fotosStreams.add(os.toByteArray());
                    }
                    os.reset();
                }
            }
            finally {
                zipStream.close();
            }

            // A single root family with Id 1 holds every article; it is rebuilt on each download,
            // so articles never carry over between downloads.
            dataFamilias = new OOFDataFamilia[1];
            OOFDataFamilia familia1 = new OOFDataFamilia();
            familia1.Id = 1l;
            familia1.Codigo = "1";
            familia1.Nombre = "Familia raiz";
            familia1.Articulos = new OOFArrayOfDataArticulo();
            dataFamilias[0] = familia1;

            dataEmpresa = generarEmpresa(empresa);
            // generarVendedor has to run before generarClientes, because the NUEVO CLIENTE
            // placeholder takes the seller's default price list.
            if (vendedor.equals("")){
                throw new Exception("No existe un Vendedor que tenga relacionado al usuario ingresado.");
            }
            dataVendedor = generarVendedor(vendedor);
            if (moneda.equals("")){
                throw new Exception("Se descargaron los datos, pero estos no incluyen una moneda configurada.");
            }
            dataMoneda = generarMoneda(moneda);
            if (clientes.equals("")){
                throw new Exception("Se descargaron los datos, pero estos no incluyen clientes.");
            }
            dataClientes = generarClientes(clientes);
            if (comprobantes.equals("")){
                throw new Exception("Se descargaron los datos, pero estos no incluyen ningún comprobante configurado.");
            }
            dataComprobantes = generarComprobantes(comprobantes);

            if(articulos.equals("")){
                throw new Exception("Se descargaron los datos, pero estos no incluyen artículos.");
            }
            // Articles must be loaded before prices, because generarPrecios attaches each price to
            // an article found in dataFamilias.
            agregarArticulosAFamilias(articulos, fotosNombres, fotosStreams);

            if (!preciosPesos.equals("")) {
                preciosPorArticuloPesos = generarPrecios(preciosPesos);
            }

            if (!financieras.equals("")) {
                dataFinancieras = generarFinancieras(financieras);
            }

            if (!bancos.equals("")) {
                dataBancos = generarBancos(bancos);
            }

            if (!sucursales.equals("")) {
                dataSucursales = generarSucursales(sucursales);
            }

            if (!novedades.equals("")){
                dataNovedades = obtenerIdsDesdeText(novedades);
            }

            // Unlike the other optional files, a missing alertas.txt clears the previous alerts to
            // null.
            if (!alertas.equals("")) {
                dataAlertas = obtenerAlertas(alertas);
            } else {
                dataAlertas = null;
            }

            fotosStreams.clear();
            fotosNombres.clear();

        } catch (Exception e){
            throw e;
        }
    }

    /**
     * Only the first line is read:
     * id|codigo|nombre|editarPrecios|editarDescuentos|listaPrecios|idEmpresa|servidor|clave. The
     * two flags are true only for the exact text "True". The user comes from the stored
     * preferences, not from the file; descargaDatos sets the password, which is not stored.
     */
    private static OOFDataVendedor generarVendedor(String texto) throws Exception{
        // The text is split on the platform line separator, which on Android is a newline; a
        // trailing carriage return is removed by the trim of the line.
        String[] aux = texto.trim().split(System.getProperty("line.separator"));
        boolean permisoPrecios;
        boolean permisoDescuentos = false;
        String[] s = aux[0].trim().split("\\|");
        long id = Long.parseLong(s[0]);
        String codigo = s[1];
        String nombre = s[2];
        Context contexto = getInstancia().getContext();
        SharedPreferences preferencias = contexto.getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE);
        String usuario = preferencias.getString("usuarioVendedor", "");
        long idEmpresa = 0;
        String descServ = "";
        String claveEnc = "";
        permisoPrecios = s.length > 3 && s[3].trim().equals("True");

        if(s.length > 4){
            if (s[4].trim().equals("True")){
                permisoDescuentos = true;
            }
        }

        // A present but empty price-list field aborts the login; when the field is absent, the
        // default list from the previous download stays.
        if(s.length > 5){
            if(s[5] == null || s[5].equals("")){
                throw new Exception("No se configuró una lista de precios. ");
            } else {
                listaDePreciosPorDefecto = Long.parseLong(s[5]);
            }
        }

        // Fields 6 to 8 are optional: a short line leaves idEmpresa at 0 and the server
        // description and key empty.
        if (s.length > 6){
            idEmpresa = Long.parseLong(s[6]);
        }

        if(s.length > 7){
            descServ = s[7].toString();
        }

        if (s.length > 8){
            claveEnc = s[8].toString();
        }

        OOFDataVendedor v = new OOFDataVendedor();
        v.Id = id;
        v.Codigo = codigo.trim();
        v.Nombre = nombre.trim();
        v.Usuario = usuario.trim();
        v.EditarPrecios = permisoPrecios;
        v.EditarDescuentos = permisoDescuentos;
        v.idEmpresa = idEmpresa;
        v.DescripcionServidor = descServ;
        v.ClaveEncriptada = claveEnc;
        return v;
    }

    /**
     * Parses id|codigo|nombre|abreviado lines and returns them sorted case-insensitively by
     * abreviado. A line with fewer than four fields throws an ArrayIndexOutOfBoundsException.
     */
    private static DataFinanciera[] generarFinancieras(String texto) {
        ArrayList<String> aux = new ArrayList<String>();
        String[] financierasAux = texto.trim().split(System.getProperty("line.separator"));
        int largo = financierasAux.length;
        DataFinanciera[] result = new DataFinanciera[largo];
        for (int i = 0; i < financierasAux.length; i++) {
            String financiera = financierasAux[i];
            String[] campos = financiera.split("\\|");
            Long id = Long.parseLong(campos[0]);
            String codigo = campos[1].trim();
            String nombre = campos[2].trim();
            String abreviado = campos[3].trim();
            result[i] = new DataFinanciera();
            result[i].setId(id);
            result[i].setCodigo(codigo);
            result[i].setNombre(nombre);
            result[i].setAbreviado(abreviado);
            aux.add(abreviado);
        }
        // Sorting works on the abbreviations alone; each sorted abbreviation then claims the first
        // unclaimed entry with exactly that text. For example abbreviations "b" and "A" give A
        // first and b second, and two equal abbreviations fill consecutive slots.
        Collections.sort(aux, String.CASE_INSENSITIVE_ORDER);
        DataFinanciera[] aux2 = new DataFinanciera[financierasAux.length];
        for (int i = 0; i < aux.size(); i++) {
            String abreviado = aux.get(i);
            // Setting j to largo ends the inner loop once a match is claimed, and nulling the
            // source slot keeps a duplicate from being claimed twice.
            for (int j = 0; j < largo; j++) {
                if ((result[j] != null) && (abreviado.equals(result[j].getAbreviado()))) {
                    aux2[i] = result[j];
                    result[j] = null;
                    j = largo;
                }
            }
        }
        return aux2;
    }

    /**
     * Same parse and abbreviation sort as generarFinancieras, for id|codigo|nombre|abreviado bank
     * lines.
     */
    private static DataBanco[] generarBancos(String texto) {
        ArrayList<String> aux = new ArrayList<String>();
        String[] bancosAux = texto.trim().split(System.getProperty("line.separator"));
        int largo = bancosAux.length;
        DataBanco[] result = new DataBanco[largo];
        for (int i = 0; i < bancosAux.length; i++) {
            String banco = bancosAux[i];
            String[] campos = banco.split("\\|");
            Long id = Long.parseLong(campos[0]);
            String codigo = campos[1].trim();
            String nombre = campos[2].trim();
            String abreviado = campos[3].trim();
            result[i] = new DataBanco();
            result[i].setId(id);
            result[i].setCodigo(codigo);
            result[i].setNombre(nombre);
            result[i].setAbreviado(abreviado);
            aux.add(abreviado);
        }
        Collections.sort(aux, String.CASE_INSENSITIVE_ORDER);
        DataBanco[] aux2 = new DataBanco[bancosAux.length];
        for (int i = 0; i < aux.size(); i++) {
            String abreviado = aux.get(i);
            for (int j = 0; j < largo; j++) {
                if ((result[j] != null) && (abreviado.equals(result[j].getAbreviado()))) {
                    aux2[i] = result[j];
                    result[j] = null;
                    j = largo;
                }
            }
        }
        return aux2;
    }

    /**
     * Parses id|idCliente|codigo[|direccion] lines in file order; getSucursalesPorCliente later
     * filters them by client.
     */
    private static ArrayList<DataSucursal> generarSucursales(String texto) {
        ArrayList<DataSucursal> resultado = new ArrayList<>();
        String[] aux = texto.trim().split(System.getProperty("line.separator"));
        for (int i = 0; i < aux.length; i++) {
            String[] campos = aux[i].split("\\|");
            Long id = Long.parseLong(campos[0]);
            Long idCliente = Long.parseLong(campos[1]);
            String codigo = campos[2].trim();
            // The address is optional and becomes an empty string when missing.
            String direccion = (campos.length > 3) ? campos[3].trim() : "";
            DataSucursal s = new DataSucursal();
            s.setId(id);
            s.setCodigo(codigo);
            s.setDireccion(direccion);
            s.setIdCliente(idCliente);
            resultado.add(s);
        }
        return resultado;
    }

    /**
     * Links downloaded history to clients: each line idCliente|idArticulo appends the article to
     * the client's month, quarter or year list for tipoLista 1, 2 or 3; other types are ignored.
     */
    private static void agregarArticulosACliente(String texto, int tipoLista) {
        String[] aux = texto.trim().split(System.getProperty("line.separator"));
        for (int i = 0; i < aux.length; i++) {
            String[] campos = aux[i].split("\\|");
            if (campos != null) {
                // Lines with fewer than two fields or a blank id are skipped; empty text splits
                // into a single empty field, so it adds nothing.
                if (campos.length >= 2) {
                    if ((campos[0].trim().length() > 0) && (campos[1].trim().length() > 0)) {
                        Long idCliente = Long.parseLong(campos[0]);
                        Long idArticulo = Long.parseLong(campos[1].trim());
                        OOFDataArticulo art = FabricaLogicaMovil.getLogicaControlador().buscarArticuloPorId(idArticulo);
                        OOFDataCliente cli = FabricaLogicaMovil.getLogicaControlador().buscarClientePorId(idCliente);
                        // Pairs whose client or article is not in the downloaded data are dropped,
                        // and a repeated pair adds the article twice.
                        if ((cli != null) && (art != null)) {
                            switch(tipoLista) {
                                case 1:
                                    if (cli.articulosUnMes == null){
                                        cli.articulosUnMes = new ArrayList<OOFDataArticulo>();
                                    }
                                    cli.articulosUnMes.add(art);
                                    break;
                                case 2:
                                    if (cli.articulosUnTrimestre == null){
                                        cli.articulosUnTrimestre = new ArrayList<OOFDataArticulo>();
                                    }
                                    cli.articulosUnTrimestre.add(art);
                                    break;
                                case 3:
                                    if (cli.articulosUnAnio == null){
                                        cli.articulosUnAnio = new ArrayList<OOFDataArticulo>();
                                    }
                                    cli.articulosUnAnio.add(art);
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * One alert per line of text, trimmed; a blank line between two others becomes an alert with
     * empty text.
     */
    private static ArrayList<DataAlerta> obtenerAlertas(String texto) {
        ArrayList<DataAlerta> result = new ArrayList<DataAlerta>();
        String[] aux = texto.trim().split(System.getProperty("line.separator"));
        for (int i = 0; i < aux.length; i++) {
            DataAlerta alerta = new DataAlerta();
            alerta.setTexto(aux[i].trim());
            result.add(alerta);
        }
        return result;
    }

    /**
     * One id per line; a line that is not a whole number throws NumberFormatException and aborts
     * the download.
     */
    private static ArrayList<Long> obtenerIdsDesdeText(String texto) {
        ArrayList<Long> result = new ArrayList<Long>();
        String[] aux = texto.trim().split(System.getProperty("line.separator"));
        for (int i = 0; i < aux.length; i++) {
            String linea = aux[i];
            Long id = Long.parseLong(linea.trim());
            result.add(id);
        }
        return result;
    }

    /**
     * Parses idArticulo|idLista|precioVenta|descuento|unitario lines into the key map and onto the
     * matching articles. For example "12|3|150.5|10|" maps "12-3" to 150.5 and gives article 12
     * price 150.5 as kind 1 and 0 as kind 2 for list 3, with Descuento 10.
     */
    private static HashMap<String, BigDecimal> generarPrecios(String texto) {
        String[] preciosAux = texto.trim().split(System.getProperty("line.separator"));
        HashMap<String, BigDecimal> result = new HashMap<String, BigDecimal>(preciosAux.length);
        for (int i = 0; i < preciosAux.length; i++) {
            String precio = preciosAux[i];
            String[] campos = precio.split("\\|");
            String idaux = campos[0];
            // Lines whose first field is empty are skipped entirely.
            if (!idaux.equals("")) {
                Long id = Long.parseLong(campos[0]);
                String idArt = "";

                if (campos.length >= 1)
                    idArt = campos[0].trim();

                String idLista = "";
                if (campos.length >= 2)
                    idLista = campos[1].trim();
                String precioVenta = "";
                if (campos.length >= 3)
                    precioVenta = campos[2].trim();
                String descuento = "";
                if (campos.length >= 4)
                    descuento = campos[3].trim();
                String unitario = "";
                if (campos.length >= 5)
                    unitario = campos[4].trim();

                // An empty sale price is stored as zero, both in the map and on the article.
                if (precioVenta.length() > 0) {
                    result.put(idArt + "-" + idLista, new BigDecimal(precioVenta));
                } else {
                    result.put(idArt + "-" + idLista, new BigDecimal(0));
                    precioVenta = "0";
                }

                // Descuento is a single field on the article, so when an article has lines for
                // several lists the last line read sets it.
                BigDecimal dto = new BigDecimal(0);
                if (descuento.length() > 0) {
                    dto = new BigDecimal(descuento);
                }
                if (unitario.length() <= 0) {
                    unitario = "0";
                }

                // Articles not in the downloaded catalog only get the map entry.
                OOFDataArticulo art = ControladorPedidosMovil.getInstancia().buscarArticulosPorId(new Long(idArt));
                if (art != null) {
                    art.AgregarPrecio(new Long(idLista), new BigDecimal(precioVenta), 1L);
                    art.Descuento = dto;
                    art.AgregarPrecio(new Long(idLista), new BigDecimal(unitario), 2L);
                }
            }
        }
        return result;
    }

    /**
     * Builds one article per non-blank id|codigo|nombre|precio|idFamilia|unidad|tasa|stock line
     * and appends it to the root family. Decimal fields accept a comma as separator.
     */
    private static void agregarArticulosAFamilias(String texto, ArrayList<String> fotosNombres, ArrayList<byte[]> fotosStream) {
        String[] aux = texto.trim().split(System.getProperty("line.separator"));
        BigDecimal precio = new BigDecimal(0);
        BigDecimal tasa = new BigDecimal(0);
        BigDecimal tasaAux = new BigDecimal(0);
        long idfamilia = 0;
        String idArticulo = "";
        String nombre = "";
        String codigo = "";
        String unidad = "";
        int stock = 0;
        for (int i = 0; i < aux.length; i++) {
            if (!aux[i].trim().isEmpty()) {
                String[] campos = aux[i].trim().split("\\|");
                if (campos.length - 1 >= 0) {
                    idArticulo = campos[0];
                }
                if (campos.length - 1 >= 1) {
                    codigo = campos[1].trim();
                }
                if (campos.length - 1 >= 2) {
                    nombre = campos[2].trim();
                }
                if (campos.length - 1 >= 3) {
                    if (!campos[3].equals("")) {
                        // An empty price field gives zero.
                        precio = new BigDecimal(campos[3].replace(",", "."));
                    } else {
                        precio = new BigDecimal(0);
                    }
                }
                if (campos.length - 1 >= 4) {
                    if (!campos[4].equals("")) {
                        idfamilia = Long.parseLong(campos[4].replace("\r", ""));
                    }
                }
                if (campos.length - 1 >= 5){
                    if (!campos[5].equals("")){
                        unidad = campos[5].replace("\r", "");
                    }
                }
                if (campos.length - 1 >= 6) {
                    if (!campos[6].equals("")) {
                        // The rate arrives as a fraction and is stored as a percentage, for
                        // example "0,22" becomes 0.22 times 100 = 22.00.
                        tasaAux = new BigDecimal(campos[6].replace(",", "."));
                        tasa = tasaAux.multiply(new BigDecimal(100));
                    }else {
                        tasa = new BigDecimal(0);
                    }
                }
                if (campos.length - 1 >= 7) {
                    if (!campos[7].equals("")){
                        stock = Integer.parseInt(campos[7]);
                    }
                }
                OOFDataArticulo art = new OOFDataArticulo();
                art.Id = Long.parseLong(idArticulo);
                art.Codigo = codigo;
                art.Nombre = nombre;
                art.Precio = precio;
                art.Unidad = unidad;
                art.Tasa = tasa;
                art.Stock = stock;
                // The article goes into the root family whatever idFamilia was read.
                ControladorPedidosMovil.dataFamilias[0].Articulos.add(art);
            }
        }
    }

    /**
     * Returns the bytes of the first photo whose entry name equals the given name exactly, or null
     * when none does.
     */
    private static byte[] obtenerFoto(String foto, ArrayList<String> fotosNombres, ArrayList<byte[]> fotosStream) {
        byte[] res = null;
        for (int i = 0; i < fotosNombres.size(); i++) {
            if (fotosNombres.get(i).equals(foto)) {
                res = fotosStream.get(i);
                break;
            }
        }
        return res;
    }

    /**
     * Parses client lines id|codigo|nombre|documento|direccion|telefono|saldo|email|lista, sorts
     * them by name and puts a NUEVO CLIENTE placeholder with Id 0 in slot 0.
     */
    private static OOFDataCliente[] generarClientes(String texto) throws Exception {
        ArrayList<String> aux = new ArrayList<String>();
        String[] clientesAux = texto.trim().split(System.getProperty("line.separator"));
        // One extra slot is kept, and parsed clients are stored from index 1, so index 0 of result
        // stays null.
        int largo = clientesAux.length + 1;
        OOFDataCliente[] result = new OOFDataCliente[largo];
        aux.add("");
        Long id = 0l;
        // Missing trailing fields become empty strings, an empty balance becomes zero and an empty
        // price list becomes null.
        for (int i = 0, j = 0; i < clientesAux.length; i++, j++) {
            try {
                String cliente = clientesAux[i];
                String[] campos = cliente.split("\\|");
                id = Long.parseLong(campos[0]);
                String codigo = ((campos.length - 1 >= 1) ? campos[1].trim() : "");
                String nombre = ((campos.length - 1 >= 2) ? campos[2].trim() : "");
                String documento = ((campos.length - 1 >= 3) ? campos[3].trim() : "");
                String direccion = ((campos.length - 1 >= 4) ? campos[4].trim() : "");
                String telefono = ((campos.length - 1 >= 5) ? campos[5].trim() : "");
                String saldoAux = ((campos.length - 1 >= 6) ? campos[6].trim() : "");
                String email = ((campos.length - 1 >= 7) ? campos[7].trim() : "");
                Long listaPrecio = ((campos.length - 1 >= 8) ? (!campos[8].trim().equals("") ? Long.parseLong(campos[8].trim()) : null) : null);
                result[j + 1] = new OOFDataCliente();
                result[j + 1].Id = id;
                result[j + 1].Codigo = codigo;
                result[j + 1].Nombre = nombre;
                result[j + 1].Usuario = "";
                result[j + 1].Password = "";
                result[j + 1].Documento = documento;
                result[j + 1].Direccion = direccion.trim();
                result[j + 1].Telefono = telefono.trim();
                if (saldoAux.length() > 0) {
                    result[j + 1].SaldoCuentaCorriente = new BigDecimal(saldoAux);
                } else {
                    result[j + 1].SaldoCuentaCorriente = new BigDecimal(0);
                }
                result[j + 1].Email = email.trim();
                result[j + 1].ListaDePrecio = listaPrecio;
                aux.add(nombre);
            } catch (Exception e) {
                // Any parse failure is reported with the last id that did parse, or 0 on the first
                // line, because id is assigned only after Long.parseLong succeeds.
                throw new Exception("Error procesando el cliente con ID " + id);
            }
        }
        // Names are sorted case-insensitively and each claims the first unclaimed client with that
        // exact name; for example "b" and "A" put A in slot 1 and b in slot 2. The empty string
        // added first sorts ahead of every name.
        Collections.sort(aux, String.CASE_INSENSITIVE_ORDER);
        OOFDataCliente[] aux2 = new OOFDataCliente[clientesAux.length + 1];
        for (int i = 0; i < aux.size(); i++) {
            String nombre = aux.get(i);
            for (int j = 0; j < largo; j++) {
                if ((result[j] != null) && (nombre.equals(result[j].Nombre))) {
                    aux2[i] = result[j];
                    result[j] = null;
                    j = largo;
                }
            }
        }
        // Slot 0 is always overwritten with the placeholder, which carries the seller's default
        // price list.
        aux2[0] = new OOFDataCliente();
        aux2[0].Nombre = "NUEVO CLIENTE";
        aux2[0].Id = 0l;
        aux2[0].ListaDePrecio = listaDePreciosPorDefecto;
        return aux2;
    }

    /**
     * Parses id|tipo|nombre|abreviado[|lineas] lines and returns them sorted case-insensitively by
     * nombre, with the same claim-by-name pass as generarClientes.
     */
    private static OOFDataComprobante[] generarComprobantes(String texto) {
        ArrayList<String> aux = new ArrayList<String>();
        String[] factAux = texto.trim().split(System.getProperty("line.separator"));
        int largo = factAux.length;
        OOFDataComprobante[] result = new OOFDataComprobante[largo];
        for (int i = 0; i < factAux.length; i++) {
            String fact = factAux[i];
            String[] campos = fact.split("\\|");
            Long id = Long.parseLong(campos[0]);
            Integer tipoAux = Integer.parseInt(campos[1].trim());
            String nombre = campos[2].trim();
            String abreviado = campos[3].trim();
            Integer lineas = 0;
            // Without a fifth field the maximum line count is 0.
            if (campos.length > 4) {
                lineas = Integer.parseInt(campos[4].trim());
            }

            result[i] = new OOFDataComprobante();
            result[i].Id = id;
            result[i].Tipo = tipoAux;
            result[i].Nombre = nombre;
            result[i].Abreviado = abreviado;
            result[i].CantidadMaximaDeLineas = lineas;
            aux.add(nombre);
        }
        Collections.sort(aux, String.CASE_INSENSITIVE_ORDER);
        OOFDataComprobante[] aux2 = new OOFDataComprobante[factAux.length];
        for (int i = 0; i < aux.size(); i++) {
            String nombre = aux.get(i);
            for (int j = 0; j < largo; j++) {
                if ((result[j] != null) && (nombre.equals(result[j].Nombre))) {
                    aux2[i] = result[j];
                    result[j] = null;
                    j = largo;
                }
            }
        }
        return aux2;
    }

    /**
     * Parses id|simbolo|nombre|iso[|tipoDeCambio] lines in file order; descargaDatos makes the
     * first one the working currency.
     */
    private static OOFDataMoneda[] generarMoneda(String texto) {
        String[] aux = texto.trim().split(System.getProperty("line.separator"));
        OOFDataMoneda[] result = new OOFDataMoneda[aux.length];
        for (int i = 0; i < aux.length; i++) {
            String moneda = aux[i].trim();
            String[] campos = moneda.split("\\|");
            long idMoneda = Long.parseLong(campos[0]);
            String simbolo = campos[1].trim();
            String nombre = campos[2].trim();
            String isoCode = campos[3].trim();
            // An exchange rate left out of the line defaults to 1.
            String tipoDeCambio = (campos.length > 4) ? campos[4].trim() : "1";
            OOFDataMoneda m = new OOFDataMoneda();
            m.Id = idMoneda;
            m.Simbolo = simbolo;
            m.Nombre = nombre;
            m.CodigoIso = isoCode;
            m.TipoDeCambio = new BigDecimal(tipoDeCambio);
            result[i] = m;
        }
        return result;
    }

    /**
     * Reads the company from a single record: the whole text is split on "|", so line breaks do
     * not separate fields. The first four fields are required; fields 4 to 9 default to empty
     * strings.
     */
    private static OOFDataEmpresa generarEmpresa(String texto) {
        String[] aux = texto.trim().split("\\|");
        String nombreEmpresa = aux[0].trim();
        String direccion = aux[1].trim();
        String telefono = aux[2].trim();
        String ruc = aux[3].trim();
        String resolucion = (aux.length > 4) ? aux[4].trim() : "";
        String web = (aux.length > 5) ? aux[5].trim() : "";
        String nombre = (aux.length > 6) ? aux[6].trim() : "";
        String recomendacion = (aux.length > 7) ? aux[7].trim() : "";
        String urlSrga = (aux.length > 8) ? aux[8].trim() : "";
        String tokenSrga = (aux.length > 9) ? aux[9].trim() : "";
        OOFDataEmpresa empresa = new OOFDataEmpresa();
        empresa.RazonSocial = nombreEmpresa;
        empresa.Direccion = direccion;
        empresa.Telefono = telefono;
        empresa.Rut = ruc;
        empresa.NumeroDeResolucion = resolucion;
        empresa.PaginaWeb = web;
        empresa.NombreComercial = nombre;
        empresa.Observaciones = recomendacion;
        empresa.UrlSrga = urlSrga;
        empresa.TokenSrga = tokenSrga;
        return empresa;
    }

    /**
     * Builds a family tree from id|codigo|descripcion[|idPadre] lines: a family with a parent is
     * moved under it and its slot nulled, and only families with parent 0 are returned as roots.
     * For example 1|A|a|0 and 2|B|b|1 give one root, 1, with child 2.
     */
    private static OOFDataFamilia[] generarFamilias(String texto) {
        ArrayList<Long> padres = new ArrayList<Long>();
        String[] aux = texto.trim().split(System.getProperty("line.separator"));
        OOFDataFamilia[] familias = new OOFDataFamilia[aux.length];
        for (int i = 0; i < aux.length; i++) {
            String familia = aux[i];
            String[] campos = familia.split("\\|");
            long id = Long.parseLong(campos[0]);
            String codigo = campos[1];
            String descripcion = campos[2];
            long idPadre = 0;

            // A parent id is read only from lines with exactly four fields whose last field looks
            // numeric once a carriage return is removed; otherwise the family is a root.
            if(campos.length == 4 && campos[3].toString().replace("\r", "").matches("[-+]?\\d*\\.?\\d+")){
                idPadre = Long.parseLong(campos[3].toString().replace("\r", ""));
            }

            familias[i] = new OOFDataFamilia();
            familias[i].Id = id;
            familias[i].Codigo = codigo.trim();
            familias[i].Nombre = descripcion.trim();
            familias[i].Articulos = new OOFArrayOfDataArticulo();
            familias[i].FamiliasHijas = new OOFArrayOfDataFamilia();
            padres.add(idPadre);
        }
        ArrayList<OOFDataFamilia> raices = new ArrayList<OOFDataFamilia>();
        OOFArrayOfDataFamilia familiasHijas = new OOFArrayOfDataFamilia();
        for (int i = 0; i < padres.size(); i++) {
            if (padres.get(i) != 0) {
                OOFDataFamilia padre = buscarFamiliaPorId(padres.get(i), familias);
                padre.FamiliasHijas.add(familias[i]);
                familias[i] = null;
            } else {
                raices.add(familias[i]);
            }
        }
        familias = new OOFDataFamilia[raices.size()];
        for (int i = 0; i < raices.size(); i++) {
            familias[i] = raices.get(i);
        }
        return familias;
    }

    /**
     * Linear search by Id; null when no family matches.
     */
    private static OOFDataFamilia buscarFamiliaPorId(long id, OOFDataFamilia[] lista) {
        for (OOFDataFamilia familia : lista) {
            if (familia.Id == id) {
                return familia;
            }
        }
        return null;
    }

    /**
     * Searches the given families and their direct children, not deeper levels. A match among
     * children breaks only the inner loop, so the scan continues through the remaining families.
     */
    private static OOFDataFamilia buscarFamiliaEHijasPorId(long id, OOFDataFamilia[] familias) {
        OOFDataFamilia resultado = null;
        for (OOFDataFamilia familia : familias) {
            if (familia.Id.longValue() == id) {
                resultado = familia;
                break;
            } else if (familia.FamiliasHijas != null) {
                if (familia.FamiliasHijas.size() > 0) {
                    for (OOFDataFamilia familia2 : familia.FamiliasHijas) {
                        if (familia2.Id.longValue() == id) {
                            resultado = familia2;
                            break;
                        }
                    }
                }
            }
        }
        return resultado;
    }

    public OOFDataMoneda[] getMonedas() {
        return monedas;
    }

    public void setMonedas(OOFDataMoneda[] monedas) {
        this.monedas = monedas;
    }

    public DataBanco[] getBancos() {
        return bancos;
    }

    public void setBancos(DataBanco[] bancos) {
        this.bancos = bancos;
    }

    /**
     * Reads the cash from the current operation, or zero when there is none.
     */
    public BigDecimal getEfectivoRecibo() {
        if (getOperacionActual() != null) {
            return getOperacionActual().getEfectivoRecibido();
        }
        return new BigDecimal(0);
    }

    /**
     * Requires a current operation; the amount is stored on it, not on this controller.
     */
    public void setEfectivoRecibo(BigDecimal efectivo) throws Exception {
        getOperacionActual().SetEfectivoRecibido(efectivo);
    }

    public void setFormatoRecibo(String formato) {
        formatoRecibo = formato;
    }

    public String getFormatoRecibo() {
        return formatoRecibo;
    }

    public DataFinanciera[] getFinancieras() {
        return financieras;
    }

    public void setFinancieras(DataFinanciera[] financieras) {
        this.financieras = financieras;
    }

    public Boolean getObtenerClientes() {
        return obtenerClientes;
    }

    public void setObtenerClientes(Boolean obtenerClientes) {
        this.obtenerClientes = obtenerClientes;
    }

    public OOFDataArticuloPedido getLineaSeleccionada() {
        return lineaSeleccionada;
    }

    public void setLineaSeleccionada(OOFDataArticuloPedido lineaSeleccionada) {
        this.lineaSeleccionada = lineaSeleccionada;
    }

    public String getObservacionesGenerico() {
        return observacionesGenerico;
    }

    public void setObservacionesGenerico(String observacionesGenerico) {
        this.observacionesGenerico = observacionesGenerico;
    }

    /**
     * Like the other list getters below, this one never returns null: after setting null, the next
     * call creates an empty list.
     */
    public ArrayList<Long> getArticulosUnMes() {
        if (articulosUnMes == null){
            articulosUnMes = new ArrayList<Long>();
        }
        return articulosUnMes;
    }

    public void setArticulosUnMes(ArrayList<Long> articulosUnMes) {
        this.articulosUnMes = articulosUnMes;
    }

    public ArrayList<Long> getArticulosUnTrimestre() {
        if (articulosUnTrimestre == null){
            articulosUnTrimestre = new ArrayList<Long>();
        }
        return articulosUnTrimestre;
    }

    public void setArticulosUnTrimestre(ArrayList<Long> articulosUnTrimestre) {
        this.articulosUnTrimestre = articulosUnTrimestre;
    }

    public ArrayList<Long> getArticulosUnAnio() {
        if (articulosUnAnio == null){
            articulosUnAnio = new ArrayList<Long>();
        }
        return articulosUnAnio;
    }

    public void setArticulosUnAnio(ArrayList<Long> articulosUnAnio) {
        this.articulosUnAnio = articulosUnAnio;
    }

    public ArrayList<Long> getNovedades() {
        if (novedades == null){
            novedades = new ArrayList<Long>();
        }
        return novedades;
    }

    public void setNovedades(ArrayList<Long> novedades) {
        this.novedades = novedades;
    }

    public ArrayList<OOFDataArticuloPedido> getArticulosPendientes() {
        if (articulosPendientes == null){
            articulosPendientes = new ArrayList<OOFDataArticuloPedido>();
        }
        return articulosPendientes;
    }

    public void setArticulosPendientes(ArrayList<OOFDataArticuloPedido> articulosPendientes) {
        this.articulosPendientes = articulosPendientes;
    }

    public void setAlertas(ArrayList<DataAlerta> alertas) {
        this.alertas = alertas;
    }

    public ArrayList<DataAlerta> getAlertas() {
        if (alertas == null){
            alertas = new ArrayList<DataAlerta>();
        }
        return alertas;
    }

    public HashMap<Long, String> getDiseniosPorComprobante() {
        if (diseniosPorComprobante == null){
            diseniosPorComprobante = new HashMap<>();
        }
        return diseniosPorComprobante;
    }

    public void setDiseniosPorComprobante(HashMap<Long, String> diseniosPorComprobante) {
        this.diseniosPorComprobante = diseniosPorComprobante;
    }

    public ArrayList<DataSucursal> getSucursales() {
        return sucursales;
    }

    public void setSucursales(ArrayList<DataSucursal> sucursales) {
        this.sucursales = sucursales;
    }

    /**
     * Returns the branches of one client in download order, or null, not an empty list, when there
     * are no branches or none belong to that client.
     */
    public ArrayList<DataSucursal> getSucursalesPorCliente(long idCliente){
        ArrayList<DataSucursal> resultado = null;
        if (sucursales != null){
            for (int i = 0; i < sucursales.size(); i++) {
                if (sucursales.get(i).getIdCliente() == idCliente){
                    if (resultado == null){
                        resultado = new ArrayList<DataSucursal>();
                    }
                    resultado.add(sucursales.get(i));
                }
            }
        }
        return resultado;
    }

    public DataSucursal getSucursalSeleccionada() {
        return sucursalSeleccionada;
    }

    public void setSucursalSeleccionada(DataSucursal sucursalSeleccionada) {
        this.sucursalSeleccionada = sucursalSeleccionada;
    }

}
