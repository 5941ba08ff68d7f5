package vistas;

import DataTypes.ALIDataOperacion;
import DataTypes.DataFondo;
import DataTypes.ModeloImpresora;
import DataTypes.OOFDataArticuloPedido;
import DataTypes.OOFDataEmpresa;

import Logica.ControladorPedidosMovil;
import Logica.FabricaLogicaMovil;
import android.content.Context;
import android.content.SharedPreferences;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Builds printer command text from the operation's print template. ModeloImpresora.getCodigo()
 * selects the layout: 0 and 2 are built here, 1 and 3 are built by apex3 and citizen.
 */
public class ConexionImpresora  {


	/**
	 * Vertical coordinate where the next line is drawn; every branch reads and advances it. It is
	 * static, so all instances share one value, and it is reset at the start of each build.
	 */
	private static int posicion = 0;

        /**
         * Metodo que arma el texto a imprimir
         * @param m Modelo de la impresora a usar
         * @param imrimirUltima Indica si se imprime el tickect guardado o se refresca
         * @return string con el texto para imprimir
         */
	private String armarTextoImpresion(ModeloImpresora m, boolean imrimirUltima) throws Exception {
        // Two passes. The layout pass walks the template line by line and places each line at
        // posicion. The substitution pass then fills the header, client, totals and CAE
        // placeholders in the finished text.
        Context cTicket = ControladorPedidosMovil.getInstancia().getContext();
        ControladorPedidosMovil.getInstancia().getContext();
        // altoDeImpresion from these preferences sets the page height in the code 2 layout.
        SharedPreferences wmbPreference = cTicket.getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE);

        OOFDataEmpresa empresa = ControladorPedidosMovil.getInstancia().getEmpresa();
        ALIDataOperacion operacion = ControladorPedidosMovil.getInstancia().getOperacionActual();

        // With imrimirUltima set and a saved ticket present, the stored text is returned as it is,
        // so dates, time and totals are those of the first build. If nothing was saved, the ticket
        // is rebuilt even when imrimirUltima is set.
        if (operacion.Impresion != null && operacion.Impresion.length() > 0 && imrimirUltima)
        {
            return operacion.Impresion + "\r\n";
        }


        // Template lines are separated by CRLF and their fields by '|'. Marker pairs such as
        // #DETALLE# and #DETALLEFIN# wrap a sub-template that is repeated per order line or per
        // fund.
        String ptr = UtilidadesImpresion.getFormatoImpresion(operacion);

		String texto="";
		// Each build starts from zero, whatever an earlier build left in posicion.
		posicion=0;
		
