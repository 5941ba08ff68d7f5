package vistas;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.imix.mobile.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: starts the stand-in order service (stubs/server) once per run, points the app's
 * urlWeService setting at it and goes through Login as a seller does.
 */
final class Sesion {

    static final String CON_ALERTAS = "vendedor1", CLAVE_CON_ALERTAS = "clave1";
    static final String SIN_ALERTAS = "vendedor2", CLAVE_SIN_ALERTAS = "clave2";

    private Sesion() {
    }

    /** The service's URL; the server starts on a free port of 127.0.0.1 on the first call. */
    static synchronized String url() throws Exception {
        String puerto = System.getProperty("servicio.puerto");
        if (puerto == null) {
            ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    "stubs/server/ServicioPedidos.java", "0");
            pb.redirectError(new File("target/servicio.log"));
            Process servidor = pb.start();
            Runtime.getRuntime().addShutdownHook(new Thread(servidor::destroy));
            BufferedReader salida = new BufferedReader(new InputStreamReader(servidor.getInputStream()));
            String linea;
            while ((linea = salida.readLine()) != null && !linea.startsWith("listening on ")) {
            }
            assertNotNull("the service did not start: see target/servicio.log", linea);
            puerto = linea.substring("listening on ".length()).trim();
            System.setProperty("servicio.puerto", puerto);
        }
        return "http://127.0.0.1:" + puerto + "/ServicioPedidos/Servicio.svc";
    }

    /**
     * Login, the launcher, with the setting pointing at the service. The controller outlives a
     * test's application, so it is handed this one, as Login does on a fresh start.
     */
    static Login abrirLogin() throws Exception {
        Logica.FabricaLogicaMovil.getLogicaControlador().setContext(null);
        RuntimeEnvironment.getApplication().getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE)
                .edit().putString("urlWeService", url()).commit();
        return Robolectric.buildActivity(Login.class).setup().get();
    }

    static void acceder(Login login, String usuario, String clave) {
        ((EditText) login.findViewById(R.id.txtUsuario)).setText(usuario);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(clave);
        login.findViewById(R.id.botonAcceder).performClick();
    }

    /** Logs in and returns the screen Login starts, once the download is done. */
    static Intent iniciar(String usuario, String clave) throws Exception {
        Login login = abrirLogin();
        acceder(login, usuario, clave);
        return siguiente(login);
    }

    /**
     * The next screen of the app the activity starts, waiting for its threads to post back
     * (system requests such as permission prompts are passed over).
     */
    static Intent siguiente(Activity actividad) {
        Intent[] siguiente = new Intent[1];
        esperar(() -> {
            Intent intent;
            while ((intent = shadowOf(actividad).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null) {
                    siguiente[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return siguiente[0];
    }

    /** Idles the main looper until the condition holds (30 s at most). */
    static void esperar(BooleanSupplier listo) {
        long limite = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (listo.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > limite) {
                fail("timed out waiting for the screen");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Taps a row of a screen's grid and returns the next screen the activity starts. */
    static Intent tocar(GridView grilla, int fila, Activity actividad) {
        grilla.performItemClick(grilla.getAdapter().getView(fila, null, grilla), fila, grilla.getAdapter().getItemId(fila));
        return siguiente(actividad);
    }

    /** The text of the view with that id in a row of a grid. */
    static String texto(GridView grilla, int fila, int id) {
        return ((TextView) grilla.getAdapter().getView(fila, null, grilla).findViewById(id)).getText().toString();
    }
}
