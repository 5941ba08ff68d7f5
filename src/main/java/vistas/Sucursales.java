/*
 * Shows the branches of the client selected in the shared controller from FabricaLogicaMovil in a
 * grid. Picking a branch stores it in that controller and opens Comprobantes. When the client's
 * branch list is null or has exactly one entry, onCreate makes the choice itself and opens
 * Comprobantes straight away. The refresh menu item repeats the salesperson login on a worker
 * thread, and its result comes back through the handler. On success the handler reports the
 * refresh and restarts this screen so the list is fetched again. The grid adapter has no data of
 * its own and reads the activity's sucursales list directly.
 */
package vistas;

import DataTypes.DataSucursal;
import DataTypes.OOFDataVendedor;

import Logica.FabricaLogicaMovil;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.imix.mobile.R;

import java.util.ArrayList;

public class Sucursales extends AppCompatActivity {
	/**
	 * Static, so the position passed to setSelection is shared by every instance of this screen.
	 */
	public static int mSelected = 0;

	private GridView gridView;

	ProgressDialog progressDialog = null;
	ArrayList<DataSucursal> sucursales = null;

	/**
	 * Created while the activity is constructed on the main thread, so its callback runs there
	 * even though iniciarSesion posts from a worker thread; this is what lets the Toast and
	 * restart happen here.
	 */
	public Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// The exception check must come first because a Message built with new Message() also
			// has what 0; in the other order a failed login would be reported as a success.
			if (msg.obj instanceof Exception) {
				Toast.makeText(getApplicationContext(), ((Exception)msg.obj).getMessage(), Toast.LENGTH_LONG).show();
			} else if (msg.what == 0) {
				Toast.makeText(getApplicationContext(), "Datos actualizados.", Toast.LENGTH_LONG).show();
				// Finishing and then starting the same intent recreates the screen, so onCreate
				// fetches the refreshed branch list.
				Sucursales.this.finish();
				startActivity(getIntent());
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sucursales);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Reads the selected client's Id, so the controller must already hold a selected client
		// when this screen opens.
		this.sucursales = FabricaLogicaMovil.getLogicaControlador().getSucursalesPorCliente(FabricaLogicaMovil.getLogicaControlador().getClienteSeleccionado().Id);

		if(this.sucursales == null){
			// A null list clears the selection instead of keeping whatever branch was set before.
			FabricaLogicaMovil.getLogicaControlador().setSucursalSeleccionada(null);
			startActivity(new Intent(this, Comprobantes.class));
		}
		else if(this.sucursales.size() == 1){
			// With exactly one branch there is nothing to choose, so it is selected automatically.
			FabricaLogicaMovil.getLogicaControlador().setSucursalSeleccionada(this.sucursales.get(0));
			startActivity(new Intent(this, Comprobantes.class));
		}

		// Vemos si tiene seleccionado al vendedor.
		if (FabricaLogicaMovil.getLogicaControlador().getVendedor() == null) {
			this.finish();
		}