		//TICKET
		if(m.getCodigo()==0){
			String partes[]=ptr.split("\r\n");
			// Code 0 starts drawing 60 below the top.
			posicion=60;
			// Header command whose height token is filled near the end with the final posicion
			// plus 50.
			texto="! 0 200 200 #ALTODEIMPRESION# 1\r\n";
			int j = 0;
			boolean detalle=false;
			boolean percepciones=false;
			for(int i=0; i<partes.length; i++){
				String lineaAuxiliar[]=partes[i].split("\\|");
				// Any line that contains #QR#, not only a line equal to it, is printed as the
				// operation's QR.
				if(partes[i].contains("#QR#")){
					String valor=Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Qr);
					texto+=obtenerQr(valor, m, posicion);
					// A QR takes 300 of vertical space in this layout.
					posicion+=300;
				}
				else{
	                                if (partes[i].equals("#DETALLE#") || partes[i].equals("#DETALLEFIN#") || detalle) {
	                                    String impresionLineaWmb = "";
	                                    if (partes[i].equals("#DETALLE#")) {
	                                        detalle = true;
	                                    } else if (partes[i].equals("#DETALLEFIN#")) {
	                                        detalle = false;
	                                    }
	                                    // Skips the marker line; the while loop then consumes
	                                    // template lines up to the closing marker. A block without
	                                    // its closing marker runs past the end of partes and
	                                    // throws.
	                                    ++i;
	                                    while (detalle) {
	                                        final String[] linea = partes[i].split("\\|");
	                                        if (partes[i].equals("#DETALLEFIN#")) {
	                                            detalle = false;
	                                            ++i;
	                                            break;
	                                        }
	                                        // j numbers the #POSn# slot of this template line. It
	                                        // keeps counting across every marker section, so slot
	                                        // numbers stay unique within the whole ticket.
	                                        ++j;
	                                        // The first two fields must be integers; a non-numeric
	                                        // field throws NumberFormatException out of this
	                                        // method.
	                                        final Integer numero = Integer.parseInt(linea[0]);
	                                        final Integer tipo = Integer.parseInt(linea[1]);
	                                        String cadena = "";
	                                        // Only a line with exactly three fields carries text;
	                                        // with two fields the text stays empty.
	                                        if (linea.length > 1 && linea.length == 3) {
	                                            cadena = linea[2].trim();
	                                        }
	                                        if (tipo == 1) {
	                                            impresionLineaWmb += "CENTER\r\n";
	                                            impresionLineaWmb += String.format("LINE 0 #POS# 600 #POS%1$d# 1\r\n", new Object[]{j});
	                                            impresionLineaWmb += "LEFT\r\n";
	                                        }
	                                        else
	                                        {

	                                            if (cadena.contains("*"))
	                                            {
	                                                // Text with '*' splits into a left and a right
	                                                // column. Something must follow the '*': split drops
	                                                // a trailing empty field, so "Total*" gives one
	                                                // element and columnas[1] throws.
	                                                final String[] columnas = cadena.split("\\*");
	                                                final String columna1 = columnas[0];
	                                                final String columna2 = columnas[1];
	                                                impresionLineaWmb += String.format("T 7 0 0 #POS%1$d# %2$s \r\n", new Object[] { j, columna1.trim() });
	                                                ConexionImpresora.posicion += 30;
	                                                impresionLineaWmb += "RIGHT\r\n" + String.format("T 7 0 0 #POS%1$d# %2$s \r\n", j + 1, columna2.trim()) + "LEFT\r\n";
	                                            }
	                                            else
	                                            {
	                                                impresionLineaWmb += String.format("T 7 0 0 #POS%1$d# %2$s \r\n", j, cadena.trim());
	                                            }
	                                        }
	                                        ++i;
	                                    }
	                                    // An empty list prints no detail lines; only the 60 gap
	                                    // below is added.
	                                    final ArrayList lineas = FabricaLogicaMovil.getLogicaControlador().getLineas();
	                                    for (int j3 = 0; j3 < lineas.size(); ++j3)
	                                    {
	                                        // el detalle se acumula una vez por cada linea del pedido
	                                        texto += impresionLineaWmb;
	                                        // Only the copy just appended still holds #POSn#
	                                        // tokens, because every earlier copy had its tokens
	                                        // replaced on its own pass. That is why replacing over
	                                        // all of texto touches just this order line. Each slot
	                                        // takes the current posicion and moves it down 30:
	                                        // with j = 3 and posicion 400, the slots become 400,
	                                        // 430 and 460, and posicion ends at 490.
	                                        for (int j4 = 0; j4 < j; ++j4) {
	                                            texto = texto.replace(String.format("#POS%1$d#", (j4 + 1)), String.valueOf(ConexionImpresora.posicion));
	                                            ConexionImpresora.posicion += 30;
	                                        }


	                                        // An article without Tasa prints as IVA 0%.
	                                        if (((OOFDataArticuloPedido)lineas.get(j3)).Articulo.Tasa != null)
	                                        {
	                                            texto = texto.replace("#CODIGONOMBREPRODUCTOIVA#", ((OOFDataArticuloPedido)lineas.get(j3)).Articulo.Codigo + " - " + ((OOFDataArticuloPedido)lineas.get(j3)).DescripcionArticulo() + " - IVA " + Presentador.FormatoEntero(((OOFDataArticuloPedido)lineas.get(j3)).Articulo.Tasa) + "%");
	                                        }
	                                        else
	                                        {
	                                            texto = texto.replace("#CODIGONOMBREPRODUCTOIVA#", ((OOFDataArticuloPedido)lineas.get(j3)).Articulo.Codigo + " - " + ((OOFDataArticuloPedido)lineas.get(j3)).DescripcionArticulo() + " - IVA 0%");
	                                        }

	                                        // Each token is closed by '#', so a shorter token such
	                                        // as #UNIDAD# never matches inside a longer one such
	                                        // as #CODIGONOMBREPRODUCTOUNIDAD#. The order of these
	                                        // replacements does not matter.
	                                        texto = texto.replace("#UNIDAD#", ((OOFDataArticuloPedido)lineas.get(j3)).Articulo.Unidad);
	                                        texto = texto.replace("#NOMBREPRODUCTO#", ((OOFDataArticuloPedido)lineas.get(j3)).DescripcionArticulo());
	                                        texto = texto.replace("#CODIGONOMBREPRODUCTO#", ((OOFDataArticuloPedido)lineas.get(j3)).Articulo.Codigo + " - " + ((OOFDataArticuloPedido)lineas.get(j3)).DescripcionArticulo());
	                                        texto = texto.replace("#CODIGONOMBREPRODUCTOUNIDAD#", ((OOFDataArticuloPedido)lineas.get(j3)).Articulo.Codigo + " - " + ((OOFDataArticuloPedido)lineas.get(j3)).DescripcionArticulo() + " - " + ((OOFDataArticuloPedido)lineas.get(j3)).Articulo.Unidad);
	                                        // Line amount before discount, Precio times Cantidad:
	                                        // 12.50 times 3 gives 37.50. Both must be non-null.
	                                        texto = texto.replace("#IMPORTE#", Presentador.FormatoDecimal(((OOFDataArticuloPedido)lineas.get(j3)).Precio.multiply(((OOFDataArticuloPedido)lineas.get(j3)).Cantidad)));
	                                        texto = texto.replace("#IMPORTEMENOSDESCUENTO#", ((OOFDataArticuloPedido)lineas.get(j3)).importeMenosDescuentoFormateado());
	                                        texto = texto.replace("#UNITARIO#", Presentador.FormatoDecimal(((OOFDataArticuloPedido)lineas.get(j3)).Precio));
	                                        texto = texto.replace("#CANTIDAD#", ((OOFDataArticuloPedido)lineas.get(j3)).Cantidad.toString());
	                                        texto = texto.replace("#CANTIDADUNIDAD#", ((OOFDataArticuloPedido)lineas.get(j3)).Cantidad.toString() + " " + ((OOFDataArticuloPedido)lineas.get(j3)).Articulo.Unidad);
	                                        texto = texto.replace("#DESCUENTO#", ((OOFDataArticuloPedido)lineas.get(j3)).montoDescuentoEnNegativo());
	                                        texto = texto.replace("#UNITARIODESCUENTO#", Presentador.FormatoDecimal(((OOFDataArticuloPedido)lineas.get(j3)).Precio) + " " + ((OOFDataArticuloPedido)lineas.get(j3)).montoDescuento());
	                                        texto = texto.replace("#PORCENTAJE#", ((OOFDataArticuloPedido)lineas.get(j3)).porcentajeDescuentoFormateado());
	                                        // An extra 30 between order lines, on top of the slot
	                                        // advances.
	                                        ConexionImpresora.posicion += 30;
	                                    }
	                                    // Gap of 60 after the detail section.
	                                    ConexionImpresora.posicion += 60;
	                                    continue;
	                                }					
					
					if(partes[i].equals("#PERCEPCIONES#") || 
							partes[i].equals("#PERCEPCIONESFIN#") || 
                                                        percepciones){
						String impresionLineaWmb="";
						
						if(partes[i].equals("#PERCEPCIONES#")){
							percepciones=true;
						}
						else if(partes[i].equals("#PERCEPCIONESFIN#")){
							percepciones=false;
						}
						
						i++;
						while(percepciones){
							String linea[]=partes[i].split("\\|");
							if(partes[i].equals("#PERCEPCIONESFIN#")){
                                                                percepciones=false;
								i++;
								break;
							}
							
							Integer pos=Integer.parseInt(linea[0]);
							Integer tamano=Integer.parseInt(linea[1]);
							
							String cadena="";
							if(linea.length>1 && linea.length==3){
								cadena=linea[2].trim();
							}
							
							if(tamano==1){
								impresionLineaWmb+="CENTER\r\n";
								impresionLineaWmb+=String.format("LINE 0 %1$d 600 %1$d 1\r\n", posicion);
								impresionLineaWmb+="LEFT\r\n";
							}
							else{
							
								if(cadena.contains("*")){
									String columnas[]=cadena.split("\\*");
									String columna1=columnas[0];
									String columna2=columnas[1];
									impresionLineaWmb+=String.format("T 7 0 0 %1$d %2$s \r\n", posicion,columna1.trim());
									posicion+=30;
									impresionLineaWmb+=String.format("T 7 0 400 %1$d %2$s \r\n", posicion,columna2.trim());
								}
								else{
									impresionLineaWmb+=String.format("T 7 0 0 %1$d %2$s \r\n", posicion,cadena.trim());
								}
							}
							
							i++;
						}
						
						
					}
					else{
						
						
						// IVA block from a start P: title at P, underlines at P+20, column heads
						// at P+60, and the three rate rows at P+120, P+150 and P+180. The
						// perception row goes at P+210 and the next line at P+250. With P = 300:
						// heads at 360, rows at 420, 450 and 480, and the next line at 550.
						if(partes[i].equals("#DETALLEIVA#")){

							texto += "CENTER\r\n";
							texto += String.format("TEXT 7 1 0 %1$d %2$s\r\n", posicion, "DETALLE DE IVA");
														
							texto += "LEFT\r\n";
							texto += String.format("LINE 0 %1$d 150 %1$d 3\r\n", posicion+20);
							texto += "RIGHT\r\n";
							texto += String.format("LINE 0 %1$d 150 %1$d 3\r\n", posicion+20);
							texto += "LEFT\r\n";
							
							posicion+=60;
							
							int l=posicion+60;
							int k=l+30;
							int t=k+30;
							
							texto += "LEFT\r\n";
							texto += String.format("TEXT 7 1 0 %1$d %2$s\r\n", posicion, "TIPO");
							texto += String.format("TEXT 7 0 0 %1$d %2$s\r\n", l, "0%");
							texto += String.format("TEXT 7 0 0 %1$d %2$s\r\n", k, "10%");
							texto += String.format("TEXT 7 0 0 %1$d %2$s\r\n", t, "22%");
							
							// The perception row is printed only when ImpuestoPercibido is present
							// and above zero.
							if(FabricaLogicaMovil.getLogicaControlador().getOperacionActual()!=null && FabricaLogicaMovil.getLogicaControlador().getOperacionActual().ImpuestoPercibido!=null && FabricaLogicaMovil.getLogicaControlador().getOperacionActual().ImpuestoPercibido.floatValue()>0){
								texto += String.format("TEXT 7 0 0 %1$d %2$s\r\n", t+30, "Iva Perc: "+Presentador.FormatoDecimal(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().ImpuestoPercibido));
							}
							
							
							
							texto += String.format("TEXT 7 1 180 %1$d %2$s\r\n", posicion, "NETO");
							texto += String.format("TEXT 7 0 180 %1$d %2$s\r\n", l, "#NETOEXENTO#");
							texto += String.format("TEXT 7 0 180 %1$d %2$s\r\n", k, "#NETOMINIMO#");
							texto += String.format("TEXT 7 0 180 %1$d %2$s\r\n", t, "#NETOBASICO#");
							
							texto += String.format("TEXT 7 1 350 %1$d %2$s\r\n", posicion, "IVA");
							texto += String.format("TEXT 7 0 350 %1$d %2$s\r\n", l, "0");
							texto += String.format("TEXT 7 0 350 %1$d %2$s\r\n", k, "#IVAMINIMO#");
							texto += String.format("TEXT 7 0 350 %1$d %2$s\r\n", t, "#IVABASICO#");
							
							texto += "RIGHT\r\n";
							texto += String.format("TEXT 7 1 0 %1$d %2$s\r\n", posicion, "TOTAL");
							texto += String.format("TEXT 7 0 0 %1$d %2$s\r\n", l, "#TOTALEXENTO#");
							texto += String.format("TEXT 7 0 0 %1$d %2$s\r\n", k, "#TOTALMINIMA#");
							texto += String.format("TEXT 7 0 0 %1$d %2$s\r\n", t, "#TOTALBASICA#");
							
							
							texto += "LEFT\r\n";
							
							posicion+=30;
							posicion+=160;
						}
						
						
						
						else if(partes[i].equals("#DETALLECAE#")){
							// CAE block from P: title at P, heads at P+60, values at P+120, next
							// line at P+180.
							texto += "CENTER\r\n";
							texto += String.format("TEXT 7 1 0 %1$d %2$s\r\n", posicion, "DGI");
							posicion+=60;
							
							int y = posicion + 60;
							
							texto += "LEFT\r\n";
							texto += String.format("TEXT 7 1 0 %1$d %2$s\r\n", posicion, "CAE");
							texto += String.format("TEXT 7 0 0 %1$d %2$s\r\n", y, "#CAEID#");
							
							
							texto += "CENTER\r\n";
							texto += String.format("TEXT 7 1 0 %1$d %2$s\r\n", posicion, "INICIO");
							texto += String.format("TEXT 7 0 0 %1$d %2$s\r\n", y, "#CAEDESDE#");
							
							
							texto += "RIGHT\r\n";
							texto += String.format("TEXT 7 1 0 %1$d %2$s\r\n", posicion, "FIN");
							texto += String.format("TEXT 7 0 0 %1$d %2$s\r\n", y, "#CAEFIN#");
							
							
							
							texto += "LEFT\r\n";
							
							
							posicion+=120;
							
							
							
						}
						
						//FONDOS
                                                
						else if(detalle==false && partes[i].equals("#DETALLEBANCO#") || 
                                                        partes[i].equals("#DETALLEBANCOFIN#")){
							
							// Without bank funds the marker line itself is skipped.
							if(!Presentador.hayFondosBanco()){
									continue;
								}
							
							if(partes[i].equals("#DETALLEBANCO#")){
                                                                detalle=true;
							}
							else if(partes[i].equals("#DETALLEBANCOFIN#")){
								detalle=false;
							}
							i++;
							 
							String impresionLineaWmb="";
							while(detalle){
								String linea[]=partes[i].split("\\|");
                                                                if(partes[i].equals("#DETALLEBANCOFIN#")){
									detalle=false;
									i++;
									break;
								}
								j++;
								Integer pos=Integer.parseInt(linea[0]);
								Integer tamano=Integer.parseInt(linea[1]);
								
								String cadena="";
								if(linea.length>1 && linea.length==3){
									cadena=linea[2].trim();
								}
								
								
								if(tamano==1){
									impresionLineaWmb+= "CENTER\r\n";
									impresionLineaWmb+=String.format("LINE 0 #POS# 600 #POS%1$d# 1\r\n", j);
									impresionLineaWmb+= "LEFT\r\n";
								}
								else{
								
									if(cadena.contains("*")){
										String columnas[]=cadena.split("\\*");
										String columna1=columnas[0];
										String columna2=columnas[1];
										
										impresionLineaWmb+=String.format("T 7 0 0 #POS%1$d# %2$s \r\n", j,columna1.trim());
										ConexionImpresora.posicion+=30;
										impresionLineaWmb+= "RIGHT\r\n" + String.format("T 7 0 0 #POS%1$d# %2$s \r\n", j,columna2.trim()) + "LEFT\r\n";
									}
									else{
										impresionLineaWmb+=String.format("T 7 0 0 #POS%1$d# %2$s \r\n", j,cadena.trim());
									}
								}
								
								
								
								i++;
							}	
							
							ArrayList fondos=FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos;
													
							for(int l=0; l<fondos.size();l++){
                                                            // Only funds with tipo de fondo 1 are listed in this
                                                            // block; type 6 has its own block below.
                                                            if(((DataFondo)fondos.get(l)).getTipoDeFondo()==1){
									
                                                            //BANCO
								String lineaFondo=impresionLineaWmb;
								
								for(int x=0; x<j; x++){
                                                                    lineaFondo=lineaFondo.replace(String.format("#POS%1$d#", (x+1)), String.valueOf(ConexionImpresora.posicion));
                                                                    posicion+=30;
								}
								
                                                                // A fund with no banco adds no text but still moves
                                                                // posicion down, leaving a blank gap.
                                                                if(((DataFondo)fondos.get(l)).getBanco()!=null){
                                                                    texto+=lineaFondo.replace("#BANCO#", "Banco: "+((DataFondo)fondos.get(l)).getBanco().getNombre())
                                                                            .replace("#IMPORTEBANCO#", Presentador.FormatoDecimal(((DataFondo)fondos.get(l)).getMonto()))
                                                                            .replace("#NUMEROBANCO#", "N Cheque: "+String.valueOf(((DataFondo)fondos.get(l)).getNumero()))
                                                                            .replace("#FECHABANCO#", "Vencimiento: "+(((DataFondo)fondos.get(l)).getFecha()));
								}
								
								posicion+=30;
								
							}
							}
							
							posicion+=60;
							continue;
						}
						
                                                else if(detalle==false && partes[i].equals("#DETALLEPAGOBANCO#") || 
                                                        partes[i].equals("#DETALLEPAGOBANCOFIN#") ){
							
							if(!Presentador.hayFondosPagoBanco()){
								continue;
							}
							if(partes[i].equals("#DETALLEPAGOBANCO#")){
								detalle=true;
							}
							else if(partes[i].equals("#DETALLEPAGOBANCOFIN#")){
								detalle=false;
							}
							i++;

							
							String impresionLineaWmb="";
							
							while(detalle){
								String linea[]=partes[i].split("\\|");
								
								if(partes[i].equals("#DETALLEPAGOBANCOFIN#")){
									detalle=false;
									i++;
									break;
								}
								j++;
								
								Integer pos=Integer.parseInt(linea[0]);
								Integer tamano=Integer.parseInt(linea[1]);
								
								String cadena="";
								if(linea.length>1 && linea.length==3){
									cadena=linea[2].trim();
								}
								
								if(tamano==1){
									impresionLineaWmb+= "CENTER\r\n";
									impresionLineaWmb+=String.format("LINE 0 #POS# 600 #POS%1$d# 1\r\n", j);
									impresionLineaWmb+= "LEFT\r\n";
								}
								else{
								
									if(cadena.contains("*")){
										String columnas[]=cadena.split("\\*");
										String columna1=columnas[0];
										String columna2=columnas[1];
										
										impresionLineaWmb+=String.format("T 7 0 0 #POS%1$d# %2$s \r\n", j,columna1.trim());
										ConexionImpresora.posicion+=30;
										impresionLineaWmb+= "RIGHT\r\n" + String.format("T 7 0 0 #POS%1$d# %2$s \r\n", j,columna2.trim()) + "LEFT\r\n";
									}
									else{
										impresionLineaWmb+=String.format("T 7 0 0 #POS%1$d# %2$s \r\n", j,cadena.trim());
									}
								}
								
								
								
								i++;
							}	
							
							ArrayList fondos=FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos;
													
							for(int l=0; l<fondos.size();l++){
								
								if(((DataFondo)fondos.get(l)).getTipoDeFondo()==6){
									
									//BANCO
									String lineaFondo=impresionLineaWmb;
									
									for(int x=0; x<j; x++){
										lineaFondo=lineaFondo.replace(String.format("#POS%1$d#", (x+1)), String.valueOf(ConexionImpresora.posicion));
										
										posicion+=30;
									}
									
									if(((DataFondo)fondos.get(l)).getBanco()!=null){
										texto+=lineaFondo.replace("#BANCO#", "Banco: "+((DataFondo)fondos.get(l)).getBanco().getNombre())
												.replace("#IMPORTEBANCO#", Presentador.FormatoDecimal(((DataFondo)fondos.get(l)).getMonto()));
									}
									posicion+=30;
								}
							}
							
							posicion+=60;
							continue;
						}
						
                                                //TARJETAS
						else if(detalle==false && partes[i].equals("#DETALLETARJETA#") ||  
                                                        partes[i].equals("#DETALLETARJETAFIN#")){
									
							if(!Presentador.hayFondosTarjeta()){
								continue;
							}
							if(partes[i].equals("#DETALLETARJETA#")){
								detalle=true;
							}
							else if(partes[i].equals("#DETALLETARJETAFIN#")){
								detalle=false;
							}
							i++;
							
							String impresionLineaWmb="";
							while(detalle){
								String linea[]=partes[i].split("\\|");
								if(partes[i].equals("#DETALLETARJETAFIN#")){
									detalle=false;
									i++;
									break;
								}
								j++;
								Integer pos=Integer.parseInt(linea[0]);
								Integer tamano=Integer.parseInt(linea[1]);
								
								String cadena="";
								if(linea.length>1 && linea.length==3){
									cadena=linea[2].trim();
								}
								
								
								if(tamano==1){
									impresionLineaWmb+= "CENTER\r\n";
									impresionLineaWmb+=String.format("LINE 0 #POS# 600 #POS%1$d# 1\r\n", j);
									impresionLineaWmb+= "LEFT\r\n";
								}
								else{
								
									if(cadena.contains("*")){
										String columnas[]=cadena.split("\\*");
										String columna1=columnas[0];
										String columna2=columnas[1];
										
										impresionLineaWmb+=String.format("T 7 0 0 #POS%1$d# %2$s \r\n", j,columna1.trim());
										ConexionImpresora.posicion+=30;
										impresionLineaWmb+= "RIGHT\r\n" + String.format("T 7 0 0 #POS%1$d# %2$s \r\n", j,columna2.trim()) + "LEFT\r\n";
									}
									else{
										impresionLineaWmb+=String.format("T 7 0 0 #POS%1$d# %2$s \r\n", j,cadena.trim());
									}
								}
								
								
								
								i++;
							}
							
							ArrayList fondos=FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos;
							for(int l=0; l<fondos.size();l++){
								
								// Any fund with a financiera is listed, whatever its tipo de
								// fondo.
								if(((DataFondo)fondos.get(l)).getFinanciera()!=null){
									//TARJETA
									String lineaFondo=impresionLineaWmb;
									for(int x=0; x<j; x++){
										lineaFondo=lineaFondo.replace(String.format("#POS%1$d#", (x+1)), String.valueOf(ConexionImpresora.posicion));
										
										ConexionImpresora.posicion += 30;
									}
									if(((DataFondo)fondos.get(l)).getFinanciera()!=null){
										texto+=lineaFondo.replace("#TARJETA#", "Tarjeta: "+((DataFondo)fondos.get(l)).getFinanciera().getNombre())
												.replace("#IMPORTETARJETA#", Presentador.FormatoDecimal(((DataFondo)fondos.get(l)).getMonto()));
									}
									posicion+=30;
								}
								
								
							}
							
							posicion+=30;
							continue;
							
								
						}
						

						else{
							// Plain lines have the form estilo|tamano|texto. Every line outside
							// the marker blocks must start with two integers, so an empty template
							// line gives an empty field and throws.
							int estilo=Integer.parseInt(lineaAuxiliar[0]);
							int tamano=Integer.parseInt(lineaAuxiliar[1]);
							String cadena="";				
							if(lineaAuxiliar.length>1 && lineaAuxiliar.length==3){
								cadena=lineaAuxiliar[2].trim();
							}
							
							// tamano 1 draws a rule. With text it is a centred title with rules on
							// both sides; without text it is a full-width line.
							if(tamano==1){
								if(lineaAuxiliar.length>2){
									
									texto+="CENTER\r\n";
									texto+=String.format("TEXT 0 3 0 %1$d %2$s\r\n", posicion, lineaAuxiliar[2]);
									texto+="LEFT\r\n";
									texto+=String.format("LINE 0 %1$d 150 %1$d 3\r\n", posicion);
									texto+="RIGHT\r\n";
									texto+=String.format("LINE 0 %1$d 150 %1$d 3\r\n", posicion);
									texto+="LEFT\r\n";
									texto+=String.format("TEXT 0 3 0 %1$d     \r\n", posicion+10, lineaAuxiliar[2]);
								}
								else{
									//PINTAR PUNTO DE QUIEBRE
									texto+="CENTER\r\n";
									texto+=String.format("LINE 0 %1$d 600 %1$d 1\r\n", posicion);
									texto+="LEFT\r\n";
								}
								
							}
							else{
								// The bold on and off commands must stay paired, or bold would
								// carry into the following lines.
								if(estilo==1){
								texto+="! U1 SETBOLD 2\r\n";
								}
								if(cadena.contains("*")){
									String columnas[]=cadena.split("\\*");
									String columna1=columnas[0];
									String columna2=columnas[1];
									
									texto+=String.format("T 7 0 0 %1$d %2$s \r\n", posicion,columna1.trim());
									texto+="RIGHT\r\n";
									texto+=String.format("T 7 0 0 %1$d %2$s \r\n", posicion,columna2.trim());
									texto+="LEFT\r\n";	
								}
								else{
									// estilo 2 selects the larger size only for single-column
									// text.
									if(estilo==2){
										texto+=String.format("T 7 1 0 %1$d %2$s \r\n", posicion,cadena.trim());
									}
									else{
										texto+=String.format("T 7 0 0 %1$d %2$s \r\n", posicion,cadena.trim());
									}									
								}
								if(estilo==1){
								texto+="! U1 SETBOLD 0\r\n";	
								}
							}
							// Every plain line, rule or text, advances 30.
							posicion=posicion+30;
						}
						
					}
				}
				
			}
			
		}
		
		//APEX3
		
		else if(m.getCodigo()==1){
			texto=apex3(texto, ptr);
		}
		//APEX4
		else if(m.getCodigo()==2){
			String partes[]=ptr.split("\r\n");
			// Code 2 also starts drawing 60 below the top of the first page.
			posicion=60;
			texto="\u001BPP\r\n" +
					"BeginPage();\r\n" +
					"SetMargin(0,0);\r\n" +
					"SetPageSize(850,#ALTOTOTAL#);\r\n";
			int j = 0;
			boolean detalle=false;
			boolean percepciones=false;
			for(int i=0; i<partes.length; i++){
				String lineaAuxiliar[]=partes[i].split("\\|");
				if(partes[i].contains("#QR#")){
					String valor=Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Qr);
					texto+=obtenerQr(valor, m, posicion);
					// A QR line closes the current page at posicion + 100 and opens a new one.
					// posicion restarts at 0 because coordinates in the new page count from its
					// top.
					texto=texto.replace("#ALTOTOTAL#",String.valueOf(posicion+100));
					texto+="\u001BPP\r\n" +
							"BeginPage();\r\n" +
							"SetMargin(0,0);\r\n" +
							"SetPageSize(850,#ALTOTOTAL#);\r\n";
					posicion=0;
				}
				else if(partes[i].equals("#DETALLE#") || 
                                                partes[i].equals("#DETALLEFIN#") ||
                                                detalle){
					
					// el detalle comienza en una pagina nueva
					if(partes[i].equals("#DETALLE#")){
						// Page height rule: a configured altoDeImpresion larger than posicion
						// fills the page to that setting (alto 1200 and posicion 800 give 1200). A
						// smaller or zero setting gives posicion + 100 (posicion 1300 gives 1400).
						// Only one #ALTOTOTAL# is pending at any time, because each is filled
						// before the next page header is appended.
						int altoImpresora = wmbPreference.getInt("altoDeImpresion",0);
						if(altoImpresora!=0){
							int y= altoImpresora -  posicion;
							if(y>0){
								texto=texto.replace("#ALTOTOTAL#", String.valueOf(posicion+y));
							}
							else{
								texto=texto.replace("#ALTOTOTAL#", String.valueOf(posicion+100));
							}
						}
						else{
							texto=texto.replace("#ALTOTOTAL#", String.valueOf(posicion+100));
						}
						texto+="EndPage();\r\n";
						texto+="\u001BPP\r\n" +
								"BeginPage();\r\n" +
								"SetMargin(0,0);\r\n" +
								"SetPageSize(850,#ALTOTOTAL#);\r\n";
						// Coordinates restart at the top of the new page opened for the detail.
						posicion=0;
						detalle=true;
					}
					else if(partes[i].equals("#DETALLEFIN#")){
						detalle=false;
					}
					i++;
					String impresionLineaWmb="";
					while(detalle){
						String linea[]=partes[i].split("\\|");
						if(partes[i].equals("#DETALLEFIN#")){
							detalle=false;
							i++;
							break;
						}
						j++;
						
						Integer pos=Integer.parseInt(linea[0]);
						Integer tamano=Integer.parseInt(linea[1]);
						
						String cadena="";
						
						if(linea.length>1 && linea.length==3){
							cadena=linea[2].trim();
						}
						
						
						if(tamano==1){
							// In this layout a rule is a row of dashes drawn as text.
							impresionLineaWmb+=String.format("DrawText(10,#POS%1$d#,1,0,\"<f=8>%2$s\");\r\n", j, "------------------------------------------------------------------------------------------------------------");
						}
						else{
						
							if(cadena.contains("*")){
								String columnas[]=cadena.split("\\*");
								String columna1=columnas[0];
								String columna2=columnas[1];
								
								impresionLineaWmb+=String.format("DrawText(10,#POS%1$d#,1,0,\"<f=8>%2$s\");\r\n", j,columna1.trim());
								// The right column starts at x = 600.
								impresionLineaWmb+=String.format("DrawText(%1$d,#POS%2$d#,1,0,\"<f=8>%3$s\");\r\n", 600, j,columna2.trim());
							}
							else{
								impresionLineaWmb+=String.format("DrawText(10,#POS%1$d#,1,0,\"<f=8>%2$s\");\r\n", j,cadena.trim());
							}
						}
						
						i++;
					}
					
					ArrayList lineas=FabricaLogicaMovil.getLogicaControlador().getLineas();
					for(int l=0; l<lineas.size();l++){
						texto+=impresionLineaWmb;
						
					
						for(int y=0; y<j; y++){
							texto=texto.replace(String.format("#POS%1$d#", (y+1)), String.valueOf(posicion));
						
							posicion+=30;
						}
					
						if(((OOFDataArticuloPedido)lineas.get(l)).Articulo.Tasa!=null){
							texto=texto.replace("#CODIGONOMBREPRODUCTOIVA#", ((OOFDataArticuloPedido)lineas.get(l)).Articulo.Codigo+" - "+((OOFDataArticuloPedido)lineas.get(l)).DescripcionArticulo()+" - IVA "+Presentador.FormatoEntero(((OOFDataArticuloPedido)lineas.get(l)).Articulo.Tasa)+"%");
						}
						else{
							texto=texto.replace("#CODIGONOMBREPRODUCTOIVA#", ((OOFDataArticuloPedido)lineas.get(l)).Articulo.Codigo+" - "+((OOFDataArticuloPedido)lineas.get(l)).DescripcionArticulo()+" - IVA 0%");
						}
					
						texto=texto.replace("#UNIDAD#", ((OOFDataArticuloPedido)lineas.get(l)).Articulo.Unidad);
						texto=texto.replace("#NOMBREPRODUCTO#", ((OOFDataArticuloPedido)lineas.get(l)).DescripcionArticulo());
						texto=texto.replace("#CODIGONOMBREPRODUCTO#", ((OOFDataArticuloPedido)lineas.get(l)).Articulo.Codigo+" - "+((OOFDataArticuloPedido)lineas.get(l)).DescripcionArticulo());
						texto=texto.replace("#CODIGONOMBREPRODUCTOUNIDAD#", ((OOFDataArticuloPedido)lineas.get(l)).Articulo.Codigo+" - "+((OOFDataArticuloPedido)lineas.get(l)).DescripcionArticulo()+" - "+((OOFDataArticuloPedido)lineas.get(l)).Articulo.Unidad);
					
						texto=texto.replace("#IMPORTE#", Presentador.FormatoDecimal(((OOFDataArticuloPedido)lineas.get(l)).Precio.multiply(((OOFDataArticuloPedido)lineas.get(l)).Cantidad)));
						texto=texto.replace("#IMPORTEMENOSDESCUENTO#", ((OOFDataArticuloPedido)lineas.get(l)).importeMenosDescuentoFormateado());
						// Here the unit price is Precio's plain BigDecimal text, while the code 0
						// layout formats it with FormatoDecimal.
						texto=texto.replace("#UNITARIO#", ((OOFDataArticuloPedido)lineas.get(l)).Precio.toString());
						texto=texto.replace("#CANTIDAD#", ((OOFDataArticuloPedido)lineas.get(l)).Cantidad.toString());
						texto=texto.replace("#CANTIDADUNIDAD#", ((OOFDataArticuloPedido)lineas.get(l)).Cantidad.toString()+" "+((OOFDataArticuloPedido)lineas.get(l)).Articulo.Unidad);
						texto=texto.replace("#DESCUENTO#", ((OOFDataArticuloPedido)lineas.get(l)).montoDescuentoEnNegativo());
						texto=texto.replace("#UNITARIODESCUENTO#", Presentador.FormatoDecimal(((OOFDataArticuloPedido)lineas.get(l)).Precio) + " " + ((OOFDataArticuloPedido)lineas.get(l)).montoDescuento());
						texto=texto.replace("#PORCENTAJE#", ((OOFDataArticuloPedido)lineas.get(l)).porcentajeDescuentoFormateado());
						
						// No extra gap per order line in this layout; only the slot loop advances
						// posicion.
						posicion+=0;
					}
					
					posicion+=30;
					
					// al terminar el detalle se cierra la pagina y se abre otra
					if(!detalle){
						// The height token belongs to the page header already in texto, so
						// appending EndPage() first does not change what is filled.
						texto+="EndPage();\r\n";
						int altoImpresora = wmbPreference.getInt("altoDeImpresion",0);
						if(altoImpresora!=0){
							int y= altoImpresora -  posicion;
							if(y>0){
								texto=texto.replace("#ALTOTOTAL#", String.valueOf(posicion+y));
							}
							else{
								texto=texto.replace("#ALTOTOTAL#", String.valueOf(posicion+100));
							}
						}
						else{
							texto=texto.replace("#ALTOTOTAL#", String.valueOf(posicion+100));
						}
						texto+="\u001BPP\r\n" +
								"BeginPage();\r\n" +
								"SetMargin(0,0);\r\n" +
								"SetPageSize(850,#ALTOTOTAL#);\r\n";
						posicion=0;
					}
				}
				
				else if(partes[i].equals("#DETALLEGRANDE#") || 
                                                partes[i].equals("#DETALLEFINGRANDE#")){
					
					// Same page break as #DETALLE#, opening a fresh page for the detail.
					if(partes[i].equals("#DETALLEGRANDE#")){
						int altoImpresora = wmbPreference.getInt("altoDeImpresion",0);
						if(altoImpresora!=0){
							int y= altoImpresora -  posicion;
							if(y>0){
								texto=texto.replace("#ALTOTOTAL#", String.valueOf(posicion+y));
							}
							else{
								texto=texto.replace("#ALTOTOTAL#", String.valueOf(posicion+100));
							}
						}
						else{
							texto=texto.replace("#ALTOTOTAL#", String.valueOf(posicion+100));
						}
						texto+="EndPage();\r\n";
						texto+="\u001BPP\r\n" +
								"BeginPage();\r\n" +
								"SetMargin(0,0);\r\n" +
								"SetPageSize(850,#ALTOTOTAL#);\r\n";
						posicion=0;
						detalle=true;
					}
					else if(partes[i].equals("#DETALLEFIN#")){
						detalle=false;
					}
					i++;
					
					String impresionLineaWmb="";
					
					while(detalle){
						String linea[]=partes[i].split("\\|");
						if(partes[i].equals("#DETALLEFINGRANDE#")){
							detalle=false;
							i++;
							break;
						}
						
						j++;
						
						Integer pos=Integer.parseInt(linea[0]);
						Integer tamano=Integer.parseInt(linea[1]);
						
						String cadena="";
						if(linea.length>1 && linea.length==3){
							cadena=linea[2].trim();
						}
						
						
						if(tamano==1){
							impresionLineaWmb+=String.format("DrawText(10,#POS%1$d#,1,0,\"<f=10>%2$s\");\r\n", j, "------------------------------------------------------------------------------------------------------------");
						}
						else{
						
							if(cadena.contains("*")){
								String columnas[]=cadena.split("\\*");
								String columna1=columnas[0];
								String columna2=columnas[1];
								
								impresionLineaWmb+=String.format("DrawText(10,#POS%1$d#,1,0,\"<f=10>%2$s\");\r\n", j,columna1.trim());
								impresionLineaWmb+=String.format("DrawText(%1$d,#POS%2$d#,1,0,\"<f=10>%3$s\");\r\n", 600, j,columna2.trim());
							}
							else{
								impresionLineaWmb+=String.format("DrawText(10,#POS%1$d#,1,0,\"<f=10>%2$s\");\r\n", j,cadena.trim());
							}
						}
						
						
						
						i++;
					}
					
					ArrayList lineas=FabricaLogicaMovil.getLogicaControlador().getLineas();
                                        for (int i2 = 0; i2 < lineas.size(); ++i2)
                                        {
                                            texto += impresionLineaWmb;
                                            for (int j2 = 0; j2 < j; ++j2) {
                                                texto = texto.replace(String.format("#POS%1$d#", (j2 + 1)), String.valueOf(ConexionImpresora.posicion));
                                                ConexionImpresora.posicion += 30;
                                            }


                                            if (((OOFDataArticuloPedido)lineas.get(i2)).Articulo.Tasa != null)
                                            {
                                                texto = texto.replace("#CODIGONOMBREPRODUCTOIVA#", ((OOFDataArticuloPedido)lineas.get(i2)).Articulo.Codigo + " - " + ((OOFDataArticuloPedido)lineas.get(i2)).DescripcionArticulo() + " - IVA " + Presentador.FormatoEntero(((OOFDataArticuloPedido)lineas.get(i2)).Articulo.Tasa) + "%");
                                            }
                                            else
                                            {
                                                texto = texto.replace("#CODIGONOMBREPRODUCTOIVA#", ((OOFDataArticuloPedido)lineas.get(i2)).Articulo.Codigo + " - " + ((OOFDataArticuloPedido)lineas.get(i2)).DescripcionArticulo() + " - IVA 0%");
                                            }

                                            texto = texto.replace("#UNIDAD#", ((OOFDataArticuloPedido)lineas.get(i2)).Articulo.Unidad);
                                            texto = texto.replace("#NOMBREPRODUCTO#", ((OOFDataArticuloPedido)lineas.get(i2)).DescripcionArticulo());
                                            texto = texto.replace("#CODIGONOMBREPRODUCTO#", ((OOFDataArticuloPedido)lineas.get(i2)).Articulo.Codigo + " - " + ((OOFDataArticuloPedido)lineas.get(i2)).DescripcionArticulo());
                                            texto = texto.replace("#CODIGONOMBREPRODUCTOUNIDAD#", ((OOFDataArticuloPedido)lineas.get(i2)).Articulo.Codigo + " - " + ((OOFDataArticuloPedido)lineas.get(i2)).DescripcionArticulo() + " - " + ((OOFDataArticuloPedido)lineas.get(i2)).Articulo.Unidad);
                                            texto = texto.replace("#IMPORTE#", Presentador.FormatoDecimal(((OOFDataArticuloPedido)lineas.get(i2)).Precio.multiply(((OOFDataArticuloPedido)lineas.get(i2)).Cantidad)));
                                            texto = texto.replace("#IMPORTEMENOSDESCUENTO#", ((OOFDataArticuloPedido)lineas.get(i2)).importeMenosDescuentoFormateado());


                                            texto = texto.replace("#UNITARIO#", ((OOFDataArticuloPedido)lineas.get(i2)).Precio.toString());
                                            
                                            texto = texto.replace("#CANTIDAD#", ((OOFDataArticuloPedido)lineas.get(i2)).Cantidad.toString());
                                            texto = texto.replace("#CANTIDADUNIDAD#", ((OOFDataArticuloPedido)lineas.get(i2)).Cantidad.toString() + " " + ((OOFDataArticuloPedido)lineas.get(i2)).Articulo.Unidad);
                                            texto = texto.replace("#DESCUENTO#", ((OOFDataArticuloPedido)lineas.get(i2)).montoDescuentoEnNegativo());
                                            texto = texto.replace("#UNITARIODESCUENTO#", Presentador.FormatoDecimal(((OOFDataArticuloPedido)lineas.get(i2)).Precio) + " " + ((OOFDataArticuloPedido)lineas.get(i2)).montoDescuento());
                                            texto = texto.replace("#PORCENTAJE#", ((OOFDataArticuloPedido)lineas.get(i2)).porcentajeDescuentoFormateado());
                                            ConexionImpresora.posicion += 0;
                                        }
                                        ConexionImpresora.posicion += 30;
					
					if(!detalle){
						texto+="EndPage();\r\n";
						int altoImpresora = wmbPreference.getInt("altoDeImpresion",0);
						if(altoImpresora!=0){
							int y= altoImpresora -  posicion;
							if(y>0){
								texto=texto.replace("#ALTOTOTAL#", String.valueOf(posicion+y));
							}
							else{
								texto=texto.replace("#ALTOTOTAL#", String.valueOf(posicion+100));
							}
						}
						else{
							texto=texto.replace("#ALTOTOTAL#", String.valueOf(posicion+100));
						}
						texto+="\u001BPP\r\n" +
								"BeginPage();\r\n" +
								"SetMargin(0,0);\r\n" +
								"SetPageSize(850,#ALTOTOTAL#);\r\n";
						posicion=0;
					}
				}
				
				//FONDOS
				else if(detalle==false && partes[i].equals("#DETALLEBANCO#") || partes[i].equals("#DETALLEBANCOFIN#")){
					
					if(!Presentador.hayFondosBanco()){
						continue;
					}
					
					if(partes[i].equals("#DETALLEBANCO#")){
						detalle=true;
					}
					else if(partes[i].equals("#DETALLEBANCOFIN#")){
						detalle=false;
					}
					i++;
					 
					String impresionLineaWmb0 = "";
					while(detalle){
						String linea[]=partes[i].split("\\|");
						
						if(partes[i].equals("#DETALLEBANCOFIN#")){
							detalle=false;
							i++;
							break;
						}
						j++;
						Integer pos=Integer.parseInt(linea[0]);
						Integer tamano=Integer.parseInt(linea[1]);
						
						String cadena="";
						if(linea.length>1 && linea.length==3){
							cadena=linea[2].trim();
						}
						
						if(tamano==1){
							impresionLineaWmb0+=String.format("DrawText(10,#POS%1$d#,1,0,\"<f=8>%2$s\");\r\n", j, "---------------------------------------------------------------------------------------------------");
						}
						else{
						
							if(cadena.contains("*")){
								String columnas[]=cadena.split("\\*");
								String columna1=columnas[0];
								String columna2=columnas[1];
								
								impresionLineaWmb0+=String.format("DrawText(10,#POS%1$d#,1,0,\"<f=8>%2$s\");\r\n", j,columna1.trim());
								impresionLineaWmb0+=String.format("DrawText(%1$d,#POS%2$d#,1,0,\"<f=8>%3$s\");\r\n", 600, j,columna2.trim());
							}
							else{
								impresionLineaWmb0+=String.format("DrawText(10,#POS%1$d#,1,0,\"<f=8>%2$s\");\r\n", j,cadena.trim());
							}
						}
						
						
						
						i++;
					}	
					
					ArrayList fondos=FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos;
					
					for(int l=0; l<fondos.size();l++){
						
						if(((DataFondo)fondos.get(l)).getTipoDeFondo()==1){
							
							//BANCO
							String lineaFondo=impresionLineaWmb0;
							
							// Same per-fund copy and slot filling as the code 0 layout; here the
							// template lines are DrawText commands.
							for(int x=0; x<j; x++){
								lineaFondo=lineaFondo.replace(String.format("#POS%1$d#", (x+1)), String.valueOf(posicion));
								
								posicion+=30;
							}
							
							if(((DataFondo)fondos.get(l)).getBanco()!=null){
								texto+=lineaFondo.replace("#BANCO#", "Banco: "+((DataFondo)fondos.get(l)).getBanco().getNombre())
										.replace("#IMPORTEBANCO#", Presentador.FormatoDecimal(((DataFondo)fondos.get(l)).getMonto()))
										.replace("#NUMEROBANCO#", "N Cheque: "+String.valueOf(((DataFondo)fondos.get(l)).getNumero()))
										.replace("#FECHABANCO#", "Vencimiento: "+(((DataFondo)fondos.get(l)).getFecha()));
							}
							
							posicion+=30;
						}
					}
					
					posicion+=60;
					
				}
                                
				else if(detalle==false && partes[i].equals("#DETALLEPAGOBANCO#") || partes[i].equals("#DETALLEPAGOBANCOFIN#")){
					
					if(!Presentador.hayFondosPagoBanco()){
						continue;
					}
					
					if(partes[i].equals("#DETALLEPAGOBANCO#")){
						detalle=true;
					}
					else if(partes[i].equals("#DETALLEPAGOBANCOFIN#")){
						detalle=false;
					}
					i++;
					 
					String impresionLineaWmb0 = "";
					while(detalle){
						String linea[]=partes[i].split("\\|");
						
						if(partes[i].equals("#DETALLEPAGOBANCOFIN#")){
							detalle=false;
							i++;
							break;
						}
						j++;
						Integer pos=Integer.parseInt(linea[0]);
						Integer tamano=Integer.parseInt(linea[1]);
						
						String cadena="";
						if(linea.length>1 && linea.length==3){
							cadena=linea[2].trim();
						}
						
						if(tamano==1){
							impresionLineaWmb0+=String.format("DrawText(10,#POS%1$d#,1,0,\"<f=8>%2$s\");\r\n", j, "---------------------------------------------------------------------------------------------------");
						}
						else{
						
							if(cadena.contains("*")){
								String columnas[]=cadena.split("\\*");
								String columna1=columnas[0];
								String columna2=columnas[1];
								
								impresionLineaWmb0+=String.format("DrawText(10,#POS%1$d#,1,0,\"<f=8>%2$s\");\r\n", j,columna1.trim());
								impresionLineaWmb0+=String.format("DrawText(%1$d,#POS%2$d#,1,0,\"<f=8>%3$s\");\r\n", 600, j,columna2.trim());
							}
							else{
								impresionLineaWmb0+=String.format("DrawText(10,#POS%1$d#,1,0,\"<f=8>%2$s\");\r\n", j,cadena.trim());
							}
						}
						
						
						
						i++;
					}	
					
					ArrayList fondos=FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos;
					
					for(int l=0; l<fondos.size();l++){
						
						if(((DataFondo)fondos.get(l)).getTipoDeFondo()==6){
							
							//BANCO
							String lineaFondo=impresionLineaWmb0;
							
							for(int x=0; x<j; x++){
								lineaFondo=lineaFondo.replace(String.format("#POS%1$d#", (x+1)), String.valueOf(posicion));
								
								posicion+=30;
							}
							
							if(((DataFondo)fondos.get(l)).getBanco()!=null){
								texto+=lineaFondo.replace("#BANCO#", "Banco: "+((DataFondo)fondos.get(l)).getBanco().getNombre())
										.replace("#IMPORTEBANCO#", Presentador.FormatoDecimal(((DataFondo)fondos.get(l)).getMonto()));
							}
							
							posicion+=30;
						}
					}
					
					posicion+=60;
					
				}
                                
				else if(detalle==false && partes[i].equals("#DETALLETARJETA#") ||  partes[i].equals("#DETALLETARJETAFIN#")){
					
					if(!Presentador.hayFondosTarjeta()){
						continue;
					}
					
					if(partes[i].equals("#DETALLETARJETA#")){
						detalle=true;
					}
					else if(partes[i].equals("#DETALLETARJETAFIN#")){
						detalle=false;
					}
					i++;
					
					String impresionLineaWmb0 = "";
					while(detalle){
						String linea[]=partes[i].split("\\|");
                                                if(partes[i].equals("#DETALLETARJETAFIN#")){
							detalle=false;
							i++;
							break;
						}
						j++;
						Integer pos=Integer.parseInt(linea[0]);
						Integer tamano=Integer.parseInt(linea[1]);
						
						String cadena="";
						if(linea.length>1 && linea.length==3){
							cadena=linea[2].trim();
						}
						
						if(tamano==1){
							impresionLineaWmb0+=String.format("DrawText(10,#POS%1$d#,1,0,\"<f=8>%2$s\");\r\n", j, "---------------------------------------------------------------------------------------------------");
						}
						else{
						
							if(cadena.contains("*")){
								String columnas[]=cadena.split("\\*");
								String columna1=columnas[0];
								String columna2=columnas[1];
								
								impresionLineaWmb0+=String.format("DrawText(10,#POS%1$d#,1,0,\"<f=8>%2$s\");\r\n", j,columna1.trim());
								impresionLineaWmb0+=String.format("DrawText(%1$d,#POS%2$d#,1,0,\"<f=8>%3$s\");\r\n", 600, j,columna2.trim());
							}
							else{
								impresionLineaWmb0+=String.format("DrawText(10,#POS%1$d#,1,0,\"<f=8>%2$s\");\r\n", j,cadena.trim());
							}
						}
						
						
						
						i++;
					}	
					
					ArrayList fondos=FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos;
									
					for(int l=0; l<fondos.size();l++){
						
						if(((DataFondo)fondos.get(l)).getFinanciera()!=null){
							//TARJETA
							String lineaFondo=impresionLineaWmb0;
							for(int x=0; x<j; x++){
								lineaFondo=lineaFondo.replace(String.format("#POS%1$d#", (x+1)), String.valueOf(posicion));
								
								posicion+=30;
							}
							if(((DataFondo)fondos.get(l)).getFinanciera()!=null){
								texto+=lineaFondo.replace("#TARJETA#", "Tarjeta: "+((DataFondo)fondos.get(l)).getFinanciera().getNombre())
										.replace("#IMPORTETARJETA#", Presentador.FormatoDecimal(((DataFondo)fondos.get(l)).getMonto()));
							}
							
							posicion+=30;
							
						}
					}
					
					posicion+=30;
					
				}
				
				else if(partes[i].equals("#PERCEPCIONES#") || 
                                                partes[i].equals("#PERCEPCIONESFIN#") || 
                                                percepciones){
					
					if(partes[i].equals("#PERCEPCIONES#")){
						percepciones=true;
					}
					else if(partes[i].equals("#PERCEPCIONESFIN#")){
						percepciones=false;
					}
					
					i++;
					String impresionLineaWmb="";
					while(percepciones){
						String linea[]=partes[i].split("\\|");
						if(partes[i].equals("#PERCEPCIONESFIN#")){
							percepciones=false;
							i++;
							break;
						}
						
						Integer pos=Integer.parseInt(linea[0]);
						Integer tamano=Integer.parseInt(linea[1]);
						
						String cadena="";
						if(linea.length>1 && linea.length==3){
							cadena=linea[2].trim();
						}
						
						if(tamano==1){
							impresionLineaWmb +="CENTER\r\n";
							impresionLineaWmb += String.format("LINE 0 %1$d 600 %1$d 1\r\n", posicion);
							impresionLineaWmb +="LEFT\r\n";
						}
						else{
							if(cadena.contains("*")){
								String columnas[]=cadena.split("\\*");
								String columna1=columnas[0];
								String columna2=columnas[1];
								// relleno para alinear la segunda columna a la derecha
								int cantidadEspacios=82-columna2.trim().length();
								String espacios="";
								for(int e=0; e<cantidadEspacios; e++){
									espacios+=" ";
								}
								impresionLineaWmb += String.format("DrawText(10,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion,columna1.trim());
								posicion+=30;
								impresionLineaWmb += String.format("DrawText(0,%1$d,1,0,\"<f=8>%2$s%3$s\");\r\n", posicion,espacios,columna2.trim());
							}
							else{
								impresionLineaWmb += String.format("DrawText(10,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion,cadena.trim());
							}
						}									

						i++;
					}
				}
				
				else if(partes[i].equals("#DETALLEIVA#")){
					// IVA block for code 2 from P: title at P+30, heads at P+60, rows at P+120,
					// P+150 and P+180, next line at P+200. With P = 300: heads at 360, rows at
					// 420, 450 and 480, and the next line at 500.
					posicion+=30;
					texto += String.format("DrawText(10,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion, "--------------------------------------DETALLE DE IVA--------------------------------------------");
					posicion+=30;
					
					int l=posicion+60;
					int k=l+30;
					int t=k+30;
					
					texto += String.format("DrawText(10,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion, "TIPO");
					texto += String.format("DrawText(10,%1$d,1,0,\"<f=8>%2$s\");\r\n", l, "0%");
					texto += String.format("DrawText(10,%1$d,1,0,\"<f=8>%2$s\");\r\n", k, "10%");
					texto += String.format("DrawText(10,%1$d,1,0,\"<f=8>%2$s\");\r\n", t, "22%");
					
					texto += String.format("DrawText(260,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion, "NETO");
					texto += String.format("DrawText(260,%1$d,1,0,\"<f=8>%2$s\");\r\n", l, "#NETOEXENTO#");
					texto += String.format("DrawText(260,%1$d,1,0,\"<f=8>%2$s\");\r\n", k, "#NETOMINIMO#");
					texto += String.format("DrawText(260,%1$d,1,0,\"<f=8>%2$s\");\r\n", t, "#NETOBASICO#");
					
					texto += String.format("DrawText(500,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion, "IVA");
					texto += String.format("DrawText(500,%1$d,1,0,\"<f=8>%2$s\");\r\n", l, "0");
					texto += String.format("DrawText(500,%1$d,1,0,\"<f=8>%2$s\");\r\n", k, "#IVAMINIMO#");
					texto += String.format("DrawText(500,%1$d,1,0,\"<f=8>%2$s\");\r\n", t, "#IVABASICO#");
					
					texto += String.format("DrawText(700,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion, "TOTAL");
					texto += String.format("DrawText(700,%1$d,1,0,\"<f=8>%2$s\");\r\n", l, "#TOTALEXENTO#");
					texto += String.format("DrawText(700,%1$d,1,0,\"<f=8>%2$s\");\r\n", k, "#TOTALMINIMA#");
					texto += String.format("DrawText(700,%1$d,1,0,\"<f=8>%2$s\");\r\n", t, "#TOTALBASICA#");
					
					posicion+=140;
				}
				
				else if(partes[i].equals("#DETALLEIVAGRANDE#")){
					// Same geometry as #DETALLEIVA#, at the <f=10> size.
					posicion+=30;
					texto += String.format("DrawText(10,%1$d,1,0,\"<f=10>%2$s\");\r\n", posicion, "------------------------------DETALLE DE IVA------------------------------");
					posicion+=30;
					
					int l=posicion+60;
					int k=l+30;
					int t=k+30;
					
					texto += String.format("DrawText(10,%1$d,1,0,\"<f=10>%2$s\");\r\n", posicion, "TIPO");
					texto += String.format("DrawText(10,%1$d,1,0,\"<f=10>%2$s\");\r\n", l, "0%");
					texto += String.format("DrawText(10,%1$d,1,0,\"<f=10>%2$s\");\r\n", k, "10%");
					texto += String.format("DrawText(10,%1$d,1,0,\"<f=10>%2$s\");\r\n", t, "22%");
					
					texto += String.format("DrawText(260,%1$d,1,0,\"<f=10>%2$s\");\r\n", posicion, "NETO");
					texto += String.format("DrawText(260,%1$d,1,0,\"<f=10>%2$s\");\r\n", l, "#NETOEXENTO#");
					texto += String.format("DrawText(260,%1$d,1,0,\"<f=10>%2$s\");\r\n", k, "#NETOMINIMO#");
					texto += String.format("DrawText(260,%1$d,1,0,\"<f=10>%2$s\");\r\n", t, "#NETOBASICO#");
					
					texto += String.format("DrawText(500,%1$d,1,0,\"<f=10>%2$s\");\r\n", posicion, "IVA");
					texto += String.format("DrawText(500,%1$d,1,0,\"<f=10>%2$s\");\r\n", l, "0");
					texto += String.format("DrawText(500,%1$d,1,0,\"<f=10>%2$s\");\r\n", k, "#IVAMINIMO#");
					texto += String.format("DrawText(500,%1$d,1,0,\"<f=10>%2$s\");\r\n", t, "#IVABASICO#");
					
					texto += String.format("DrawText(700,%1$d,1,0,\"<f=10>%2$s\");\r\n", posicion, "TOTAL");
					texto += String.format("DrawText(700,%1$d,1,0,\"<f=10>%2$s\");\r\n", l, "#TOTALEXENTO#");
					texto += String.format("DrawText(700,%1$d,1,0,\"<f=10>%2$s\");\r\n", k, "#TOTALMINIMA#");
					texto += String.format("DrawText(700,%1$d,1,0,\"<f=10>%2$s\");\r\n", t, "#TOTALBASICA#");
					
					posicion+=140;
				}
				
				else if(partes[i].equals("#DETALLECAE#")){
					// CAE block for code 2 from P: title at P+30, heads at P+90, values at P+150,
					// next line at P+210.
					posicion+=30;
					texto += String.format("DrawText(350,%1$d,1,0,\"<f=10>%2$s\");\r\n", posicion, "DGI");
					posicion+=60;
					
					int y = posicion + 60;
					
					texto += String.format("DrawText(10,%1$d,1,0,\"<f=10>%2$s\");\r\n", posicion, "CAE");
					texto += String.format("DrawText(10,%1$d,1,0,\"<f=8>%2$s\");\r\n", y, "#CAEID#");
					texto += String.format("DrawText(350,%1$d,1,0,\"<f=10>%2$s\");\r\n", posicion, "INICIO");
					texto += String.format("DrawText(350,%1$d,1,0,\"<f=8>%2$s\");\r\n", y, "#CAEDESDE#");
					texto += String.format("DrawText(700,%1$d,1,0,\"<f=10>%2$s\");\r\n", posicion, "FIN");
					texto += String.format("DrawText(700,%1$d,1,0,\"<f=8>%2$s\");\r\n", y, "#CAEFIN#");
					
					posicion+=120;
				}
				
				else if(partes[i].equals("#DETALLECAEGRANDE#")){
					// Same geometry as #DETALLECAE#, with the values also at <f=10>.
					posicion+=30;
					texto += String.format("DrawText(350,%1$d,1,0,\"<f=10>%2$s\");\r\n", posicion, "DGI");
					posicion+=60;
					
					int y = posicion + 60;
					
					texto += String.format("DrawText(10,%1$d,1,0,\"<f=10>%2$s\");\r\n", posicion, "CAE");
					texto += String.format("DrawText(10,%1$d,1,0,\"<f=10>%2$s\");\r\n", y, "#CAEID#");
					texto += String.format("DrawText(350,%1$d,1,0,\"<f=10>%2$s\");\r\n", posicion, "INICIO");
					texto += String.format("DrawText(350,%1$d,1,0,\"<f=10>%2$s\");\r\n", y, "#CAEDESDE#");
					texto += String.format("DrawText(700,%1$d,1,0,\"<f=10>%2$s\");\r\n", posicion, "FIN");
					texto += String.format("DrawText(700,%1$d,1,0,\"<f=10>%2$s\");\r\n", y, "#CAEFIN#");
					
					posicion+=120;
				}
				
                                //DETALLE FORMATO COMUN TICKET PEDIDOS
				else{
					// Plain lines for code 2: estilo 2 uses <f=10>, estilo 1 wraps the columns in
					// <b>, and the rest print plain at <f=8>.
					int estilo=Integer.parseInt(lineaAuxiliar[0]);
					int tamano=Integer.parseInt(lineaAuxiliar[1]);
					String cadena="";				
					if(lineaAuxiliar.length>1 && lineaAuxiliar.length==3){
						cadena=lineaAuxiliar[2].trim();
					}
			
					if(tamano==1){
						if(lineaAuxiliar.length>2){
							// titulo centrado entre guiones
							int cantidadGuiones=(95-lineaAuxiliar[2].length()-4)/2;
							String guiones="";
							for(int g=0; g<cantidadGuiones-4; g++){
								guiones+="-";
							}
							if(estilo==2){
								// %3$s is the dash run and %2$s the title, so the output is
								// dashes, title, dashes.
								texto+=String.format("DrawText(10,%1$d,1,0,\"<f=10>%3$s%2$s%3$s\");\r\n", posicion, lineaAuxiliar[2], guiones);
							}
							else{
								texto+=String.format("DrawText(10,%1$d,1,0,\"<f=8>%3$s%2$s%3$s\");\r\n", posicion, lineaAuxiliar[2], guiones);
							}
						}
						else{
							//PINTAR PUNTO DE QUIEBRE
							if(estilo==2){
								texto+=String.format("DrawText(10,%1$d,1,0,\"<f=10>%2$s\");\r\n", posicion, "-----------------------------------------------------------------------------------------------");
							}
							else{
								texto+=String.format("DrawText(10,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion, "-----------------------------------------------------------------------------------------------");
							}
						}
						
					}
					else if(cadena.contains("*")){
						String columnas[]=cadena.split("\\*");
						String columna1=columnas[0];
						String columna2=columnas[1];
						
						if(estilo==2){
							texto+=String.format("DrawText(10,%1$d,1,0,\"<f=10><b>%2$s</b>\");\r\n", posicion,columna1.trim());
							texto+=String.format("DrawText(%1$d,%2$d,1,0,\"<f=10><b>%3$s</b>\");\r\n", 600, posicion,columna2.trim());
						}
						else if(estilo==1){
							texto+=String.format("DrawText(10,%1$d,1,0,\"<f=8><b>%2$s</b>\");\r\n", posicion,columna1.trim());
							texto+=String.format("DrawText(%1$d,%2$d,1,0,\"<f=8><b>%3$s</b>\");\r\n", 600, posicion,columna2.trim());
						}
						else{
							texto+=String.format("DrawText(10,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion,columna1.trim());
							texto+=String.format("DrawText(%1$d,%2$d,1,0,\"<f=8>%3$s\");\r\n", 600, posicion,columna2.trim());
						}
					}
					else{
						if(estilo==2){
							texto+=String.format("DrawText(10,%1$d,1,0,\"<f=10>%2$s\");\r\n", posicion,cadena.trim());
						}
						else{
							texto+=String.format("DrawText(10,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion,cadena.trim());
						}
					}
					posicion=posicion+30;
				}
			}	
		}
		else if(m.getCodigo()==3){
			texto=citizen(texto, ptr);
		}
		String texto2="";
		// Only code 0 is uppercased, and only the text assembled so far; values substituted below
		// keep their own case. Placeholders are already uppercase, so they still match after this.
		if(m.getCodigo()==0){
			texto2=texto.toUpperCase();
		}
		else{
			texto2=texto;
		}
		
		// Only a 12-character ClienteDocumento is printed, after fixed padding. A null or any
		// other length prints the padded X marker instead.
		if(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().ClienteDocumento!=null && FabricaLogicaMovil.getLogicaControlador().getOperacionActual().ClienteDocumento.length()==12){
			texto2=texto2.replace("#RUTAPEX4#", "                                  "+Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().ClienteDocumento));
		}
		else{
			texto2=texto2.replace("#RUTAPEX4#", "                                                                X");
		}
		
                texto2=texto2.replace("#IVAPERCIBIDO#", UtilidadesImpresion.IvaPercibido());
		
		texto2=texto2.replace("#NOMBRECOMERCIAL#", Presentador.valorDefecto(empresa.NombreComercial));
		texto2=texto2.replace("#NOMBRECOMERCIAL#", Presentador.valorDefecto(empresa.NombreComercial));
		texto2=texto2.replace("#RAZONSOCIAL#", Presentador.valorDefecto(empresa.RazonSocial));
		texto2=texto2.replace("#DIRECCION#", Presentador.valorDefecto(empresa.Direccion));
		texto2=texto2.replace("#TELEFONO#", Presentador.valorDefecto(empresa.Telefono));
		texto2=texto2.replace("#RUT#", Presentador.valorDefecto(empresa.Rut));
		texto2=texto2.replace("#MONEDA#", Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getMoneda().CodigoIso));
		// #FECHA# is the device date at build time, not a date stored in the operation.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		texto2=texto2.replace("#FECHA#", dateFormat.format(new Date()));
		
		//ADICIONAL DE LA OPERACION
		texto2=texto2.replace("#ADICIONALENCONFIRMACION#", Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Adicional));
		
		//SUCURSAL
		if(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Sucursal!=null){
			texto2=texto2.replace("#SUCURSAL#", Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Sucursal.getCodigo()));
			texto2=texto2.replace("#SUCURSALDIRECCION#", Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Sucursal.getDireccion()));
		}
		//VENDEDOR
		texto2=texto2.replace("#VENDEDOR#", Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getVendedor().Nombre));
		//DESTINATARIO
		texto2=texto2.replace("#NOMBRECOMERCIALCLIENTE#",Presentador.obtenerRazonSocial(Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().ClienteNombre),false));
		texto2=texto2.replace("#NOMBRECLIENTE#",Presentador.obtenerRazonSocial(Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().ClienteNombre),true));
		
		texto2=texto2.replace("#DOMICILIOCLIENTE#", Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().ClienteDireccion));
		texto2=texto2.replace("#RUTCLIENTE#", Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().ClienteDocumento));
		
		texto2=texto2.replace("#OBSERVACIONES#", Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Adenda));
		
		//OPERACION
		if(Presentador.TipoCfe(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().TipoCfe.intValue())!=null && !Presentador.TipoCfe(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().TipoCfe.intValue()).equals("")){
			texto2=texto2.replace("#NOMBRECOMPROBANTE#", Presentador.valorDefecto(Presentador.TipoCfe(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().TipoCfe.intValue())));
		}
		else{
			texto2=texto2.replace("#NOMBRECOMPROBANTE#", Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getComprobanteSeleccionado().Nombre));
		}
		// Series and number are joined with no separator.
		texto2=texto2.replace("#NROCOMPROBANTE#", Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Serie + FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Numero));
		texto2=texto2.replace("#FORMAPAGO#", Presentador.valorDefecto(Presentador.FormaDePago(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().TipoComprobante.intValue())));
		
		texto2=texto2.replace("#REDONDEO#", Presentador.valorDefecto(Presentador.FormatoDecimal(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Redondeo)));
		texto2=texto2.replace("#SUBTOTAL#", Presentador.valorDefecto(Presentador.FormatoDecimal(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Neto)));
		texto2=texto2.replace("#TOTAL#", Presentador.valorDefecto(Presentador.FormatoDecimal(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Total)));
		texto2=texto2.replace("#IMPUESTOS#", Presentador.valorDefecto(Presentador.FormatoDecimal(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Impuestos)));
		
		// Both this token and #PAGOTOTAL# show the operation's Total.
		texto2=texto2.replace("#TOTALMEDIOSDEPAGO#", Presentador.valorDefecto(Presentador.FormatoDecimal(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Total)));
		
		// DigestValue must not be null. When it is not empty it needs at least 6 characters, and
		// the first 6 are printed.
		if(!FabricaLogicaMovil.getLogicaControlador().getOperacionActual().DigestValue.equals("")){
			texto2=texto2.replace("#CODIGOSEGURIDAD#", Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().DigestValue.substring(0, 6)));
		}
		texto2=texto2.replace("#CAEID#", Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().CaeId));
		// CaeInicio and CaeFin must not be null, since toString is called before valorDefecto.
		texto2=texto2.replace("#CAEDESDE#", Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().CaeInicio.toString()));
		texto2=texto2.replace("#CAEFIN#", Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().CaeFin.toString()));
		texto2=texto2.replace("#FECHAVENCIMIENTO#", Presentador.limpiarHoraDeFecha(Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().FechaVencimiento)));
		texto2=texto2.replace("#RESOLUCIONDGI#", Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getEmpresa().NumeroDeResolucion));
		texto2=texto2.replace("#WEBSITE#", Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getEmpresa().PaginaWeb.replace("http://", "")));
	
		// DETALLE DE MONTOS EXT
		Context c2 = ControladorPedidosMovil.getInstancia().getContext();
		ControladorPedidosMovil.getInstancia().getContext();
		SharedPreferences pref = c2.getSharedPreferences("ConfiguracionEximiaPedidos",Context.MODE_PRIVATE);
		
		// Free text from preferences; empty when not set.
		String adicional2=pref.getString("adicional","");
		texto2=texto2.replace("#ADICIONAL#", adicional2);
		texto2=texto2.replace("#NETOEXENTO#", Presentador.valorDefecto(Presentador.FormatoDecimal(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().NetoExenta)));
		texto2=texto2.replace("#NETOMINIMO#", Presentador.valorDefecto(Presentador.FormatoDecimal(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().NetoMinima)));
		texto2=texto2.replace("#NETOBASICO#", Presentador.valorDefecto(Presentador.FormatoDecimal(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().NetoBasica)));
		texto2=texto2.replace("#IVAMINIMO#", Presentador.valorDefecto(Presentador.FormatoDecimal(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().IvaMinima)));
		texto2=texto2.replace("#IVABASICO#", Presentador.valorDefecto(Presentador.FormatoDecimal(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().IvaBasica)));
		// The exempt total is always printed as zero.
		texto2=texto2.replace("#TOTALEXENTO#", Presentador.valorDefecto(Presentador.FormatoDecimal(new BigDecimal(0))));
		texto2=texto2.replace("#TOTALMINIMA#", Presentador.valorDefecto(Presentador.FormatoDecimal(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().MontoMinima)));
		texto2=texto2.replace("#TOTALBASICA#", Presentador.valorDefecto(Presentador.FormatoDecimal(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().MontoBasica)));

		//CALCULO EFECTIVO/VULTO
		texto2=texto2.replace("#EFECTIVO#", Presentador.FormatoDecimal(Presentador.obtenerTotalFondoUEfectvio(true)));
		texto2=texto2.replace("#TOTALFONDO#", Presentador.FormatoDecimal(Presentador.obtenerTotalFondoUEfectvio(false)));
		texto2=texto2.replace("#PAGOTOTAL#", Presentador.FormatoDecimal(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Total));

                texto2=texto2.replace("#MONTOTOTALDESCUENTO#", Presentador.getMontoTotalDescuento(FabricaLogicaMovil.getLogicaControlador().getOperacionActual()));

                texto2 = texto2.replace("#MONTODESCUENTOGLOBAL#", Presentador.FormatoDecimal(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().DescuentoGlobal));
                texto2 = texto2.replace("#PORCENTAJEDESCUENTOGLOBAL#", FabricaLogicaMovil.getLogicaControlador().getOperacionActual().getPorcentajeGlobalString());

                if (FabricaLogicaMovil.getLogicaControlador().getOperacionActual().ImpuestoPercibido != null) {
                    texto2 = texto2.replace("#IMPUESTOPERCIBIDO#", Presentador.FormatoDecimal(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().ImpuestoPercibido));
                }
                // Sum of IvaMinima and IvaBasica; both must be non-null.
                texto2 = texto2.replace("#IVA#", Presentador.valorDefecto(Presentador.FormatoDecimal(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().IvaMinima.add(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().IvaBasica))));

		
		SimpleDateFormat dateFormat2 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		Calendar cal = Calendar.getInstance();
		texto2=texto2.replace("#FECHAYHORA#", dateFormat2.format(cal.getTime()));
		
		// The += changes posicion itself, so the #ALTOTOTAL# height computed below for codes 1 and
		// 2 starts from this larger value. A ticket ending at 900 gets 950 here, and that 950 is
		// used again at the page height step.
		texto2=texto2.replace("#ALTODEIMPRESION#", String.valueOf(posicion+=50));
		
		
		// Accented vowels become plain ones. Ñ and ñ are replaced only in the returned text.
		texto2 = texto2.replace("\u00E1","a");
		texto2 = texto2.replace("\u00E9","e");
		texto2 = texto2.replace("\u00ED","i");
		texto2 = texto2.replace("\u00F3","o");
		texto2 = texto2.replace("\u00FA","u");
		texto2 = texto2.replace("\u00C1","A");
		texto2 = texto2.replace("\u00C9","E");
		texto2 = texto2.replace("\u00CD","I");
		texto2 = texto2.replace("\u00D3","O");
		texto2 = texto2.replace("\u00DA","U");
		
        // Removes every '*', including any in substituted data; the column splits above have
        // already used them.
        texto2 = texto2.replace("*","");
		
		
		// Fills the last pending #ALTOTOTAL# with the same height rule as the page breaks.
		if(m.getCodigo()==1 || m.getCodigo()==2){
			Context c3 = ControladorPedidosMovil.getInstancia().getContext();
			ControladorPedidosMovil.getInstancia().getContext();
			SharedPreferences preferencePapel = c3.getSharedPreferences("ConfiguracionEximiaPedidos",Context.MODE_PRIVATE);
			int altoImpresora = preferencePapel.getInt("altoDeImpresion",0);
			if(altoImpresora!=0){
				int y= altoImpresora -  posicion;
				
				if(y>0){
					texto2=texto2.replace("#ALTOTOTAL#", String.valueOf(posicion+y));
				}
				else{
					texto2=texto2.replace("#ALTOTOTAL#", String.valueOf(posicion+100));	
				}
				
			}
			else{
				texto2=texto2.replace("#ALTOTOTAL#", String.valueOf(posicion+100));
			}
			
			
			// These command names and tags must reach the printer in this exact case; any
			// uppercase form is put back.
			texto2=texto2.replace("<B>", "<b>");
			texto2=texto2.replace("</B>", "</b>");
			texto2=texto2.replace("BEGINPAGE", "BeginPage");
			texto2=texto2.replace("SETMARGIN", "SetMargin");
			texto2=texto2.replace("SETPAGESIZE", "SetPageSize");
			texto2=texto2.replace("DRAWTEXT", "DrawText");
		}
		
		// Every remaining '#' is removed here, including any '#' inside substituted data, so each
		// placeholder must already be filled by now. A token left unfilled prints as its bare
		// name.
		String textoSalida=texto2.replace("#", "");
		// Codes 0 and 3 end with PRINT, and codes 1 and 2 close the open page with EndPage().
		// Other codes get no closing command.
		if(m.getCodigo()==0 || m.getCodigo()==3){
			textoSalida+="PRINT\r\n";
		}
		else if(m.getCodigo()==1 || m.getCodigo()==2){
			textoSalida+="EndPage();\r\n";
		}
                // guardo el ticket en text para luego reimprimir en el caso que se desee
                operacion.Impresion = textoSalida;

		return textoSalida.replace("\u00D1", "N").replace("\u00F1", "n");
	}
	
}
