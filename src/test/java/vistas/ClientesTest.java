/*
 * Checks the client list screen: its rows, the text of each field, the day's documents total, the
 * search box and where tapping a client leads. Operations are written into the app's preferences
 * file through Presentador.guardarOperacion before Clientes is built, so the total shown reflects
 * them. The controller's selected branch shows which path a tap took: straight to Comprobantes
 * with or without a branch, or through Sucursales first.
 */
package vistas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.GridView;
import android.widget.SearchView;
import android.widget.TextView;

import DataTypes.ALIDataOperacion;
import Logica.FabricaLogicaMovil;

import com.imix.mobile.R;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClientesTest {

    @Test
    public void listsTheClientsSearchFiltersThemAndTotalSumsTheDaysDocuments() throws Exception {
        Intent siguiente = Sesion.iniciar(Sesion.SIN_ALERTAS, Sesion.CLAVE_SIN_ALERTAS);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE);
        // Saved after the session intent is made and before Clientes is set up, so the screen
        // finds these operations when it starts.
        guardar(prefs, 0, "1", "100.50");
        guardar(prefs, 2, "2", "20.00"); // types 2, 3 and 17 subtract
        Clientes clientes = Robolectric.buildActivity(Clientes.class, siguiente).setup().get();
        GridView grilla = clientes.findViewById(R.id.gridView_Clientes);
        // Five clients plus the leading NUEVO CLIENTE row make six.
        assertEquals(6, grilla.getAdapter().getCount());
        assertEquals("NUEVO CLIENTE", Sesion.texto(grilla, 0, R.id.tvDireccion));
        assertEquals("Nombre/Razón social: Almacén La Esquina", Sesion.texto(grilla, 1, R.id.tvRazonSocial));
        assertEquals("Dirección: Rivera 2345, Montevideo", Sesion.texto(grilla, 1, R.id.tvDireccion));
        assertEquals("Teléfono: 099 123 456", Sesion.texto(grilla, 1, R.id.tvTelefono));
        assertEquals("Saldo cuenta corriente: 15200.50", Sesion.texto(grilla, 1, R.id.tvSaldoCuentaCorriente));
        // 100.50 from the type 0 document minus 20.00 from the type 2 one gives 80.50.
        assertEquals("Total comprobantes: 80.50$", ((TextView) clientes.findViewById(R.id.tvTotal)).getText().toString());

        SearchView buscador = clientes.findViewById(R.id.buscador);
        // Each pair is a query and the one client it should leave. The queries match a lower-cased
        // name, a digit string and a code, so the search looks beyond the displayed name.
        String[][] busquedas = {{"kiosco", "Kiosco El Puerto"}, {"215554440017", "Supermercado Central"}, {"C104", "Farmacia San José"}};
        for (String[] busqueda : busquedas) {
            buscador.setQuery(busqueda[0], true);
            // Two rows remain: the NUEVO CLIENTE row stays at position 0 and the single match sits
            // at position 1.
            assertEquals(2, grilla.getAdapter().getCount());
            assertEquals("Nombre/Razón social: " + busqueda[1], Sesion.texto(grilla, 1, R.id.tvRazonSocial));
        }
        // Clearing the query without submitting brings back all six rows.
        buscador.setQuery("", false);
        assertEquals(6, grilla.getAdapter().getCount());
    }

    @Test
    public void tappingAClientGoesOnByItsBranches() throws Exception {
        Clientes clientes = Robolectric.buildActivity(Clientes.class,
                Sesion.iniciar(Sesion.SIN_ALERTAS, Sesion.CLAVE_SIN_ALERTAS)).setup().get();
        GridView grilla = clientes.findViewById(R.id.gridView_Clientes);

        // This client opens Comprobantes with no branch selected.
        assertEquals(Comprobantes.class.getName(), Sesion.tocar(grilla, 3, clientes).getComponent().getClassName()); // Farmacia San José
        assertNull(FabricaLogicaMovil.getLogicaControlador().getSucursalSeleccionada());

        // This client also goes straight to Comprobantes, but with branch 3 already selected.
        assertEquals(Comprobantes.class.getName(), Sesion.tocar(grilla, 4, clientes).getComponent().getClassName()); // Kiosco El Puerto
        assertEquals(3L, FabricaLogicaMovil.getLogicaControlador().getSucursalSeleccionada().getId().longValue());

        // A client with several branches opens Sucursales instead, where row 1 selects branch 2.
        Intent siguiente = Sesion.tocar(grilla, 5, clientes); // Supermercado Central
        assertEquals(Sucursales.class.getName(), siguiente.getComponent().getClassName());
        Sucursales sucursales = Robolectric.buildActivity(Sucursales.class, siguiente).setup().get();
        GridView filas = sucursales.findViewById(R.id.gridView_Sucursales);
        assertEquals(2, filas.getAdapter().getCount());
        assertEquals("Código: Central Pocitos, Dirección: Benito Blanco 1010, Montevideo", Sesion.texto(filas, 1, R.id.tvNombre));
        assertEquals(Comprobantes.class.getName(), Sesion.tocar(filas, 1, sucursales).getComponent().getClassName());
        assertEquals(2L, FabricaLogicaMovil.getLogicaControlador().getSucursalSeleccionada().getId().longValue());
    }

    /**
     * Builds a series A operation with CFE type 101 and the given document type, number and total,
     * then stores it through the same method the app uses.
     */
    private static void guardar(SharedPreferences prefs, int tipo, String numero, String total) {
        ALIDataOperacion operacion = new ALIDataOperacion();
        operacion.TipoCfe = 101;
        operacion.Serie = "A";
        operacion.Numero = numero;
        operacion.TipoComprobante = tipo;
        operacion.Total = new BigDecimal(total);
        Presentador.guardarOperacion(operacion, prefs, prefs.edit());
    }
}
