/*
 * Prints a sales operation as a text receipt on Bluetooth printers through the static Print API,
 * driven by a template chosen in getFormatoImpresion. ImprimirEn3NStar and ImprimirEnMini open the
 * port by the device MAC and split the template into CRLF lines. They print each "size|type|text"
 * row and expand marker blocks for articles, perceptions, cards and bank checks from the
 * controller's current operation. Every fragment passes through NStarPrint or MiniPrint, which
 * call reemplazarVariablesDeImpresion to fill #TOKENS#. MiniPrint holds right-aligned text in the
 * shared textoALaDerecha buffer until the next left or centered call, so a right part must be sent
 * before its left part.
 */
package vistas;

import DataTypes.ALIDataOperacion;
import DataTypes.DataFondo;
import DataTypes.OOFDataArticuloPedido;
import DataTypes.OOFDataEmpresa;

import Logica.ControladorPedidosMovil;
import Logica.FabricaLogicaMovil;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Debug;
import android.util.Log;

import com.print.Print;

import honeywell.connection.ConnectionBase;
import honeywell.connection.Connection_Bluetooth;
import honeywell.printer.DocumentExPCL_LP;
import honeywell.printer.DocumentExPCL_PP;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;

/**
 * The 3NStar and Mini paths share the one static Print port: they open it by MAC and close it when
 * done. ImprimirImagenApex uses its own Bluetooth connection instead.
 */
public class UtilidadesImpresion {
	
	private static UtilidadesImpresion instancia = null;

	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static UtilidadesImpresion getInstancia(){
		if (instancia == null){
			instancia = new UtilidadesImpresion();
		}
		return instancia;
	}
	private UtilidadesImpresion(){}
	
	/**
	 * Finds a paired device by exact, case-sensitive name among the adapter's bonded devices,
	 * taking the first match. It throws when there is no adapter or no paired device has that
	 * name, so callers get either a device or an exception, never null.
	 */
	public static BluetoothDevice buscarImpresoraBluetooth(String nombreImpresora) throws Exception{
		BluetoothDevice device = null;	
		
		// Obtengo el adaptador
    	BluetoothAdapter adaptadorBluetooth = BluetoothAdapter.getDefaultAdapter();  
		
		if (adaptadorBluetooth == null){			
			throw new Exception("No hay un adaptador bluetooth disponible");			
		} else {
			 // Si estaba descubriendo dispositivos, cancelo la búsqueda.
    		adaptadorBluetooth.cancelDiscovery();

    		Set<BluetoothDevice> pairedDevices = adaptadorBluetooth.getBondedDevices();
        	if (pairedDevices.size() > 0) {
        	    for (BluetoothDevice dev : pairedDevices) {
        	        if (dev.getName().equals(nombreImpresora)) {
        	        	device = dev;	        	        	
        	        	break;
        	        }
        	    }
        	}
		}
		
		// Reached both when the bonded set is empty and when no paired device's name matched.
		if ( device == null ){
			throw new Exception("No se encontró una impresora con el nombre " + nombreImpresora +
					". Verifique el nombre de la impresora y que el bluetooth se encuentre activo.");
		}
		
		return device;
	}
 
	
	// texto alineado a la derecha que queda pendiente hasta imprimirse junto con el siguiente texto de la izquierda
	private static String textoALaDerecha= "";
	/**
	 * Left-aligned fragment with no size; see the two-argument form for how it prints and feeds.
	 */
	private static void NStarPrint(String value) throws Exception
	{
		NStarPrint(value, 0);
	} 

	/**
	 * Substitutes tokens, sets speed and justification, and prints the fragment, using a single
	 * space for an empty one so a line still comes out. Alignments 0 and 1 end with one line feed.
	 * Alignment 2 reverse-feeds two lines and then feeds one, a net step back of one line, so the
	 * next fragment shares the line. Callers therefore send a split row's right part with 2 before
	 * its left part with 0.
	 */
	private static void NStarPrint(String value, int alineacion) throws Exception
	{
		// Substitution runs here, so every fragment, fixed headers and dash lines included, gets
		// tokens filled, accented vowels flattened and '*' removed.
		value = reemplazarVariablesDeImpresion(value);
		Byte printSpeed = new Byte("5");
		Print.SetPrintSpeed(printSpeed);
		Print.SetJustification(alineacion);
		
		if(value.isEmpty())
			Print.PrintText(" ");
		else
			Print.PrintText(value);
		
		Print.SetJustification(0);//reset para que no herede
		
		if (alineacion < 2)
			Print.PrintAndLineFeed();
		else
		{
			Print.PrintAndReverseFeedNLine(2);
			Print.PrintAndLineFeed();
		}

	}
	
	/**
	 * Same flow as the two-argument form, plus a text size taken from the template row's first
	 * field. Sizes up to 1 print with plain justification. Larger sizes use the four-argument
	 * PrintText with that size, then a size-0 space, then a reverse feed of grosorLetra lines
	 * before the common tail. For example, the row "2|FACTURA" style title "2|0|FACTURA" arrives
	 * here with grosorLetra 2 and alignment 1.
	 */
	private static void NStarPrint(String value, int alineacion, int grosorLetra) throws Exception
	{
		
			value = reemplazarVariablesDeImpresion(value);
			
			Byte printSpeed = new Byte("5");
			Print.SetPrintSpeed(printSpeed);

			Print.SetJustification(alineacion);
			if(value.isEmpty())
			{
				Print.PrintText(" ");
			}
			else
			{
				if (grosorLetra > 0)
				{
					if (grosorLetra == 1)
					{
						Print.SetJustification(alineacion);
						Print.PrintText(value);
					}
					else
					{
						Print.PrintText(value, alineacion, 0, grosorLetra);
						Print.PrintText(" ", alineacion, 0, 0);
						Print.PrintAndReverseFeedNLine(grosorLetra);
					}
					
				}
				else
				{
					Print.SetJustification(alineacion);
					Print.PrintText(value);		
				}
				
			}

			Print.SetJustification(0);//reset para que no herede
			 
			if (alineacion < 2)
				Print.PrintAndLineFeed();
			else
			{
				Print.PrintAndReverseFeedNLine(2);
				Print.PrintAndLineFeed();
			}
	}
	/**
	 * Resolves the printer by name and prints. The finally block closes the port even when
	 * printing throws; the inner method closes it only on normal completion.
	 */
	public static void ImprimirEn3NStar(Context context,String nombreImpresora,
			ALIDataOperacion pedido) throws Exception {	
		try {
			ImprimirEn3NStar(context,buscarImpresoraBluetooth(nombreImpresora),pedido);
		} finally {
			if( Print.IsOpened() ) //si estaba abierto, cierro el puerto
			{
				Print.PortClose();
			}
		}
	}  
	
