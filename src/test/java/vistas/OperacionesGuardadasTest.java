/*
 * Confirms a cash sale, goes back to the client list and opens the day's saved operations. It
 * expects one row with the sale's identification. Tapping that row reprints the text stored with
 * the sale.
 */
package vistas;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import Logica.FabricaLogicaMovil;

import com.imix.mobile.R;

import impresora.ImpresoraBluetooth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImpresoraBluetooth.class)
public class OperacionesGuardadasTest {

    @Test
    public void detalleListaLosComprobantesDelDiaYReimprimeElTocado() throws Exception {
        ImpresionDeComprobante impresion = ImpresionTest.confirmar();
        String identificacion = FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Identificacion;
        impresion.findViewById(R.id.btnVolver).performClick();
        Clientes clientes = Robolectric.buildActivity(Clientes.class, Sesion.siguiente(impresion)).setup().get();
        clientes.findViewById(R.id.btnDetalle).performClick();
        OperacionesGuardadas guardadas = Robolectric.buildActivity(OperacionesGuardadas.class,
                Sesion.siguiente(clientes)).setup().get();

        GridView grilla = guardadas.findViewById(R.id.gridView_Comprobantes);
        assertEquals(1, grilla.getAdapter().getCount());
        View fila = grilla.getAdapter().getView(0, null, grilla);
        assertEquals(identificacion, ((TextView) fila.findViewById(R.id.tvNombre)).getText().toString());
        // Tapping the row opens a new printing screen for that saved operation, built from the
        // intent the list started.
        grilla.performItemClick(fila, 0, 0);
        ImpresionDeComprobante reimpresion = Robolectric.buildActivity(ImpresionDeComprobante.class,
                Sesion.siguiente(guardadas)).setup().get();

        String guardado = Presentador.obtenerOperacionesGuardadas(ImpresionTest.preferencias()).get(0).Impresion;
        // A reprint sends the saved text unchanged, followed by CR LF.
        assertEquals(guardado + "\r\n", ImpresionTest.imprimir(reimpresion, "1"));
    }
}
