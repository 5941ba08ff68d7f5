/*
 * Walks the payment-funds flow from Confirmacion. Cheque, card and bank funds are added through
 * Fondo_PopUp, each lowering the cash remainder, and invalid amounts and dates are refused with
 * toasts. Confirming the document then sends the funds through grabador, a local HTTP server that
 * forwards each request to the service and keeps the last body in ultimaSolicitud. The test strips
 * that body's namespace prefixes and attributes. It then checks the parallel arrays of types,
 * amounts, installments, banks and financiers, plus the cash amount.
 */
package vistas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import Logica.FabricaLogicaMovil;

import com.imix.mobile.R;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FondosTest {

    /**
     * Written on the HTTP server's handler thread and read by the test thread, hence volatile.
     */
    static volatile String ultimaSolicitud;

    @Test
    public void chequeCardAndBankReachTheServiceWithConfirmar() throws Exception {
        ActivityController<Confirmacion> pantalla = ConfirmacionTest.confirmacion(101, 1, "1001", "2");
        Confirmacion confirmacion = pantalla.get();
        confirmacion.findViewById(R.id.btnFondos).performClick();
        ActivityController<Fondos> fondos = Robolectric.buildActivity(Fondos.class, Sesion.siguiente(confirmacion)).setup();
        TextView efectivo = fondos.get().findViewById(R.id.tvEfectivo);
        // Two units of article 1001 make 610.00 due, all of it cash before any fund is added.
        assertEquals("Efectivo: 610.00", efectivo.getText().toString());

        Fondo_PopUp cheque = agregar(fondos, R.id.radioCheque, "100");
        ((EditText) cheque.findViewById(R.id.txtSerie)).setText("b");
        ((EditText) cheque.findViewById(R.id.txtNumero)).setText("123");
        ((EditText) cheque.findViewById(R.id.txtFechaEmision)).setText("15/13/2025");
        cheque.findViewById(R.id.btnConfirmar).performClick();
        // Month 13 fails the dd/mm/aaaa check, so the cheque is not accepted yet.
        assertEquals("La fecha ingresada es invalida. Formato correcto dd/mm/aaaa.", ShadowToast.getTextOfLatestToast());
        ((EditText) cheque.findViewById(R.id.txtFechaEmision)).setText("15/08/2025");
        confirmar(fondos, cheque);
        // 610.00 minus the 100 cheque leaves 510.00.
        assertEquals("Efectivo: 510.00", efectivo.getText().toString());
        // Back on Confirmacion and into Fondos again: the cheque stays off the cash.
        fondos.get().findViewById(R.id.btnConfirmar).performClick();
        pantalla.pause().resume();
        ConfirmacionTest.esperarPrevista();
        confirmacion.findViewById(R.id.btnFondos).performClick();
        fondos = Robolectric.buildActivity(Fondos.class, Sesion.siguiente(confirmacion)).setup();
        efectivo = fondos.get().findViewById(R.id.tvEfectivo);
        assertEquals("Efectivo: 510.00", efectivo.getText().toString());

        Fondo_PopUp tarjeta = agregar(fondos, R.id.radioTarjeta, "200");
        ((EditText) tarjeta.findViewById(R.id.txtCantCuotas)).setText("3");
        ((Spinner) tarjeta.findViewById(R.id.spFinanciera)).setSelection(1); // VISA (1): sorted by abreviado
        confirmar(fondos, tarjeta);
        Fondo_PopUp banco = agregar(fondos, R.id.radioBanco, "49.90");
        ((Spinner) banco.findViewById(R.id.spBancosBanco)).setSelection(1); // ITAU (2)
        confirmar(fondos, banco);
        // 510.00 minus 200 by card and 49.90 by bank leaves 260.10.
        assertEquals("Efectivo: 260.10", efectivo.getText().toString());

        // 260.11 is one cent over the 260.10 still pending.
        Fondo_PopUp demasiado = agregar(fondos, R.id.radioBanco, "260.11");
        demasiado.findViewById(R.id.btnConfirmar).performClick();
        assertFalse(demasiado.isFinishing());
        assertEquals("El monto ingresado supera el pendiente de la factura.", ShadowToast.getTextOfLatestToast());
        ((EditText) demasiado.findViewById(R.id.txtMonto)).setText("");
        demasiado.findViewById(R.id.btnConfirmar).performClick();
        assertEquals("El monto ingresado no es válido.", ShadowToast.getTextOfLatestToast());

        GridView lista = fondos.get().findViewById(R.id.gVFondos);
        // The refused popup added nothing, so only the cheque, card and bank funds are listed.
        assertEquals(3, lista.getAdapter().getCount());
        TextView descripcion = lista.getAdapter().getView(0, null, lista).findViewById(R.id.tvDescripcion);
        // The cheque series typed as b is shown upper-cased.
        assertEquals("Serie B Nº 123 15/08/2025", descripcion.getText().toString());

        fondos.get().findViewById(R.id.btnConfirmar).performClick();
        assertTrue(fondos.get().isFinishing());
        pantalla.pause().resume();
        ConfirmacionTest.esperarPrevista();
        // Started only around the final confirm, so just that request is recorded. Calling stop(0)
        // in finally frees the port even if the assertion fails.
        HttpServer grabador = grabador();
        try {
            confirmacion.findViewById(R.id.btnConfirmar).performClick();
            assertEquals(ImpresionDeComprobante.class.getName(), Sesion.siguiente(confirmacion).getComponent().getClassName());
        } finally {
            grabador.stop(0);
        }
        // Removes namespace prefixes from tag names and all attributes, so the checks below need
        // only plain tags.
        String solicitud = ultimaSolicitud.replaceAll("<(/?)\\w+:", "<$1").replaceAll(" [^>]*>", ">");
        // Arrays follow the order the funds were added (cheque, card, bank), here with fund types
        // 1, 2 and 6.
        assertTrue(solicitud, solicitud.contains("<tiposFondo><long>1</long><long>2</long><long>6</long></tiposFondo>"));
        assertTrue(solicitud, solicitud.contains("<montosFondo><decimal>100</decimal><decimal>200</decimal><decimal>49.90</decimal></montosFondo>"));
        assertTrue(solicitud, solicitud.contains("<cuotasFondo><string>0</string><string>3</string><string>0</string></cuotasFondo>"));
        // -1 marks a fund with no bank or financier. The card has no bank, and the cheque and bank
        // funds have no financier.
        assertTrue(solicitud, solicitud.contains("<bancosFondo><long>1</long><long>-1</long><long>2</long></bancosFondo>"));
        assertTrue(solicitud, solicitud.contains("<financierasFondo><long>-1</long><long>1</long><long>-1</long></financierasFondo>"));
        // The cash part equals the remainder last shown on Fondos.
        assertTrue(solicitud, solicitud.contains("<efectivoRecibo>260.10</efectivoRecibo>"));
    }

    /** Agregar on Fondos, then the fund's kind and amount in the popup. */
    static Fondo_PopUp agregar(ActivityController<Fondos> fondos, int tipo, String monto) {
        // Agregar starts Fondo_PopUp, which is then built from that intent.
        fondos.get().findViewById(R.id.btnAgregarFondos).performClick();
        Fondo_PopUp popUp = Robolectric.buildActivity(Fondo_PopUp.class, Sesion.siguiente(fondos.get())).setup().get();
        ((RadioButton) popUp.findViewById(tipo)).setChecked(true);
        ((EditText) popUp.findViewById(R.id.txtMonto)).setText(monto);
        return popUp;
    }

    static void confirmar(ActivityController<Fondos> fondos, Fondo_PopUp popUp) {
        popUp.findViewById(R.id.btnConfirmar).performClick();
        // If the popup refused the fund, the latest toast text becomes the failure message.
        assertTrue(ShadowToast.getTextOfLatestToast(), popUp.isFinishing());
        // Pausing and resuming Fondos makes it pick up the new fund and recompute the cash.
        fondos.pause().resume();
    }

    /** Points the app at a pass-through to the service that keeps the last request. */
    static HttpServer grabador() throws Exception {
        String servicio = Sesion.url();
        // Port 0 lets the system choose a free port on the loopback address.
        HttpServer grabador = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        grabador.createContext("/", intercambio -> {
            byte[] solicitud = intercambio.getRequestBody().readAllBytes();
            ultimaSolicitud = new String(solicitud, StandardCharsets.UTF_8);
            // Forwards the recorded body to the real service with the same Content-Type and
            // SOAPAction headers, so the app still gets genuine replies.
            HttpURLConnection conexion = (HttpURLConnection) new URL(servicio).openConnection();
            conexion.setDoOutput(true);
            conexion.setRequestProperty("Content-Type", intercambio.getRequestHeaders().getFirst("Content-Type"));
            conexion.setRequestProperty("SOAPAction", intercambio.getRequestHeaders().getFirst("SOAPAction"));
            conexion.getOutputStream().write(solicitud);
            int estado = conexion.getResponseCode();
            byte[] respuesta;
            // Statuses of 400 and up carry their body on the error stream.
            try (InputStream entrada = estado < 400 ? conexion.getInputStream() : conexion.getErrorStream()) {
                respuesta = entrada.readAllBytes();
            }
            intercambio.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            // The status and body are relayed unchanged, with the body's length declared.
            intercambio.sendResponseHeaders(estado, respuesta.length);
            intercambio.getResponseBody().write(respuesta);
            intercambio.close();
        });
        grabador.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE).edit()
                .putString("urlWeService", servicio.replace(servicio.split("/")[2], "127.0.0.1:" + grabador.getAddress().getPort()))
                .commit();
        return grabador;
    }
}
