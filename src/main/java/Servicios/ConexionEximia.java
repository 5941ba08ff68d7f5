/*
 * Static wrappers that each forward one call to the mobile web service through
 * OOFBasicHttpBinding_IServicioMovil. Every method first reads the service URL from the
 * "ConfiguracionEximiaPedidos" shared preferences, falling back to the url_ws string resource,
 * then builds a fresh binding for that URL. The Context used for that lookup comes from the
 * controller returned by FabricaLogicaMovil, so it must be set before any call. ProcesarOperacion
 * flattens arrays and fund objects into the service's list types. ObtenerPendienteOUltimaOperacion
 * absorbs failures, while the other methods let exceptions reach the caller.
 */
package Servicios;

import DataTypes.ALIArrayOfdecimal;
import DataTypes.ALIArrayOflong;
import DataTypes.ALIArrayOfstring;
import DataTypes.ALIDataOperacion;
import DataTypes.ArrayDeDataOperacion;
import DataTypes.DataFondo;
import DataTypes.OOFArrayOfbyte;
import DataTypes.OOFDataEmpresa;
import DataTypes.OOFDataPedido;

import Logica.FabricaLogicaMovil;

import android.content.Context;
import android.os.StrictMode;

import com.imix.mobile.R;

import java.math.BigDecimal;
import java.util.ArrayList;

import vistas.Presentador;

public class ConexionEximia {

