package vistas;

import DataTypes.ModeloImpresora;
import Logica.FabricaLogicaMovil;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Sends print jobs to paired Bluetooth printers. The socket, the streams and the busy flag are
 * static, so every instance shares one printer connection and one busy state.
 */
public class ConexionImpresora {

    /**
     * Shared by every instance. The catch blocks close it here when a job fails.
     */
    private static BluetoothSocket mmSocket;

    //Lo voy a usar para forzar la parada
    private static volatile boolean stopWorker;
    /**
     * Closed in the catch blocks right after the socket. If one close throws, the remaining ones
     * are skipped and the exception is swallowed.
     */
    private static InputStream mmInputStream;
    private static OutputStream mmOutputStream;

    //Para evitar que el usuario imprima en medio de una impresión
    private static boolean impresoraTrabajando = false;


    /**
     * Builds the QR command for the printer model code. Code 0 gives a text command, 1 and 2 give
     * an ESC z byte sequence, and 3 gives a B QRCODE block. Any other code returns an empty
     * string.
     */
    private String obtenerQr(String url, ModeloImpresora modeloImpresora, int tamanioQr){
        String codigo = "";
        if(modeloImpresora.getCodigo()==0){

            codigo = " 0 10 10 500 1\r\n"
                    //QR Config
                    //TE P/F ROT COR	Size 	1 model 3
                    + "B QR 180 " + String.format("%1$d",tamanioQr) + " M 2 U 5\r\n"
                    + String.format("MA,QR  %1$s \r\n", url)
                    + "ENDQR\r\n";
        }
        else if (modeloImpresora.getCodigo()==1 || modeloImpresora.getCodigo()==2) {
            List<Byte> Comando = new ArrayList<Byte>();
            // ESC 'z' 7 2 'M' 'A' nL nH count 2  <data>
            Comando.add((byte)27);      // ESC
            Comando.add((byte)122);     // z
            Comando.add((byte)55);      // 1 Versión (1 versión 7 pixeles)
            Comando.add((byte)50);      // 2 Nivel de corrección de errores (L-M-Q-H)
            Comando.add((byte)77);      // Tipo (M-S)
            Comando.add((byte)65);      // modo (M-A)
            // Counts characters, not encoded bytes, so the length matches the data only for
            // single-byte text.
            int contentLength = url.length();
            // The high byte goes first, then the low byte. A 300-character URL gives 1 then 44.
            // Lengths above 65535 do not fit in these two bytes.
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
            // The byte sequence is turned back into a String so it can be sent with the rest of
            // the text, after an EndPage() line.
            codigo = "EndPage();\r\n" + new String(comandoFinal, Charset.forName("UTF-8"));
        }
        else if (modeloImpresora.getCodigo()==3) {

            // With no URL, it builds the tax-authority query from the current operation. The issue
            // date is one day after the device date.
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

            codigo = String.format("B QRCODE 180 %1$d VER 0 ECL 1 MS 4 MSK 0\r\n", tamanioQr)
                    + url + "\r\n" +
                    "ENDQRCODE\r\n";
        }
        // Empty for model codes other than 0 to 3.
        return codigo;
    }

    private void imprimirLogoEnApex(){
    }