		try {
			this.gridView = (GridView) findViewById(R.id.gridView_Sucursales);

			final Activity activity = this;

			// The adapter reads sucursales from this activity, so the list has to be loaded before
			// the adapter is set.
			this.gridView.setAdapter(new ImageAdapter(this));
			this.gridView.setSelection(mSelected);
			this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				// On selecting a grid item
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

					// position indexes sucursales directly, matching the order the adapter shows.
					DataSucursal sucursal = sucursales.get(position);

					// Ponemos la sucursal seleccionada en el controlador lógico.
					FabricaLogicaMovil.getLogicaControlador().setSucursalSeleccionada(sucursal);

					// Vamos a la siguiente pantalla.
					Intent i = new Intent(activity, Comprobantes.class);
					startActivity(i);
				}
			});

		}
		catch (Exception ex) {
			ex.getMessage();

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_comprobantes, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_cerrar) {
			// Calls cancelarComprobante on the controller before finishing.
			FabricaLogicaMovil.getLogicaControlador().cancelarComprobante();
			this.finish();
			return true;
		} else if (id == R.id.action_configurar) {
			startActivity(new Intent(this, Configuracion.class));
			return true;
		} else if (id == R.id.action_actualizar) {
			OOFDataVendedor vendedor = FabricaLogicaMovil.getLogicaControlador().getVendedor();
			String usuario = vendedor.Usuario;
			String password = vendedor.Password;
			// Reads the same preference file the login thread uses for the service URL; both
			// company values default to "Demostracion" when nothing is stored.
			SharedPreferences prefs = getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE);
			String empresa = prefs.getString("empresa", "Demostracion");
			String passwordEmpresa = prefs.getString("passwordEmpresa", "Demostracion");
			// A new dialog is created for each refresh and stored in the field, and iniciarSesion
			// dismisses it when the login ends.
			progressDialog = new ProgressDialog(Sucursales.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("Actualizando datos. Por favor espere...");
			progressDialog.setIndeterminate(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			iniciarSesion(usuario, password, empresa, passwordEmpresa);

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Login runs on a background thread to keep the network call off the UI thread. It always ends
	 * by dismissing the progressDialog shown for this refresh and posting to the handler: what 0 on
	 * success, or the exception in obj on failure.
	 */
	private final void iniciarSesion( final String nombreUsuario, final String password, final String empresa, final String empresaPassword) {
		// Captured in a local so the worker dismisses the dialog it started with, even if a later
		// refresh replaces the field in the meantime.
		final ProgressDialog progressDialog = this.progressDialog;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (FabricaLogicaMovil.getLogicaControlador().getContext() == null) {

						// Set only when absent, using the application context, which outlives this
						// activity.
						FabricaLogicaMovil.getLogicaControlador().setContext(getApplicationContext());
					}
					SharedPreferences prefs = getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE);
					// A URL stored under urlWeService takes precedence; otherwise the url_ws
					// string resource is used.
					String urlwsVal = prefs.getString("urlWeService", getApplicationContext().getString(R.string.url_ws));

					FabricaLogicaMovil.getLogicaControlador().loginVendedor(urlwsVal, nombreUsuario, password, empresa, empresaPassword);
					progressDialog.dismiss();
					handler.sendEmptyMessage(0);
				} catch (Exception ex) {
					progressDialog.dismiss();
					Message msgRun = new Message();
					msgRun.obj = ex;
					handler.sendMessage(msgRun);
				}

			}
		}).start();
	}


	public class ImageAdapter extends BaseAdapter {
		private Context mContext;

		// Constructor
		public ImageAdapter(Context c){
			this.mContext = c;
		}

		@Override
		public int getCount() {
			// With no list the grid simply shows no items.
			if (sucursales != null) {
				return sucursales.size();
			}
			return 0;
		}


		@Override
		public Object getItem(int position) {
			if (sucursales != null &&  sucursales.get(position) != null) {
				return sucursales.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			long id = 0;
			// A null entry yields id 0.
			if (sucursales != null &&  sucursales.get(position) != null) {
				DataSucursal sucursal = sucursales.get(position);
				id = sucursal.getId();
			}
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = convertView;
			// The grid passes a recycled row as convertView, and a new fila_comprobante row is
			// inflated only when none is given.
			if (view == null) {
				view = inflater.inflate(R.layout.fila_comprobante, parent, false);
			}
			TextView tvNombre = (TextView)view.findViewById(R.id.tvNombre);
			// An entry with id 0 gets no text; a recycled row is cleared for it.
			if(sucursales != null && sucursales.size() > position && sucursales.get(position).getId() != 0){
				tvNombre.setText("Código: " + sucursales.get(position).getCodigo() + ", Dirección: " + sucursales.get(position).getDireccion());
			} else {
				tvNombre.setText("");
			}
			return view;
		}

	}
}
