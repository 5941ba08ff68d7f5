/*
 * Builds receipt text for several printer command languages from a line-based template, then sends
 * it over a Bluetooth serial link. ImprimirQr drives a job: for the NSTAR and MINI models it hands
 * the operation to UtilidadesImpresion, and for the other models it waits on the shared busy flag,
 * finds the paired device by name, opens an RFCOMM socket, starts a listener thread, builds the
 * text with armarTextoImpresion, writes it with enviarDatos and closes with cerrarConexion.
 * armarTextoImpresion chooses a generator by model code: CPCL-style label commands or page
 * commands built inline, or the apex3 and citizen methods. It then fills order, company and tax
 * placeholders and stores the result on the operation for reprinting. Connection, stream, listener
 * and layout-cursor state live in static fields shared by every call, so jobs must run one after
 * another.
 */
package vistas;
import DataTypes.ALIDataOperacion;
import DataTypes.DataFondo;
import DataTypes.ModeloImpresora;
import DataTypes.OOFDataArticuloPedido;
import DataTypes.OOFDataEmpresa;
import Logica.ControladorPedidosMovil;
import Logica.FabricaLogicaMovil;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.citizen.jpos.printer.CPCLPrinter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Manages the Bluetooth link to a receipt printer.
 */
public class ConexionImpresora {
	private static int counter;
	/**
	 * Created lazily by getInstancia. Every other field except cpclPrinter is static, so all
	 * callers share the connection and layout state whichever instance they hold.
	 */
	private static ConexionImpresora instancia;
	/**
	 * Overwritten by bluetoothEncendido and by buscarImpresora each time they run. Both methods
	 * throw before using it when the platform reports no adapter.
	 */
	private static BluetoothAdapter mBluetoothAdapter;
	/**
	 * The paired device whose name matched in buscarImpresora. It is reset to null before each
	 * search, so a failed search never falls back to the previous printer.
	 */
	private static BluetoothDevice mmDevice;
	/**
	 * Collects the bytes of the current incoming line for the listener thread. escucharImpresora
	 * allocates a new 1024-byte array on each call.
	 */
	private static byte[] readBuffer;
	/**
	 * Write index into readBuffer. It goes back to 0 when a newline arrives or when a new listener
	 * starts.
	 */
	private static int readBufferPosition;
	/**
	 * The listener started by escucharImpresora. Nothing joins it; it is only told to stop through
	 * stopWorker.
	 */
	private static Thread workerThread;
	/**
	 * Created fresh in enviarDatos for each CITIZEN logo. imprimirLogoEnCitizen reads it, so that
	 * method must run after the assignment.
	 */
	private CPCLPrinter cpclPrinter;

    /**
     * RFCOMM socket opened in conectarseConImpresora. cerrarConexion sets it back to null, so
     * every job opens a new connection.
     */
    private static BluetoothSocket mmSocket;

    //Lo voy a usar para forzar la parada
    private static volatile boolean stopWorker;
    /**
     * Streams taken from mmSocket after it connects. The listener polls mmInputStream and
     * enviarDatos writes to mmOutputStream. Both are null between jobs.
     */
    private static InputStream mmInputStream;
    private static OutputStream mmOutputStream;

    //Para evitar que el usuario imprima en medio de una impresión
    private static boolean impresoraTrabajando = false;

	/**
	 * Vertical layout cursor, in printer dots, shared by armarTextoImpresion, apex3, citizen and
	 * the QR helper. Each generator resets it when it starts, and armarTextoImpresion reads its
	 * final value to size the label or the last page.
	 */
	private static int posicion = 0;

	/**
	 * Private, so instances come only from getInstancia.
	 */
	private ConexionImpresora() {}

	/**
	 * Returns the one shared instance and creates it on the first call. Because the state is
	 * static, the instance mainly serves as the access point for the instance methods.
	 */
	public static ConexionImpresora getInstancia() {
		if (instancia == null) {
			instancia = new ConexionImpresora();
		}
		return instancia;
	}

	/**
	 * Returns false and asks the user to enable Bluetooth (request code 0). The caller must retry
	 * after that. Throws when the device has no Bluetooth adapter.
	 */
	private boolean bluetoothEncendido(Activity activity) throws Exception {
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter == null) {
			throw new Exception("No hay un adaptador bluetooth disponible");
		}
		// Discovery is cancelled before any connection work; a running scan is known to slow down
		// RFCOMM connects on Android.
		mBluetoothAdapter.cancelDiscovery();
		if (!mBluetoothAdapter.isEnabled()) {
			Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			// The activity receives request code 0 in its result callback. This method does not
			// wait for the user's answer, so the current copy is skipped.
			activity.startActivityForResult(enableBluetooth, 0);
			return false;
		}
		return true;
	}

	/**
	 * Looks only at devices that are already paired and starts no discovery, so the printer must
	 * be paired beforehand. The name must match exactly, including case, and the first match wins
	 * when two paired devices share a name.
	 */
	private void buscarImpresora(String nombreImpresora) throws Exception {
		try {
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (mBluetoothAdapter == null) {
				throw new Exception("No hay un adaptador bluetooth disponible");
			}
			mBluetoothAdapter.cancelDiscovery();
			// Cleared first so that a miss cannot leave the previous job's device in place for
			// conectarseConImpresora.
			mmDevice = null;
			Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
			if (pairedDevices.size() > 0) {
				for (BluetoothDevice device : pairedDevices) {
					if (device.getName().equals(nombreImpresora)) {
						mmDevice = device;
						break;
					}
				}
			}
			// An empty bonded set and a set with no matching name both end here. The message
			// quotes the name that was looked for.
			if (mmDevice == null) {
				throw new Exception("No se encontró una impresora con el nombre de impresora ingresado: '" + nombreImpresora + "'");
			}

		} catch (Exception e) {
			throw e;
		}
	}

	/* Se ejecuta después de haberse encontrado una impresora */
	private void conectarseConImpresora() throws Exception {
		// Needs mmDevice from buscarImpresora. Any failure, whether in reflection, connect or
		// stream access, is rethrown as a single exception. Its message asks the user to restart
		// the printer and then appends the original cause's message.
		try {
			// The parsed UUID is not kept. The socket below is opened on a fixed channel rather
			// than by looking up a service record.
			UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"); //Standard SerialPortService ID

			// Socket RFCOMM en el canal 1, creado por reflexión
			mmSocket= (BluetoothSocket) mmDevice.getClass().getMethod("createRfcommSocket",
                   new Class[]{int.class}).invoke(mmDevice, 1);

			// connect() blocks until the link is up or fails. The streams are fetched only after
			// that. The listener must start after mmInputStream is set, because its thread reads
			// that static field.
			mmSocket.connect();
			mmOutputStream = mmSocket.getOutputStream();
			mmInputStream = mmSocket.getInputStream();
			escucharImpresora();
		} catch (Exception e) {
			String mensaje = "No se ha podido establecer una conexión con la impresora. Reinicie la impresora y vuelva a intentar.\n";
			mensaje += "\n" + e.getMessage();
			throw new Exception(mensaje);
		}
	}

	/**
	 * Starts a background thread that splits printer input into newline-terminated lines. new
	 * Handler() binds to the calling thread's Looper, so this must be called on a thread that has
	 * one, such as the UI thread, or it throws.
	 */
	private void escucharImpresora() {
		try {
			final Handler handler = new Handler();
			final byte delimiter = 10; // Este es el código ASCII para una nueva línea

			// Resetting the stop flag and the buffer here lets a new listener run after
			// cerrarConexion stopped the previous one.
			stopWorker = false;
			readBufferPosition = 0;
			readBuffer = new byte[1024];

			workerThread = new Thread(new Runnable() {

				public void run() {

					// Polls available() instead of blocking on read(), so setting stopWorker ends
					// the loop on the next pass. An IOException, or a line longer than readBuffer,
					// also ends it.
					while (!Thread.currentThread().isInterrupted() && !stopWorker) {

						try {

							// available() gives the number of bytes readable without blocking.
							// When it is zero, the loop goes straight back to checking stopWorker,
							// so it keeps polling while the printer is silent.
							int bytesAvailable = mmInputStream.available();

							if (bytesAvailable > 0) {
								// A new array sized to the reported count takes each batch; the
								// bytes are then sorted into the line buffer one by one.
								byte[] packetBytes = new byte[bytesAvailable];
								mmInputStream.read(packetBytes);
								for (int i = 0; i < bytesAvailable; i++) {
									byte b = packetBytes[i];
									// On a newline, the bytes gathered so far form one line
									// without the newline and the buffer restarts at index 0.
									// Every other byte is appended to the line in progress.
									if (b == delimiter) {
										// Example: for the input "OK\n", readBufferPosition is 2
										// when the newline arrives, so encodedBytes holds exactly
										// the two bytes for O and K.
										byte[] encodedBytes = new byte[readBufferPosition];
										System.arraycopy(readBuffer, 0, encodedBytes, 0, encodedBytes.length);
										// Información enviada desde la impresora; no se procesa
										new String(encodedBytes, "US-ASCII");
										readBufferPosition = 0;
										handler.post(new Runnable() {
											public void run() {
											}
										});
									} else {
										readBuffer[readBufferPosition++] = b;
									}
								}
							}
						} catch (IOException | ArrayIndexOutOfBoundsException ex) {
							// A read error, or a line too long for the buffer, sets the stop flag;
							// the loop condition then ends the thread on its next check.
							stopWorker = true;
						}
					}
				}
			});
			// The thread ends only through stopWorker, an interrupt or a caught read error. No
			// other code here waits for it.
			workerThread.start();
		} catch (Exception e) {
			throw e;
		}

	}

	/**
	 * Draws the logo at Presentador.Logo as a separate label through cpclPrinter, which
	 * enviarDatos must create first. Returns the library's command buffer ending in PRINT. Returns
	 * null when decoding, resizing or formatting throws; in that case the stack trace is only
	 * printed.
	 */
	private StringBuffer imprimirLogoEnCitizen(){
		StringBuffer buffer = null;
		try{
			Bitmap mBitmap = BitmapFactory.decodeFile(Presentador.Logo);
			// The 480 argument goes to Presentador.getResizedBitmap. The height of the bitmap it
			// returns, plus a 10-dot margin, becomes the form height: a 300-dot-high image gives a
			// 310-dot form.
			Bitmap bitmap = Presentador.getResizedBitmap(mBitmap, 480);
			int alturaBitmap=bitmap.getHeight()+10;

			// The form arguments match the "! 0 200 200 height 1" header that the text tickets of
			// code 0 and code 3 start with.
			cpclPrinter.setForm(0, 200, 200, alturaBitmap, 1);

			cpclPrinter.setMedia(2);
			cpclPrinter.setCPCLBarcode(0, 2, 0);
			cpclPrinter.printBitmap(bitmap,10,1);

			buffer = cpclPrinter.getBuffer();
			// PRINT and CRLF are appended to the library buffer so the logo comes out as its own
			// label, before any ticket text is written.
			buffer.append("PRINT");
			buffer.append("\r\n");

		}
		catch(Exception ex) {
			ex.printStackTrace();
		}

		return buffer;
	}

	/**
	 * Writes one job's text to the open socket, with the logo first when Presentador.Logo names an
	 * existing file. Only the CITIZEN and MINI models get a logo at this point. The MINI logo goes
	 * through UtilidadesImpresion, using the printer name rather than mmOutputStream.
	 * conectarseConImpresora must have set mmOutputStream before this runs.
	 */
	private void enviarDatos(String datos,ModeloImpresora tipoImpresora, String nombreImpresora) throws Exception {
		try {

			//Si el path de la imagen del logo existe lo imprimo previo a los datos.
			//En caso de utilizar modelos de impresoras conocidos (Citizen y Mini) se usa su libreria
			if (Presentador.Logo != null && !Presentador.Logo.trim().equals("") && new File(Presentador.Logo).exists()) {
				switch (tipoImpresora) {
					case CITIZEN:
						cpclPrinter = new CPCLPrinter();
						StringBuffer buffer = imprimirLogoEnCitizen();
						// A logo that can't be decoded or formatted is skipped; the text still prints.
						if (buffer != null)
							mmOutputStream.write(buffer.toString().getBytes("ISO-8859-1"));
						break;
					case MINI:
						if (Presentador.Logo != null) {
                            Bitmap mBitmap = BitmapFactory.decodeFile(Presentador.Logo);
                            Bitmap bitmap = Presentador.getResizedBitmap(mBitmap, 480);
                            UtilidadesImpresion.ImprimirBitmapMini(FabricaLogicaMovil.getLogicaControlador().getContext(), nombreImpresora, bitmap);
                        }
						break;
					default:
						break;
				}
			}
			/*
			En caso de tratarse de una impresora con código 3 los datos se envian en ISO-8859-1 con un salto de línea final
			*/
			if (tipoImpresora != null && tipoImpresora.getCodigo() == 3) {
				// For code 3, armarTextoImpresion already ends the text with PRINT and CRLF; this
				// adds one more LF after that. ISO-8859-1 maps each Latin-1 character to a single
				// byte.
				datos += "\n";
				mmOutputStream.write(datos.getBytes("ISO-8859-1"));
			} else {
				// Other models, and a null model, are encoded with the platform's default charset.
				// armarTextoImpresion has already replaced accented vowels and eñe with plain
				// letters before the text gets here.
				mmOutputStream.write(datos.getBytes());
			}
		} catch (Exception e) {
			throw e;
		}
	}

