/*
 * Checks a receipt. Confirming is disabled until an amount received is typed. Confirming then
 * opens the printing screen, and the current operation has series R with that amount as its total.
 */
package vistas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import DataTypes.ALIDataOperacion;

import Logica.FabricaLogicaMovil;

import com.imix.mobile.R;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReciboTest {

    @Test
    public void amountReceivedIsConfirmedAsAReceipt() throws Exception {
        Confirmacion confirmacion = ConfirmacionTest.confirmacion(101, 3).get();
        View confirmar = confirmacion.findViewById(R.id.btnConfirmar);
        // This comprobante shows the amount-received panel instead of the totals panel.
        assertEquals(View.VISIBLE, confirmacion.findViewById(R.id.panelMontoRecibido).getVisibility());
        assertEquals(View.GONE, confirmacion.findViewById(R.id.panelTotales).getVisibility());
        assertFalse(confirmar.isEnabled());

        ((EditText) confirmacion.findViewById(R.id.eTMontoRecibido)).setText("1500");
        assertTrue(confirmar.isEnabled());
        confirmar.performClick();
        assertEquals(ImpresionDeComprobante.class.getName(), Sesion.siguiente(confirmacion).getComponent().getClassName());
        ALIDataOperacion recibo = FabricaLogicaMovil.getLogicaControlador().getOperacionActual();
        assertEquals("R", recibo.Serie);
        // `compareTo` ignores scale, so a total of 1500.00 matches 1500, which `equals` would not.
        assertEquals(0, new BigDecimal("1500").compareTo(recibo.Total));
    }
}
