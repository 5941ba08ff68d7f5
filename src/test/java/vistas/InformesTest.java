/*
 * Checks the downloads report opened from the client list's menu. It picks a date range, waits for
 * the grid to fill, deletes one row through its confirmation dialog, then widens the range and
 * recalculates. `elegirFecha` and `fecha` both count days from the current calendar day, so the
 * test does not depend on when it runs.
 */
package vistas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

import com.imix.mobile.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InformesTest {

    /**
     * With dates from ten days ago to yesterday, three downloads are listed. Tapping the first and
     * accepting the dialog leaves two. Moving the start back to thirty days ago lists three again,
     * with an earlier download first.
     */
    @Test
    public void calcularListsTheDownloadsBetweenThePickedDatesAndATapDeletesOne() throws Exception {
        Clientes clientes = Robolectric.buildActivity(Clientes.class,
                Sesion.iniciar(Sesion.SIN_ALERTAS, Sesion.CLAVE_SIN_ALERTAS)).setup().get();
        RoboMenu menu = new RoboMenu(clientes);
        clientes.onCreateOptionsMenu(menu);
        // The menu is inflated by hand into a `RoboMenu` to check that this seller can see the
        // item before it is clicked.
        assertTrue(menu.findItem(R.id.action_eliminar_descargas_inac).isVisible());
        shadowOf(clientes).clickMenuItem(R.id.action_eliminar_descargas_inac);
        Informes informes = Robolectric.buildActivity(Informes.class, Sesion.siguiente(clientes)).setup().get();

        elegirFecha(informes, R.id.fechaDesde, -10);
        elegirFecha(informes, R.id.fechaHasta, -1);
        GridView grilla = informes.findViewById(R.id.gVOperaciones);
        calcular(informes, 3);
        assertEquals("Fecha: " + fecha(-9), Sesion.texto(grilla, 0, R.id.txtFecha));
        assertEquals("Frigorífico Las Moras - Guía 10112", Sesion.texto(grilla, 0, R.id.txtIdentificacion));
        assertEquals("Total: $ 30500.75", Sesion.texto(grilla, 0, R.id.txtTotal));
        assertEquals("Frigorífico Tacuarembó - Guía 10198", Sesion.texto(grilla, 2, R.id.txtIdentificacion));

        // Tapping the row opens a dialog. Its positive button deletes that download, and the grid
        // shrinks once the work posts back to the main thread.
        grilla.performItemClick(grilla.getChildAt(0), 0, grilla.getItemIdAtPosition(0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Sesion.esperar(() -> grilla.getAdapter().getCount() == 2);
        assertEquals("Frigorífico Carrasco - Guía 10150", Sesion.texto(grilla, 0, R.id.txtIdentificacion));
        elegirFecha(informes, R.id.fechaDesde, -30);
        calcular(informes, 3);
        assertEquals("Frigorífico Canelones - Guía 10055", Sesion.texto(grilla, 0, R.id.txtIdentificacion));
        assertEquals("Frigorífico Carrasco - Guía 10150", Sesion.texto(grilla, 1, R.id.txtIdentificacion));
    }

    /** Touches the date field and sets, in the picker it opens, the day so many days from today. */
    private static void elegirFecha(Informes informes, int campo, int dias) {
        EditText texto = informes.findViewById(campo);
        long t = SystemClock.uptimeMillis();
        // A touch-down inside the field is what opens the date picker, so a plain click would not
        // be enough.
        texto.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        DatePickerDialog selector = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar dia = Calendar.getInstance();
        dia.add(Calendar.DAY_OF_MONTH, dias);
        // `Calendar.MONTH` is zero-based, and so is the month `updateDate` takes, so the value is
        // passed as is.
        selector.updateDate(dia.get(Calendar.YEAR), dia.get(Calendar.MONTH), dia.get(Calendar.DAY_OF_MONTH));
        selector.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the field shows the same `dd/MM/yyyy` text that `fecha` builds for that
        // offset.
        Sesion.esperar(() -> fecha(dias).equals(texto.getText().toString()));
    }

    private static void calcular(Informes informes, int filas) {
        GridView grilla = informes.findViewById(R.id.gVOperaciones);
        informes.findViewById(R.id.btnCalcular).performClick();
        // The report is computed off the main thread, so the grid's row count is polled; a count
        // that never matches fails after 30 seconds.
        Sesion.esperar(() -> grilla.getAdapter().getCount() == filas);
    }

    private static String fecha(int dias) {
        Calendar dia = Calendar.getInstance();
        dia.add(Calendar.DAY_OF_MONTH, dias);
        return new SimpleDateFormat("dd/MM/yyyy").format(dia.getTime());
    }
}