//	Envía los datos ya convertidos en bytes a la impresora
	private void enviarDatos(byte[] datos) throws Exception {
		try {
			mmOutputStream.write(datos);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Cierra la conexion con la impresora bluetooth.
	 */
	private void cerrarConexion() throws Exception {
		try {
			// The link stays open for 2 s after the last write before anything is closed, so data
			// still in transit is not cut off by the close.
			Thread.sleep(2000);
			// Tells the listener to leave its loop on its next check. The thread is not awaited
			// before the streams below close.
			stopWorker = true;
			// The streams close before the socket. A socket that already reports itself
			// disconnected is not closed again.
			mmOutputStream.close();
			mmInputStream.close();
			if(mmSocket.isConnected()){
			    try{
			        mmSocket.close();
                }catch(Exception e){
			        throw e;
                }
            }
			// Nulling the fields forces the next job to go through buscarImpresora and
			// conectarseConImpresora again instead of reusing a closed socket.
			mmOutputStream = null;
			mmInputStream = null;
			mmSocket = null;
			// Releases the busy flag so a waiting ImprimirQr or PruebasImpresion loop can
			// continue. If a close above throws, the callers' finally blocks clear the flag
			// instead.
			impresoraTrabajando = false;

		} catch (Exception e) {
			throw e;
		}
	}


        /**
         * Metodo que arma el texto a imprimir
         * @param m Modelo de la impresora a usar
         * @param imprimirUltima Indica si se imprime el tickect guardado o se refresca
         * @return string con el texto para imprimir
         */
	private String armarTextoImpresion(ModeloImpresora m, boolean imprimirUltima) throws Exception {
        // Company and current operation come from ControladorPedidosMovil here, while most later
        // lookups go through FabricaLogicaMovil.getLogicaControlador(). operacion is the object
        // whose Impresion field receives the finished text at the end.
        Context cTicket = ControladorPedidosMovil.getInstancia().getContext();
        // The altoDeImpresion value in this preference store sets the page heights of the
        // page-based branches.
        SharedPreferences wmbPreference = cTicket.getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE);

        OOFDataEmpresa empresa = ControladorPedidosMovil.getInstancia().getEmpresa();
        ALIDataOperacion operacion = ControladorPedidosMovil.getInstancia().getOperacionActual();

        // With imprimirUltima set and a saved ticket present, the stored text is returned as it is,
        // so dates, time and totals are those of the first build. If nothing was saved, the ticket
        // is rebuilt even when imprimirUltima is set.
        if (operacion.Impresion != null && operacion.Impresion.length() > 0 && imprimirUltima)
        {
            // The CRLF is added on top of the stored text's own ending, which for a saved ticket
            // is PRINT or EndPage followed by CRLF.
            return operacion.Impresion + "\r\n";
        }


        // The template comes from UtilidadesImpresion for this operation. Its lines are
        // CRLF-separated and are either markers such as #DETALLE# or rows of the form "a|b|text",
        // whose first two fields must parse as integers.
        String formato = UtilidadesImpresion.getFormatoImpresion(operacion);

		String texto="";
		// The cursor is reset here and again by each generator, so a value left over from an
		// earlier ticket cannot shift this one.
		posicion=0;
		
		//TICKET
		if(m.getCodigo()==0){
			String partes[]=formato.split("\r\n");
			// Content starts 60 dots down the label.
			posicion=60;
			texto="! 0 200 200 #ALTODEIMPRESION# 1\r\n";
			// j numbers template rows across every block in this call, so each #POSn# placeholder
			// name is unique within texto.
			int j = 0;
			boolean detalle=false;
			boolean percepciones=false;
			for(int i=0; i<partes.length; i++){
				String lineaAuxiliar[]=partes[i].split("\\|");
				// A template line that contains #QR# is replaced as a whole by the QR command
				// drawn at the current cursor, and 300 dots are reserved below it.
				if(partes[i].contains("#QR#")){
					String valor=Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Qr);
					texto+=obtenerQr(valor, m, posicion);
					posicion+=300;
				}
				else{
	                                // Detail block: the rows up to #DETALLEFIN# form a per-line
	                                // template whose y coordinates are #POSn# placeholders. The
	                                // template is then appended and filled once for each order
	                                // line.
	                                if (partes[i].equals("#DETALLE#") || partes[i].equals("#DETALLEFIN#") || detalle) {
	                                    String impresionLineaWmb = "";
	                                    if (partes[i].equals("#DETALLE#")) {
	                                        detalle = true;
	                                    } else if (partes[i].equals("#DETALLEFIN#")) {
	                                        detalle = false;
	                                    }
	                                    // Skips the marker line. The while loop then consumes rows
	                                    // and stops on the closing marker, which the outer i++
	                                    // steps past. Without a #DETALLEFIN# line, partes[i] runs
	                                    // past the end of the array and throws.
	                                    ++i;
	                                    while (detalle) {
	                                        final String[] linea = partes[i].split("\\|");
	                                        if (partes[i].equals("#DETALLEFIN#")) {
	                                            detalle = false;
	                                            break;
	                                        }
	                                        ++j;
	                                        // Both leading fields must be integers, or parseInt
	                                        // throws and the whole ticket fails to build.
	                                        final Integer numero = Integer.parseInt(linea[0]);
	                                        final Integer tipo = Integer.parseInt(linea[1]);
	                                        String cadena = "";
	                                        // Only a row with three fields carries text; for a row
	                                        // "a|b" the text stays empty.
	                                        if (linea.length > 1 && linea.length == 3) {
	                                            cadena = linea[2].trim();
	                                        }
	                                        // A second field of 1 draws a full-width rule on the
	                                        // row instead of text.
	                                        if (tipo == 1) {
	                                            impresionLineaWmb += "CENTER\r\n";
	                                            impresionLineaWmb += String.format("LINE 0 #POS%1$d# 600 #POS%1$d# 1\r\n", new Object[]{j});
	                                            impresionLineaWmb += "LEFT\r\n";
	                                        }
	                                        else
	                                        {

	                                            // A "*" splits the text into a left column and a
	                                            // right-justified column on the same #POSn# row. The
	                                            // part after "*" must be non-empty, because split
	                                            // drops a trailing empty piece and columnas[1] is
	                                            // read.
	                                            if (cadena.contains("*"))
	                                            {
	                                                final String[] columnas = cadena.split("\\*");
	                                                final String columna1 = columnas[0];
	                                                final String columna2 = columnas[1];
	                                                impresionLineaWmb += String.format("T 7 0 0 #POS%1$d# %2$s \r\n", new Object[] { j, columna1.trim() });
	                                                // This 30-dot step happens while the template is
	                                                // being built, before any order line is placed, so
	                                                // it moves where the first line starts.
	                                                ConexionImpresora.posicion += 30;
	                                                impresionLineaWmb += "RIGHT\r\n" + String.format("T 7 0 0 #POS%1$d# %2$s \r\n", j, columna2.trim()) + "LEFT\r\n";
	                                            }
	                                            else
	                                            {
	                                                impresionLineaWmb += String.format("T 7 0 0 #POS%1$d# %2$s \r\n", j, cadena.trim());
	                                            }
	                                        }
	                                        ++i;
	                                    }
	                                    // For each order line the template is appended, and every
	                                    // #POS1# to #POSj# in all of texto gets the cursor, which
	                                    // steps 30 dots per index. Example: cursor at 200 and j=2:
	                                    // line one gets rows at 200 and 230, the cursor ends at
	                                    // 260, and the per-line step below makes line two start at
	                                    // 290.
	                                    final ArrayList<OOFDataArticuloPedido> lineas = FabricaLogicaMovil.getLogicaControlador().getLineas();
	                                    for (int l = 0; l < lineas.size(); ++l)
	                                    {
	                                        // el detalle se acumula una vez por cada linea del pedido
	                                        texto += impresionLineaWmb;
	                                        for (int y = 0; y < j; ++y) {
	                                            // The closing "#" keeps #POS1# from matching inside
	                                            // #POS10#. Indices from earlier blocks were already
	                                            // replaced, so for them the search finds nothing and
	                                            // only the cursor moves.
	                                            texto = texto.replace(String.format("#POS%1$d#", (y + 1)), String.valueOf(ConexionImpresora.posicion));
	                                            ConexionImpresora.posicion += 30;
	                                        }


	                                        // Placeholders are replaced across all of texto, not
	                                        // just the new copy. Only the newest copy still holds
	                                        // them, so each line's values land on its own rows;
	                                        // any of these names used outside the block take the
	                                        // first line's values.
	                                        if (lineas.get(l).Articulo.Tasa != null)
	                                        {
	                                            texto = texto.replace("#CODIGONOMBREPRODUCTOIVA#", lineas.get(l).Articulo.Codigo + " - " + lineas.get(l).DescripcionArticulo() + " - IVA " + Presentador.FormatoEntero(lineas.get(l).Articulo.Tasa) + "%");
	                                        }
	                                        else
	                                        {
	                                            texto = texto.replace("#CODIGONOMBREPRODUCTOIVA#", lineas.get(l).Articulo.Codigo + " - " + lineas.get(l).DescripcionArticulo() + " - IVA 0%");
	                                        }

	                                        texto = texto.replace("#UNIDAD#", lineas.get(l).Articulo.Unidad);
	                                        texto = texto.replace("#NOMBREPRODUCTO#", lineas.get(l).DescripcionArticulo());
	                                        texto = texto.replace("#CODIGONOMBREPRODUCTO#", lineas.get(l).Articulo.Codigo + " - " + lineas.get(l).DescripcionArticulo());
	                                        texto = texto.replace("#CODIGONOMBREPRODUCTOUNIDAD#", lineas.get(l).Articulo.Codigo + " - " + lineas.get(l).DescripcionArticulo() + " - " + lineas.get(l).Articulo.Unidad);
	                                        // #IMPORTE# is Precio times Cantidad as a BigDecimal;
	                                        // for example 12.50 × 3 gives 37.50 before formatting.
	                                        texto = texto.replace("#IMPORTE#", Presentador.FormatoDecimal(lineas.get(l).Precio.multiply(lineas.get(l).Cantidad)));
	                                        texto = texto.replace("#IMPORTEMENOSDESCUENTO#", lineas.get(l).importeMenosDescuentoFormateado());
	                                        texto = texto.replace("#UNITARIO#", Presentador.FormatoDecimal(lineas.get(l).Precio));
	                                        // Cantidad is printed with BigDecimal.toString, so its
	                                        // stored scale shows: 3 and 3.00 print differently.
	                                        texto = texto.replace("#CANTIDAD#", lineas.get(l).Cantidad.toString());
	                                        texto = texto.replace("#CANTIDADUNIDAD#", lineas.get(l).Cantidad.toString() + " " + lineas.get(l).Articulo.Unidad);
	                                        texto = texto.replace("#DESCUENTO#", lineas.get(l).montoDescuentoEnNegativo());
	                                        texto = texto.replace("#UNITARIODESCUENTO#", Presentador.FormatoDecimal(lineas.get(l).Precio) + " " + lineas.get(l).montoDescuento());
	                                        texto = texto.replace("#PORCENTAJE#", lineas.get(l).porcentajeDescuentoFormateado());
	                                        ConexionImpresora.posicion += 30;
	                                    }
	                                    // A 60-dot gap follows the block. With no order lines the
	                                    // template is never appended and only this gap remains.
	                                    // continue skips the rest of the branch chain for the
	                                    // closing-marker line.
	                                    ConexionImpresora.posicion += 60;
	                                    continue;
	                                }					
					
					// Perception block: rows are laid out once, directly at the running cursor.
					// There is no per-line repetition and there are no #POSn# names.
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
						
						// Same marker skip as in the detail block; the loop ends on
						// #PERCEPCIONESFIN#.
						i++;
						while(percepciones){
							String linea[]=partes[i].split("\\|");
							if(partes[i].equals("#PERCEPCIONESFIN#")){
                                                                percepciones=false;
								break;
							}
							
							Integer pos=Integer.parseInt(linea[0]);
							Integer tamano=Integer.parseInt(linea[1]);
							
							String cadena="";
							if(linea.length>1 && linea.length==3){
								cadena=linea[2].trim();
							}
							
							// A second field of 1 draws a full-width rule at the current cursor;
							// any other value prints text.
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
									// A two-column row takes two lines here: the left text at the
									// cursor, then the right text at x 400 on the next line, 30
									// dots lower.
									impresionLineaWmb+=String.format("T 7 0 0 %1$d %2$s \r\n", posicion,columna1.trim());
									posicion+=30;
									impresionLineaWmb+=String.format("T 7 0 400 %1$d %2$s \r\n", posicion,columna2.trim());
								}
								else{
									impresionLineaWmb+=String.format("T 7 0 0 %1$d %2$s \r\n", posicion,cadena.trim());
								}
							}
							
							// Every row, rule or text, advances 30 dots, so a two-column row
							// advances 60 in all.
							posicion+=30;
							i++;
						}
						texto+=impresionLineaWmb;
						
						
					}
					else{
						
						
						// VAT summary: a centred title with short rules on both sides, then a grid
						// of rate labels with net, VAT and total columns. The values are
						// placeholders that are filled near the end of this method.
						if(partes[i].equals("#DETALLEIVA#")){

							texto += "CENTER\r\n";
							texto += String.format("TEXT 7 1 0 %1$d %2$s\r\n", posicion, "DETALLE DE IVA");
														
							texto += "LEFT\r\n";
							texto += String.format("LINE 0 %1$d 150 %1$d 3\r\n", posicion+20);
							texto += "RIGHT\r\n";
							texto += String.format("LINE 0 %1$d 150 %1$d 3\r\n", posicion+20);
							texto += "LEFT\r\n";
							
							// Example: with the cursor at 400, the title sits at 400, its rules at
							// 420, the column headings at 460 and the three rate rows at 520, 550
							// and 580. The cursor ends at 650.
							posicion+=60;
							
							int l=posicion+60;
							int k=l+30;
							int t=k+30;
							
							texto += "LEFT\r\n";
							texto += String.format("TEXT 7 1 0 %1$d %2$s\r\n", posicion, "TIPO");
							texto += String.format("TEXT 7 0 0 %1$d %2$s\r\n", l, "0%");
							texto += String.format("TEXT 7 0 0 %1$d %2$s\r\n", k, "10%");
							texto += String.format("TEXT 7 0 0 %1$d %2$s\r\n", t, "22%");
							
							// A perceived-VAT row goes 30 dots under the 22% row, and only when
							// ImpuestoPercibido is positive. It falls inside the space that the
							// two steps at the end of the block reserve.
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
							
							// Without bank funds the whole block, up to its closing marker, is skipped.
							if(!Presentador.hayFondosBanco()){
									while(!partes[i].equals("#DETALLEBANCOFIN#")) i++;
									// continue lets the outer i++ step past the closing marker
									// itself, so the whole block leaves no output and no extra
									// space.
									continue;
								}
							
							// Because && binds tighter than ||, a #DETALLEBANCOFIN# line reaches
							// this branch whatever detalle holds. In the normal flow that line is
							// consumed by the loop below and never gets here.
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
									break;
								}
								// j keeps counting from any earlier block, so these rows take the
								// next free #POSn# numbers.
								j++;
								Integer pos=Integer.parseInt(linea[0]);
								Integer tamano=Integer.parseInt(linea[1]);
								
								String cadena="";
								if(linea.length>1 && linea.length==3){
									cadena=linea[2].trim();
								}
								
								
								if(tamano==1){
									impresionLineaWmb+= "CENTER\r\n";
									impresionLineaWmb+=String.format("LINE 0 #POS%1$d# 600 #POS%1$d# 1\r\n", j);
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
							
							// Only funds of type 1 are printed here. Each one gets its own copy of
							// the block template with #POSn# filled from the cursor, so two funds
							// never share coordinates.
							ArrayList<DataFondo> fondos=FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos;
													
							for(int l=0; l<fondos.size();l++){
                                                            if(fondos.get(l).getTipoDeFondo()==1){
									
                                                            //BANCO
								String lineaFondo=impresionLineaWmb;
								
								// The loop runs over all j indices, including those of earlier
								// blocks. Indices already used find nothing to replace but still
								// move the cursor 30 dots each.
								for(int x=0; x<j; x++){
                                                                    lineaFondo=lineaFondo.replace(String.format("#POS%1$d#", (x+1)), String.valueOf(ConexionImpresora.posicion));
                                                                    posicion+=30;
								}
								
                                                                // A type-1 fund without a bank has already used
                                                                // cursor space above but adds no text.
                                                                if(fondos.get(l).getBanco()!=null){
                                                                    texto+=lineaFondo.replace("#BANCO#", "Banco: "+fondos.get(l).getBanco().getNombre())
                                                                            .replace("#IMPORTEBANCO#", Presentador.FormatoDecimal(fondos.get(l).getMonto()))
                                                                            .replace("#NUMEROBANCO#", "N Cheque: "+String.valueOf(fondos.get(l).getNumero()))
                                                                            .replace("#FECHABANCO#", "Vencimiento: "+(fondos.get(l).getFecha()));
								}
								
								posicion+=30;
								
							}
							}
							
							posicion+=60;
							continue;
						}
						
                                                else if(detalle==false && partes[i].equals("#DETALLEPAGOBANCO#") || 
                                                        partes[i].equals("#DETALLEPAGOBANCOFIN#") ){
							
							// Same scheme as the bank block, but for funds of type 6, and only the
							// bank name and amount are filled in.
							if(!Presentador.hayFondosPagoBanco()){
								while(!partes[i].equals("#DETALLEPAGOBANCOFIN#")) i++;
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
									impresionLineaWmb+=String.format("LINE 0 #POS%1$d# 600 #POS%1$d# 1\r\n", j);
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
							
							// #NUMEROBANCO# and #FECHABANCO# are not filled for these funds. Any
							// that appear in this template print as their bare names once "#" is
							// stripped at the end.
							ArrayList<DataFondo> fondos=FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos;
													
							for(int l=0; l<fondos.size();l++){
								
								if(fondos.get(l).getTipoDeFondo()==6){
									
									//BANCO
									String lineaFondo=impresionLineaWmb;
									
									for(int x=0; x<j; x++){
										lineaFondo=lineaFondo.replace(String.format("#POS%1$d#", (x+1)), String.valueOf(ConexionImpresora.posicion));
										
										posicion+=30;
									}
									
									if(fondos.get(l).getBanco()!=null){
										texto+=lineaFondo.replace("#BANCO#", "Banco: "+fondos.get(l).getBanco().getNombre())
												.replace("#IMPORTEBANCO#", Presentador.FormatoDecimal(fondos.get(l).getMonto()));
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
									
							// Card block: a copy is printed for every fund that has a financiera,
							// whatever its fund type.
							if(!Presentador.hayFondosTarjeta()){
								while(!partes[i].equals("#DETALLETARJETAFIN#")) i++;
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
									impresionLineaWmb+=String.format("LINE 0 #POS%1$d# 600 #POS%1$d# 1\r\n", j);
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
							
							ArrayList<DataFondo> fondos=FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos;
							// Each card fund advances the cursor 30 per row index and then 30
							// more.
							for(int l=0; l<fondos.size();l++){
								
								if(fondos.get(l).getFinanciera()!=null){
									//TARJETA
									String lineaFondo=impresionLineaWmb;
									for(int x=0; x<j; x++){
										lineaFondo=lineaFondo.replace(String.format("#POS%1$d#", (x+1)), String.valueOf(ConexionImpresora.posicion));
										
										ConexionImpresora.posicion += 30;
									}
									if(fondos.get(l).getFinanciera()!=null){
										texto+=lineaFondo.replace("#TARJETA#", "Tarjeta: "+fondos.get(l).getFinanciera().getNombre())
												.replace("#IMPORTETARJETA#", Presentador.FormatoDecimal(fondos.get(l).getMonto()));
									}
									posicion+=30;
								}
								
								
							}
							
							// Only 30 dots follow the card block, against 60 after the bank
							// blocks.
							posicion+=30;
							continue;
							
								
						}
						

						else{
							// Ordinary row "estilo|tamano|text": tamano 1 makes a rule, or a title
							// between rules. Otherwise estilo 1 wraps the text in bold on and off
							// commands, and estilo 2 uses size 1 of font 7 instead of size 0.
							int estilo=Integer.parseInt(lineaAuxiliar[0]);
							int tamano=Integer.parseInt(lineaAuxiliar[1]);
							String cadena="";				
							if(lineaAuxiliar.length>1 && lineaAuxiliar.length==3){
								cadena=lineaAuxiliar[2].trim();
							}
							
							if(tamano==1){
								// With text, the title is centred and two 150-dot rules sit at the
								// left and right ends of the same baseline. Without text, a single
								// full-width rule marks a break.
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
								if(estilo==1){
								texto+="! U1 SETBOLD 2\r\n";
								}
								// Two columns on one baseline: the left part is left-justified and
								// the right part right-justified, and justification is then set
								// back to LEFT for the next row.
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
							// Every ordinary row, rule or text, advances exactly 30 dots.
							posicion=posicion+30;
						}
						
					}
				}
				
			}
			
		}
		
		//APEX3
		
		else if(m.getCodigo()==1){
			// Code 1 hands the whole template to apex3. Its output then gets the same placeholder
			// filling as the other codes below.
			texto=apex3(texto, formato);
		}
		//APEX4
		else if(m.getCodigo()==2){
			// Code 2 builds page commands inline. Each page opens with an escape, BeginPage, zero
			// margins and an 850-wide page whose height stays #ALTOTOTAL# until that page is
			// closed.
			String partes[]=formato.split("\r\n");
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
				// obtenerQr closes the current page for this model. The page height is then fixed
				// at cursor plus 100, and a new page starts at y 0.
				if(partes[i].contains("#QR#")){
					String valor=Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Qr);
					texto+=obtenerQr(valor, m, posicion);
					// Only the newest page still holds #ALTOTOTAL#, because earlier ones were
					// replaced when they closed, so this sizes just the page the QR ended.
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
						// When altoDeImpresion is set, it is the height to pad the page to. With
						// 1200 and the cursor at 800, y is 400 and the page gets 1200. With the
						// cursor at 1500 the page gets 1600 (cursor plus 100). An unset value of 0
						// always gives cursor plus 100.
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
						// The current page is closed and a new one opened so the detail starts at
						// y 0 on a page of its own.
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
						if(partes[i].equals("#DETALLEFIN#")){
							detalle=false;
							break;
						}
						j++;
						
						Integer pos=Integer.parseInt(linea[0]);
						Integer tamano=Integer.parseInt(linea[1]);
						
						String cadena="";
						
						if(linea.length>1 && linea.length==3){
							cadena=linea[2].trim();
						}
						
						
						// Rules here are a long run of dashes drawn with DrawText in font 8 at x
						// 10, not LINE commands.
						if(tamano==1){
							impresionLineaWmb+=String.format("DrawText(10,#POS%1$d#,1,0,\"<f=8>%2$s\");\r\n", j, "------------------------------------------------------------------------------------------------------------");
						}
						else{
						
							if(cadena.contains("*")){
								String columnas[]=cadena.split("\\*");
								String columna1=columnas[0];
								String columna2=columnas[1];
								
								impresionLineaWmb+=String.format("DrawText(10,#POS%1$d#,1,0,\"<f=8>%2$s\");\r\n", j,columna1.trim());
								// The right column is drawn at x 600 on the same #POSn# row as the
								// left one.
								impresionLineaWmb+=String.format("DrawText(%1$d,#POS%2$d#,1,0,\"<f=8>%3$s\");\r\n", 600, j,columna2.trim());
							}
							else{
								impresionLineaWmb+=String.format("DrawText(10,#POS%1$d#,1,0,\"<f=8>%2$s\");\r\n", j,cadena.trim());
							}
						}
						
						i++;
					}
					
					// Each order line repeats the template and fills #POS1# to #POSj# across
					// texto, 30 dots per index. Unlike code 0 there is no extra step per line, so
					// the lines follow each other without a gap.
					ArrayList<OOFDataArticuloPedido> lineas=FabricaLogicaMovil.getLogicaControlador().getLineas();
					for(int l=0; l<lineas.size();l++){
						texto+=impresionLineaWmb;
						
					
						for(int y=0; y<j; y++){
							texto=texto.replace(String.format("#POS%1$d#", (y+1)), String.valueOf(posicion));
						
							posicion+=30;
						}
					
						if(lineas.get(l).Articulo.Tasa!=null){
							texto=texto.replace("#CODIGONOMBREPRODUCTOIVA#", lineas.get(l).Articulo.Codigo+" - "+lineas.get(l).DescripcionArticulo()+" - IVA "+Presentador.FormatoEntero(lineas.get(l).Articulo.Tasa)+"%");
						}
						else{
							texto=texto.replace("#CODIGONOMBREPRODUCTOIVA#", lineas.get(l).Articulo.Codigo+" - "+lineas.get(l).DescripcionArticulo()+" - IVA 0%");
						}
					
						texto=texto.replace("#UNIDAD#", lineas.get(l).Articulo.Unidad);
						texto=texto.replace("#NOMBREPRODUCTO#", lineas.get(l).DescripcionArticulo());
						texto=texto.replace("#CODIGONOMBREPRODUCTO#", lineas.get(l).Articulo.Codigo+" - "+lineas.get(l).DescripcionArticulo());
						texto=texto.replace("#CODIGONOMBREPRODUCTOUNIDAD#", lineas.get(l).Articulo.Codigo+" - "+lineas.get(l).DescripcionArticulo()+" - "+lineas.get(l).Articulo.Unidad);
					
						texto=texto.replace("#IMPORTE#", Presentador.FormatoDecimal(lineas.get(l).Precio.multiply(lineas.get(l).Cantidad)));
						texto=texto.replace("#IMPORTEMENOSDESCUENTO#", lineas.get(l).importeMenosDescuentoFormateado());
						// #UNITARIO# uses Precio.toString here, while codes 0 and 1 format it with
						// FormatoDecimal.
						texto=texto.replace("#UNITARIO#", lineas.get(l).Precio.toString());
						texto=texto.replace("#CANTIDAD#", lineas.get(l).Cantidad.toString());
						texto=texto.replace("#CANTIDADUNIDAD#", lineas.get(l).Cantidad.toString()+" "+lineas.get(l).Articulo.Unidad);
						texto=texto.replace("#DESCUENTO#", lineas.get(l).montoDescuentoEnNegativo());
						texto=texto.replace("#UNITARIODESCUENTO#", Presentador.FormatoDecimal(lineas.get(l).Precio) + " " + lineas.get(l).montoDescuento());
						texto=texto.replace("#PORCENTAJE#", lineas.get(l).porcentajeDescuentoFormateado());
						
						posicion+=0;
					}
					
					posicion+=30;
					
					// al terminar el detalle se cierra la pagina y se abre otra
					if(!detalle){
						// EndPage goes out before the height replace, but the replace still hits
						// the page just closed, because it is the only one still holding the
						// placeholder.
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
					
					// Large-font variant of the detail block (font 10), closed by
					// #DETALLEFINGRANDE#. Opening it closes the current page the same way
					// #DETALLE# does.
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
					// The marker is skipped. The loop reads rows until #DETALLEFINGRANDE#, which
					// the outer i++ then steps past.
					i++;
					
					String impresionLineaWmb="";
					
					while(detalle){
						String linea[]=partes[i].split("\\|");
						if(partes[i].equals("#DETALLEFINGRANDE#")){
							detalle=false;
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
					
					// Same per-line fill as #DETALLE#: rows 30 dots apart and no gap between order
					// lines.
					ArrayList<OOFDataArticuloPedido> lineas=FabricaLogicaMovil.getLogicaControlador().getLineas();
                                        for (int l = 0; l < lineas.size(); ++l)
                                        {
                                            texto += impresionLineaWmb;
                                            for (int y = 0; y < j; ++y) {
                                                texto = texto.replace(String.format("#POS%1$d#", (y + 1)), String.valueOf(ConexionImpresora.posicion));
                                                ConexionImpresora.posicion += 30;
                                            }


                                            if (lineas.get(l).Articulo.Tasa != null)
                                            {
                                                texto = texto.replace("#CODIGONOMBREPRODUCTOIVA#", lineas.get(l).Articulo.Codigo + " - " + lineas.get(l).DescripcionArticulo() + " - IVA " + Presentador.FormatoEntero(lineas.get(l).Articulo.Tasa) + "%");
                                            }
                                            else
                                            {
                                                texto = texto.replace("#CODIGONOMBREPRODUCTOIVA#", lineas.get(l).Articulo.Codigo + " - " + lineas.get(l).DescripcionArticulo() + " - IVA 0%");
                                            }

                                            texto = texto.replace("#UNIDAD#", lineas.get(l).Articulo.Unidad);
                                            texto = texto.replace("#NOMBREPRODUCTO#", lineas.get(l).DescripcionArticulo());
                                            texto = texto.replace("#CODIGONOMBREPRODUCTO#", lineas.get(l).Articulo.Codigo + " - " + lineas.get(l).DescripcionArticulo());
                                            texto = texto.replace("#CODIGONOMBREPRODUCTOUNIDAD#", lineas.get(l).Articulo.Codigo + " - " + lineas.get(l).DescripcionArticulo() + " - " + lineas.get(l).Articulo.Unidad);
                                            texto = texto.replace("#IMPORTE#", Presentador.FormatoDecimal(lineas.get(l).Precio.multiply(lineas.get(l).Cantidad)));
                                            texto = texto.replace("#IMPORTEMENOSDESCUENTO#", lineas.get(l).importeMenosDescuentoFormateado());


                                            texto = texto.replace("#UNITARIO#", lineas.get(l).Precio.toString());
                                            
                                            texto = texto.replace("#CANTIDAD#", lineas.get(l).Cantidad.toString());
                                            texto = texto.replace("#CANTIDADUNIDAD#", lineas.get(l).Cantidad.toString() + " " + lineas.get(l).Articulo.Unidad);
                                            texto = texto.replace("#DESCUENTO#", lineas.get(l).montoDescuentoEnNegativo());
                                            texto = texto.replace("#UNITARIODESCUENTO#", Presentador.FormatoDecimal(lineas.get(l).Precio) + " " + lineas.get(l).montoDescuento());
                                            texto = texto.replace("#PORCENTAJE#", lineas.get(l).porcentajeDescuentoFormateado());
                                            ConexionImpresora.posicion += 0;
                                        }
                                        ConexionImpresora.posicion += 30;
					
					// Same page close and reopen as after #DETALLE#, so the rest of the ticket
					// starts on a new page at y 0.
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
					
					// With no bank funds, the rows up to #DETALLEBANCOFIN# are skipped. Otherwise
					// the rows become a template that is repeated for each type-1 fund, with
					// columns at x 10 and x 600.
					if(!Presentador.hayFondosBanco()){
						while(!partes[i].equals("#DETALLEBANCOFIN#")) i++;
						continue;
					}
					
					if(partes[i].equals("#DETALLEBANCO#")){
						detalle=true;
					}
					else if(partes[i].equals("#DETALLEBANCOFIN#")){
						detalle=false;
					}
					i++;
					 
					String impresionLineaWmb = "";
					while(detalle){
						String linea[]=partes[i].split("\\|");
						
						if(partes[i].equals("#DETALLEBANCOFIN#")){
							detalle=false;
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
							impresionLineaWmb+=String.format("DrawText(10,#POS%1$d#,1,0,\"<f=8>%2$s\");\r\n", j, "---------------------------------------------------------------------------------------------------");
						}
						else{
						
							if(cadena.contains("*")){
								String columnas[]=cadena.split("\\*");
								String columna1=columnas[0];
								String columna2=columnas[1];
								
								impresionLineaWmb+=String.format("DrawText(10,#POS%1$d#,1,0,\"<f=8>%2$s\");\r\n", j,columna1.trim());
								impresionLineaWmb+=String.format("DrawText(%1$d,#POS%2$d#,1,0,\"<f=8>%3$s\");\r\n", 600, j,columna2.trim());
							}
							else{
								impresionLineaWmb+=String.format("DrawText(10,#POS%1$d#,1,0,\"<f=8>%2$s\");\r\n", j,cadena.trim());
							}
						}
						
						
						
						i++;
					}	
					
					// Each fund copy advances the cursor 30 per row index, counting indices from
					// earlier blocks too, and then 30 more.
					ArrayList<DataFondo> fondos=FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos;
					
					for(int l=0; l<fondos.size();l++){
						
						if(fondos.get(l).getTipoDeFondo()==1){
							
							//BANCO
							String lineaFondo=impresionLineaWmb;
							
							for(int x=0; x<j; x++){
								lineaFondo=lineaFondo.replace(String.format("#POS%1$d#", (x+1)), String.valueOf(posicion));
								
								posicion+=30;
							}
							
							if(fondos.get(l).getBanco()!=null){
								texto+=lineaFondo.replace("#BANCO#", "Banco: "+fondos.get(l).getBanco().getNombre())
										.replace("#IMPORTEBANCO#", Presentador.FormatoDecimal(fondos.get(l).getMonto()))
										.replace("#NUMEROBANCO#", "N Cheque: "+String.valueOf(fondos.get(l).getNumero()))
										.replace("#FECHABANCO#", "Vencimiento: "+(fondos.get(l).getFecha()));
							}
							
							posicion+=30;
						}
					}
					
					// A 60-dot gap follows the bank block, as in code 0.
					posicion+=60;
					
				}
                                
				else if(detalle==false && partes[i].equals("#DETALLEPAGOBANCO#") || partes[i].equals("#DETALLEPAGOBANCOFIN#")){
					
					// Type-6 funds: only the bank name and amount are filled in each copy.
					if(!Presentador.hayFondosPagoBanco()){
						while(!partes[i].equals("#DETALLEPAGOBANCOFIN#")) i++;
						continue;
					}
					
					if(partes[i].equals("#DETALLEPAGOBANCO#")){
						detalle=true;
					}
					else if(partes[i].equals("#DETALLEPAGOBANCOFIN#")){
						detalle=false;
					}
					i++;
					 
					String impresionLineaWmb = "";
					while(detalle){
						String linea[]=partes[i].split("\\|");
						
						if(partes[i].equals("#DETALLEPAGOBANCOFIN#")){
							detalle=false;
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
							impresionLineaWmb+=String.format("DrawText(10,#POS%1$d#,1,0,\"<f=8>%2$s\");\r\n", j, "---------------------------------------------------------------------------------------------------");
						}
						else{
						
							if(cadena.contains("*")){
								String columnas[]=cadena.split("\\*");
								String columna1=columnas[0];
								String columna2=columnas[1];
								
								impresionLineaWmb+=String.format("DrawText(10,#POS%1$d#,1,0,\"<f=8>%2$s\");\r\n", j,columna1.trim());
								impresionLineaWmb+=String.format("DrawText(%1$d,#POS%2$d#,1,0,\"<f=8>%3$s\");\r\n", 600, j,columna2.trim());
							}
							else{
								impresionLineaWmb+=String.format("DrawText(10,#POS%1$d#,1,0,\"<f=8>%2$s\");\r\n", j,cadena.trim());
							}
						}
						
						
						
						i++;
					}	
					
					ArrayList<DataFondo> fondos=FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos;
					
					for(int l=0; l<fondos.size();l++){
						
						if(fondos.get(l).getTipoDeFondo()==6){
							
							//BANCO
							String lineaFondo=impresionLineaWmb;
							
							for(int x=0; x<j; x++){
								lineaFondo=lineaFondo.replace(String.format("#POS%1$d#", (x+1)), String.valueOf(posicion));
								
								posicion+=30;
							}
							
							if(fondos.get(l).getBanco()!=null){
								texto+=lineaFondo.replace("#BANCO#", "Banco: "+fondos.get(l).getBanco().getNombre())
										.replace("#IMPORTEBANCO#", Presentador.FormatoDecimal(fondos.get(l).getMonto()));
							}
							
							posicion+=30;
						}
					}
					
					posicion+=60;
					
				}
                                
				else if(detalle==false && partes[i].equals("#DETALLETARJETA#") ||  partes[i].equals("#DETALLETARJETAFIN#")){
					
					// Card block: one copy for each fund with a financiera, whatever its fund
					// type.
					if(!Presentador.hayFondosTarjeta()){
						while(!partes[i].equals("#DETALLETARJETAFIN#")) i++;
						continue;
					}
					
					if(partes[i].equals("#DETALLETARJETA#")){
						detalle=true;
					}
					else if(partes[i].equals("#DETALLETARJETAFIN#")){
						detalle=false;
					}
					i++;
					
					String impresionLineaWmb = "";
					while(detalle){
						String linea[]=partes[i].split("\\|");
                                                if(partes[i].equals("#DETALLETARJETAFIN#")){
							detalle=false;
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
							impresionLineaWmb+=String.format("DrawText(10,#POS%1$d#,1,0,\"<f=8>%2$s\");\r\n", j, "---------------------------------------------------------------------------------------------------");
						}
						else{
						
							if(cadena.contains("*")){
								String columnas[]=cadena.split("\\*");
								String columna1=columnas[0];
								String columna2=columnas[1];
								
								impresionLineaWmb+=String.format("DrawText(10,#POS%1$d#,1,0,\"<f=8>%2$s\");\r\n", j,columna1.trim());
								impresionLineaWmb+=String.format("DrawText(%1$d,#POS%2$d#,1,0,\"<f=8>%3$s\");\r\n", 600, j,columna2.trim());
							}
							else{
								impresionLineaWmb+=String.format("DrawText(10,#POS%1$d#,1,0,\"<f=8>%2$s\");\r\n", j,cadena.trim());
							}
						}
						
						
						
						i++;
					}	
					
					ArrayList<DataFondo> fondos=FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos;
									
					for(int l=0; l<fondos.size();l++){
						
						if(fondos.get(l).getFinanciera()!=null){
							//TARJETA
							String lineaFondo=impresionLineaWmb;
							for(int x=0; x<j; x++){
								lineaFondo=lineaFondo.replace(String.format("#POS%1$d#", (x+1)), String.valueOf(posicion));
								
								posicion+=30;
							}
							if(fondos.get(l).getFinanciera()!=null){
								texto+=lineaFondo.replace("#TARJETA#", "Tarjeta: "+fondos.get(l).getFinanciera().getNombre())
										.replace("#IMPORTETARJETA#", Presentador.FormatoDecimal(fondos.get(l).getMonto()));
							}
							
							posicion+=30;
							
						}
					}
					
					posicion+=30;
					
				}
				
				else if(partes[i].equals("#PERCEPCIONES#") || 
                                                partes[i].equals("#PERCEPCIONESFIN#") || 
                                                percepciones){
					
					// Perceptions in code 2 are laid out directly at the cursor, with no template
					// repetition.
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
							break;
						}
						
						Integer pos=Integer.parseInt(linea[0]);
						Integer tamano=Integer.parseInt(linea[1]);
						
						String cadena="";
						if(linea.length>1 && linea.length==3){
							cadena=linea[2].trim();
						}
						
						// A rule row here emits LINE with CENTER and LEFT, the same commands as
						// the label format, rather than DrawText.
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
								// Example: a right column of 8 characters gets 74 spaces and is
								// drawn from x 0 on the next line, 30 dots below the left column.
								// A value of 82 characters or more gets no padding.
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

						// Each row steps 30 dots, and a two-column row 60.
						posicion+=30;
						i++;
					}
					texto+=impresionLineaWmb;
				}
				
				else if(partes[i].equals("#DETALLEIVA#")){
					// VAT grid in font 8: with the cursor at 400, the title is at 430, the
					// headings at 460 and the rate rows at 520, 550 and 580; the cursor ends at
					// 600. Columns sit at x 10, 260, 500 and 700.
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
					// Same grid and positions in font 10 for the large layout.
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
					// CAE block: with the cursor at 400, the centred heading is at 430, the three
					// labels at 490 and their values at 550; the cursor ends at 610.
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
					// Large variant: the values are in font 10 as well.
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
					// Ordinary rows: tamano 1 gives a dashed rule or a title framed by dashes.
					// Otherwise estilo 2 uses font 10 and estilo 1 bold, with an optional right
					// column at x 600.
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
							// Example: a 7-character title gives (95-7-4)/2 = 42, and the loop
							// below adds 42-4 = 38 dashes on each side. Titles of 82 characters or
							// more get no dashes.
							String guiones="";
							for(int g=0; g<cantidadGuiones-4; g++){
								guiones+="-";
							}
							if(estilo==2){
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
					// Every ordinary row steps 30 dots, whatever its font.
					posicion=posicion+30;
				}
			}	
		}
		else if(m.getCodigo()==3){
			// Code 3 hands the template to citizen.
			texto=citizen(texto, formato);
		}
		String texto2="";
		// Only code 0 text is upper-cased, and this happens before the placeholders are filled.
		// The data filled in below keeps its case, while template text and command words become
		// upper case.
		if(m.getCodigo()==0){
			texto2=texto.toUpperCase();
		}
		else{
			texto2=texto;
		}
		
		// A client document of exactly 12 characters goes into #RUTAPEX4# after a run of spaces.
		// Any other length, or no document, prints an X after a longer run of spaces.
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
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		// #FECHA# is today's date in dd/MM/yyyy at the moment the text is built.
		texto2=texto2.replace("#FECHA#", dateFormat.format(new Date()));
		
		//ADICIONAL DE LA OPERACION
		texto2=texto2.replace("#ADICIONALENCONFIRMACION#", Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Adicional));
		
		//SUCURSAL
		if(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Sucursal!=null){
			// Without a Sucursal, #SUCURSAL# and #SUCURSALDIRECCION# stay unfilled and print as
			// bare names once "#" is removed.
			texto2=texto2.replace("#SUCURSAL#", Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Sucursal.getCodigo()));
			texto2=texto2.replace("#SUCURSALDIRECCION#", Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Sucursal.getDireccion()));
		}
		//VENDEDOR
		texto2=texto2.replace("#VENDEDOR#", Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getVendedor().Nombre));
		//DESTINATARIO
		texto2=texto2.replace("#NOMBRECOMERCIALCLIENTE#",Presentador.obtenerRazonSocial(Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().ClienteNombre),false));
		// The boolean chooses between the two forms Presentador.obtenerRazonSocial gives for the
		// same client name.
		texto2=texto2.replace("#NOMBRECLIENTE#",Presentador.obtenerRazonSocial(Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().ClienteNombre),true));
		
		texto2=texto2.replace("#DOMICILIOCLIENTE#", Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().ClienteDireccion));
		texto2=texto2.replace("#RUTCLIENTE#", Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().ClienteDocumento));
		
		texto2=texto2.replace("#OBSERVACIONES#", Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Adenda));
		
		//OPERACION
		if(Presentador.TipoCfe(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().TipoCfe.intValue())!=null && !Presentador.TipoCfe(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().TipoCfe.intValue()).equals("")){
			// The CFE type name is used when Presentador.TipoCfe gives a non-empty value;
			// otherwise the selected voucher's name is used.
			texto2=texto2.replace("#NOMBRECOMPROBANTE#", Presentador.valorDefecto(Presentador.TipoCfe(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().TipoCfe.intValue())));
		}
		else{
			texto2=texto2.replace("#NOMBRECOMPROBANTE#", Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getComprobanteSeleccionado().Nombre));
		}
		// Serie and Numero are joined without a separator.
		texto2=texto2.replace("#NROCOMPROBANTE#", Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Serie + FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Numero));
		texto2=texto2.replace("#FORMAPAGO#", Presentador.valorDefecto(Presentador.FormaDePago(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().TipoComprobante.intValue())));
		
		texto2=texto2.replace("#REDONDEO#", Presentador.valorDefecto(Presentador.FormatoDecimal(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Redondeo)));
		texto2=texto2.replace("#SUBTOTAL#", Presentador.valorDefecto(Presentador.FormatoDecimal(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Neto)));
		texto2=texto2.replace("#TOTAL#", Presentador.valorDefecto(Presentador.FormatoDecimal(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Total)));
		texto2=texto2.replace("#IMPUESTOS#", Presentador.valorDefecto(Presentador.FormatoDecimal(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Impuestos)));
		
		// #TOTALMEDIOSDEPAGO# repeats the operation Total.
		texto2=texto2.replace("#TOTALMEDIOSDEPAGO#", Presentador.valorDefecto(Presentador.FormatoDecimal(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Total)));
		
		// The security code is the first six characters of DigestValue. With an empty value the
		// placeholder stays and prints as its bare name.
		if(!FabricaLogicaMovil.getLogicaControlador().getOperacionActual().DigestValue.equals("")){
			texto2=texto2.replace("#CODIGOSEGURIDAD#", Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().DigestValue.substring(0, 6)));
		}
		texto2=texto2.replace("#CAEID#", Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().CaeId));
		texto2=texto2.replace("#CAEDESDE#", Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().CaeInicio.toString()));
		texto2=texto2.replace("#CAEFIN#", Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().CaeFin.toString()));
		texto2=texto2.replace("#FECHAVENCIMIENTO#", Presentador.limpiarHoraDeFecha(Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().FechaVencimiento)));
		texto2=texto2.replace("#RESOLUCIONDGI#", Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getEmpresa().NumeroDeResolucion));
		// The plain-HTTP scheme prefix is removed from the web address wherever it appears.
		texto2=texto2.replace("#WEBSITE#", Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getEmpresa().PaginaWeb.replace("http://", "")));
	
		// DETALLE DE MONTOS EXT
		Context contexto = ControladorPedidosMovil.getInstancia().getContext();
		SharedPreferences pref = contexto.getSharedPreferences("ConfiguracionEximiaPedidos",Context.MODE_PRIVATE);
		
		// #ADICIONAL# comes from the stored preference, while #ADICIONALENCONFIRMACION# comes from
		// the operation.
		String adicional=pref.getString("adicional","");
		texto2=texto2.replace("#ADICIONAL#", adicional);
		texto2=texto2.replace("#NETOEXENTO#", Presentador.valorDefecto(Presentador.FormatoDecimal(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().NetoExenta)));
		texto2=texto2.replace("#NETOMINIMO#", Presentador.valorDefecto(Presentador.FormatoDecimal(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().NetoMinima)));
		texto2=texto2.replace("#NETOBASICO#", Presentador.valorDefecto(Presentador.FormatoDecimal(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().NetoBasica)));
		texto2=texto2.replace("#IVAMINIMO#", Presentador.valorDefecto(Presentador.FormatoDecimal(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().IvaMinima)));
		texto2=texto2.replace("#IVABASICO#", Presentador.valorDefecto(Presentador.FormatoDecimal(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().IvaBasica)));
		// Exempt sales carry no VAT, so the exempt total is the exempt net.
		texto2=texto2.replace("#TOTALEXENTO#", Presentador.valorDefecto(Presentador.FormatoDecimal(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().NetoExenta)));
		texto2=texto2.replace("#TOTALMINIMA#", Presentador.valorDefecto(Presentador.FormatoDecimal(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().MontoMinima)));
		texto2=texto2.replace("#TOTALBASICA#", Presentador.valorDefecto(Presentador.FormatoDecimal(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().MontoBasica)));

		//CALCULO EFECTIVO/VULTO
		texto2=texto2.replace("#EFECTIVO#", Presentador.FormatoDecimal(Presentador.obtenerTotalFondoUEfectvio(true)));
		// #EFECTIVO# and #TOTALFONDO# both come from the same Presentador total; true and false
		// choose which one is returned.
		texto2=texto2.replace("#TOTALFONDO#", Presentador.FormatoDecimal(Presentador.obtenerTotalFondoUEfectvio(false)));
		texto2=texto2.replace("#PAGOTOTAL#", Presentador.FormatoDecimal(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Total));

                texto2=texto2.replace("#MONTOTOTALDESCUENTO#", Presentador.getMontoTotalDescuento(FabricaLogicaMovil.getLogicaControlador().getOperacionActual()));

                texto2 = texto2.replace("#MONTODESCUENTOGLOBAL#", Presentador.FormatoDecimal(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().DescuentoGlobal));
                texto2 = texto2.replace("#PORCENTAJEDESCUENTOGLOBAL#", FabricaLogicaMovil.getLogicaControlador().getOperacionActual().getPorcentajeGlobalString());

                // When there is no perceived tax, #IMPUESTOPERCIBIDO# is left unfilled.
                if (FabricaLogicaMovil.getLogicaControlador().getOperacionActual().ImpuestoPercibido != null) {
                    texto2 = texto2.replace("#IMPUESTOPERCIBIDO#", Presentador.FormatoDecimal(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().ImpuestoPercibido));
                }
                // #IVA# is IvaMinima plus IvaBasica; for example 10.00 + 22.00 gives 32.00 before
                // formatting.
                texto2 = texto2.replace("#IVA#", Presentador.valorDefecto(Presentador.FormatoDecimal(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().IvaMinima.add(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().IvaBasica))));

		
		SimpleDateFormat dateFormat2 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		Calendar cal = Calendar.getInstance();
		// #FECHAYHORA# is the build time with seconds. A reprint from the saved text keeps the
		// original time.
		texto2=texto2.replace("#FECHAYHORA#", dateFormat2.format(cal.getTime()));
		
		// The label height is the final cursor plus 50, and the += also leaves that value in
		// posicion for the page-height step below. Example: a cursor of 1180 gives a 1230-dot
		// label.
		texto2=texto2.replace("#ALTODEIMPRESION#", String.valueOf(posicion+=50));
		
		
		// Accented vowels become plain letters, so the text sent holds no accented vowels. Eñe is
		// folded only in the returned text.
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
		
        // Every "*" is removed, including column separators left in the text and any "*" inside
        // filled-in data.
        texto2 = texto2.replace("*","");
		
		
		// Pages of codes 1 and 2 that still hold #ALTOTOTAL# get their height here. With
		// altoDeImpresion set above the cursor, the page is padded to that value; otherwise it
		// gets cursor plus 100.
		if(m.getCodigo()==1 || m.getCodigo()==2){
			Context contextoPapel = ControladorPedidosMovil.getInstancia().getContext();
			SharedPreferences preferencePapel = contextoPapel.getSharedPreferences("ConfiguracionEximiaPedidos",Context.MODE_PRIVATE);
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
			
			
			// Upper-case spellings of the bold tags and page commands are rewritten to the mixed
			// case the rest of the generated text uses.
			texto2=texto2.replace("<B>", "<b>");
			texto2=texto2.replace("</B>", "</b>");
			texto2=texto2.replace("BEGINPAGE", "BeginPage");
			texto2=texto2.replace("SETMARGIN", "SetMargin");
			texto2=texto2.replace("SETPAGESIZE", "SetPageSize");
			texto2=texto2.replace("DRAWTEXT", "DrawText");
		}
		
		// Removing every "#" deletes the delimiters of any placeholder still unfilled, leaving its
		// name as printed text. It also removes any "#" in filled-in data.
		String textoSalida=texto2.replace("#", "");
		// Codes 0 and 3 end with PRINT to output the label; codes 1 and 2 close the last page with
		// EndPage.
		if(m.getCodigo()==0 || m.getCodigo()==3){
			textoSalida+="PRINT\r\n";
		}
		else if(m.getCodigo()==1 || m.getCodigo()==2){
			textoSalida+="EndPage();\r\n";
		}
                // guardo el ticket en text para luego reimprimir en el caso que se desee
                operacion.Impresion = textoSalida;

		// The stored copy keeps eñe; only the returned text folds it to N and n. A reprint from
		// operacion.Impresion therefore sends eñe unchanged.
		return textoSalida.replace("\u00D1", "N").replace("\u00F1", "n");
	}
	

