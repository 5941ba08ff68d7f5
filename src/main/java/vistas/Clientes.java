/*
 * Shows the logged-in seller's customers in a searchable grid and sends a tapped customer on to
 * the branch screen or the voucher screen. All list data lives in the shared controller from
 * FabricaLogicaMovil. Search callbacks replace its searched-customer list and then invalidate the
 * grid. ImageAdapter reads that list on every call instead of keeping its own copy. A refresh logs
 * the seller in again on a worker thread, and the Handler gets the result on the main thread,
 * where success restarts this activity so it is rebuilt from the refreshed controller data.
 */
package vistas;

import DataTypes.DataSucursal;
import DataTypes.OOFDataCliente;
import DataTypes.OOFDataVendedor;

import Logica.FabricaLogicaMovil;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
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
import android.widget.Button;
import android.widget.GridView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.imix.mobile.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Clientes extends AppCompatActivity {
    private GridView gridView;
    private SearchView buscador;
    private Button btnDetalle;
    private TextView tvVendedor;
    private TextView tvTotalComprobantes;
    /**
     * Grid position passed to setSelection when the screen is built; it is static, so every
     * instance of this screen shares one value.
     */
    public static int mSelected = 0;
    /**
     * Back does not return to an earlier screen: it closes the seller session, opens Login and
     * finishes this activity so it is not left underneath.
     */
    @Override
    public void onBackPressed() {
        FabricaLogicaMovil.getLogicaControlador().cierreDeSesionVendedor();
        this.startActivity(new Intent(this, Login.class));
        finish();
    }

    /**
     * Spinner dialog for a running refresh; each ActualizarDatos call replaces it, and
     * iniciarSesion captures the current one for its worker thread.
     */
    ProgressDialog progressDialog = null;
    //-------------------------------------------------------------------------------
    //HANDLER QUE INTERCEPTA LA RESPUESTA DE LA OPERACIÓN
    //-------------------------------------------------------------------------------
    public Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            // The Exception check must come first because a failure message is built with new
            // Message(), whose what is also 0; in the other order an error would be reported as a
            // successful update.
            if (msg.obj instanceof Exception){
                Toast.makeText(getApplicationContext(), ((Exception) msg.obj).getMessage(), Toast.LENGTH_LONG).show();
            }
            else if (msg.what == 0) {
                Toast.makeText(getApplicationContext(), "Datos actualizados." , Toast.LENGTH_LONG).show();
                // Finishing and restarting with the same intent recreates the screen, so onCreate
                // reloads the grid from the updated controller data.
                finish();
                startActivity(getIntent());
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clientes);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (FabricaLogicaMovil.getLogicaControlador().getVendedor() == null){
            finish();
        }

            try {
            // The saved-operations button opens OperacionesGuardadas and finishes this screen, so
            // it is not left on the back stack.
            btnDetalle = (Button) findViewById(R.id.btnDetalle);
            btnDetalle.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                Intent intent = new Intent(Clientes.this, OperacionesGuardadas.class);
                startActivity(intent);
                finish(); //CERRAR ACTIVIDAD ACTUAL  
            }
            });

            gridView = (GridView) findViewById(R.id.gridView_Clientes);
            // The adapter holds no data; its count and rows are read from the controller's
            // searched-customer list each time the grid asks.
            gridView.setAdapter(new ImageAdapter(this));
            gridView.setSelection(mSelected);

            // Fills the searched list with the result of an empty query, then invalidates the grid
            // so it re-reads the adapter and draws that list; the same empty query is used on
            // close and when the search text is cleared.
            FabricaLogicaMovil.getLogicaControlador().setClientesBuscados(FabricaLogicaMovil.getLogicaControlador().buscarClientes(""));
            gridView.invalidateViews();

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // The tapped position indexes the same searched list the adapter drew from, so
                    // the chosen customer matches the row shown.
                    OOFDataCliente cliente = FabricaLogicaMovil.getLogicaControlador().getClientesBuscados().get(position);
                    FabricaLogicaMovil.getLogicaControlador().setClienteSeleccionado(cliente);

                    ArrayList<DataSucursal>arrSucursal= FabricaLogicaMovil.getLogicaControlador().getSucursalesPorCliente(FabricaLogicaMovil.getLogicaControlador().getClienteSeleccionado().Id);
                    // A null branch list clears the selected branch, and a single branch is
                    // selected automatically; both cases go straight to Comprobantes. Any other
                    // size, including an empty list, opens Sucursales. For example, 3 branches
                    // lead to Sucursales, while 1 branch leads to Comprobantes with that branch
                    // already set.
                    if (arrSucursal == null || arrSucursal.size() == 1)
                    {
                        if(arrSucursal == null)
                        {
                            FabricaLogicaMovil.getLogicaControlador().setSucursalSeleccionada(null);
                        }
                        else if (arrSucursal.size() == 1)
                        {
                            FabricaLogicaMovil.getLogicaControlador().setSucursalSeleccionada(arrSucursal.get(0));
                        }
                        Intent intent = new Intent(Clientes.this, Comprobantes.class);
                        startActivity(intent);
                    }
                    else
                    {
                        Intent intent = new Intent(Clientes.this, Sucursales.class);
                        startActivity(intent);
                    }


                }
            });

            buscador = (SearchView) findViewById(R.id.buscador);
            buscador.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                // Submitting filters the grid by the typed text; returning false leaves the
                // SearchView's default submit handling in place.
                @Override
                public boolean onQueryTextSubmit(String s) {
                    FabricaLogicaMovil.getLogicaControlador().setClientesBuscados(FabricaLogicaMovil.getLogicaControlador().buscarClientes(s));
                    gridView.invalidateViews();
                    return false;
                }

                // Typing does not filter. Only clearing the box to empty reloads the empty-query
                // list, so a cleared search shows the full results again without a submit.
                @Override
                public boolean onQueryTextChange(String s) {
                    if (s.isEmpty()) {
                        FabricaLogicaMovil.getLogicaControlador().setClientesBuscados(FabricaLogicaMovil.getLogicaControlador().buscarClientes(s));
                        gridView.invalidateViews();
                    }
                    return false;
                }
            });

            // Closing the search view also reloads the empty-query list, which drops the last
            // filter.
            buscador.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    FabricaLogicaMovil.getLogicaControlador().setClientesBuscados(FabricaLogicaMovil.getLogicaControlador().buscarClientes(""));
                    gridView.invalidateViews();
                    return false;
                }
            });

            //VERIFICAMOS SI SE ACTUALIZARON LOS DATOS
            if (FabricaLogicaMovil.getLogicaControlador().getObtenerClientes()) {
                // When the controller flags that customers must be fetched, a refresh starts as
                // soon as the screen is built.
                ActualizarDatos();
            }
                // Bluetooth connect is a runtime permission only on Android 12 (API 31) and later,
                // so it is requested only there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                    Presentador.pedirPermiso("android.permission.BLUETOOTH_CONNECT", Clientes.this);}

        } catch (Exception ex) {
            String mensaje = ex.getMessage();
        }
    }

    /**
     * Runs on every return to this screen, so the stored-vouchers total is recalculated from the
     * preferences file each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences prefs = getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE);
        tvVendedor = (TextView)findViewById(R.id.tvVendedor);
        tvTotalComprobantes = (TextView) findViewById(R.id.tvTotal);

        try {
            // The text is the total from Presentador followed directly by the current currency
            // symbol. Any exception, such as a NullPointerException when no currency is set, is
            // shown as a toast instead of stopping the screen.
            tvTotalComprobantes.setText("Total comprobantes: " + Presentador.totalDeComprobantesAlmacenados(prefs) + FabricaLogicaMovil.getLogicaControlador().getMoneda().Simbolo);
        }
        catch (Exception ex){
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_clientes, menu);
        // The reports item is hidden when the company's TokenSrga is null, empty or only
        // whitespace. The null check on the found item avoids a failure if the menu lacks that
        // entry.
        if (FabricaLogicaMovil.getLogicaControlador().getEmpresa().TokenSrga == null || FabricaLogicaMovil.getLogicaControlador().getEmpresa().TokenSrga.trim().equals(""))
        {
            MenuItem item = menu.findItem(R.id.action_eliminar_descargas_inac);
            if (item != null)
            {
                item.setVisible(false);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_cerrarSesion) {
            // The same session close and return to Login as the Back key.
            FabricaLogicaMovil.getLogicaControlador().cierreDeSesionVendedor();
            this.startActivity(new Intent(this, Login.class));
            finish();
            return true;
        }

        if (id == R.id.action_configurar) {
            this.startActivity(new Intent(this, Configuracion.class));
            return true;
        }

        if (id == R.id.action_actualizar) {
            ActualizarDatos();
            return true;
        }

        // Opens the partial-close page in the browser. The query carries today's date as day,
        // month and four-digit year with no separators, the company id, and the seller's user,
        // encrypted key and server description. Each string goes through Uri.encode so spaces or
        // symbols cannot break the query.
        if (id == R.id.action_cierreparcial){
            Calendar cal = Calendar.getInstance();
            Date date = cal.getTime();
            SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy");
            String webPage = String.format("https://www.facturas.example/parcialweb?Fecha=%s&IdEmpresa=%d&Usuario=%s&Pass=%s&Servidor=%s",
                    dateFormat.format(date),
                    FabricaLogicaMovil.getLogicaControlador().getVendedor().idEmpresa,
                    Uri.encode(FabricaLogicaMovil.getLogicaControlador().getVendedor().Usuario),
                    Uri.encode(FabricaLogicaMovil.getLogicaControlador().getVendedor().ClaveEncriptada),
                    Uri.encode(FabricaLogicaMovil.getLogicaControlador().getVendedor().DescripcionServidor));
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webPage));
            startActivity(intent);
            return true;
        }
        if (id == R.id.action_eliminar_descargas_inac) {
            this.startActivity(new Intent(this, Informes.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Starts a refresh by logging the seller in again. The user name and password come from the
     * current seller; the company name and password come from preferences, with "Demostracion"
     * used when a key is missing. The spinner cannot be dismissed by a touch outside it and stays
     * until the worker thread in iniciarSesion closes it.
     */
    private void ActualizarDatos() {
        OOFDataVendedor vend = FabricaLogicaMovil.getLogicaControlador().getVendedor();
        String nombreUsuario = vend.Usuario;
        String pass = vend.Password;
        SharedPreferences prefs = getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE);
        String nombreEmpresa = prefs.getString("empresa","Demostracion");
        String passEmpresa = prefs.getString("passwordEmpresa", "Demostracion");
        progressDialog = new ProgressDialog(Clientes.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Actualizando datos. Por favor espere...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        iniciarSesion(nombreUsuario, pass, nombreEmpresa, passEmpresa);

    }

    /**
     * Runs the login on a new thread so the screen is not blocked. The dialog is copied into a
     * final local, so the thread closes the one shown for this request even if the field is
     * replaced later.
     */
    private final void iniciarSesion(final String nombreUsuario, final String password, final String empresa, final String passwordEmpresa) {
        final ProgressDialog progressDialog = this.progressDialog;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The controller gets the application context if it has none yet, before
                    // loginVendedor runs.
                    if (FabricaLogicaMovil.getLogicaControlador().getContext() == null) { FabricaLogicaMovil.getLogicaControlador().setContext(getApplicationContext()); }
                    SharedPreferences prefs = getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE);
                    // The service URL is read from preferences under urlWeService and falls back
                    // to the url_ws string resource.
                    String url = prefs.getString("urlWeService", getApplicationContext().getString(R.string.url_ws));
                    FabricaLogicaMovil.getLogicaControlador().loginVendedor(url, nombreUsuario, password, empresa, passwordEmpresa);
                    // The dialog is dismissed on both paths before the result is posted: an empty
                    // message with what 0 on success, or a message whose obj is the exception on
                    // failure.
                    progressDialog.dismiss();
                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                    progressDialog.dismiss();
                    Message msg = new Message();
                    msg.obj = e;
                    handler.sendMessage(msg);
                }
            }
        });
        thread.start();
    }


    /**
     * Feeds the grid from the controller's searched-customer list and reports 0 items when that
     * list is null.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context mContext;
        public ImageAdapter(Context c) {
            mContext = c;
        }

        public int getCount() {
            return FabricaLogicaMovil.getLogicaControlador().getClientesBuscados() != null ? FabricaLogicaMovil.getLogicaControlador().getClientesBuscados().size():0;
        }

        public Object getItem(int position) {
            return  (FabricaLogicaMovil.getLogicaControlador().getClientes() != null &&  FabricaLogicaMovil.getLogicaControlador().getClientes()[position] != null) ? FabricaLogicaMovil.getLogicaControlador().getClientesBuscados().get(position):null;
        }

        /**
         * Uses the customer's Id as the row id, or 0 when getItem returns null.
         */
        public long getItemId(int position) {
            return   getItem(position) != null ? ((OOFDataCliente)getItem(position)).Id:0;
        }

        // Inflates a client row and fills it with the searched client's data
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView is reused instead of inflating fila_cliente again.
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View gridView;
            if (convertView == null) {
                gridView = inflater.inflate(R.layout.fila_cliente, parent, false);
            } else {
                gridView = convertView;
            }

            TextView tvRazonSocial = (TextView) gridView.findViewById(R.id.tvRazonSocial);
            TextView tvDireccion = (TextView) gridView.findViewById(R.id.tvDireccion);
            TextView tvTelefono = (TextView) gridView.findViewById(R.id.tvTelefono);
            TextView tvSaldoCuentaCorriente = (TextView) gridView.findViewById(R.id.tvSaldoCuentaCorriente);

            // The size check guards against the list having shrunk since the count was read.
            if (FabricaLogicaMovil.getLogicaControlador().getClientesBuscados() != null && FabricaLogicaMovil.getLogicaControlador().getClientesBuscados().size() > position) {
                if (FabricaLogicaMovil.getLogicaControlador().getClientesBuscados().get(position).Id != 0) {
                    tvRazonSocial.setText("Nombre/Razón social: " + FabricaLogicaMovil.getLogicaControlador().getClientesBuscados().get(position).Nombre);
                    tvDireccion.setText("Dirección: " + FabricaLogicaMovil.getLogicaControlador().getClientesBuscados().get(position).Direccion);
                    tvTelefono.setText("Teléfono: " + FabricaLogicaMovil.getLogicaControlador().getClientesBuscados().get(position).Telefono);
                    tvSaldoCuentaCorriente.setText("Saldo cuenta corriente: " + Presentador.FormatoDecimalSinSeparadorMiles((FabricaLogicaMovil.getLogicaControlador().getClientesBuscados().get(position)).SaldoCuentaCorriente));
                }
                else{
                    tvDireccion.setText("NUEVO CLIENTE");
                    tvRazonSocial.setText(" ");
                    tvTelefono.setText(" ");
                    tvSaldoCuentaCorriente.setText(" ");
                }

            }
            return gridView;
        }
    }

}
