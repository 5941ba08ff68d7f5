/*
 * Stand-in for the Bluetooth printer, a device that is not rebuilt here. It is a Robolectric
 * shadow of BluetoothSocket (register it with @Config(shadows = ImpresoraBluetooth.class)):
 * what the app writes to the paired printer's socket is kept as text and shown on standard
 * output. parear() turns Bluetooth on and pairs a device under the given name.
 */
package impresora;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

@Implements(BluetoothSocket.class)
public class ImpresoraBluetooth extends ShadowBluetoothSocket {

    private static final ByteArrayOutputStream recibido = new ByteArrayOutputStream();

    /** Turns Bluetooth on and leaves one paired printer with this name. */
    public static void parear(String nombre) {
        BluetoothAdapter adaptador = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adaptador).setEnabled(true);
        BluetoothDevice impresora = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(impresora).setName(nombre);
        shadowOf(adaptador).setBondedDevices(Collections.singleton(impresora));
    }

    /** Everything written to printers since the last call, as text. */
    public static String recibido() {
        synchronized (recibido) {
            String texto = new String(recibido.toByteArray(), StandardCharsets.UTF_8);
            recibido.reset();
            return texto;
        }
    }

    @Implementation
    @Override
    protected OutputStream getOutputStream() {
        return new OutputStream() {
            @Override
            public void write(int b) {
                write(new byte[] {(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] datos, int desde, int largo) {
                synchronized (recibido) {
                    recibido.write(datos, desde, largo);
                }
                System.out.print(new String(datos, desde, largo, StandardCharsets.UTF_8));
            }
        };
    }
}