	/**
	 * Opens the Print port with "Bluetooth," followed by the MAC, and treats any non-zero result
	 * as a failure. The template is then read line by line. Data rows have the form
	 * "size|type|text", with size 0, 1 or 2. A line consisting only of a marker such as #DETALLE#
	 * opens or closes a block that is expanded from the current operation.
	 */
	public static void ImprimirEn3NStar(Context context,BluetoothDevice impresora,
			ALIDataOperacion pedido) throws Exception
	{
		String macImpresora = impresora.getAddress();
		int resultadoConexion = Print.PortOpen(context, "Bluetooth"+","+macImpresora);
		
		if (resultadoConexion != 0)
		{
			throw new Exception("No fue posible conectarse con la impresora. Asegúrece de que este encendida. ");
		}
		else
		{
			String formato = getFormatoImpresion(pedido);			
		
			// Lines are split on CRLF only, so a template saved with bare LF line ends reaches the
			// loop as one single line.
			String[] lineas = formato.split("\r\n");
			
			// detalle is shared by the article, card and both bank blocks. Each block sets it on
			// its start marker, and the block's loop clears it when it meets the end marker.
			// percepcion plays the same role for the perception block.
			boolean detalle = false;	
			boolean percepcion = false;
			
			// i is also advanced inside the block branches. A block leaves i on its end marker, so
			// this loop's increment moves past that marker.
			for( int i = 0 ; i < lineas.length ; i++ )
			{
				
				String[] linea = lineas[i].split("\\|");
				
				// The test is contains, so a line holding #QR# anywhere prints only the QR code
				// built from the current operation's Qr value, followed by two line feeds.
				if( lineas[i].contains("#QR#") )
				{
					Print.PrintQRCode(Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Qr), 5, 48, 1);
					Print.PrintAndLineFeed();
					Print.PrintAndLineFeed();
					
				}
				else if ( !detalle && !lineas[i].equals("#DETALLEBANCO#") && !lineas[i].equals("#DETALLEBANCOFIN#") )
				{
					if ( !lineas[i].equals("#DETALLEPAGOBANCO#") && !lineas[i].equals("#DETALLEPAGOBANCOFIN#") )
					{
						if ( !lineas[i].equals("#DETALLETARJETA#") && !lineas[i].equals("#DETALLETARJETAFIN#") )
						{
							if ( !detalle && !lineas[i].equals("#DETALLE#") && !lineas[i].equals("#DETALLEFIN#") )
							{		
								if ( !percepcion && !lineas[i].equals("#PERCEPCIONES#") && !lineas[i].equals("#PERCEPCIONESFIN#") )
								{
									// Fixed VAT table. The three rows with net and VAT values
									// print first. Then the paper is reverse-fed four lines before
									// the three right-aligned totals are printed, each followed by
									// an extra feed.
									if ( lineas[i].equals("#DETALLEIVA#") )
									{
										Print.PrintAndLineFeed();
										NStarPrint("-----------------DETALLE DE IVA-----------------",1);
										
										NStarPrint("TIPO           NETO          IVA           TOTAL");
										
										NStarPrint("0%             #NETOEXENTO#       0.00");
										
										NStarPrint("10%            #NETOMINIMO#       #IVAMINIMO#");
										
										NStarPrint("22%            #NETOBASICO#       #IVABASICO#");
										
										Print.PrintAndReverseFeedNLine(4);
										Print.PrintAndLineFeed();
										
										NStarPrint("#TOTALEXENTO#",2);
										Print.PrintAndLineFeed();							
										
										NStarPrint("#TOTALMINIMA#",2);
										Print.PrintAndLineFeed();							
										
										NStarPrint("#TOTALBASICA#",2);
										Print.PrintAndLineFeed();
										
										NStarPrint("------------------------------------------------");
										Print.SetJustification(0);
									}
									else if ( lineas[i].equals("#DETALLECAE#") )
									{
										Print.PrintAndLineFeed();
										NStarPrint("----------------------DGI----------------------",1);
										
										NStarPrint("CAE");
										NStarPrint("#CAEID#");
										Print.PrintAndReverseFeedNLine(3);
										Print.PrintAndLineFeed();
										
										NStarPrint("INICIO",1);
										NStarPrint("#CAEDESDE#",1);
										Print.PrintAndReverseFeedNLine(3);
										Print.PrintAndLineFeed();
										
										NStarPrint("FIN",2);
										Print.PrintAndLineFeed();
										
										NStarPrint("#CAEFIN#",2);
										Print.PrintAndLineFeed();
										Print.SetJustification(0);
										Print.PrintAndLineFeed();
									}
									else
									{
										// Rows of a card or bank block whose funds are absent
										// reach this point as ordinary lines, because their block
										// was not expanded. Rows holding a fund token are dropped
										// here, so no unfilled fund token is printed.
										if (! (lineas[i].contains("#BANCO#") 
												|| lineas[i].contains("#IMPORTEBANCO#")
												|| lineas[i].contains("#NUMEROBANCO#")
												|| lineas[i].contains("#FECHABANCO#") 
												|| lineas[i].contains("#TARJETA#")
												|| lineas[i].contains("#IMPORTETARJETA#") )
											)
										{
											// A row with a non-integer first or second field, or
											// with no '|', throws here and ends the print, since
											// nothing in this method catches it. Even a blank
											// template line fails, because parseInt("") throws.
											int tamanoTexto = Integer.parseInt(linea[0]);
											int tipoLinea = Integer.parseInt(linea[1]);//0= datos , 1= separador
											String texto = "";
											
											// Text is taken only when there are exactly three
											// fields. "0|0|a|b" has four fields and prints as an
											// empty line, and so does any row whose text contains
											// a literal '|'.
											if ( linea.length > 1 && linea.length == 3)
											{
												texto = linea[2].trim();
											}
											
											if ( tipoLinea == 1 )
											{
												if(linea.length > 2)
												{
													int totalTraza = 48;
													int cantidadATraza = (totalTraza-linea[2].length())/2;
													String t = "";
													t = "------------------------------------------------";
													t = t.substring(0, cantidadATraza);
													String str= linea[2];
													t = "------------------------------------------------";
													t = t.substring(0, cantidadATraza );
												}
												else
												{
													// A separator row without a caption prints 48
													// dashes.
													NStarPrint("------------------------------------------------");
												}
											}
											else 
											{
												// A '*' splits the raw template text into a right
												// part, printed first with alignment 2, and a left
												// part, printed with alignment 0. The split happens
												// before substitution, so a '*' inside a filled
												// value never splits a row. Example:
												// "0|0|TOTAL*#TOTAL#" prints the formatted total at
												// the right and TOTAL at the left.
												if (texto.contains("*"))
												{
													String[] dividido = texto.split("\\*");
													String textoIzq = dividido[0];
													String textoDer = dividido[1];							
													
													NStarPrint(textoDer.trim(), 2, tamanoTexto);
													NStarPrint(textoIzq.trim(), 0, tamanoTexto);
												}
												else
												{
													// Unsplit rows of size 1 or 2 are centered; size 0
													// and any other size are left-aligned.
													if( tamanoTexto == 2 )//titulo
													{
														NStarPrint(texto.trim(), 1, tamanoTexto);
													}
													else if ( tamanoTexto == 1 )//normal
													{
														NStarPrint(texto.trim(), 1, tamanoTexto);
													}
													else//es 0, chico
													{
														NStarPrint(texto.trim(), 0, tamanoTexto);
													}
												}
											}
										}
									}
								}
								else
								{
									// The start marker sets the flag and i moves to the first row.
									// Rows print until #PERCEPCIONESFIN#, and i is left on it so
									// the for loop resumes after the marker. A block without its
									// end marker runs i past the last line, and the print fails.
									if ( lineas[i].equals("#PERCEPCIONES#") )
									{
										percepcion = true;
									}
									else if (lineas[i].equals("#PERCEPCIONESFIN#"))
									{
										percepcion = false;
									}
									
									i++;
									while(percepcion)
									{
										linea = lineas[i].split("\\|");
										
										if( lineas[i].equals("#PERCEPCIONESFIN#") )
										{
											percepcion = false;
											break;
										}
										else
										{								
											int tamanoTexto = Integer.parseInt(linea[0]);
											int tipoLinea = Integer.parseInt(linea[1]);
											String texto = "";
											
											if ( linea.length > 1 && linea.length == 3)
											{
												texto = linea[2].trim();
											}
											
											// Inside this block, unsplit rows are always
											// left-aligned whatever their size, and every
											// separator is a plain dash line.
											if ( tipoLinea == 1 )
											{
												NStarPrint("------------------------------------------------");
											}
											else 
											{								
												if (texto.contains("*"))
												{
													String[] dividido = texto.split("\\*");
													String textoIzq = dividido[0];
													String textoDer = dividido[1];							
													
													NStarPrint(textoDer, 2, tamanoTexto);
													NStarPrint(textoIzq, 0, tamanoTexto);
												}
												else
												{
													NStarPrint(texto.trim(), 0, tamanoTexto);
												}
											}
										}
										
										i++;
									}
								}
								
							}
							else
							{
								if ( lineas[i].equals("#DETALLE#") )
								{
									NStarPrint("\n");
									detalle = true;
								}
								else if (lineas[i].equals("#DETALLEFIN#"))
								{
									NStarPrint("\n");
									NStarPrint("\n");
									NStarPrint("\n");
									detalle = false;
								}
								
								i++;
								
								// The rows between #DETALLE# and #DETALLEFIN# are a per-article
								// template. contador restarts at the first of them for every
								// article, so 3 articles and 2 template rows print 6 rows, article
								// by article. When this ends, i is left on #DETALLEFIN#, and the
								// for loop moves on to the line after it.
								if ( detalle )//estamos en el detalle, y la linea ya cambio, porque ya hice el corte de linea
								{
									// Articles come from the controller's current lines, not from
									// the pedido argument. Every article is printed with the same
									// template rows.
									ArrayList<OOFDataArticuloPedido> listaLineas = FabricaLogicaMovil.getLogicaControlador().getLineas();
									int contador = i;
									for ( int e = 0 ; e < listaLineas.size() ; e++ )
									{
										contador = i;
										detalle = true;
										while(detalle)
										{
											linea = lineas[contador].split("\\|");
											
											if( lineas[contador].equals("#DETALLEFIN#") )
											{
												detalle = false;
												break;
											}
											else
											{
												// Each template row is parsed again for every
												// article, so a malformed row fails on the first
												// article.
												int tamanoTexto = Integer.parseInt(linea[0]);
												int tipoLinea = Integer.parseInt(linea[1]);
												String texto = "";
												
												if ( linea.length > 1 && linea.length == 3)
												{
													texto = linea[2].trim();
												}
																				
												
												if ( tipoLinea == 1 )
												{
													NStarPrint("------------------------------------------------");
												}
												else 
												{
													if (texto.contains("*"))
													{
														String[] dividido = texto.split("\\*");
														
														String textoIzq = dividido[0];
														String textoDer = dividido[1];
														// A null Tasa prints "IVA 0%". Otherwise the rate is
														// formatted as an integer, so a Tasa of 22 gives
														// "code - name - IVA 22%".
														if(listaLineas.get(e).Articulo.Tasa != null)
														{
															textoIzq = textoIzq.replace("#CODIGONOMBREPRODUCTOIVA#", listaLineas.get(e).Articulo.Codigo + " - " + listaLineas.get(e).DescripcionArticulo() + " - "+"IVA "+ Presentador.FormatoEntero(listaLineas.get(e).Articulo.Tasa) + "%");
															textoDer = textoDer.replace("#CODIGONOMBREPRODUCTOIVA#", listaLineas.get(e).Articulo.Codigo + " - " + listaLineas.get(e).DescripcionArticulo() + " - "+"IVA "+ Presentador.FormatoEntero(listaLineas.get(e).Articulo.Tasa) + "%");
														}
														else
														{
															textoIzq = textoIzq.replace("#CODIGONOMBREPRODUCTOIVA#", listaLineas.get(e).Articulo.Codigo + " - " + listaLineas.get(e).DescripcionArticulo() + " - "+"IVA 0%");
															textoDer = textoDer.replace("#CODIGONOMBREPRODUCTOIVA#", listaLineas.get(e).Articulo.Codigo + " - " + listaLineas.get(e).DescripcionArticulo() + " - "+"IVA 0%");
														}

														// Each article token is closed by '#', so shorter
														// tokens never match inside longer ones, such as
														// #IMPORTE# inside #IMPORTEMENOSDESCUENTO#.
														// #IMPORTE# is Precio times Cantidad before any
														// discount: 10.50 x 3 = 31.50, then formatted.
														// #CANTIDADUNIDAD# uses the raw BigDecimal text, so
														// a Cantidad of 2.50 with unit KG gives "2.50 KG".
														textoIzq = textoIzq.replace("#UNIDAD#", listaLineas.get(e).Articulo.Unidad)
																		   .replace("#NOMBREPRODUCTO#", listaLineas.get(e).DescripcionArticulo())
																		   .replace("#CODIGONOMBREPRODUCTO#", listaLineas.get(e).Articulo.Codigo + " - " + listaLineas.get(e).DescripcionArticulo())
																		   .replace("#CODIGONOMBREPRODUCTOUNIDAD#", listaLineas.get(e).Articulo.Codigo + " - " + listaLineas.get(e).DescripcionArticulo() + " - "+ listaLineas.get(e).Articulo.Unidad )
																		   .replace("#IMPORTE#", Presentador.FormatoDecimal(listaLineas.get(e).Precio.multiply(listaLineas.get(e).Cantidad)))
																		   .replace("#IMPORTEMENOSDESCUENTO#", listaLineas.get(e).importeMenosDescuentoFormateado())
																		   .replace("#UNITARIO#", Presentador.FormatoDecimal(listaLineas.get(e).Precio))
																		   .replace("#CANTIDAD#", Presentador.FormatoDecimal(listaLineas.get(e).Cantidad))
																		   .replace("#CANTIDADUNIDAD#", listaLineas.get(e).Cantidad.toString() + " "+ listaLineas.get(e).Articulo.Unidad)
																		   .replace("#DESCUENTO#",listaLineas.get(e).montoDescuentoEnNegativo())
																		   .replace("#DESCUENTO#",listaLineas.get(e).montoDescuentoEnNegativo())
																		   .replace("#DESCUENTO#",listaLineas.get(e).montoDescuentoEnNegativo())
																		   .replace("#UNITARIODESCUENTO#",Presentador.FormatoDecimal(listaLineas.get(e).Precio)+" " +listaLineas.get(e).montoDescuento())
																		   .replace("#PORCENTAJE#",listaLineas.get(e).porcentajeDescuentoFormateado());
														
														textoDer = textoDer.replace("#UNIDAD#", listaLineas.get(e).Articulo.Unidad)
																	   	   .replace("#NOMBREPRODUCTO#", listaLineas.get(e).DescripcionArticulo())
																		   .replace("#CODIGONOMBREPRODUCTO#", listaLineas.get(e).Articulo.Codigo + " - " + listaLineas.get(e).DescripcionArticulo())
																		   .replace("#CODIGONOMBREPRODUCTOUNIDAD#", listaLineas.get(e).Articulo.Codigo + " - " + listaLineas.get(e).DescripcionArticulo() + " - "+ listaLineas.get(e).Articulo.Unidad )
																		   .replace("#IMPORTE#", Presentador.FormatoDecimal(listaLineas.get(e).Precio.multiply(listaLineas.get(e).Cantidad)))
																		   .replace("#IMPORTEMENOSDESCUENTO#", listaLineas.get(e).importeMenosDescuentoFormateado())
																		   .replace("#UNITARIO#", Presentador.FormatoDecimal(listaLineas.get(e).Precio))
																		   .replace("#CANTIDAD#", Presentador.FormatoDecimal(listaLineas.get(e).Cantidad))
																		   .replace("#CANTIDADUNIDAD#", listaLineas.get(e).Cantidad.toString() + " "+ listaLineas.get(e).Articulo.Unidad)
																		   .replace("#DESCUENTO#",listaLineas.get(e).montoDescuentoEnNegativo())
																		   .replace("#DESCUENTO#",listaLineas.get(e).montoDescuentoEnNegativo())
																		   .replace("#DESCUENTO#",listaLineas.get(e).montoDescuentoEnNegativo())
																		   .replace("#UNITARIODESCUENTO#",Presentador.FormatoDecimal(listaLineas.get(e).Precio)+" " +listaLineas.get(e).montoDescuento())
																		   .replace("#PORCENTAJE#",listaLineas.get(e).porcentajeDescuentoFormateado());
														
														// Right part first, then left part, the same order
														// as ordinary split rows.
														NStarPrint(textoDer, 2, tamanoTexto);
														NStarPrint(textoIzq, 0, tamanoTexto);
													}
													else 
													{
														// Unsplit article rows are always left-aligned,
														// unlike ordinary rows, where sizes 1 and 2 are
														// centered.
														if(listaLineas.get(e).Articulo.Tasa != null)
															texto = texto.replace("#CODIGONOMBREPRODUCTOIVA#", listaLineas.get(e).Articulo.Codigo + " - " + listaLineas.get(e).DescripcionArticulo() + " - "+"IVA "+ Presentador.FormatoEntero(listaLineas.get(e).Articulo.Tasa) + "%");
														else 
															texto = texto.replace("#CODIGONOMBREPRODUCTOIVA#", listaLineas.get(e).Articulo.Codigo + " - " + listaLineas.get(e).DescripcionArticulo() + " - "+"IVA 0%");
														
														texto= texto.replace("#UNIDAD#", listaLineas.get(e).Articulo.Unidad)
																    .replace("#NOMBREPRODUCTO#", listaLineas.get(e).DescripcionArticulo())
																	.replace("#CODIGONOMBREPRODUCTO#", listaLineas.get(e).Articulo.Codigo + " - " + listaLineas.get(e).DescripcionArticulo())
																	.replace("#CODIGONOMBREPRODUCTOUNIDAD#", listaLineas.get(e).Articulo.Codigo + " - " + listaLineas.get(e).DescripcionArticulo() + " - " + listaLineas.get(e).Articulo.Unidad)
																	.replace("#IMPORTE#", Presentador.FormatoDecimal(listaLineas.get(e).Precio.multiply(listaLineas.get(e).Cantidad)))
																	.replace("#IMPORTEMENOSDESCUENTO#", listaLineas.get(e).importeMenosDescuentoFormateado())
																	.replace("#UNITARIO#", Presentador.FormatoDecimal(listaLineas.get(e).Precio))
																	.replace("#CANTIDAD#", Presentador.FormatoDecimal(listaLineas.get(e).Cantidad))
																	.replace("#CANTIDADUNIDAD#", listaLineas.get(e).Cantidad.toString() + " "+ listaLineas.get(e).Articulo.Unidad)
																	.replace("#DESCUENTO#",listaLineas.get(e).montoDescuentoEnNegativo())
																	.replace("#DESCUENTO#",listaLineas.get(e).montoDescuentoEnNegativo())															
																	.replace("#DESCUENTO#",listaLineas.get(e).montoDescuentoEnNegativo())
																	.replace("#UNITARIODESCUENTO#",Presentador.FormatoDecimal(listaLineas.get(e).Precio)+" " +listaLineas.get(e).montoDescuento())
																	.replace("#PORCENTAJE#",listaLineas.get(e).porcentajeDescuentoFormateado()).trim();
														NStarPrint(texto, 0, tamanoTexto);
														
													}
												}
											}
											contador++;
										}
									}
									i=contador;
								}
							}
						}//end del detalle
						else if( Presentador.hayFondosTarjeta() )
						{
							
							if( lineas[i].equals("#DETALLETARJETA#") )
							{
								detalle = true;
							}
							else if (lineas[i].equals("#DETALLETARJETAFIN#"))
							{
								detalle = false;
							}
							i++;
							while(detalle)
							{
								linea = lineas[i].split("\\|");
								
								if( lineas[i].equals("#DETALLETARJETAFIN#") )
								{
									detalle = false;
									break;
								}
								else
								{
									int tamanoTexto = Integer.parseInt(linea[0]);
									int tipoLinea = Integer.parseInt(linea[1]);//0= datos , 1= separador
									String texto = "";
									
									
									if ( linea.length > 1 && linea.length == 3)
									{
										texto = linea[2].trim();
									}
									
									// Each template row is printed once per card fund (one with a
									// financiera, as hayFondosTarjeta counts them), so the output is
									// grouped by template row. With two card funds and rows R1 and
									// R2, the order is R1 for fund 1, R1 for fund 2, R2 for fund 1,
									// R2 for fund 2.
									ArrayList<DataFondo> listaFondos =  FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos;
									for( int e = 0 ; e < listaFondos.size() ; e++ )
									{
										// A fund without a financiera is skipped before its name
										// is read. A separator row therefore prints once per fund
										// that has one.
										if ( listaFondos.get(e).getFinanciera() == null )//tarjetas solamente
											continue;
										if ( tipoLinea == 1)
											NStarPrint("------------------------------------------------");
										else
										{
											if 	(texto.contains("*")) {
												String[] dividido = texto.split("\\*");
										
												String textoIzq = dividido[0];
												String textoDer = dividido[1];
												textoIzq = textoIzq
														.replace("#TARJETA#", "Tarjeta: "+ listaFondos.get(e).getFinanciera().getNombre()	)
														.replace("#IMPORTETARJETA#",	Presentador.FormatoDecimal(listaFondos.get(e).getMonto())	);				
												textoDer = textoDer
														.replace("#TARJETA#", "Tarjeta: "+ listaFondos.get(e).getFinanciera().getNombre())
														.replace("#IMPORTETARJETA#",	Presentador.FormatoDecimal(listaFondos.get(e).getMonto()));
												
												NStarPrint(textoDer, 2,tamanoTexto);
												NStarPrint(textoIzq, 0,tamanoTexto );
											} 
											else
											{ 
												texto = texto.replace("#TARJETA#","Tarjeta: " + listaFondos.get(e).getFinanciera().getNombre() )
														.replace("#IMPORTETARJETA#", Presentador.FormatoDecimal(listaFondos.get(e).getMonto()) );
												
												NStarPrint(texto.trim(), 0,tamanoTexto);
											}						
										}
									}
								}
								i++;
							}
							
						}
					}
					else if (Presentador.hayFondosPagoBanco())
					{
						if( lineas[i].equals("#DETALLEPAGOBANCO#") )
							detalle = true;
						else if (lineas[i].equals("#DETALLEPAGOBANCOFIN#"))
							detalle = false;
						
						i++;
						while(detalle)
						{
							
							ArrayList<DataFondo> listaFondos =  FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos;
							for( int e = 0 ; e < listaFondos.size() ; e++ )
							{
								if( listaFondos.get(e).getTipoDeFondo() == 6 )//cheque de pago de banco solamente
								{
									linea = lineas[i].split("\\|");
									
									if( lineas[i].equals("#DETALLEPAGOBANCOFIN#") )
									{
										detalle = false;
									}
									else
									{
										int tamanoTexto = Integer.parseInt(linea[0]);
										int tipoLinea = Integer.parseInt(linea[1]);//0= datos , 1= separador
										String texto = "";
										
										
										if ( linea.length > 1 && linea.length == 3)
										{
											texto = linea[2].trim();
										}
																
										if ( listaFondos.get(e).getBanco() != null )
										{
										
											if ( tipoLinea == 1)
											{
												NStarPrint("------------------------------------------------");
											}
											else if (texto.contains("*"))
											{
												String[] dividido = texto.split("\\*");
														
												String textoIzq = dividido[0];
												String textoDer = dividido[1];
												
												textoDer = textoDer.replace("#BANCO#","Banco: " + listaFondos.get(e).getBanco().getNombre())
																   .replace("#IMPORTEBANCO#", Presentador.FormatoDecimal(listaFondos.get(e).getMonto()));
												textoIzq = textoIzq.replace("#BANCO#","Banco: " + listaFondos.get(e).getBanco().getNombre())
																   .replace("#IMPORTEBANCO#", Presentador.FormatoDecimal(listaFondos.get(e).getMonto()));
												
												NStarPrint(textoDer, 2,tamanoTexto);
												NStarPrint(textoIzq, 0, tamanoTexto);
											}
											else 
											{
												texto = texto.replace("#BANCO#","Banco: " + listaFondos.get(e).getBanco().getNombre())
														.replace("#IMPORTEBANCO#", Presentador.FormatoDecimal(listaFondos.get(e).getMonto()));
												
												NStarPrint(texto.trim(), 0, tamanoTexto);
											}
										}
										
										detalle = true;
									}
									
								}
							}
							//paso a la siguiente línea del formato mientras no se llegue al fin
							if ( detalle )
								i++;
						}
					}
				}
				else if( Presentador.hayFondosBanco() )
				{
					if( lineas[i].equals("#DETALLEBANCO#") )
						detalle = true;
					else if (lineas[i].equals("#DETALLEBANCOFIN#"))
						detalle = false;
					
					i++;
					int fin = i;
					while(detalle)
					{
						ArrayList<DataFondo> listaFondos =  FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos;
						for( int e = 0 ; e < listaFondos.size() ; e++ )
						{
							if( listaFondos.get(e).getTipoDeFondo() == 1 )//cheques de banco solamente
							{
							
								linea = lineas[i].split("\\|");
								
								if( lineas[i].equals("#DETALLEBANCOFIN#") )
								{
									fin = i;
									detalle = false;
								}
								else
								{
									int tamanoTexto = Integer.parseInt(linea[0]);
									int tipoLinea = Integer.parseInt(linea[1]);//0= datos , 1= separador
									String texto = "";
									
									
									if ( linea.length > 1 && linea.length == 3)
									{
										texto = linea[2].trim();
									}
															
									if ( listaFondos.get(e).getBanco() != null )
									{
									
										if ( tipoLinea == 1)
										{
											NStarPrint("------------------------------------------------");
										}
										else if (texto.contains("*"))
										{
											String[] dividido = texto.split("\\*");
													
											String textoIzq = dividido[0];
											String textoDer = dividido[1];
											
											// #NUMEROBANCO# becomes "N Cheque: " plus getNumero(),
											// and #FECHABANCO# becomes "Vencimiento: " plus
											// getFecha() exactly as returned, with no date
											// formatting.
											textoDer = textoDer.replace("#BANCO#","Banco: " + listaFondos.get(e).getBanco().getNombre())
													.replace("#IMPORTEBANCO#", Presentador.FormatoDecimal(listaFondos.get(e).getMonto()))
													.replace("#NUMEROBANCO#","N Cheque: " + String.valueOf(listaFondos.get(e).getNumero()))
													.replace("#FECHABANCO#","Vencimiento: " + listaFondos.get(e).getFecha());
											textoIzq = textoIzq.replace("#BANCO#","Banco: " + listaFondos.get(e).getBanco().getNombre())
											.replace("#IMPORTEBANCO#", Presentador.FormatoDecimal(listaFondos.get(e).getMonto()))
											.replace("#NUMEROBANCO#","N Cheque: " + String.valueOf(listaFondos.get(e).getNumero()))
											.replace("#FECHABANCO#","Vencimiento: " + listaFondos.get(e).getFecha());
											
											NStarPrint(textoDer, 2,tamanoTexto);
											NStarPrint(textoIzq, 0, tamanoTexto);
										}
										else 
										{
											texto = texto.replace("#BANCO#","Banco: " + listaFondos.get(e).getBanco().getNombre())
													.replace("#IMPORTEBANCO#", Presentador.FormatoDecimal(listaFondos.get(e).getMonto()))
													.replace("#NUMEROBANCO#","N Cheque: " + String.valueOf(listaFondos.get(e).getNumero()))
													.replace("#FECHABANCO#","Vencimiento: " + listaFondos.get(e).getFecha());
											
											NStarPrint(texto.trim(), 0, tamanoTexto);
										}
									}
									
									fin = i;
									detalle = true;
								}
								
							}
						}
						//paso a la siguiente línea del formato mientras no se llegue al fin
						if ( detalle )
							i++;
					}
					i = fin;
				}
			}
			
			// Two feeds after the last row. The close below runs only when no exception was
			// thrown; the name-based overload's finally block covers the failure paths.
			Print.PrintAndLineFeed();
			Print.PrintAndLineFeed();
		}
		
