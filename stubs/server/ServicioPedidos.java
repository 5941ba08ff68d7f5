/*
 * ServicioPedidos: a stand-in replacement of the company's SOAP order service (IServicioMovil),
 * for running and testing the app without the real server. It is not the real service: it only
 * computes, from the data files beside it and from each request, the replies the app's client
 * code (Servicios/OOFBasicHttpBinding_IServicioMovil.java) reads.
 *
 * Run from the project folder (JDK 17+, single-file source mode, JDK classes only):
 *     java stubs/server/ServicioPedidos.java [port] [dataDir]
 * Defaults: port 8181 (0 picks a free one), dataDir stubs/server/data. It listens on 127.0.0.1,
 * path /ServicioPedidos/Servicio.svc, SOAP 1.1, and prints "listening on <port>" once ready.
 * State (kept documents, orders, pending lines, downloads) lives in memory only: the data files
 * are never written, so every start is fresh.
 *
 * Credentials (the app's "empresa"/"passwordEmpresa" preferences default to Demostracion):
 *     company  Demostracion / Demostracion
 *     seller 1 vendedor1 / clave1  (Juan Pérez, price list 1, 2 alerts)
 *     seller 2 vendedor2 / clave2  (María Gómez, price list 2, no alerts)
 * The "hash" parameter of the other operations is "user|password|company|companyPassword".
 *
 * Data (dataDir): every *.txt at its root is one of the app's own files and goes into the
 * ImportacionDeDatos zip as is, except vendedores.txt (only the seller's line is sent) and the
 * print templates (factura_contado, factura_credito, impresion_recibo, <comprobanteId>.txt),
 * whose rows are sent separated by "\r\n". dataDir/servidor/ holds what only the server needs,
 * '|' separated:
 *     usuarios.txt    company|companyPassword|user|password|sellerId
 *     alertas.txt     sellerId|text                       (sent as that seller's alertas.txt)
 *     pendientes.txt  clientId|articleId|quantity|unitPrice|lineId
 *     descargas.txt   operationId|downloadId|daysBeforeToday|currencyId|total|description
 *     numeracion.txt  comprobanteId|serie|firstNumber[|caeId|caeFrom|caeTo|caeExpiry dd/MM/yyyy]
 *
 * Operations (request parameters are matched by local name; xsi:type is ignored; i:nil/i:null
 * means null; arrays are the parameter's child items). Faults are HTTP 500 SOAP 1.1 faults whose
 * faultstring is the message the app shows.
 *   ImportacionDeDatos(nombreUsuario, password, empresa, passwordEmpresa): the seller's zip, one
 *       <a:byte> child (0-255) per byte.
 *   ProcesarOperacionConFondosYVencimiento(hash, guardar, comprobante, fecha, empresa=client id,
 *       moneda, articulos, cantidades, precios, porcentajes, ..., documentoRut, ..., efectivoRecibo,
 *       noEmitir, ..., idsLineaCancelada, ..., sucursal): a DataOperacion. Line net =
 *       cantidad x precio x (1 - porcentaje), rounded to cents; VAT per rate group (0, 10, 22 %)
 *       on the group's net; Neto = SubTotal = nets; Iva = Impuestos = Total - SubTotal. A recibo
 *       (tipo 4) totals efectivoRecibo + funds. guardar=true also numbers the document (Serie,
 *       Numero, Id, TipoCfe 111 e-Factura with a RUT / 101 e-Ticket, CAE, DigestValue, QR) and
 *       keeps it; a document with more than 8 digits must be a valid RUT.
 *   ObtenerPendienteOUltimaOperacion(clave, hash, pendiente, empresa=client id):
 *       "articuloId|cantidad|unitario|idLinea" lines joined by "\n".
 *   ListarOperacionesInac(hash, fechaDesde, fechaHasta dd/MM/yyyy, empty = open): DataOperacion
 *       items (Id, CaeId = download id, FechaVencimiento = date, Adenda, Total, Numero = currency).
 *   SRGAEliminarDescarga(hash, url, accessToken, rut, idDescarga, idOperacion): removes it.
 *   ExportacionDePedidoMovil(pedido): keeps the order.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class ServicioPedidos {

    static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String TEMPURI = "http://tempuri.org/";
    static final String DATATYPES = "http://schemas.datacontract.org/2004/07/DataTypes";
    static final String ARRAYS = "http://schemas.microsoft.com/2003/10/Serialization/Arrays";
    static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/uuuu").withResolverStyle(ResolverStyle.STRICT);
    static final BigDecimal CIEN = new BigDecimal(100);

    /** A refusal with the message the app shows (faultstring). */
    static class Falla extends RuntimeException {
        Falla(String mensaje) { super(mensaje); }
    }

    record Linea(long articulo, BigDecimal cantidad, BigDecimal precio, BigDecimal descuento) {}
    record Fondo(long tipo, String moneda, BigDecimal monto, String cuotas, String serie, String numero,
                 String banco, String financiera, String vencimiento) {}
    record Documento(long id, long comprobante, long cliente, long moneda, String fecha, List<Linea> lineas,
                     List<Fondo> fondos, Map<String, String> operacion) {}
    record Pedido(Long cliente, Long vendedor, Long moneda, String fecha, String observaciones, List<Linea> lineas) {}
    static class Numeracion {
        String serie, caeId, vencimiento; long siguiente, caeDesde, caeHasta;
    }

    // The app's files (name -> text) and the tables read from them.
    final Map<String, String> archivos = new TreeMap<>();
    final String[] empresa;
    final Map<Long, String[]> vendedores = new HashMap<>(), clientes = new HashMap<>(), comprobantes = new HashMap<>(),
            monedas = new HashMap<>(), sucursales = new HashMap<>();
    final Map<Long, BigDecimal> tasas = new HashMap<>(); // article id -> VAT rate as a fraction
    // Server-only data and state.
    final List<String[]> usuarios, alertas, pendientes, descargas;
    final Map<Long, Numeracion> numeracion = new HashMap<>();
    final List<Documento> documentos = new ArrayList<>();
    final List<Pedido> pedidos = new ArrayList<>();
    long siguienteId = 1001;

    ServicioPedidos(Path dir) throws IOException {
        try (Stream<Path> s = Files.list(dir)) {
            for (Path f : (Iterable<Path>) s::iterator) {
                String nombre = f.getFileName().toString();
                if (Files.isRegularFile(f) && nombre.endsWith(".txt")) archivos.put(nombre, Files.readString(f));
            }
        }
        empresa = campos(archivos.getOrDefault("empresa.txt", "").trim());
        indexar("vendedores.txt", vendedores);
        indexar("clientes.txt", clientes);
        indexar("comprobantes.txt", comprobantes);
        indexar("moneda.txt", monedas);
        indexar("sucursales.txt", sucursales);
        for (String[] a : tabla(archivos.get("articulos.txt")))
            tasas.put(Long.parseLong(a[0]), a.length > 6 && !a[6].isBlank() ? new BigDecimal(a[6].trim().replace(',', '.')) : BigDecimal.ZERO);
        Path srv = dir.resolve("servidor");
        usuarios = tabla(leer(srv.resolve("usuarios.txt")));
        alertas = tabla(leer(srv.resolve("alertas.txt")));
        pendientes = tabla(leer(srv.resolve("pendientes.txt")));
        descargas = tabla(leer(srv.resolve("descargas.txt")));
        for (String[] n : tabla(leer(srv.resolve("numeracion.txt")))) {
            Numeracion x = new Numeracion();
            x.serie = n[1];
            x.siguiente = Long.parseLong(n[2]);
            x.caeId = n.length > 3 ? n[3] : "";
            x.caeDesde = n.length > 4 ? Long.parseLong(n[4]) : 0;
            x.caeHasta = n.length > 5 ? Long.parseLong(n[5]) : 0;
            x.vencimiento = n.length > 6 ? n[6] : "";
            numeracion.put(Long.parseLong(n[0]), x);
        }
    }

    static String leer(Path p) throws IOException { return Files.exists(p) ? Files.readString(p) : ""; }

    static String[] campos(String linea) { return linea.split("\\|", -1); }

    /** Non-blank lines of a '|' file, fields trimmed. */
    static List<String[]> tabla(String texto) {
        List<String[]> filas = new ArrayList<>();
        if (texto != null) for (String l : texto.split("\r?\n")) {
            if (l.isBlank()) continue;
            String[] c = campos(l);
            for (int i = 0; i < c.length; i++) c[i] = c[i].trim();
            filas.add(c);
        }
        return filas;
    }

    void indexar(String archivo, Map<Long, String[]> destino) {
        for (String[] f : tabla(archivos.get(archivo))) destino.put(Long.parseLong(f[0]), f);
    }

    // ---------------------------------------------------------------- HTTP and SOAP

    public static void main(String[] args) throws Exception {
        int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 8181;
        Path datos = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        if (!Files.isDirectory(datos)) {
            System.err.println("No data folder at " + datos.toAbsolutePath() + " (run from the project folder or pass dataDir).");
            System.exit(1);
        }
        ServicioPedidos servicio = new ServicioPedidos(datos);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
        http.createContext("/ServicioPedidos/Servicio.svc", servicio::atender);
        http.start();
        System.out.println("listening on " + http.getAddress().getPort());
        System.out.flush();
    }

    synchronized void atender(HttpExchange ex) throws IOException {
        String operacion = "?";
        try (InputStream in = ex.getRequestBody()) {
            if (!"POST".equals(ex.getRequestMethod())) {
                responder(ex, 405, "text/plain; charset=utf-8", "POST a SOAP 1.1 request here.\n");
                return;
            }
            Element op;
            try {
                DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
                f.setNamespaceAware(true);
                f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                DocumentBuilder db = f.newDocumentBuilder();
                db.setErrorHandler(null); // parse errors become the fault below, not stderr noise
                Element sobre = db.parse(in).getDocumentElement();
                op = primerHijo(hijo(sobre, "Body"));
            } catch (Exception e) {
                throw new Falla("La solicitud no es un mensaje SOAP válido.");
            }
            if (op == null) throw new Falla("La solicitud no es un mensaje SOAP válido.");
            operacion = op.getLocalName();
            Map<String, Element> p = new HashMap<>();
            for (Node n = op.getFirstChild(); n != null; n = n.getNextSibling())
                if (n instanceof Element e) p.putIfAbsent(e.getLocalName(), e);
            String resultado = switch (operacion) {
                case "ImportacionDeDatos" -> importacionDeDatos(p);
                case "ProcesarOperacionConFondosYVencimiento" -> procesarOperacion(p);
                case "ObtenerPendienteOUltimaOperacion" -> pendienteOUltima(p);
                case "ListarOperacionesInac" -> listarOperacionesInac(p);
                case "SRGAEliminarDescarga" -> eliminarDescarga(p);
                case "ExportacionDePedidoMovil" -> exportarPedido(p);
                default -> throw new Falla("Operación desconocida: " + operacion);
            };
            System.err.println(operacion + ": ok");
            responder(ex, 200, "text/xml; charset=utf-8", sobre("<" + operacion + "Response xmlns=\"" + TEMPURI + "\">"
                    + resultado + "</" + operacion + "Response>"));
        } catch (Falla f) {
            System.err.println(operacion + ": fault: " + f.getMessage());
            responder(ex, 500, "text/xml; charset=utf-8", falla("s:Client", f.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            responder(ex, 500, "text/xml; charset=utf-8", falla("s:Server", "Error interno del servidor: " + e));
        }
    }

    static String sobre(String cuerpo) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"" + SOAP + "\"><s:Body>" + cuerpo + "</s:Body></s:Envelope>";
    }

    static String falla(String codigo, String mensaje) {
        return sobre("<s:Fault><faultcode>" + codigo + "</faultcode><faultstring>" + esc(mensaje) + "</faultstring></s:Fault>");
    }

    static void responder(HttpExchange ex, int estado, String tipo, String texto) throws IOException {
        byte[] b = texto.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(estado, b.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static Element hijo(Element padre, String nombre) {
        if (padre != null) for (Node n = padre.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element e && nombre.equals(e.getLocalName())) return e;
        return null;
    }

    static Element primerHijo(Element padre) {
        if (padre != null) for (Node n = padre.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element e) return e;
        return null;
    }

    static boolean esNulo(Element e) {
        NamedNodeMap at = e.getAttributes();
        for (int i = 0; i < at.getLength(); i++) {
            Node a = at.item(i);
            String n = a.getLocalName() != null ? a.getLocalName() : a.getNodeName();
            if ((n.equals("nil") || n.equals("null")) && (a.getNodeValue().equals("true") || a.getNodeValue().equals("1"))) return true;
        }
        return false;
    }

    /** Text of an element, null when absent or nil. */
    static String texto(Element e) { return e == null || esNulo(e) ? null : e.getTextContent().trim(); }

    static String texto(Map<String, Element> p, String nombre) { return texto(p.get(nombre)); }

    static String textoHijo(Element padre, String nombre) { return texto(hijo(padre, nombre)); }

    /** The items of an array parameter (null items stay null); an absent array is empty. */
    static List<String> items(Map<String, Element> p, String nombre) {
        List<String> l = new ArrayList<>();
        Element a = p.get(nombre);
        if (a != null && !esNulo(a)) for (Node n = a.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element e) l.add(texto(e));
        return l;
    }

    static Long largo(String s) {
        if (s == null || s.isEmpty()) return null;
        try { return Long.parseLong(s); } catch (NumberFormatException e) { throw new Falla("Número inválido: " + s); }
    }

    static BigDecimal decimal(String s) {
        if (s == null || s.isEmpty()) return BigDecimal.ZERO;
        try { return new BigDecimal(s); } catch (NumberFormatException e) { throw new Falla("Importe inválido: " + s); }
    }

    static String dos(BigDecimal b) { return b.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    // ---------------------------------------------------------------- credentials

    /** The usuarios.txt row of these credentials, or a fault Login can show. */
    String[] validar(String usuario, String clave, String emp, String claveEmp) {
        boolean empresaOk = false;
        for (String[] u : usuarios) {
            if (!u[0].equals(emp) || !u[1].equals(claveEmp)) continue;
            empresaOk = true;
            if (u[2].equals(usuario) && u[3].equals(clave)) return u;
        }
        throw new Falla(empresaOk ? "Usuario o contraseña incorrectos." : "La empresa o su contraseña no son correctas.");
    }

    /** Checks the "user|pass|empresa|passEmpresa" hash parameter. */
    String[] validarHash(String hash) {
        String[] h = hash == null ? new String[0] : campos(hash);
        if (h.length != 4) throw new Falla("Credenciales inválidas.");
        return validar(h[0], h[1], h[2], h[3]);
    }

    // ---------------------------------------------------------------- ImportacionDeDatos

    static boolean esPlantilla(String nombre) {
        return nombre.equals("factura_contado.txt") || nombre.equals("factura_credito.txt")
                || nombre.equals("impresion_recibo.txt") || nombre.matches("\\d+\\.txt");
    }

    String importacionDeDatos(Map<String, Element> p) throws IOException {
        String[] u = validar(texto(p, "nombreUsuario"), texto(p, "password"), texto(p, "empresa"), texto(p, "passwordEmpresa"));
        String[] vendedor = vendedores.get(Long.parseLong(u[4]));
        if (vendedor == null) throw new Falla("No existe un Vendedor que tenga relacionado al usuario ingresado.");
        Map<String, String> paquete = new TreeMap<>(archivos);
        paquete.put("vendedores.txt", String.join("|", vendedor) + "\n");
        StringBuilder suyas = new StringBuilder();
        for (String[] a : alertas) if (a[0].equals(u[4])) suyas.append(a[1]).append('\n');
        if (suyas.length() > 0) paquete.put("alertas.txt", suyas.toString());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes, StandardCharsets.UTF_8)) {
            for (Map.Entry<String, String> a : paquete.entrySet()) {
                String contenido = a.getValue();
                if (esPlantilla(a.getKey())) contenido = contenido.replace("\r\n", "\n").replace("\n", "\r\n");
                zip.putNextEntry(new ZipEntry(a.getKey()));
                zip.write(contenido.getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        StringBuilder r = new StringBuilder("<ImportacionDeDatosResult xmlns:a=\"" + ARRAYS + "\">");
        for (byte b : bytes.toByteArray()) r.append("<a:byte>").append(b & 0xff).append("</a:byte>");
        return r.append("</ImportacionDeDatosResult>").toString();
    }

    // ---------------------------------------------------------------- ProcesarOperacionConFondosYVencimiento

    /** Uruguayan RUT: 12 digits, check digit over the first 11 with weights 4,3,2,9,8,7,6,5,4,3,2. */
    static boolean rutValido(String rut) {
        if (!rut.matches("\\d{12}")) return false;
        int[] pesos = {4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2};
        int suma = 0;
        for (int i = 0; i < 11; i++) suma += (rut.charAt(i) - '0') * pesos[i];
        int dv = 11 - suma % 11;
        if (dv == 11) dv = 0;
        return dv != 10 && dv == rut.charAt(11) - '0';
    }

    /** A document of up to 8 digits is a cédula (consumer); a longer one must be a valid RUT. */
    static boolean esRut(String documento) {
        if (documento == null || documento.isBlank()) return false;
        String digitos = documento.replaceAll("[^0-9]", "");
        if (digitos.length() <= 8) return false;
        if (!rutValido(digitos)) throw new Falla("Error en el campo 'RUT': No es válido el número " + documento.trim() + ".");
        return true;
    }

    /** A DataOperacion's fields, alphabetical (the order a DataContract is written in), with defaults. */
    static Map<String, String> operacionVacia() {
        Map<String, String> o = new TreeMap<>();
        for (String s : new String[]{"Adenda", "CaeId", "DigestValue", "FechaVencimiento", "Numero", "Qr", "Serie"}) o.put(s, "");
        for (String s : new String[]{"CaeFin", "CaeInicio", "Id", "TipoCfe"}) o.put(s, "0");
        for (String s : new String[]{"DescuentoGlobal", "ImpuestoPercibido", "Impuestos", "Iva", "IvaBasica", "IvaMinima",
                "MontoBasica", "MontoMinima", "Neto", "NetoBasica", "NetoExenta", "NetoMinima", "PorcentajeGlobal", "Redondeo",
                "SubTotal", "TasaBasica", "TasaMinima", "Total"}) o.put(s, "0.00");
        return o;
    }

    /** The fields as children in the DataTypes namespace (prefix a, declared by the caller). */
    static String camposXml(Map<String, String> o) {
        StringBuilder r = new StringBuilder();
        o.forEach((k, v) -> r.append("<a:").append(k).append('>').append(esc(v)).append("</a:").append(k).append('>'));
        return r.toString();
    }

    String procesarOperacion(Map<String, Element> p) throws Exception {
        validarHash(texto(p, "hash"));
        boolean guardar = "true".equals(texto(p, "guardar")) || "1".equals(texto(p, "guardar"));
        boolean noEmitir = "true".equals(texto(p, "noEmitir")) || "1".equals(texto(p, "noEmitir"));
        Long idComprobante = largo(texto(p, "comprobante"));
        String[] comprobante = idComprobante == null ? null : comprobantes.get(idComprobante);
        if (comprobante == null) throw new Falla("No existe el comprobante " + idComprobante + ".");
        int tipo = Integer.parseInt(comprobante[1]);
        int maxLineas = comprobante.length > 4 && !comprobante[4].isEmpty() ? Integer.parseInt(comprobante[4]) : 0;
        Long cliente = largo(texto(p, "empresa"));
        if (cliente == null || (cliente != 0 && !clientes.containsKey(cliente))) throw new Falla("No existe el cliente " + cliente + ".");
        Long moneda = largo(texto(p, "moneda"));
        if (moneda == null || !monedas.containsKey(moneda)) throw new Falla("No existe la moneda " + moneda + ".");
        Long sucursal = largo(texto(p, "sucursal"));
        if (sucursal != null && sucursal > 0 && (!sucursales.containsKey(sucursal) || Long.parseLong(sucursales.get(sucursal)[1]) != cliente))
            throw new Falla("La sucursal " + sucursal + " no pertenece al cliente " + cliente + ".");

        // Lines: net per line, grouped by VAT rate.
        List<String> arts = items(p, "articulos"), cants = items(p, "cantidades"), precios = items(p, "precios"), descs = items(p, "porcentajes");
        if (cants.size() != arts.size() || precios.size() != arts.size() || descs.size() != arts.size())
            throw new Falla("Las listas de artículos, cantidades, precios y porcentajes no tienen el mismo largo.");
        if (maxLineas > 0 && arts.size() > maxLineas)
            throw new Falla("El comprobante " + comprobante[2] + " admite como máximo " + maxLineas + " líneas.");
        List<Linea> lineas = new ArrayList<>();
        Map<BigDecimal, BigDecimal> netoPorTasa = new TreeMap<>();
        for (int i = 0; i < arts.size(); i++) {
            Long art = largo(arts.get(i));
            if (art == null || !tasas.containsKey(art)) throw new Falla("No existe el artículo " + arts.get(i) + ".");
            Linea l = new Linea(art, decimal(cants.get(i)), decimal(precios.get(i)), decimal(descs.get(i)));
            lineas.add(l);
            BigDecimal importe = l.cantidad().multiply(l.precio());
            BigDecimal neto = importe.subtract(importe.multiply(l.descuento())).setScale(2, RoundingMode.HALF_UP);
            netoPorTasa.merge(tasas.get(art).multiply(CIEN).setScale(2, RoundingMode.HALF_UP), neto, BigDecimal::add);
        }
        BigDecimal basica = new BigDecimal("22.00"), minima = new BigDecimal("10.00");
        BigDecimal netoBasica = BigDecimal.ZERO, netoMinima = BigDecimal.ZERO, netoExenta = BigDecimal.ZERO;
        BigDecimal ivaBasica = BigDecimal.ZERO, ivaMinima = BigDecimal.ZERO;
        for (Map.Entry<BigDecimal, BigDecimal> g : netoPorTasa.entrySet()) {
            BigDecimal iva = g.getValue().multiply(g.getKey()).divide(CIEN, 2, RoundingMode.HALF_UP);
            if (g.getKey().signum() == 0) netoExenta = netoExenta.add(g.getValue());
            else if (g.getKey().compareTo(minima) == 0) { netoMinima = netoMinima.add(g.getValue()); ivaMinima = ivaMinima.add(iva); }
            else { netoBasica = netoBasica.add(g.getValue()); ivaBasica = ivaBasica.add(iva); basica = g.getKey(); }
        }

        // Funds (parallel lists, one entry per fund).
        List<String> fTipos = items(p, "tiposFondo"), fMonedas = items(p, "monedasFondo"), fMontos = items(p, "montosFondo"),
                fCuotas = items(p, "cuotasFondo"), fSeries = items(p, "seriesFondo"), fNumeros = items(p, "numerosFondo"),
                fBancos = items(p, "bancosFondo"), fFinancieras = items(p, "financierasFondo"), fVenc = items(p, "vencimientoFondo");
        List<Fondo> fondos = new ArrayList<>();
        BigDecimal totalFondos = BigDecimal.ZERO;
        for (int i = 0; i < fTipos.size(); i++) {
            Fondo f = new Fondo(largo(fTipos.get(i)), en(fMonedas, i), decimal(en(fMontos, i)), en(fCuotas, i), en(fSeries, i),
                    en(fNumeros, i), en(fBancos, i), en(fFinancieras, i), en(fVenc, i));
            fondos.add(f);
            totalFondos = totalFondos.add(f.monto());
        }
        BigDecimal efectivo = decimal(texto(p, "efectivoRecibo"));

        Map<String, String> o = operacionVacia();
        BigDecimal neto, total;
        if (tipo == 4) { // recibo: what was received, no VAT
            neto = total = efectivo.add(totalFondos).setScale(2, RoundingMode.HALF_UP);
            netoExenta = neto;
        } else {
            neto = netoBasica.add(netoMinima).add(netoExenta);
            total = neto.add(ivaBasica).add(ivaMinima);
        }
        o.put("NetoBasica", dos(netoBasica));
        o.put("NetoMinima", dos(netoMinima));
        o.put("NetoExenta", dos(netoExenta));
        o.put("IvaBasica", dos(ivaBasica));
        o.put("IvaMinima", dos(ivaMinima));
        o.put("MontoBasica", dos(netoBasica.add(ivaBasica)));
        o.put("MontoMinima", dos(netoMinima.add(ivaMinima)));
        o.put("TasaBasica", dos(basica));
        o.put("TasaMinima", dos(minima));
        o.put("Neto", dos(neto));
        o.put("SubTotal", dos(neto));
        o.put("Iva", dos(ivaBasica.add(ivaMinima)));
        o.put("Impuestos", dos(total.subtract(neto)));
        o.put("Total", dos(total));
        String observaciones = texto(p, "observaciones");
        if (observaciones != null) o.put("Adenda", observaciones);

        if (guardar) {
            String documento = texto(p, "documentoRut");
            boolean conRut = esRut(documento);
            if (tipo == 4 && total.signum() <= 0) throw new Falla("El recibo no tiene importe.");
            if (tipo != 4 && lineas.isEmpty()) throw new Falla("La operación no tiene líneas.");
            Numeracion n = numeracion.computeIfAbsent(idComprobante, k -> { Numeracion x = new Numeracion(); x.serie = "A"; x.siguiente = 1; x.caeId = ""; x.vencimiento = ""; return x; });
            boolean cfe = tipo != 4 && !noEmitir && !n.caeId.isEmpty();
            if (cfe && n.siguiente > n.caeHasta) throw new Falla("Se agotó el rango de CAE del comprobante " + comprobante[2] + ".");
            long numero = n.siguiente++;
            long id = siguienteId++;
            String hoy = LocalDate.now().format(DMY);
            o.put("Id", String.valueOf(id));
            o.put("Serie", n.serie);
            o.put("Numero", String.format("%07d", numero));
            if (cfe) {
                int tipoCfe = conRut ? 111 : 101;
                String rutEmisor = empresa.length > 3 ? empresa[3].trim() : "";
                StringBuilder firma = new StringBuilder(rutEmisor + "|" + tipoCfe + "|" + n.serie + "|" + numero + "|" + hoy + "|"
                        + cliente + "|" + documento + "|" + dos(total));
                for (Linea l : lineas) firma.append('|').append(l);
                String digest = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(firma.toString().getBytes(StandardCharsets.UTF_8)));
                o.put("TipoCfe", String.valueOf(tipoCfe));
                o.put("CaeId", n.caeId);
                o.put("CaeInicio", String.valueOf(n.caeDesde));
                o.put("CaeFin", String.valueOf(n.caeHasta));
                o.put("FechaVencimiento", n.vencimiento + " 0:00:00");
                o.put("DigestValue", digest);
                o.put("Qr", "https://www.efactura.dgi.gub.uy/consultaQR/cfe?" + rutEmisor + "," + tipoCfe + "," + n.serie + ","
                        + numero + "," + dos(total) + "," + hoy + "," + URLEncoder.encode(digest, StandardCharsets.UTF_8));
            }
            documentos.add(new Documento(id, idComprobante, cliente, moneda, texto(p, "fecha"), lineas, fondos, o));
            // Pending lines this document delivers are no longer pending.
            List<String> cancelados = items(p, "idsLineaCancelada");
            pendientes.removeIf(f -> f[0].equals(String.valueOf(cliente)) && cancelados.contains(f[4]));
        }
        return "<ProcesarOperacionConFondosYVencimientoResult xmlns:a=\"" + DATATYPES + "\" xmlns:i=\"" + XSI + "\">"
                + camposXml(o) + "</ProcesarOperacionConFondosYVencimientoResult>";
    }

    static String en(List<String> l, int i) { return i < l.size() ? l.get(i) : null; }

    // ---------------------------------------------------------------- ObtenerPendienteOUltimaOperacion

    String pendienteOUltima(Map<String, Element> p) {
        validarHash(texto(p, "hash"));
        boolean pendiente = "true".equals(texto(p, "pendiente")) || "1".equals(texto(p, "pendiente"));
        String cliente = String.valueOf(largo(texto(p, "empresa")));
        List<String> filas = new ArrayList<>();
        if (pendiente) {
            for (String[] f : pendientes) if (f[0].equals(cliente)) filas.add(f[1] + "|" + f[2] + "|" + f[3] + "|" + f[4]);
        } else {
            for (int i = documentos.size() - 1; i >= 0; i--) {
                Documento d = documentos.get(i);
                if (String.valueOf(d.cliente()).equals(cliente) && !d.lineas().isEmpty()) {
                    int n = 1;
                    for (Linea l : d.lineas())
                        filas.add(l.articulo() + "|" + l.cantidad().stripTrailingZeros().toPlainString() + "|" + dos(l.precio()) + "|" + n++);
                    break;
                }
            }
        }
        return "<ObtenerPendienteOUltimaOperacionResult>" + esc(String.join("\n", filas)) + "</ObtenerPendienteOUltimaOperacionResult>";
    }

    // ---------------------------------------------------------------- SRGA downloads

    static LocalDate fecha(String s) {
        if (s == null || s.isEmpty()) return null;
        try { return LocalDate.parse(s, DMY); } catch (Exception e) { throw new Falla("Fecha inválida: " + s + " (formato dd/mm/aaaa)."); }
    }

    String listarOperacionesInac(Map<String, Element> p) {
        validarHash(texto(p, "hash"));
        LocalDate desde = fecha(texto(p, "fechaDesde")), hasta = fecha(texto(p, "fechaHasta"));
        LocalDate hoy = LocalDate.now();
        StringBuilder r = new StringBuilder("<ListarOperacionesInacResult xmlns:a=\"" + DATATYPES + "\" xmlns:i=\"" + XSI + "\">");
        descargas.stream()
                .sorted((x, y) -> Long.compare(Long.parseLong(y[2]), Long.parseLong(x[2])))
                .forEach(d -> {
                    LocalDate dia = hoy.minusDays(Long.parseLong(d[2]));
                    if ((desde != null && dia.isBefore(desde)) || (hasta != null && dia.isAfter(hasta))) return;
                    Map<String, String> o = operacionVacia();
                    o.put("Id", d[0]);
                    o.put("CaeId", d[1]);
                    o.put("FechaVencimiento", dia.format(DMY));
                    o.put("Numero", d[3]);
                    o.put("Total", dos(decimal(d[4])));
                    o.put("SubTotal", dos(decimal(d[4])));
                    o.put("Neto", dos(decimal(d[4])));
                    o.put("Adenda", d[5]);
                    r.append("<a:DataOperacion>").append(camposXml(o)).append("</a:DataOperacion>");
                });
        return r.append("</ListarOperacionesInacResult>").toString();
    }

    String eliminarDescarga(Map<String, Element> p) {
        validarHash(texto(p, "hash"));
        String token = texto(p, "accessToken");
        if (empresa.length > 9 && !empresa[9].trim().isEmpty() && !empresa[9].trim().equals(token))
            throw new Falla("El token de SRGA no es válido.");
        Long descarga = largo(texto(p, "idDescarga")), operacion = largo(texto(p, "idOperacion"));
        boolean quitada = descargas.removeIf(d -> d[1].equals(String.valueOf(descarga))
                && (operacion == null || d[0].equals(String.valueOf(operacion))));
        if (!quitada) throw new Falla("No existe la descarga " + descarga + ".");
        return "";
    }

    // ---------------------------------------------------------------- ExportacionDePedidoMovil

    String exportarPedido(Map<String, Element> p) {
        Element pedido = p.get("pedido");
        if (pedido == null || esNulo(pedido)) throw new Falla("No se recibió el pedido.");
        Element vendedor = hijo(pedido, "Vendedor");
        String usuario = textoHijo(vendedor, "Usuario");
        if (usuario != null && !usuario.isEmpty()) {
            String clave = textoHijo(vendedor, "Password");
            if (usuarios.stream().noneMatch(u -> u[2].equals(usuario) && u[3].equals(clave)))
                throw new Falla("Usuario o contraseña incorrectos.");
        }
        Long cliente = largo(textoHijo(hijo(pedido, "Cliente"), "Id"));
        if (cliente != null && cliente != 0 && !clientes.containsKey(cliente)) throw new Falla("No existe el cliente " + cliente + ".");
        List<Linea> lineas = new ArrayList<>();
        Element lista = hijo(pedido, "Lineas");
        if (lista != null) for (Node n = lista.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element l)) continue;
            Long art = largo(textoHijo(hijo(l, "Articulo"), "Id"));
            if (art == null || !tasas.containsKey(art)) throw new Falla("No existe el artículo " + art + ".");
            lineas.add(new Linea(art, decimal(textoHijo(l, "Cantidad")), decimal(textoHijo(l, "Precio")), decimal(textoHijo(l, "Descuento"))));
        }
        if (lineas.isEmpty()) throw new Falla("El pedido no tiene líneas.");
        pedidos.add(new Pedido(cliente, largo(textoHijo(vendedor, "Id")), largo(textoHijo(hijo(pedido, "Moneda"), "Id")),
                textoHijo(pedido, "Fecha"), textoHijo(pedido, "Observaciones"), lineas));
        return "";
    }
}
