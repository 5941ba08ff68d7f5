/*
 * Robolectric tests of Articulo_PopUp opened over Armado. Adding a line raises Armado's total, and
 * reopening the same article offers Actualizar, which replaces that line. A decimal discount
 * survives a round trip through Confirmacion. Invalid fields only raise toasts, and the
 * comprobante's line cap blocks further lines. The test keeps Armado's ActivityController so it
 * can pause Armado under each popup and resume it to read the refreshed total.
 */
package vistas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import DataTypes.OOFDataArticuloPedido;
import Logica.FabricaLogicaMovil;

import com.imix.mobile.R;

import java.math.BigDecimal;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ArticuloPopUpTest {

    /**
     * These are row positions in the Comprobantes grid.
     */
    private static final int CONTADO = 0, MAYORISTA = 2;

    @Test
    public void addingRaisesArmadosTotalAndTheSameArticleAgainIsUpdated() throws Exception {
        ActivityController<Armado> armado = armado(CONTADO);
        Articulo_PopUp popup = popup(armado, 2); // A003 Arroz 1 kg, 60.00 in list 1
        assertEquals("60.00", texto(popup, R.id.etPrecio));
        llenar(popup, "2", "55", "10", "Arroz especial");
        popup.findViewById(R.id.Confirmar).performClick();
        assertTrue(popup.isFinishing());
        // 2 × 55 = 110, less 10%, gives 99.00.
        assertEquals("Total: 99.00 $", total(armado));
        assertEquals("Arroz especial", lineas().get(0).Descripcion);

        popup = popup(armado, 2);
        assertEquals(View.VISIBLE, popup.findViewById(R.id.btnActualizar).getVisibility());
        llenar(popup, "3", "60", "0", "Arroz");
        popup.findViewById(R.id.btnActualizar).performClick();
        // Actualizar replaces the line instead of adding one: 3 × 60 with no discount gives
        // 180.00, and there is still one line.
        assertEquals("Total: 180.00 $", total(armado));
        assertEquals(1, lineas().size());
        assertEquals(new BigDecimal("3"), lineas().get(0).Cantidad);
    }

    @Test
    public void aDiscountWithDecimalsIsAddedAndShownAgainWhenTheLineIsEdited() throws Exception {
        ActivityController<Armado> armado = armado(CONTADO);
        Articulo_PopUp popup = popup(armado, 2);
        llenar(popup, "2", "60", "2.05", "Arroz");
        popup.findViewById(R.id.Confirmar).performClick();
        // 2 × 60 = 120, less 2.05% (2.46), gives 117.54.
        assertEquals("Total: 117.54 $", total(armado));
        armado.get().findViewById(R.id.btnConfirmar).performClick();
        Confirmacion confirmacion = Robolectric.buildActivity(Confirmacion.class, Sesion.siguiente(armado.get())).setup().get();
        ConfirmacionTest.esperarPrevista();
        ((GridView) confirmacion.findViewById(R.id.gridView_gallery)).performItemClick(null, 0, 0);
        Articulo_PopUp edicion = Robolectric.buildActivity(Articulo_PopUp.class, Sesion.siguiente(confirmacion)).setup().get();
        assertEquals("2.05", texto(edicion, R.id.etDescuento));
    }

    @Test
    public void badInputShowsThePopupsToastsAndAddsNothing() throws Exception {
        ActivityController<Armado> armado = armado(CONTADO);
        Articulo_PopUp popup = popup(armado, 0);
        // Each case gives a quantity, a price, a discount and the toast expected for it. The same
        // popup instance is reused, because no case closes it.
        String[][] casos = {{"x", "250", "0", "Debe ingresar una cantidad valida."},
            {"1", "250", "101", "El valor de descuento sólo puede estar entre 0 y 100."},
            {"1", "250", "-1", "El valor de descuento sólo puede estar entre 0 y 100."},
            {"1", "0", "0", "Debe ingresar un precios mayor a 0."},
            {"0", "250", "0", "Debe ingresar una cantidad mayor a 0."}};
        for (String[] caso : casos) {
            llenar(popup, caso[0], caso[1], caso[2], "");
            popup.findViewById(R.id.Confirmar).performClick();
            assertEquals(caso[3], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(popup.isFinishing());
        // None of the bad inputs added a line to the controller.
        assertEquals(0, lineas().size());
    }

    @Test
    public void theComprobantesLineLimitHolds() throws Exception {
        ActivityController<Armado> armado = armado(MAYORISTA); // at most 8 lines
        // Eight confirmations, the last two repeating rows 0 and 1. Ending with eight lines shows
        // that Confirmar on an article already added creates another line. Calling total after
        // each one resumes Armado so that the next popup can pause it again.
        for (int fila : new int[] {0, 1, 2, 3, 4, 5, 0, 1}) {
            popup(armado, fila).findViewById(R.id.Confirmar).performClick();
            total(armado);
        }
        assertEquals(8, lineas().size());
        // With the cap reached, opening the popup warns at once; confirming is then refused and
        // the count stays at eight.
        Articulo_PopUp popup = popup(armado, 2);
        assertEquals("Tenga en cuenta que se ha alcanzado el limite de lineas para este comprobante. No se agregarán nuevas líneas.",
                ShadowToast.getTextOfLatestToast());
        popup.findViewById(R.id.Confirmar).performClick();
        assertEquals("Se ha alcanzado el limite de lineas para este comprobante. No se agregó la nueva línea.",
                ShadowToast.getTextOfLatestToast());
        assertEquals(8, lineas().size());
    }

    /** Armado of the comprobante in that row for Almacén La Esquina, as vendedor1 (who may edit prices and discounts). */
    private static ActivityController<Armado> armado(int comprobante) throws Exception {
        // This login has alerts, so the route passes through Alertas and Continuar before reaching
        // Clientes.
        Alertas alertas = Robolectric.buildActivity(Alertas.class, Sesion.iniciar(Sesion.CON_ALERTAS, Sesion.CLAVE_CON_ALERTAS)).setup().get();
        alertas.findViewById(R.id.btnContinuar).performClick();
        Clientes clientes = Robolectric.buildActivity(Clientes.class, Sesion.siguiente(alertas)).setup().get();
        Comprobantes comprobantes = Robolectric.buildActivity(Comprobantes.class,
                Sesion.tocar(clientes.findViewById(R.id.gridView_Clientes), 1, clientes)).setup().get();
        return Robolectric.buildActivity(Armado.class,
                Sesion.tocar(comprobantes.findViewById(R.id.gridView_Comprobantes), comprobante, comprobantes)).setup();
    }

    /** Taps the article in that row; Armado pauses under the popup (total() resumes it). */
    private static Articulo_PopUp popup(ActivityController<Armado> armado, int fila) {
        GridView grilla = armado.get().findViewById(R.id.gridView_gallery);
        ActivityController<Articulo_PopUp> popup = Robolectric.buildActivity(Articulo_PopUp.class, Sesion.tocar(grilla, fila, armado.get()));
        // Armado is paused before the popup starts, so the resume inside total() runs Armado's
        // onResume and redraws the total.
        armado.pause();
        return popup.setup().get();
    }

    /**
     * All four fields are overwritten each time, so values from an earlier case do not carry into
     * the next one.
     */
    private static void llenar(Articulo_PopUp popup, String cantidad, String precio, String descuento, String descripcion) {
        ((EditText) popup.findViewById(R.id.etCantidad)).setText(cantidad);
        ((EditText) popup.findViewById(R.id.etPrecio)).setText(precio);
        ((EditText) popup.findViewById(R.id.etDescuento)).setText(descuento);
        ((EditText) popup.findViewById(R.id.etDescripcion)).setText(descripcion);
    }

    private static String texto(Articulo_PopUp popup, int id) {
        return ((TextView) popup.findViewById(id)).getText().toString();
    }

    private static String total(ActivityController<Armado> armado) {
        armado.resume();
        return ((TextView) armado.get().findViewById(R.id.tvTotal)).getText().toString();
    }

    private static List<OOFDataArticuloPedido> lineas() {
        return FabricaLogicaMovil.getLogicaControlador().getLineas();
    }
}
