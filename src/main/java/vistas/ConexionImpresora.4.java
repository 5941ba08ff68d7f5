package vistas;
import DataTypes.DataFondo;
import DataTypes.ModeloImpresora;
import DataTypes.OOFDataArticuloPedido;
import Logica.FabricaLogicaMovil;
import java.util.ArrayList;

/**
 * Clase que realiza la conexion con la impresora.
 */
public class ConexionImpresora {

    /**
     * Running vertical position of the label being built. It is static, so all instances share it,
     * and citizen resets it to 60 on every call.
     */
    private static int posicion = 0;

    /**
     * Arma los comandos para impresoras Citizen a partir de las lineas de la plantilla.
     */
    public String citizen(String altoImpresion, String repos) {
        // split drops trailing empty strings, so a final CRLF is harmless. An empty line in the
        // middle, however, reaches parseInt("") and throws.
        String separado[] = repos.split("\r\n");
        posicion = 60;
        // Header fields: offset 0, 200 by 200 resolution, height slot, quantity 1. The height is
        // only known once the label is closed.
        String salida = "! 0 200 200 #ALTODEIMPRESION# 1\r\n";
        String vPos;
        boolean finDetalle = false;
        // Never reset inside the method. Each block's #POSk# numbering continues from earlier
        // blocks, and every placement loop below advances posicion 30 for each row counted so far
        // in the whole call, not just in its own block.
        int numeroDetalle = 0;
        boolean finPercepcion = false;

        for (int n = 0; n < separado.length; n++) {
            // A QR line closes the current label: PRINT is added and the label height becomes the
            // current posicion, so 410 gives "! 0 200 200 410 1". A new label then opens with the
            // QR at y 20, and the QR takes 250.
            if (separado[n].contains("#QR#")) {

                vPos = Presentador.valorDefecto(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Qr);
                String pie = salida.concat("PRINT\r\n");
                // Only the open label still holds the placeholder, because earlier labels had
                // theirs filled when they were closed.
                salida = pie.replace("#ALTODEIMPRESION#", String.valueOf(posicion));
                salida += "! 0 200 200 #ALTODEIMPRESION# 1" + "\r\n";
                posicion = 20;
                salida = salida
                        + obtenerQr(vPos, ModeloImpresora.CITIZEN, posicion);
                posicion = posicion + 250;
            } else {
                String negrita = "";
                // Bank block. The rows up to #DETALLEBANCOFIN# are compiled once into a template
                // with #POSk# slots, then stamped once for each fund whose tipoDeFondo is 1. With
                // no bank funds nothing is consumed here, so the rows fall to the last branch.
                // That branch drops rows holding fund tokens and prints the rest as ordinary
                // lines.
                if (!finDetalle && (separado[n].equals("#DETALLEBANCO#") || separado[n].equals("#DETALLEBANCOFIN#"))) {
                    if (Presentador.hayFondosBanco()) {
                        if (separado[n].equals("#DETALLEBANCO#")) {
                            finDetalle = true;
                        } else if (separado[n].equals("#DETALLEBANCOFIN#")) {
                            finDetalle = false;
                        }
                        String pie = "";
                        n++;
                        // The end marker must be present, otherwise n runs past separado and
                        // ArrayIndexOutOfBoundsException ends the whole label.
                        while (finDetalle) {
                            String[] tab = separado[n].split("\\|");
                            if (separado[n].equals("#DETALLEBANCOFIN#")) {
                                finDetalle = false; //fin de los detalles
                            } else {
                                numeroDetalle++;
                                // The result is not used, but tab[0] must still parse as an
                                // integer or NumberFormatException aborts the label.
                                Integer.parseInt(tab[0]);
                                int alineacion = Integer.parseInt(tab[1]);
                                // Text is taken only when there are exactly three fields, so a row
                                // whose text contains another '|' prints empty.
                                if (tab.length > 1 && tab.length == 3) {
                                    negrita = tab[2].trim();
                                } else {
                                    negrita = "";
                                }
                                if (alineacion == 1) // Agrega linea
                                {
                                    pie += "CENTER" + "\r\n";
                                    pie += String.format("LINE 0 #POS# 600 #POS%1$d# 1\r\n", numeroDetalle);
                                    pie += "" + "LEFT\r\n";
                                } else if (negrita.contains("*")) {

                                    // Text after '*' is required: "Total*" splits into one
                                    // element, and datos[1] throws.
                                    String[] datos = negrita.split("\\*");
                                    pie += String.format("T 7 0 0 #POS%1$d# %2$s \r\n", numeroDetalle, datos[0].trim());
                                    posicion = posicion + 30;
                                    pie += "RIGHT\r\n";
                                    pie += String.format("T 7 0 0 #POS%1$d# %2$s \r\n", numeroDetalle, datos[1].trim());
                                    pie += "LEFT\r\n";

                                } else {
                                    pie += String.format("T 7 0 0 #POS%1$d# %2$s \r\n", numeroDetalle, negrita.trim());
                                }
                            }
                            n++;
                        }
                        ArrayList<DataFondo> fond = FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos;
                        for (int i = 0; i < fond.size(); i++) {
                            if (fond.get(i).getTipoDeFondo() == 1) {
                                String articulo = pie;
                                // Slots get consecutive rows 30 apart. With posicion 400 and three
                                // slots, the rows land at 400, 430 and 460, and posicion ends at
                                // 490.
                                for (int x = 0; x < numeroDetalle; x++) {
                                    articulo = articulo.replace(String.format("#POS%1$d#", x + 1), String.valueOf(posicion));
                                    posicion += 30;
                                }

                                // A fund without a bank still consumes the space of its rows plus
                                // the 20 below, leaving blank space on the label.
                                if (fond.get(i).getBanco() != null) {
                                    salida = salida + articulo.replace("#BANCO#", "Banco: " + fond.get(i).getBanco().getNombre()).replace("#IMPORTEBANCO#",
                                            Presentador.FormatoDecimal(fond.get(i).getMonto())).replace("#NUMEROBANCO#", "N Cheque: " + String.valueOf(fond.get(i).getNumero())).replace("#FECHABANCO#", "Vencimiento: " + fond.get(i).getFecha());
                                }
                                posicion += 20;
                            }

                        }
                        posicion += 20;
                        finDetalle = false;
                    }
                    // Detalle de pagos con banco

        } else if (!finDetalle && (separado[n].equals("#DETALLEPAGOBANCO#") || separado[n].equals("#DETALLEPAGOBANCOFIN#"))) {
                    if (Presentador.hayFondosPagoBanco()) {
                        if (separado[n].equals("#DETALLEPAGOBANCO#")) {
                            finDetalle = true;
                        } else if (separado[n].equals("#DETALLEPAGOBANCOFIN#")) {
                            finDetalle = false;
                        }
                        String pie = "";
                        n++;
                        while (finDetalle) {
                            String[] tab = separado[n].split("\\|");
                            if (separado[n].equals("#DETALLEPAGOBANCOFIN#")) {
                                finDetalle = false; //fin de los detalles
                            } else {
                                numeroDetalle++;
                                Integer.parseInt(tab[0]);
                                int alineacion = Integer.parseInt(tab[1]);
                                if (tab.length > 1 && tab.length == 3) {
                                    negrita = tab[2].trim();
                                } else {
                                    negrita = "";
                                }
                                if (alineacion == 1) // Agrega linea
                                {
                                    pie += "CENTER" + "\r\n";
                                    pie += String.format("LINE 0 #POS# 600 #POS%1$d# 1\r\n", numeroDetalle);
                                    pie += "" + "LEFT\r\n";
                                } else if (negrita.contains("*")) {

                                    String[] datos = negrita.split("\\*");
                                    pie += String.format("T 7 0 0 #POS%1$d# %2$s \r\n", numeroDetalle, datos[0].trim());
                                    posicion = posicion + 30;
                                    pie += "RIGHT\r\n";
                                    pie += String.format("T 7 0 0 #POS%1$d# %2$s \r\n", numeroDetalle, datos[1].trim());
                                    pie += "LEFT\r\n";

                                } else {
                                    pie += String.format("T 7 0 0 #POS%1$d# %2$s \r\n", numeroDetalle, negrita.trim());
                                }
                            }
                            n++;
                        }
                        ArrayList<DataFondo> fond = FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos;
                        for (int i = 0; i < fond.size(); i++) {
                            if (fond.get(i).getTipoDeFondo() == 6) {
                                String articulo = pie;
                                for (int x = 0; x < numeroDetalle; x++) {
                                    articulo = articulo.replace(String.format("#POS%1$d#", x + 1), String.valueOf(posicion));
                                    posicion += 30;
                                }

                                if (fond.get(i).getBanco() != null) {
                                    salida = salida + articulo.replace("#BANCO#", "Banco: " + fond.get(i).getBanco().getNombre()).replace("#IMPORTEBANCO#",
                                            Presentador.FormatoDecimal(fond.get(i).getMonto()));
                                }
                                posicion += 20;
                            }

                        }
                        posicion += 30;
                        finDetalle = false;
                    }
                }
                else if (!finDetalle && (separado[n].equals("#DETALLETARJETA#") || separado[n].equals("#DETALLETARJETAFIN#"))) {
                    if (Presentador.hayFondosTarjeta()) {
                        if (separado[n].equals("#DETALLETARJETA#")) {
                            finDetalle = true;
                        } else if (separado[n].equals("#DETALLETARJETAFIN#")) {
                            finDetalle = false;
                        }
                        String pie = "";
                        n++;
                        while (finDetalle) {
                            String[] tab = separado[n].split("\\|");
                            if (separado[n].equals("#DETALLETARJETAFIN#")) {
                                finDetalle = false; //fin de los detalles
                            } else {
                                numeroDetalle++;
                                Integer.parseInt(tab[0]);
                                int alineacion = Integer.parseInt(tab[1]);
                                if (tab.length > 1 && tab.length == 3) {
                                    negrita = tab[2].trim();
                                } else {
                                    negrita = "";
                                }
                                if (alineacion == 1) // Agrega linea
                                {
                                    pie += "CENTER" + "\r\n";
                                    pie += String.format("LINE 0 #POS# 600 #POS%1$d# 1\r\n", numeroDetalle);
                                    pie += "" + "LEFT\r\n";

                                } else if (negrita.contains("*")) {
                                    String[] datos = negrita.split("\\*");
                                    pie += String.format("T 7 0 0 #POS%1$d# %2$s \r\n", numeroDetalle, datos[0].trim());
                                    posicion = posicion + 30;
                                    pie += "RIGHT\r\n";
                                    pie += String.format("T 7 0 0 #POS%1$d# %2$s \r\n", numeroDetalle, datos[1].trim());
                                    pie += "LEFT\r\n";


                                } else {
                                    pie += String.format("T 7 0 0 #POS%1$d# %2$s \r\n", numeroDetalle, negrita.trim());

                                }
                            }
                            n++;
                        }
                        ArrayList<DataFondo> fond = FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos;
                        for (int i = 0; i < fond.size(); i++) {
                            if (fond.get(i).getFinanciera() != null) {
                                String articulo = pie;
                                for (int x = 0; x < numeroDetalle; x++) {
                                    articulo = articulo.replace(String.format("#POS%1$d#", x + 1), String.valueOf(posicion));
                                    posicion += 30;
                                }

                                if (fond.get(i).getFinanciera() != null) {
                                    salida = salida + articulo.replace("#TARJETA#", "Tarjeta: " + fond.get(i).getFinanciera().getNombre()).replace("#IMPORTETARJETA#",
                                            Presentador.FormatoDecimal(fond.get(i).getMonto()));
                                }
                                posicion += 20;
                            }

                        }
                        posicion += 30;
                        finDetalle = false;
                    }
                } else if (!finPercepcion && (separado[n].equals("#DETALLEIVA#"))) {

                    salida += "CENTER" + "\r\n";
                    salida += String.format("T 7 0 0 %1$d %2$s\r\n", posicion + 10, "DETALLE DE IVA");

                    String Dout1 = "LEFT\r\n";
                    String DINLine1 = String.format("LINE 0 %1$d 170 %1$d 3\r\n", posicion + 20);
                    Dout1 += DINLine1;
                    Dout1 += "RIGHT\r\n";
                    String DINLine2 = String.format("LINE 0 %1$d 170 %1$d 3\r\n", posicion + 20);
                    Dout1 += DINLine2;
                    Dout1 += "LEFT\r\n";
                    posicion += 50;

                    int c20 = posicion + 60;
                    int c30 = c20 + 30;
                    int c40 = c30 + 30;

                    Dout1 += "LEFT\r\n";
                    Dout1 += String.format("T 7 0 0 %1$d %2$s\r\n", posicion, "TIPO");
                    Dout1 += String.format("T 7 0 0 %1$d %2$s\r\n", c20, "0%");
                    Dout1 += String.format("T 7 0 0 %1$d %2$s\r\n", c30, "10%");
                    Dout1 += String.format("T 7 0 0 %1$d %2$s\r\n", c40, "22%");


                    Dout1 += String.format("T 7 0 180 %1$d %2$s\r\n", posicion, "NETO");
                    // These tokens and the #TOTAL...# and #IVA...# ones are left in the returned
                    // text for later filling.
                    Dout1 += String.format("T 7 0 180 %1$d %2$s\r\n", c20, "#NETOEXENTO#");
                    Dout1 += String.format("T 7 0 180 %1$d %2$s\r\n", c30, "#NETOMINIMO#");
                    Dout1 += String.format("T 7 0 180 %1$d %2$s\r\n", c40, "#NETOBASICO#");


                    Dout1 += String.format("T 7 0 350 %1$d %2$s\r\n", posicion, "IVA");
                    // The 0% row carries no tax, so its IVA amount is fixed.
                    Dout1 += String.format("T 7 0 350 %1$d %2$s\r\n", c20, "$ 0.00");
                    Dout1 += String.format("T 7 0 350 %1$d %2$s\r\n", c30, "#IVAMINIMO#");
                    Dout1 += String.format("T 7 0 350 %1$d %2$s\r\n", c40, "#IVABASICO#");

                    Dout1 += "RIGHT\r\n";

                    Dout1 += String.format("T 7 0 0 %1$d %2$s\r\n", posicion, "TOTAL");
                    Dout1 += String.format("T 7 0 0 %1$d %2$s\r\n", c20, "#TOTALEXENTO#");
                    Dout1 += String.format("T 7 0 0 %1$d %2$s\r\n", c30, "#TOTALMINIMA#");
                    Dout1 += String.format("T 7 0 0 %1$d %2$s\r\n", c40, "#TOTALBASICA#");

                    Dout1 += "LEFT\r\n";
                    salida = salida + Dout1;
                    posicion = posicion + 20;
                    posicion = posicion + 150;
                } else if (!finPercepcion && (separado[n].equals("#DETALLECAE#"))) {

                    String pie = "LEFT\r\n";
                    pie += String.format("T 7 0 0 %1$d %2$s\r\n", posicion, "DGI");
                    posicion += 40;
                    int c20 = posicion + 40;

                    pie += "LEFT\r\n";
                    pie += String.format("T 7 0 0 %1$d %2$s\r\n", posicion, "CAE");
                    pie += String.format("T 7 0 0 %1$d %2$s\r\n", c20, "#CAEID#");
                    pie += "CENTER\r\n";
                    pie += String.format("T 7 0 0 %1$d %2$s\r\n", posicion, "INICIO");
                    pie += String.format("T 7 0 0 %1$d %2$s\r\n", c20, "#CAEDESDE#");
                    pie += "RIGHT\r\n";
                    pie += String.format("T 7 0 0 %1$d %2$s\r\n", posicion, "FIN");
                    pie += String.format("T 7 0 0 %1$d %2$s\r\n", c20, "#CAEFIN#");
                    pie += "LEFT\r\n";
                    salida = salida + pie;
                    posicion = posicion + 120;

                } else if (!finDetalle && (separado[n].equals("#DETALLE#") || separado[n].equals("#DETALLEFIN#"))) {
                    if (separado[n].equals("#DETALLE#")) {
                        finDetalle = true;
                    } else if (separado[n].equals("#DETALLEFIN#")) {
                        finDetalle = false;
                    }
                    String pie = "";
                    n++;
                    while (finDetalle) {
                        String[] tab = separado[n].split("\\|");
                        if (separado[n].equals("#DETALLEFIN#")) {
                            finDetalle = false; //fin de los detalles
                        } else {
                            numeroDetalle++;
                            Integer.parseInt(tab[0]);
                            int alineacion = Integer.parseInt(tab[1]);
                            if (tab.length > 1 && tab.length == 3) {
                                negrita = tab[2].trim();
                            } else {
                                negrita = "";
                            }
                            if (alineacion == 1) // Agrega linea
                            {
                                pie += "CENTER" + "\r\n";
                                pie += String.format("LINE 0 #POS# 600 #POS%1$d# 1\r\n", numeroDetalle);
                                pie += "" + "LEFT\r\n";
                            } else if (negrita.contains("*")) {

                                String[] datos = negrita.split("\\*");
                                pie += String.format("T 7 0 0 #POS%1$d# %2$s \r\n", numeroDetalle, datos[0].trim());
                                posicion = posicion + 30;
                                pie += "RIGHT\r\n";
                                pie += String.format("T 7 0 0 #POS%1$d# %2$s \r\n", numeroDetalle + 1, datos[1].trim());
                                pie += "LEFT\r\n";

                            } else {
                                pie += String.format("T 7 0 0 #POS%1$d# %2$s \r\n", numeroDetalle, negrita.trim());
                            }
                        }
                        n++;
                    }
                    ArrayList lin = FabricaLogicaMovil.getLogicaControlador().getLineas();
                    for (int i = 0; i < lin.size(); i++) {
                        // Los reemplazos se aplican sobre toda la salida acumulada
                        String articulo = salida + pie;
                        for (int x = 0; x < numeroDetalle; x++) {
                            articulo = articulo.replace(String.format("#POS%1$d#", x + 1), String.valueOf(posicion));
                            // Each article takes 30 per slot plus 30 after. With two slots and
                            // posicion 600, its rows sit at 600 and 630, and the next article
                            // starts at 690.
                            posicion += 30;
                        }

                        // String.replace changes every occurrence. On the first article, any of
                        // these tokens already present in earlier output is filled with that
                        // article's values. Every token ends in '#', so none is a substring of
                        // another, and the order of the replace calls does not matter.
                        if (((OOFDataArticuloPedido) lin.get(i)).Articulo.Tasa != null) {
                            articulo = articulo.replace("#CODIGONOMBREPRODUCTOIVA#", ((OOFDataArticuloPedido) lin.get(i)).Articulo.Codigo + " - " + ((OOFDataArticuloPedido) lin.get(i)).DescripcionArticulo() + " - IVA " + Presentador.FormatoEntero(((OOFDataArticuloPedido) lin.get(i)).Articulo.Tasa) + "%");
                        }
                        else {
                            articulo = articulo.replace("#CODIGONOMBREPRODUCTOIVA#", ((OOFDataArticuloPedido) lin.get(i)).Articulo.Codigo + " - " + ((OOFDataArticuloPedido) lin.get(i)).DescripcionArticulo() + " - IVA 0%");
                        }
                        // #IMPORTE# is Precio times Cantidad before formatting, so 12.50 by 3
                        // gives 37.50. #CANTIDADUNIDAD# uses toString, so, unlike #CANTIDAD#, its
                        // quantity is not passed through FormatoDecimal.
                        salida = articulo.replace("#UNIDAD#", ((OOFDataArticuloPedido) lin.get(i)).Articulo.Unidad).replace("#NOMBREPRODUCTO#", ((OOFDataArticuloPedido) lin.get(i)).DescripcionArticulo())
                                .replace("#CODIGONOMBREPRODUCTO#", ((OOFDataArticuloPedido) lin.get(i)).Articulo.Codigo + " - " + ((OOFDataArticuloPedido) lin.get(i)).DescripcionArticulo())
                                .replace("#CODIGONOMBREPRODUCTOUNIDAD#", ((OOFDataArticuloPedido) lin.get(i)).Articulo.Codigo + " - " + ((OOFDataArticuloPedido) lin.get(i)).DescripcionArticulo() + " - " + ((OOFDataArticuloPedido) lin.get(i)).Articulo.Unidad)
                                .replace("#IMPORTE#",
                                        Presentador.FormatoDecimal(((OOFDataArticuloPedido) lin.get(i)).Precio.multiply(((OOFDataArticuloPedido) lin.get(i)).Cantidad))
                                ).replace("#IMPORTEMENOSDESCUENTO#", ((OOFDataArticuloPedido) lin.get(i)).importeMenosDescuentoFormateado()).
                                replace("#UNITARIO#", Presentador.FormatoDecimal(((OOFDataArticuloPedido) lin.get(i)).Precio)).
                                replace("#CANTIDAD#", Presentador.FormatoDecimal(((OOFDataArticuloPedido) lin.get(i)).Cantidad))
                                .replace("#CANTIDADUNIDAD#", ((OOFDataArticuloPedido) lin.get(i)).Cantidad.toString() + " " + ((OOFDataArticuloPedido) lin.get(i)).Articulo.Unidad).
                                replace("#DESCUENTO#", ((OOFDataArticuloPedido) lin.get(i)).montoDescuentoEnNegativo()).
                                replace("#DESCUENTO#", ((OOFDataArticuloPedido) lin.get(i)).montoDescuentoEnNegativo()).
                                replace("#DESCUENTO#", ((OOFDataArticuloPedido) lin.get(i)).montoDescuentoEnNegativo()).
                                replace("#UNITARIODESCUENTO#", Presentador.FormatoDecimal(((OOFDataArticuloPedido) lin.get(i)).Precio) + " " + ((OOFDataArticuloPedido) lin.get(i)).montoDescuento()).
                                replace("#PORCENTAJE#", ((OOFDataArticuloPedido) lin.get(i)).porcentajeDescuentoFormateado());
                        posicion += 30;
                    }
                    posicion += 60;
                    finDetalle = false;
                } else if (!finPercepcion && separado[n].equals("#PERCEPCIONES#") || separado[n].equals("#PERCEPCIONESFIN#")) {
                    if (separado[n].equals("#PERCEPCIONES#")) {
                        finPercepcion = true;
                    } else if (separado[n].equals("#PERCEPCIONESFIN#")) {
                        finPercepcion = false;
                    }
                    n++;
                    String pie = "";
                    while (finPercepcion) {
                        String[] tab = separado[n].split("\\|");
                        if (separado[n].equals("#PERCEPCIONESFIN#")) {
                            finPercepcion = false; //fin de los detalles
                        } else {
                            Integer.parseInt(tab[0]);
                            int alineacion = Integer.parseInt(tab[1]);
                            if (tab.length > 1 && tab.length == 3) {
                                negrita = tab[2].trim();
                            } else {
                                negrita = "";
                            }
                            if (alineacion == 1) // Agrega linea
                            {
                                pie += "CENTER" + "\r\n";
                                pie += String.format("LINE 0 %1$d 600 %1$d 1\r\n", posicion);

                                pie += "" + "LEFT\r\n";
                            } else if (negrita.contains("*")) {
                                String[] datos = negrita.split("\\*");
                                pie += String.format("T 7 0 0 %1$d %2$s \r\n", posicion, datos[0].trim());
                                posicion = posicion + 30;
                                pie += String.format("T 7 0 400 %1$d %2$s \r\n", posicion, datos[1].trim());
                            } else {
                                pie += String.format("T 7 0 0 %1$d %2$s \r\n", posicion, negrita.trim());
                            }
                        }
                        n++;
                    }
                } else {
                    // Los datos de fondos solo se imprimen dentro de sus bloques de detalle
                    if (separado[n].contains("#BANCO#") || separado[n].contains("#IMPORTEBANCO#")
                            || separado[n].contains("#NUMEROBANCO#") || separado[n].contains("#FECHABANCO#")
                            || separado[n].contains("#TARJETA#") || separado[n].contains("#IMPORTETARJETA#")) {
                        continue;
                    }
                    String[] tab = separado[n].split("\\|");
                    // Ordinary rows need at least "nivel|alineacion"; with fewer fields tab[1]
                    // throws.
                    int nivel = Integer.parseInt(tab[0]);
                    int alineacion = Integer.parseInt(tab[1]);
                    if (tab.length > 1 && tab.length == 3) {
                        negrita = tab[2].trim();
                    } else {
                        negrita = "";
                    }
                    // alineacion 1 draws a rule. With text, the text is centered 10 above posicion
                    // and two 150-wide lines are drawn at posicion. Without text, a 570-wide line
                    // is drawn 20 lower, so the row takes 50 in total.
                    if (alineacion == 1) {
                        if (tab.length > 2) {
                            salida = salida + "CENTER" + "\r\n";
                            salida = salida + String.format("T 0 3 0 %1$d %2$s\r\n",posicion-10, tab[2]);
                            salida = salida + "LEFT\r\n";
                            salida = salida + String.format("LINE 0 %1$d 150 %1$d 3\r\n", posicion);
                            salida = salida + "RIGHT\r\n";
                            salida = salida + String.format("LINE 0 %1$d 150 %1$d 3\r\n", posicion);
                            salida = salida + "LEFT\r\n";
                            salida = salida + String.format("T 0 3 0 %1$d\r\n", posicion);

                        } else {

                            salida = salida + "CENTER" + "\r\n";
                            posicion = posicion + 20;
                            salida = salida + String.format("LINE 0 %1$d 570 %1$d 1\r\n", posicion);
                            salida = salida + "LEFT\r\n";
                        }

                    } else if (negrita.contains("*")) {

                        // The left part is printed left and the right part right-justified on the
                        // same row, and, as above, text after '*' is required.
                        final String[] datos = negrita.split("\\*");
                        salida = salida + String.format("T 7 0 0 %1$d %2$s \r\n", posicion, datos[0].trim());
                        salida += "RIGHT\r\n";
                        salida = salida + String.format("T 7 0 0 %1$d %2$s \r\n", posicion, datos[1].trim());
                        salida = salida + "LEFT\r\n";
                    } else {
                        // nivel 2 is centered in the larger size and takes 60 in total. nivel 1 is
                        // centered, and any other level is left-aligned.
                        if (nivel == 2) {
                            salida = salida + "CENTER\r\n";
                            salida = salida + String.format("T 7 1 0 %1$d %2$s \r\n", posicion, negrita.trim());
                            salida = salida + "LEFT\r\n";
                            posicion = posicion + 30;
                        } else if (nivel == 1) {
                            salida = salida + "CENTER\r\n";
                            salida = salida + String.format("T 7 0 0 %1$d %2$s \r\n", posicion, negrita.trim());
                            salida = salida + "LEFT\r\n";
                        } else {
                            salida = salida + String.format("T 7 0 0 %1$d %2$s \r\n", posicion, negrita.trim());
                        }
                    }

                    // Every ordinary row advances 30, on top of any extra space taken above.
                    posicion = posicion + 30;

                }
            }

        }
        return salida;
    }

}