	/**
	 * Obtiene del servidor una operacion pendiente o la ultima procesada.
	 * 
	 * @return un string que representa la operacion, o vacio si falla la
	 *         consulta
	 */
	public static String ObtenerPendienteOUltimaOperacion(String hash,
			Boolean pendiente, Long idCliente) {
		// result is replaced only when the service call returns, so an exception in the URL
		// lookup, the binding or the call leaves it as "".
		String result = "";
		try {

			// permite la llamada de red en el hilo actual
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			// setThreadPolicy applies to the current thread and stays in effect after this method
			// returns.
			StrictMode.setThreadPolicy(policy);

			// A URL saved under "urlWeService" takes precedence; the url_ws resource is used only
			// when no value is stored.
			String url = FabricaLogicaMovil.getLogicaControlador().getContext()
					.getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE)
					.getString("urlWeService",
							FabricaLogicaMovil.getLogicaControlador().getContext().getString(R.string.url_ws));

			OOFBasicHttpBinding_IServicioMovil servicio = new OOFBasicHttpBinding_IServicioMovil(url);

			result = servicio.ObtenerPendienteOUltimaOperacion(
					"TOKEN_PLACEHOLDER", hash, pendiente, idCliente);

		} catch (Exception ex) {
			ex.getMessage();
		}
		return result;
	}

    /**
     * Unlike exportarPedido, this method does not relax the thread policy, so it relies on the
     * caller's thread already allowing network access.
     */
    public static byte[] importacionDeDatos(String urlWs, String nombreUsuario, String password, String nombreEmpresa, String passwordEmpresa)
            throws Exception {
        try {
            String url = FabricaLogicaMovil
                    .getLogicaControlador()
                    .getContext()
                    .getSharedPreferences("ConfiguracionEximiaPedidos",
                            Context.MODE_PRIVATE)
                    .getString(
                            "urlWeService",
                            FabricaLogicaMovil.getLogicaControlador().getContext()
                                    .getString(R.string.url_ws));

            OOFBasicHttpBinding_IServicioMovil servicioMesas = new OOFBasicHttpBinding_IServicioMovil(
                    url);

            OOFArrayOfbyte listaArchivos = servicioMesas
                    .ImportacionDeDatos(nombreUsuario,
                            password, nombreEmpresa, passwordEmpresa);

            // Copies the service's byte list into a primitive array one element at a time through
            // byteValue, keeping the order, so the element at index 2 of the list lands in
            // desAux[2].
            byte[] desAux = new byte[listaArchivos.getPropertyCount()];

            for (int i = 0; i < listaArchivos.size(); i++) {
                desAux[i] = listaArchivos.get(i).byteValue();
            }
            
            return desAux;
        } catch (Exception e) {
            // The same exception is rethrown, so callers see the service's failure unchanged.
            throw e;
        }
    }

    /**
     * Sends the order object unchanged after relaxing the current thread's policy, and lets any
     * failure propagate.
     */
    public static void exportarPedido(OOFDataPedido pedido) throws Exception {
        try {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);

            String url = FabricaLogicaMovil.getLogicaControlador().getContext()
                    .getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE)
                    .getString("urlWeService",
                            FabricaLogicaMovil.getLogicaControlador().getContext().getString(R.string.url_ws));

            OOFBasicHttpBinding_IServicioMovil servicio = new OOFBasicHttpBinding_IServicioMovil(url);

            servicio.ExportacionDePedidoMovil(pedido);
            

        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Every array parameter and fondos is iterated directly with no null check, so each one must
     * be non-null and a null throws NullPointerException; this method also does not touch the
     * thread policy.
     */
    public static ALIDataOperacion ProcesarOperacion(String hash, boolean guardar, long idComprobante, String fecha, Long idCliente, Long idMoneda,
            long[] articulos, BigDecimal[] cantidades, BigDecimal[] precios, BigDecimal[] descuentos,  String observaciones, String documentoRut, String nombreRazonSocial, String direccion, String codigoValidacion, 
            ArrayList<DataFondo> fondos, BigDecimal efectivoRecibo, String eMail, Boolean noEmitir, String[] descripciones, long[] idsLineaCancelada, String identificadorDeCompra, Long idSucursal) throws Exception {

        String url = FabricaLogicaMovil.getLogicaControlador().getContext()
                .getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE)
                .getString("urlWeService",
                        FabricaLogicaMovil.getLogicaControlador().getContext().getString(R.string.url_ws));

        OOFBasicHttpBinding_IServicioMovil servicioSinc = new OOFBasicHttpBinding_IServicioMovil(url);

        // Each copy loop preserves the index, so position i still describes one line across the
        // lists: articulos {7, 9} with cantidades {2, 1} sends article 7 with quantity 2 and
        // article 9 with quantity 1.
        ALIArrayOflong m_articulos = new ALIArrayOflong();
        for (int i = 0; i < articulos.length; i++) {
            m_articulos.add(articulos[i]);
        }

        ALIArrayOfdecimal m_cantidades = new ALIArrayOfdecimal();
        for (int i = 0; i < cantidades.length; i++) {
            m_cantidades.add(cantidades[i]);
        }
        
        ALIArrayOfdecimal m_precios = new ALIArrayOfdecimal();
        for (int i = 0; i < precios.length; i++) {
            m_precios.add(precios[i]);
        }
        
        ALIArrayOfdecimal m_descuentos = new ALIArrayOfdecimal();
        for (int i = 0; i < descuentos.length; i++) {
            m_descuentos.add(descuentos[i]);
        }

        // Each fund is spread across parallel lists: type, currency, amount, card,
        // installments, series, number, bank, financier and date. Every list has fondos.size()
        // entries in the same order, so two funds give two entries per list and an empty fondos
        // gives empty lists.
        ALIArrayOflong m_fondoTipos = new ALIArrayOflong();
        for (int i = 0; i < fondos.size(); i++) {
            m_fondoTipos.add(fondos.get(i).getTipoDeFondo());
        }

        ALIArrayOflong m_fondoMoneda = new ALIArrayOflong();
        for (int i = 0; i < fondos.size(); i++) {
            m_fondoMoneda.add(fondos.get(i).getMoneda());
        }

        ALIArrayOfdecimal m_montosFondos = new ALIArrayOfdecimal();
        for (int i = 0; i < fondos.size(); i++) {
            m_montosFondos.add(fondos.get(i).getMonto());
        }

        ALIArrayOfstring m_fondoTarjetas = new ALIArrayOfstring();
        for (int i = 0; i < fondos.size(); i++) {
            // No card is sent, but one null per fund keeps this list the same length as the
            // others.
            m_fondoTarjetas.add(null);
        }
        
        // Installments and number are sent as text through String.valueOf, so a fund with 3 cuotas
        // contributes "3".
        ALIArrayOfstring m_fondoCuotas = new ALIArrayOfstring();
        for (int i = 0; i < fondos.size(); i++) {
            m_fondoCuotas.add(String.valueOf(fondos.get(i).getCantidadDeCuotas()));
        }
        
        ALIArrayOfstring m_fondoSerie = new ALIArrayOfstring();
        for (int i = 0; i < fondos.size(); i++) {
            m_fondoSerie.add(fondos.get(i).getSerie());
        }

        ALIArrayOfstring m_fondoNumeros = new ALIArrayOfstring();
        for (int i = 0; i < fondos.size(); i++) {
            m_fondoNumeros.add(String.valueOf(fondos.get(i).getNumero()));

        }

        // A fund with no bank contributes -1 instead of being skipped, which keeps m_bancos at one
        // entry per fund, aligned with the other fund lists.
        ALIArrayOflong m_bancos = new ALIArrayOflong();
        for (int i = 0; i < fondos.size(); i++) {
            if(fondos.get(i).getBanco() != null)
            {
                m_bancos.add(fondos.get(i).getBanco().getId());
            }
            else
            {
            	m_bancos.add(new Long(-1));
            }            
        }
        
        // A missing financiera is sent as -1 in the same way, so index i still refers to fund i.
        ALIArrayOflong m_financieras = new ALIArrayOflong();
        for (int i = 0; i < fondos.size(); i++) {
        	if(fondos.get(i).getFinanciera() != null)
            {
        		m_financieras.add(fondos.get(i).getFinanciera().getId());
            }
            else
            {
            	m_financieras.add(new Long(-1));
            }        	   
        }
        
        // Each fund's date string is passed through unchanged.
        ALIArrayOfstring m_cbuFechasCobro = new ALIArrayOfstring();
        for (int i = 0; i < fondos.size(); i++) {
            m_cbuFechasCobro.add(fondos.get(i).getFecha());
        }
        
        // Descriptions and cancelled-line ids are copied on their own, and nothing here checks
        // their lengths against articulos.
        ALIArrayOfstring m_descripciones = new ALIArrayOfstring();
        for (int i = 0; i < descripciones.length; i++) {
        	m_descripciones.add(descripciones[i]);
        }
        
        ALIArrayOflong m_idsLineaCancelada = new ALIArrayOflong();
        for (int i = 0; i < idsLineaCancelada.length; i++) {
        	m_idsLineaCancelada.add(idsLineaCancelada[i]);
        }

        // Arguments are matched by position, and several share a type: m_articulos, m_fondoTipos,
        // m_bancos and m_financieras are all ALIArrayOflong. Swapping two of them would still
        // compile but would send the wrong data, so this order must follow the service method's
        // parameters.
        ALIDataOperacion operac = servicioSinc.ProcesarOperacion(
                hash,
				guardar,
                idComprobante,
                fecha,
                idCliente,
                idMoneda,
                m_articulos,
                m_cantidades,
                m_precios,
                m_descuentos,
                observaciones,
                documentoRut,
                nombreRazonSocial,
                direccion,
                codigoValidacion,
                m_fondoTipos,
                m_fondoMoneda,
                m_montosFondos,
                m_fondoTarjetas,
                m_fondoCuotas,
                m_fondoSerie,
                m_fondoNumeros,
                m_bancos,
                m_financieras,
                efectivoRecibo,
                eMail,
                noEmitir,
                m_cbuFechasCobro,
                m_descripciones, 
                m_idsLineaCancelada,
                identificadorDeCompra,
                idSucursal);

        return operac;

    }
    
    /**
     * Passes the hash and the date range strings through without conversion and returns the
     * service's result as is.
     */
    public static ArrayDeDataOperacion ListarOperacionesInac(String hash, String fechaInicio, String fechaFin) throws Exception
    {
    	String url = FabricaLogicaMovil
                .getLogicaControlador()
                .getContext()
                .getSharedPreferences("ConfiguracionEximiaPedidos",
                        Context.MODE_PRIVATE)
                .getString(
                        "urlWeService",
                        FabricaLogicaMovil.getLogicaControlador().getContext()
                                .getString(R.string.url_ws));

        OOFBasicHttpBinding_IServicioMovil conexionEximia = new OOFBasicHttpBinding_IServicioMovil(url);
        
        ArrayDeDataOperacion resultado = conexionEximia.ListarOperacionesInac(hash, fechaInicio, fechaFin);    
        
        return resultado;
    		
    }
    
    /**
     * The hash comes from Presentador, not from a parameter, and the Srga URL, token and Rut come
     * from the controller's company.
     */
    public static void EliminarDescargaSrga(Long idDescarga, Long idOperacion) throws Exception{
    	
		
		String url = FabricaLogicaMovil.getLogicaControlador().getContext()
				.getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE)
				.getString("urlWeService",
						FabricaLogicaMovil.getLogicaControlador().getContext().getString(R.string.url_ws));

		OOFBasicHttpBinding_IServicioMovil servicioSRGA = new OOFBasicHttpBinding_IServicioMovil(url);
		
		// empresa is dereferenced without a check on the next call, so a null company throws
		// NullPointerException.
		OOFDataEmpresa empresa= FabricaLogicaMovil.getLogicaControlador().getEmpresa();
		
		servicioSRGA.EliminarDescargaSrga(Presentador.getHash(),
									  	  empresa.UrlSrga,
									  	  empresa.TokenSrga,
										  empresa.Rut,
										  idDescarga,
										  idOperacion);
    	
    }
		
}