/**
 * Conexión con dispositivos de impresión.
 */

    /**
     * Turns the template in formato into one page-description command string for a 576-wide page.
     * The template is split on CRLF; each line is either a marker such as #DETALLE# or a row
     * "tipoLinea|tipoEstilo|texto". Each block marker needs its matching ...FIN line later in the
     * text, because the inner loops read on until they find it. Placeholders such as #CAEID# or
     * #NETOBASICO# are not filled by this method.
     */
    public String apex3(String texto, String formato) {
        String cmd = "";
        String lineaAImprimir = "";
        String DETALLE = "#DETALLE#";
        String DETALLEFIN = "#DETALLEFIN#";
        String DETALLEIVA = "#DETALLEIVA#";
        String DETALLECAE = "#DETALLECAE#";
        String PERCEPCIONES = "#PERCEPCIONES#";
        String PERCEPCIONESFIN = "#PERCEPCIONESFIN#";
        String DETALLEPAGOBANCO = "#DETALLEPAGOBANCO#";
        String DETALLEPAGOBANCOFIN = "#DETALLEPAGOBANCOFIN#";
        String DETALLEBANCO = "#DETALLEBANCO#";
        String DETALLEBANCOFIN = "#DETALLEBANCOFIN#";
        String DETALLETARJETA = "#DETALLETARJETA#";
        String DETALLETARJETAFIN = "#DETALLETARJETAFIN#";
        String[] lineas = formato.split("\r\n");
        // The shared cursor starts 60 dots down, as in the other generators.
        ConexionImpresora.posicion = 60;
        // isNORMAL is false while inside a detail block. The other flags mark the perception and
        // fund blocks in the same way.
        boolean isNORMAL = true;
        boolean isPERCEPCIONES = false;
        
        boolean isDETALLEPAGOBANCO = false;
        
        boolean isBANCO = false;
        
        boolean isTARJETA = false;
        
        String ALTOTOTAL = "#ALTOTOTAL#";
        // The page height stays #ALTOTOTAL# until a QR splits the page or armarTextoImpresion
        // sizes the last page.
        cmd = "\u001bPP\r\n" + "BeginPage();\r\n" + "SetMargin(0,0);\r\n" + "SetPageSize(576," + ALTOTOTAL + ");\r\n";

        // ii numbers template rows across every block, so #POSn# names never repeat within cmd.
        int ii = 0;

        for (int i = 0; i < lineas.length; i++) {
            String linea = lineas[i];
            String[] flds = linea.split("\\|");
           
            if (lineas[i].contains("#QR#")) {
                /* EL QR SE IMPRIME APARTE */
                /* MANDO LO QUE TENGO, CIERRO LA IMPRESION Y LA INICIO DE NUEVO */
                /* RECALCULO EL ALTO TOTAL Y SE LO PONGO. */
                String comandoQR = obtenerQr(Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Qr), ModeloImpresora.APEX_3, posicion);
                // For this model the obtenerQr output begins with EndPage, closing the current
                // page before the QR bytes. The height is then set to cursor plus 100, and a new
                // page opens at y 0.
                cmd += comandoQR;
                cmd = cmd.replace(ALTOTOTAL, String.valueOf(posicion + 100));
                cmd += "\u001bPP\r\n" + "BeginPage();\r\n" + "SetMargin(0,0);\r\n" + "SetPageSize(576,#ALTOTOTAL#);\r\n";
                posicion = 0;
            } else if (lineas[i].equals(DETALLE) || lineas[i].equals(DETALLEFIN)) {
                if (lineas[i].equals(DETALLE)) {
                    isNORMAL = false;
                }
                String tmp = "";
                // Skips the marker itself. The loop below consumes rows up to #DETALLEFIN# and
                // stops on it, so the outer loop's increment moves to the line after it.
                i++;
                // Rows are read until #DETALLEFIN#; without that line, lineas[i] runs past the end
                // of the array and throws.
                while (!isNORMAL) {
                    flds = lineas[i].split("\\|");
                    if (lineas[i].equals(DETALLEFIN)) {
                        isNORMAL = true;
                        break;
                    } else {
                        ii++;
                        // In detail rows the second field decides the shape: 1 draws a dashed
                        // rule, anything else prints text, split at "*" into columns at x 10 and x
                        // 360.
                        int tipoLinea = Integer.parseInt(flds[0]);
                        int tipoEstilo = Integer.parseInt(flds[1]);
                        if (flds.length > 1 && flds.length == 3) {
                            lineaAImprimir = flds[2].trim();
                        } else
                            lineaAImprimir = "";
                        if (tipoEstilo == 1) {
                            tmp += (String.format(
                                    "DrawText(10,#POS%1$d#,1,0,\"<f=8>%2$s\");\r\n", ii,
                                    "----------------------------------------------------------------------------------"));
                        } else {
                            if (lineaAImprimir.contains("*")) {
                                String[] porAsterisco = lineaAImprimir.split("\\*");
                                String columna1 = porAsterisco[0];
                                String columna2 = porAsterisco[1];
                                tmp += (String.format("DrawText(10,#POS%1$d#,1,0,\"<f=8>%2$s\");\r\n", ii, columna1.trim()));
                                tmp += (String.format("DrawText(%1$d,#POS%2$d#,1,0,\"<f=8>%3$s\");\r\n", 360, ii,
                                        columna2.trim()));
                            } else {
                                tmp += (String.format("DrawText(10,#POS%1$d#,1,0,\"<f=8>%2$s\");\r\n", ii,
                                        lineaAImprimir.trim()));
                            }
                        }
                    }
                    i++;
                }
                ArrayList<OOFDataArticuloPedido> listaLineas = FabricaLogicaMovil.getLogicaControlador().getLineas();
                // For each order line the template is appended to cmd, and every #POSn# in cmd
                // gets the cursor, stepping 30 per index. Example: cursor at 300 and ii=3 put line
                // one at 300, 330 and 360, and line two at 390, 420 and 450.
                for (int l = 0; l < listaLineas.size(); l++) {
                    String cmdArticulo = cmd + tmp;
                    for (int j = 0; j < ii; j++) {
                        cmdArticulo = cmdArticulo.replace(String.format("#POS%1$d#", j + 1), String.valueOf(posicion));
                        posicion += 30;
                    }
                    // Product placeholders are filled across all of cmd, so any of these names
                    // used outside the block take the first line's values.
                    if (listaLineas.get(l).Articulo.Tasa != null) {
                        cmdArticulo = cmdArticulo.replace("#CODIGONOMBREPRODUCTOIVA#", listaLineas.get(l).Articulo.Codigo + " - "
                                + listaLineas.get(l).DescripcionArticulo()
                                + " - IVA " + Presentador.FormatoEntero(listaLineas.get(l).Articulo.Tasa) + "%");
                    } else {
                        cmdArticulo = cmdArticulo.replace("#CODIGONOMBREPRODUCTOIVA#", listaLineas.get(l).Articulo.Codigo + " - "
                                + listaLineas.get(l).DescripcionArticulo() + " - IVA 0%");
                    }
                    cmdArticulo = cmdArticulo.replace("#UNIDAD#", listaLineas.get(l).Articulo.Unidad);
                    cmdArticulo = cmdArticulo.replace("#NOMBREPRODUCTO#", listaLineas.get(l).DescripcionArticulo());
                    cmdArticulo = cmdArticulo.replace("#CODIGONOMBREPRODUCTO#", listaLineas.get(l).Articulo.Codigo + " - "
                            + listaLineas.get(l).DescripcionArticulo());
                    cmdArticulo = cmdArticulo.replace("#CODIGONOMBREPRODUCTOUNIDAD#", listaLineas.get(l).Articulo.Codigo + " - "
                            + listaLineas.get(l).DescripcionArticulo() + " - "
                            + listaLineas.get(l).Articulo.Unidad);
                    cmdArticulo = cmdArticulo.replace("#IMPORTE#",
                            Presentador
                                    .FormatoDecimal(listaLineas.get(l).Precio.multiply(listaLineas.get(l).Cantidad)));
                    cmdArticulo = cmdArticulo.replace("#IMPORTEMENOSDESCUENTO#",
                            listaLineas.get(l).importeMenosDescuentoFormateado());

                    cmdArticulo = cmdArticulo.replace("#UNITARIO#", Presentador.FormatoDecimal(listaLineas.get(l).Precio));
                    cmdArticulo = cmdArticulo.replace("#CANTIDAD#", listaLineas.get(l).Cantidad.toString());
                    cmdArticulo = cmdArticulo.replace("#CANTIDADUNIDAD#", listaLineas.get(l).Cantidad.toString() + " "
                            + listaLineas.get(l).Articulo.Unidad);
                    cmdArticulo = cmdArticulo.replace("#DESCUENTO#", listaLineas.get(l).montoDescuentoEnNegativo());
                    cmdArticulo = cmdArticulo.replace("#UNITARIODESCUENTO#",
                            Presentador.FormatoDecimal(listaLineas.get(l).Precio) + " " + listaLineas.get(l).montoDescuento());
                    cmdArticulo = cmdArticulo.replace("#PORCENTAJE#", listaLineas.get(l).porcentajeDescuentoFormateado());
                    cmd = cmdArticulo;
                    posicion += 0;
                }
                // A 30-dot gap follows the detail block.
                posicion += 30;
            } else if (lineas[i].equals(DETALLEPAGOBANCO) || lineas[i].equals(DETALLEPAGOBANCOFIN)) {
                // Without type-6 funds the block rows are not skipped. They fall through to the
                // ordinary-row branch on later passes. When #DETALLEPAGOBANCOFIN# comes round,
                // this branch runs again and blanks the bank placeholders those rows carried into
                // cmd.
                if (!Presentador.hayFondosPagoBanco()) {
                    cmd = cmd.replace("#BANCO#", "");
                    cmd = cmd.replace("#IMPORTEBANCO#", "");
                } else {
                    // With funds present, the opening marker sets the flag, and the rows up to the
                    // closing marker become a template.
                    isDETALLEPAGOBANCO = lineas[i].equals(DETALLEPAGOBANCO);
                    i++;
                    String tmp = "";
                    while (isDETALLEPAGOBANCO) {
                        flds = lineas[i].split("\\|");
                        if (lineas[i].equals(DETALLEPAGOBANCOFIN)) {
                            isDETALLEPAGOBANCO = false;
                            break;
                        } else {
                            ii++;
                            int tipoLinea = Integer.parseInt(flds[0]);
                            int tipoEstilo = Integer.parseInt(flds[1]);
                            if (flds.length > 1 && flds.length == 3) {
                                lineaAImprimir = flds[2].trim();
                            } else
                                lineaAImprimir = "";
                            if (tipoEstilo == 1) {
                                tmp += (String.format("DrawText(10,#POS%1$d#,1,0,\"<f=8>%2$s\");\r\n", ii,
                                        "----------------------------------------------------------------------------------"));
                            } else {
                                if (lineaAImprimir.contains("*")) {
                                    String[] porAsterisco = lineaAImprimir.split("\\*");
                                    String columna1 = porAsterisco[0];
                                    String columna2 = porAsterisco[1];
                                    tmp += (String.format("DrawText(10,#POS%1$d#,1,0,\"<f=8>%2$s\");\r\n", ii,
                                            columna1.trim()));
                                    tmp += (String.format("DrawText(%1$d,#POS%2$d#,1,0,\"<f=8>%3$s\");\r\n", 360, ii,
                                            columna2.trim()));
                                } else {
                                    tmp += (String.format("DrawText(10,#POS%1$d#,1,0,\"<f=8>%2$s\");\r\n", ii,
                                            lineaAImprimir.trim()));
                                }
                            }
                        }
                        i++;
                    }
                    ArrayList<DataFondo> fondos = FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos;
                    // Each type-6 fund gets its own filled copy. A fund without a bank advances
                    // the cursor but adds nothing.
                    for (int l = 0; l < fondos.size(); l++) {
                        if (fondos.get(l).getTipoDeFondo() == 6L) {
                            String lineaFondo = tmp;
                            for (int x = 0; x < ii; x++) {
                                lineaFondo = lineaFondo.replace(String.format("#POS%1$d#", x + 1), String.valueOf(posicion));
                                posicion += 30;
                            }
                            if (fondos.get(l).getBanco() != null) {
                                lineaFondo = lineaFondo.replace("#BANCO#", "Banco: " + fondos.get(l).getBanco().getNombre());
                                lineaFondo = lineaFondo.replace("#IMPORTEBANCO#",
                                        Presentador.FormatoDecimal(fondos.get(l).getMonto()));
                                cmd += lineaFondo;
                            }
                            posicion += 30;
                        }
                    }
                    posicion += 60;
                }
            } else if (lineas[i].equals(DETALLEBANCO) || lineas[i].equals(DETALLEBANCOFIN)) {
                // Same scheme as the block above, for type-1 funds, and also covering cheque
                // number and expiry.
                if (!Presentador.hayFondosBanco()) {
                    cmd = cmd.replace("#BANCO#", "");
                    cmd = cmd.replace("#IMPORTEBANCO#", "");
                    cmd = cmd.replace("#NUMEROBANCO#", "");
                    cmd = cmd.replace("#FECHABANCO#", "");
                } else {
                    isBANCO = lineas[i].equals(DETALLEBANCO);
                    i++;
                    String tmp = "";
                    while (isBANCO) {
                        flds = lineas[i].split("\\|");
                        if (lineas[i].equals(DETALLEBANCOFIN)) {
                            isBANCO = false;
                            break;
                        } else {
                            ii++;
                            int tipoLinea = Integer.parseInt(flds[0]);
                            int tipoEstilo = Integer.parseInt(flds[1]);
                            if (flds.length > 1 && flds.length == 3) {
                                lineaAImprimir = flds[2].trim();
                            } else
                                lineaAImprimir = "";
                            if (tipoEstilo == 1) {
                                tmp += (String.format("DrawText(10,#POS%1$d#,1,0,\"<f=8>%2$s\");\r\n", ii,
                                        "----------------------------------------------------------------------------------"));
                            } else {
                                if (lineaAImprimir.contains("*")) {
                                    String[] porAsterisco = lineaAImprimir.split("\\*");
                                    String columna1 = porAsterisco[0];
                                    String columna2 = porAsterisco[1];
                                    tmp += (String.format("DrawText(10,#POS%1$d#,1,0,\"<f=8>%2$s\");\r\n", ii,
                                            columna1.trim()));
                                    tmp += (String.format("DrawText(%1$d,#POS%2$d#,1,0,\"<f=8>%3$s\");\r\n", 360, ii,
                                            columna2.trim()));
                                } else {
                                    tmp += (String.format("DrawText(10,#POS%1$d#,1,0,\"<f=8>%2$s\");\r\n", ii,
                                            lineaAImprimir.trim()));
                                }
                            }
                        }
                        i++;
                    }
                    ArrayList<DataFondo> fondos = FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos;
                    for (int l = 0; l < fondos.size(); l++) {
                        if (fondos.get(l).getTipoDeFondo() == 1L) {
                            String lineaFondo = tmp;
                            for (int x = 0; x < ii; x++) {
                                lineaFondo = lineaFondo.replace(String.format("#POS%1$d#", x + 1), String.valueOf(posicion));
                                posicion += 30;
                            }
                            if (fondos.get(l).getBanco() != null) {
                                lineaFondo = lineaFondo.replace("#BANCO#", "Banco: " + fondos.get(l).getBanco().getNombre());
                                lineaFondo = lineaFondo.replace("#IMPORTEBANCO#",
                                        Presentador.FormatoDecimal(fondos.get(l).getMonto()));
                                // The cheque number is filled only when it is positive, and the
                                // expiry only when the date is non-empty. Otherwise their
                                // placeholders stay and print as bare names after "#" is removed.
                                if (fondos.get(l).getTipoDeFondo() == 1L) {
                                    if (fondos.get(l).getNumero() > 0)
                                        lineaFondo = lineaFondo.replace("#NUMEROBANCO#",
                                                "N Cheque: " + String.valueOf(fondos.get(l).getNumero()));
                                    if (fondos.get(l).getFecha() != null && !fondos.get(l).getFecha().equals(""))
                                        lineaFondo = lineaFondo.replace("#FECHABANCO#",
                                                "Vencimiento: " + fondos.get(l).getFecha());
                                }
                                cmd += lineaFondo;
                            }
                            posicion += 30;
                        }
                    }
                    posicion += 60;
                }
            } else if (lineas[i].equals(DETALLETARJETA) || lineas[i].equals(DETALLETARJETAFIN)) {
                // Card block: every fund with a financiera gets a copy. With no card funds the
                // rows fall through, and the closing marker blanks the card placeholders they
                // carried in.
                if (!Presentador.hayFondosTarjeta()) {
                    cmd = cmd.replace("#TARJETA#", "");
                    cmd = cmd.replace("#IMPORTETARJETA#", "");
                } else {
                    isTARJETA = lineas[i].equals(DETALLETARJETA);
                    i++;
                    String tmp = "";
                    while (isTARJETA) {
                        flds = lineas[i].split("\\|");
                        if (lineas[i].equals(DETALLETARJETAFIN)) {
                            isTARJETA = false;
                            break;
                        } else {
                            ii++;
                            int tipoLinea = Integer.parseInt(flds[0]);
                            int tipoEstilo = Integer.parseInt(flds[1]);
                            if (flds.length > 1 && flds.length == 3) {
                                lineaAImprimir = flds[2].trim();
                            } else
                                lineaAImprimir = "";
                            if (tipoEstilo == 1) {
                                tmp += (String.format("DrawText(10,#POS%1$d#,1,0,\"<f=8>%2$s\");\r\n", ii,
                                        "----------------------------------------------------------------------------------"));
                            } else {
                                if (lineaAImprimir.contains("*")) {
                                    String[] porAsterisco = lineaAImprimir.split("\\*");
                                    String columna1 = porAsterisco[0];
                                    String columna2 = porAsterisco[1];
                                    tmp += (String.format("DrawText(10,#POS%1$d#,1,0,\"<f=8>%2$s\");\r\n", ii,
                                            columna1.trim()));
                                    tmp += (String.format("DrawText(%1$d,#POS%2$d#,1,0,\"<f=8>%3$s\");\r\n", 360, ii,
                                            columna2.trim()));
                                } else {
                                    tmp += (String.format("DrawText(10,#POS%1$d#,1,0,\"<f=8>%2$s\");\r\n", ii,
                                            lineaAImprimir.trim()));
                                }
                            }
                        }
                        i++;
                    }
                    ArrayList<DataFondo> fondos = FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos;
                    for (int l = 0; l < fondos.size(); l++) {
                        if (fondos.get(l).getFinanciera() != null) {
                            String lineaFondo = tmp;
                            for (int x = 0; x < ii; x++) {
                                lineaFondo = lineaFondo.replace(String.format("#POS%1$d#", x + 1), String.valueOf(posicion));
                                posicion += 30;
                            }
                            if (fondos.get(l).getFinanciera() != null) {
                                lineaFondo = lineaFondo.replace("#TARJETA#",
                                        "Tarjeta: " + fondos.get(l).getFinanciera().getNombre());
                                lineaFondo = lineaFondo.replace("#IMPORTETARJETA#",
                                        Presentador.FormatoDecimal(fondos.get(l).getMonto()));
                                cmd += lineaFondo;
                            }
                            posicion += 30;
                        }
                    }
                    posicion += 30;
                }
            } else if (lineas[i].equals(DETALLEIVA)) {
                // The grid moves the cursor down and back up for each column. From a start p:
                // title at p+30, headings at p+60, rate rows at p+120, p+150 and p+180. Each later
                // column goes back 120 to the heading row, and the block ends at p+200.
                posicion += 30;
                cmd += (String.format("DrawText(10,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion,
                        "---------------------------------DETALLE DE IVA-----------------------------------"));                
                posicion += 30;
                cmd += (String.format("DrawText(10,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion, "TIPO"));
                posicion += 60;
                cmd += (String.format("DrawText(10,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion, "0%"));
                posicion += 30;
                cmd += (String.format("DrawText(10,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion, "10%"));
                posicion += 30;
                cmd += (String.format("DrawText(10,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion, "22%"));

                posicion -= 120;
                cmd += (String.format("DrawText(160,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion, "NETO"));
                posicion += 60;
                cmd += (String.format("DrawText(160,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion, "#NETOEXENTO#"));
                posicion += 30;
                cmd += (String.format("DrawText(160,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion, "#NETOMINIMO#"));
                posicion += 30;
                cmd += (String.format("DrawText(160,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion, "#NETOBASICO#"));

                posicion -= 120;
                cmd += (String.format("DrawText(310,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion, "IVA"));
                posicion += 60;
                cmd += (String.format("DrawText(310,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion, "0"));
                posicion += 30;
                cmd += (String.format("DrawText(310,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion, "#IVAMINIMO#"));
                posicion += 30;
                cmd += (String.format("DrawText(310,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion, "#IVABASICO#"));

                posicion -= 120;
                cmd += (String.format("DrawText(450,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion, "TOTAL"));
                posicion += 60;
                cmd += (String.format("DrawText(450,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion, "#TOTALEXENTO#"));
                posicion += 30;
                cmd += (String.format("DrawText(450,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion, "#TOTALMINIMA#"));
                posicion += 30;
                cmd += (String.format("DrawText(450,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion, "#TOTALBASICA#"));
                posicion += 20;
            } else if (lineas[i].equals(DETALLECAE)) {
                // CAE block from a start p: centred heading at p+30, labels at p+90 and values at
                // p+150, stepping back between columns. The block ends at p+210.
                posicion += 30;
                cmd += (String.format("DrawText(300,%1$d,1,0,\"<f=10>%2$s\");\r\n", posicion, "DGI"));
                posicion += 60;
                cmd += (String.format("DrawText(10,%1$d,1,0,\"<f=10>%2$s\");\r\n", posicion, "CAE"));
                posicion += 60;
                cmd += (String.format("DrawText(10,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion, "#CAEID#"));
                posicion -= 60;
                cmd += (String.format("DrawText(250,%1$d,1,0,\"<f=10>%2$s\");\r\n", posicion, "INICIO"));
                posicion += 60;
                cmd += (String.format("DrawText(250,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion, "#CAEDESDE#"));
                posicion -= 60;
                cmd += (String.format("DrawText(500,%1$d,1,0,\"<f=10>%2$s\");\r\n", posicion, "FIN"));
                posicion += 60;
                cmd += (String.format("DrawText(500,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion, "#CAEFIN#"));
                posicion += 60;
            }else if (lineas[i].equals(PERCEPCIONES) || lineas[i].equals(PERCEPCIONESFIN)) {
                // Perception rows are drawn directly at the cursor. Rule rows (second field 1)
                // draw nothing here but still take 30 dots.
                isPERCEPCIONES = lineas[i].equals(PERCEPCIONES);
                i++;
                String tmp = "";
                while (isPERCEPCIONES) {
                    flds = lineas[i].split("\\|");
                    if (lineas[i].equals(PERCEPCIONESFIN)) {
                        isPERCEPCIONES = false;
                        break;
                    } else {
                        int tipoLinea = Integer.parseInt(flds[0]);
                        int tipoEstilo = Integer.parseInt(flds[1]);
                        if (flds.length > 1 && flds.length == 3) {
                            lineaAImprimir = flds[2].trim();
                        } else
                            lineaAImprimir = "";
                        if (tipoEstilo != 1) {
                            if (lineaAImprimir.contains("*")) {
                                String[] porAsterisco = lineaAImprimir.split("\\*");
                                String columna1 = porAsterisco[0];
                                String columna2 = porAsterisco[1];
                                // el importe se alinea a la derecha rellenando con espacios
                                int cantidadEspacios = 82 - columna2.trim().length();
                                // Example: an 8-character amount gets 74 spaces and is drawn from
                                // x 0 on the line below its label.
                                String espacios = "";
                                for (int j = 0; j < cantidadEspacios; j++) {
                                    espacios += " ";
                                }
                                tmp += (String.format("DrawText(10,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion,
                                        columna1.trim()));
                                posicion += 30;
                                tmp += (String.format("DrawText(0,%1$d,1,0,\"<f=8>%2$s%3$s\");\r\n", posicion,
                                        espacios, columna2.trim()));
                            } else {
                                tmp += (String.format("DrawText(10,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion,
                                        lineaAImprimir.trim()));
                            }
                        }
                    }
                    posicion += 30;
                    i++;
                }
                cmd += tmp;
            } else {
                // Ordinary row: a second field of 1 gives a rule or a title framed by dashes;
                // otherwise the row is text. A first field of 1 makes two-column text bold, and 2
                // makes single-column text font 10.
                int tipoLinea = Integer.parseInt(flds[0]);
                int tipoEstilo = Integer.parseInt(flds[1]);
                if (flds.length > 1 && flds.length == 3) {
                    lineaAImprimir = flds[2].trim();
                } else
                    lineaAImprimir = "";
                if (tipoEstilo == 1) {
                    // LA LINEA OCUPA 82 CARACTERES; SE DESCUENTAN 4 Y EL TITULO SE CENTRA ENTRE GUIONES
                    String guiones = "";
                    // Example: a 4-character title gives (82-4-4)/2 = 37 dashes on each side.
                    if (flds.length > 2) {
                        String cabezal = flds[2];
                        int cantidadGuiones = (82 - cabezal.length() - 4) / 2;
                        for (int j = 0; j < cantidadGuiones; j++) {
                            guiones += "-";
                        }
                        cmd += (String.format("DrawText(10,%1$d,1,0,\"<f=8>%3$s%2$s%3$s\");\r\n", posicion, flds[2],
                                guiones));
                    } else {
                        cmd += (String.format("DrawText(10,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion,
                                "----------------------------------------------------------------------------------"));
                    }
                } else {
                    if (lineaAImprimir.contains("*")) {
                        String[] porAsterisco = lineaAImprimir.split("\\*");
                        String columna1 = porAsterisco[0];
                        String columna2 = porAsterisco[1];
                        if (tipoLinea == 1) {
                            cmd += (String.format("DrawText(10,%1$d,1,0,\"<f=8><b>%2$s</b>\");\r\n", posicion,
                                    columna1.trim()));
                            cmd += (String.format("DrawText(%1$d,%2$d,1,0,\"<f=8><b>%3$s</b>\");\r\n", 360, posicion,
                                    columna2.trim()));
                        } else {
                            cmd += (String.format("DrawText(10,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion,
                                    columna1.trim()));
                            cmd += (String.format("DrawText(%1$d,%2$d,1,0,\"<f=8>%3$s\");\r\n", 360, posicion,
                                    columna2.trim()));
                        }
                    } else {
                        if (tipoLinea == 2) {
                            cmd += (String.format("DrawText(10,%1$d,1,0,\"<f=10>%2$s\");\r\n", posicion,
                                    lineaAImprimir.trim()));
                        } else
                            cmd += (String.format("DrawText(10,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion,
                                    lineaAImprimir.trim()));
                    }
                }
                // Every ordinary row steps 30 dots.
                posicion += 30;
            }
        }
        // The returned commands still hold #ALTOTOTAL# for the last page and the summary
        // placeholders; armarTextoImpresion fills them.
        return cmd;
    }

/**
 * Clase que realiza la conexion con la impresora.
 */

    /**
     * Arma los comandos para impresoras Citizen a partir de las lineas de la plantilla.
     */
    public String citizen(String texto, String formato) {
        // Splits the template on CRLF and produces label commands under a header whose height
        // stays #ALTODEIMPRESION#. The shared cursor starts 60 dots down.
        String separado[] = formato.split("\r\n");
        posicion = 60;
        String salida = "! 0 200 200 #ALTODEIMPRESION# 1\r\n";
        String valorQr;
        // finDetalle is true while inside a detail or fund block. numeroDetalle numbers template
        // rows across all blocks, so #POSn# names stay unique in salida.
        boolean finDetalle = false;
        int numeroDetalle = 0;
        boolean finPercepcion = false;

        for (int n = 0; n < separado.length; n++) {
            // A QR ends the current label with PRINT, sized to the cursor, and opens a new label
            // whose height is left for armarTextoImpresion to fill. The QR is drawn at y 20 and
            // 250 dots are reserved for it.
            if (separado[n].contains("#QR#")) {

                valorQr = Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Qr);
                String pie = salida.concat("PRINT\r\n");
                // The only header still holding the placeholder is the one being closed, so this
                // replace sizes just that label.
                salida = pie.replace("#ALTODEIMPRESION#", String.valueOf(posicion));
                salida += "! 0 200 200 #ALTODEIMPRESION# 1" + "\r\n";
                posicion = 20;
                salida = salida
                        + obtenerQr(valorQr, ModeloImpresora.CITIZEN, posicion);
                posicion = posicion + 250;
            } else {
                String cadena = "";
                if (!finDetalle && (separado[n].equals("#DETALLEBANCO#") || separado[n].equals("#DETALLEBANCOFIN#"))) {
                    // With no bank funds nothing happens for the marker. The block rows then reach
                    // the final else: rows naming fund placeholders are dropped there, and the
                    // others print as ordinary rows.
                    if (Presentador.hayFondosBanco()) {
                        if (separado[n].equals("#DETALLEBANCO#")) {
                            finDetalle = true;
                        } else if (separado[n].equals("#DETALLEBANCOFIN#")) {
                            finDetalle = false;
                        }
                        String pie = "";
                        n++;
                        while (finDetalle) {
                            String[] tab = separado[n].split("\\|");
                            if (separado[n].equals("#DETALLEBANCOFIN#")) {
                                finDetalle = false; //fin de los detalles
                                break;
                            } else {
                                numeroDetalle++;
                                Integer.parseInt(tab[0]);
                                int alineacion = Integer.parseInt(tab[1]);
                                if (tab.length > 1 && tab.length == 3) {
                                    cadena = tab[2].trim();
                                } else {
                                    cadena = "";
                                }
                                if (alineacion == 1) // Agrega linea
                                {
                                    pie += "CENTER" + "\r\n";
                                    pie += String.format("LINE 0 #POS%1$d# 600 #POS%1$d# 1\r\n", numeroDetalle);
                                    pie += "" + "LEFT\r\n";
                                } else if (cadena.contains("*")) {

                                    String[] datos = cadena.split("\\*");
                                    pie += String.format("T 7 0 0 #POS%1$d# %2$s \r\n", numeroDetalle, datos[0].trim());
                                    posicion = posicion + 30;
                                    pie += "RIGHT\r\n";
                                    pie += String.format("T 7 0 0 #POS%1$d# %2$s \r\n", numeroDetalle, datos[1].trim());
                                    pie += "LEFT\r\n";

                                } else {
                                    pie += String.format("T 7 0 0 #POS%1$d# %2$s \r\n", numeroDetalle, cadena.trim());
                                }
                            }
                            n++;
                        }
                        ArrayList<DataFondo> fond = FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos;
                        for (int i = 0; i < fond.size(); i++) {
                            // Type-1 funds only. Each gets the template with #POSn# set from the
                            // cursor (30 per index, then 20 more), with bank, amount, cheque
                            // number and expiry filled in.
                            if (fond.get(i).getTipoDeFondo() == 1) {
                                String articulo = pie;
                                for (int x = 0; x < numeroDetalle; x++) {
                                    articulo = articulo.replace(String.format("#POS%1$d#", x + 1), String.valueOf(posicion));
                                    posicion += 30;
                                }

                                if (fond.get(i).getBanco() != null) {
                                    salida = salida + articulo.replace("#BANCO#", "Banco: " + fond.get(i).getBanco().getNombre()).replace("#IMPORTEBANCO#",
                                            Presentador.FormatoDecimal(fond.get(i).getMonto())).replace("#NUMEROBANCO#", "N Cheque: " + String.valueOf(fond.get(i).getNumero())).replace("#FECHABANCO#", "Vencimiento: " + fond.get(i).getFecha());
                                }
                                posicion += 20;
                            }

                        }
                        // The flag is cleared again so that the next marker can open a block.
                        posicion += 20;
                        finDetalle = false;
                    }
                    // Detalle de pagos con banco

        } else if (!finDetalle && (separado[n].equals("#DETALLEPAGOBANCO#") || separado[n].equals("#DETALLEPAGOBANCOFIN#"))) {
                    // Type-6 funds, with only the bank name and amount filled in.
                    if (Presentador.hayFondosPagoBanco()) {
                        if (separado[n].equals("#DETALLEPAGOBANCO#")) {
                            finDetalle = true;
                        } else if (separado[n].equals("#DETALLEPAGOBANCOFIN#")) {
                            finDetalle = false;
                        }
                        String pie = "";
                        n++;
                        while (finDetalle) {
                            String[] tab = separado[n].split("\\|");
                            if (separado[n].equals("#DETALLEPAGOBANCOFIN#")) {
                                finDetalle = false; //fin de los detalles
                                break;
                            } else {
                                numeroDetalle++;
                                Integer.parseInt(tab[0]);
                                int alineacion = Integer.parseInt(tab[1]);
                                if (tab.length > 1 && tab.length == 3) {
                                    cadena = tab[2].trim();
                                } else {
                                    cadena = "";
                                }
                                if (alineacion == 1) // Agrega linea
                                {
                                    pie += "CENTER" + "\r\n";
                                    pie += String.format("LINE 0 #POS%1$d# 600 #POS%1$d# 1\r\n", numeroDetalle);
                                    pie += "" + "LEFT\r\n";
                                } else if (cadena.contains("*")) {

                                    String[] datos = cadena.split("\\*");
                                    pie += String.format("T 7 0 0 #POS%1$d# %2$s \r\n", numeroDetalle, datos[0].trim());
                                    posicion = posicion + 30;
                                    pie += "RIGHT\r\n";
                                    pie += String.format("T 7 0 0 #POS%1$d# %2$s \r\n", numeroDetalle, datos[1].trim());
                                    pie += "LEFT\r\n";

                                } else {
                                    pie += String.format("T 7 0 0 #POS%1$d# %2$s \r\n", numeroDetalle, cadena.trim());
                                }
                            }
                            n++;
                        }
                        ArrayList<DataFondo> fond = FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos;
                        for (int i = 0; i < fond.size(); i++) {
                            if (fond.get(i).getTipoDeFondo() == 6) {
                                String articulo = pie;
                                for (int x = 0; x < numeroDetalle; x++) {
                                    articulo = articulo.replace(String.format("#POS%1$d#", x + 1), String.valueOf(posicion));
                                    posicion += 30;
                                }

                                if (fond.get(i).getBanco() != null) {
                                    salida = salida + articulo.replace("#BANCO#", "Banco: " + fond.get(i).getBanco().getNombre()).replace("#IMPORTEBANCO#",
                                            Presentador.FormatoDecimal(fond.get(i).getMonto()));
                                }
                                posicion += 20;
                            }

                        }
                        posicion += 30;
                        finDetalle = false;
                    }
                }
                else if (!finDetalle && (separado[n].equals("#DETALLETARJETA#") || separado[n].equals("#DETALLETARJETAFIN#"))) {
                    // Card funds: any fund with a financiera, whatever its type.
                    if (Presentador.hayFondosTarjeta()) {
                        if (separado[n].equals("#DETALLETARJETA#")) {
                            finDetalle = true;
                        } else if (separado[n].equals("#DETALLETARJETAFIN#")) {
                            finDetalle = false;
                        }
                        String pie = "";
                        n++;
                        while (finDetalle) {
                            String[] tab = separado[n].split("\\|");
                            if (separado[n].equals("#DETALLETARJETAFIN#")) {
                                finDetalle = false; //fin de los detalles
                                break;
                            } else {
                                numeroDetalle++;
                                Integer.parseInt(tab[0]);
                                int alineacion = Integer.parseInt(tab[1]);
                                if (tab.length > 1 && tab.length == 3) {
                                    cadena = tab[2].trim();
                                } else {
                                    cadena = "";
                                }
                                if (alineacion == 1) // Agrega linea
                                {
                                    pie += "CENTER" + "\r\n";
                                    pie += String.format("LINE 0 #POS%1$d# 600 #POS%1$d# 1\r\n", numeroDetalle);
                                    pie += "" + "LEFT\r\n";

                                } else if (cadena.contains("*")) {
                                    String[] datos = cadena.split("\\*");
                                    pie += String.format("T 7 0 0 #POS%1$d# %2$s \r\n", numeroDetalle, datos[0].trim());
                                    posicion = posicion + 30;
                                    pie += "RIGHT\r\n";
                                    pie += String.format("T 7 0 0 #POS%1$d# %2$s \r\n", numeroDetalle, datos[1].trim());
                                    pie += "LEFT\r\n";


                                } else {
                                    pie += String.format("T 7 0 0 #POS%1$d# %2$s \r\n", numeroDetalle, cadena.trim());

                                }
                            }
                            n++;
                        }
                        ArrayList<DataFondo> fond = FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos;
                        for (int i = 0; i < fond.size(); i++) {
                            if (fond.get(i).getFinanciera() != null) {
                                String articulo = pie;
                                for (int x = 0; x < numeroDetalle; x++) {
                                    articulo = articulo.replace(String.format("#POS%1$d#", x + 1), String.valueOf(posicion));
                                    posicion += 30;
                                }

                                if (fond.get(i).getFinanciera() != null) {
                                    salida = salida + articulo.replace("#TARJETA#", "Tarjeta: " + fond.get(i).getFinanciera().getNombre()).replace("#IMPORTETARJETA#",
                                            Presentador.FormatoDecimal(fond.get(i).getMonto()));
                                }
                                posicion += 20;
                            }

                        }
                        posicion += 30;
                        finDetalle = false;
                    }
                } else if (!finPercepcion && (separado[n].equals("#DETALLEIVA#"))) {

                    salida += "CENTER" + "\r\n";
                    salida += String.format("T 7 0 0 %1$d %2$s\r\n", posicion + 10, "DETALLE DE IVA");

                    String detalleIva = "LEFT\r\n";
                    detalleIva += String.format("LINE 0 %1$d 170 %1$d 3\r\n", posicion + 20);
                    detalleIva += "RIGHT\r\n";
                    detalleIva += String.format("LINE 0 %1$d 170 %1$d 3\r\n", posicion + 20);
                    detalleIva += "LEFT\r\n";
                    posicion += 50;

                    int yExento = posicion + 60;
                    int yMinimo = yExento + 30;
                    int yBasico = yMinimo + 30;

                    detalleIva += "LEFT\r\n";
                    detalleIva += String.format("T 7 0 0 %1$d %2$s\r\n", posicion, "TIPO");
                    detalleIva += String.format("T 7 0 0 %1$d %2$s\r\n", yExento, "0%");
                    detalleIva += String.format("T 7 0 0 %1$d %2$s\r\n", yMinimo, "10%");
                    detalleIva += String.format("T 7 0 0 %1$d %2$s\r\n", yBasico, "22%");


                    detalleIva += String.format("T 7 0 180 %1$d %2$s\r\n", posicion, "NETO");
                    detalleIva += String.format("T 7 0 180 %1$d %2$s\r\n", yExento, "#NETOEXENTO#");
                    detalleIva += String.format("T 7 0 180 %1$d %2$s\r\n", yMinimo, "#NETOMINIMO#");
                    detalleIva += String.format("T 7 0 180 %1$d %2$s\r\n", yBasico, "#NETOBASICO#");


                    detalleIva += String.format("T 7 0 350 %1$d %2$s\r\n", posicion, "IVA");
                    // The exempt VAT cell is fixed text rather than a placeholder.
                    detalleIva += String.format("T 7 0 350 %1$d %2$s\r\n", yExento, "$ 0.00");
                    detalleIva += String.format("T 7 0 350 %1$d %2$s\r\n", yMinimo, "#IVAMINIMO#");
                    detalleIva += String.format("T 7 0 350 %1$d %2$s\r\n", yBasico, "#IVABASICO#");

                    detalleIva += "RIGHT\r\n";

                    detalleIva += String.format("T 7 0 0 %1$d %2$s\r\n", posicion, "TOTAL");
                    detalleIva += String.format("T 7 0 0 %1$d %2$s\r\n", yExento, "#TOTALEXENTO#");
                    detalleIva += String.format("T 7 0 0 %1$d %2$s\r\n", yMinimo, "#TOTALMINIMA#");
                    detalleIva += String.format("T 7 0 0 %1$d %2$s\r\n", yBasico, "#TOTALBASICA#");

                    detalleIva += "LEFT\r\n";
                    salida = salida + detalleIva;
                    posicion = posicion + 20;
                    posicion = posicion + 150;
                } else if (!finPercepcion && (separado[n].equals("#DETALLECAE#"))) {

                    // CAE block: heading at the cursor, labels 40 dots lower and values 40 below
                    // those, on the left, centre and right. The cursor ends 160 dots below where
                    // it started.
                    String pie = "LEFT\r\n";
                    pie += String.format("T 7 0 0 %1$d %2$s\r\n", posicion, "DGI");
                    posicion += 40;
                    int y = posicion + 40;

                    pie += "LEFT\r\n";
                    pie += String.format("T 7 0 0 %1$d %2$s\r\n", posicion, "CAE");
                    pie += String.format("T 7 0 0 %1$d %2$s\r\n", y, "#CAEID#");
                    pie += "CENTER\r\n";
                    pie += String.format("T 7 0 0 %1$d %2$s\r\n", posicion, "INICIO");
                    pie += String.format("T 7 0 0 %1$d %2$s\r\n", y, "#CAEDESDE#");
                    pie += "RIGHT\r\n";
                    pie += String.format("T 7 0 0 %1$d %2$s\r\n", posicion, "FIN");
                    pie += String.format("T 7 0 0 %1$d %2$s\r\n", y, "#CAEFIN#");
                    pie += "LEFT\r\n";
                    salida = salida + pie;
                    posicion = posicion + 120;

                } else if (!finDetalle && (separado[n].equals("#DETALLE#") || separado[n].equals("#DETALLEFIN#"))) {
                    // Detail rows up to #DETALLEFIN# form the per-line template, which is filled
                    // once for each order line.
                    if (separado[n].equals("#DETALLE#")) {
                        finDetalle = true;
                    } else if (separado[n].equals("#DETALLEFIN#")) {
                        finDetalle = false;
                    }
                    String pie = "";
                    n++;
                    while (finDetalle) {
                        String[] tab = separado[n].split("\\|");
                        if (separado[n].equals("#DETALLEFIN#")) {
                            finDetalle = false; //fin de los detalles
                            break;
                        } else {
                            numeroDetalle++;
                            Integer.parseInt(tab[0]);
                            int alineacion = Integer.parseInt(tab[1]);
                            if (tab.length > 1 && tab.length == 3) {
                                cadena = tab[2].trim();
                            } else {
                                cadena = "";
                            }
                            if (alineacion == 1) // Agrega linea
                            {
                                pie += "CENTER" + "\r\n";
                                pie += String.format("LINE 0 #POS%1$d# 600 #POS%1$d# 1\r\n", numeroDetalle);
                                pie += "" + "LEFT\r\n";
                            } else if (cadena.contains("*")) {

                                String[] datos = cadena.split("\\*");
                                pie += String.format("T 7 0 0 #POS%1$d# %2$s \r\n", numeroDetalle, datos[0].trim());
                                // As in the inline generator, this 30-dot step happens while the
                                // template is being built, before any line is placed.
                                posicion = posicion + 30;
                                pie += "RIGHT\r\n";
                                pie += String.format("T 7 0 0 #POS%1$d# %2$s \r\n", numeroDetalle, datos[1].trim());
                                pie += "LEFT\r\n";

                            } else {
                                pie += String.format("T 7 0 0 #POS%1$d# %2$s \r\n", numeroDetalle, cadena.trim());
                            }
                        }
                        n++;
                    }
                    ArrayList<OOFDataArticuloPedido> lin = FabricaLogicaMovil.getLogicaControlador().getLineas();
                    for (int i = 0; i < lin.size(); i++) {
                        // Los reemplazos se aplican sobre toda la salida acumulada
                        String articulo = salida + pie;
                        for (int x = 0; x < numeroDetalle; x++) {
                            articulo = articulo.replace(String.format("#POS%1$d#", x + 1), String.valueOf(posicion));
                            posicion += 30;
                        }

                        if (lin.get(i).Articulo.Tasa != null) {
                            articulo = articulo.replace("#CODIGONOMBREPRODUCTOIVA#", lin.get(i).Articulo.Codigo + " - " + lin.get(i).DescripcionArticulo() + " - IVA " + Presentador.FormatoEntero(lin.get(i).Articulo.Tasa) + "%");
                        }
                        else {
                            articulo = articulo.replace("#CODIGONOMBREPRODUCTOIVA#", lin.get(i).Articulo.Codigo + " - " + lin.get(i).DescripcionArticulo() + " - IVA 0%");
                        }
                        // #CANTIDAD# is formatted with FormatoDecimal here, while the other
                        // generators use toString. The whole accumulated salida is replaced into.
                        salida = articulo.replace("#UNIDAD#", lin.get(i).Articulo.Unidad).replace("#NOMBREPRODUCTO#", lin.get(i).DescripcionArticulo())
                                .replace("#CODIGONOMBREPRODUCTO#", lin.get(i).Articulo.Codigo + " - " + lin.get(i).DescripcionArticulo())
                                .replace("#CODIGONOMBREPRODUCTOUNIDAD#", lin.get(i).Articulo.Codigo + " - " + lin.get(i).DescripcionArticulo() + " - " + lin.get(i).Articulo.Unidad)
                                .replace("#IMPORTE#",
                                        Presentador.FormatoDecimal(lin.get(i).Precio.multiply(lin.get(i).Cantidad))
                                ).replace("#IMPORTEMENOSDESCUENTO#", lin.get(i).importeMenosDescuentoFormateado()).
                                replace("#UNITARIO#", Presentador.FormatoDecimal(lin.get(i).Precio)).
                                replace("#CANTIDAD#", Presentador.FormatoDecimal(lin.get(i).Cantidad))
                                .replace("#CANTIDADUNIDAD#", lin.get(i).Cantidad.toString() + " " + lin.get(i).Articulo.Unidad).
                                replace("#DESCUENTO#", lin.get(i).montoDescuentoEnNegativo()).
                                replace("#DESCUENTO#", lin.get(i).montoDescuentoEnNegativo()).
                                replace("#DESCUENTO#", lin.get(i).montoDescuentoEnNegativo()).
                                replace("#UNITARIODESCUENTO#", Presentador.FormatoDecimal(lin.get(i).Precio) + " " + lin.get(i).montoDescuento()).
                                replace("#PORCENTAJE#", lin.get(i).porcentajeDescuentoFormateado());
                        posicion += 30;
                    }
                    // A 60-dot gap follows the detail block. With no order lines the template is
                    // never added and only this gap remains.
                    posicion += 60;
                    finDetalle = false;
                } else if (!finPercepcion && separado[n].equals("#PERCEPCIONES#") || separado[n].equals("#PERCEPCIONESFIN#")) {
                    if (separado[n].equals("#PERCEPCIONES#")) {
                        finPercepcion = true;
                    } else if (separado[n].equals("#PERCEPCIONESFIN#")) {
                        finPercepcion = false;
                    }
                    n++;
                    String pie = "";
                    while (finPercepcion) {
                        String[] tab = separado[n].split("\\|");
                        if (separado[n].equals("#PERCEPCIONESFIN#")) {
                            finPercepcion = false; //fin de los detalles
                            break;
                        } else {
                            Integer.parseInt(tab[0]);
                            int alineacion = Integer.parseInt(tab[1]);
                            if (tab.length > 1 && tab.length == 3) {
                                cadena = tab[2].trim();
                            } else {
                                cadena = "";
                            }
                            if (alineacion == 1) // Agrega linea
                            {
                                pie += "CENTER" + "\r\n";
                                // Rules use the cursor directly. A two-column row puts the amount
                                // at x 400 one line below its label.
                                pie += String.format("LINE 0 %1$d 600 %1$d 1\r\n", posicion);

                                pie += "" + "LEFT\r\n";
                            } else if (cadena.contains("*")) {
                                String[] datos = cadena.split("\\*");
                                pie += String.format("T 7 0 0 %1$d %2$s \r\n", posicion, datos[0].trim());
                                posicion = posicion + 30;
                                pie += String.format("T 7 0 400 %1$d %2$s \r\n", posicion, datos[1].trim());
                            } else {
                                pie += String.format("T 7 0 0 %1$d %2$s \r\n", posicion, cadena.trim());
                            }
                        }
                        // Every perception row advances 30 dots, and a two-column row 60.
                        posicion += 30;
                        n++;
                    }
                    salida += pie;
                } else {
                    // Los datos de fondos solo se imprimen dentro de sus bloques de detalle
                    if (separado[n].contains("#BANCO#") || separado[n].contains("#IMPORTEBANCO#")
                            || separado[n].contains("#NUMEROBANCO#") || separado[n].contains("#FECHABANCO#")
                            || separado[n].contains("#TARJETA#") || separado[n].contains("#IMPORTETARJETA#")) {
                        // Rows of a fund block that was not opened end up here, as happens when no
                        // funds of that kind exist.
                        continue;
                    }
                    String[] tab = separado[n].split("\\|");
                    int nivel = Integer.parseInt(tab[0]);
                    int alineacion = Integer.parseInt(tab[1]);
                    if (tab.length > 1 && tab.length == 3) {
                        cadena = tab[2].trim();
                    } else {
                        cadena = "";
                    }
                    // alineacion 1 with text draws a centred title 10 dots above the cursor, with
                    // rules at both ends on the cursor line. Without text it draws a 570-dot rule
                    // 20 dots lower.
                    if (alineacion == 1) {
                        if (tab.length > 2) {
                            salida = salida + "CENTER" + "\r\n";
                            salida = salida + String.format("T 0 3 0 %1$d %2$s\r\n",posicion-10, tab[2]);
                            salida = salida + "LEFT\r\n";
                            salida = salida + String.format("LINE 0 %1$d 150 %1$d 3\r\n", posicion);
                            salida = salida + "RIGHT\r\n";
                            salida = salida + String.format("LINE 0 %1$d 150 %1$d 3\r\n", posicion);
                            salida = salida + "LEFT\r\n";
                            salida = salida + String.format("T 0 3 0 %1$d\r\n", posicion);

                        } else {

                            salida = salida + "CENTER" + "\r\n";
                            posicion = posicion + 20;
                            salida = salida + String.format("LINE 0 %1$d 570 %1$d 1\r\n", posicion);
                            salida = salida + "LEFT\r\n";
                        }

                    } else if (cadena.contains("*")) {

                        final String[] datos = cadena.split("\\*");
                        salida = salida + String.format("T 7 0 0 %1$d %2$s \r\n", posicion, datos[0].trim());
                        salida += "RIGHT\r\n";
                        salida = salida + String.format("T 7 0 0 %1$d %2$s \r\n", posicion, datos[1].trim());
                        salida = salida + "LEFT\r\n";
                    } else {
                        // nivel 2 centres the text in size 1 and takes 30 extra dots; nivel 1
                        // centres it; any other value prints it left-justified.
                        if (nivel == 2) {
                            salida = salida + "CENTER\r\n";
                            salida = salida + String.format("T 7 1 0 %1$d %2$s \r\n", posicion, cadena.trim());
                            salida = salida + "LEFT\r\n";
                            posicion = posicion + 30;
                        } else if (nivel == 1) {
                            salida = salida + "CENTER\r\n";
                            salida = salida + String.format("T 7 0 0 %1$d %2$s \r\n", posicion, cadena.trim());
                            salida = salida + "LEFT\r\n";
                        } else {
                            salida = salida + String.format("T 7 0 0 %1$d %2$s \r\n", posicion, cadena.trim());
                        }
                    }

                    // Each ordinary row advances 30 dots.
                    posicion = posicion + 30;

                }
            }

        }
        // The result still holds #ALTODEIMPRESION# and the summary placeholders for
        // armarTextoImpresion to fill.
        return salida;
    }



    /**
     * Returns a QR command for the model's code. tamanioQr is used as the y position, and every
     * caller here passes the cursor. Codes other than 0 to 3 get an empty string.
     */
    private String obtenerQr(String url, ModeloImpresora modeloImpresora, int tamanioQr){
        String codigo = "";
        // Code 0: a label QR at x 180, with the data on its own line and ENDQR closing it.
        if(modeloImpresora.getCodigo()==0){

            codigo = " 0 10 10 500 1\r\n"
                    //QR Config
                    //TE P/F ROT COR	Size 	1 model 3
                    + "B QR 180 " + String.format("%1$d",tamanioQr) + " M 2 U 5\r\n"
                    + String.format("MA,QR  %1$s \r\n", url)
                    + "ENDQR\r\n";
        }
        else if (modeloImpresora.getCodigo()==1 || modeloImpresora.getCodigo()==2) {
            // Codes 1 and 2: a raw escape sequence, prefixed with EndPage so the current page is
            // closed before it.
            List<Byte> Comando = new ArrayList<Byte>();
            // ESC 'z' 7 2 'M' 'A' nL nH count 2  <data>
            Comando.add((byte)27);      // ESC
            Comando.add((byte)122);     // z
            Comando.add((byte)55);      // 1 Versión (1 versión 7 pixeles)
            Comando.add((byte)50);      // 2 Nivel de corrección de errores (L-M-Q-H)
            Comando.add((byte)77);      // Tipo (M-S)
            Comando.add((byte)65);      // modo (M-A)
            // The data length goes into two bytes, high then low: a 300-character string gives 1
            // and 44.
            int contentLength = url.length();
            Comando.add((byte)(contentLength  / 256));
            Comando.add((byte)(contentLength % 256));
            Comando.add((byte)50);      // 2 Nivel de corrección de errores (L-M-Q-H)

            byte[] bytesCodigo = url.getBytes();
            for(int i=0; i< bytesCodigo.length; i++){
                Comando.add(bytesCodigo[i]);
            }
            Comando.add((byte)13);      // CR
            Comando.add((byte)10);      // LF

            byte[] comandoFinal = new byte[Comando.size()];
            for (int i=0; i< Comando.size(); i++){
                comandoFinal[i] = Comando.get(i);
            }
            // The bytes are turned back into a String with UTF-8 so they can be concatenated with
            // the text commands.
            codigo = "EndPage();\r\n" + new String(comandoFinal, Charset.forName("UTF-8"));
        }
        else if (modeloImpresora.getCodigo()==3) {

            // Code 3: when no data is supplied, a comma-separated query is built instead from the
            // company RUT, the CFE type, series, number, total, tomorrow's date and the digest
            // value.
            if(url == null || url.length()==0){
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DATE, 1);
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                String fecha = sdf.format(c.getTime());
                url = "https://www.efactura.dgi.gub.uy/consultaQR/cfe?"
                        //RUT EMISOR, TIPO CFE, SERIE, NRO, MONTO TOTAL, FECHA EMISION, CODIGO SEGURIDAD
                        + FabricaLogicaMovil.getLogicaControlador().getEmpresa().Rut + ","
                        + FabricaLogicaMovil.getLogicaControlador().getOperacionActual().TipoCfe + ","
                        + FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Serie + ","
                        + FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Numero + ","
                        + FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Total + ","
                        + fecha + ","
                        + FabricaLogicaMovil.getLogicaControlador().getOperacionActual().DigestValue;
            }

            // The QR sits at x 180, with the data between the start line and ENDQRCODE.
            codigo = String.format("B QRCODE 180 %1$d VER 0 ECL 1 MS 4 MSK 0\r\n", tamanioQr)
                    + url + "\r\n" +
                    "ENDQRCODE\r\n";
        }
        return codigo;
    }

    private void imprimirLogoEnApex(){
    }

    /**
     * Returns the default adapter, or throws with the same message as buscarImpresora when there
     * is none.
     */
    private BluetoothAdapter buscarAdaptadorBluetooth() throws Exception {
        BluetoothAdapter mBluetoothAdapter = null;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (mBluetoothAdapter == null) {
            throw new Exception("No hay un adaptador bluetooth disponible");
        }
        return mBluetoothAdapter;
    }

    /**
     * Same exact-name search over paired devices as buscarImpresora, but this returns the device
     * instead of storing it in mmDevice.
     */
    private BluetoothDevice buscarImpresoraBluetooth(BluetoothAdapter adapter, String nombreImpresora) throws Exception {
        Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
        BluetoothDevice impresora = null;

        if(pairedDevices.size() > 0) {
            for(BluetoothDevice device : pairedDevices) {
                if(device.getName().equals(nombreImpresora)) {
                    impresora = device;
                    break;
                }
            }
        }
        if (impresora == null)
            throw new Exception("No se encontró una impresora con el nombre de impresora ingresado: '" + nombreImpresora + "'");

        return impresora;
    }

    /**
     * Unlike conectarseConImpresora, this opens the socket by service-record lookup of the
     * serial-port UUID. The socket is returned unconnected.
     */
    private BluetoothSocket obtenerConexionAImpresora(BluetoothDevice impresora) throws Exception {
        //Recurso o servicio al que se quiere acceder, en este caso el de impresoras
        //Standard SerialPortService ID
        UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
        BluetoothSocket socket = impresora.createRfcommSocketToServiceRecord(uuid);

        return socket;
    }

    /**
     * Connects the given socket, starts the listener and writes the text plus a trailing LF in
     * US-ASCII. The socket is left open for the caller.
     */
    private void imprimir(BluetoothSocket socket, String data) throws IOException {
        socket.connect();
        OutputStream os = socket.getOutputStream();
        InputStream is = socket.getInputStream();
        escucharImpresora();
        os.write((data+"\n").getBytes("US-ASCII"));
    }


    //region PruebasImpresion
    public void PruebasImpresion(final String data, String nombreImpresora, Activity vista, int cantidad) throws Exception{

        // Sends the given text cantidad times, with a full connect, send and close cycle per copy
        // and no template building. Each pass waits in 9999 ms steps while another job holds the
        // busy flag, and sleeps 9999 ms after each copy. With Bluetooth off, that copy is skipped
        // after the enable request.
        try {
            for(int i=0; i<cantidad; i++) {
                //Espero mientras la impresora esté trabajando para evitar las impresiones con velocidad y pérdida de información
                while (impresoraTrabajando) {
                    Thread.sleep(9999);
                }
                //Tiene que estar el bluetooth encendido
                if (bluetoothEncendido(vista)) {
                    impresoraTrabajando = true;
                    buscarImpresora(nombreImpresora);
                    conectarseConImpresora();
                    // Passing null as the model selects the default-charset branch of the final
                    // write.
                    enviarDatos(data, null, nombreImpresora);
                    cerrarConexion();
                }
                Thread.sleep(9999);
            }
        } catch(Exception e) {
            // On failure the listener is told to stop, and the socket and streams are closed
            // quietly before the exception is rethrown. The finally block always clears the busy
            // flag.
            stopWorker = true;
            try {
                mmSocket.close();
                mmOutputStream.close();
                mmInputStream.close();
            } catch (Exception ex) {}
            throw e;
        }
        finally {
            //No se va a poder imprimir hasta que se haya terminado de cerrar la conexión de la impresora
            impresoraTrabajando=false;
        }
    }


    /**
     * Byte-array variant of the loop above. The bytes go through the raw enviarDatos overload,
     * with no logo and no encoding step.
     */
    public void PruebasImpresion(final byte[] data, String nombreImpresora, Activity vista, int cantidad) throws Exception{

        try {
            for(int i=0; i<cantidad; i++) {
                //Espero mientras la impresora esté trabajando para evitar las impresiones con velocidad y pérdida de información
                while (impresoraTrabajando) {
                    Thread.sleep(9999);
                }
                //Tiene que estar el bluetooth encendido
                if (bluetoothEncendido(vista)) {
                    impresoraTrabajando = true;
                    buscarImpresora(nombreImpresora);
                    conectarseConImpresora();
                    enviarDatos(data);
                    cerrarConexion();
                }
                Thread.sleep(9999);
            }
        } catch(Exception e) {
            stopWorker = true;
            try {
                mmSocket.close();
                mmOutputStream.close();
                mmInputStream.close();
            } catch (Exception ex) {}
            throw e;
        }
        finally {
            //No se va a poder imprimir hasta que se haya terminado e cerrar la conexión de la impresora
            impresoraTrabajando=false;
        }
    }
    //endregion

    public String ImprimirQr(String nombreImpresora, ModeloImpresora modeloImpresora, Activity vista, int cantidad) throws Exception {
        // Entry point for printing the current operation. NSTAR and MINI hand the operation to
        // UtilidadesImpresion once per copy; other models print through this class's socket.
        // cantidad 0 builds and saves the text without printing. Otherwise the returned text is
        // that of the last copy built, and NSTAR or MINI return an empty string.
        String data = "";

        // sinCliente is passed on as armarTextoImpresion's reprint flag, so when no client is
        // selected a saved ticket is reused.
        boolean sinCliente;
        if (FabricaLogicaMovil.getLogicaControlador().getClienteSeleccionado() == null)
            sinCliente = true;
        else
            sinCliente = false;

        //region NSTAR
        if (modeloImpresora == ModeloImpresora.NSTAR){
            try {
                for(int i=0; i<cantidad; i++) {
                    // These branches set the busy flag for each copy without first waiting on it.
                    // Each copy is followed by a 9999 ms pause.
                    impresoraTrabajando = true;
                    UtilidadesImpresion.ImprimirEn3NStar(vista.getApplicationContext(), nombreImpresora, FabricaLogicaMovil.getLogicaControlador().getOperacionActual());
                    Thread.sleep(9999);
                }
            } catch(Exception e) {
                throw e;
            }
            finally {
                //No se va a poder imprimir hasta que se haya terminado e cerrar la conexión de la impresora
                impresoraTrabajando=false;
            }
        }
        //endregion
        //region MINI
        else if (modeloImpresora == ModeloImpresora.MINI){
            try {
                for(int i=0; i<cantidad; i++) {
                    impresoraTrabajando = true;
                    Bitmap bitmap = null;
                    // A logo that fails to load is reported in a toast, and the ticket prints
                    // without it.
                    if (Presentador.Logo != null){
                        try {
                            bitmap = Presentador.getResizedBitmap(BitmapFactory.decodeFile(Presentador.Logo), 480);
                        } catch (Exception e){
                            Toast.makeText(vista.getApplicationContext(), "No se puede cargar el LOGO: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                    UtilidadesImpresion.ImprimirEnMini(vista.getApplicationContext(), nombreImpresora, FabricaLogicaMovil.getLogicaControlador().getOperacionActual(), bitmap);
                    Thread.sleep(9999);

                    //Guarda la operación
                    SharedPreferences prefs = vista.getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE);
                    // The operation is saved after every copy through
                    // Presentador.guardarOperacion.
                    Presentador.guardarOperacion(FabricaLogicaMovil.getLogicaControlador().getOperacionActual(), prefs, vista.getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE).edit());
                }
            } catch(Exception e) {
                throw e;
            }
            finally {
                //No se va a poder imprimir hasta que se haya terminado e cerrar la conexión de la impresora
                impresoraTrabajando=false;
            }
        }
        //endregion
        //region Otro
        else {
            try {
                // With cantidad 0 the text is built and the operation saved, and the loop below
                // does not run, so nothing is sent.
                if (cantidad == 0){
                    //Arma un texto
                    data = armarTextoImpresion(modeloImpresora, sinCliente);
                    // guarda la operación por si se cierra el bluetooth
                    try {
                        SharedPreferences prefs = vista.getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE);
                        Presentador.guardarOperacion(FabricaLogicaMovil.getLogicaControlador().getOperacionActual(), prefs, vista.getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE).edit());
                    } catch (Exception e) {
                        // A failed save is swallowed, so the caller still gets the text.
                        String error = e.getMessage();
                    }
                }
                for (int i = 0; i < cantidad; i++) {
                    //Espero mientras la impresora esté trabajando para evitar las impresiones con velocidad y pérdida de información
                    while (impresoraTrabajando) {
                        Thread.sleep(9999);
                    }
                    // For APEX_3 with a logo, the image goes out first through
                    // UtilidadesImpresion, using the MAC address found for the printer name,
                    // outside this class's socket.
                    if (modeloImpresora == ModeloImpresora.APEX_3 && Presentador.Logo != null) {
                        Bitmap myBitmap = null;

                        // On SDK 24 and below the file is read through the app's FileProvider;
                        // newer versions decode the path directly. Any failure is shown in a toast
                        // and the logo is skipped.
                        if (Build.VERSION.SDK_INT <= 24) {
                            try {
                                File logoFile = new File(Presentador.Logo);
                                Uri photoURI = FileProvider.getUriForFile(FabricaLogicaMovil.getLogicaControlador().getContext(), "vistas.android.fileprovider", logoFile);
                                InputStream ims = FabricaLogicaMovil.getLogicaControlador().getContext().getContentResolver().openInputStream(photoURI);
                                myBitmap = BitmapFactory.decodeStream(ims);
                                ims.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(FabricaLogicaMovil.getLogicaControlador().getContext(), "IMIX no recibió permisos para leer/escribir archivos locales." + "\r\n" + e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            myBitmap = BitmapFactory.decodeFile(Presentador.Logo);
                        }
                        if (myBitmap != null)
                            UtilidadesImpresion.ImprimirImagenApex(myBitmap, UtilidadesImpresion.ObtenerMacDesdeBluetooth(null,nombreImpresora));
                    }
                    //Tiene que estar el bluetooth encendido
                    if (bluetoothEncendido(vista)) {
                        // The order matters: busy flag, device lookup, connection and listener,
                        // text build, save, send and close. The close releases the flag.
                        impresoraTrabajando = true;
                        buscarImpresora(nombreImpresora);
                        conectarseConImpresora();
                        // The text is rebuilt for each copy. Copies after the first reuse the
                        // saved ticket only when sinCliente is true; otherwise each copy gets
                        // fresh dates and times.
                        data = armarTextoImpresion(modeloImpresora, sinCliente);
                        // guarda la operación por si se cierra el bluetooth
                        try {
                            SharedPreferences prefs = vista.getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE);
                            Presentador.guardarOperacion(FabricaLogicaMovil.getLogicaControlador().getOperacionActual(), prefs, vista.getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE).edit());
                        } catch (Exception e) {
                            String error = e.getMessage();
                        }
                        enviarDatos(data, modeloImpresora, nombreImpresora);
                        cerrarConexion();
                    }
                    // A 9999 ms pause separates copies.
                    Thread.sleep(9999);
                }
            } catch (Exception e) {
                // On any failure the listener is stopped, and the socket and streams are closed
                // quietly. When the failure came before a connection, a null field throws inside
                // the inner try and is ignored.
                stopWorker = true;
                try {
                    mmSocket.close();
                    mmOutputStream.close();
                    mmInputStream.close();
                } catch (Exception ex) {}
                throw e;
            }
            finally {
                //No se va a poder imprimir hasta que se haya terminado e cerrar la conexión de la impresora
                impresoraTrabajando = false;
            }
        }
        //endregion
        return data;
    }
}
