package vistas;

import static org.junit.Assert.assertEquals;

import impresora.ImpresoraBluetooth;

import com.imix.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** PruebaImpresion: no screen opens it, so the test opens it itself. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImpresoraBluetooth.class)
public class PruebaImpresionTest {

    @Test
    public void botonEnviaLosBytesDePruebaALaImpresoraDO() {
        ImpresoraBluetooth.parear("D-O PRINTER");
        ImpresoraBluetooth.recibido();
        PruebaImpresion prueba = Robolectric.buildActivity(PruebaImpresion.class).setup().get();
        prueba.findViewById(R.id.button).performClick();
        assertEquals("\u001Bz72MA\u0000w2https://www.efactura.dgi.gub.uy/consultaQR/cfe?210003270017,101,DO,"
                + "0377253,136.00,20170424,PFt0yjbsBG3gRUhdtqOdFag/YZ4=\r\n", ImpresoraBluetooth.recibido());
    }
}
