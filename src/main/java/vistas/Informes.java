/*
 * Shows a report of operations between two dates and lets the user delete one. Picker dialogs fill
 * the date fields. Calcular shows a spinner and starts a background thread that calls
 * listarOperacionesInac with a pipe-joined credential string. The result or exception reaches
 * handler on the main thread, which replaces operaciones and redraws the grid. OperacionesAdapter
 * reads operaciones on every call, so a redraw is all that is needed after the list changes.
 * Tapping a row asks for confirmation, calls eliminarDescargaSrga and removes that row.
 */
package vistas;

import DataTypes.ArrayDeDataOperacion;

import Logica.FabricaLogicaMovil;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.imix.mobile.R;

import java.util.Calendar;

public class Informes extends AppCompatActivity {
	/**
	 * Recreated on each Calcular click and dismissed by the worker thread once the request ends,
	 * whether it succeeds or fails.
	 */
	private ProgressDialog progressDialog = null;
	private GridView grillaOperaciones;
	/**
	 * Starts empty, so the grid shows no rows before the first report. Each report replaces the
	 * whole list, and the adapter reads this field directly, so invalidateViews is enough to show
	 * the new rows.
	 */
	private ArrayDeDataOperacion operaciones = new ArrayDeDataOperacion();
	private EditText txtFechaDesde, txtFechaHasta;
	private LinearLayout panelFechaDesde, panelFechaHasta;
	private Button btnCalcular;
	private TextView lblFechaDesde;
	/**
	 * True while the start-date picker is open. A single tap delivers several touch events, and
	 * this flag keeps each of them from opening another dialog; the date-set and cancel listeners
	 * reset it.
	 */
	private boolean fechaDesdeAbierto;
	private boolean fechaHastaAbierto;
	DatePickerDialog picker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_informes);

		this.grillaOperaciones = (GridView) findViewById(R.id.gVOperaciones);
		this.btnCalcular = (Button) findViewById(R.id.btnCalcular);

		this.fechaDesdeAbierto = false;
		this.fechaHastaAbierto = false;

		this.txtFechaDesde = (EditText) this.findViewById(R.id.fechaDesde);
		this.txtFechaDesde.setText(Presentador.getFechaDeHoy());
		this.txtFechaHasta = (EditText) this.findViewById(R.id.fechaHasta);
		// Only the start field gets TYPE_NULL, which keeps the soft keyboard from typing into it;
		// the end field keeps its layout input type.
		this.txtFechaDesde.setInputType(InputType.TYPE_NULL);
		this.panelFechaDesde = (LinearLayout) this.findViewById(R.id.panelFechaDesde);
		this.panelFechaHasta = (LinearLayout) this.findViewById(R.id.panelFechaHasta);
		this.lblFechaDesde = (TextView) this.findViewById(R.id.lblFechaDesde);

		this.panelFechaHasta.setVisibility(View.VISIBLE);
		this.txtFechaHasta.setText(Presentador.getFechaDeHoy());

        this.grillaOperaciones.setAdapter(new OperacionesAdapter(this));
        this.grillaOperaciones.invalidateViews();

        // Accion click sobre una operatoria
        this.grillaOperaciones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, final int position, long id) {
            	try{
	                if(operaciones != null && operaciones.get(position) != null){
		            	AlertDialog.Builder popupBuilder = new AlertDialog.Builder(Informes.this);

						popupBuilder.setCancelable(true);
						popupBuilder.setTitle("Confirmación");
						popupBuilder.setMessage("¿Desea eliminar la descarga de INAC?");
						popupBuilder.setPositiveButton("Eliminar", new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int whichButton) {
				            	try {
									// Checked again when the delete is confirmed, since handler
									// may have replaced operaciones while the dialog was open.
									if (operaciones != null && operaciones.get(position) != null) {
										// permitAll lifts StrictMode's checks on the main thread,
										// so disk or network work done by the delete call, which
										// runs on this thread, is not rejected.
										StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
										StrictMode.setThreadPolicy(policy);

										// CaeId is parsed as a long, so a non-numeric value throws
										// before the delete and the toast reports it. The row is
										// removed from the list only after the call returns
										// without an exception.
										FabricaLogicaMovil.getLogicaControlador().eliminarDescargaSrga(Long.parseLong(operaciones.get(position).CaeId), operaciones.get(position).Id);
										operaciones.remove(position);
									}
								} catch (Exception ex) {
									Toast.makeText(getApplicationContext(), "Ocurrió un error eliminando el la descarga: " + ex.getMessage(), Toast.LENGTH_LONG).show();
								}
								// Runs after both success and failure, so the grid matches
								// operaciones either way.
								grillaOperaciones.invalidateViews();
				    		}
			            });

						popupBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int whichButton) {
				            	grillaOperaciones.invalidateViews();
							}
			            });

						popupBuilder.create().show();
	                }

            	}
            	catch(Exception e){
            		e.getMessage();
            	}
            }
        });

        txtFechaDesde.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	// onTouch returns false below, so the EditText still handles the event after the
            	// picker opens.
            	if(!fechaDesdeAbierto){
        			fechaDesdeAbierto = true;
	                // calendar class to get current date
	                Calendar calendar = Calendar.getInstance();
	                // The picker always opens on today's date, not on the date already in the
	                // field.
	                int day = calendar.get(Calendar.DAY_OF_MONTH);
	                int month = calendar.get(Calendar.MONTH);
	                int year = calendar.get(Calendar.YEAR);

	                // date picker dialog
	                picker = new DatePickerDialog(Informes.this, new DatePickerDialog.OnDateSetListener() {
	                    @Override
	                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
	                    	// monthOfYear is zero-based, hence the +1. For dayOfMonth 7 and
	                    	// monthOfYear 0 the text becomes "07/01/" followed by the year.
	                    	txtFechaDesde.setText(String.format("%02d", dayOfMonth) + "/" + String.format("%02d", (monthOfYear + 1)) + "/" + year);
							fechaDesdeAbierto = false;
	                    }
	                }, year, month, day);
	                picker.show();
	                picker.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialogInterface) {
							// Cancel clears the flag so the next touch can open a new picker.
							fechaDesdeAbierto = false;
						}
					});
            	}
            	return false;
            }
        });

        txtFechaHasta.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	if(!fechaHastaAbierto){
        			fechaHastaAbierto = true;
	                // calendar class to get current date
	                Calendar calendar = Calendar.getInstance();
	                int day = calendar.get(Calendar.DAY_OF_MONTH);
	                int month = calendar.get(Calendar.MONTH);
	                int year = calendar.get(Calendar.YEAR);

	                // date picker dialog
	                picker = new DatePickerDialog(Informes.this, new DatePickerDialog.OnDateSetListener() {
	                    @Override
	                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
	                    	txtFechaHasta.setText(String.format("%02d", dayOfMonth) + "/" + String.format("%02d", (monthOfYear + 1)) + "/" + year);
							fechaHastaAbierto = false;
	                    }
	                }, year, month, day);
	                picker.show();

	                picker.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							fechaHastaAbierto = false;
						}
					});
            	}
            	return false;
            }
        });

        this.btnCalcular.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				try{
					// A new spinner for each click. setCanceledOnTouchOutside(false) keeps an
					// outside tap from closing it while the thread runs.
					progressDialog = new ProgressDialog(Informes.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("Calculando informe...");
					progressDialog.setIndeterminate(true);
					progressDialog.setCanceledOnTouchOutside(false);

					progressDialog.show();

					obtenerInforme();
				}
				catch(Exception e){
					e.printStackTrace();
		        }
			}
		});
	}

    /**
     * Created while the activity is constructed on the main thread, so its callback runs there and
     * may touch the grid. The exception test comes first because the failure path sends a new
     * Message whose what is also 0; only a what-0 message that is not an exception is taken as the
     * result list.
     */
    public Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.obj instanceof Exception) {
				Toast.makeText(getApplicationContext(), ((Exception) msg.obj).getMessage(), Toast.LENGTH_LONG).show();
			}
			else if(msg.what == 0){
				operaciones = (ArrayDeDataOperacion) msg.obj;
	            grillaOperaciones.invalidateViews();
			}
			return false;
		}
	});

    /**
     * The report request runs off the main thread. Its result, or the failure, is handed to
     * handler, which stores the result in operaciones on the main thread.
     */
    private final void obtenerInforme(){
		final Thread thread = new Thread(new Runnable() {
			public void run() {
				try{
					// A field without "/" is sent as an empty string, so a bound is passed only
					// for text in the picker's day/month/year form.
					String fechaInicio = txtFechaDesde.getText().toString().contains("/") ? txtFechaDesde.getText().toString() : "";
					String fechaFin = txtFechaHasta.getText().toString().contains("/") ? txtFechaHasta.getText().toString() : "";

					// A seller must be set on the controller before a report is requested; a null
					// seller throws here and reaches handler as an exception.
					String usuarioMovil = FabricaLogicaMovil.getLogicaControlador().getVendedor().Usuario;
			        String passwordMovil = FabricaLogicaMovil.getLogicaControlador().getVendedor().Password;

				    SharedPreferences misPreferencias = getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE);

					String empresa = misPreferencias.getString("empresa", "Demostracion");
			        String passwordEmpresa = misPreferencias.getString("passwordEmpresa", "Demostracion");

			        // Joined in the order user, user password, company, company password,
			        // separated by "|".
			        String credenciales = usuarioMovil + "|" + passwordMovil + "|" + empresa + "|" + passwordEmpresa;

			        ArrayDeDataOperacion lista = FabricaLogicaMovil.getLogicaControlador().listarOperacionesInac(credenciales, fechaInicio, fechaFin);
					// Dismissed before the result is posted, on both paths, so the spinner closes
					// whatever the outcome.
					progressDialog.dismiss();

					// obtainMessage(0, lista) sets what to 0, which handler treats as a finished
					// report.
					handler.sendMessage(handler.obtainMessage(0, lista));
				}
				catch(Exception e){
					progressDialog.dismiss();
		            Message msg = new Message();
		            msg.obj = e;
		            handler.sendMessage(msg);
		        }
			}
		});
		thread.start();
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // Redraws the grid from the current operaciones on return to this screen; no new request
	    // is made.
	    this.grillaOperaciones.invalidateViews();
	}

	/**
	 * An inner class, so it reads the activity's current operaciones field and sees each
	 * replacement made by handler.
	 */
	public class OperacionesAdapter extends BaseAdapter {
	    private Context mContext;

	    public OperacionesAdapter(Context c) {
	        mContext = c;
	    }

	    public int getCount() {
	        return operaciones != null ? operaciones.size() : 0;
	    }

	    public Object getItem(int position) {
	        return operaciones != null && operaciones.get(position) != null ? operaciones.get(position) : null;
	    }

	    public long getItemId(int position) {
	        return operaciones != null && operaciones != null ? operaciones.get(position).Id.longValue() : 0;
	    }

	    // Crea la vista de cada fila de operación
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	    	// A recycled row view is reused and only inflated when the GridView offers none; when
	    	// the item at this position exists, its texts are set again below.
	    	if (convertView == null) {
				convertView = inflater.inflate(R.layout.fila_operacion, parent, false);
	        }

	        TextView txtFecha = (TextView) convertView.findViewById(R.id.txtFecha);
	        TextView txtIdentificacion = (TextView) convertView.findViewById(R.id.txtIdentificacion);
	        TextView txtTotal = (TextView) convertView.findViewById(R.id.txtTotal);
	    	LinearLayout layoutFondo = (LinearLayout) convertView.findViewById(R.id.layoutFondo);

	    	if(operaciones != null && operaciones.get(position) != null){
			    txtFecha.setText("Fecha: " + operaciones.get(position).FechaVencimiento);
			    txtIdentificacion.setText(operaciones.get(position).Adenda);
			    // A Numero of "1" selects the "$ " prefix and any other value "US$ "; Presentador
			    // formats Total without thousands separators, so Numero "1" gives "Total: $ "
			    // followed by that text.
			    txtTotal.setText("Total: " + (operaciones.get(position).Numero.equals("1") ? "$ " : "US$ ") + Presentador.FormatoDecimalSinSeparadorMiles(operaciones.get(position).Total));
	    	}

	        return convertView;
	    }
	}
}
