/*
 * Tests the settings screen opened from the Login menu. It covers loading and saving the printer,
 * company and service fields, the order of the validation messages, picking a logo from the
 * gallery, and the button that opens or installs a remote app. Settings are read back from the
 * preferences file the app uses, so saving and reopening prove the round trip. The logo test goes
 * through a MediaStore row, a real PNG file and an activity result. The app test registers a
 * launcher activity with the shadow package manager between two clicks.
 */
package vistas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import DataTypes.Servidor;

import com.imix.mobile.R;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ConfiguracionTest {

    @Test
    public void showsSavedSettingsServerFillsUrlAndGuardarSavesAll() throws Exception {
        Configuracion conf = abrirDesdeLogin();
        EditText url = conf.findViewById(R.id.txtURL);
        assertEquals(Sesion.url(), url.getText().toString());
        assertEquals("Impresora", texto(conf, R.id.txtNombreImpresora));
        assertEquals("Demostracion", texto(conf, R.id.txtEmpresa));
        assertEquals("Demostracion", texto(conf, R.id.txtPasswordEmpresa));

        ((Spinner) conf.findViewById(R.id.spServidor)).setSelection(Servidor.OPTICAS.getCodigo());
        // The condition is already true, so the call only lets pending work, such as the spinner's
        // selection handling, run before the URL field is read.
        Sesion.esperar(() -> true);
        assertEquals(Servidor.obtenerUrl(Servidor.OPTICAS.getCodigo()), url.getText().toString());
        // The URL is set back to the test service so the saved value and later requests still
        // point there.
        url.setText(Sesion.url());
        ((EditText) conf.findViewById(R.id.txtNombreImpresora)).setText("MiImpresora");
        ((EditText) conf.findViewById(R.id.txtAdicional)).setText("Ruta 5");
        ((Spinner) conf.findViewById(R.id.spImpresoras)).setSelection(3);
        ((EditText) conf.findViewById(R.id.txtAltoDeImpresion)).setText("40");
        // Clicking the unchecked box turns it on, which is why noEmitir is later read as true.
        conf.findViewById(R.id.chkNoEmitir).performClick();
        conf.findViewById(R.id.btnGuardar).performClick();
        assertTrue(conf.isFinishing());

        SharedPreferences p = preferencias();
        assertEquals(Sesion.url(), p.getString("urlWeService", null));
        assertEquals("MiImpresora", p.getString("nombreImpresora", null));
        assertEquals("Ruta 5", p.getString("adicional", null));
        // The printer-language spinner position is stored as the int, here 3.
        assertEquals(3, p.getInt("lenguajeImpresion", -1));
        assertEquals(Servidor.OPTICAS.getCodigo(), p.getInt("servidor", -1));
        assertEquals(40, p.getInt("altoDeImpresion", -1));
        assertTrue(p.getBoolean("noEmitir", false));

        // Reopened without an intent, the screen must restore every field from what was just
        // saved.
        conf = Robolectric.buildActivity(Configuracion.class).setup().get();
        Sesion.esperar(() -> true);
        assertEquals(Sesion.url(), texto(conf, R.id.txtURL));
        assertEquals(Servidor.OPTICAS.getCodigo(), ((Spinner) conf.findViewById(R.id.spServidor)).getSelectedItemPosition());
        assertEquals(3, ((Spinner) conf.findViewById(R.id.spImpresoras)).getSelectedItemPosition());
    }

    @Test
    public void guardarToastsTheFirstEmptyFieldInOrderAndSavesNothing() throws Exception {
        Configuracion conf = abrirDesdeLogin();
        // The fields and messages are listed in the order the screen validates them.
        int[] campos = {R.id.txtURL, R.id.txtNombreImpresora, R.id.txtEmpresa, R.id.txtPasswordEmpresa};
        String[] avisos = {"Debe ingresar una URL valida.", "Debe ingresar un nombre de impresora.",
                "Debe ingresar el nombre de su empresa.", "Debe ingresar la contraseña de su empresa."};
        // A single space counts as empty, so all four fields fail at first.
        for (int campo : campos) {
            ((EditText) conf.findViewById(campo)).setText(" ");
        }
        // Each click shows exactly one toast, for the first field still empty. Filling that field
        // with "x" moves the next click on to the following field.
        for (int i = 0; i < campos.length; i++) {
            ShadowToast.reset();
            conf.findViewById(R.id.btnGuardar).performClick();
            assertEquals(1, ShadowToast.shownToastCount());
            assertEquals(avisos[i], ShadowToast.getTextOfLatestToast());
            ((EditText) conf.findViewById(campos[i])).setText("x");
        }
        ((EditText) conf.findViewById(R.id.txtAltoDeImpresion)).setText("99999999999");
        // 99999999999 exceeds the int maximum of 2147483647, so parsing the print height fails.
        // The exception message is shown in tvMensaje instead of a toast.
        conf.findViewById(R.id.btnGuardar).performClick();
        assertEquals("ERROR: For input string: \"99999999999\"", ((TextView) conf.findViewById(R.id.tvMensaje)).getText().toString());
        // On that error the screen stays open and the stored URL is still the one from the
        // session.
        assertFalse(conf.isFinishing());
        assertEquals(Sesion.url(), preferencias().getString("urlWeService", null));
    }

    @Test
    public void pickedLogoIsStoredShownAndLoadedForPrinting() throws Exception {
        Configuracion conf = abrirDesdeLogin();
        conf.findViewById(R.id.btnSeleccionarLogo).performClick();
        // The pick intent comes wrapped in a chooser, and siguienteConAccion skips any intents
        // started before it.
        Intent selector = siguienteConAccion(conf, Intent.ACTION_CHOOSER);
        assertEquals(Intent.ACTION_PICK, ((Intent) selector.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // The gallery's image: a MediaStore row and its file, an 8x4 PNG.
        ContentValues fila = new ContentValues();
        fila.put(MediaStore.MediaColumns.DISPLAY_NAME, "logo.png");
        // Inserting a row with only a display name makes the content provider assign a file path,
        // which is then read back from the DATA column.
        Uri elegida = conf.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, fila);
        String ruta;
        try (Cursor c = conf.getContentResolver().query(elegida, new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
            c.moveToFirst();
            ruta = c.getString(0);
        }
        // The parent folders and the PNG are written at that path so the app can decode an 8 by 4
        // image from it.
        new File(ruta).getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB), "png", new File(ruta));
        // Delivers the chosen URI as if the gallery returned it, which runs the screen's result
        // handling.
        shadowOf(conf).receiveResult(selector, Activity.RESULT_OK, new Intent().setData(elegida));

        assertEquals(ruta, preferencias().getString("logoImpresion", null));
        Bitmap mostrada = ((BitmapDrawable) ((ImageView) conf.findViewById(R.id.imagenLogo)).getDrawable()).getBitmap();
        assertEquals(8, mostrada.getWidth());
        assertEquals(4, mostrada.getHeight());
        // Clearing the static logo and reopening Login shows that startup loads the saved path
        // into Presentador.Logo.
        Presentador.Logo = null;
        Sesion.abrirLogin();
        assertEquals(ruta, Presentador.Logo);
    }

    @Test
    public void instalarTeamViewerOpensTheAppOrElseItsStorePage() throws Exception {
        Configuracion conf = abrirDesdeLogin();
        String paquete = conf.getString(R.string.package_team);
        conf.findViewById(R.id.btnInstalarTeam).performClick();
        // With the app not installed, the click opens the web page given by url_team.
        Intent tienda = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tienda.getAction());
        assertEquals(conf.getString(R.string.url_team), tienda.getDataString());

        ShadowPackageManager pm = shadowOf(conf.getPackageManager());
        ComponentName principal = new ComponentName(paquete, paquete + ".Main");
        // Registering a MAIN/LAUNCHER activity for the package makes it look installed, so the
        // second click launches it instead.
        pm.addActivityIfNotPresent(principal);
        IntentFilter lanzador = new IntentFilter(Intent.ACTION_MAIN);
        lanzador.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(principal, lanzador);
        conf.findViewById(R.id.btnInstalarTeam).performClick();
        Intent app = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(principal, app.getComponent());
    }

    /**
     * Opens Login, picks the configure menu item, builds Configuracion from the intent that
     * started, then lets pending work finish.
     */
    private static Configuracion abrirDesdeLogin() throws Exception {
        Login login = Sesion.abrirLogin();
        shadowOf(login).clickMenuItem(R.id.action_configurar);
        Configuracion conf = Robolectric.buildActivity(Configuracion.class, Sesion.siguiente(login)).setup().get();
        Sesion.esperar(() -> true);
        return conf;
    }

    /**
     * Returns the first started intent with the given action, discarding earlier ones, or null
     * when none is left.
     */
    private static Intent siguienteConAccion(Activity actividad, String accion) {
        Intent intent;
        while ((intent = shadowOf(actividad).getNextStartedActivity()) != null && !accion.equals(intent.getAction())) {
        }
        return intent;
    }

    private static String texto(Activity actividad, int id) {
        return ((EditText) actividad.findViewById(id)).getText().toString();
    }

    /**
     * Uses the same preferences file name the app saves to, so the tests see exactly what it
     * stored.
     */
    private static SharedPreferences preferencias() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE);
    }
}
