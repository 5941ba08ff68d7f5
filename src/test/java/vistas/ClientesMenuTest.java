/*
 * Drives three menu and back actions, then checks the shared controller returned by
 * FabricaLogicaMovil. Refresh must replace the client array with a new one of equal length and
 * restart Clientes. Logout must null the seller and clients and lead back to Login, where another
 * user can sign in. Back on Armado must drop the pending lines and leave no document in progress.
 */
package vistas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import DataTypes.OOFDataCliente;

import Logica.FabricaLogicaMovil;
import Logica.IControladorPedidosMovil;

import com.imix.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClientesMenuTest {

    @Test
    public void actualizarDownloadsTheDataAgain() throws Exception {
        Clientes clientes = clientes();
        OOFDataCliente[] antes = FabricaLogicaMovil.getLogicaControlador().getClientes();
        clientes.onOptionsItemSelected(new RoboMenuItem(R.id.action_actualizar));
        // Refresh finishes asynchronously, so the test waits for the toast text as the signal that
        // the new data is in place before the arrays are compared.
        Sesion.esperar(() -> "Datos actualizados.".equals(ShadowToast.getTextOfLatestToast()));
        // A different array instance with the same count shows the data was downloaded again
        // rather than kept.
        assertNotSame(antes, FabricaLogicaMovil.getLogicaControlador().getClientes());
        assertEquals(antes.length, FabricaLogicaMovil.getLogicaControlador().getClientes().length);
        assertTrue(clientes.isFinishing());
        assertEquals(Clientes.class.getName(), Sesion.siguiente(clientes).getComponent().getClassName());
    }

    @Test
    public void cerrarSesionReturnsToLoginWithTheSessionCleared() throws Exception {
        Clientes clientes = clientes();
        clientes.onOptionsItemSelected(new RoboMenuItem(R.id.action_cerrarSesion));
        assertTrue(clientes.isFinishing());
        IControladorPedidosMovil controlador = FabricaLogicaMovil.getLogicaControlador();
        assertNull(controlador.getVendedor());
        assertNull(controlador.getClientes());

        Login login = Robolectric.buildActivity(Login.class, Sesion.siguiente(clientes)).setup().get();
        // Signing in as the user with alerts shows that a cleared session accepts a fresh login,
        // which then lands on Alertas.
        Sesion.acceder(login, Sesion.CON_ALERTAS, Sesion.CLAVE_CON_ALERTAS);
        assertEquals(Alertas.class.getName(), Sesion.siguiente(login).getComponent().getClassName());
        assertEquals("Juan Pérez", FabricaLogicaMovil.getLogicaControlador().getVendedor().Nombre);
    }

    @Test
    public void backInArmadoCancelsTheDocument() throws Exception {
        // Client 101, document 1 and one unit of article 1001 give exactly one line before back is
        // pressed.
        Armado armado = ConfirmacionTest.armado(ConfirmacionTest.documento(101, 1), "1001", "1");
        assertEquals(1, FabricaLogicaMovil.getLogicaControlador().getLineas().size());
        armado.onBackPressed();
        assertTrue(armado.isFinishing());
        assertTrue(FabricaLogicaMovil.getLogicaControlador().getLineas().isEmpty());
        assertFalse(FabricaLogicaMovil.getLogicaControlador().enProceso());
    }

    /**
     * Every test here that starts from the client list uses the user without alerts.
     */
    private static Clientes clientes() throws Exception {
        return Robolectric.buildActivity(Clientes.class, Sesion.iniciar(Sesion.SIN_ALERTAS, Sesion.CLAVE_SIN_ALERTAS)).setup().get();
    }
}
