/*
 * Shows a popup form that adds the selected article to the current order or edits an existing
 * order line, reading and writing the shared state behind
 * FabricaLogicaMovil.getLogicaControlador(). onCreate fills the fields from one of three sources:
 * the selected line in edit mode, a matching pending article, or the article's own defaults. It
 * then wires the two buttons, and both parse quantity, price and discount before modifying a line,
 * adding a new one, or removing a line at zero quantity, closing the popup afterwards. onResume
 * runs after onCreate and on every return to the screen, and decides which fields the seller may
 * edit.
 */
package vistas;

import DataTypes.ModeloImpresora;
import DataTypes.OOFDataArticuloPedido;
import DataTypes.OOFDataVendedor;

import Logica.FabricaLogicaMovil;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.imix.mobile.R;

import java.math.BigDecimal;

public class Articulo_PopUp extends Activity {

    private TextView nombre = null;
    private EditText txtDescripcion = null;
    private TextView descripcion = null;

    private TextView precio = null;
    private TextView textoCantidad = null;
    private EditText etCantidad = null;
    private EditText etPrecio = null;
    private EditText etDescuento = null;
    private Button botonAgregar = null;
    private Button btnActualizar = null;
    /**
     * Starts at -1 in onCreate and takes the IdLineaCancelada of a matching pending article. It is
     * passed unchanged to agregarArticuloAPedido by both buttons.
     */
    private Long idCantidadPendiente = null;
    /**
     * Set only in edit mode, in onCreate and again in onResume. Whether it is null decides, in
     * both button handlers, between modifying this line and adding a new one.
     */
    private OOFDataArticuloPedido lineaSeleccionada = null;
    /**
     * Becomes false when the voucher's line limit is reached. It blocks only the add path;
     * modifying or removing an existing line is still allowed.
     */
    private boolean permitir;
    /**
     * Taken from the intent extra "Edicion", which defaults to false. The Agregar button passes it
     * as the last argument of agregarArticuloAPedido.
     */
    private boolean edicion = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.articulo_popup);
        // Keeps the display on while the popup is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The title shows the article's code and name. In edit mode it is replaced further down by
        // the line's article code alone.
        this.setTitle(FabricaLogicaMovil.getLogicaControlador().getArticuloSeleccionado().Codigo + " - " +
                FabricaLogicaMovil.getLogicaControlador().getArticuloSeleccionado().Nombre);
        nombre = (TextView) findViewById(R.id.nombre);
        txtDescripcion = (EditText) findViewById(R.id.etDescripcion);
        precio = (TextView) findViewById(R.id.precio);
        textoCantidad = (TextView) findViewById(R.id.textoCantidad);
        etCantidad = (EditText) findViewById(R.id.etCantidad);
        etPrecio = (EditText) findViewById(R.id.etPrecio);
        etDescuento = (EditText) findViewById(R.id.etDescuento);
        botonAgregar = (Button) findViewById(R.id.Confirmar);
        btnActualizar = (Button) findViewById(R.id.btnActualizar);
        // A value of -1 means no pending article matched the selected one.
        idCantidadPendiente = (long) -1;
        SharedPreferences prefs = getSharedPreferences("ConfiguracionEximiaPedidos",
                Context.MODE_PRIVATE);
        String nombreImpresora = prefs.getString("nombreImpresora", getApplicationContext().getString(R.string.impresora));
        // An unset language defaults to 0 and is mapped to a printer model. Only the MINI model
        // changes this form, by limiting the description length.
        int lenguaje = prefs.getInt("lenguajeImpresion", 0);
        ModeloImpresora modelo = ModeloImpresora.obtenerModeloImpresora(lenguaje);

        if (modelo == ModeloImpresora.MINI) {
            // Restringir a 30 caracteres
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(30);
            txtDescripcion.setFilters(FilterArray);
        }

        // The article name is the default description. In edit mode it is overwritten first by the
        // line's article name and then by the line's stored Descripcion.
        txtDescripcion.setText(FabricaLogicaMovil.getLogicaControlador().getArticuloSeleccionado().Nombre);
        precio.setText("Unitario(" + FabricaLogicaMovil.getLogicaControlador().getMoneda().Simbolo + "):");

        //Editar una linea
        edicion = getIntent().getBooleanExtra("Edicion", false);
        // Edit mode hides and disables Agregar, so Actualizar is the only way to save the line.
        if (edicion) {
            this.lineaSeleccionada = FabricaLogicaMovil.getLogicaControlador().getLineaSeleccionada();
            botonAgregar.setVisibility(View.GONE);
            botonAgregar.setEnabled(false);
            txtDescripcion.setText(this.lineaSeleccionada.Articulo.Nombre);
            this.setTitle(this.lineaSeleccionada.Articulo.Codigo);
        } else {
            //Agregar articulo
            botonAgregar.setVisibility(View.VISIBLE);
            botonAgregar.setEnabled(true);
        }

        //Si hay limitacion de lineas y se alcanzo el limite no permitir agregar linea
        permitir = true;
        int maximo = FabricaLogicaMovil.getLogicaControlador().getComprobanteSeleccionado().CantidadMaximaDeLineas;
        int tamano = FabricaLogicaMovil.getLogicaControlador().getLineas().size();
        // A limit of 0 or below means there is no limit. The check asks whether one more line
        // would exceed it: with maximo 10 and 10 lines, 10 < 11 blocks the add; with 9 lines, 10 <
        // 10 is false and the add is allowed.
        if (maximo > 0 && maximo < (tamano + 1)) {
            Toast.makeText(this, "Tenga en cuenta que se ha alcanzado el limite de lineas para este comprobante. No se agregarán nuevas líneas.", Toast.LENGTH_LONG).show();
            permitir = false;
        }

        // Edit branch: the fields come from the line itself. The quantity's comma is turned into a
        // dot so the button handlers can parse it with new BigDecimal.
        if (lineaSeleccionada != null) {
            String cant = lineaSeleccionada.Cantidad.toString();
            cant = cant.replace(",", ".");
            txtDescripcion.setText(lineaSeleccionada.Descripcion);
            etCantidad.setText(cant);
            etPrecio.setText(Presentador.FormatoDecimal(lineaSeleccionada.Unitario));
            // The stored discount is a fraction and is shown as a percent. For example 0.1250 ×
            // 100 = 12.5000, which stripTrailingZeros turns into 12.5. toPlainString prints 10
            // instead of 1E+1.
            BigDecimal desc = lineaSeleccionada.Descuento.multiply(new BigDecimal(100));
            etDescuento.setText(desc.stripTrailingZeros().toPlainString());
            btnActualizar.setEnabled(true);
            btnActualizar.setVisibility(View.VISIBLE);
        } else {
            // New-article branch: Actualizar is hidden unless the article already appears on some
            // order line. Even then lineaSeleccionada stays null, so pressing it takes the add
            // path with true as the edit flag.
            btnActualizar.setEnabled(false);
            btnActualizar.setVisibility(View.GONE);
            if (FabricaLogicaMovil.getLogicaControlador().getLineas() != null) {
                for (int i = 0; i < FabricaLogicaMovil.getLogicaControlador().getLineas().size(); i++) {
                    if (FabricaLogicaMovil.getLogicaControlador().getLineas().get(i).Articulo.Id == FabricaLogicaMovil.getLogicaControlador().getArticuloSeleccionado().Id) {
                        btnActualizar.setEnabled(true);
                        btnActualizar.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
            // Scans the pending articles for the selected one. If several match,
            // idCantidadPendiente keeps the IdLineaCancelada of the last match.
            boolean existe = false;
            if (FabricaLogicaMovil.getLogicaControlador().getArticulosPendientes().size() > 0) {
                for (int i = 0; i < FabricaLogicaMovil.getLogicaControlador().getArticulosPendientes().size(); i++) {
                    if (FabricaLogicaMovil.getLogicaControlador().getArticulosPendientes().get(i).Articulo.Id == FabricaLogicaMovil.getLogicaControlador().getArticuloSeleccionado().Id) {
                        existe = true;
                        idCantidadPendiente = FabricaLogicaMovil.getLogicaControlador().getArticulosPendientes().get(i).IdLineaCancelada;
                    }
                }
            }

            if (existe == true) {
                // Copies quantity and price from the matching pending entries, so the last match's
                // values remain in the fields. Float.toString prints a quantity of 2 as "2.0".
                for (int i = 0; i < FabricaLogicaMovil.getLogicaControlador().getArticulosPendientes().size(); i++) {
                    if (FabricaLogicaMovil.getLogicaControlador().getArticulosPendientes().get(i).Articulo.Id == FabricaLogicaMovil.getLogicaControlador().getArticuloSeleccionado().Id) {
                        etCantidad.setText(Float.toString(FabricaLogicaMovil.getLogicaControlador().getArticulosPendientes().get(i).Cantidad.floatValue()));
                        BigDecimal precioactual = FabricaLogicaMovil.getLogicaControlador().getArticulosPendientes().get(i).Unitario;
                        etPrecio.setText(precioactual.toString().replace(",", "."));
                    }
                }
            } else {
                // With no pending entry the form starts at quantity 1 and the article's list
                // price.
                etCantidad.setText("1");
                BigDecimal precioactual = FabricaLogicaMovil.getLogicaControlador().getArticuloSeleccionado().Precio;
                etPrecio.setText(precioactual.toString().replace(",", "."));
            }

            // The article's discount is written as stored, and a null discount shows 0.
            if (FabricaLogicaMovil.getLogicaControlador().getArticuloSeleccionado().Descuento != null) {
                BigDecimal desc = FabricaLogicaMovil.getLogicaControlador().getArticuloSeleccionado().Descuento;
                etDescuento.setText(desc.toString().replace(",", "."));
            } else {
                etDescuento.setText("0");
            }
        }

        txtDescripcion.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Clears the field on tap when it still holds the "descripción..." placeholder, in
                // any letter case.
                if (txtDescripcion.getText().toString().toLowerCase().contains("descripción...")) {
                    txtDescripcion.setText("");
                }
            }
        });

        etCantidad.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (etCantidad.getText().toString().toLowerCase().contains("cantidad")) {
                    etCantidad.setText("");
                }
                return false;
            }
        });

        etCantidad.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (etCantidad.getText().toString().toLowerCase().contains("cantidad")) {
                    etCantidad.setText("");
                }
            }
        });

        // Saves the form. The checks run in a fixed order: discount range first, then price, then
        // quantity. Each failure shows a message and leaves the popup open.
        botonAgregar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                BigDecimal cantidadactual = new BigDecimal(0);
                BigDecimal precioactual = new BigDecimal(0);
                BigDecimal descuento = new BigDecimal(0);
                BigDecimal cantidadLimite = new BigDecimal("0.1");

                try {

                    // Hides the soft keyboard only when some view has focus, because
                    // getCurrentFocus() can be null.
                    if (getCurrentFocus() != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    // An empty field or a comma decimal such as "1,5" makes new BigDecimal throw.
                    // The catch below turns any such failure into the single "cantidad valida"
                    // message.
                    cantidadactual = new BigDecimal(etCantidad.getText().toString().trim());
                    descuento = new BigDecimal(etDescuento.getText().toString().trim());
                    // The discount must be from 0 to 100; decimals such as 12.5 or 0.00 are taken.
                    precioactual = new BigDecimal(etPrecio.getText().toString().trim());

                    // Bounds are inclusive, so both 0 and 100 pass.
                    if (descuento.compareTo(new BigDecimal(100)) > 0 || descuento.signum() < 0) {
                        Toast.makeText(Articulo_PopUp.this, "El valor de descuento sólo puede estar entre 0 y 100.", Toast.LENGTH_LONG).show();
                    } else {
                        if (precioactual.compareTo(BigDecimal.ZERO) <= 0) {
                            Toast.makeText(Articulo_PopUp.this, "Debe ingresar un precios mayor a 0.", Toast.LENGTH_LONG).show();
                        } else {
                            if (cantidadactual.compareTo(BigDecimal.ZERO) > 0) {
                                // Converts the percent to the fraction the controller stores, for
                                // example 12.5 becomes 0.125. The division by 100 always
                                // terminates, so divide without a MathContext cannot fail here.
                                BigDecimal calculado = descuento.divide(new BigDecimal(100));
                                if (lineaSeleccionada != null) {
                                    FabricaLogicaMovil.getLogicaControlador().modificarLineaDeArticulo(lineaSeleccionada, cantidadactual, precioactual, calculado);
                                    Toast.makeText(Articulo_PopUp.this, "Cantidad actulizada exitosamente.", Toast.LENGTH_LONG).show();
                                } else {
                                    if (permitir) {
                                        // Adds a new line for the selected article. The entered
                                        // price is passed in two argument positions, along with
                                        // the fallback description, the pending id and the edicion
                                        // flag.
                                        FabricaLogicaMovil.getLogicaControlador().agregarArticuloAPedido(FabricaLogicaMovil.getLogicaControlador().getArticuloSeleccionado(), cantidadactual, precioactual, calculado, precioactual, obtenerDescripcion(), idCantidadPendiente, edicion);
                                        Toast.makeText(Articulo_PopUp.this, "Articulo agregar a pedido exitosamente.", Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(Articulo_PopUp.this, "Se ha alcanzado el limite de lineas para este comprobante. No se agregó la nueva línea.", Toast.LENGTH_LONG).show();
                                    }
                                }
                                // The popup closes after a modify or an add, and also after an add
                                // refused by the line limit.
                                finish();
                            } else {
                                // A zero quantity is accepted only when editing an existing line,
                                // and then removes it through modificarCantidadDeArticulo. The
                                // discount is passed there as the entered percent, not divided by
                                // 100. A negative quantity, or zero with no line, only shows the
                                // message.
                                if (cantidadactual.compareTo(BigDecimal.ZERO)==0 && lineaSeleccionada!=null){
                                    FabricaLogicaMovil.getLogicaControlador().modificarCantidadDeArticulo(lineaSeleccionada.Articulo, cantidadactual, precioactual, descuento, obtenerDescripcion());
                                    Toast.makeText(Articulo_PopUp.this, "Articulo eliminado del pedido exitosamente.", Toast.LENGTH_LONG).show();
                                    finish();
                                }else{
                                    Toast.makeText(Articulo_PopUp.this, "Debe ingresar una cantidad mayor a 0.", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Any exception in this block, including one thrown by the controller calls,
                    // reaches this same quantity message.
                    Toast.makeText(Articulo_PopUp.this, "Debe ingresar una cantidad valida.", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Uses the same validation as Agregar, with three differences. It writes the description
        // onto the edited line, it passes true as the edit flag when adding, and it removes a
        // zero-quantity line through modificarLineaDeArticulo.
        btnActualizar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                BigDecimal cantidadactual = new BigDecimal(0);
                BigDecimal precioactual = new BigDecimal(0);
                BigDecimal descuento = new BigDecimal(0);
                BigDecimal cantidadLimite = new BigDecimal("0.1");
                try {

                    if (getCurrentFocus() != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    cantidadactual = new BigDecimal(etCantidad.getText().toString().trim());
                    descuento = new BigDecimal(etDescuento.getText().toString().trim());
                    precioactual = new BigDecimal(etPrecio.getText().toString().trim());
                    if (descuento.compareTo(new BigDecimal(100)) > 0 || descuento.signum() < 0) {
                        Toast.makeText(Articulo_PopUp.this, "El valor de descuento sólo puede estar entre 0 y 100.", Toast.LENGTH_LONG).show();
                    } else {
                        if (precioactual.compareTo(BigDecimal.ZERO) <= 0) {
                            Toast.makeText(Articulo_PopUp.this, "Debe ingresar un precios mayor a 0.", Toast.LENGTH_LONG).show();
                        } else {
                            if (cantidadactual.compareTo(BigDecimal.ZERO) > 0) {
                                BigDecimal calculado = descuento.divide(new BigDecimal(100));
                                if (lineaSeleccionada != null) {
                                    FabricaLogicaMovil.getLogicaControlador().modificarLineaDeArticulo(lineaSeleccionada, cantidadactual, precioactual, calculado);
                                    // The description is written straight onto the shared line
                                    // object after the controller has updated it.
                                    lineaSeleccionada.Descripcion = obtenerDescripcion();
                                    Toast.makeText(Articulo_PopUp.this, "Cantidad actulizada exitosamente.", Toast.LENGTH_LONG).show();
                                } else {
                                    if (permitir) {
                                        FabricaLogicaMovil.getLogicaControlador().agregarArticuloAPedido(FabricaLogicaMovil.getLogicaControlador().getArticuloSeleccionado(), cantidadactual, precioactual, calculado, precioactual, obtenerDescripcion(), idCantidadPendiente, true);
                                        Toast.makeText(Articulo_PopUp.this, "Articulo agregar a pedido exitosamente.", Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(Articulo_PopUp.this, "Se ha alcanzado el limite de lineas para este comprobante. No se agregó la nueva línea.", Toast.LENGTH_LONG).show();
                                    }
                                }
                                finish();
                            } else {
                                if (cantidadactual.compareTo(BigDecimal.ZERO) == 0 && lineaSeleccionada != null) {
                                    // Here too the discount is passed as the entered percent
                                    // rather than the divided fraction.
                                    FabricaLogicaMovil.getLogicaControlador().modificarLineaDeArticulo(lineaSeleccionada, cantidadactual, precioactual, descuento);
                                    Toast.makeText(Articulo_PopUp.this, "Articulo eliminado del pedido exitosamente.", Toast.LENGTH_LONG).show();
                                    finish();
                                } else {
                                    Toast.makeText(Articulo_PopUp.this, "Debe ingresar una cantidad mayor a 0.", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    Toast.makeText(Articulo_PopUp.this, "Debe ingresar una cantidad valida.", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * An empty field falls back to the selected article's name. Text made only of spaces is not
     * empty, so it is kept as entered.
     */
    private String obtenerDescripcion() {
        String description = "";
        if (txtDescripcion.getText().toString().equals("")) {
            description = FabricaLogicaMovil.getLogicaControlador().getArticuloSeleccionado().Nombre;
        } else {
            description = txtDescripcion.getText().toString();
        }
        return description;
    }

    @Override
    protected void onResume() {
        super.onResume();
        OOFDataVendedor vendedorActual = FabricaLogicaMovil.getLogicaControlador().getVendedor();
        // A seller with EditarPrecios can always edit the price. Otherwise the price is editable
        // only when the current price is zero.
        if (vendedorActual.EditarPrecios) {
            etPrecio.setEnabled(true);
        } else {
            if (edicion) {
                // Re-reads the selected line in edit mode, so a change made elsewhere in the
                // controller is seen when the screen resumes.
                this.lineaSeleccionada = FabricaLogicaMovil.getLogicaControlador().getLineaSeleccionada();
            }
            if (lineaSeleccionada != null) {
                // The comparison uses doubleValue(), so scaled zeros such as 0.00 also count as
                // zero.
                if (lineaSeleccionada.Precio.doubleValue() == 0d) {
                    etPrecio.setEnabled(true);
                } else etPrecio.setEnabled(false);
            } else {
                if (FabricaLogicaMovil.getLogicaControlador().getArticuloSeleccionado().Precio.doubleValue() == 0d) {
                    etPrecio.setEnabled(true);
                } else etPrecio.setEnabled(false);
            }
        }
        // The discount field is enabled only when the seller has EditarDescuentos. This does not
        // depend on edit mode or on the price.
        if (vendedorActual.EditarDescuentos) {
            etDescuento.setEnabled(true);
        } else {
            etDescuento.setEnabled(false);
        }
    }
}
