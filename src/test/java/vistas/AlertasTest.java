/*
 * Robolectric tests of the alerts screen, reached through Sesion's login helper. A seller who has
 * alerts is routed to Alertas, which lists them and moves on to Clientes. A later login by a
 * seller without alerts must go straight to Clientes, which shows that the earlier alerts are not
 * kept.
 */
package vistas;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.imix.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlertasTest {

    @Test
    public void listsTheLoginsAlertsAndContinuarOpensClientes() throws Exception {
        Intent siguiente = Sesion.iniciar(Sesion.CON_ALERTAS, Sesion.CLAVE_CON_ALERTAS);
        assertEquals(Alertas.class.getName(), siguiente.getComponent().getClassName());
        Alertas alertas = Robolectric.buildActivity(Alertas.class, siguiente).setup().get();
        GridView grilla = alertas.findViewById(R.id.gridView_Alertas);
        // This seller has two alerts, and getView(1) renders the second one.
        assertEquals(2, grilla.getAdapter().getCount());
        assertEquals("Desde el lunes rige la nueva lista de precios mayorista.",
                ((TextView) grilla.getAdapter().getView(1, null, grilla)).getText().toString());
        alertas.findViewById(R.id.btnContinuar).performClick();
        // The click starts Clientes, and Sesion.siguiente reads the intent that was started.
        assertEquals(Clientes.class.getName(), Sesion.siguiente(alertas).getComponent().getClassName());
    }

    @Test
    public void aLaterLoginWithoutAlertsShowsNoneOfTheFormerSellers() throws Exception {
        Sesion.iniciar(Sesion.CON_ALERTAS, Sesion.CLAVE_CON_ALERTAS);
        Intent siguiente = Sesion.iniciar(Sesion.SIN_ALERTAS, Sesion.CLAVE_SIN_ALERTAS);
        // If the first login's alerts were still held, this route would lead to Alertas instead of
        // Clientes.
        assertEquals(Clientes.class.getName(), siguiente.getComponent().getClassName());
    }
}
