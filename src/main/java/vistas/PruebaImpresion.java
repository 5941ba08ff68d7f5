/*
 * A test screen. When its button is pressed, it builds one byte array from a fixed control prefix,
 * the encoded bytes of a fixed string and a closing pair. It then hands the array to
 * ConexionImpresora.getInstancia().PruebasImpresion along with the device name "D-O PRINTER" and
 * this activity. Any exception thrown while building or sending is only printed to the stack
 * trace.
 */
package vistas;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.imix.mobile.R;

import java.util.ArrayList;
import java.util.List;

public class PruebaImpresion extends AppCompatActivity {

    /**
     * Kept in a field so the anonymous click listener can pass this activity on, reading it as
     * PruebaImpresion.this.activity.
     */
    private Activity activity = this;

    private Button btnImprimir = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prueba_impresion);
        btnImprimir = (Button)findViewById(R.id.button);
        btnImprimir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A growable list is used because the total length depends on how many bytes
                    // the content string encodes to.
                    List<Byte> lista = new ArrayList();

                    // Secuencia de control de la impresora, seguida del contenido y CR LF
                    lista.add((byte)0x1B);
                    lista.add((byte)0X7A);
                    lista.add((byte)'7');
                    lista.add((byte)'2');
                    lista.add((byte)0X4D);
                    lista.add((byte)0X41);
                    lista.add((byte)0X00);
                    lista.add((byte)'w');
                    lista.add((byte)'2');
                    String codigoLeido = "https://www.efactura.dgi.gub.uy/consultaQR/cfe?210003270017,101,DO,0377253,136.00,20170424,PFt0yjbsBG3gRUhdtqOdFag/YZ4=";
                    // getBytes() with no argument encodes with the platform default charset, and
                    // each resulting byte is appended in order after the prefix.
                    byte[] bytes = codigoLeido.getBytes();
                    for(int i=0; i < bytes.length; i++){
                        lista.add(bytes[i]);
                    }
                    lista.add((byte)0X0D);
                    lista.add((byte)0X0A);

                    // Unboxes the List<Byte> into a primitive array of exactly the collected
                    // length, because the printer call takes a byte[].
                    byte[] msgOut = new byte[lista.size()];
                    for(int i=0; i < lista.size(); i++){
                        msgOut[i] = lista.get(i);
                    }

                    ConexionImpresora.getInstancia().PruebasImpresion(msgOut, "D-O PRINTER", PruebaImpresion.this.activity, 1);
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
}
