/*
 * Drives the receipt-printing screen reached after confirming a sale, through the
 * `ImpresoraBluetooth` shadow that collects whatever the app sends to the paired printer. The
 * tests check the printed text, that the sale is saved to preferences, and the screens the app
 * moves to. `confirmar` builds a fresh printing screen for a cash sale. `imprimir` types the
 * number of copies, taps Imprimir and reads back what the printer received. `imprimirEn` first
 * stores a printer model under `lenguajeImpresion`. Models 0 to 3 are read from the socket and
 * models 4 and 5 from captured standard output. `fila` matches a row of the socket text by regular
 * expression.
 */
package vistas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import DataTypes.ALIDataOperacion;
import Logica.FabricaLogicaMovil;

import com.imix.mobile.R;

import impresora.ImpresoraBluetooth;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** ImpresionDeComprobante, reached by confirming a cash invoice for Almacén La Esquina. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImpresoraBluetooth.class)
public class ImpresionTest {

    /**
     * A cash sale printed with two copies on model 0, the default at this point, must carry the
     * operation's series and number, its line and totals, and no card or bank fields. The sale
     * must be saved once, and Volver must lead to Clientes.
     */
    @Test
    public void dosViasEnZebraImprimenElComprobanteLoGuardanYVolverVaAClientes() throws Exception {
        ImpresionDeComprobante impresion = confirmar();
        ALIDataOperacion operacion = FabricaLogicaMovil.getLogicaControlador().getOperacionActual();
        String texto = imprimir(impresion, "2");
        // Counts the header marker: with limit -1, split keeps trailing empty pieces, so two
        // markers give three pieces and 3 - 1 = 2, one per copy.
        assertEquals(2, texto.split("! 0 200 200 ", -1).length - 1);
        assertTrue(texto.contains(operacion.Serie + operacion.Numero));
        assertTrue(texto.contains("Almacen La Esquina"));
        assertTrue(fila(texto, "A001 - YERBA MATE 1 KG - IVA 22%"));
        // The quantity row and its amount must share a line, which `fila` enforces through the
        // number it captures.
        assertTrue(fila(texto, "1 UN X 250.00", "250.00"));
        assertFalse(texto.contains("POS"));
        assertTrue(fila(texto, "TOTAL UYU", "305.00"));
        assertTrue(fila(texto, "TOTAL PAGADO", "305.00"));
        // A cash sale has no card or bank payment, so none of these tag names may reach the text;
        // the text itself is the failure message.
        assertFalse(texto, Pattern.compile("IMPORTE(TARJETA|BANCO)|NUMEROBANCO").matcher(texto).find());
        // The confirmed sale is stored in the app's preferences, and after one sale exactly one
        // entry with the same identification is expected.
        List<ALIDataOperacion> guardadas = Presentador.obtenerOperacionesGuardadas(preferencias());
        assertEquals(1, guardadas.size());
        assertEquals(operacion.Identificacion, guardadas.get(0).Identificacion);

        impresion.findViewById(R.id.btnVolver).performClick();
        assertEquals(Clientes.class.getName(), Sesion.siguiente(impresion).getComponent().getClassName());
    }

    /**
     * For each model from 1 to 5, one printed copy must carry that model's marker from `marcas`
     * together with the operation number and the client's name.
     */
    @Test
    public void cadaModeloDeConfiguracionRecibeElTexto() throws Exception {
        ImpresionDeComprobante impresion = confirmar();
        ALIDataOperacion operacion = FabricaLogicaMovil.getLogicaControlador().getOperacionActual();
        String[] marcas = {"", "SetPageSize(576,", "SetPageSize(850,", "! 0 200 200 ",
                "[Print] port open Bluetooth,00:11:22:33:44:55", "[Print] port open Bluetooth,00:11:22:33:44:55"};
        for (int modelo = 1; modelo <= 5; modelo++) {
            String texto = imprimirEn(impresion, modelo);
            assertTrue(modelo + ": " + texto, texto.contains(marcas[modelo]));
            assertTrue(texto.contains(operacion.Numero));
            assertTrue(texto.contains("Almacen La Esquina"));
            assertFalse(texto.contains("POS"));
        }
    }