		if( Print.IsOpened() ) //si estaba abierto, cierro el puerto
		{
			Print.PortClose();
		}
	}
	/**
	 * Left-aligned fragment with no size; see the two-argument form.
	 */
	private static void MiniPrint(String valor) throws Exception
	{
		MiniPrint(valor,0);	
	}
	/**
	 * Mirrors the two-argument NStarPrint without setting a print speed. It substitutes, prints (a
	 * single space when empty), resets justification, then feeds, and alignment 2 steps the paper
	 * back one line.
	 */
	private static void MiniPrint(String valor, int alineacion) throws Exception
	{
			valor = reemplazarVariablesDeImpresion(valor);
		
	
			Print.SetJustification(alineacion);
			if(valor.isEmpty())
			{
				Print.PrintText(" ");
			}
			else
			{
				Print.PrintText(valor);
			}
			
			Print.SetJustification(0);//reset para que no herede
			 
			if (alineacion < 2)
				Print.PrintAndLineFeed();
			else
			{
				Print.PrintAndReverseFeedNLine(2);
				Print.PrintAndLineFeed();
			}
	}
	/**
	 * A fragment that still starts and ends with '#' after substitution is not printed at all.
	 * Examples are #RUTCLIENTE# when the client document is null, or #CODIGOSEGURIDAD# when the
	 * digest is empty. For sizes up to 1, a right-aligned fragment is not printed directly: it is
	 * padded to 48 columns and kept in textoALaDerecha, then merged into the next left or centered
	 * fragment, which empties the buffer. Size 2 and larger print directly with that size,
	 * followed by a size-0 space.
	 */
	private static void MiniPrint(String valor, int alineacion, int tamano) throws Exception
	{		
		try{
		
		valor = reemplazarVariablesDeImpresion(valor);
		
		if ( !(valor.startsWith("#") && valor.endsWith("#")))
		{
			Print.SetJustification(alineacion);
			
			if(valor.isEmpty())
			{
				Print.PrintText(" ",alineacion,0,tamano);
			}
			else
			{
				String lleno = "";
				int len;
				if (tamano > 0)
				{
					if (tamano == 1)
					{
						// Example for size 1: "125.00" becomes 42 spaces plus the value. A
						// following left "Total:" keeps its 6 characters and takes the buffer from
						// column 6 on, giving "Total:", 36 spaces and "125.00". A longer left text
						// takes over the first columns of the value.
						if (alineacion == 2)
						{
							lleno = "                                                ";
							lleno = lleno.substring(0, (48-valor.length()));
							textoALaDerecha = lleno + valor;
						}
						else
						{
							Print.SetJustification(alineacion);
							if (!textoALaDerecha.equals(""))
							{
								valor += textoALaDerecha.substring(valor.length(), textoALaDerecha.length());
							}
							Print.PrintText(valor,alineacion,0,tamano);
							textoALaDerecha = "";
						}
					}
					else
					{
						Print.PrintText(valor,alineacion,0,tamano);
						Print.PrintText(" ", alineacion, 0, 0);
					}
					
				}
				else//TAMANO = 0
				{
					// Size 0 pads the same way but first cuts a value of 49 or more characters to
					// 48. A value of exactly 48 characters gets no padding.
					if (alineacion == 2)
					{
						len = valor.length();
						if (48 > len)
							lleno = "                                                ".substring(0, (48-len));
						else if (valor.length() >= 49)
							valor = valor.substring(0,48);
						textoALaDerecha = lleno + valor;
						
					}
					else
					{
						Print.SetJustification(alineacion);
						if (!textoALaDerecha.equals(""))
						{
							// Same merge as for size 1. The buffered right text supplies the
							// columns after the left text, and the buffer is emptied once printed.
							// A left text that reaches the right value keeps its whole length, and
							// the value follows it after one space.
							int desde = Math.min(valor.length(), textoALaDerecha.length() - textoALaDerecha.trim().length() - 1);
							valor += textoALaDerecha.substring(Math.max(0, desde));
						}
						Print.PrintText(valor,alineacion,0,tamano);
						textoALaDerecha = "";
					}
				}
				
			}

			Print.SetJustification(0);//reset para que no herede
		}
		}
		catch(Exception e){
			// Any failure is logged under the MiniPrint tag and rethrown, so it ends the whole
			// print.
			Log.d("MiniPrint", e.getMessage());
			throw e;
		}
	}
	/**
	 * Same wrapper as the 3NStar one: the finally block closes the port when the inner method
	 * throws.
	 */
	public static void ImprimirEnMini(Context context, String nombreImpresora,
			ALIDataOperacion pedido, Bitmap imagen) throws Exception {		
		try {
			ImprimirEnMini(context,buscarImpresoraBluetooth(nombreImpresora),pedido,imagen);
		} finally {
			if( Print.IsOpened() ) //si estaba abierto, cierro el puerto
			{
				Print.PortClose();
			}
		}
	} 
	
	/**
	 * Prints only a bitmap. The port is opened by MAC and closed after printing, then the method
	 * waits 2000 ms. Every exception, a printer not found included, is caught and only closes the
	 * port, so the caller sees no error. A non-zero open result skips printing with no error
	 * either.
	 */
	public static void ImprimirBitmapMini(Context context, String nombreImpresora, Bitmap image)throws Exception{
		int resultadoConexion = 0; 
		try{
			BluetoothDevice device = buscarImpresoraBluetooth(nombreImpresora);		
			resultadoConexion = Print.PortOpen(context, "Bluetooth"+","+device.getAddress());
			if (resultadoConexion == 0){
			Print.PrintBitmap(image, (byte)-128, (byte)-128, 0 );
			Print.PortClose();
			}
			Thread.sleep(2000);
		}catch(Exception e){
			if( Print.IsOpened() )
				Print.PortClose();
		}
		
	
	}		
	/**
	 * With a debugger attached and a null device, no port is opened and resultadoConexion is
	 * forced to 0, so the whole template runs without a printer. Without a debugger, a null device
	 * throws. The optional bitmap prints before the template.
	 */
	public static void ImprimirEnMini(Context context, BluetoothDevice impresora,
			ALIDataOperacion pedido, Bitmap imagen) throws Exception
	{

		String macImpresora;
		int resultadoConexion;
		if(Debug.isDebuggerConnected() && impresora == null){
			macImpresora = ""; //depurando sin impresora
		}else{
			if(impresora == null){
				
				throw new Exception("Impresión MINI: llegó un device nulo. ");
			}
			macImpresora = impresora.getAddress();
		}
		try{
			if(Debug.isDebuggerConnected() && macImpresora.equals("")){
				resultadoConexion = 0; //depurando sin impresora
			}else{
				resultadoConexion = Print.PortOpen(context, "Bluetooth"+","+macImpresora);
			}
		}catch (Exception e) {
			throw new Exception("No fue posible conectarse a la impresora" + impresora.getName() + ":" + e.getMessage());
			
		}
		
		
		if (resultadoConexion != 0)
		{
			throw new Exception("No fue posible conectarse con la impresora. Asegúrece de que este encendida. ");
		}
		else
		{
			if (imagen != null)
			{
				Print.PrintBitmap(imagen, (byte)-128, (byte)-128, 0 );
			}
			
			String formato = getFormatoImpresion(pedido);
			String[] lineas = formato.split("\r\n");
			
			boolean detalle = false;	
			boolean percepcion = false;

			int i = 0;
			int tamaño;
			// Same template format as ImprimirEn3NStar, but the markers are tested in another
			// order: bank payments, bank checks, cards, articles, perceptions.
			for( i = 0 ; i < lineas.length ; i++ )
			{
				String[] linea = lineas[i].split("\\|");
				if( lineas[i].contains("#QR#") )
				{
					Print.PrintQRCode(Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Qr), 5, 48, 1);
					Print.PrintText("");
					Print.PrintText("");
					Print.PrintText("");
					
				}
				else if ( !detalle && !lineas[i].equals("#DETALLEPAGOBANCO#") && !lineas[i].equals("#DETALLEPAGOBANCOFIN#") )
				{
					if ( !lineas[i].equals("#DETALLEBANCO#") && !lineas[i].equals("#DETALLEBANCOFIN#") )
					{
						if ( !lineas[i].equals("#DETALLETARJETA#") && !lineas[i].equals("#DETALLETARJETAFIN#") )
						{
							if ( !detalle && !lineas[i].equals("#DETALLE#") && !lineas[i].equals("#DETALLEFIN#") )
							{		
								if ( !percepcion && !lineas[i].equals("#PERCEPCIONES#") && !lineas[i].equals("#PERCEPCIONESFIN#") )
								{
									// Each total is buffered with alignment 2 just before its row.
									// The row then merges it, so every row and its total come out
									// as one line with the total at the right.
									if ( lineas[i].equals("#DETALLEIVA#") )
									{
										Print.PrintText("");
										MiniPrint("-----------------DETALLE DE IVA-----------------", 1, 0);
										
										MiniPrint("TIPO           NETO          IVA           TOTAL", 0, 0);
										
										MiniPrint("#TOTALEXENTO#", 2, 0);
										
										MiniPrint("0%             #NETOEXENTO#       0.00       ", 0, 0);
										
										MiniPrint("#TOTALMINIMA#", 2, 0);
										
										MiniPrint("10%            #NETOMINIMO#       #IVAMINIMO#", 0, 0);
										
										MiniPrint("#TOTALBASICA#", 2, 0);
										
										MiniPrint("22%            #NETOBASICO#       #IVABASICO#", 0, 0);
										
										Print.PrintAndReverseFeedNLine(4);
										Print.PrintText("");
										
										MiniPrint("------------------------------------------------");
										Print.SetJustification(0);
									}
									else if ( lineas[i].equals("#DETALLECAE#") )
									{
										Print.PrintText("");
										MiniPrint("----------------------DGI----------------------",1);
										
										// Each value is buffered first and its label merged with
										// it, so CAE, INICIO and FIN each share a line with their
										// value.
										MiniPrint("#CAEID#", 2, 0);
										MiniPrint("CAE", 0, 0);
										
										MiniPrint("#CAEDESDE#", 2, 0);
										MiniPrint("INICIO", 0, 0);
										
										MiniPrint("#CAEFIN#", 2, 0);
										MiniPrint("FIN", 0, 0);
									}
									else
									{
										if (! (lineas[i].contains("#BANCO#") 
												|| lineas[i].contains("#IMPORTEBANCO#")
												|| lineas[i].contains("#NUMEROBANCO#")
												|| lineas[i].contains("#FECHABANCO#") 
												|| lineas[i].contains("#TARJETA#")
												|| lineas[i].contains("#IMPORTETARJETA#") )
											)
										{
											tamaño = Integer.parseInt(linea[0]);
											int tipoLinea = Integer.parseInt(linea[1]);//0= datos , 1= separador
											String texto = "";
											if ( linea.length > 1 && linea.length == 3)
											{
												texto = linea[2].trim();
											}
											
											if ( tipoLinea == 1 )
											{
												if(linea.length >2)
												{
													int totalTraza = 48;
													int cantidadATraza = (totalTraza-linea[2].length())/2;
													String t = "";
													t = "------------------------------------------------";
													t = t.substring(0, cantidadATraza);
													String str= linea[2];
													t = "------------------------------------------------";
													t = t.substring(0, cantidadATraza );
												}
												else
												{
													MiniPrint("------------------------------------------------");
												}
											}
											else 
											{
												// Right part buffered first, then the left part
												// merged with it. For sizes up to 1, both come out
												// as one combined line.
												if (texto.contains("*"))
												{
													String[] dividido = texto.split("\\*");
													String textoIzq = dividido[0];
													String textoDer = dividido[1];							
													
													MiniPrint(textoDer.trim(), 2, tamaño);
													MiniPrint(textoIzq.trim(), 0, tamaño);
												}
												else
												{
													if( tamaño == 2 )//titulo
													{
														MiniPrint(texto.trim(), 1, tamaño);
													}
													else if ( tamaño == 1 )//normal
													{
														MiniPrint(texto.trim(), 1, tamaño);
														
													}
													else//es 0, chico
													{
														MiniPrint(texto.trim(), 0, tamaño);
														
													}
												}
											}
										}
									}
								}
								else
								{
									
									// Same perception loop as the 3NStar path, with rows sent
									// through MiniPrint and i left on #PERCEPCIONESFIN#.
									if ( lineas[i].equals("#PERCEPCIONES#") )
										percepcion = true;
									else if (lineas[i].equals("#PERCEPCIONESFIN#"))
										percepcion = false;
								
									i++;
									while(percepcion)
									{
										
										linea = lineas[i].split("\\|");
										
										if( lineas[i].equals("#PERCEPCIONESFIN#") )
										{
											percepcion = false;
											break;
										}
										else
										{	
											int tamanoTexto = Integer.parseInt(linea[0]);
											int tipoLinea = Integer.parseInt(linea[1]);//0= datos , 1= separador
											String texto = "";
											
											
											if ( linea.length > 1 && linea.length == 3)
											{
												texto = linea[2].trim();
											}
											
											if ( tipoLinea == 1)
												MiniPrint("------------------------------------------------");
											else
											{
												if(texto.contains("*"))
												{
													String[] dividido = texto.split("\\*");
													String textoIzq = dividido[0];
													String textoDer = dividido[1];
													
													MiniPrint(textoDer,2,tamanoTexto);
													
													MiniPrint(textoIzq,0,tamanoTexto);
												}
												else
												{
													MiniPrint(texto.trim(),0,tamanoTexto);
												}
											}
										}
										i++;
									}
									
								}
							}
							else
							{
								if ( lineas[i].equals("#DETALLE#") )
								{
									MiniPrint("\n");
									detalle = true;
								}
								else if (lineas[i].equals("#DETALLEFIN#"))
								{	
									MiniPrint("\n");
									MiniPrint("\n");
									MiniPrint("\n");
									detalle = false;
								}
								
								i++;
								
								if ( detalle )//estamos en el detalle, y la linea ya cambio, porque ya hice el corte de linea
								{
									ArrayList<OOFDataArticuloPedido> listaLineas = FabricaLogicaMovil.getLogicaControlador().getLineas();
									int contador = i;
									for ( int e = 0 ; e < listaLineas.size() ; e++ )
									{
										contador = i;
										detalle = true;
										while(detalle)
										{
											linea = lineas[contador].split("\\|");
											
											if( lineas[contador].equals("#DETALLEFIN#") )
											{
												// The end marker is met once per article, so an
												// empty size-0 line follows each article's rows.
												MiniPrint("", 0, 0);
												detalle = false;
												break;
											}
											else
											{
												tamaño = Integer.parseInt(linea[0]);
												int tipoLinea = Integer.parseInt(linea[1]);
												String texto = "";
												
												if ( linea.length > 1 && linea.length == 3)
												{
													texto = linea[2].trim();
												}
												
														
												if ( tipoLinea == 1)
													MiniPrint("------------------------------------------------");
												else 
												{
													if (texto.contains("*"))
													{
														String[] dividido = texto.split("\\*");
														
														String textoIzq = dividido[0];
														String textoDer = dividido[1];
														
														if(listaLineas.get(e).Articulo.Tasa != null)
														{
															textoIzq = textoIzq.replace("#CODIGONOMBREPRODUCTOIVA#", listaLineas.get(e).Articulo.Codigo + " - " + listaLineas.get(e).DescripcionArticulo() + " - "+"IVA "+ Presentador.FormatoEntero(listaLineas.get(e).Articulo.Tasa) + "%");
															textoDer = textoDer.replace("#CODIGONOMBREPRODUCTOIVA#", listaLineas.get(e).Articulo.Codigo + " - " + listaLineas.get(e).DescripcionArticulo() + " - "+"IVA "+ Presentador.FormatoEntero(listaLineas.get(e).Articulo.Tasa) + "%");
														}
														else
														{
															textoIzq = textoIzq.replace("#CODIGONOMBREPRODUCTOIVA#", listaLineas.get(e).Articulo.Codigo + " - " + listaLineas.get(e).DescripcionArticulo() + " - "+"IVA 0%");
															textoDer = textoDer.replace("#CODIGONOMBREPRODUCTOIVA#", listaLineas.get(e).Articulo.Codigo + " - " + listaLineas.get(e).DescripcionArticulo() + " - "+"IVA 0%");
														}
														
														textoIzq = textoIzq.replace("#UNIDAD#", listaLineas.get(e).Articulo.Unidad)
																		   .replace("#NOMBREPRODUCTO#", listaLineas.get(e).DescripcionArticulo())
																		   .replace("#CODIGONOMBREPRODUCTO#", listaLineas.get(e).Articulo.Codigo + " - " + listaLineas.get(e).DescripcionArticulo())
																		   .replace("#CODIGONOMBREPRODUCTOUNIDAD#", listaLineas.get(e).Articulo.Codigo + " - " + listaLineas.get(e).DescripcionArticulo() + " - "+ listaLineas.get(e).Articulo.Unidad )
																		   .replace("#IMPORTE#", Presentador.FormatoDecimal(listaLineas.get(e).Precio.multiply(listaLineas.get(e).Cantidad)))
																		   .replace("#IMPORTEMENOSDESCUENTO#", listaLineas.get(e).importeMenosDescuentoFormateado())
																		   .replace("#UNITARIO#", Presentador.FormatoDecimal(listaLineas.get(e).Precio))
																		   .replace("#CANTIDAD#", Presentador.FormatoDecimal(listaLineas.get(e).Cantidad))
																		   .replace("#CANTIDADUNIDAD#", listaLineas.get(e).Cantidad.toString() + " "+ listaLineas.get(e).Articulo.Unidad)
																		   .replace("#DESCUENTO#",listaLineas.get(e).montoDescuentoEnNegativo())
																		   .replace("#DESCUENTO#",listaLineas.get(e).montoDescuentoEnNegativo())
																		   .replace("#DESCUENTO#",listaLineas.get(e).montoDescuentoEnNegativo())
																		   .replace("#UNITARIODESCUENTO#",Presentador.FormatoDecimal(listaLineas.get(e).Precio)+" " +listaLineas.get(e).montoDescuento())
																		   .replace("#PORCENTAJE#",listaLineas.get(e).porcentajeDescuentoFormateado());
														
														textoDer = textoDer.replace("#UNIDAD#", listaLineas.get(e).Articulo.Unidad)
																		   .replace("#NOMBREPRODUCTO#", listaLineas.get(e).DescripcionArticulo())
																		   .replace("#CODIGONOMBREPRODUCTO#", listaLineas.get(e).Articulo.Codigo + " - " + listaLineas.get(e).DescripcionArticulo())
																		   .replace("#CODIGONOMBREPRODUCTOUNIDAD#", listaLineas.get(e).Articulo.Codigo + " - " + listaLineas.get(e).DescripcionArticulo() + " - "+ listaLineas.get(e).Articulo.Unidad )
																		   .replace("#IMPORTE#", Presentador.FormatoDecimal(listaLineas.get(e).Precio.multiply(listaLineas.get(e).Cantidad)))
																		   .replace("#IMPORTEMENOSDESCUENTO#", listaLineas.get(e).importeMenosDescuentoFormateado())
																		   .replace("#UNITARIO#", Presentador.FormatoDecimal(listaLineas.get(e).Precio))
																		   .replace("#CANTIDAD#", Presentador.FormatoDecimal(listaLineas.get(e).Cantidad))
																		   .replace("#CANTIDADUNIDAD#", listaLineas.get(e).Cantidad.toString() + " "+ listaLineas.get(e).Articulo.Unidad)
																		   .replace("#DESCUENTO#",listaLineas.get(e).montoDescuentoEnNegativo())
																		   .replace("#PORCENTAJE#",listaLineas.get(e).porcentajeDescuentoFormateado())
																		   .replace("#DESCUENTO#",listaLineas.get(e).montoDescuentoEnNegativo())
																		   .replace("#DESCUENTO#",listaLineas.get(e).montoDescuentoEnNegativo())
																		   .replace("#UNITARIODESCUENTO#",Presentador.FormatoDecimal(listaLineas.get(e).Precio)+" " +listaLineas.get(e).montoDescuento())
																		   .replace("#PORCENTAJE#",listaLineas.get(e).porcentajeDescuentoFormateado());

														
														MiniPrint(textoDer, 2, tamaño);
														MiniPrint(textoIzq, 0, tamaño);
														
													}
													else 
													{
														// Unsplit article rows are left-aligned and trimmed
														// after substitution, whatever their size.
														if(listaLineas.get(e).Articulo.Tasa != null)
														{
															texto = texto.replace("#CODIGONOMBREPRODUCTOIVA#", listaLineas.get(e).Articulo.Codigo + " - " + listaLineas.get(e).DescripcionArticulo() + " - "+"IVA "+ Presentador.FormatoEntero(listaLineas.get(e).Articulo.Tasa) + "%");
														}
														else
														{
															texto = texto.replace("#CODIGONOMBREPRODUCTOIVA#", listaLineas.get(e).Articulo.Codigo + " - " + listaLineas.get(e).DescripcionArticulo() + " - "+"IVA 0%");
														}
														
														
														texto =  texto.replace("#UNIDAD#", listaLineas.get(e).Articulo.Unidad)
																	  .replace("#NOMBREPRODUCTO#", listaLineas.get(e).DescripcionArticulo())
																	  .replace("#CODIGONOMBREPRODUCTO#", listaLineas.get(e).Articulo.Codigo + " - " + listaLineas.get(e).DescripcionArticulo())
																	  .replace("#CODIGONOMBREPRODUCTOUNIDAD#", listaLineas.get(e).Articulo.Codigo + " - " + listaLineas.get(e).DescripcionArticulo() + " - " + listaLineas.get(e).Articulo.Unidad )
																	  .replace("#IMPORTE#", Presentador.FormatoDecimal(listaLineas.get(e).Precio.multiply(listaLineas.get(e).Cantidad)))
																	  .replace("#IMPORTEMENOSDESCUENTO#", listaLineas.get(e).importeMenosDescuentoFormateado())
																	  .replace("#UNITARIO#", Presentador.FormatoDecimal(listaLineas.get(e).Precio))
																	  .replace("#CANTIDAD#", Presentador.FormatoDecimal(listaLineas.get(e).Cantidad))
																	  .replace("#CANTIDADUNIDAD#", listaLineas.get(e).Cantidad.toString() + " "+ listaLineas.get(e).Articulo.Unidad)
																	  .replace("#DESCUENTO#",listaLineas.get(e).montoDescuentoEnNegativo())
																	  .replace("#DESCUENTO#",listaLineas.get(e).montoDescuentoEnNegativo())
																	  .replace("#DESCUENTO#",listaLineas.get(e).montoDescuentoEnNegativo())
																	  .replace("#UNITARIODESCUENTO#",Presentador.FormatoDecimal(listaLineas.get(e).Precio)+" " +listaLineas.get(e).montoDescuento())
																	  .replace("#PORCENTAJE#",listaLineas.get(e).porcentajeDescuentoFormateado()).trim();
														MiniPrint(texto, 0, tamaño);												
													}
												}
											}
											
											contador++;
										}
										
									}
									i=contador;
								}
							}
						}//end del detalle
						else if( Presentador.hayFondosTarjeta() )
						{
							if( lineas[i].equals("#DETALLETARJETA#") )
								detalle = true;
							else if (lineas[i].equals("#DETALLETARJETAFIN#"))
								detalle = false;
							
							// The start marker moves i to the first row. Each row prints once per
							// card fund until the end marker, where i stays; detalle is cleared
							// after the loop.
							i++;
							while(detalle)
							{
								
								linea = lineas[i].split("\\|");
								
								if( lineas[i].equals("#DETALLETARJETAFIN#") )
								{
									detalle = false;
									break;
								}
								else
								{	
									int tamanoTexto = Integer.parseInt(linea[0]);
									int tipoLinea = Integer.parseInt(linea[1]);//0= datos , 1= separador
									String texto = "";
									
									
									if ( linea.length > 1 && linea.length == 3)
									{
										texto = linea[2].trim();
									}
									
									ArrayList<DataFondo> listaFondos =  FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos;
									for( int e = 0 ; e < listaFondos.size() ; e++ )
									{
										// Only non-null type-2 funds, the cards, are
										// printed here. Split rows always use size 0, whatever the
										// template says.
										if( listaFondos.get(e) != null && listaFondos.get(e).getTipoDeFondo() == 2 )//tarjetas solamente
										{
											
											if ( tipoLinea == 1)
												MiniPrint("------------------------------------------------");
											else
											{													
												if (texto.contains("*"))
												{
													String[] dividido = texto.split("\\*");
															
													String textoIzq = dividido[0];
													String textoDer = dividido[1];
													
													textoIzq = textoIzq						   
															.replace("#TARJETA#","Tarjeta: "+ listaFondos.get(e).getFinanciera().getNombre()		)
															.replace("#IMPORTETARJETA#", Presentador.FormatoDecimal(listaFondos.get(e).getMonto()	)	);									
													textoDer = textoDer
															.replace("#TARJETA#","Tarjeta: "+ listaFondos.get(e).getFinanciera().getNombre()).replace("#IMPORTETARJETA#", Presentador.FormatoDecimal(listaFondos.get(e).getMonto()	)	);
													
													MiniPrint(textoDer, 2,0);
													MiniPrint(textoIzq,0,0);
												}
												else 
												{
													texto = texto.replace("#TARJETA#","Tarjeta: "+ listaFondos.get(e).getFinanciera().getNombre()	)									
															.replace("#IMPORTETARJETA#", Presentador.FormatoDecimal(listaFondos.get(e).getMonto()));						
																
													MiniPrint(texto.trim(), 0,tamanoTexto);
												}
												
											}
										}
									}
								}
								// i moves to the next template row only after every card fund has
								// printed the current one, so output is grouped by row.
								i++;
							}
							
							detalle = false;
						}
					}
					else if( Presentador.hayFondosBanco() )
					{
						if( lineas[i].equals("#DETALLEBANCO#") )
							detalle = true;
						else if (lineas[i].equals("#DETALLEBANCOFIN#"))
							detalle = false;
						
						i++;
						while(detalle)
						{
							ArrayList<DataFondo> listaFondos =  FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos;
							for( int e = 0 ; e < listaFondos.size() ; e++ )
							{
								linea = lineas[i].split("\\|");
								
								if( lineas[i].equals("#DETALLEBANCOFIN#") )
								{
									detalle = false;
								}
								else
								{	
									int tamanoTexto = Integer.parseInt(linea[0]);
									int tipoLinea = Integer.parseInt(linea[1]);//0= datos , 1= separador
									String texto = "";
									
									
									if ( linea.length > 1 && linea.length == 3)
									{
										texto = linea[2].trim();
									}
									
									// The type test comes after the end-marker test, so the block
									// ends even when no fund has type 1, as long as the operation
									// has at least one fund.
									if( listaFondos.get(e).getTipoDeFondo() == 1 )//cheques de banco solamente
									{
									
										if ( tipoLinea == 1)
											MiniPrint("------------------------------------------------");
										else
										{													
											if (texto.contains("*"))
											{
												String[] dividido = texto.split("\\*");
														
												String textoIzq = dividido[0];
												String textoDer = dividido[1];
												
												textoIzq = textoIzq						   
														.replace("#BANCO#","Banco: "+ listaFondos.get(e).getBanco().getNombre()		)
														.replace("#IMPORTEBANCO#", Presentador.FormatoDecimal(listaFondos.get(e).getMonto()		)			)
														.replace("#NUMEROBANCO#","N Cheque: "+ String.valueOf(listaFondos.get(e).getNumero()	)		)
														.replace("#FECHABANCO#", "Vencimiento: "+ listaFondos.get(e).getFecha());									
												textoDer = textoDer
														.replace("#BANCO#","Banco: "+ listaFondos.get(e).getBanco().getNombre()).replace("#IMPORTEBANCO#", Presentador.FormatoDecimal(listaFondos.get(e).getMonto()	)	)
														.replace("#NUMEROBANCO#","N Cheque: "+ String.valueOf(listaFondos.get(e).getNumero())	).replace("#FECHABANCO#", "Vencimiento: "+ listaFondos.get(e).getFecha());
												
												MiniPrint(textoDer, 2,0);
												MiniPrint(textoIzq,0,0);
											} 
											else
											{ 
												texto = texto.replace("#BANCO#","Banco: " + listaFondos.get(e).getBanco().getNombre())									
														.replace("#IMPORTEBANCO#", Presentador.FormatoDecimal(listaFondos.get(e).getMonto()))										      
														.replace("#NUMEROBANCO#", "N Cheque: "+ listaFondos.get(e).getNumero() ).replace("#FECHABANCO#", "Vencimiento: "+ listaFondos.get(e).getFecha());							
												
												MiniPrint(texto.trim(), 0, tamanoTexto);
											}
										}
									}
								}
							}
							if ( !detalle )
								break;
							i++;
						}
						detalle = false;
					}
				}
				else if( Presentador.hayFondosPagoBanco() )
				{
					if( lineas[i].equals("#DETALLEPAGOBANCO#") )
						detalle = true;
					else if (lineas[i].equals("#DETALLEPAGOBANCOFIN#"))
						detalle = false;
					
					i++;
					while(detalle)
					{
						
						ArrayList<DataFondo> listaFondos =  FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos;
						for( int e = 0 ; e < listaFondos.size() ; e++ )
						{
							linea = lineas[i].split("\\|");
							
							if( lineas[i].equals("#DETALLEPAGOBANCOFIN#") )
							{
								detalle = false;
							}
							else
							{	
								int tamanoTexto = Integer.parseInt(linea[0]);
								int tipoLinea = Integer.parseInt(linea[1]);//0= datos , 1= separador
								String texto = "";
								
								
								if ( linea.length > 1 && linea.length == 3)
								{
									texto = linea[2].trim();
								}
								
								
								if( listaFondos.get(e).getTipoDeFondo() == 6 )//cheque de pago de banco solamente
								{
									if ( tipoLinea == 1)
										MiniPrint("------------------------------------------------");
									else
									{													
										if (texto.contains("*"))
										{
											String[] dividido = texto.split("\\*");
													
											String textoIzq = dividido[0];
											String textoDer = dividido[1];
											
											textoIzq = textoIzq						   
													.replace("#BANCO#","Banco: "+ listaFondos.get(e).getBanco().getNombre()		)
													.replace("#IMPORTEBANCO#", Presentador.FormatoDecimal(listaFondos.get(e).getMonto()		)			);
											textoDer = textoDer
													.replace("#BANCO#","Banco: "+ listaFondos.get(e).getBanco().getNombre()).replace("#IMPORTEBANCO#", Presentador.FormatoDecimal(listaFondos.get(e).getMonto()	)	);
											
											MiniPrint(textoDer, 2,0);
											MiniPrint(textoIzq,0,0);
										} 
										else
										{ 
											texto = texto.replace("#BANCO#","Banco: " + listaFondos.get(e).getBanco().getNombre())									
													.replace("#IMPORTEBANCO#", Presentador.FormatoDecimal(listaFondos.get(e).getMonto()));										      
											
											MiniPrint(texto.trim(), 0, tamanoTexto);
										}
									}
								}
							}
						}
						if ( !detalle )
							break;
						i++;
					}
				}
			}
			

			Print.PrintText("");
			Print.PrintText("");
		}
		
		if( Print.IsOpened() ) //si estaba abierto, cierro el puerto
		{
			Print.PortClose();
		}
	}	
	
	/**
	 * Sums the VAT contained in each article's gross amount. For a line with a non-null, non-zero
	 * Tasa, iva = P*Q - P*Q/(1+Tasa/100). Example: Precio 122, Cantidad 1, Tasa 22 gives 122 -
	 * 122/1.22 = 22. The arithmetic is done in float, and each result is added as a BigDecimal.
	 * Null lines give a formatted zero, and any exception is logged with an empty string returned.
	 * It runs on every substitution call, so once per printed fragment.
	 */
	public static String IvaPercibido(){
			
		BigDecimal ivaPercibido = new BigDecimal(0);
			
			float iva = 0;
			float precio = 0;
			float tasa = 0;
			float cantidad = 0;
			try{
				
				if (FabricaLogicaMovil.getLogicaControlador().getLineas() != null){
					for (int i = 0; i <FabricaLogicaMovil.getLogicaControlador().getLineas().size();i++ ){
						if (FabricaLogicaMovil.getLogicaControlador().getLineas().get(i).Articulo.Tasa != null){
							if (FabricaLogicaMovil.getLogicaControlador().getLineas().get(i).Articulo.Tasa.floatValue() != 0){
								precio = FabricaLogicaMovil.getLogicaControlador().getLineas().get(i).Precio.floatValue();
								cantidad = FabricaLogicaMovil.getLogicaControlador().getLineas().get(i).Cantidad.floatValue();
								// Dividing by 100 turns a rate of 22 into 0.22 for the
								// gross-to-net division.
								tasa = FabricaLogicaMovil.getLogicaControlador().getLineas().get(i).Articulo.Tasa.divide( new BigDecimal(100)).floatValue();
								iva = ((precio * cantidad) - ((precio*cantidad)/(1+tasa)));
								ivaPercibido = ivaPercibido.add(new BigDecimal(iva));
							}
						}
						
					}
				}
				
				return Presentador.FormatoDecimal(ivaPercibido);
				
			}catch(Exception e){
				Log.d("IvaPercibido: ", e.getMessage());					
				return "";
			}
	}
	/**
	 * Fills every known #TOKEN# in one fragment from the controller's current operation, company,
	 * seller and currency. It then flattens acute vowels and strips every '*'. It reads
	 * getOperacionActual() without a null check, so it needs a current operation. Tokens whose
	 * source is null in the guarded cases are left as written, and MiniPrint then skips a fragment
	 * made only of such a token.
	 */
	public static String reemplazarVariablesDeImpresion(String valor) {
		
		// #RUTAPEX4# is filled only when ClienteDocumento is non-null. A 12-character document
		// follows a fixed run of spaces; any other length gives a fixed line of spaces ending in
		// X.
		if (FabricaLogicaMovil.getLogicaControlador().getOperacionActual().ClienteDocumento != null) {
			if ( FabricaLogicaMovil.getLogicaControlador().getOperacionActual().ClienteDocumento != null
					&& FabricaLogicaMovil.getLogicaControlador().getOperacionActual().ClienteDocumento.length() == 12 )
			{
				valor = valor.replace("#RUTAPEX4#","                                  "	+ Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().ClienteDocumento)	);
			}
			else
			{
				valor = valor.replace("#RUTAPEX4#", "                                                                X");
			}
		}
			
		valor = valor.replace("#IVAPERCIBIDO#", IvaPercibido());
		
		// Company fields here come from ControladorPedidosMovil's instance, while #RESOLUCIONDGI#
		// and #WEBSITE# below read the company from FabricaLogicaMovil's controller.
		OOFDataEmpresa empresa = ControladorPedidosMovil.getInstancia().getEmpresa();
		valor = valor.replace("#NOMBRECOMERCIAL#", Presentador.valorDefecto(empresa.NombreComercial));
		// #FECHA#, like #FECHAYHORA#, is taken from the device clock at print time, not from the
		// operation.
		valor = valor.replace("#NOMBRECOMERCIAL#", Presentador.valorDefecto(empresa.NombreComercial))
				     .replace("#RAZONSOCIAL#",	 Presentador.valorDefecto(empresa.RazonSocial))
				     .replace("#DIRECCION#",     Presentador.valorDefecto(empresa.Direccion))
				     .replace("#TELEFONO#",	 	 Presentador.valorDefecto(empresa.Telefono))
				     .replace("#RUT#",			 Presentador.valorDefecto(empresa.Rut))
				     .replace("#MONEDA#",		 Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getMoneda().CodigoIso))
				     .replace("#FECHA#",new SimpleDateFormat("dd/MM/yyyy").format(new Date()))
				     .replace("#ADICIONALENCONFIRMACION#", Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Adicional));
		
		// Branch tokens are filled only when the operation has a Sucursal; otherwise they stay in
		// the text.
		if (FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Sucursal != null)
		{
			valor = valor.replace("#SUCURSAL#",	Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Sucursal.getCodigo())	);
			valor = valor.replace("#SUCURSALDIRECCION#",	Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Sucursal.getDireccion())	);
		}
	    
		valor = valor.replace("#VENDEDOR#", Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getVendedor().Nombre));
		// Both client-name tokens come from ClienteNombre through obtenerRazonSocial:
		// #NOMBRECOMERCIALCLIENTE# passes false and #NOMBRECLIENTE# passes true.
		valor = valor.replace("#NOMBRECOMERCIALCLIENTE#", Presentador.obtenerRazonSocial( Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().ClienteNombre), false)  )
					 .replace("#NOMBRECLIENTE#",
					         Presentador.obtenerRazonSocial( Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().ClienteNombre), true ) )					 
				 	 .replace("#DOMICILIOCLIENTE#",  Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().ClienteDireccion) );
		
		// #RUTCLIENTE# stays unfilled when the client document is null.
		if (FabricaLogicaMovil.getLogicaControlador().getOperacionActual().ClienteDocumento != null)
			valor = valor.replace("#RUTCLIENTE#", Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().ClienteDocumento));						
		valor = valor.replace("#OBSERVACIONES#", Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Adenda));					
		
		// The CFE type name, when Presentador.TipoCfe gives a non-empty one, takes precedence over
		// the selected comprobante's Nombre.
		if( (Presentador.TipoCfe(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().TipoCfe)==null) || (Presentador.TipoCfe(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().TipoCfe).equals("")) )
			valor = valor.replace("#NOMBRECOMPROBANTE#", Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getComprobanteSeleccionado().Nombre));
		else
			valor = valor.replace("#NOMBRECOMPROBANTE#", Presentador.valorDefecto(Presentador.TipoCfe(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().TipoCfe)));
		
		valor = valor.replace("#NROCOMPROBANTE#", Presentador.valorDefecto( FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Serie + FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Numero));
		
		// #FORMAPAGO# is filled only when TipoComprobante is non-null.
		if (FabricaLogicaMovil.getLogicaControlador().getOperacionActual().TipoComprobante != null){
				valor = valor.replace("#FORMAPAGO#", Presentador.valorDefecto(Presentador.FormaDePago(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().TipoComprobante)));
		}
		
		valor = valor.replace("#REDONDEO#", Presentador.valorDefecto(Presentador.FormatoDecimal(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Redondeo)));
		valor = valor.replace("#SUBTOTAL#", Presentador.valorDefecto(Presentador.FormatoDecimal(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Neto)));				
		valor = valor.replace("#TOTAL#", Presentador.valorDefecto(Presentador.FormatoDecimal(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Total)));		
		valor = valor.replace("#IMPUESTOS#", Presentador.valorDefecto(Presentador.FormatoDecimal(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Impuestos)));
		
		// #TOTALMEDIOSDEPAGO# and, further down, #PAGOTOTAL# both show the operation's Total.
		valor = valor.replace("#TOTALMEDIOSDEPAGO#",
										 Presentador.valorDefecto(Presentador.FormatoDecimal(
												 FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Total	 		) ) );				 
		// #CODIGOSEGURIDAD# gets the first six characters of DigestValue. With an empty digest the
		// token stays in place. DigestValue itself must be non-null, because equals is called on
		// it.
		if( !FabricaLogicaMovil.getLogicaControlador().getOperacionActual().DigestValue.equals("")  )		
			valor = valor.replace("#CODIGOSEGURIDAD#", Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().DigestValue.substring(0,6)
					)
					);	

		valor = valor.replace("#CAEID#",Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().CaeId));
		// CaeInicio and CaeFin are converted with toString without a null check, and this method
		// runs for every fragment, so both must be non-null for anything to print.
		valor = valor.replace("#CAEDESDE#",Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().CaeInicio.toString()));
		valor = valor.replace("#CAEFIN#",Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().CaeFin.toString()));

		valor = valor.replace("#FECHAVENCIMIENTO#",Presentador.limpiarHoraDeFecha(   Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().FechaVencimiento)));				
		valor = valor.replace("#RESOLUCIONDGI#",Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getEmpresa().NumeroDeResolucion));				
		String web = FabricaLogicaMovil.getLogicaControlador().getEmpresa().PaginaWeb;
		
		web = web.replace("http://", "");
		
		valor = valor.replace("#WEBSITE#",
										Presentador.valorDefecto(web));
		
		// #ADICIONAL# comes from the app's private shared preferences under the key "adicional",
		// defaulting to an empty string.
		valor = valor.replace("#ADICIONAL#", ControladorPedidosMovil.getInstancia().getContext().getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE).getString("adicional",""));	
		
		valor = valor.replace("#NETOEXENTO#", Presentador.valorDefecto(Presentador.FormatoDecimal(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().NetoExenta)));
		valor = valor.replace("#NETOMINIMO#", Presentador.valorDefecto(Presentador.FormatoDecimal(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().NetoMinima)));
		valor = valor.replace("#NETOBASICO#", Presentador.valorDefecto(Presentador.FormatoDecimal(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().NetoBasica)));
		valor = valor.replace("#IVAMINIMO#", Presentador.valorDefecto(Presentador.FormatoDecimal(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().IvaMinima)));
		valor = valor.replace("#IVABASICO#", Presentador.valorDefecto(Presentador.FormatoDecimal(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().IvaBasica)));
		
		// Exempt sales carry no VAT, so the exempt total is the exempt net.
		valor = valor.replace("#TOTALEXENTO#", Presentador.valorDefecto(Presentador.FormatoDecimal(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().NetoExenta)));//Total exento
		valor = valor.replace("#TOTALMINIMA#", Presentador.valorDefecto(Presentador.FormatoDecimal(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().MontoMinima)));//Total mínima
		valor = valor.replace("#TOTALBASICA#", Presentador.valorDefecto(Presentador.FormatoDecimal(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().MontoBasica)));//Total básica
		
		valor = valor.replace("#EFECTIVO#",
				 Presentador.FormatoDecimal(
						 Presentador.obtenerTotalFondoUEfectvio(true) ) );
		
		// #EFECTIVO# and #TOTALFONDO# both come from obtenerTotalFondoUEfectvio, with true and
		// false respectively.
		valor = valor.replace("#TOTALFONDO#", Presentador.FormatoDecimal( Presentador.obtenerTotalFondoUEfectvio(false) ) );
		
		valor = valor.replace("#PAGOTOTAL#", Presentador.FormatoDecimal( FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Total) );
		
		valor = valor.replace("#MONTOTOTALDESCUENTO#", Presentador.getMontoTotalDescuento(FabricaLogicaMovil.getLogicaControlador().getOperacionActual()));
		valor = valor.replace("#MONTODESCUENTOGLOBAL#", Presentador.FormatoDecimal(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().DescuentoGlobal));
		valor = valor.replace("#PORCENTAJEDESCUENTOGLOBAL#", FabricaLogicaMovil.getLogicaControlador().getOperacionActual().getPorcentajeGlobalString());
		valor = valor.replace("#IMPUESTOPERCIBIDO#", Presentador.FormatoDecimal(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().ImpuestoPercibido));
		
		
		// #IVA# is IvaMinima plus IvaBasica, for example 10.00 + 22.00 = 32.00 before formatting.
		valor = valor.replace("#IVA#", Presentador.valorDefecto(Presentador.FormatoDecimal(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().IvaMinima.add(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().IvaBasica))));
		
		Calendar calendario = Calendar.getInstance();
		valor = valor.replace("#FECHAYHORA#", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(calendario.getTime()));
		// Acute vowels are flattened to plain letters, and every '*' is removed, including one
		// inside a filled value such as a client name. Other characters, such as ñ, pass through
		// unchanged.
		valor = valor.replace("á", "a")
					 .replace("é", "e")
					 .replace("í", "i")
					 .replace("ó", "o")
					 .replace("ú", "u")
					 .replace("Á", "A")
					 .replace("É", "E")
					 .replace("Í", "I")
					 .replace("Ó", "O")
					 .replace("Ú", "U")
					 .replace("*", "");
		
		return valor;
	}
	
	/**
	 * Returns the MAC of the paired device with the given name. If Bluetooth is off, an enable
	 * request is started on the activity, but the method does not wait for it and queries the
	 * bonded devices at once. When no device matches, device stays null and the resulting
	 * NullPointerException is caught, so the method returns an empty string instead of throwing.
	 */
	public static  String ObtenerMacDesdeBluetooth(Activity activity, String sNombreImpresora) throws Exception{
		
		BluetoothDevice device = null;
		try
        {
        	BluetoothAdapter adaptadorBluetooth = BluetoothAdapter.getDefaultAdapter();
        	
        	if(adaptadorBluetooth==null){
        		throw new Exception("El adaptador de bluetooth no se encuentra disponible.");
        	}        	
        	if(!adaptadorBluetooth.isEnabled())
            {
              Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
              activity.startActivityForResult(enableBluetooth, 0);
            }

        	
        	Set<BluetoothDevice> pairedDevices = adaptadorBluetooth.getBondedDevices();
        	if(pairedDevices.size() > 0)
        	{
        	    for(BluetoothDevice dev : pairedDevices)
        	    {
        	        if(dev.getName().equals(sNombreImpresora))
        	        {
        	        	device = dev;
        	        	break;
        	        }
        	    }
        	}
        	
        	return device.getAddress();  
        	
        }
        catch(NullPointerException e)
        {
        	e.printStackTrace();
        	return "";
        }
		
		
	}
	
