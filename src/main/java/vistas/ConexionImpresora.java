package vistas;
import DataTypes.ModeloImpresora;
import Logica.FabricaLogicaMovil;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.citizen.jpos.printer.CPCLPrinter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

/**
 * Manages the Bluetooth link to a receipt printer.
 */
public class ConexionImpresora {
	private static int counter;
	private static boolean impresoraTrabajando;
	private static ConexionImpresora instancia;
	private static BluetoothAdapter mBluetoothAdapter;
	private static BluetoothDevice mmDevice;
	private static InputStream mmInputStream;
	private static OutputStream mmOutputStream;
	private static BluetoothSocket mmSocket;
	private static int posicion;
	private static byte[] readBuffer;
	private static int readBufferPosition;
	private static volatile boolean stopWorker;
	private static Thread workerThread;
	private CPCLPrinter cpclPrinter;

	private ConexionImpresora() {}

	public static ConexionImpresora getInstancia() {
		if (instancia == null) {
			instancia = new ConexionImpresora();
		}
		return instancia;
	}

	/**
	 * Returns false and asks the user to enable Bluetooth (request code 0). The caller must retry
	 * after that.
	 */
	private boolean bluetoothEncendido(Activity activity) {
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		mBluetoothAdapter.cancelDiscovery();
		if (!mBluetoothAdapter.isEnabled()) {
			Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			activity.startActivityForResult(enableBluetooth, 0);
			return false;
		}
		return true;
	}

	private void buscarImpresora(String nombreImpresora) throws Exception {
		try {
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (mBluetoothAdapter == null) {
				throw new Exception("No hay un adaptador bluetooth disponible");
			}
			mBluetoothAdapter.cancelDiscovery();
			Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
			if (pairedDevices.size() > 0) {
				for (BluetoothDevice device : pairedDevices) {
					if (device.getName().equals(nombreImpresora)) {
						mmDevice = device;
						break;
					}
				}
			}
			if (mmDevice == null) {
				throw new Exception("No se encontró una impresora con el nombre de impresora ingresado: '" + nombreImpresora + "'");
			}

		} catch (Exception e) {
			throw e;
		}
	}

	/* Se ejecuta después de haberse encontrado una impresora */
	private void conectarseConImpresora() throws Exception {
		try {
			UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"); //Standard SerialPortService ID

			// Socket RFCOMM en el canal 1, creado por reflexión
			mmSocket= (BluetoothSocket) mmDevice.getClass().getMethod("createRfcommSocket",
                   new Class[]{int.class}).invoke(mmDevice, 1);

			// Blocks until the RFCOMM link is up or fails. Any failure here, including the
			// reflective call, comes back as one exception that adds a restart hint to the cause's
			// message.
			mmSocket.connect();
			mmOutputStream = mmSocket.getOutputStream();
			mmInputStream = mmSocket.getInputStream();
			// The listener starts only after both streams are assigned, because its loop reads
			// mmInputStream.
			escucharImpresora();
		} catch (Exception e) {
			String mensaje = "No se ha podido establecer una conexión con la impresora. Reinicie la impresora y vuelva a intentar.\n";
			mensaje += "\n" + e.getMessage();
			throw new Exception(mensaje);
		}
	}

	private void escucharImpresora() {
		try {
			// new Handler() binds to the calling thread's Looper, so this must run on a thread
			// that has one, such as the UI thread.
			final Handler handler = new Handler();
			final byte delimiter = 10; // Este es el código ASCII para una nueva línea

			stopWorker = false;
			readBufferPosition = 0;
			readBuffer = new byte[1024];

			workerThread = new Thread(new Runnable() {

				public void run() {

					// Polls available() instead of blocking on read(), so setting stopWorker ends
					// the loop on the next pass. An IOException also ends it.
					while (!Thread.currentThread().isInterrupted() && !stopWorker) {

						try {

							int bytesAvailable = mmInputStream.available();

							if (bytesAvailable > 0) {
								byte[] packetBytes = new byte[bytesAvailable];
								mmInputStream.read(packetBytes);
								for (int i = 0; i < bytesAvailable; i++) {
									byte b = packetBytes[i];
									// Bytes gather in readBuffer until a newline (10). The line is
									// then copied out and the position reset to 0.
									if (b == delimiter) {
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
						} catch (IOException ex) {
							stopWorker = true;
						}
					}
				}
			});
			workerThread.start();
		} catch (Exception e) {
			throw e;
		}

	}

	private StringBuffer imprimirLogoEnCitizen(){
		StringBuffer buffer = null;
		try{
			Bitmap mBitmap = BitmapFactory.decodeFile(Presentador.Logo);
			Bitmap bitmap = Presentador.getResizedBitmap(mBitmap, 480);
			// Form height is the bitmap height plus 10; a 300-pixel-high logo gives a 310 form.
			int alturaBitmap=bitmap.getHeight()+10;

			cpclPrinter.setForm(0, 200, 200, alturaBitmap, 1);

			cpclPrinter.setMedia(2);
			cpclPrinter.setCPCLBarcode(0, 2, 0);
			cpclPrinter.printBitmap(bitmap,10,1);

			buffer = cpclPrinter.getBuffer();
			// CPCL needs a PRINT command ending in CRLF before the printer outputs the formatted
			// label.
			buffer.append("PRINT");
			buffer.append("\r\n");

		}
		catch(Exception ex) {
			ex.printStackTrace();
		}

		// Returns null if decoding or formatting throws; the exception is only logged.
		return buffer;
	}

	private void enviarDatos(String datos,ModeloImpresora tipoImpresora, String nombreImpresora) throws Exception {
		try {

			//Si el path de la imagen del logo existe lo imprimo previo a los datos.
			//En caso de utilizar modelos de impresoras conocidos (Citizen y Mini) se usa su libreria
			if (Presentador.Logo != null && !Presentador.Logo.trim().equals("") && new File(Presentador.Logo).exists()) {
				switch (tipoImpresora) {
					case CITIZEN:
						cpclPrinter = new CPCLPrinter();
						StringBuffer buffer = imprimirLogoEnCitizen();
						mmOutputStream.write(buffer.toString().getBytes("ISO-8859-1"));
						break;
					case MINI:
						if (Presentador.Logo != null) {
                            Bitmap mBitmap = BitmapFactory.decodeFile(Presentador.Logo);
                            Bitmap bitmap = Presentador.getResizedBitmap(mBitmap, 480);
                            // The Mini logo goes through UtilidadesImpresion by printer name, not
                            // through mmOutputStream.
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
				datos += "\n";
				mmOutputStream.write(datos.getBytes("ISO-8859-1"));
			} else {
				// Uses the platform default charset.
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
			// The two-second pause comes before the listener stops and the streams close.
			Thread.sleep(2000);
			stopWorker = true;
			mmOutputStream.close();
			mmInputStream.close();
			if(mmSocket.isConnected()){
			    try{
			        mmSocket.close();
                }catch(Exception e){
			        throw e;
                }
            }
			// Fields are cleared and impresoraTrabajando is reset only when every close succeeded.
			mmOutputStream = null;
			mmInputStream = null;
			mmSocket = null;
			impresoraTrabajando = false;

		} catch (Exception e) {
			throw e;
		}
	}
}
