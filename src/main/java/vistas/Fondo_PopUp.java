/*
 * Collects one payment entry from a pop-up screen and adds it to the current operation. onCreate
 * binds the views and prefills the amount, unless the selected voucher is a receipt. It loads the
 * bank and financing lists into spinners and wires each radio button to show or hide its own
 * panel. The date field gets slashes inserted as the user types, and the borroUnaBarra flag passes
 * between the watcher's before and after callbacks for that. Confirm builds a DataFondo of type 2
 * for card, 6 for bank or 1 for cheque, validates the cheque date, adds the entry and closes; any
 * exception during confirm is shown as a toast instead.
 */
package vistas;

import DataTypes.DataBanco;
import DataTypes.DataFinanciera;
import DataTypes.DataFondo;

import Logica.FabricaLogicaMovil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.imix.mobile.R;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Fondo_PopUp extends Activity {
	public boolean Habilitado;
	private EditText txtMonto;
	private EditText txtSerie;
	private EditText txtNumero;
	private EditText txtCantidadDeCuotas;
	private Spinner spBancos;
	private Spinner spBancosBanco;
	private Spinner spFinancieras;
	private RadioButton radioCheque;
	private RadioButton radioTarjeta;
	private LinearLayout panelTarjeta;
	private LinearLayout panelBanco;
	private LinearLayout panelCheque;
	private EditText txtFechaEmision;
	private RadioButton radioBanco;

	private Button btnConfirmar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.fondo_popup);// Agregar Fondo

		//para que no baje la intensidad de luz automaticamente.
		try{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			spBancosBanco = (Spinner) findViewById(R.id.spBancosBanco);
			spBancos = (Spinner) findViewById(R.id.spBancos);
			spFinancieras = (Spinner) findViewById(R.id.spFinanciera);
			radioCheque = (RadioButton) findViewById(R.id.radioCheque);
			radioTarjeta = (RadioButton) findViewById(R.id.radioTarjeta);
			radioBanco = (RadioButton) findViewById(R.id.radioBanco);
			panelTarjeta = (LinearLayout) findViewById(R.id.panelTarjeta);
			panelCheque = (LinearLayout) findViewById(R.id.panelCheque);
			panelBanco = (LinearLayout) findViewById(R.id.panelBanco);
			txtSerie = (EditText) findViewById(R.id.txtSerie);
			txtNumero = (EditText) findViewById(R.id.txtNumero);
			txtCantidadDeCuotas = (EditText) findViewById(R.id.txtCantCuotas);

			txtMonto = (EditText) findViewById(R.id.txtMonto);
			txtFechaEmision = (EditText) findViewById(R.id.txtFechaEmision);
			btnConfirmar = (Button) findViewById(R.id.btnConfirmar);

			// Below Android O every key event except delete is consumed here, so only deletion
			// reaches the field through this listener; from O on no event is consumed.
			txtFechaEmision.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
						return false;
					return !(keyCode == KeyEvent.KEYCODE_DEL);

				}
			});

			txtFechaEmision.addTextChangedListener(new TextWatcher()
			{
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,int after)
				{
					// The flag is true whenever the text before this edit ends in a slash, so
					// afterTextChanged adds nothing in that edit; for example, backspacing "12/"
					// to "12" leaves "12" instead of re-adding the slash at once.
					if(s.length()>0)
					{
						if(s.toString().substring(s.length()-1).equals("/")){
							borroUnaBarra = true;
						}else{
							borroUnaBarra = false;
						}
					}else{
						borroUnaBarra = false;
					}
				}
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {


				}

				@Override
				public void afterTextChanged(Editable s) 
				{
					
					if(!borroUnaBarra){
					
						String lastString ="";
						if( s.length()>0 )
							lastString = s.toString().substring(s.length()-1);
						//si tiene dos caracteres es decir solo el dia
						if (s.length() == 2 && 
								!lastString.equals("/") && !s.toString().contains("/")) 
						{
							s.append('/');
						} 					
						//si tiene 5 caracteres es decir el dia y mes sin anio 
						else if (s.length() == 5 && !lastString.equals("/")) 
						{
							Pattern p = Pattern.compile("[/]");
							Matcher counter = p.matcher(s.toString());
							int cantidad = 0;
							while (counter.find()) {
								cantidad++;
							}
							//si encontro menos de dos barras
							if (cantidad < 2) {

								s.append('/');
							}
						}
					
					}
				}
			});

			// si no es un recibo se propone el total pendiente
			BigDecimal importe = FabricaLogicaMovil.getLogicaControlador()
					.getOperacionActual().TotalDescontadoFondos();
			// For a receipt the amount starts at zero; for any other voucher type it starts at the
			// operation's total after funds already entered.
			if (FabricaLogicaMovil.getLogicaControlador()
					.getComprobanteSeleccionado().Tipo.intValue() != Presentador
					.ReciboTipoComprobante()) {
				txtMonto.setText(Presentador.FormatoDecimalSinSeparadorMiles(importe));
			} else {
				// NO debe establecer un importe por defecto
				txtMonto.setText(Presentador.FormatoDecimalSinSeparadorMiles(new BigDecimal(0)));
			}

			// Card and bank panels start hidden; the cheque panel keeps its layout visibility
			// until its radio button changes state.
			panelTarjeta.setVisibility(View.GONE);
			panelBanco.setVisibility(View.GONE);
			
			// R.layout.spinner_negro para el texto en negro en el spinner
			ArrayAdapter<DataBanco> adaptador = new ArrayAdapter<DataBanco>(getApplicationContext(),R.layout.spinner_negro,FabricaLogicaMovil.getLogicaControlador().getBancos());
			adaptador.setDropDownViewResource(R.layout.spinner_negro);
			spBancos.setBackgroundColor(Color.BLACK);
			spBancos.setAdapter(adaptador);
		
			ArrayAdapter<DataBanco> adaptadorBancosBanco = new ArrayAdapter<DataBanco>(getApplicationContext(),R.layout.spinner_negro,FabricaLogicaMovil.getLogicaControlador().getBancos());
			adaptadorBancosBanco.setDropDownViewResource(R.layout.spinner_negro);
			spBancosBanco.setBackgroundColor(Color.BLACK);
			spBancosBanco.setAdapter(adaptadorBancosBanco);
			ArrayAdapter<DataFinanciera> adaptadorFinancieras = new ArrayAdapter<DataFinanciera>(getApplicationContext(),R.layout.spinner_negro,FabricaLogicaMovil.getLogicaControlador().getFinancieras());
			adaptadorFinancieras.setDropDownViewResource(R.layout.spinner_negro);
			spFinancieras.setBackgroundColor(Color.BLACK);
			spFinancieras.setAdapter(adaptadorFinancieras);
			
			radioCheque.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
							if (isChecked) {
								panelCheque.setVisibility(View.VISIBLE);
							} else {
								panelCheque.setVisibility(View.GONE);
							}
						}
					});
			
			radioTarjeta.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
							if (isChecked) {
								panelTarjeta.setVisibility(View.VISIBLE);
							} else {
								panelTarjeta.setVisibility(View.GONE);
							}
						}
					});
			
			radioBanco.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
							if (isChecked) {
								panelBanco.setVisibility(View.VISIBLE);
							} else {
								panelBanco.setVisibility(View.GONE);
							}
						}
					});
			
			btnConfirmar.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							
							DataFondo fondo = new DataFondo();
							fondo.setMoneda(FabricaLogicaMovil.getLogicaControlador().getMoneda().Id);
							
							try {
								fondo.setMonto(txtMonto.getText().toString());
								if (radioTarjeta.isChecked()) {									
									fondo.setTipoDeFondo(2L);									
									fondo.setCantidadDeCuotas(txtCantidadDeCuotas.getText().toString());									
									fondo.setFinanciera((DataFinanciera) spFinancieras.getSelectedItem());
								} else if (radioBanco.isChecked()) {									
									fondo.setTipoDeFondo(6L);
									fondo.setBanco((DataBanco) spBancosBanco.getSelectedItem());									
								} else {									
									String fechaEmision = txtFechaEmision.getText().toString();									
									boolean fechaCorrecta = false;		
									// The date must be exactly 10 characters, for example
									// "05/11/2023", split on slashes into day 1 to 31, month 1 to
									// 12 and year 1901 to 2100. Text of that length that does not
									// split into three numbers throws here and is reported by the
									// toast below.
									if (fechaEmision.length() == 10) {
										String[] dateSplit = fechaEmision.split("/");
										int dia = Integer.parseInt(dateSplit[0]);
										int mes = Integer.parseInt(dateSplit[1]);
										int anio = Integer.parseInt(dateSplit[2]);
										if ((dia > 0 && dia <= 31) && mes > 0 && mes <= 12 && (anio > 1900 && anio <= 2100))
										{
											fechaCorrecta = true;
										}
									}										
									if (fechaCorrecta == false)
									{
										throw new Exception("La fecha ingresada es invalida. Formato correcto dd/mm/aaaa.");
									} 																			
									fondo.setTipoDeFondo(1L);
									String serie = txtSerie.getText().toString().trim();									
									String numero = txtNumero.getText().toString().trim();									
									fondo.setBanco((DataBanco) spBancos.getSelectedItem());									
									fondo.setNumero(numero);									
									fondo.setSerie(serie);									
									fondo.setFecha(fechaEmision);								
								}
								// The soft keyboard is hidden before the activity closes.
								InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
								// If adding the entry throws, finish is skipped and the message is
								// shown, so the user can correct the input and confirm again.
								FabricaLogicaMovil.getLogicaControlador().getOperacionActual()
										.AgregarFondo(fondo);
	
								finish();
	
							} catch (Exception ex) {
								Toast toast = Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG);
								toast.show();
							}
						}
					});
		
			}catch (Exception e){
				e.getMessage();
			}   
	}
	

	/**
	 * Shared by the date watcher's callbacks; for each edit beforeTextChanged sets it before
	 * afterTextChanged reads it.
	 */
	private boolean borroUnaBarra;
}
