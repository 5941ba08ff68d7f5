package vistas;
import DataTypes.DataFondo;
import DataTypes.ModeloImpresora;
import DataTypes.OOFDataArticuloPedido;
import Logica.FabricaLogicaMovil;
import java.util.ArrayList;

/**
 * Conexión con dispositivos de impresión.
 */
public class ConexionImpresora {
    /**
     * Vertical drawing cursor in page units for the page being built. It is static, so every
     * instance shares it. apex3 sets it to 60 at the start of each call, and most drawn rows move
     * it down by 30.
     */
    private static int posicion;

    /**
     * Turns the template in detalle into one page-description command string for a 576-wide page.
     * The template is split on CRLF; each line is either a marker such as #DETALLE# or a row
     * "tipoLinea|tipoEstilo|texto". Each block marker needs its matching ...FIN line later in the
     * text, because the inner loops read on until they find it. Placeholders such as #CAEID# or
     * #NETOBASICO# are not filled by this method.
     */
    public String apex3(String titulo, String detalle) {
        String cmd = "";
        String lineaAImprimir = "";
        String DETALLE = "#DETALLE#";
        String DETALLEFIN = "#DETALLEFIN#";
        String DETALLEIVA = "#DETALLEIVA#";
        String DETALLECAE = "#DETALLECAE#";
        String PERCEPCIONES = "#PERCEPCIONES#";
        String PERCEPCIONESFIN = "#PERCEPCIONESFIN#";
        String DETALLEPAGOBANCO = "#DETALLEPAGOBANCO#";
        String DETALLEPAGOBANCOFIN = "#DETALLEPAGOBANCOFIN#";
        String DETALLEBANCO = "#DETALLEBANCO#";
        String DETALLEBANCOFIN = "#DETALLEBANCOFIN#";
        String DETALLETARJETA = "#DETALLETARJETA#";
        String DETALLETARJETAFIN = "#DETALLETARJETAFIN#";
        String[] lineas = detalle.split("\r\n");
        ConexionImpresora.posicion = 60;
        boolean isNORMAL = true;
        boolean isPERCEPCIONES = false;
        
        boolean isDETALLEPAGOBANCO = false;
        
        boolean isBANCO = false;
        
        boolean isTARJETA = false;
        
        String ALTOTOTAL = "#ALTOTOTAL#";
        // The page height is not known until everything has been laid out, so it goes in as the
        // #ALTOTOTAL# placeholder and is replaced by text later.
        cmd = "\u001bPP\r\n" + "BeginPage();\r\n" + "SetMargin(0,0);\r\n" + "SetPageSize(576," + ALTOTOTAL + ");\r\n";

        // Running count of template rows across every block of the call; it is never reset. It
        // numbers the #POSn# placeholders. Because every name ends in '#', replacing #POS1# never
        // touches #POS10#.
        int ii = 0;

        for (int i = 0; i < lineas.length; i++) {
            String linea = lineas[i];
            // Rows carry the line type, the style and the text, separated by '|'.
            String[] flds = linea.split("\\|");
           
            if (lineas[i].contains("#QR#")) {
                /* EL QR SE IMPRIME APARTE */
                /* MANDO LO QUE TENGO, CIERRO LA IMPRESION Y LA INICIO DE NUEVO */
                /* RECALCULO EL ALTO TOTAL Y SE LO PONGO. */
                String comandoQR = obtenerQr(Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Qr), ModeloImpresora.APEX_3, posicion);
                cmd += comandoQR;
                // The old page's placeholder must be filled before the next header is appended;
                // otherwise that header's #ALTOTOTAL# would be replaced too. The height leaves 100
                // units below the cursor.
                cmd = cmd.replace(ALTOTOTAL, String.valueOf(posicion + 100));
                cmd += "\u001bPP\r\n" + "BeginPage();\r\n" + "SetMargin(0,0);\r\n" + "SetPageSize(576,#ALTOTOTAL#);\r\n";
                // The new page draws from its own top, so the cursor restarts at 0 rather than 60.
                posicion = 0;
            } else if (lineas[i].equals(DETALLE) || lineas[i].equals(DETALLEFIN)) {
                // Only the opening marker starts collecting rows. From a stray #DETALLEFIN#, the
                // while loop is skipped and the articles are rendered with an empty row template.
                if (lineas[i].equals(DETALLE)) {
                    isNORMAL = false;
                }
                String tmp = "";
                // Skips the marker itself. The loop below consumes rows up to and including
                // #DETALLEFIN#, and the outer loop's increment then moves one line further.
                i++;
                while (!isNORMAL) {
                    flds = lineas[i].split("\\|");
                    if (lineas[i].equals(DETALLEFIN)) {
                        isNORMAL = true;
                    } else {
                        ii++;
                        int tipoLinea = Integer.parseInt(flds[0]);
                        int tipoEstilo = Integer.parseInt(flds[1]);
                        // The text is taken only when there are exactly three fields. A row whose
                        // text itself contains '|' splits into more fields and prints as empty.
                        if (flds.length > 1 && flds.length == 3) {
                            lineaAImprimir = flds[2].trim();
                        } else
                            lineaAImprimir = "";
                        // Style 1 is a full-width dashed rule, and its text is ignored.
                        if (tipoEstilo == 1) {
                            tmp += (String.format(
                                    "DrawText(10,#POS%1$d#,1,0,\"<f=8>%2$s\");\r\n", ii,
                                    "----------------------------------------------------------------------------------"));
                        } else {
                            // A '*' splits the text into a left part at x=10 and a right part at
                            // x=360 on the same row. Something must follow the '*', since split
                            // drops a trailing empty piece and index 1 would then be missing.
                            if (lineaAImprimir.contains("*")) {
                                String[] porAsterisco = lineaAImprimir.split("\\*");
                                String numero0 = porAsterisco[0];
                                String numero1 = porAsterisco[1];
                                tmp += (String.format("DrawText(10,#POS%1$d#,1,0,\"<f=8>%2$s\");\r\n", ii, numero0.trim()));
                                tmp += (String.format("DrawText(%1$d,#POS%2$d#,1,0,\"<f=8>%3$s\");\r\n", 360, ii,
                                        numero1.trim()));
                            } else {
                                tmp += (String.format("DrawText(10,#POS%1$d#,1,0,\"<f=8>%2$s\");\r\n", ii,
                                        lineaAImprimir.trim()));
                            }
                        }
                    }
                    i++;
                }
                ArrayList<OOFDataArticuloPedido> lineas2 = FabricaLogicaMovil.getLogicaControlador().getLineas();
                for (int ueta = 0; ueta < lineas2.size(); ueta++) {
                    // The whole command is rebuilt from cmd plus a fresh copy of the row template,
                    // and the product placeholders below are replaced across all of it. Rows drawn
                    // for earlier articles no longer contain them, so only the new copy is filled.
                    // A product placeholder written before the block is filled with the first
                    // article.
                    String linea2 = cmd + tmp;
                    // Every index from 1 to ii moves the cursor 30, even when that placeholder
                    // belongs to an earlier block and is already gone. With ii = 3 the article
                    // rows land 30 apart and each article adds 90.
                    for (int j = 0; j < ii; j++) {
                        linea2 = linea2.replace(String.format("#POS%1$d#", j + 1), String.valueOf(posicion));
                        posicion += 30;
                    }
                    // A null rate prints as "IVA 0%".
                    if (lineas2.get(ueta).Articulo.Tasa != null) {
                        linea2 = linea2.replace("#CODIGONOMBREPRODUCTOIVA#", lineas2.get(ueta).Articulo.Codigo + " - "
                                + lineas2.get(ueta).DescripcionArticulo()
                                + " - IVA " + Presentador.FormatoEntero(lineas2.get(ueta).Articulo.Tasa) + "%");
                    } else {
                        linea2 = linea2.replace("#CODIGONOMBREPRODUCTOIVA#", lineas2.get(ueta).Articulo.Codigo + " - "
                                + lineas2.get(ueta).DescripcionArticulo() + " - IVA 0%");
                    }
                    linea2 = linea2.replace("#UNIDAD#", lineas2.get(ueta).Articulo.Unidad);
                    linea2 = linea2.replace("#NOMBREPRODUCTO#", lineas2.get(ueta).DescripcionArticulo());
                    linea2 = linea2.replace("#CODIGONOMBREPRODUCTO#", lineas2.get(ueta).Articulo.Codigo + " - "
                            + lineas2.get(ueta).DescripcionArticulo());
                    linea2 = linea2.replace("#CODIGONOMBREPRODUCTOUNIDAD#", lineas2.get(ueta).Articulo.Codigo + " - "
                            + lineas2.get(ueta).DescripcionArticulo() + " - "
                            + lineas2.get(ueta).Articulo.Unidad);
                    linea2 = linea2.replace("#IMPORTE#",
                            Presentador
                                    .FormatoDecimal(lineas2.get(ueta).Precio.multiply(lineas2.get(ueta).Cantidad)));
                    linea2 = linea2.replace("#IMPORTEMENOSDESCUENTO#",
                            lineas2.get(ueta).importeMenosDescuentoFormateado());

                    linea2 = linea2.replace("#UNITARIO#", Presentador.FormatoDecimal(lineas2.get(ueta).Precio));
                    linea2 = linea2.replace("#CANTIDAD#", lineas2.get(ueta).Cantidad.toString());
                    linea2 = linea2.replace("#CANTIDADUNIDAD#", lineas2.get(ueta).Cantidad.toString() + " "
                            + lineas2.get(ueta).Articulo.Unidad);
                    linea2 = linea2.replace("#DESCUENTO#", lineas2.get(ueta).montoDescuentoEnNegativo());
                    linea2 = linea2.replace("#UNITARIODESCUENTO#",
                            Presentador.FormatoDecimal(lineas2.get(ueta).Precio) + " " + lineas2.get(ueta).montoDescuento());
                    linea2 = linea2.replace("#PORCENTAJE#", lineas2.get(ueta).porcentajeDescuentoFormateado());
                    cmd = linea2;
                    posicion += 0;
                }
                // Leaves one empty row after the last article.
                posicion += 30;
            } else if (lineas[i].equals(DETALLEPAGOBANCO) || lineas[i].equals(DETALLEPAGOBANCOFIN)) {
                // Without such funds, the placeholders already drawn are blanked and the marker is
                // not consumed. The rows between the markers are then drawn by the general branch
                // as ordinary lines. The closing marker reaches this branch too and blanks the
                // placeholders those rows added.
                if (!Presentador.hayFondosPagoBanco()) {
                    cmd = cmd.replace("#BANCO#", "");
                    cmd = cmd.replace("#IMPORTEBANCO#", "");
                } else {
                    // Only the opening marker starts collecting rows; from the closing marker the
                    // funds are listed with an empty template.
                    isDETALLEPAGOBANCO = lineas[i].equals(DETALLEPAGOBANCO);
                    i++;
                    String tmp = "";
                    while (isDETALLEPAGOBANCO) {
                        flds = lineas[i].split("\\|");
                        if (lineas[i].equals(DETALLEPAGOBANCOFIN)) {
                            isDETALLEPAGOBANCO = false;
                        } else {
                            ii++;
                            int tipoLinea = Integer.parseInt(flds[0]);
                            int tipoEstilo = Integer.parseInt(flds[1]);
                            if (flds.length > 1 && flds.length == 3) {
                                lineaAImprimir = flds[2].trim();
                            } else
                                lineaAImprimir = "";
                            if (tipoEstilo == 1) {
                                tmp += (String.format("DrawText(10,#POS%1$d#,1,0,\"<f=8>%2$s\");\r\n", ii,
                                        "----------------------------------------------------------------------------------"));
                            } else {
                                if (lineaAImprimir.contains("*")) {
                                    String[] porAsterisco = lineaAImprimir.split("\\*");
                                    String numero0 = porAsterisco[0];
                                    String numero1 = porAsterisco[1];
                                    tmp += (String.format("DrawText(10,#POS%1$d#,1,0,\"<f=8>%2$s\");\r\n", ii,
                                            numero0.trim()));
                                    tmp += (String.format("DrawText(%1$d,#POS%2$d#,1,0,\"<f=8>%3$s\");\r\n", 360, ii,
                                            numero1.trim()));
                                } else {
                                    tmp += (String.format("DrawText(10,#POS%1$d#,1,0,\"<f=8>%2$s\");\r\n", ii,
                                            lineaAImprimir.trim()));
                                }
                            }
                        }
                        i++;
                    }
                    ArrayList<DataFondo> fondos = FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos;
                    for (int uu = 0; uu < fondos.size(); uu++) {
                        if (fondos.get(uu).getTipoDeFondo() == 6L) {
                            // Unlike the article block, each fund appends only its own filled copy
                            // of the template to cmd.
                            String lineaFondo = tmp;
                            for (int iii = 0; iii < ii; iii++) {
                                lineaFondo = lineaFondo.replace(String.format("#POS%1$d#", iii + 1), String.valueOf(posicion));
                                posicion += 30;
                            }
                            // A fund without a bank draws nothing, yet the cursor still moves 30
                            // per template row plus 30, leaving a gap.
                            if (fondos.get(uu).getBanco() != null) {
                                lineaFondo = lineaFondo.replace("#BANCO#", "Banco: " + fondos.get(uu).getBanco().getNombre());
                                lineaFondo = lineaFondo.replace("#IMPORTEBANCO#",
                                        Presentador.FormatoDecimal(fondos.get(uu).getMonto()));
                                cmd += lineaFondo;
                            }
                            posicion += 30;
                        }
                    }
                    // Adds an extra 60-unit gap after the block.
                    posicion += 60;
                }
            } else if (lineas[i].equals(DETALLEBANCO) || lineas[i].equals(DETALLEBANCOFIN)) {
                // Works like the bank payment block: with no such funds, the closing marker
                // repeats the blanking, here also for the number and date placeholders.
                if (!Presentador.hayFondosBanco()) {
                    cmd = cmd.replace("#BANCO#", "");
                    cmd = cmd.replace("#IMPORTEBANCO#", "");
                    cmd = cmd.replace("#NUMEROBANCO#", "");
                    cmd = cmd.replace("#FECHABANCO#", "");
                } else {
                    isBANCO = lineas[i].equals(DETALLEBANCO);
                    i++;
                    String tmp = "";
                    while (isBANCO) {
                        flds = lineas[i].split("\\|");
                        if (lineas[i].equals(DETALLEBANCOFIN)) {
                            isBANCO = false;
                        } else {
                            ii++;
                            int tipoLinea = Integer.parseInt(flds[0]);
                            int tipoEstilo = Integer.parseInt(flds[1]);
                            if (flds.length > 1 && flds.length == 3) {
                                lineaAImprimir = flds[2].trim();
                            } else
                                lineaAImprimir = "";
                            if (tipoEstilo == 1) {
                                tmp += (String.format("DrawText(10,#POS%1$d#,1,0,\"<f=8>%2$s\");\r\n", ii,
                                        "----------------------------------------------------------------------------------"));
                            } else {
                                if (lineaAImprimir.contains("*")) {
                                    String[] porAsterisco = lineaAImprimir.split("\\*");
                                    String numero0 = porAsterisco[0];
                                    String numero1 = porAsterisco[1];
                                    tmp += (String.format("DrawText(10,#POS%1$d#,1,0,\"<f=8>%2$s\");\r\n", ii,
                                            numero0.trim()));
                                    tmp += (String.format("DrawText(%1$d,#POS%2$d#,1,0,\"<f=8>%3$s\");\r\n", 360, ii,
                                            numero1.trim()));
                                } else {
                                    tmp += (String.format("DrawText(10,#POS%1$d#,1,0,\"<f=8>%2$s\");\r\n", ii,
                                            lineaAImprimir.trim()));
                                }
                            }
                        }
                        i++;
                    }
                    ArrayList<DataFondo> fondos = FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos;
                    for (int uu = 0; uu < fondos.size(); uu++) {
                        if (fondos.get(uu).getTipoDeFondo() == 1L) {
                            String lineaFondo = tmp;
                            for (int iii = 0; iii < ii; iii++) {
                                lineaFondo = lineaFondo.replace(String.format("#POS%1$d#", iii + 1), String.valueOf(posicion));
                                posicion += 30;
                            }
                            if (fondos.get(uu).getBanco() != null) {
                                lineaFondo = lineaFondo.replace("#BANCO#", "Banco: " + fondos.get(uu).getBanco().getNombre());
                                lineaFondo = lineaFondo.replace("#IMPORTEBANCO#",
                                        Presentador.FormatoDecimal(fondos.get(uu).getMonto()));
                                if (fondos.get(uu).getTipoDeFondo() == 1L) {
                                    // The cheque number and due date are filled only when the
                                    // number is above zero and the date is non-empty; otherwise
                                    // those placeholders stay in the text.
                                    if (fondos.get(uu).getNumero() > 0)
                                        lineaFondo = lineaFondo.replace("#NUMEROBANCO#",
                                                "N Cheque: " + String.valueOf(fondos.get(uu).getNumero()));
                                    if (fondos.get(uu).getFecha() != null && !fondos.get(uu).getFecha().equals(""))
                                        lineaFondo = lineaFondo.replace("#FECHABANCO#",
                                                "Vencimiento: " + fondos.get(uu).getFecha());
                                }
                                cmd += lineaFondo;
                            }
                            posicion += 30;
                        }
                    }
                    posicion += 60;
                }
            } else if (lineas[i].equals(DETALLETARJETA) || lineas[i].equals(DETALLETARJETAFIN)) {
                // Follows the same pattern for cards. Funds are chosen by having a financiera
                // instead of by a type code.
                if (!Presentador.hayFondosTarjeta()) {
                    cmd = cmd.replace("#TARJETA#", "");
                    cmd = cmd.replace("#IMPORTETARJETA#", "");
                } else {
                    isTARJETA = lineas[i].equals(DETALLETARJETA);
                    i++;
                    String tmp = "";
                    while (isTARJETA) {
                        flds = lineas[i].split("\\|");
                        if (lineas[i].equals(DETALLETARJETAFIN)) {
                            isTARJETA = false;
                        } else {
                            ii++;
                            int tipoLinea = Integer.parseInt(flds[0]);
                            int tipoEstilo = Integer.parseInt(flds[1]);
                            if (flds.length > 1 && flds.length == 3) {
                                lineaAImprimir = flds[2].trim();
                            } else
                                lineaAImprimir = "";
                            if (tipoEstilo == 1) {
                                tmp += (String.format("DrawText(10,#POS%1$d#,1,0,\"<f=8>%2$s\");\r\n", ii,
                                        "----------------------------------------------------------------------------------"));
                            } else {
                                if (lineaAImprimir.contains("*")) {
                                    String[] porAsterisco = lineaAImprimir.split("\\*");
                                    String numero0 = porAsterisco[0];
                                    String numero1 = porAsterisco[1];
                                    tmp += (String.format("DrawText(10,#POS%1$d#,1,0,\"<f=8>%2$s\");\r\n", ii,
                                            numero0.trim()));
                                    tmp += (String.format("DrawText(%1$d,#POS%2$d#,1,0,\"<f=8>%3$s\");\r\n", 360, ii,
                                            numero1.trim()));
                                } else {
                                    tmp += (String.format("DrawText(10,#POS%1$d#,1,0,\"<f=8>%2$s\");\r\n", ii,
                                            lineaAImprimir.trim()));
                                }
                            }
                        }
                        i++;
                    }
                    ArrayList<DataFondo> fondos = FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos;
                    for (int uu = 0; uu < fondos.size(); uu++) {
                        if (fondos.get(uu).getFinanciera() != null) {
                            String lineaFondo = tmp;
                            for (int iii = 0; iii < ii; iii++) {
                                lineaFondo = lineaFondo.replace(String.format("#POS%1$d#", iii + 1), String.valueOf(posicion));
                                posicion += 30;
                            }
                            if (fondos.get(uu).getFinanciera() != null) {
                                lineaFondo = lineaFondo.replace("#TARJETA#",
                                        "Tarjeta: " + fondos.get(uu).getFinanciera().getNombre());
                                lineaFondo = lineaFondo.replace("#IMPORTETARJETA#",
                                        Presentador.FormatoDecimal(fondos.get(uu).getMonto()));
                                cmd += lineaFondo;
                            }
                            posicion += 30;
                        }
                    }
                    posicion += 30;
                }
            } else if (lineas[i].equals(DETALLEIVA)) {
                // The IVA table is four columns drawn one after another. Each column starts at the
                // heading row and steps down 60, then 30 and 30; the cursor then goes back 120 to
                // start the next column. With the heading at 300, the rows sit at 360, 390 and 420
                // in each column, at x 10, 160, 310 and 450.
                posicion += 30;
                cmd += (String.format("DrawText(10,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion,
                        "---------------------------------DETALLE DE IVA-----------------------------------"));                
                posicion += 30;
                cmd += (String.format("DrawText(10,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion, "TIPO"));
                posicion += 60;
                cmd += (String.format("DrawText(10,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion, "0%"));
                posicion += 30;
                cmd += (String.format("DrawText(10,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion, "10%"));
                posicion += 30;
                cmd += (String.format("DrawText(10,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion, "22%"));

                posicion -= 120;
                cmd += (String.format("DrawText(160,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion, "NETO"));
                posicion += 60;
                cmd += (String.format("DrawText(160,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion, "#NETOEXENTO#"));
                posicion += 30;
                cmd += (String.format("DrawText(160,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion, "#NETOMINIMO#"));
                posicion += 30;
                cmd += (String.format("DrawText(160,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion, "#NETOBASICO#"));

                posicion -= 120;
                cmd += (String.format("DrawText(310,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion, "IVA"));
                posicion += 60;
                cmd += (String.format("DrawText(310,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion, "0"));
                posicion += 30;
                cmd += (String.format("DrawText(310,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion, "#IVAMINIMO#"));
                posicion += 30;
                cmd += (String.format("DrawText(310,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion, "#IVABASICO#"));

                posicion -= 120;
                cmd += (String.format("DrawText(450,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion, "TOTAL"));
                posicion += 60;
                cmd += (String.format("DrawText(450,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion, "#TOTALEXENTO#"));
                posicion += 30;
                cmd += (String.format("DrawText(450,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion, "#TOTALMINIMA#"));
                posicion += 30;
                cmd += (String.format("DrawText(450,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion, "#TOTALBASICA#"));
                // After the last column the cursor sits 20 below the 22% row.
                posicion += 20;
            } else if (lineas[i].equals(DETALLECAE)) {
                // Three headings share one row. Each value goes 60 below its heading, and the
                // cursor steps back 60 for the next column at x 250 and then 500. The block ends
                // 60 below the values.
                posicion += 30;
                cmd += (String.format("DrawText(300,%1$d,1,0,\"<f=10>%2$s\");\r\n", posicion, "DGI"));
                posicion += 60;
                cmd += (String.format("DrawText(10,%1$d,1,0,\"<f=10>%2$s\");\r\n", posicion, "CAE"));
                posicion += 60;
                cmd += (String.format("DrawText(10,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion, "#CAEID#"));
                posicion -= 60;
                cmd += (String.format("DrawText(250,%1$d,1,0,\"<f=10>%2$s\");\r\n", posicion, "INICIO"));
                posicion += 60;
                cmd += (String.format("DrawText(250,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion, "#CAEDESDE#"));
                posicion -= 60;
                cmd += (String.format("DrawText(500,%1$d,1,0,\"<f=10>%2$s\");\r\n", posicion, "FIN"));
                posicion += 60;
                cmd += (String.format("DrawText(500,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion, "#CAEFIN#"));
                posicion += 60;
            }else if (lineas[i].equals(PERCEPCIONES) || lineas[i].equals(PERCEPCIONESFIN)) {
                isPERCEPCIONES = lineas[i].equals(PERCEPCIONES);
                i++;
                String tmp = "";
                while (isPERCEPCIONES) {
                    flds = lineas[i].split("\\|");
                    if (lineas[i].equals(PERCEPCIONESFIN)) {
                        isPERCEPCIONES = false;
                    } else {
                        int tipoLinea = Integer.parseInt(flds[0]);
                        int tipoEstilo = Integer.parseInt(flds[1]);
                        if (flds.length > 1 && flds.length == 3) {
                            lineaAImprimir = flds[2].trim();
                        } else
                            lineaAImprimir = "";
                        if (tipoEstilo != 1) {
                            if (lineaAImprimir.contains("*")) {
                                String[] porAsterisco = lineaAImprimir.split("\\*");
                                String numero0 = porAsterisco[0];
                                String numero1 = porAsterisco[1];
                                // el importe se alinea a la derecha rellenando con espacios
                                int cantidadEspacios = 82 - numero1.trim().length();
                                String espacios = "";
                                // For an amount "1.234,50" (8 characters) this pads 74 spaces,
                                // drawn from x=0.
                                for (int j = 0; j < cantidadEspacios; j++) {
                                    espacios += " ";
                                }
                                tmp += (String.format("DrawText(10,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion,
                                        numero0.trim()));
                                // The label and the amount take two rows 30 apart.
                                posicion += 30;
                                tmp += (String.format("DrawText(0,%1$d,1,0,\"<f=8>%2$s%3$s\");\r\n", posicion,
                                        espacios, numero1.trim()));
                            } else {
                                tmp += (String.format("DrawText(10,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion,
                                        lineaAImprimir.trim()));
                            }
                        }
                    }
                    i++;
                }
            } else {
                // In an ordinary row the first two fields must be integers, or parseInt throws
                // NumberFormatException. A row with fewer than two fields throws
                // ArrayIndexOutOfBoundsException.
                int tipoLinea = Integer.parseInt(flds[0]);
                int tipoEstilo = Integer.parseInt(flds[1]);
                if (flds.length > 1 && flds.length == 3) {
                    lineaAImprimir = flds[2].trim();
                } else
                    lineaAImprimir = "";
                if (tipoEstilo == 1) {
                    // LA LINEA OCUPA 82 CARACTERES; SE DESCUENTAN 4 Y EL TITULO SE CENTRA ENTRE GUIONES
                    String guiones = "";
                    if (flds.length > 2) {
                        String cabezal0 = flds[2];
                        // For the title "TOTAL" (5 characters) this gives (82 - 5 - 4) / 2 = 36
                        // dashes on each side, 77 characters in all. The length counts flds[2]
                        // untrimmed, and the title is also drawn untrimmed.
                        int cantidadGuiones = (82 - cabezal0.length() - 4) / 2;
                        for (int j = 0; j < cantidadGuiones; j++) {
                            guiones += "-";
                        }
                        cmd += (String.format("DrawText(10,%1$d,1,0,\"<f=8>%3$s%2$s%3$s\");\r\n", posicion, flds[2],
                                guiones));
                    } else {
                        cmd += (String.format("DrawText(10,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion,
                                "----------------------------------------------------------------------------------"));
                    }
                } else {
                    if (lineaAImprimir.contains("*")) {
                        String[] porAsterisco = lineaAImprimir.split("\\*");
                        String numero0 = porAsterisco[0];
                        String numero1 = porAsterisco[1];
                        // Type 1 with '*' is drawn bold in both columns.
                        if (tipoLinea == 1) {
                            cmd += (String.format("DrawText(10,%1$d,1,0,\"<f=8><b>%2$s</b>\");\r\n", posicion,
                                    numero0.trim()));
                            cmd += (String.format("DrawText(%1$d,%2$d,1,0,\"<f=8><b>%3$s</b>\");\r\n", 360, posicion,
                                    numero1.trim()));
                        } else {
                            cmd += (String.format("DrawText(10,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion,
                                    numero0.trim()));
                            cmd += (String.format("DrawText(%1$d,%2$d,1,0,\"<f=8>%3$s\");\r\n", 360, posicion,
                                    numero1.trim()));
                        }
                    } else {
                        // Type 2 without '*' uses font 10 instead of 8.
                        if (tipoLinea == 2) {
                            cmd += (String.format("DrawText(10,%1$d,1,0,\"<f=10>%2$s\");\r\n", posicion,
                                    lineaAImprimir.trim()));
                        } else
                            cmd += (String.format("DrawText(10,%1$d,1,0,\"<f=8>%2$s\");\r\n", posicion,
                                    lineaAImprimir.trim()));
                    }
                }
                // Every ordinary row advances 30, whatever its font.
                posicion += 30;
            }
        }
        return cmd;
    }
}
