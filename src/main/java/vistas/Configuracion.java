/*
 * Shows and edits the app's connection and printing settings, which live in the
 * "ConfiguracionEximiaPedidos" shared preferences. onCreate requests a storage or media
 * permission, copies each stored value into its form widget, works out which server entry to
 * select and shows the stored logo image. The save button checks the required fields, writes every
 * key back and closes the screen. Picking a logo starts an image picker, and onActivityResult
 * stores the chosen path under "logoImpresion". The cargado flag is shared between onCreate and
 * the server spinner listener so that the spinner's first automatic selection does not overwrite
 * the stored URL.
 */
package vistas;

import DataTypes.ModeloImpresora;
import DataTypes.Servidor;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.imix.mobile.R;

import java.io.File;
import java.io.InputStream;

public class Configuracion extends AppCompatActivity {

    /**
     * Request code passed to startActivityForResult for the logo picker; onActivityResult only
     * treats a result as a chosen logo when the code matches this value.
     */
    public static final int PICK_IMAGE = 1;
    private Spinner spLenguajes;
    private Spinner spServidor;
	private EditText txtURL;
	private EditText txtNombreImpresora;
	private EditText txtAdicional;
	private EditText txtEmpresa;
    private EditText txtPasswordEmpresa;
	private Button btn;
    private Button btnBorrarComprobantes;
    private Button btnInstalarTeam;
    private TextView tvMensaje;
    private EditText txtAltoDeImpresion;
	private SharedPreferences preferencias = null;
	/**
	 * Re-created from a fresh edit() in each handler that writes preferences, so no pending edits
	 * carry over between handlers.
	 */
	private SharedPreferences.Editor preferenciasEditor = null;
    private CheckBox chkNoEmitir;
	/**
	 * False until the server spinner has delivered its first selection callback; after that, every
	 * selection replaces the URL field.
	 */
	private boolean cargado = false;
    private Button btnSeleccionarLogo;
    private ImageView imagenLogo;

    @Override
    protected void onResume(){
        super.onResume();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_configuracion);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        btnSeleccionarLogo = findViewById(R.id.btnSeleccionarLogo);

