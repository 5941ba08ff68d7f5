/*
 * Lists the vouchers available to the current seller, with a currency spinner that sets the
 * controller's active currency. Each time the screen is created, any voucher in progress is
 * cancelled; each time it resumes, the spinner is rebuilt from the controller's currencies.
 * Tapping a voucher selects it, marks a process as running and builds a validation code, then
 * opens the confirmation or the assembly screen depending on its type. A refresh logs the seller
 * in again on a worker thread, and on success the Handler restarts this activity.
 */
package vistas;

import DataTypes.OOFDataComprobante;
import DataTypes.OOFDataMoneda;
import DataTypes.OOFDataVendedor;

import Logica.FabricaLogicaMovil;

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
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.imix.mobile.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Comprobantes extends AppCompatActivity {

    private GridView gridView;
    Spinner spMoneda;
    /**
     * Static position passed to setSelection when the grid is built; every instance of this screen
     * shares it.
     */
    public static int mSelected = 0;

    /**
     * Dialog for a refresh started from the menu; iniciarSesion captures whichever one is current.
     */
    ProgressDialog progressDialog = null;
    //-------------------------------------------------------------------------------
    //HANDLER QUE INTERCEPTA LA RESPUESTA DE LA OPERACIÓN
    //-------------------------------------------------------------------------------
    public Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            // This check comes before the what check because a failure Message also has what 0. On
            // success, the activity is finished and restarted with its own intent so it reloads
            // from the refreshed controller.
            if (msg.obj instanceof Exception){
                Toast.makeText(getApplicationContext(), ((Exception) msg.obj).getMessage(), Toast.LENGTH_LONG).show();
            }
            else if (msg.what == 0) {
                Toast.makeText(getApplicationContext(), "Datos actualizados.", Toast.LENGTH_LONG).show();
                finish();
                startActivity(getIntent());
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comprobantes);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Clears any voucher left in progress, so each visit to this screen starts without one.
        FabricaLogicaMovil.getLogicaControlador().cancelarComprobante();

        if (FabricaLogicaMovil.getLogicaControlador().getVendedor() == null){
            finish();
        }

        //COMBO BOX MONEDAS
        spMoneda = (Spinner)findViewById(R.id.spMonedas);

        try {
            // The spinner position indexes getMonedas() directly. This works only because onResume
            // fills the spinner in the same array order, one symbol per currency.
            spMoneda.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    OOFDataMoneda moneda = FabricaLogicaMovil.getLogicaControlador().getMonedas()[position];
                    FabricaLogicaMovil.getLogicaControlador().setMoneda(moneda);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


            // The adapter keeps no copy; it reads the controller's voucher array each time the
            // grid asks.
            gridView = (GridView) findViewById(R.id.gridView_Comprobantes);
            gridView.setAdapter(new ImageAdapter(this));
            gridView.setSelection(mSelected);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // The tapped position indexes getComprobantes() the same way the adapter does,
                    // so the voucher matches the row shown.
                    OOFDataComprobante doc = FabricaLogicaMovil.getLogicaControlador().getComprobantes()[position];
                    FabricaLogicaMovil.getLogicaControlador().setComprobanteSeleccionado(doc);
                    // Marks a voucher process as started, then creates a validation code from the
                    // seller Id, the voucher Id and the current time, before either screen opens.
                    FabricaLogicaMovil.getLogicaControlador().setProceso(true);
                    Date fecha = new Date();
                    FabricaLogicaMovil.getLogicaControlador().crearCodigoValidacion(FabricaLogicaMovil.getLogicaControlador().getVendedor().Id, FabricaLogicaMovil.getLogicaControlador().getComprobanteSeleccionado().Id, fecha);

                    // Vouchers whose Tipo equals Presentador.ReciboTipoComprobante() go straight
                    // to Confirmacion; every other type goes to Armado first.
                    if (doc.Tipo == Presentador.ReciboTipoComprobante()) {
                        startActivity(new Intent(Comprobantes.this, Confirmacion.class));
                    }
                    else
                    {
                        startActivity(new Intent(Comprobantes.this, Armado.class));
                    }
                }
            });
        } catch (Exception ex) {
            String mensaje = ex.getMessage();
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        spMoneda = (Spinner)findViewById(R.id.spMonedas);
        // The spinner is refilled on every resume with one symbol per controller currency.
        List<String> list = new ArrayList<String>();
        for (int i=0; i< FabricaLogicaMovil.getLogicaControlador().getMonedas().length; i++){
            list.add(FabricaLogicaMovil.getLogicaControlador().getMonedas()[i].Simbolo);
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, list);
        spMoneda.setAdapter(dataAdapter);
        // The spinner is then set to the current currency's symbol. The loop does not stop at the
        // first match, so with duplicate symbols the last one wins: for the list [$, U$S, $] with
        // current $, position 2 is selected.
        if (FabricaLogicaMovil.getLogicaControlador().getMoneda() != null){
            String simbolo = FabricaLogicaMovil.getLogicaControlador().getMoneda().Simbolo;

            for (int i=0; i< list.size(); i++){
                String item = list.get(i);
                if (item.equals(simbolo)){
                    spMoneda.setSelection(i, true);
                }
            }
        }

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

        // Closing cancels the voucher in progress before finishing, so the controller does not
        // keep holding it.
        if (id == R.id.action_cerrar) {
            FabricaLogicaMovil.getLogicaControlador().cancelarComprobante();
            finish();
            return true;
        }

        if (id == R.id.action_configurar) {
            this.startActivity(new Intent(this, Configuracion.class));
            return true;
        }

        if (id == R.id.action_actualizar) {
            // Seller credentials come from the controller, and the company name and password come
            // from preferences with "Demostracion" as the default. A spinner that cannot be
            // dismissed by an outside touch is shown, then the login runs on a worker thread.
            OOFDataVendedor vend = FabricaLogicaMovil.getLogicaControlador().getVendedor();
            String nombreUsuario = vend.Usuario;
            String pass = vend.Password;
            SharedPreferences prefs = getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE);
            String nombreEmpresa = prefs.getString("empresa","Demostracion");
            String passEmpresa = prefs.getString("passwordEmpresa", "Demostracion");
            progressDialog = new ProgressDialog(Comprobantes.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Actualizando datos. Por favor espere...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            iniciarSesion(nombreUsuario, pass, nombreEmpresa, passEmpresa);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the login off the main thread, reading the service URL from preferences with the url_ws
     * resource as fallback. The captured dialog is dismissed on both success and failure. The
     * handler then gets message 0, or a message carrying the exception.
     */
    private final void iniciarSesion(final String nombreUsuario, final String password, final String empresa, final String passwordEmpresa) {
        final ProgressDialog progressDialog = this.progressDialog;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (FabricaLogicaMovil.getLogicaControlador().getContext() == null) { FabricaLogicaMovil.getLogicaControlador().setContext(getApplicationContext()); }
                    SharedPreferences prefs = getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE);
                    String url = prefs.getString("urlWeService", getApplicationContext().getString(R.string.url_ws));
                    FabricaLogicaMovil.getLogicaControlador().loginVendedor(url, nombreUsuario, password, empresa, passwordEmpresa);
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


    //-----------------------------------------------------------------------------------
    public class ImageAdapter extends BaseAdapter {

        /**
         * Feeds the grid straight from the controller's voucher array; when the array is null the
         * count is 0.
         */
        private Context mContext;
        public ImageAdapter(Context c) {
            mContext = c;
        }

        public int getCount() {
            return FabricaLogicaMovil.getLogicaControlador().getComprobantes() != null ? FabricaLogicaMovil.getLogicaControlador().getComprobantes().length:0;
        }

        public Object getItem(int position) {
            return (FabricaLogicaMovil.getLogicaControlador().getComprobantes() != null && FabricaLogicaMovil.getLogicaControlador().getComprobantes()[position] != null) ? FabricaLogicaMovil.getLogicaControlador().getComprobantes()[position]:null;
        }

        /**
         * The row id is the voucher Id, or 0 when the array or its element at that position is
         * null.
         */
        public long getItemId(int position) {
            return   (FabricaLogicaMovil.getLogicaControlador().getComprobantes() != null && FabricaLogicaMovil.getLogicaControlador().getComprobantes()[position] != null) ? ((OOFDataComprobante)getItem(position)).Id:0;
        }

        // Inflates a voucher row and shows its name in upper case
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when the grid recycles a row and inflates fila_comprobante only
            // when none is given.
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View gridView;

            if (convertView == null) {
                gridView = inflater.inflate(R.layout.fila_comprobante, parent, false);
            } else {
                gridView = convertView;
            }

            TextView tvNombre = (TextView) gridView.findViewById(R.id.tvNombre);
            // The length check protects against the array changing after the count was read. A
            // voucher with Id 0 gets an empty name so a recycled row does not keep the previous
            // text.
            if (FabricaLogicaMovil.getLogicaControlador().getComprobantes() != null && FabricaLogicaMovil.getLogicaControlador().getComprobantes().length > position) {
                if (FabricaLogicaMovil.getLogicaControlador().getComprobantes()[position].Id != 0) {
                    tvNombre.setText(FabricaLogicaMovil.getLogicaControlador().getComprobantes()[position].Nombre.toUpperCase());
                } else {
                    tvNombre.setText("");
                }
            }
            return gridView;
        }
    }

}
