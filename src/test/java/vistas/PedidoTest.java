/*
 * Exercises `confirmarPedido` against the local order service. A successful order is counted in
 * the service log, the request body is checked and the controller's lines and client are cleared.
 * With a wrong password the service's message is thrown and the lines are kept. `sesionConPedido`
 * logs in and builds a two-line order for client 102.
 */
package vistas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import DataTypes.OOFDataPedido;
import DataTypes.OOFDataVendedor;

import Logica.FabricaLogicaMovil;
import Logica.IControladorPedidosMovil;

import com.sun.net.httpserver.HttpServer;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PedidoTest {

    /**
     * The line the service writes to its log for each order it keeps. `guardados` counts exact
     * matches of it.
     */
    private static final String GUARDADO = "ExportacionDePedidoMovil: ok";

    @Test
    public void confirmarPedidoExportsTheOrderAndClearsIt() throws Exception {
        IControladorPedidosMovil controlador = sesionConPedido();
        long antes = guardados();
        // The recorder is stopped in `finally`, so a failing order does not leave it running for
        // later tests.
        HttpServer grabador = FondosTest.grabador();
        try {
            controlador.confirmarPedido(pedido(controlador, controlador.getVendedor()));
        } finally {
            grabador.stop(0);
        }
        assertEquals(antes + 1, guardados());
        // Strips namespace prefixes and attributes so the checks ignore them. For example, a tag
        // `<a:Email>` becomes `<Email>`, and an opening tag with attributes ends right after its
        // name.
        String solicitud = FondosTest.ultimaSolicitud.replaceAll("<(/?)\\w+:", "<$1").replaceAll(" [^>]*>", ">");
        assertTrue(solicitud, solicitud.contains("central.example.com</Email><Direccion>"));
        assertTrue(solicitud, solicitud.contains("<SaldoCuentaCorriente>48750.00</SaldoCuentaCorriente>"));
        // After a successful export, the controller has no lines and no client selected.
        assertTrue(controlador.getLineas().isEmpty());
        assertNull(controlador.getClienteSeleccionado());
    }

    @Test
    public void refusedOrderKeepsTheLines() throws Exception {
        IControladorPedidosMovil controlador = sesionConPedido();
        OOFDataVendedor otro = new OOFDataVendedor();
        otro.Usuario = Sesion.SIN_ALERTAS;
        otro.Password = "equivocada";
        try {
            controlador.confirmarPedido(pedido(controlador, otro));
            fail("the service took an order with a wrong password");
        } catch (Exception e) {
            assertEquals("Usuario o contraseña incorrectos.", e.getMessage());
        }
        // The refused order keeps both lines added in `sesionConPedido`.
        assertEquals(2, controlador.getLineas().size());
    }

    /** After a login, client 102 with two lines. */
    private static IControladorPedidosMovil sesionConPedido() throws Exception {
        Sesion.iniciar(Sesion.SIN_ALERTAS, Sesion.CLAVE_SIN_ALERTAS);
        IControladorPedidosMovil controlador = FabricaLogicaMovil.getLogicaControlador();
        // The controller is shared between tests, so any comprobante in progress is dropped before
        // this order is built.
        controlador.cancelarComprobante();
        controlador.setClienteSeleccionado(controlador.buscarClientePorId(102L));
        // Adds article 1002 with quantity 3 and article 1004 with quantity 1.5, giving the two
        // lines checked after a refusal.
        controlador.agregarArticuloAPedido(controlador.buscarArticuloPorId(1002L), new BigDecimal(3));
        controlador.agregarArticuloAPedido(controlador.buscarArticuloPorId(1004L), new BigDecimal("1.5"));
        return controlador;
    }

    private static OOFDataPedido pedido(IControladorPedidosMovil controlador, OOFDataVendedor vendedor) {
        OOFDataPedido pedido = new OOFDataPedido();
        pedido.Cliente = controlador.getClienteSeleccionado();
        pedido.Vendedor = vendedor;
        pedido.Moneda = controlador.getMoneda();
        pedido.Fecha = new Date();
        pedido.Observaciones = "Entregar el jueves";
        pedido.Lineas = Presentador.ObtenerArrayDeArticulos();
        return pedido;
    }

    /** Orders the service kept, from its log. */
    private static long guardados() throws Exception {
        // Counts the full lines of the log that equal `GUARDADO`; the test compares the count
        // before and after the order.
        return Files.readAllLines(Paths.get("target/servicio.log")).stream().filter(GUARDADO::equals).count();
    }
}