    /**
     * Throws when the device has no Bluetooth adapter.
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
     * Searches only paired devices and needs an exact name match. The first match wins, and no
     * match throws with the requested name.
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

    private BluetoothSocket obtenerConexionAImpresora(BluetoothDevice impresora) throws Exception {
        //Recurso o servicio al que se quiere acceder, en este caso el de impresoras
        //Standard SerialPortService ID
        UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
        // The socket is only created, not connected. The caller must connect it before using its
        // streams.
        BluetoothSocket socket = impresora.createRfcommSocketToServiceRecord(uuid);

        return socket;
    }

    /**
     * Connects, starts listening, then writes the data plus a newline as US-ASCII. Characters
     * outside ASCII are sent as '?'.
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

        // When cantidad is 0 or negative, nothing is sent.
        try {
            for(int i=0; i<cantidad; i++) {
                //Espero mientras la impresora esté trabajando para evitar las impresiones con velocidad y pérdida de información
                while (impresoraTrabajando) {
                    // Polls about every 10 s until the shared busy flag clears.
                    Thread.sleep(9999);
                }
                //Tiene que estar el bluetooth encendido
                if (bluetoothEncendido(vista)) {
                    // The flag is set only when Bluetooth is on. If Bluetooth is off, the copy is
                    // skipped but the wait after it still happens.
                    impresoraTrabajando = true;
                    buscarImpresora(nombreImpresora);
                    conectarseConImpresora();
                    enviarDatos(data, null, nombreImpresora);
                    cerrarConexion();
                }
                // Gives the printer about 10 s per copy before the next one.
                Thread.sleep(9999);
            }
        } catch(Exception e) {
            // Tells the listener to stop before the streams are closed. The original exception is
            // rethrown after cleanup.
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
     * Same flow as the text overload, but sends raw bytes.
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
        // Only the generic branch fills this. NSTAR and MINI return an empty string.
        String data = "";

        // Passed to armarTextoImpresion so the text can be built without a selected client.
        boolean sinCliente;
        if (FabricaLogicaMovil.getLogicaControlador().getClienteSeleccionado() == null)
            sinCliente = true;
        else
            sinCliente = false;

        //region NSTAR
        if (modeloImpresora == ModeloImpresora.NSTAR){
            try {
                for(int i=0; i<cantidad; i++) {
                    // Unlike the generic branch, this does not wait for the busy flag. It only
                    // sets it.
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
                    // If the logo fails to load, a toast is shown and the copy is printed without
                    // a logo.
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
                    // Saved after every copy, so it is saved cantidad times.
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
                // With cantidad 0, nothing is printed. The text is only built and returned, and
                // the operation is saved.
                if (cantidad == 0){
                    //Arma un texto
                    data = armarTextoImpresion(modeloImpresora, sinCliente);
                    // guarda la operación por si se cierra el bluetooth
                    try {
                        SharedPreferences prefs = vista.getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE);
                        Presentador.guardarOperacion(FabricaLogicaMovil.getLogicaControlador().getOperacionActual(), prefs, vista.getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE).edit());
                    } catch (Exception e) {
                        // A failed save is ignored so the text is still returned.
                        String error = e.getMessage();
                    }
                }
                for (int i = 0; i < cantidad; i++) {
                    //Espero mientras la impresora esté trabajando para evitar las impresiones con velocidad y pérdida de información
                    while (impresoraTrabajando) {
                        Thread.sleep(9999);
                    }
                    // The APEX_3 logo is printed as a separate job before the text, once per copy,
                    // even before checking that Bluetooth is on.
                    if (modeloImpresora == ModeloImpresora.APEX_3 && Presentador.Logo != null) {
                        Bitmap myBitmap = null;

                        // On API 24 or lower, the logo is read through the FileProvider content
                        // URI. Newer versions decode it straight from the path.
                        if (Build.VERSION.SDK_INT <= 24) {
                            try {
                                File logoFile = new File(Presentador.Logo);
                                Uri photoURI = FileProvider.getUriForFile(FabricaLogicaMovil.getLogicaControlador().getContext(), "vistas.android.fileprovider", logoFile);
                                InputStream ims = FabricaLogicaMovil.getLogicaControlador().getContext().getContentResolver().openInputStream(photoURI);
                                myBitmap = BitmapFactory.decodeStream(ims);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(FabricaLogicaMovil.getLogicaControlador().getContext(), "IMIX no recibió permisos para leer/escribir archivos locales." + "\r\n" + e.getMessage(), Toast.LENGTH_LONG);
                            }
                        } else {
                            myBitmap = BitmapFactory.decodeFile(Presentador.Logo);
                        }
                        // If decoding fails, the logo is skipped and the text is still printed.
                        if (myBitmap != null)
                            UtilidadesImpresion.ImprimirImagenApex(myBitmap, UtilidadesImpresion.ObtenerMacDesdeBluetooth(null,nombreImpresora));
                    }
                    //Tiene que estar el bluetooth encendido
                    if (bluetoothEncendido(vista)) {
                        impresoraTrabajando = true;
                        buscarImpresora(nombreImpresora);
                        conectarseConImpresora();
                        // The text is rebuilt for each copy after the connection is opened.
                        data = armarTextoImpresion(modeloImpresora, sinCliente);
                        // guarda la operación por si se cierra el bluetooth
                        try {
                            // Saved before sending, and save errors do not stop printing.
                            SharedPreferences prefs = vista.getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE);
                            Presentador.guardarOperacion(FabricaLogicaMovil.getLogicaControlador().getOperacionActual(), prefs, vista.getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE).edit());
                        } catch (Exception e) {
                            String error = e.getMessage();
                        }
                        enviarDatos(data, modeloImpresora, nombreImpresora);
                        cerrarConexion();
                    }
                    Thread.sleep(9999);
                }
            } catch (Exception e) {
                // Same cleanup as PruebasImpresion. The finally block clears the busy flag even
                // when this throws.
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
