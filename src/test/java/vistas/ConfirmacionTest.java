/*
 * Tests the confirmation screen and provides the navigation helpers other tests use to reach it.
 * documento walks from the client list to a chosen document, armado adds articles through
 * Articulo_PopUp, and confirmacion joins them and waits for the preview to finish. The first test
 * checks the preview's lines and totals, edits a line to zero, and confirms into printing. The
 * second checks that an invalid RUT is refused and no operation series is set.
 */
package vistas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import DataTypes.OOFDataArticulo;
import DataTypes.OOFDataCliente;
import DataTypes.OOFDataComprobante;

import Logica.FabricaLogicaMovil;

import com.imix.mobile.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfirmacionTest {

    @Test
    public void previewEditAndConfirmOpensPrinting() throws Exception {
        // Articles 1001, 1003 and 1005 with quantities 2, 1 and 1 give three lines.
        ActivityController<Confirmacion> pantalla = confirmacion(101, 1, "1001", "2", "1003", "1", "1005", "1");
        Confirmacion confirmacion = pantalla.get();
        GridView lineas = confirmacion.findViewById(R.id.gridView_gallery);
        assertEquals(3, lineas.getAdapter().getCount());
        assertEquals("Yerba mate 1 kg x 2", Sesion.texto(lineas, 0, R.id.nombre));
        // Two units of 1001 come to 500.00, which is 250.00 each.
        assertEquals("500.00 $", Sesion.texto(lineas, 0, R.id.total));
        assertEquals("SubTotal: 598.00", texto(confirmacion, R.id.tvSubTotal));
        assertEquals("IVA: 116.00", texto(confirmacion, R.id.tvIva));
        assertEquals("Impuestos: 116.00", texto(confirmacion, R.id.tvImpuestos));
        // 598.00 plus 116.00 of IVA gives 714.00.
        assertEquals("Total: 714.00", texto(confirmacion, R.id.tvMontoTotal));

        // Position 2 is the third line, article 1005, and tapping it opens its edit popup.
        tocar(confirmacion, R.id.gridView_gallery, 2);
        Articulo_PopUp edicion = Robolectric.buildActivity(Articulo_PopUp.class, Sesion.siguiente(confirmacion)).setup().get();
        ((EditText) edicion.findViewById(R.id.etCantidad)).setText("0");
        // A quantity of 0 removes the line.
        edicion.findViewById(R.id.btnActualizar).performClick();
        assertTrue(edicion.isFinishing());
        // Pausing and resuming makes Confirmacion refresh after the popup, and the preview is
        // awaited again.
        pantalla.pause().resume();
        esperarPrevista();
        assertEquals(2, lineas.getAdapter().getCount());
        // The total falls from 714.00 to 676.00, the 38.00 of the removed line.
        assertEquals("Total: 676.00", texto(confirmacion, R.id.tvMontoTotal));

        confirmacion.findViewById(R.id.btnConfirmar).performClick();
        assertEquals(ImpresionDeComprobante.class.getName(), Sesion.siguiente(confirmacion).getComponent().getClassName());
        // A confirmed operation carries series A, unlike the refused one in the next test.
        assertEquals("A", FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Serie);
    }

    @Test
    public void invalidRutIsRefused() throws Exception {
        Confirmacion confirmacion = confirmacion(105, 2, "1003", "1").get();
        confirmacion.findViewById(R.id.btnConfirmar).performClick();
        Sesion.esperar(() -> "El RUT ingresado NO es válido.".equals(ShadowToast.getTextOfLatestToast()));
        // The series stays empty because the operation was never confirmed.
        assertEquals("", FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Serie);
    }

    /** Login → Clientes → client → Comprobantes → document → Armado (lines) → Confirmacion, previewed. */
    static ActivityController<Confirmacion> confirmacion(long cliente, long comprobante, String... articulosYCantidades) throws Exception {
        Intent siguiente = documento(cliente, comprobante);
        // Only documents that open Armado need lines. Others, such as a receipt, start
        // Confirmacion directly.
        if (siguiente.getComponent().getClassName().equals(Armado.class.getName())) {
            Armado armado = armado(siguiente, articulosYCantidades);
            armado.findViewById(R.id.btnConfirmar).performClick();
            siguiente = Sesion.siguiente(armado);
        }
        ActivityController<Confirmacion> confirmacion = Robolectric.buildActivity(Confirmacion.class, siguiente).setup();
        esperarPrevista();
        return confirmacion;
    }

    /** Login → Clientes → client → Comprobantes → document: the screen Comprobantes starts. */
    static Intent documento(long cliente, long comprobante) throws Exception {
        Clientes clientes = Robolectric.buildActivity(Clientes.class,
                Sesion.iniciar(Sesion.SIN_ALERTAS, Sesion.CLAVE_SIN_ALERTAS)).setup().get();
        // The index in this list is used as the grid position, so the list and the grid rows must
        // share one order. If no client matches, no row is tapped.
        List<OOFDataCliente> buscados = FabricaLogicaMovil.getLogicaControlador().getClientesBuscados();
        for (int i = 0; i < buscados.size(); i++) {
            if (buscados.get(i).Id == cliente) {
                tocar(clientes, R.id.gridView_Clientes, i);
            }
        }
        Comprobantes comprobantes = Robolectric.buildActivity(Comprobantes.class, Sesion.siguiente(clientes)).setup().get();
        // Likewise, the document's index in getComprobantes is used as its grid position.
        OOFDataComprobante[] docs = FabricaLogicaMovil.getLogicaControlador().getComprobantes();
        for (int i = 0; i < docs.length; i++) {
            if (docs[i].Id == comprobante) {
                tocar(comprobantes, R.id.gridView_Comprobantes, i);
            }
        }
        return Sesion.siguiente(comprobantes);
    }

    /** Armado with the articles added through Articulo_PopUp with these quantities. */
    static Armado armado(Intent intent, String... articulosYCantidades) {
        Armado armado = Robolectric.buildActivity(Armado.class, intent).setup().get();
        // The arguments are id and quantity pairs. An odd count makes index a + 1 run past the end
        // and throw.
        for (int a = 0; a < articulosYCantidades.length; a += 2) {
            List<OOFDataArticulo> articulos = FabricaLogicaMovil.getLogicaControlador().getArticulosBuscados();
            for (int i = 0; i < articulos.size(); i++) {
                if (articulos.get(i).Id == Long.parseLong(articulosYCantidades[a])) {
                    tocar(armado, R.id.gridView_gallery, i);
                }
            }
            // Tapping an article starts Articulo_PopUp. Its quantity is typed and Confirmar adds
            // the line to Armado.
            Articulo_PopUp popUp = Robolectric.buildActivity(Articulo_PopUp.class, Sesion.siguiente(armado)).setup().get();
            ((EditText) popUp.findViewById(R.id.etCantidad)).setText(articulosYCantidades[a + 1]);
            popUp.findViewById(R.id.Confirmar).performClick();
        }
        return armado;
    }

    /** Idles until the preview's progress dialog is gone. */
    static void esperarPrevista() {
        // Confirmacion shows a progress dialog while building the preview, so the latest dialog is
        // polled until it is hidden.
        Sesion.esperar(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static void tocar(Activity pantalla, int grilla, int posicion) {
        GridView grid = pantalla.findViewById(grilla);
        // A null view is enough because the click listener receives the position and the adapter's
        // item id.
        grid.performItemClick(null, posicion, grid.getAdapter().getItemId(posicion));
    }

    private static String texto(Activity pantalla, int id) {
        return ((TextView) pantalla.findViewById(id)).getText().toString();
    }
}
