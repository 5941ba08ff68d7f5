/*
 * Shows a sign-in screen, runs the login against a web service on a background thread, and brings
 * the result back to the UI thread through the handler field. The click listener checks the input,
 * disables the controls, shows a spinner and calls iniciarSesion. The worker thread reads
 * connection settings from the shared preferences file, stores the user name and calls
 * loginVendedor. It then posts an empty message on success or a message whose obj is the
 * exception. handleMessage re-enables the controls in both cases; on success it clears saved
 * operations when the stored date is not today, then opens the alerts or the clients screen.
 */
package vistas;

import DataTypes.OOFDataFamilia;

import Logica.FabricaLogicaMovil;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.imix.mobile.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Login extends AppCompatActivity {

	private EditText txtUsuario,txtPassword;
	private TextView tvMensaje;
	private Button btn;
	ProgressDialog progressDialog=null;
	private String error;
	private byte[] result;
	private OOFDataFamilia[] familias;
	private LinearLayout panelLogin;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Keeps the display on while this screen is in front, including during the download that
        // follows login.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        Presentador.CargarLogo(this.getApplicationContext());

       btn=(Button)findViewById(R.id.botonAcceder);
       
        txtUsuario=(EditText)findViewById(R.id.txtUsuario);
        txtPassword=(EditText)findViewById(R.id.txtPassword);

        tvMensaje=(TextView)findViewById(R.id.tvMensaje);
        panelLogin=(LinearLayout)findViewById(R.id.panelLogin);

        //Credenciales de prueba cuando hay un depurador conectado
        if (Debug.isDebuggerConnected()){
            txtUsuario.setText("usuarioPrueba");
            txtPassword.setText("PASSWORD_PLACEHOLDER");
        }
        else{
            txtUsuario.setText("");
            txtPassword.setText("");
        }

        btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			    // Only the user name is trimmed; the password is used exactly as typed, so leading
			    // or trailing spaces count.
			    String usuario = txtUsuario.getText().toString().trim();
			    String password= txtPassword.getText().toString();
			    
				try {
		    		// Both values must be non-empty, the user name after trimming; otherwise only
		    		// a toast is shown and no request is made.
		    		if(!usuario.isEmpty() && !password.isEmpty())
		    		{
		    			tvMensaje.setText("");
		    			
		    			// The controls stay disabled until handleMessage re-enables them, so a
		    			// second login cannot start while one is running.
		    			txtUsuario.setEnabled(false);
		    			txtPassword.setEnabled(false);
		    			btn.setEnabled(false);
		    			
		    			progressDialog = new ProgressDialog(Login.this);
				    	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				    	progressDialog.setMessage("Iniciando sesión y descargando datos. Por favor espere...");
				    	progressDialog.setIndeterminate(true);
				    	progressDialog.setCanceledOnTouchOutside(false);
				    	progressDialog.show();
		    			// Returns at once; the outcome arrives later as a message on handler.
		    			iniciarSesion(usuario, password);

		    		}
		    		else{
		    			Toast.makeText(getApplicationContext(), "Debe ingresar su nombre de usuario y contraseña", Toast.LENGTH_LONG).show();
		    		}
		    		
		    	} catch (Exception e) {
		    		// Only failures while preparing the request on the UI thread land here; errors
		    		// inside the worker thread are reported through handler.
		    		tvMensaje.setText("ERROR: "+e.getMessage());
		    	}
			}
		});

        String versionLabel="Versión "+ belvilix.Presentacion.BuildConfig.VERSION_NAME;
        panelLogin.addView(Presentador.crearLabel(getApplicationContext(),versionLabel,"#ff854882"));

        String labelSdkVersion="SDK "+android.os.Build.VERSION.SDK_INT;
        panelLogin.addView(Presentador.crearLabel(getApplicationContext(),labelSdkVersion,"#ff854882"));

        //Permiso para bluetooth en AndroidVersions >= 12
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            // On API level S and above the Bluetooth scan permission is requested at runtime.
            Presentador.pedirPermiso("android.permission.BLUETOOTH_SCAN",this);
        }

    }

	/**
	 * Each call starts a new thread so the network work stays off the UI thread; the thread
	 * reports back only by posting to handler.
	 */
	private final void iniciarSesion(final String nombreUsuario, final String password) {

		Thread autenticar = new Thread(new Runnable() {
			@Override
			public void run() {
				try {			
					// The shared controller gets the application context only if it has none, so
					// an earlier context is kept.
					if(FabricaLogicaMovil.getLogicaControlador().getContext()==null)FabricaLogicaMovil.getLogicaControlador().setContext(Login.this.getApplicationContext());

					SharedPreferences preferences=getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE);
					// Missing preferences fall back to the URL string resource and to default
					// company values, so login can run before any configuration is saved.
					String urlWs = preferences.getString("urlWeService", getApplicationContext().getString(R.string.url_ws));
					String nombreEmpresa = preferences.getString("empresa", "Demostracion");
					String passwordEmpresa = preferences.getString("passwordEmpresa", "Demostracion");

					SharedPreferences.Editor editor=getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE).edit();
					editor.putString("usuarioVendedor", nombreUsuario);
					// The user name is saved before the login call, so it is kept even if login
					// fails, and any stored password is removed. commit writes synchronously,
					// which is acceptable on this worker thread.
					editor.remove("passwordVendedor");
					editor.commit();

					FabricaLogicaMovil.getLogicaControlador().loginVendedor(urlWs, nombreUsuario, password, nombreEmpresa, passwordEmpresa);
					progressDialog.dismiss();
					// An empty message with what 0 and no obj means success to handleMessage.
					handler.sendEmptyMessage(0);

				} catch (Exception e) {
					progressDialog.dismiss();
					// The exception travels in obj. handleMessage tests obj first, so the default
					// what of 0 is not taken as success.
					Message msg = new Message();
					msg.obj = e;
					handler.sendMessage(msg);
					
				}
			}
		});

		autenticar.start();

	}
	
	/**
	 * Created with the activity on the main thread, so its callback runs there and may update
	 * views even when the worker thread posts the message.
	 */
	public Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			
			if(msg.obj instanceof Exception)
			{				
				tvMensaje.setText(((Exception)msg.obj).getMessage());
				
				txtUsuario.setEnabled(true);
				txtPassword.setEnabled(true);
				btn.setEnabled(true);
			}else{
				if(msg.what==0)
				{
					// getVendedor is expected to be filled in by the successful loginVendedor
					// call.
					Toast.makeText(getApplicationContext(), "Bienvenido "+FabricaLogicaMovil.getLogicaControlador().getVendedor().Nombre, Toast.LENGTH_LONG).show();

					//Limpiar controles
					txtPassword.setText("");
					txtUsuario.setText("");
					tvMensaje.setText("");
					
					txtUsuario.setEnabled(true);
					txtPassword.setEnabled(true);
					btn.setEnabled(true);

					//ver si tengo que borrar operaciones guardadas
					Calendar calendario = Calendar.getInstance();
					// Dates are compared as yyyyMMdd strings, so any two moments on the same
					// calendar day give equal text.
					SimpleDateFormat formateador = new SimpleDateFormat("yyyyMMdd");
					String fechaActual = formateador.format(calendario.getTime());

					SharedPreferences.Editor editor=getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE).edit();
					SharedPreferences prefs=getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE);

					// With no stored date the default is today, so a first login never clears
					// anything; a stored date from another day triggers the clean-up.
					boolean fechaOk=fechaActual.equals(prefs.getString("fechaGuardada",fechaActual));

					if(!fechaOk){
						try {
							// A failure while clearing is swallowed so that the user still reaches
							// the next screen.
							Presentador.borrarOperacionesGuardadas(prefs, editor);
						} catch (Exception e) {
							
						}
					}

					// Today is stored after the check, so later logins on the same day do not
					// clear again.
					editor.putString("fechaGuardada",fechaActual);
					editor.commit();

					// Pending alerts are shown instead of the clients screen whenever the
					// controller holds at least one.
					if( FabricaLogicaMovil.getLogicaControlador().getAlertas()!=null && FabricaLogicaMovil.getLogicaControlador().getAlertas().size()>0 ){
						startActivity(new Intent(Login.this, Alertas.class));
					}else{
						startActivity(new Intent(Login.this, Clientes.class));
					}
					
					
					
				}
			}
				
			// Returning false lets the Handler also run its own handleMessage, which is not
			// overridden here.
			return false;
		}
	});

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
    	int id = item.getItemId();
        if (id == R.id.action_configurar) {
            // Configuration opens on top; this screen stays in the back stack.
            startActivity(new Intent(this, Configuracion.class));
            return true;
        }

        if (id == R.id.action_cerrar) {
            finish();
            return true;
        }
        
        return super.onOptionsItemSelected(item);
    }

}
