/*
 * Checks that the partial-close menu item on the client list opens a web page. The page's query
 * must carry today's date, company 1, the logged user, a password value and the percent-encoded
 * server name.
 */
package vistas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.imix.mobile.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CierreParcialTest {

    @Test
    public void cierreParcialOpensTheBrowserWithTheSellersData() throws Exception {
        Clientes clientes = Robolectric.buildActivity(Clientes.class,
                Sesion.iniciar(Sesion.SIN_ALERTAS, Sesion.CLAVE_SIN_ALERTAS)).setup().get();
        shadowOf(clientes).clickMenuItem(R.id.action_cierreparcial);
        Intent web;
        // Started intents queued ahead of the browser one are drained and ignored. The loop stops
        // at the first ACTION_VIEW intent.
        while (!Intent.ACTION_VIEW.equals((web = shadowOf(clientes).getNextStartedActivity()).getAction())) {
        }
        // The date part is rebuilt from the current day in ddMMyyyy form. The space and accented
        // letter of the server name appear UTF-8 percent-encoded.
        assertEquals("https://www.facturas.example/parcialweb?Fecha=" + new SimpleDateFormat("ddMMyyyy").format(new Date())
                + "&IdEmpresa=1&Usuario=" + Sesion.SIN_ALERTAS + "&Pass=5b7d3e41&Servidor=Servidor%20de%20demostraci%C3%B3n", web.getDataString());
    }
}
