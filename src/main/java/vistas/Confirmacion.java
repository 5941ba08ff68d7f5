/*
 * Shows a pending sales operation for review, asks the server to price it, and then confirms it
 * and hands off to printing. All operation data lives in the shared controller from
 * FabricaLogicaMovil.getLogicaControlador(): the selected client, branch, voucher, lines and the
 * current operation. Each onResume calls HabilitarCampos and, until the operation is confirmed,
 * ObtenerMontosDesdeImix. That method calls ProcesarOperacion with false on a worker thread and
 * posts to handlerMontos, which refreshes the totals on the main thread. The Confirmar button sets
 * the confirmed flag and runs ConfirmarOperacion, which calls ProcesarOperacion with true and
 * posts a result code to handler; code 0 opens ImpresionDeComprobante.
 */
package vistas;

import DataTypes.ALIDataOperacion;
import DataTypes.OOFDataArticuloPedido;
import DataTypes.OOFDataCliente;
import DataTypes.OOFDataPedido;

import Logica.FabricaLogicaMovil;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.imix.mobile.R;

import java.math.BigDecimal;
import java.net.SocketTimeoutException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Confirmacion extends AppCompatActivity {

	private OOFDataPedido pedido;
	private TextView tvTituloArticulo, tvTituloTotal;
	private EditText tvDocumento, tvRazonSocial, tvDireccion, tvObservaciones, tvSucursal, tvPdfA, tvAdicional;
	private TextView tvSubTotal, tvIva, tvTotal, tvImpuestos;
	private GridView gvLineas;
	private Button btnConfirmar, btnFondos;
	/**
	 * Built once in onCreate as "user|password|company|companyPassword" and passed unchanged to
	 * both ProcesarOperacion calls.
	 */
	private String credenciales = "";
	private LinearLayout panelTotales,panelSucursal;
	private LinearLayout panelMontoRecibido;
	/**
	 * Starts as an empty operation so onCreate has totals to print before any server reply. Worker
	 * threads overwrite it with the ProcesarOperacion result, which may be null.
	 */
	private ALIDataOperacion operacion = new ALIDataOperacion();
	private EditText txtMontoRecibio;
	/**
	 * Set by a worker thread just before it sends message 1 or 4; the handler that shows it resets
	 * it to "".
	 */
	private String errorDesdeWs;
	private Activity activity;

	@Override
	public void onBackPressed() {
		// The confirmed flag is set when Confirmar is pressed and is not cleared in this class.
		// After that, back is refused even if the server call failed, and the way forward is
		// pressing Confirmar again.
		if(!FabricaLogicaMovil.getLogicaControlador().getOperacionConfirmada()){
			super.onBackPressed();
		}else{
			Toast.makeText(getApplicationContext(), "La operación ya fue confirmada, por lo tanto no puede volver a atras. Vuelva a precionar 'Confirmar' para imprimir la operación.", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirmacion);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// The same in-process check runs again in onResume, so the screen is redirected to
		// Clientes whenever the controller reports no operation in progress.
		if(!FabricaLogicaMovil.getLogicaControlador().enProceso()){
			Intent main = new Intent(this, Clientes.class);
			startActivity(main);
			finish();
		}
		
		activity = this;
		tvTituloArticulo = (TextView) findViewById(R.id.tvTituloArticulo);
		tvTituloTotal = (TextView) findViewById(R.id.tvTituloTotal);
		btnFondos= (Button) findViewById(R.id.btnFondos);
		tvDocumento=(EditText) findViewById(R.id.eTDocumento);
		tvRazonSocial=(EditText) findViewById(R.id.eTRazonSocial);
		tvDireccion=(EditText) findViewById(R.id.eTDireccion);
		tvSucursal=(EditText) findViewById(R.id.eTSucursal);
		// The branch code comes only from the selected branch, so the field is display-only.
		tvSucursal.setEnabled(false);
		panelSucursal=(LinearLayout) findViewById(R.id.panelSucursal);
		tvObservaciones=(EditText) findViewById(R.id.eTObservaciones);
		tvPdfA=(EditText) findViewById(R.id.eTPDFA);
		tvAdicional=(EditText) findViewById(R.id.eTAdicional);
		tvSubTotal= (TextView) findViewById(R.id.tvSubTotal);
		tvIva = (TextView) findViewById(R.id.tvIva);
		tvTotal= (TextView) findViewById(R.id.tvMontoTotal);
		tvImpuestos = (TextView) findViewById(R.id.tvImpuestos);
		gvLineas= (GridView) findViewById(R.id.gridView_gallery);
		btnConfirmar= (Button) findViewById(R.id.btnConfirmar);
		panelMontoRecibido = (LinearLayout)findViewById(R.id.panelMontoRecibido);
		panelTotales = (LinearLayout)findViewById(R.id.panelTotales);
		txtMontoRecibio = (EditText) findViewById(R.id.eTMontoRecibido);
		
		String user = FabricaLogicaMovil.getLogicaControlador().getVendedor().Usuario;
		String password= FabricaLogicaMovil.getLogicaControlador().getVendedor().Password;
		
		// The company name and its password come from private preferences and fall back to
		// "Demostracion" when nothing is saved.
		SharedPreferences prefs = getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE);
		String eximia = prefs.getString("empresa", "Demostracion");
		String passwordEximia = prefs.getString("passwordEmpresa", "Demostracion");
		
		// Example: user "u1", password "p1" and no saved company give
		// "u1|p1|Demostracion|Demostracion".
		credenciales = user+"|"+password+"|"+eximia+"|"+passwordEximia;
		
		btnFondos.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					// For a cash sale, the cash received is preset to the current operation's
					// total before Fondos opens. If anything here throws, such as a missing
					// current operation, the error is only printed and Fondos is not opened.
					if(FabricaLogicaMovil.getLogicaControlador().getComprobanteSeleccionado().Tipo == (Presentador.VentaContadoTipoComprobante())){		
						FabricaLogicaMovil.getLogicaControlador().setEfectivoRecibo(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Total);				
					}
					Intent actividadFondos= new Intent(Confirmacion.this, Fondos.class);
					startActivity(actividadFondos);
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		});
		
		// Inicializar valores
        if(FabricaLogicaMovil.getLogicaControlador().getClienteSeleccionado()!=null && FabricaLogicaMovil.getLogicaControlador().getClienteSeleccionado().Id != Long.valueOf(0)){
        	// Datos del cliente	
        	tvDocumento.setText(FabricaLogicaMovil.getLogicaControlador().getClienteSeleccionado().Documento);
        	// These editable fields, not the stored client, are what the confirm button sends. Any
        	// edits the user makes here reach the server and the printed document.
        	tvRazonSocial.setText(FabricaLogicaMovil.getLogicaControlador().getClienteSeleccionado().Nombre);
        	tvDireccion.setText(FabricaLogicaMovil.getLogicaControlador().getClienteSeleccionado().Direccion);
        	tvPdfA.setText(FabricaLogicaMovil.getLogicaControlador().getClienteSeleccionado().Email);
        	
        	/**
        	 * Si el cliente tiene una sucursal seleccionada muestro el campo sucursal
        	 * y la direccion de la misma
        	 * */
        	if(FabricaLogicaMovil.getLogicaControlador().getSucursalSeleccionada()!=null){
	        	// The branch address overwrites the client address set just above, so the branch
	        	// value wins when both exist.
	        	panelSucursal.setVisibility(View.VISIBLE);
	        	tvSucursal.setText(FabricaLogicaMovil.getLogicaControlador().getSucursalSeleccionada().getCodigo());
	        	tvDireccion.setText(FabricaLogicaMovil.getLogicaControlador().getSucursalSeleccionada().getDireccion());
        	}else{
        		panelSucursal.setVisibility(View.GONE);
        	}
    	}   
        
		// inicializo los totales y la grilla con las lineas del pedido
		tvSubTotal.setText("SubTotal: "+Presentador.FormatoDecimal(operacion.SubTotal));
		// Like the SubTotal label above, these labels show the placeholder operation's values
		// until handlerMontos replaces them after the fetch started in onResume.
		tvIva.setText("IVA: "+Presentador.FormatoDecimal(operacion.Iva));
		tvImpuestos.setText("Impuestos: "+Presentador.FormatoDecimal(operacion.Impuestos));
		tvTotal.setText("Total: "+Presentador.FormatoDecimal(operacion.Total));
		gvLineas.setAdapter(new LineasAdapter(this));
		gvLineas.invalidateViews();
		gvLineas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            	
            	// The tapped line becomes the controller's selected line for the edit popup. When
            	// the user returns, onResume rebuilds the adapter and prices the order again.
            	FabricaLogicaMovil.getLogicaControlador().setLineaSeleccionada(FabricaLogicaMovil.getLogicaControlador().getLineas().get(position));
            	Intent i = new Intent(Confirmacion.this, Articulo_PopUp.class);
            	i.putExtra("Edicion", true);
				startActivity(i);
            }
        });  
		
		btnConfirmar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					// The dialog is kept in a field so the worker thread can dismiss it. It cannot
					// be cancelled, which stops a second tap while the request runs.
					progressDialog = new ProgressDialog(Confirmacion.this);	
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("Generando operación en Eximia...");
					progressDialog.setIndeterminate(true);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.setCancelable(false);
					progressDialog.show();

					String observaciones=tvObservaciones.getText().toString();
					String documento= tvDocumento.getText().toString();
					String razonSocial=tvRazonSocial.getText().toString();					
					String direccion=tvDireccion.getText().toString();
					String email = tvPdfA.getText().toString();
					
					if(email!=null&&(!email.contains("@")||!email.contains("."))){
						email="";
					}
					
					String identificadorDeCompra = tvAdicional.getText().toString();
					
					// The flag is set before the worker starts. From then on back is blocked and
					// onResume no longer reprices the order, even if this confirmation attempt
					// fails.
					FabricaLogicaMovil.getLogicaControlador().setOperacionConfirmada(true);
					ConfirmarOperacion(observaciones, documento,razonSocial,direccion, email, identificadorDeCompra);
				}catch(Exception ex){
					// This catches only failures on the main thread while preparing the call.
					// Errors inside the worker reach the user through handler instead.
					Toast.makeText(getApplicationContext(), "No fue posible conectarse con Eximia. "+ex.getMessage(), Toast.LENGTH_LONG).show();
					if(progressDialog!=null){
						progressDialog.dismiss();
					}
				}
				
			}
		});
		
		txtMontoRecibio.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The received amount drives both the operation total and the cash received. An
				// empty box disables both buttons and zeroes the total.
				String monto = txtMontoRecibio.getText().toString().trim();
				if(monto.equals("")){
					btnConfirmar.setEnabled(false);
					btnFondos.setEnabled(false);
					FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Total = new BigDecimal(0);
				}else{
					try{
						BigDecimal valorRecibido = new BigDecimal(monto);
						// For example, "150.5" sets the total and the cash received to 150.5 and
						// enables both buttons. "0" or a negative value changes nothing.
						if(valorRecibido.floatValue()>0){
							btnConfirmar.setEnabled(true);
							btnFondos.setEnabled(true);	
							FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Total = valorRecibido;
							FabricaLogicaMovil.getLogicaControlador().setEfectivoRecibo(valorRecibido);	
						}
					}catch(Exception ex){
						// Text that BigDecimal cannot parse, such as "12,5", disables both
						// buttons, zeroes the total and warns the user.
						btnConfirmar.setEnabled(false);
						btnFondos.setEnabled(false);
						FabricaLogicaMovil.getLogicaControlador().getOperacionActual().Total = new BigDecimal(0);
						Toast.makeText(getApplicationContext(), "Error: el monto ingresado no es valido.", Toast.LENGTH_LONG).show();
					}	
				}			
			}
		});
	}
	
	/**
	 * Does nothing when no voucher is selected. Fondos is shown only for receipts and cash sales
	 * and hidden otherwise.
	 */
	private void HabilitarCampos(){
		if(FabricaLogicaMovil.getLogicaControlador().getComprobanteSeleccionado() != null){
			int tipoComprobanteSeleccionado = FabricaLogicaMovil.getLogicaControlador().getComprobanteSeleccionado().Tipo;
			if(tipoComprobanteSeleccionado==Presentador.ReciboTipoComprobante() || tipoComprobanteSeleccionado==Presentador.VentaContadoTipoComprobante()){
				btnFondos.setVisibility(View.VISIBLE);
				if(tipoComprobanteSeleccionado == Presentador.VentaContadoTipoComprobante()){
					btnFondos.setEnabled(true);
				}else{		
					if(tipoComprobanteSeleccionado == Presentador.ReciboTipoComprobante()){
						// For a receipt, Fondos is enabled only if the cash received is above zero
						// or the current operation already has at least one fund.
						if(FabricaLogicaMovil.getLogicaControlador().getEfectivoRecibo()!=null && (FabricaLogicaMovil.getLogicaControlador().getEfectivoRecibo().floatValue()>0||(FabricaLogicaMovil.getLogicaControlador().getOperacionActual()!=null&& FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos!=null&&  FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos.size()>0))){
							btnFondos.setEnabled(true);
						}else{
							btnFondos.setEnabled(false);
						}
					}else{
						btnFondos.setEnabled(false);
					}
					
				}
			}else{
				btnFondos.setVisibility(View.INVISIBLE);		
				btnFondos.setEnabled(false);
			}
			
			// A receipt hides the item and total headings and the totals panel and shows the
			// received-amount panel instead. Confirmar then needs either positive cash or funds.
			// Every other voucher type simply enables Confirmar.
			if(tipoComprobanteSeleccionado==Presentador.ReciboTipoComprobante()){
				tvTituloArticulo.setVisibility(View.GONE);
				tvTituloTotal.setVisibility(View.GONE);
				
				boolean hayFondos=false;
				if(FabricaLogicaMovil.getLogicaControlador().getOperacionActual()!=null){
					// hayFondos ends up true only when an operation exists and its fondos list is
					// non-null and non-empty.
					hayFondos=FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos!=null?true:false;
					if(hayFondos){
						hayFondos = FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos.size()>0?true:false;
					}	
				}				
				if ((FabricaLogicaMovil.getLogicaControlador().getEfectivoRecibo()!=null && FabricaLogicaMovil.getLogicaControlador().getEfectivoRecibo().doubleValue()>new BigDecimal(0).doubleValue())||hayFondos){
					btnConfirmar.setEnabled(true);
				}else{
					btnConfirmar.setEnabled(false);
				}			
				panelMontoRecibido.setVisibility(View.VISIBLE);	
				panelTotales.setVisibility(View.GONE);				
			}else{
				panelTotales.setVisibility(View.VISIBLE);
				tvTituloArticulo.setVisibility(View.VISIBLE);
				tvTituloTotal.setVisibility(View.VISIBLE);
				btnConfirmar.setEnabled(true);
			}	
		}	
	}	
	
	/**
	 * Prices the order without confirming it, because the false flag sent to ProcesarOperacion
	 * distinguishes it from the call in ConfirmarOperacion. Success posts 0 to handlerMontos and
	 * failure posts 1; the dialog is dismissed in finally either way.
	 */
	private final void ObtenerMontosDesdeImix() {		
		// 1- Obtengo montos desde eximia
		progressDialog = new ProgressDialog(Confirmacion.this);	
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("Conectando con Eximia...");
		progressDialog.setIndeterminate(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
		
		Thread elementoHilo = new Thread(new Runnable() {
			public void run() {
				try {											
					long idComprobante = FabricaLogicaMovil.getLogicaControlador().getComprobanteSeleccionado().Id;					
															
					Calendar calendar = Calendar.getInstance();
					// The delivery date is always tomorrow in yyyy-MM-dd form. Calendar.add rolls
					// over, so the last day of a month yields the first day of the next.
					calendar.add(Calendar.DATE, 1);
					String fechaEntrega = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
																		
					int idCliente = FabricaLogicaMovil.getLogicaControlador().getClienteSeleccionado().Id.intValue();			
					int idMoneda = FabricaLogicaMovil.getLogicaControlador().getMoneda().Id.intValue();
					
					// idArticulo (long)
					long[] idsArticulo = new long[FabricaLogicaMovil.getLogicaControlador().getLineas().size()];
					// The arrays that follow are parallel: index i of each one describes the
					// controller's line i, and every array is sized to the line count read at that
					// moment.
					for(int fila=0; fila< FabricaLogicaMovil.getLogicaControlador().getLineas().size();fila++) {
						idsArticulo[fila] = FabricaLogicaMovil.getLogicaControlador().getLineas().get(fila).Articulo.Id;
					}
					
					// cantidades (Decimal)
					BigDecimal[] cantidades = new BigDecimal[FabricaLogicaMovil.getLogicaControlador().getLineas().size()];
					for(int fila=0; fila < FabricaLogicaMovil.getLogicaControlador().getLineas().size(); fila++) {
						cantidades[fila] = FabricaLogicaMovil.getLogicaControlador().getLineas().get(fila).Cantidad;
					}
					
					// precios (BigDecimal)
					BigDecimal[] precios = new BigDecimal[FabricaLogicaMovil.getLogicaControlador().getLineas().size()];
					for(int fila=0; fila< FabricaLogicaMovil.getLogicaControlador().getLineas().size(); fila++) {
						precios[fila] = FabricaLogicaMovil.getLogicaControlador().getLineas().get(fila).Precio;
					}
					
					// descuentos (BigDecimal)
					BigDecimal[] descuentos = new BigDecimal[FabricaLogicaMovil.getLogicaControlador().getLineas().size()];
					for(int fila=0; fila< FabricaLogicaMovil.getLogicaControlador().getLineas().size(); fila++) {
						descuentos[fila] =  FabricaLogicaMovil.getLogicaControlador().getLineas().get(fila).Descuento;
					}

					// The form's current text is sent with the preview as well, so the server
					// prices what the user currently sees.
					String observaciones=tvObservaciones.getText().toString();
					String documento= tvDocumento.getText().toString();
					String razonSocial=tvRazonSocial.getText().toString();					
					String direccion=tvDireccion.getText().toString();
					String email = tvPdfA.getText().toString();					
					String identificadorDeCompra = tvAdicional.getText().toString();
					
					// descripcion (String)
					String[] descripcion = new String[FabricaLogicaMovil.getLogicaControlador().getLineas().size()];
					for(int fila=0; fila< FabricaLogicaMovil.getLogicaControlador().getLineas().size(); fila++) {
						descripcion[fila] = FabricaLogicaMovil.getLogicaControlador().getLineas().get(fila).Descripcion;
					}					

					long[] idLineasCanceladas = new long[FabricaLogicaMovil.getLogicaControlador().getLineas().size()];
					for(int fila=0; fila< FabricaLogicaMovil.getLogicaControlador().getLineas().size(); fila++) {
						idLineasCanceladas[fila] = FabricaLogicaMovil.getLogicaControlador().getLineas().get(fila).IdLineaCancelada;
					}
					
					//sucursal
					Long idSucursal=null;
					// With no branch selected, idSucursal stays null and is sent as null.
					if(FabricaLogicaMovil.getLogicaControlador().getSucursalSeleccionada()!=null){
						idSucursal=new Long(FabricaLogicaMovil.getLogicaControlador().getSucursalSeleccionada().getId());
					}
					
					// Apart from the false flag, the arguments match those sent on confirmation.
					// The validation code and the cash received are read from the controller.
					operacion = FabricaLogicaMovil.getLogicaControlador().ProcesarOperacion(credenciales,false,idComprobante,fechaEntrega,idCliente, idMoneda,idsArticulo,cantidades,precios,descuentos, observaciones, documento, razonSocial, direccion, FabricaLogicaMovil.getLogicaControlador().getCodigoValidacion(), FabricaLogicaMovil.getLogicaControlador().getEfectivoRecibo(), email,descripcion,idLineasCanceladas,identificadorDeCompra,idSucursal);
					
					// Stored in the controller because handlerMontos reads the operation from
					// there, not from this field.
					FabricaLogicaMovil.getLogicaControlador().setOperacionActual(operacion);
					
					
					// The Handler was created while the activity was being built, so this message
					// is handled on the main thread, where views may be touched.
					handlerMontos.sendEmptyMessage(0); // Se procesaron los montos desde eximia OK
				}
				catch (Exception e){
					try{
						// The exception text is saved before message 1 so the toast can include
						// it.
						errorDesdeWs=e.getMessage();
						handlerMontos.sendEmptyMessage(1); // Error
						progressDialog.dismiss();
					}catch(Exception ex){
						progressDialog.dismiss();
					}
				}
				finally{
					progressDialog.dismiss();
				}
			}
		});
		elementoHilo.start(); // Ejecuto el hilo. 	
	}
	
	/**
	 * Messages here come from sendEmptyMessage, which never sets obj, so the else branch is the
	 * one that runs. Returning false leaves no other consumer expected.
	 */
	public Handler handlerMontos = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			// Chequeo el mensaje recibido
			if (msg.obj instanceof Exception) {
			} else {
				// 2- Habilito los campos.
				switch (msg.what) {
				case 0: 			
					// HabilitarCampos runs before the totals are updated so buttons and panels
					// match the voucher type even when the server returned no operation.
					HabilitarCampos();	
					// Actualizar montos.
					operacion = FabricaLogicaMovil.getLogicaControlador().getOperacionActual();
					if(operacion != null) {
						tvSubTotal.setText("SubTotal: "+Presentador.FormatoDecimal(operacion.SubTotal));
						tvIva.setText("IVA: "+Presentador.FormatoDecimal(operacion.Iva));
						tvImpuestos.setText("Impuestos: "+Presentador.FormatoDecimal(operacion.Impuestos));
						tvTotal.setText("Total: "+Presentador.FormatoDecimal(operacion.Total));		
											
						// After each successful fetch, non-empty company observations, processed
						// by Presentador, replace whatever the user typed in the notes box.
						if(FabricaLogicaMovil.getLogicaControlador().getEmpresa().Observaciones != null && !FabricaLogicaMovil.getLogicaControlador().getEmpresa().Observaciones.equals("")) {
							String observaciones = Presentador.ProcesarExpresionesRegulares(FabricaLogicaMovil.getLogicaControlador().getEmpresa().Observaciones);							
							tvObservaciones.setText(observaciones);
						}							
					}
					else {
						// A null result from ProcesarOperacion shows all totals as 0.
						tvSubTotal.setText("SubTotal: 0");
						tvIva.setText("IVA: 0");
						tvImpuestos.setText("Impuestos: 0");
						tvTotal.setText("Total: 0");		
					}					
					break;
				case 1: // No fue posible conectarse con Eximia
					Toast.makeText(getApplicationContext(), "No fue posible conectarse con Eximia:"+errorDesdeWs, Toast.LENGTH_LONG).show();
					errorDesdeWs="";
					break;
				default:
					break;
				}
			}
			return false;
		}
	});
	
	/**
	 * Shared by the confirm click and both worker threads. Each show creates a new dialog, and the
	 * workers dismiss whichever one is current.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * The form values are captured on the main thread and passed as final parameters. The rest of
	 * the data comes from the controller, as in the preview. On success the method completes the
	 * operation, replaces the selected client, clears the process flag and posts 0 to handler.
	 * Errors are mapped to codes 1 to 4.
	 */
	private final void ConfirmarOperacion (final String observaciones, final String documento, final String nombreRazonSocial, final String direccion, final String eMail, final String identificadorDeCompra) {
		Thread elementoHilo = new Thread(new Runnable() {
			public void run() {
				// The whole run is inside the try, so any failure dismisses the dialog and reaches
				// handler.
				try {
				long idComprobante = FabricaLogicaMovil.getLogicaControlador().getComprobanteSeleccionado().Id;
				
				Calendar calendar = Calendar.getInstance();
				calendar.add(Calendar.DATE, 1);
				
				DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			
				String fechaEntrega = dateFormat.format(calendar.getTime());						
				int idCliente = FabricaLogicaMovil.getLogicaControlador().getClienteSeleccionado().Id.intValue();			
				int idMoneda = FabricaLogicaMovil.getLogicaControlador().getMoneda().Id.intValue();
			
				// idArticulo (long)
				long[] idsArticulo = new long[FabricaLogicaMovil.getLogicaControlador().getLineas().size()];
				for(int fila=0; fila< FabricaLogicaMovil.getLogicaControlador().getLineas().size();fila++) {
					idsArticulo[fila] = FabricaLogicaMovil.getLogicaControlador().getLineas().get(fila).Articulo.Id;
				}
				
				// cantidades (Decimal)
				BigDecimal[] cantidades = new BigDecimal[FabricaLogicaMovil.getLogicaControlador().getLineas().size()];
				for(int fila=0; fila < FabricaLogicaMovil.getLogicaControlador().getLineas().size(); fila++) {
					cantidades[fila] = FabricaLogicaMovil.getLogicaControlador().getLineas().get(fila).Cantidad;
				}
				
				// precios (BigDecimal)
				BigDecimal[] precios = new BigDecimal[FabricaLogicaMovil.getLogicaControlador().getLineas().size()];
				for(int fila=0; fila< FabricaLogicaMovil.getLogicaControlador().getLineas().size(); fila++) {
					precios[fila] = FabricaLogicaMovil.getLogicaControlador().getLineas().get(fila).Precio;
				}
				
				// descuentos (BigDecimal)
				BigDecimal[] descuentos = new BigDecimal[FabricaLogicaMovil.getLogicaControlador().getLineas().size()];
				for(int fila=0; fila< FabricaLogicaMovil.getLogicaControlador().getLineas().size(); fila++) {
					descuentos[fila] =  FabricaLogicaMovil.getLogicaControlador().getLineas().get(fila).Descuento;
				}
				
				// descripcion (String)
				String[] descripcion = new String[FabricaLogicaMovil.getLogicaControlador().getLineas().size()];
				for(int fila=0; fila< FabricaLogicaMovil.getLogicaControlador().getLineas().size(); fila++) {
					descripcion[fila] = FabricaLogicaMovil.getLogicaControlador().getLineas().get(fila).Descripcion;
				}	
				
				long[] idLineasCanceladas = new long[FabricaLogicaMovil.getLogicaControlador().getLineas().size()];
				for(int fila=0; fila< FabricaLogicaMovil.getLogicaControlador().getLineas().size(); fila++) {
					idLineasCanceladas[fila] = FabricaLogicaMovil.getLogicaControlador().getLineas().get(fila).IdLineaCancelada;
				}				

                Long idSucursal=null;
            	if(FabricaLogicaMovil.getLogicaControlador().getSucursalSeleccionada()!=null){
            		idSucursal=new Long(FabricaLogicaMovil.getLogicaControlador().getSucursalSeleccionada().getId());
            	}
				
					// true marks this as the confirming call. A null result is turned into an
					// exception whose message is non-null, so it ends up as code 4 and shows
					// "ERROR: Vuelva a confirmar la operación."
					operacion = FabricaLogicaMovil.getLogicaControlador().ProcesarOperacion(credenciales,true,idComprobante,fechaEntrega,idCliente, idMoneda,idsArticulo,cantidades,precios,descuentos, observaciones, documento, nombreRazonSocial, direccion, FabricaLogicaMovil.getLogicaControlador().getCodigoValidacion(), FabricaLogicaMovil.getLogicaControlador().getEfectivoRecibo(), eMail, descripcion, idLineasCanceladas,identificadorDeCompra,idSucursal);
					
					if(operacion==null){
						throw new Exception("Vuelva a confirmar la operación.");
					}	
					
					// Guardo la identificacion del operacion
					operacion.Identificacion=nombreRazonSocial+" - "+FabricaLogicaMovil.getLogicaControlador().getComprobanteSeleccionado().Abreviado+" "+operacion.Serie+" "+operacion.Numero ;

					// Identificacion, set just above, follows the pattern name - abbreviation
					// serie numero; for example "Comercial SA", "FC", "A" and 123 give "Comercial
					// SA - FC A 123".
					operacion.Adicional = identificadorDeCompra;
							
					// Info adicional para la impresion
					operacion.Sucursal = FabricaLogicaMovil.getLogicaControlador().getSucursalSeleccionada();
					
					// Adenda is replaced only by non-empty notes; an empty box leaves whatever
					// Adenda the server returned.
					if(observaciones != null && observaciones.length() > 0) {
						operacion.Adenda = observaciones;
					}		
						
					// The new client carries the typed document, name and address. Phone, id, user
					// and password are copied from the previous selection, while other fields,
					// such as Email, are not carried over.
					OOFDataCliente clienteSeleccionado = new OOFDataCliente();
					clienteSeleccionado.Documento=documento;
					clienteSeleccionado.Nombre=nombreRazonSocial;
					clienteSeleccionado.Direccion=direccion;				
					clienteSeleccionado.Telefono=FabricaLogicaMovil.getLogicaControlador().getClienteSeleccionado().Telefono;
					clienteSeleccionado.Id=FabricaLogicaMovil.getLogicaControlador().getClienteSeleccionado().Id;
					clienteSeleccionado.Password=FabricaLogicaMovil.getLogicaControlador().getClienteSeleccionado().Password;
					clienteSeleccionado.Usuario=FabricaLogicaMovil.getLogicaControlador().getClienteSeleccionado().Usuario;
					
					FabricaLogicaMovil.getLogicaControlador().setClienteSeleccionado(clienteSeleccionado);
					
					// The voucher id is copied onto the operation only when a voucher is still
					// selected.
					if(FabricaLogicaMovil.getLogicaControlador().getComprobanteSeleccionado()!=null)
					{	
						// Seteo el idComprobante
						operacion.idComprobante = FabricaLogicaMovil.getLogicaControlador().getComprobanteSeleccionado().Id;					
					}				

					// Guardo la operacion actual.
					FabricaLogicaMovil.getLogicaControlador().setOperacionActual(operacion);						
								
					// Clears the controller's process flag before the printing screen is opened.
					FabricaLogicaMovil.getLogicaControlador().setProceso(false);
					handler.sendEmptyMessage(0); // Se confirmo la operacion.
				}  catch (SocketTimeoutException e) {	
					progressDialog.dismiss();	
					handler.sendEmptyMessage(3); // Error timeout.
				}
				catch (Exception e) { 
					e.printStackTrace();				
					progressDialog.dismiss();		
					if(e.getMessage()!=null){
						// A server message containing "campo 'RUT': No es válido" maps to code 2.
						// Any other message is saved and maps to code 4, and a null message maps
						// to code 1.
						if(e.getMessage().contains("campo 'RUT': No es válido")){
							handler.sendEmptyMessage(2); // Rut no valido.
						}else{	
							errorDesdeWs=e.getMessage();
							handler.sendEmptyMessage(4);
						}						
					}else{						
						handler.sendEmptyMessage(1); // Error
					}					
				}
				// This runs after both success and failure. When ProcesarOperacion threw,
				// operacion still holds its earlier value, and that value is stored again as the
				// current operation.
				progressDialog.dismiss();
				FabricaLogicaMovil.getLogicaControlador().setOperacionActual(operacion);				
			}
		});
		elementoHilo.start(); // Ejecuto el hilo. 
	}
	
	/**
	 * Handles confirmation results on the main thread. Code 0 opens printing without finishing
	 * this screen; every other code shows a toast and leaves the user here to retry.
	 */
	public Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			// Chequeo el mensaje recibido
			if (msg.obj instanceof Exception) {
			} else {
				switch (msg.what) {
				case 0:  // Se confirmo la operacion				
					// 3- Redirecciono a la pantalla de impresion.
					Intent actividadConfirmacion= new Intent(Confirmacion.this, ImpresionDeComprobante.class); 
					startActivity(actividadConfirmacion);
					break;	
					
				case 1:  // Ocurrio un error.
					Toast.makeText(getApplicationContext(), "Vuelva a confirmar la operación.", Toast.LENGTH_LONG).show();	
					break;
				
				case 2:  // Rut inválido.
					Toast.makeText(getApplicationContext(), "El RUT ingresado NO es válido.", Toast.LENGTH_LONG).show();
					break;	
				
				case 3:  // Error timeout.
					Toast.makeText(getApplicationContext(), "Se ha agotado el tiempo de espera. Vuelva a confirmar la operación.", Toast.LENGTH_LONG).show();	
					break;
				
				case 4: // Error en el servicio
					Toast.makeText(getApplicationContext(), "ERROR: "+errorDesdeWs, Toast.LENGTH_LONG).show();	
					errorDesdeWs="";
					break;	
				default:
					break;
				}
			}
			return false;
		}
	});
	
	/**
	 * Reads the lines straight from the controller on every call, so invalidateViews or a new
	 * adapter picks up edits. Row ids are simply positions.
	 */
	public class LineasAdapter extends BaseAdapter {
		private Context mContext;
		private TextView total;
		
		public LineasAdapter(Context c) {
			mContext = c;
			
		}
		
		public int getCount() {
			// A null line list shows an empty grid.
			return FabricaLogicaMovil.getLogicaControlador().getLineas() != null ? FabricaLogicaMovil.getLogicaControlador().getLineas().size() : 0;
		}
			
		public Object getItem(int position) {
			return FabricaLogicaMovil.getLogicaControlador().getLineas() != null ? FabricaLogicaMovil.getLogicaControlador().getLineas().get(position) : null;
		}
		
		public long getItemId(int position) {
			return position;
		}
		
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = convertView;
			
			// A recycled row view is reused as is, and only a missing one is inflated.
			if (convertView == null) {
				v = inflater.inflate(R.layout.fila_linea, parent, false);
			}
			
			// Nombre
			TextView nombre = (TextView) v.findViewById(R.id.nombre);
			TextView total = (TextView) v.findViewById(R.id.total);
			if(FabricaLogicaMovil.getLogicaControlador().getLineas()!=null) {
				BigDecimal unitario = FabricaLogicaMovil.getLogicaControlador().getLineas().get(position).Unitario;
				BigDecimal cantidad = FabricaLogicaMovil.getLogicaControlador().getLineas().get(position).Cantidad;
				BigDecimal descuento = FabricaLogicaMovil.getLogicaControlador().getLineas().get(position).Descuento;
				// The row total is Unitario × Cantidad × (1 − Descuento), with the discount taken
				// as a fraction. Example: 100 × 2 = 200, and a discount of 0.1 gives 200 − 20 =
				// 180. The row uses Unitario, not the Precio sent to the server.
				BigDecimal totalLinea = unitario.multiply(cantidad);	
				if(descuento!=null){
					totalLinea=totalLinea.add(totalLinea.multiply(descuento).multiply(new BigDecimal(-1)));
				}	
				// The quantity suffix is left out when intValue is 1. So 2 shows "Desc x 2", while
				// 1.5 truncates to 1 and shows just "Desc".
				if(cantidad!=null&&cantidad.intValue()!=1){					
					nombre.setText(FabricaLogicaMovil.getLogicaControlador().getLineas().get(position).Descripcion + " x " + cantidad);
				}else{
					nombre.setText(FabricaLogicaMovil.getLogicaControlador().getLineas().get(position).Descripcion);
				}				
				// The line total is followed by the symbol of the controller's currency.
				total.setText(Presentador.FormatoDecimal(totalLinea)+ " " + FabricaLogicaMovil.getLogicaControlador().getMoneda().Simbolo);
			}

		    return v;
		} 
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The same redirect as in onCreate; nothing below runs on a finishing screen.
		if(!FabricaLogicaMovil.getLogicaControlador().enProceso()){
			Intent actividadClientes = new Intent(this, Clientes.class);
			startActivity(actividadClientes);
			finish();
			return;
		}
		
		// Each resume refreshes the button and panel state and rebuilds the grid so edits made in
		// the popup are shown.
		HabilitarCampos();
		gvLineas.invalidateViews();
		gvLineas.setAdapter(new LineasAdapter(this));
		gvLineas.invalidateViews();
		// onResume already runs on the main thread, so runOnUiThread runs this block right away.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {	
				// Once the operation is confirmed, coming back, for example from printing, keeps
				// the confirmed amounts instead of pricing the order again.
				if(!FabricaLogicaMovil.getLogicaControlador().getOperacionConfirmada()){
					ObtenerMontosDesdeImix();
				}				
			}
		});
		
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_confirmacion, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		// Cerrar finishes only this screen, while the configuration item opens Configuracion on
		// top of it. Anything else goes to the default handling.
		if (id == R.id.action_cerrar) {
			finish();
			return true;
		}
		
		//Actionbar de configuración
		if(id==R.id.action_configurar){
			Intent configuracion = new Intent(Confirmacion.this, Configuracion.class);
	    	startActivity(configuracion);
			return true;
        } 

		return super.onOptionsItemSelected(item);
	}
}
