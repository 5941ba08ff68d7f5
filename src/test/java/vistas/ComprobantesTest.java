/*
 * Opens Comprobantes for the first client and checks the currency spinner and the document list.
 * Choosing the second currency sets the controller's currency to US$. FACTURA CONTADO leads to
 * Armado for its lines, while RECIBO goes straight to Confirmacion and becomes the selected
 * document, type 4.
 */
package vistas;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.Spinner;

import Logica.FabricaLogicaMovil;

import com.imix.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComprobantesTest {

    @Test
    public void currencySpinnerSetsTheCurrencyAndEachTypeOpensItsScreen() throws Exception {
        Clientes clientes = Robolectric.buildActivity(Clientes.class,
                Sesion.iniciar(Sesion.SIN_ALERTAS, Sesion.CLAVE_SIN_ALERTAS)).setup().get();
        Comprobantes comprobantes = Robolectric.buildActivity(Comprobantes.class,
                Sesion.tocar(clientes.findViewById(R.id.gridView_Clientes), 1, clientes)).setup().get();
        Spinner monedas = comprobantes.findViewById(R.id.spMonedas);
        assertEquals("$", monedas.getSelectedItem());
        monedas.setSelection(1);
        // The currency change reaches the controller asynchronously, so the test waits for the
        // symbol instead of reading it at once.
        Sesion.esperar(() -> "US$".equals(FabricaLogicaMovil.getLogicaControlador().getMoneda().Simbolo));

        GridView grilla = comprobantes.findViewById(R.id.gridView_Comprobantes);
        assertEquals("FACTURA CONTADO", Sesion.texto(grilla, 0, R.id.tvNombre));
        assertEquals(Armado.class.getName(), Sesion.tocar(grilla, 0, comprobantes).getComponent().getClassName());
        assertEquals("RECIBO", Sesion.texto(grilla, 3, R.id.tvNombre));
        assertEquals(Confirmacion.class.getName(), Sesion.tocar(grilla, 3, comprobantes).getComponent().getClassName());
        assertEquals(4, FabricaLogicaMovil.getLogicaControlador().getComprobanteSeleccionado().Tipo.intValue());
    }
}
