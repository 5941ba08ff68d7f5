/*
 * Robolectric tests of Armado, the article catalogue. Each test reaches it the same way: log in
 * through Sesion, tap a client row in Clientes, choose a currency in Comprobantes, then tap a
 * comprobante row. The tests check the row texts and prices, text search, each spinner filter, and
 * that Última venta reflects a document confirmed earlier in the same test. The helpers armado and
 * desdeClientes do the navigation, filtrar selects a filter by its label, and codigos reads the
 * code column.
 */
package vistas;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import Logica.FabricaLogicaMovil;

import com.imix.mobile.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ArmadoTest {

    /**
     * These are row positions in the Clientes grid and in the currency spinner, not ids.
     */
    private static final int FARMACIA = 3, SUPERMERCADO = 5, DOLARES = 1, PESOS = 0;

    @Test
    public void catalogueShowsTheClientsListPriceInTheCurrencyAndSearchFiltersIt() throws Exception {
        Armado armado = armado(SUPERMERCADO, DOLARES);
        GridView grilla = armado.findViewById(R.id.gridView_gallery);
        assertEquals("  Cliente: Supermercado Central", ((TextView) armado.findViewById(R.id.tvCliente)).getText().toString());
        assertEquals(6, grilla.getAdapter().getCount());
        assertEquals("Código: A002", Sesion.texto(grilla, 1, R.id.tvCodigo));
        assertEquals("Nombre: Aceite de girasol 900 ml", Sesion.texto(grilla, 1, R.id.tvNombre));
        // Row 1 carries a discount, shown after the price; row 0 has none, so its text ends at the
        // currency.
        assertEquals("Precio: 2.89 US$ - Descuento: 10.00%", Sesion.texto(grilla, 1, R.id.tvPrecio));
        assertEquals("Stock: 80", Sesion.texto(grilla, 1, R.id.tvStock));
        assertEquals("Precio: 6.01 US$", Sesion.texto(grilla, 0, R.id.tvPrecio));

        SearchView buscador = armado.findViewById(R.id.buscador);
        // The submitted query refilters the same adapter: "arroz" matches by name, and "a005"
        // matches the code A005 despite the different case.
        buscador.setQuery("arroz", true);
        assertEquals(Arrays.asList("Código: A003"), codigos(grilla));
        buscador.setQuery("a005", true);
        assertEquals(Arrays.asList("Código: A005"), codigos(grilla));

        armado.findViewById(R.id.btnConfirmar).performClick();
        // With no article selected, Confirmar shows a toast instead of moving on.
        assertEquals("Debe por lo menos seleccionar un articulo.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachFilterShowsItsArticles() throws Exception {
        Armado armado = armado(SUPERMERCADO, PESOS);
        GridView grilla = armado.findViewById(R.id.gridView_gallery);
        // Each row is a filter label followed by the codes that filter should show, in grid order.
        String[][] esperados = {{"Novedades", "A003", "A006"}, {"Pendiente", "A002", "A004"},
            {"Último mes", "A002", "A005"}, {"Último trimestre", "A002", "A004", "A005"},
            {"Último año", "A002", "A004", "A005", "A006"}, {"Promociones", "A002", "A006"}};
        for (String[] esperado : esperados) {
            filtrar(armado, esperado[0]);
            List<String> codigos = new ArrayList<>();
            for (int i = 1; i < esperado.length; i++) {
                codigos.add("Código: " + esperado[i]);
            }
            // The filter label is the assertion message, so a failure names the filter that
            // failed.
            assertEquals(esperado[0], codigos, codigos(grilla));
        }
        filtrar(armado, "Pendiente");
        // Selecting Pendiente also leaves its two articles in the controller.
        assertEquals(2, FabricaLogicaMovil.getLogicaControlador().getArticulosPendientes().size());
    }

    @Test
    public void ultimaVentaShowsTheArticlesOfTheClientsLastConfirmedDocument() throws Exception {
        Armado armado = armado(FARMACIA, PESOS);
        GridView grilla = armado.findViewById(R.id.gridView_gallery);
        // Adds the articles in rows 0 and 3 through the popup's Confirmar.
        for (int fila : new int[] {0, 3}) {
            Robolectric.buildActivity(Articulo_PopUp.class, Sesion.tocar(grilla, fila, armado)).setup().get()
                    .findViewById(R.id.Confirmar).performClick();
        }
        armado.findViewById(R.id.btnConfirmar).performClick();
        Confirmacion confirmacion = Robolectric.buildActivity(Confirmacion.class, Sesion.siguiente(armado)).setup().get();
        // Waits until the dialog that Confirmacion shows while loading has been dismissed, before
        // confirming.
        Sesion.esperar(() -> !ShadowDialog.getLatestDialog().isShowing());
        confirmacion.findViewById(R.id.btnConfirmar).performClick();
        assertEquals(ImpresionDeComprobante.class.getName(), Sesion.siguiente(confirmacion).getComponent().getClassName());

        // A new Clientes is built without logging in again, so the sale just confirmed counts as
        // this client's last. That is why Última venta shows exactly the two codes added above.
        armado = desdeClientes(Robolectric.buildActivity(Clientes.class).setup().get(), FARMACIA, PESOS);
        filtrar(armado, "Última venta");
        assertEquals(Arrays.asList("Código: A001", "Código: A004"), codigos(armado.findViewById(R.id.gridView_gallery)));
    }

    /** Armado for a Factura crédito of the client in that row of Clientes, in that currency. */
    private static Armado armado(int cliente, int moneda) throws Exception {
        // The seller without alerts logs in, so the login leads straight to Clientes.
        return desdeClientes(Robolectric.buildActivity(Clientes.class,
                Sesion.iniciar(Sesion.SIN_ALERTAS, Sesion.CLAVE_SIN_ALERTAS)).setup().get(), cliente, moneda);
    }

    private static Armado desdeClientes(Clientes clientes, int cliente, int moneda) {
        Comprobantes comprobantes = Robolectric.buildActivity(Comprobantes.class,
                Sesion.tocar(clientes.findViewById(R.id.gridView_Clientes), cliente, clientes)).setup().get();
        ((Spinner) comprobantes.findViewById(R.id.spMonedas)).setSelection(moneda);
        Sesion.esperar(() -> true);
        return Robolectric.buildActivity(Armado.class,
                Sesion.tocar(comprobantes.findViewById(R.id.gridView_Comprobantes), 1, comprobantes)).setup().get();
    }

    private static void filtrar(Armado armado, String filtro) {
        Spinner filtros = armado.findViewById(R.id.filtro_articulos);
        for (int i = 0; i < filtros.getCount(); i++) {
            // Selects by label, not by position. A label that is not in the spinner leaves the
            // selection as it was.
            if (filtro.equals(filtros.getItemAtPosition(i).toString())) {
                filtros.setSelection(i);
            }
        }
        Sesion.esperar(() -> true);
    }

    private static List<String> codigos(GridView grilla) {
        List<String> codigos = new ArrayList<>();
        // Reads every row the adapter currently offers, so the result follows whatever filter or
        // search is active.
        for (int i = 0; i < grilla.getAdapter().getCount(); i++) {
            codigos.add(Sesion.texto(grilla, i, R.id.tvCodigo));
        }
        return codigos;
    }
}