/**
 * Sends the rendered image in 1024-byte chunks, pausing 100 ms after each. Example: a 2500-byte
 * buffer goes out as 1024, 1024 and 452 bytes. macImpresora is passed unchanged to
 * createClient. Any failure is rethrown with a fixed prefix and the original message.
 */
public static void ImprimirImagenApex(Bitmap image, String macImpresora)throws Exception{
		
		// Uses the Connection_Bluetooth client rather than the Print port. The image is rendered
		// into a DocumentExPCL_LP, and its document bytes are what gets written.
		ConnectionBase conn = null;
		try{
			
		
			DocumentExPCL_LP doc = new DocumentExPCL_LP(3);
			DocumentExPCL_PP docPP = new DocumentExPCL_PP(DocumentExPCL_PP.PaperWidth.PaperWidth_384);
			
			doc.writeImage(image, 832);
			byte[] buffer = doc.getDocumentData();

	        int position = 0;
	        int intBufferSize = 1024;
	        
	        conn = Connection_Bluetooth.createClient(macImpresora, false);
	        
			// The connection is opened only if createClient returned it closed.
			if(!conn.getIsOpen())
		        conn.open();
			
			int remainder = buffer.length;
	        int bytesToSend;
	        
	        while(position < buffer.length)
	        {
	            if(remainder < intBufferSize)
	                bytesToSend = remainder;
	            else
	                bytesToSend = intBufferSize;
	            conn.write(buffer, position, bytesToSend);
	            position += bytesToSend;
	            remainder -= bytesToSend;
	            Thread.sleep(100);
	         }
	         conn.close();
			
		}
		catch(Exception e){
			if (conn != null && conn.getIsOpen())
				conn.close();
			throw new Exception("Ocurrió un error al intentar imprimir una imagen con la impresora APEX: \r\n" + e.getMessage());
		}
	}
	
	/**
	 * Chooses the template. The VentaContado type gets getFacturaContado, the Recibo type gets
	 * getFormatoRecibo, and any other type gets getFacturaCredito. A design registered in the
	 * controller for the operation's idComprobante, when that id is positive, overrides this
	 * choice. A null or empty result throws, so callers never receive an empty template.
	 */
	public static String getFormatoImpresion(ALIDataOperacion pedido) throws Exception{
		
		String formato = null;
		
		if (pedido.TipoComprobante == Presentador.VentaContadoTipoComprobante()){
				formato = ControladorPedidosMovil.getInstancia().getFacturaContado();				
	   	}else{
	   		if (pedido.TipoComprobante == Presentador.ReciboTipoComprobante()){
	   			formato = ControladorPedidosMovil.getInstancia().getFormatoRecibo();
	   		}else{
			formato = ControladorPedidosMovil.getInstancia().getFacturaCredito();
	   		}
	   	}
		if(pedido!=null){
			if((pedido.idComprobante > 0) && (FabricaLogicaMovil.getLogicaControlador().getDiseniosPorComprobante().containsKey(pedido.idComprobante))){
				formato = FabricaLogicaMovil.getLogicaControlador().getDiseniosPorComprobante().get(pedido.idComprobante);
			}
		}
		
		if((formato == null) || (formato.length() == 0))
			throw new Exception("No se ha cargado un formato de impresión, por lo tanto no es posible imprimir la operación.");
		
		return formato;
	}
}