    /**
     * Printing is refused in three cases: no copy count, a printer name that matches no paired
     * device, and Bluetooth turned off. In each refused case the printer receives nothing.
     */
    @Test
    public void sinViasSinImpresoraPareadaOBluetoothApagadoNoImprime() throws Exception {
        ImpresionDeComprobante impresion = confirmar();
        impresion.findViewById(R.id.btnImprimir).performClick();
        assertEquals("Ingrese cantidad de vias.", ShadowToast.getTextOfLatestToast());

        // After a print, a name no paired printer has is still refused.
        assertFalse(imprimir(impresion, "1").isEmpty());
        preferencias().edit().putString("nombreImpresora", "Otra").commit();
        // Nothing is sent for a name with no paired printer; the empty result also relies on each
        // read of `recibido` clearing what was read before.
        assertEquals("", imprimir(impresion, "1"));
        assertEquals("ERROR: No se encontró una impresora con el nombre de impresora ingresado: 'Otra'",
                ((TextView) impresion.findViewById(R.id.tvMensaje)).getText().toString());

        // With the adapter disabled, the screen asks the system to enable Bluetooth through a
        // started-for-result request.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        assertEquals("", imprimir(impresion, "1"));
        Intent pedido = shadowOf(impresion).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, pedido.getAction());
    }

    /**
     * A sale paid by card in two instalments, bank transfer and cheque must print a row for each
     * payment plus the total paid, on each of models 0, 3, 4 and 5.
     */
    @Test
    public void laVentaConTarjetaBancoYChequeImprimeCadaPagoYElTotalPagado() throws Exception {
        ImpresoraBluetooth.parear(RuntimeEnvironment.getApplication().getString(R.string.impresora));
        ActivityController<Confirmacion> pantalla = ConfirmacionTest.confirmacion(104, 1, "1005", "6");
        Confirmacion confirmacion = pantalla.get();
        confirmacion.findViewById(R.id.btnFondos).performClick();
        ActivityController<Fondos> fondos = Robolectric.buildActivity(Fondos.class, Sesion.siguiente(confirmacion)).setup();
        Fondo_PopUp tarjeta = FondosTest.agregar(fondos, R.id.radioTarjeta, "80");
        ((EditText) tarjeta.findViewById(R.id.txtCantCuotas)).setText("2");
        FondosTest.confirmar(fondos, tarjeta); // OCA, the first by abreviado
        FondosTest.confirmar(fondos, FondosTest.agregar(fondos, R.id.radioBanco, "30")); // BROU
        Fondo_PopUp cheque = FondosTest.agregar(fondos, R.id.radioCheque, "20");
        ((EditText) cheque.findViewById(R.id.txtSerie)).setText("C");
        ((EditText) cheque.findViewById(R.id.txtNumero)).setText("777");
        ((EditText) cheque.findViewById(R.id.txtFechaEmision)).setText("02/12/2026");
        FondosTest.confirmar(fondos, cheque);
        fondos.get().findViewById(R.id.btnConfirmar).performClick();
        // Pausing and resuming the confirmation screen plays the return from the funds screen, so
        // it picks up the added payments before it is confirmed.
        pantalla.pause().resume();
        ConfirmacionTest.esperarPrevista();
        confirmacion.findViewById(R.id.btnConfirmar).performClick();
        ImpresionDeComprobante impresion = Robolectric.buildActivity(ImpresionDeComprobante.class, Sesion.siguiente(confirmacion)).setup().get();
        String brou = "BANCO: BANCO DE LA REPUBLICA ORIENTAL DEL URUGUAY";
        // Each pair is a left and right column of one printed row. The cheque prints a bank row
        // with its amount and a row with its number and due date, and the transfer prints its own
        // bank row.
        String[][] pagos = {{"TARJETA: OCA", "80.00"}, {brou, "20.00"}, {"N CHEQUE: 777", "VENCIMIENTO: 02/12/2026"},
                {brou, "30.00"}, {"TOTAL PAGADO", "216.60"}};
        // 3nStar prints a row's right column first, then its left one; Mini prints both as one text.
        String[] formas = {"", "", "", "", "TEXT \"%2$s\"[^\"]*TEXT \"%1$s\"", "TEXT \"%1$s +%2$s\""};
        for (int modelo : new int[] {0, 3, 4, 5}) { // Zebra, Citizen, 3nStar, Mini
            String texto = imprimirEn(impresion, modelo).toUpperCase();
            for (String[] pago : pagos) {
                // `Pattern.quote` keeps the colons, dots and slashes of the expected text literal
                // inside the model-specific pattern.
                boolean impreso = modelo < 4 ? fila(texto, pago) : Pattern.compile(String.format(formas[modelo],
                        Pattern.quote(pago[0]), Pattern.quote(pago[1]))).matcher(texto).find();
                assertTrue(modelo + ": " + pago[0] + "\n" + texto, impreso);
            }
        }
    }

    /**
     * Swaps in a print design for this comprobante with detail and perception sections, then
     * checks that models 0 to 3 still print the fixed texts. The result is upper-cased, so `Fin`
     * is matched as `FIN`.
     */
    @Test
    public void unDisenioConPercepcionesYRayasEnElDetalleSeImprimeEnCadaModelo() throws Exception {
        ImpresionDeComprobante impresion = confirmar();
        ALIDataOperacion operacion = FabricaLogicaMovil.getLogicaControlador().getOperacionActual();
        // The design is keyed by the operation's comprobante id in the controller's map, so it
        // replaces whatever design that comprobante had before printing.
        FabricaLogicaMovil.getLogicaControlador().getDiseniosPorComprobante().put(operacion.idComprobante,
                "#DETALLE#\r\n0|0|#CODIGONOMBREPRODUCTO#\r\n0|1|\r\n#DETALLEFIN#\r\n"
                        + "#PERCEPCIONES#\r\n0|0|Percepciones*12.34\r\n#PERCEPCIONESFIN#\r\n0|0|Fin");
        for (int modelo = 0; modelo <= 3; modelo++) { // Zebra, Apex 3, Apex 4, Citizen
            String texto = imprimirEn(impresion, modelo).toUpperCase();
            assertTrue(modelo + ": " + texto, texto.contains("PERCEPCIONES") && texto.contains("12.34") && texto.contains("FIN"));
            assertFalse(texto, texto.contains("POS"));
        }
        // A second design uses only the large-detail section, which is checked on model 2.
        FabricaLogicaMovil.getLogicaControlador().getDiseniosPorComprobante().put(operacion.idComprobante,
                "#DETALLEGRANDE#\r\n0|0|#CODIGONOMBREPRODUCTO#\r\n#DETALLEFINGRANDE#\r\n0|0|Fin");
        assertTrue(imprimirEn(impresion, 2).toUpperCase().contains("FIN")); // Apex 4's large detail
    }

    /**
     * An exempt sale totalling 38.00 must show its total in the VAT breakdown, at 0% rate with
     * 0.00 tax.
     */
    @Test
    public void laVentaExentaImprimeSuTotalEnElDetalleDeIva() throws Exception {
        ImpresoraBluetooth.parear(RuntimeEnvironment.getApplication().getString(R.string.impresora));
        Confirmacion confirmacion = ConfirmacionTest.confirmacion(101, 1, "1005", "1").get(); // 38.00, exempt
        confirmacion.findViewById(R.id.btnConfirmar).performClick();
        ImpresionDeComprobante impresion = Robolectric.buildActivity(ImpresionDeComprobante.class, Sesion.siguiente(confirmacion)).setup().get();
        String texto = imprimirEn(impresion, 5); // Mini: rate, net, VAT and total on one row
        // This text is not upper-cased, so model 5's command is matched in lower case.
        assertTrue(texto, Pattern.compile("text \"0% +38\\.00 +0\\.00 +38\\.00\"").matcher(texto).find());
        texto = imprimirEn(impresion, 0); // Zebra: the TOTAL column, its 0% row first
        // On model 0 the TOTAL heading line must be followed directly by the 38.00 line.
        assertTrue(texto, Pattern.compile("TEXT 7 1 0 \\d+ TOTAL\r\nTEXT 7 0 0 \\d+ 38\\.00\r\n").matcher(texto).find());
    }

    /** Whether the Zebra text has this row, its columns on one line. */
    private static boolean fila(String texto, String... columnas) {
        // Captures the number after `T 7 0 0` for the left column; a row with only one column
        // needs just this line.
        String fila = "T 7 0 0 (\\d+) " + Pattern.quote(columnas[0]) + " \r\n";
        if (columnas.length > 1) {
            // The `\1` back-reference forces the right column to reuse the left column's captured
            // number, so a right value printed on another line does not match.
            fila += "RIGHT\r\nT 7 0 0 \\1 " + Pattern.quote(columnas[1]) + " ";
        }
        return Pattern.compile(fila).matcher(texto).find();
    }

    /** One copy on this model of Configuración: the socket's text, or what the 3nStar and Mini SDKs printed. */
    private static String imprimirEn(ImpresionDeComprobante impresion, int modelo) throws Exception {
        // The model is read from the same preferences file the app uses, and `commit` writes it
        // before the tap.
        preferencias().edit().putInt("lenguajeImpresion", modelo).commit();
        PrintStream salida = System.out;
        ByteArrayOutputStream print = new ByteArrayOutputStream();
        // Captures standard output, where models 4 and 5 print, with autoflush and UTF-8 so
        // accented text reads back intact.
        System.setOut(new PrintStream(print, true, "UTF-8"));
        String socket;
        try {
            socket = imprimir(impresion, "1");
        } finally {
            // Restores standard output even if printing throws, so later tests and the runner
            // write to the console again.
            System.setOut(salida);
        }
        // Example: model 3 returns the socket text, and model 4 returns the captured output.
        return modelo <= 3 ? socket : print.toString("UTF-8");
    }

    /** Types the copies, taps Imprimir and returns what the Bluetooth printer received. */
    static String imprimir(ImpresionDeComprobante impresion, String vias) {
        ((EditText) impresion.findViewById(R.id.txtCantidadVias)).setText(vias);
        // The tap runs the print on the test thread, so the shadow's contents can be read straight
        // after it.
        impresion.findViewById(R.id.btnImprimir).performClick();
        return ImpresoraBluetooth.recibido();
    }

    static SharedPreferences preferencias() {
        // The file name must match the one the app reads its settings from, or the saved
        // operations and printer settings would not be seen.
        return RuntimeEnvironment.getApplication().getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE);
    }

    /**
     * Pairs the default printer, then Login → Clientes → Almacén La Esquina → Factura contado →
     * Armado → article 1001 → Confirmar → Confirmacion → Confirmar.
     */
    static ImpresionDeComprobante confirmar() throws Exception {
        ImpresoraBluetooth.parear(RuntimeEnvironment.getApplication().getString(R.string.impresora));
        // The result is dropped so later reads hold only what this screen sends.
        ImpresoraBluetooth.recibido();
        Confirmacion confirmacion = ConfirmacionTest.confirmacion(101, 1, "1001", "1").get();
        confirmacion.findViewById(R.id.btnConfirmar).performClick();
        // The printing screen is built from the intent the confirmation screen started, so it
        // carries what that screen passed on.
        return Robolectric.buildActivity(ImpresionDeComprobante.class, Sesion.siguiente(confirmacion)).setup().get();
    }
}
