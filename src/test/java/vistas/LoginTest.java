/*
 * Covers the login screen: its fields and button, a successful login that downloads the seller's
 * data and opens Clientes, a rejected password showing the service's message, and an empty field
 * refused with a toast.
 */
package vistas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import Logica.FabricaLogicaMovil;
import Logica.IControladorPedidosMovil;

import com.imix.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void launcherOpensWithFieldsAndButton() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        assertNotNull((EditText) login.findViewById(R.id.txtUsuario));
        assertNotNull((EditText) login.findViewById(R.id.txtPassword));
        assertEquals("Acceder", ((Button) login.findViewById(R.id.botonAcceder)).getText().toString());
    }

    /**
     * After login, the controller holds the seller's user and password and the downloaded clients,
     * comprobantes, article 1001 and banks. The password must not be written to preferences.
     */
    @Test
    public void goodLoginDownloadsTheDataAndOpensClientes() throws Exception {
        Intent siguiente = Sesion.iniciar(Sesion.SIN_ALERTAS, Sesion.CLAVE_SIN_ALERTAS);
        assertEquals(Clientes.class.getName(), siguiente.getComponent().getClassName());
        IControladorPedidosMovil controlador = FabricaLogicaMovil.getLogicaControlador();
        assertEquals(Sesion.SIN_ALERTAS, controlador.getVendedor().Usuario);
        assertEquals(Sesion.CLAVE_SIN_ALERTAS, controlador.getVendedor().Password);
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE)
                .contains("passwordVendedor"));
        assertTrue(controlador.getClientes().length > 1);
        assertTrue(controlador.getComprobantes().length > 0);
        assertNotNull(controlador.buscarArticuloPorId(1001L));
        assertTrue(controlador.getBancos().length > 0);
    }

    @Test
    public void wrongPasswordShowsTheServiceMessage() throws Exception {
        Login login = Sesion.abrirLogin();
        Sesion.acceder(login, Sesion.SIN_ALERTAS, "equivocada");
        TextView mensaje = login.findViewById(R.id.tvMensaje);
        // The service answers on another thread, so the test waits until the message view has
        // text.
        Sesion.esperar(() -> mensaje.getText().length() > 0);
        assertEquals("Usuario o contraseña incorrectos.", mensaje.getText().toString());
    }

    @Test
    public void emptyFieldShowsLoginsToast() throws Exception {
        Login login = Sesion.abrirLogin();
        Sesion.acceder(login, Sesion.SIN_ALERTAS, "");
        // Checked right after the tap with no wait, so the toast must come before any call to the
        // service.
        assertEquals("Debe ingresar su nombre de usuario y contraseña", ShadowToast.getTextOfLatestToast());
    }
}
