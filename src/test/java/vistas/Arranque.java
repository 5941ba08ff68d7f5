package vistas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.imix.mobile.R;

import impresora.ImpresoraBluetooth;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its users run it, under Robolectric: the order service stand-in in the
 * background, Bluetooth on with the configured printer paired, then Login, the launcher. Prints
 * the first screen's texts and draws it to target/login.png. Run by the README's start command,
 * not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ImpresoraBluetooth.class)
public class Arranque {

    @Test
    public void iniciar() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ImpresoraBluetooth.parear(app.getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE)
                .getString("nombreImpresora", app.getString(R.string.impresora)));
        Login login = Sesion.abrirLogin();
        System.out.println("Servicio: " + Sesion.url());
        View pantalla = login.getWindow().getDecorView();
        mostrarTextos(pantalla);
        Bitmap imagen = Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888);
        pantalla.draw(new Canvas(imagen));
        try (FileOutputStream png = new FileOutputStream("target/login.png")) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Pantalla: target/login.png");
    }

    private static void mostrarTextos(View vista) {
        if (vista.getVisibility() != View.VISIBLE) {
            return;
        }
        if (vista instanceof EditText) {
            System.out.println("[" + ((EditText) vista).getHint() + "]");
        } else if (vista instanceof TextView && ((TextView) vista).getText().length() > 0) {
            System.out.println(((TextView) vista).getText());
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                mostrarTextos(((ViewGroup) vista).getChildAt(i));
            }
        }
    }
}