        // On API 23 to 32 this asks for WRITE_EXTERNAL_STORAGE, and on API 33 and up for
        // READ_MEDIA_IMAGES. Below API 23 nothing is requested, because those versions grant
        // permissions at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            Presentador.pedirPermiso(Manifest.permission.WRITE_EXTERNAL_STORAGE, this);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Presentador.pedirPermiso(Manifest.permission.READ_MEDIA_IMAGES, this);
        }



        // Reset before the spinner listener is attached, so the selection made later in this
        // method is treated as the first one.
        cargado = false;
		btn = (Button)findViewById(R.id.btnGuardar);
        btnBorrarComprobantes = (Button)findViewById(R.id.btnBorrarComprobantes);
		tvMensaje = (TextView)findViewById(R.id.tvMensaje);
		txtURL = (EditText)findViewById(R.id.txtURL);
		txtNombreImpresora = (EditText) findViewById(R.id.txtNombreImpresora);
		txtAdicional = (EditText) findViewById(R.id.txtAdicional);
		txtEmpresa =  (EditText)findViewById(R.id.txtEmpresa);
        txtPasswordEmpresa = (EditText)findViewById(R.id.txtPasswordEmpresa);
        spLenguajes = (Spinner)findViewById(R.id.spImpresoras);
        spServidor = (Spinner)findViewById(R.id.spServidor);
        txtAltoDeImpresion = (EditText) findViewById(R.id.txtAltoDeImpresion);
        btnInstalarTeam = (Button)findViewById(R.id.btnInstalarTeam);
        imagenLogo = (ImageView) findViewById(R.id.imagenLogo);
        chkNoEmitir = (CheckBox)findViewById(R.id.chkNoEmitir);

		// Every read supplies a default, so a first run shows resource strings, "Demostracion" for
		// company and password, and 0 for the numeric settings.
		preferencias = getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE);
		String UrlWeService = preferencias.getString("urlWeService",getApplicationContext().getString(R.string.url_ws));	
		String NombreImpresora = preferencias.getString("nombreImpresora",getApplicationContext().getString(R.string.impresora));
		String Adicional = preferencias.getString("adicional","");
        String Empresa = preferencias.getString("empresa", "Demostracion");
        String PasswordEmpresa = preferencias.getString("passwordEmpresa", "Demostracion");
        int LenguajeImpresion = preferencias.getInt("lenguajeImpresion",0);
        
        Servidor servidor = null;
        // A stored 0 and a missing key look the same here. In both cases the server is inferred by
        // comparing the trimmed URL against three exact strings. If none matches, servidor stays
        // null and the spinner keeps its default position.
        int indiceServidor = preferencias.getInt("servidor", 0);
        if (indiceServidor == 0) {
            // Sin servidor guardado: se deduce a partir de la URL configurada
            if (UrlWeService != null && UrlWeService.trim().equals("http://pedidos.example/ServicioPedidos/Servicio.svc")) {
                servidor = Servidor.AZURE;
            } else if (UrlWeService != null && UrlWeService.trim().equals("http://pedidos.example/ServicioPedidosOpticas/Servicio.svc")) {
                servidor = Servidor.OPTICAS;
            } else if (UrlWeService != null && UrlWeService.trim().equals("http://203.0.113.47/ServicioPedidos/Servicio.svc")) {
                servidor = Servidor.MOVISTAR;
            }
        } else {
            servidor = Servidor.obtenerServidor(indiceServidor);
        }
        // Shown as text, so an unset value appears as "0" in the field.
        int AltoDeImpresion = preferencias.getInt("altoDeImpresion", 0);
        boolean NoEmitir=preferencias.getBoolean("noEmitir", false);
		
		txtURL.setText(UrlWeService);
		txtNombreImpresora.setText(NombreImpresora);
		txtAdicional.setText(Adicional);
        txtEmpresa.setText(Empresa);
        txtPasswordEmpresa.setText(PasswordEmpresa);
        txtAltoDeImpresion.setText(String.valueOf(AltoDeImpresion));
        chkNoEmitir.setChecked(NoEmitir);
        
		// The stored lenguajeImpresion is a spinner position into ModeloImpresora.values(), so
		// reordering that enum changes which model a saved value selects.
		spLenguajes.setAdapter(new ArrayAdapter<>(this,android.R.layout.simple_spinner_item, ModeloImpresora.values()));
        spLenguajes.setSelection(LenguajeImpresion);

        spServidor.setAdapter(new ArrayAdapter<>(this,android.R.layout.simple_spinner_item, Servidor.values()));
        // The server's code is used directly as the spinner position.
        if (servidor != null) spServidor.setSelection(servidor.getCodigo());

        // Must run before Presentador.Logo is read below, because it fills that path.
        Presentador.CargarLogo(getApplicationContext());

        // On API 24 and lower the logo is opened through a FileProvider content URI using the
        // authority "vistas.android.fileprovider". Any failure there shows a toast with the
        // exception message. Newer versions decode the path directly; decodeFile returns null on
        // failure, which leaves the view empty.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            try {
                File archivoImagen = new File(Presentador.Logo);

                Uri fileProviderUri = FileProvider.getUriForFile(getApplicationContext(), "vistas.android.fileprovider", archivoImagen);
                InputStream logo = getApplicationContext().getContentResolver().openInputStream(fileProviderUri);
                Bitmap bitmap = BitmapFactory.decodeStream(logo);
                logo.close();

                imagenLogo.setImageBitmap(bitmap);

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "IMIX no recibió permisos para leer/escribir archivos locales.\r\n" + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        } else {
            Bitmap myBitmap = BitmapFactory.decodeFile(Presentador.Logo);
            imagenLogo.setImageBitmap(myBitmap);
        }

		btn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
                tvMensaje.setText("");
                String urlWS = txtURL.getText().toString().trim();
                String nombreImpresora = txtNombreImpresora.getText().toString().trim();
                String adicional = txtAdicional.getText().toString().trim();
                String empresa = txtEmpresa.getText().toString().trim();
                String passwordEmpresa = txtPasswordEmpresa.getText().toString().trim();
                boolean noEmitir = chkNoEmitir.isChecked();

                // A parse failure skips every write below, and the exception message goes to
                // tvMensaje.
                try {
                    // Empty or missing text stores 0; text that is not an int shows the error below.
                    int altoDeImpresion = txtAltoDeImpresion.getText() != null && !txtAltoDeImpresion.getText().toString().trim().isEmpty() ? Integer.parseInt(txtAltoDeImpresion.getText().toString().trim()) : 0;
                    // Fields are checked in order (URL, printer, company, password), and only the
                    // first empty one is reported. The adicional field may be left empty.
                    if (!urlWS.isEmpty()) {
                        if (!nombreImpresora.isEmpty()) {
                            if (!empresa.isEmpty()) {
                                if (!passwordEmpresa.isEmpty()) {
                                    // ArrayAdapter uses the position as the item id, so both
                                    // values are spinner positions, matching how onCreate restores
                                    // them with setSelection.
                                    int lenguajeImpresion = (int) spLenguajes.getSelectedItemId();
                                    int servidor = (int) spServidor.getSelectedItemId();

									preferenciasEditor = getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE).edit();
									preferenciasEditor.putString("urlWeService", urlWS);
                                    preferenciasEditor.putString("nombreImpresora", nombreImpresora);
									preferenciasEditor.putString("adicional", adicional);
									preferenciasEditor.putString("empresa", empresa);
                                    preferenciasEditor.putString("passwordEmpresa", passwordEmpresa);
                                    preferenciasEditor.putInt("lenguajeImpresion", lenguajeImpresion);
                                    preferenciasEditor.putInt("servidor", servidor);
                                    preferenciasEditor.putInt("altoDeImpresion", altoDeImpresion);
                                    preferenciasEditor.putBoolean("noEmitir", noEmitir);

									// commit writes synchronously, so the values are on disk
									// before finish closes the screen.
									preferenciasEditor.commit();

									finish();

                                } else {
                                    Toast.makeText(getApplicationContext(), "Debe ingresar la contraseña de su empresa.", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "Debe ingresar el nombre de su empresa.", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Debe ingresar un nombre de impresora.", Toast.LENGTH_LONG).show();
                        }
                    } else {
						Toast.makeText(getApplicationContext(), "Debe ingresar una URL valida.", Toast.LENGTH_LONG).show();
                    }
                }catch (Exception ex){
                    tvMensaje.setText("ERROR: " + ex.getMessage());
                }
			}
		});

        // The delete button is enabled, shown and wired only while a debugger is attached;
        // otherwise it keeps its layout state and has no listener.
        if (Debug.isDebuggerConnected()) {
            btnBorrarComprobantes.setEnabled(true);
            btnBorrarComprobantes.setVisibility(View.VISIBLE);
            btnBorrarComprobantes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    preferencias = getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE);
                    preferenciasEditor = getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE).edit();
                    // Receives a freshly read preferences object and a new editor, then the screen
                    // closes.
                    Presentador.borrarOperacionesGuardadas(preferencias, preferenciasEditor);
                    finish();
                }
            });
        }

        btnSeleccionarLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK over external-storage images, wrapped in a chooser; the result
                // arrives in onActivityResult tagged with PICK_IMAGE.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(Intent.createChooser(intent, "Seleccionar logo"), PICK_IMAGE);
            }
        });

        spServidor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Android also calls this for the initial selection once the spinner is laid out;
                // that first call keeps the URL loaded from preferences.
                if (cargado) txtURL.setText(Servidor.obtenerUrl(position));
                // Set after the check, so only selections after the initial one overwrite the URL
                // field.
                cargado = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Delegates to Presentador with the application context.
        btnInstalarTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Presentador.instalarTeamViewer(getApplicationContext());
            }
        });
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String logoImpresion = "";

        if (resultCode == RESULT_OK && requestCode == PICK_IMAGE) {
            Uri uri = data.getData();
            // The chosen content URI is turned into a file path by querying this DATA column and
            // reading it from the first row.
            String[] filePath = {MediaStore.Audio.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, filePath, null, null, null);
            cursor.moveToFirst();


            int columnIndex = cursor.getColumnIndex(filePath[0]);
            String realPath = cursor.getString(columnIndex);
            logoImpresion = realPath;
            cursor.close();

            preferenciasEditor = getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE).edit();
            preferenciasEditor.putString("logoImpresion", logoImpresion);

            preferenciasEditor.commit();
            // Reloads Presentador.Logo so the decode below reads the path that was just saved.
            Presentador.CargarLogo(getApplicationContext());

            try {
                // Asks for 32-bit ARGB pixels. A decode exception is only printed, which leaves
                // the previous image in place.
                BitmapFactory.Options opciones = new BitmapFactory.Options();
                opciones.inPreferredConfig = Bitmap.Config.ARGB_8888;

                Bitmap myBitmap = BitmapFactory.decodeFile(Presentador.Logo, opciones);
                imagenLogo.setImageBitmap(myBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            preferenciasEditor = getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE).edit();
            preferenciasEditor.putString("logoImpresion", logoImpresion);
            preferenciasEditor.commit();
            imagenLogo.setImageBitmap(null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        // Inflates menu_main; returning true lets the menu be shown.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        int id = item.getItemId();
        // The settings item is consumed with no action, and any other item goes to the superclass.
        if (id == R.id.action_settings)
        {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
