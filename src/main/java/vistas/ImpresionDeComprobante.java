/*
 * Runs the print step for the selected receipt. The print button fills any still-empty type and
 * customer fields of the current operation from the selected receipt and client, calls
 * ConexionImpresora with the printer name and model saved in shared preferences and the number of
 * copies the user entered, and stores the returned text in the operation's Impresion. If nothing
 * has been printed yet, the return button runs the same call with zero copies, then confirms the
 * receipt, opens Clientes and closes this screen. All state is shared through FabricaLogicaMovil's
 * controller; no intent extras are used.
 */
package vistas;

import DataTypes.ModeloImpresora;

import Logica.FabricaLogicaMovil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.imix.mobile.R;

public class ImpresionDeComprobante extends AppCompatActivity {
	private TextView tvMensaje;
	private Activity activity = this;
	private Button btnImprimir;
	private EditText txtCantidadVias;
	private Button btnVolver;
	/**
	 * Set only after a print with the entered copies succeeds; tells the return button whether it
	 * still has to make the zero-copy print.
	 */
	private boolean yaImprimio;


	@Override
	public void onBackPressed(){
	        // While a receipt is still selected, back does not leave: it relaunches this activity
	        // with FLAG_ACTIVITY_SINGLE_TOP, which reuses the instance already on top instead of
	        // stacking a new one. With no receipt selected it goes to Clientes and finishes.
	        if(FabricaLogicaMovil.getLogicaControlador().getComprobanteSeleccionado() != null){
	            startActivity(new Intent(this, ImpresionDeComprobante.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
	        }
	        else{
			    startActivity(new Intent(this, Clientes.class));
			    finish();
			}

	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_impresion_comprobante);
        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		yaImprimio = false;
		
        // Instancio los controles
		tvMensaje = (TextView) findViewById(R.id.tvMensaje);
        try{
            btnImprimir = (Button) findViewById(R.id.btnImprimir);
			txtCantidadVias = (EditText)findViewById(R.id.txtCantidadVias);
			tvMensaje = (TextView) findViewById(R.id.tvMensaje);
			btnVolver =(Button)findViewById(R.id.btnVolver);

			btnImprimir.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					// An empty field only shows a toast; text that is not a whole number passes
					// this check, fails in parseInt below, and the catch shows the message in
					// tvMensaje.
					if (!txtCantidadVias.getText().toString().equals("")) {
						tvMensaje.setText("");
						try {
							int cantidadVias = Integer.parseInt(txtCantidadVias.getText().toString());

							// Disabled for the length of the print call; it is enabled again on
							// success and in the catch, so a failure leaves it usable.
							btnImprimir.setEnabled(false);

							SharedPreferences misPreferencias = getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE);

							// Falls back to the R.string.impresora resource when no printer name
							// was saved; the language index defaults to 0 and ModeloImpresora maps
							// it to a model.
							String nombreImpresora=misPreferencias.getString("nombreImpresora", getApplicationContext().getString(R.string.impresora));
							int lenguajeImpresion= misPreferencias.getInt("lenguajeImpresion", 0);
							ModeloImpresora modelo = ModeloImpresora.obtenerModeloImpresora(lenguajeImpresion);

							// Only null fields are filled, so values already set on the current
							// operation are kept. The selected receipt and client must be non-null
							// here, otherwise the NullPointerException ends in the catch below.
							if(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().TipoComprobante == null){
								FabricaLogicaMovil.getLogicaControlador().getOperacionActual().TipoComprobante = FabricaLogicaMovil.getLogicaControlador().getComprobanteSeleccionado().Tipo;
							}
							if(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().ClienteNombre == null){
								FabricaLogicaMovil.getLogicaControlador().getOperacionActual().ClienteNombre = FabricaLogicaMovil.getLogicaControlador().getClienteSeleccionado().Nombre;
							}
							if(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().ClienteDireccion == null){
								FabricaLogicaMovil.getLogicaControlador().getOperacionActual().ClienteDireccion = FabricaLogicaMovil.getLogicaControlador().getClienteSeleccionado().Direccion;
							}
							if(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().ClienteDocumento == null){
								FabricaLogicaMovil.getLogicaControlador().getOperacionActual().ClienteDocumento = FabricaLogicaMovil.getLogicaControlador().getClienteSeleccionado().Documento;
							}

							// The returned text is kept on the current operation as its Impresion.
							String impresion=ConexionImpresora.getInstancia().ImprimirQr(nombreImpresora,modelo,activity,cantidadVias);
							
							FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Impresion=impresion;
							
							btnImprimir.setEnabled(true);
							// The return button is enabled and made visible here, after a
							// successful print.
							btnVolver.setEnabled(true);
							btnVolver.setVisibility(View.VISIBLE);
							yaImprimio = true;
						} catch (Exception ex) {
							tvMensaje.setText("ERROR: "+ex.getMessage());
							btnImprimir.setEnabled(true);
						}
					}
					else{
						Toast.makeText(getApplicationContext(), "Ingrese cantidad de vias.", Toast.LENGTH_LONG).show();
					}
				}
			});

			btnVolver.setOnClickListener(new Button.OnClickListener(){
				@Override
				public void onClick(View view) {
					if(!yaImprimio){ // Si todavía no se imprimió, se genera la impresión con 0 vías
						try{
							SharedPreferences misPreferencias=getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE);

							String nombreImpresora=misPreferencias.getString("nombreImpresora", getApplicationContext().getString(R.string.impresora));
							int lenguajeImpresion= misPreferencias.getInt("lenguajeImpresion", 0);
							ModeloImpresora modelo = ModeloImpresora.obtenerModeloImpresora(lenguajeImpresion);

							if(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().TipoComprobante == null){
								FabricaLogicaMovil.getLogicaControlador().getOperacionActual().TipoComprobante = FabricaLogicaMovil.getLogicaControlador().getComprobanteSeleccionado().Tipo;
							}
							if(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().ClienteNombre == null){
								FabricaLogicaMovil.getLogicaControlador().getOperacionActual().ClienteNombre = FabricaLogicaMovil.getLogicaControlador().getClienteSeleccionado().Nombre;
							}
							if(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().ClienteDireccion == null){
								FabricaLogicaMovil.getLogicaControlador().getOperacionActual().ClienteDireccion = FabricaLogicaMovil.getLogicaControlador().getClienteSeleccionado().Direccion;
							}
							if(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().ClienteDocumento == null){
								FabricaLogicaMovil.getLogicaControlador().getOperacionActual().ClienteDocumento = FabricaLogicaMovil.getLogicaControlador().getClienteSeleccionado().Documento;
							}
							// Same preparation and call as the print button, with the copy count
							// fixed at 0 instead of read from txtCantidadVias.
							String impresion=ConexionImpresora.getInstancia().ImprimirQr(nombreImpresora, modelo, activity, 0);
							FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Impresion=impresion;
						}
						catch(Exception e){
							Toast.makeText(getApplicationContext(), "ERROR: " + e.getMessage(), Toast.LENGTH_LONG).show();
						}
					}
					// Runs even when the 0-copy print above threw, after its error is shown.
					FabricaLogicaMovil.getLogicaControlador().confirmarComprobante();
					// Opens Clientes and finishes, so this screen does not stay on the back stack.
					startActivity(new Intent(ImpresionDeComprobante.this,Clientes.class));
					ImpresionDeComprobante.this.finish();
					try{
						finalize();
					}
					catch (Throwable ex){
						ex.printStackTrace();
					}
				}
			});

        }catch(Exception ex){
    		tvMensaje.setText("ERROR: "+ex.getMessage());
        }
    }

    // Acciones barra superior
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Configuracion opens on top of this screen without finishing it.
        if (id == R.id.action_configurar) {
            startActivity(new Intent(this, Configuracion.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
