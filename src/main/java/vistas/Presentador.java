/*
 * Static helpers for the views. Most read the current order's lines, the family tree, the clients
 * and the payment funds from FabricaLogicaMovil.getLogicaControlador(), fetching the controller
 * anew on each access, and turn them into totals, counts or display strings. Sale operations are
 * saved to and read from SharedPreferences under keys containing "Operacion", using
 * ALIDataOperacion's text conversion in both directions. Other helpers build a label, scale
 * bitmaps, evaluate print-template tags, launch an external app, request permissions and map
 * numeric codes to labels. Logo is the only shared state, and it is set by CargarLogo.
 */
package vistas;

import DataTypes.ALIDataOperacion;
import DataTypes.DataFondo;
import DataTypes.OOFArrayOfDataArticuloPedido;
import DataTypes.OOFArrayOfbyte;
import DataTypes.OOFDataArticulo;
import DataTypes.OOFDataArticuloPedido;
import DataTypes.OOFDataFamilia;

import Logica.ControladorPedidosMovil;
import Logica.FabricaLogicaMovil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.imix.mobile.R;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Presentador {
    /**
     * Print logo string read by CargarLogo. It is null until CargarLogo runs, and also after a run
     * that finds a blank preference.
     */
    public static String Logo;

    /**
     * Scans the controller's current lines in order and returns the first whose Articulo.Id
     * matches art.Id, so with duplicate lines the earliest wins. Returns null when none matches.
     */
    public static OOFDataArticuloPedido lineaConArticulo(OOFDataArticulo art) {
        for (int i = 0; i < FabricaLogicaMovil.getLogicaControlador().getLineas().size(); i++) {
            if (FabricaLogicaMovil.getLogicaControlador().getLineas().get(i).Articulo.Id == art.Id)
                return FabricaLogicaMovil.getLogicaControlador().getLineas().get(i);
        }
        return null;
    }


    /**
     * Returns "0" for null; otherwise always two decimals with no grouping. For example 1234.5
     * gives "1234.50" and 0.5 gives ".50", which becomes "0.50" below.
     */
    public static String FormatoDecimal(BigDecimal valor) {
        String valorFormateado = "0";
        if (valor != null) {
            valorFormateado = new DecimalFormat("####.00").format(valor);

            // equals also compares scale, so a zero such as 0.00 fails this check and is caught
            // only by the compareTo check below. Without them, zero would format as ".00".
            if (valor.equals(BigDecimal.valueOf(0))) {
                valorFormateado = "0.00";
            }
            if (valor.compareTo(BigDecimal.valueOf(0)) == 0) {
                valorFormateado = "0.00";
            }
            if (valorFormateado.startsWith(".")) {
                valorFormateado = "0" + valorFormateado;
            }

            // DecimalFormat uses the default locale's decimal separator, so under a comma locale
            // "12,50" becomes "12.50". The pattern has no grouping, so no other comma can appear.
            valorFormateado = valorFormateado.replace(",", ".");
        }
        return valorFormateado;
    }

    /**
     * Rounds to a whole number and groups thousands. Grouping commas become dots, so 1234567 gives
     * "1.234.567". There is no null check here, so valor must be non-null.
     */
    public static String FormatoEntero(BigDecimal valor) {
        String valorFormateado = "0";
        valorFormateado = new DecimalFormat("#,###").format(valor);

        if (valor.equals(BigDecimal.valueOf(0))) {
            valorFormateado = "0";
        }
        if (valor.compareTo(BigDecimal.valueOf(0)) == 0) {
            valorFormateado = "0";
        }

        valorFormateado = valorFormateado.replace(",", ".");

        return valorFormateado;
    }

    /**
     * Counts each top-level family plus its direct children only; grandchildren are not counted.
     * For example, 3 parents, one of which has 2 children, gives 5, the same as the size of
     * obtenerTodasLasFamiliasEnOrden() for the same data.
     */
    public static int contarFamiliasTotales() {

        int totalFamilias = 0;
        for (int i = 0; i < FabricaLogicaMovil.getLogicaControlador().listarFamilias().length; i++) {
            totalFamilias++;
            if (FabricaLogicaMovil.getLogicaControlador().listarFamilias()[i].FamiliasHijas != null) {
                for (int j = 0; j < FabricaLogicaMovil.getLogicaControlador().listarFamilias()[i].FamiliasHijas.size(); j++) {
                    totalFamilias++;
                }
            }
        }
        return totalFamilias;
    }

    /**
     * Copies the list into an array of the same length and order; an empty list gives an empty
     * array.
     */
    public static String[] arrayListStringToArray(ArrayList<String> lista) {
        String[] result = new String[lista.size()];

        for (int i = 0; i < lista.size(); i++) {
            result[i] = lista.get(i);
        }
        return result;
    }


    public static OOFDataFamilia[] arrayListDataFamiliaToArray(ArrayList<OOFDataFamilia> lista) {
        OOFDataFamilia[] result = new OOFDataFamilia[lista.size()];

        for (int i = 0; i < lista.size(); i++) {
            result[i] = lista.get(i);
        }
        return result;
    }

    /**
     * Flattens the tree one level: each parent is followed by its direct children, then the next
     * parent. A position in this list therefore matches the numbering that contarFamiliasTotales
     * counts.
     */
    public static ArrayList<OOFDataFamilia> obtenerTodasLasFamiliasEnOrden(){

        ArrayList<OOFDataFamilia> posiciones = new ArrayList<> ();
        OOFDataFamilia[] familiasPadre = FabricaLogicaMovil.getLogicaControlador().listarFamilias();
        for(OOFDataFamilia familia : familiasPadre){
            posiciones.add(familia);
            if(familia.FamiliasHijas == null){ continue; }

            for(OOFDataFamilia hija : familia.FamiliasHijas){
                    posiciones.add(hija);
            }
        }
        return posiciones;
    }

    /**
     * Wraps the array in a new list in the same order; a null array throws NullPointerException in
     * the for-each.
     */
    public static ArrayList<OOFDataFamilia> ObtenerListaFamilias(OOFDataFamilia[] familias) {
        ArrayList<OOFDataFamilia> result = new ArrayList<>();
        for (OOFDataFamilia familia : familias) {
            result.add(familia);

        }
        return result;
    }

    /**
     * Depth-first search through every descendant of familia at any depth, but not familia itself.
     * Once a match is found, the remaining siblings are only compared, not recursed into.
     */
    private static boolean idEnHijas(long id, OOFDataFamilia familia) {

        boolean existeId = false;
        if (familia.FamiliasHijas != null)
            for (OOFDataFamilia dataFamilia : familia.FamiliasHijas) {
                if (dataFamilia.Id == id) {
                    existeId = true;
                } else {
                    if (!existeId) {
                        existeId = idEnHijas(id, dataFamilia);
                    }
                }
            }
        return existeId;
    }

    /**
     * True only when familia.Id equals the Id of a top-level family. Objects.equals compares by
     * value and accepts null Ids. A child family returns false.
     */
    public static boolean esFamiliaPadre(OOFDataFamilia familia) {
        boolean existeId = false;
        for (OOFDataFamilia dataFamilia : FabricaLogicaMovil.getLogicaControlador().listarFamilias()) {
            if (Objects.equals(familia.Id, dataFamilia.Id)) {
                existeId = true;
                break;
            }
        }
        return existeId;
    }


    /**
     * Copies each element's byteValue into a plain byte array for BitmapFactory, which returns
     * null when the bytes are not a decodable image, including when the array is empty.
     */
    public static Bitmap byteArrayToBitmap(OOFArrayOfbyte array) {
        int valores = array.size();
        byte[] byteArray = new byte[valores];
        for (int i = 0; i < array.size(); i++) {
            byteArray[i] = array.get(i).byteValue();
        }

        Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, valores);
        return bmp;
    }

    //devuelve el adapter para setear en el spinner de clientes
    public static ArrayAdapter<String> listaClientes(Context context) {
        // "Nuevo cliente" occupies position 0, so the client at index i of getClientes() appears
        // at spinner position i + 1, labelled "Nombre - Documento".
        ArrayAdapter<String> lista = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item);
        lista.add("Nuevo cliente");

        for (int i = 0; i < FabricaLogicaMovil.getLogicaControlador().getClientes().length; i++) {
            lista.add(FabricaLogicaMovil.getLogicaControlador().getClientes()[i].Nombre + " - " + FabricaLogicaMovil.getLogicaControlador().getClientes()[i].Documento);
        }
        return lista;
    }

    /**
     * Adds Precio * Cantidad * Tasa / 100 for each line with a positive Tasa; line discounts are
     * not applied. For example, Precio 100, Cantidad 2 and Tasa 22 give 44. Dividing by 100 always
     * terminates, so divide without a MathContext does not throw. Each line needs non-null
     * Articulo.Tasa, Precio and Cantidad.
     */
    public static BigDecimal obtenerIva() {
        BigDecimal totalIva = new BigDecimal(0);

        if (FabricaLogicaMovil.getLogicaControlador().getLineas() != null) {
            if (FabricaLogicaMovil.getLogicaControlador().getLineas().size() > 0) {
                for (int j = 0; j < FabricaLogicaMovil.getLogicaControlador().getLineas().size(); j++) {
                    OOFDataArticuloPedido linea = FabricaLogicaMovil.getLogicaControlador().getLineas().get(j);
                    BigDecimal tasaIva = linea.Articulo.Tasa;
                    if (tasaIva.compareTo(BigDecimal.ZERO) > 0) {
                        BigDecimal iva = linea.Precio.multiply(linea.Cantidad).multiply(tasaIva.divide(new BigDecimal(100)));
                        totalIva = totalIva.add(iva);
                    } else {
                        totalIva = totalIva.add(new BigDecimal(0));
                    }
                }
            }
        }
        return totalIva;
    }

    /**
     * Discounted base plus VAT on undiscounted amounts. For a line of 100 x 2 with Descuento 0.1
     * and Tasa 22, this gives 180 + 44 = 224.
     */
    public static BigDecimal obtenerTotalMasIva() {
        BigDecimal montoBase = obtenerMontoTotal();
        BigDecimal total = montoBase.add(obtenerIva());
        return total;

    }

    /**
     * Sums Precio * Cantidad minus that amount times Descuento for each line, so Descuento is a
     * fraction: 0.1 takes 10% off. A null or empty line list gives 0.
     */
    public static BigDecimal obtenerMontoTotal() {
        BigDecimal montoTotal = new BigDecimal(0);

        if (FabricaLogicaMovil.getLogicaControlador().getLineas() != null) {
            if (FabricaLogicaMovil.getLogicaControlador().getLineas().size() > 0) {
                for (int i = 0; i < FabricaLogicaMovil.getLogicaControlador().getLineas().size(); i++) {
                    BigDecimal linea = FabricaLogicaMovil.getLogicaControlador().getLineas().get(i).Precio.multiply(FabricaLogicaMovil.getLogicaControlador().getLineas().get(i).Cantidad);
                    BigDecimal totalDescuento = new BigDecimal(0);
                    // The null check is what matters here. A zero Descuento still multiplies to a
                    // zero discount, so the sum is the same either way.
                    if (FabricaLogicaMovil.getLogicaControlador().getLineas().get(i).Descuento != null && FabricaLogicaMovil.getLogicaControlador().getLineas().get(i).Descuento != new BigDecimal(0)) {
                        totalDescuento = linea.multiply(FabricaLogicaMovil.getLogicaControlador().getLineas().get(i).Descuento);
                    }
                    montoTotal = montoTotal.add(linea.add(totalDescuento.multiply(new BigDecimal(-1))));
                }
            }
        }
        return montoTotal;
    }

    /**
     * Arma un OOFArrayOfDataArticuloPedido con las lineas del pedido.
     */
    public static OOFArrayOfDataArticuloPedido ObtenerArrayDeArticulos() {
        // Returns null, not an empty array, when the controller has no lines or its list is null,
        // so callers must handle null. Lines keep their order.
        OOFArrayOfDataArticuloPedido lineas = null;
        if (FabricaLogicaMovil.getLogicaControlador().getLineas() != null) {
            if (FabricaLogicaMovil.getLogicaControlador().getLineas().size() > 0) {
                lineas = new OOFArrayOfDataArticuloPedido();
                for (int i = 0; i < FabricaLogicaMovil.getLogicaControlador().getLineas().size(); i++) {
                    lineas.add(i, FabricaLogicaMovil.getLogicaControlador().getLineas().get(i));
                }
            }
        }
        return lineas;
    }

    public static void guardarOperacion(ALIDataOperacion operacion, SharedPreferences sp, SharedPreferences.Editor editor) {

        // The key is "Operacion" + TipoCfe + Serie + Numero, with "000" when TipoCfe is 0. For
        // example 101, "A", 25 gives "Operacion101A25". This "Operacion" marker is what
        // obtenerOperacionesGuardadas and borrarOperacionesGuardadas filter on.
        String idOperacion = "Operacion" + (operacion.TipoCfe != 0 ? operacion.TipoCfe.toString() : "000") + operacion.Serie + operacion.Numero;

        // An existing key is never overwritten, so saving the same operation twice keeps the first
        // stored text.
        if (!sp.contains(idOperacion)) {
            editor.putString(idOperacion, operacion.ConvertirATexto());
        }

        // commit runs even when nothing was put, and it writes synchronously whatever else the
        // caller queued on this editor.
        editor.commit();
    }

    /**
     * Sums Total over every stored operation, subtracting those whose TipoComprobante is 2, 3 or
     * 17. For example, 100 plus a type-2 operation of 30 gives "70.00". Parse errors from
     * obtenerOperacionesGuardadas propagate.
     */
    public static String totalDeComprobantesAlmacenados(SharedPreferences sp) throws Exception {
        ArrayList<ALIDataOperacion> lista = Presentador.obtenerOperacionesGuardadas(sp);
        BigDecimal acumulado = new BigDecimal(0);
        for (int i = 0; i < lista.size(); i++) {
            if (lista.get(i).TipoComprobante == 2 || lista.get(i).TipoComprobante == 3 || lista.get(i).TipoComprobante == 17) {
                BigDecimal negativo = lista.get(i).Total.multiply(new BigDecimal(-1));
                acumulado = acumulado.add(negativo);
            } else {
                acumulado = acumulado.add(lista.get(i).Total);
            }
        }
        return FormatoDecimal(acumulado);
    }

    /**
     * Parses every key that contains "Operacion" anywhere in its name, reusing one
     * ALIDataOperacion as the parser. The order follows getAll's key set, not the order in which
     * operations were saved.
     */
    public static ArrayList<ALIDataOperacion> obtenerOperacionesGuardadas(SharedPreferences sp) throws Exception {
        ArrayList<ALIDataOperacion> operaciones = new ArrayList<>();
        ALIDataOperacion data = new ALIDataOperacion();


        Map<String, ?> mapa = sp.getAll();
        List<String> keys = new ArrayList(mapa.keySet());
        for (int i = 0; i < keys.size(); i++) {
            if (keys.get(i).contains("Operacion")) {
                operaciones.add(data.GenerarOperacionDesdeTexto(sp.getString(keys.get(i), "")));
            }
        }
        return operaciones;
    }

    /**
     * Collects the matching keys first and removes them afterwards, so the scan of getAll's keys
     * is finished before any removal. With no matching keys, nothing is committed.
     */
    public static void borrarOperacionesGuardadas(SharedPreferences sp, SharedPreferences.Editor editor) {
        ArrayList<String> lista = new ArrayList<>();
        Map<String, ?> mapa = sp.getAll();
        List<String> keys = new ArrayList(mapa.keySet());
        for (int i = 0; i < keys.size(); i++) {
            if (keys.get(i).contains("Operacion")) {
                lista.add(keys.get(i));
            }
        }
        for (int i = 0; i < lista.size(); i++) {
            editor.remove(lista.get(i));
            editor.commit();
        }
    }

    /**
     * Same pattern as FormatoDecimal but without the null guard or the leading-zero step, so 0.5
     * gives ".50" and null throws.
     */
    public static String FormatoDecimalSinSeparadorMiles(BigDecimal valor) {
        String valorFormateado = new DecimalFormat("####.00").format(valor);

        if (valor.equals(BigDecimal.valueOf(0))) {
            valorFormateado = "0.00";
        }
        if (valor.compareTo(BigDecimal.valueOf(0)) == 0) {
            valorFormateado = "0.00";
        }

        valorFormateado = valorFormateado.replace(",", ".");

        return valorFormateado;
    }

    /**
     * The condition reads as (soloEfectivo && type 0) || !soloEfectivo. With false it sums every
     * fund; with true it sums only funds of type 0. Unlike the hay* methods, getOperacionActual()
     * must be non-null here.
     */
    public static BigDecimal obtenerTotalFondoUEfectvio(boolean soloEfectivo) {
        BigDecimal acumulado = new BigDecimal(0);
        ArrayList<DataFondo> fondos = FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos;

        if (fondos != null) {
            for (int i = 0; i < fondos.size(); i++) {
                if (soloEfectivo && fondos.get(i).getTipoDeFondo() == 0 || !soloEfectivo) {
                    acumulado = acumulado.add(fondos.get(i).getMonto());
                }
            }
        }
        return acumulado;
    }

    /**
     * True when any fund has type 6. The loop visits every fund even after a match.
     */
    public static boolean hayFondosPagoBanco() {
        boolean hayFondos = false;
        if (FabricaLogicaMovil.getLogicaControlador().getOperacionActual() != null && FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos != null) {
            for (int i = 0; i < FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos.size(); i++) {
                if (FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos.get(i).getTipoDeFondo() == 6)
                    hayFondos = true;
            }
        }
        return hayFondos;
    }

    /**
     * Same scan as hayFondosPagoBanco, but it looks for type 1.
     */
    public static boolean hayFondosBanco() {
        boolean hayFondos = false;
        if (FabricaLogicaMovil.getLogicaControlador().getOperacionActual() != null && FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos != null) {
            for (int i = 0; i < FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos.size(); i++) {
                if (FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos.get(i).getTipoDeFondo() == 1)
                    hayFondos = true;
            }
        }
        return hayFondos;
    }

    /**
     * Counts funds with a non-null getBanco(), whatever their type code, so it does not use the
     * same test as hayFondosBanco.
     */
    public static int cantidadFondosBanco() {
        int contador = 0;
        if (FabricaLogicaMovil.getLogicaControlador().getOperacionActual() != null && FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos != null) {
            for (int i = 0; i < FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos.size(); i++) {
                if (FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos.get(i).getBanco() != null)
                    contador++;
            }
        }
        return contador;
    }

    /**
     * Same test as cantidadFondosTarjeta, so it is true exactly when that count is above 0.
     */
    public static boolean hayFondosTarjeta() {
        boolean hayFondos = false;
        if (FabricaLogicaMovil.getLogicaControlador().getOperacionActual() != null && FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos != null) {
            for (int i = 0; i < FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos.size(); i++) {
                if (FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos.get(i).getFinanciera() != null)
                    hayFondos = true;
            }
        }
        return hayFondos;
    }

    public static int cantidadFondosTarjeta() {
        int contador = 0;
        if (FabricaLogicaMovil.getLogicaControlador().getOperacionActual() != null && FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos != null) {
            for (int i = 0; i < FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos.size(); i++) {
                if (FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos.get(i).getFinanciera() != null)
                    contador++;
            }
        }
        return contador;
    }

    public static int VentaContadoTipoComprobante() {
        return 0;
    }

    public static int ReciboTipoComprobante() {
        return 4;
    }

    /**
     * Maps null to "" and returns any other value unchanged, so results can be concatenated or set
     * as text without null checks.
     */
    public static String valorDefecto(String valor) {
        if (valor == null)
            return "";
        return valor;
    }

    /**
     * The gravity lives in LinearLayout params, so centering applies only inside a LinearLayout.
     * Color.parseColor accepts forms such as "#RRGGBB" or color names and throws
     * IllegalArgumentException for anything else.
     */
    public static TextView crearLabel(Context context, String texto, String color) {
        android.widget.TextView titulo = new android.widget.TextView(context);
        android.widget.LinearLayout.LayoutParams param = new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER_HORIZONTAL;
        titulo.setLayoutParams(param);
        titulo.setText(texto);
        titulo.setTextColor(Color.parseColor(color));
        titulo.setVisibility(View.VISIBLE);
        return titulo;
    }

    /**
     * With "ACME SA/Acme", esFantasia true gives "Acme" and false gives "ACME SA". Parts beyond
     * the second are ignored. Text without a slash is returned unchanged, and so is "ACME/",
     * because split drops the trailing empty part.
     */
    public static String obtenerRazonSocial(String contenido, boolean esFantasia) {
        String[] partes = contenido.split("/");
        if (partes.length > 1)
            if (esFantasia) {
                contenido = partes[1];
            } else {
                contenido = partes[0];
            }
        return contenido;
    }


    public static void obtenerLogoDesdeWhatsApp() {

        String directoryPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media";
        File directory = new File(directoryPath);
        if (directory.isDirectory()) {
            // listFiles returns null when the directory cannot be read, hence the null check. The
            // name test below is case-insensitive through toLowerCase.
            File[] files = directory.listFiles();
            if (files != null && files.length > 0) {


                for (int i = 0; i < files.length; i++) {
                    if (files[i].getName().toLowerCase().contains("logo.jpg")) {

                    }
                }
            }
        }


    }

    public static void CargarLogo(Context context) {
        // Reads "logoImpresion" from the "ConfiguracionEximiaPedidos" preferences. A
        // whitespace-only value counts as missing and sets Logo to null; any other value is stored
        // untrimmed.
        SharedPreferences sp = context.getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE);

        String fotoLog = sp.getString("logoImpresion", "");

        if (!fotoLog.trim().equals("")) {
            Logo = fotoLog;
        } else {
            Logo = null;
        }


    }

    /**
     * Scales to exactly newWidth x newHeight without keeping the aspect ratio; true turns on
     * filtering while scaling.
     */
    public static Bitmap getResizedBitmap(Bitmap mbitmap, int newWidth, int newHeight) {

        Bitmap scaledBitmap = Bitmap.createScaledBitmap(mbitmap, newWidth, newHeight, true);


        return scaledBitmap;
    }

    /**
     * Scales so the longer side equals maxMedida while keeping the aspect ratio. With 200, an
     * 800x400 image gives 200x100 and a 400x800 image gives 100x200; a square takes the portrait
     * branch. Sizes are truncated to int, and a side that truncates to 0 makes createScaledBitmap
     * throw.
     */
    public static Bitmap getResizedBitmap(Bitmap mbitmap, int maxMedida) {
        boolean portrait;
        float exchangeScale;
        float aspectRatio = mbitmap.getWidth() / (float) mbitmap.getHeight();

        if (aspectRatio > 1) {
            portrait = false;
            // For landscape images, exchangeScale is the height, the shorter side: maxMedida
            // divided by width/height.
            exchangeScale = maxMedida / aspectRatio;

        } else {
            portrait = true;
            exchangeScale = aspectRatio * maxMedida;
        }

        boolean filter = true;
        if (!portrait)
            mbitmap = Bitmap.createScaledBitmap(mbitmap, maxMedida, (int) (exchangeScale), filter);
        else {
            // Recomputes the same width/height ratio, so the width becomes ratio x maxMedida, as
            // already computed above.
            exchangeScale = (float) mbitmap.getWidth() / (float) mbitmap.getHeight();
            exchangeScale *= maxMedida;
            mbitmap = Bitmap.createScaledBitmap(mbitmap, (int) exchangeScale, maxMedida, filter);
        }
        return mbitmap;
    }

    /**
     * Removes every midnight time "0:00:00" and leaves the preceding space. "10:00:00" and
     * "20:00:00" are kept whole.
     */
    public static String limpiarHoraDeFecha(String date){
        // Null passes through as null.
        if(date != null){
            date = date.replaceAll("\\b0:00:00","");
        }
        return date;
    }

    public static void instalarTeamViewer(Context context) {

        try {
            // The package name and store URL come from string resources. If the package has a
            // launch intent, the app is opened; otherwise the URL is opened with ACTION_VIEW.
            String team = context.getString(R.string.package_team);
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(team);
            if (intent != null) {
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                String urlPlayStore = context.getString(R.string.url_team);
                Intent intentDescarga = new Intent(Intent.ACTION_VIEW, Uri.parse(urlPlayStore));
                intentDescarga.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentDescarga);
            }

        } catch (Exception ex) {

        }
    }

    /**
     * Evaluates the first "<...>" tag of the form "<#VAR# op number>". VAR is resolved through
     * UtilidadesImpresion.reemplazarVariablesDeImpresion and combined with the number, so "<#X# *
     * 1.5>" with X resolving to "10" gives 15 with two decimals. Returns palabra unchanged when the
     * tag holds no #...# or when any step throws, for example on a non-numeric variable value.
     */
    public static String ProcesarExpresionesRegulares(String palabra) {
        String retorno = palabra;

        try {
            String palabraAReemplazar = "";
            float montoParseado = 0;
            float cantidadAReemplazar =0;

            // The lazy pattern takes only the first "<...>" in palabra; any later tags are left
            // for the bracket stripping below.
            Matcher expresion = Pattern.compile("<(.*?)>").matcher(palabra);
            boolean hayTags = false;
            //Si tiene el formato que nos permite realizar operaciones
            if (expresion.find()) {
                palabraAReemplazar = expresion.group(1);
                Matcher expresionAReemplazar = Pattern.compile("#(.*?)#").matcher(palabraAReemplazar);
                if(expresionAReemplazar.find()) {
                    String valorAReemplazar = "#" + expresionAReemplazar.group(1) + "#";

                    // A variable value that is not numeric throws NumberFormatException here, so
                    // the method returns palabra untouched.
                    montoParseado = Float.parseFloat(UtilidadesImpresion.reemplazarVariablesDeImpresion(valorAReemplazar));

                    hayTags = true;
                }
            }
            // The operand is the first number in the tag after its #...# variable, such as 2 or 2.5.
            Matcher expresionMontoNuevo = Pattern.compile("\\d+\\.?\\d*|\\.\\d+").matcher(palabraAReemplazar.replaceAll("#.*?#", ""));
            // The operand regex takes no sign. With no number, cantidadAReemplazar stays 0, so "*"
            // gives 0 and "/" gives infinity rather than an exception.
            if (expresionMontoNuevo.find()) {
                cantidadAReemplazar = Float.parseFloat(expresionMontoNuevo.group(0));
            }

            if(hayTags) {
                float valorRemplazado = 0;
                // The operator is the first of *, /, + and - found anywhere in palabra, tried in
                // that order, not only inside the tag. So in "a/b <#X# + 1>" the "/" wins. With no
                // operator, the result stays 0.
                if (palabra.contains("*"))
                    valorRemplazado = montoParseado * cantidadAReemplazar;
                else if (palabra.contains("/"))
                    valorRemplazado = montoParseado / cantidadAReemplazar;
                else if (palabra.contains("+"))
                    valorRemplazado = montoParseado + cantidadAReemplazar;
                else if (palabra.contains("-"))
                    valorRemplazado = montoParseado - cantidadAReemplazar;
                // A zero result is written as "0" because "##.00" would render zero as ".00". For
                // example, "Total <#X# - 10>" with X = 10 gives "Total 0".
                if (valorRemplazado == 0)
                    retorno = palabra.replace(palabraAReemplazar, "0");
                else {
                    // This uses the locale's decimal separator with no comma-to-dot step, and a
                    // value below 1 loses its leading zero: 0.5 gives ".50".
                    String formatoDecimal = String.valueOf(new DecimalFormat("##.00").format(valorRemplazado));
                    // replace swaps every occurrence of the tag text in palabra, and the two lines
                    // after it strip every angle bracket in the string, including those of other
                    // tags.
                    retorno = palabra.replace(palabraAReemplazar,formatoDecimal );
                }
                retorno = retorno.replace("<", "") ;
                retorno = retorno.replace(">", "") ;
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return retorno;
    }

    public static String getFechaDeHoy() {
        Date date = new Date();
        // Formats in the device's default time zone as day/month/year, for example "05/03/2024".
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
        return formato.format((date));
    }

    public static String getFechaManiana() {

        Calendar calendar = Calendar.getInstance();
        // add rolls over into month and year, so the last day of December gives the first of
        // January of the next year.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        Date manana = calendar.getTime();
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
        return formato.format(manana);
    }

    /**
     * Joins seller user, seller password, company and company password with "|"; no hashing
     * happens here. Missing preferences fall back to the default literal shown. It needs a context
     * on ControladorPedidosMovil and a non-null seller.
     */
    public static String getHash() {
        Context context = ControladorPedidosMovil.getInstancia().getContext();
        String usuario = FabricaLogicaMovil.getLogicaControlador().getVendedor().Usuario;
        String password = FabricaLogicaMovil.getLogicaControlador().getVendedor().Password;
        SharedPreferences sp = context.getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE);
        String empresa = sp.getString("empresa", "Demostracion");
        String pass_empresa = sp.getString("passwordEmpresa", "Demostracion");

        return usuario + "|" + password + "|" + empresa + "|" + pass_empresa;
    }

    /**
     * Uses operacion's lineasParaImprimir when present, and otherwise the controller's current
     * lines. It returns "0.00" when neither list exists.
     */
    public static String getMontoTotalDescuento(ALIDataOperacion operacion) {
        String montoTotalDescuento = "0.00";
        if (operacion != null && operacion.lineasParaImprimir != null) {
            double total = 0;
            for (int i = 0; i < operacion.lineasParaImprimir.size(); i++) {
                if (operacion.lineasParaImprimir.get(i).montoDescuentoDecimal() != null) {
                    // Summing in double can leave binary residue, for example 0.1 + 0.2 =
                    // 0.30000000000000004, but FormatoDecimal rounds it to "0.30".
                    total += operacion.lineasParaImprimir.get(i).montoDescuentoDecimal().doubleValue();
                }
            }
            montoTotalDescuento = FormatoDecimal(new BigDecimal(total));
        } else {
            if (FabricaLogicaMovil.getLogicaControlador().getLineas() != null) {
                double total = 0;
                for (int i = 0; i < FabricaLogicaMovil.getLogicaControlador().getLineas().size(); i++) {
                    if (FabricaLogicaMovil.getLogicaControlador().getLineas().get(i).montoDescuentoDecimal() != null) {
                        total += FabricaLogicaMovil.getLogicaControlador().getLineas().get(i).montoDescuentoDecimal().doubleValue();
                    }
                }
                montoTotalDescuento = FormatoDecimal(new BigDecimal(total));
            }
        }
        return montoTotalDescuento;
    }

    public static void pedirPermiso(String permiso, Activity activity) {
        // Requests the permission only when it is not already granted. The answer arrives in the
        // activity's onRequestPermissionsResult with request code 1.
        if (ContextCompat.checkSelfPermission(activity.getApplicationContext(), permiso) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    activity,
                    new String[]{permiso},
                    1);

        }
    }

    public static String FormaDePago(int formaPago) {
        // 0 maps to "Contado" and 1 to "Crédito"; any other code gives "".
        switch (formaPago) {
            case 0:
                return "Contado";
            case 1:
                return "Crédito";
        }
        return "";
    }

    public static String TipoCfe(int tipoDef) {

        String descr = "";
        // Only the six listed codes have a description; any other code returns "".
        switch (tipoDef) {
            case 101:
                descr = "e-Ticket";
                break;
            case 102:
                descr = "Nota de crédito e-Ticket";
                break;
            case 103:
                descr = "Nota de débito e-Ticket";
                break;
            case 111:
                descr = "e-Factura";
                break;
            case 112:
                descr = "Nota de crédito e-Factura";
                break;
            case 113:
                descr = "Nota de débito e-Factura";
                break;
        }
        return descr;
    }



}
