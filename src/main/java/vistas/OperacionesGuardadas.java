/*
 * Lists the operations saved in shared preferences in a grid and reopens the chosen one for
 * printing. onCreate cancels any voucher in progress on the shared controller, closes the screen
 * if no seller is logged in, and wires the grid to ImageAdapter. Each adapter method reads the
 * saved list again through Presentador.obtenerOperacionesGuardadas, so the grid follows what is
 * stored at that moment. Choosing a cell makes that operation, and its print lines when present,
 * current on the controller and opens the print screen. Back and the return menu item both go to
 * the clients screen.
 */
package vistas;

import DataTypes.ALIDataOperacion;

import Logica.FabricaLogicaMovil;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.imix.mobile.R;

import java.util.ArrayList;

public class OperacionesGuardadas extends AppCompatActivity {

    private GridView gridView;
    private TextView tvVendedor;
    /**
     * Static, so the value is shared by every instance of this screen for the life of the process;
     * onCreate passes it to setSelection.
     */
    public static int mSelected = 0;
	ProgressDialog progressDialog=null;
	

    @Override
    public void onBackPressed() {
    	   	
        // Back opens the clients screen and finishes this one instead of returning to whatever
        // lies below.
        Intent intent = new Intent(OperacionesGuardadas.this, Clientes.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operaciones_guardadas);

        // Any voucher in progress is dropped before saved operations are shown.
        FabricaLogicaMovil.getLogicaControlador().cancelarComprobante();

        if(FabricaLogicaMovil.getLogicaControlador().getVendedor()==null){
            // finish only schedules the close; the rest of onCreate still runs.
            finish();
        }

		try {
			
			gridView=(GridView)findViewById(R.id.gridView_Comprobantes);
			gridView.setAdapter(new ImageAdapter(this));
			gridView.setSelection(mSelected);
			
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,int position, long id) {
					
					// The list is read again at click time so the position matches what is stored
					// now.
					SharedPreferences preferences=getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE);
					ArrayList<ALIDataOperacion> listaOperacionesGuardadas = null;

					try {
						listaOperacionesGuardadas = Presentador.obtenerOperacionesGuardadas(preferences);
						// The grid position indexes the saved list directly, so both must keep the
						// same order; an out-of-range position throws and its message is shown as
						// a toast.
						ALIDataOperacion oper=listaOperacionesGuardadas.get(position);
						FabricaLogicaMovil.getLogicaControlador().setOperacionActual(oper);
						
						// Print lines are passed to the controller only when the saved operation
						// carries them.
						if(oper!=null && oper.lineasParaImprimir!=null){
							FabricaLogicaMovil.getLogicaControlador().setLineas(oper.lineasParaImprimir);
						}
						
						Intent intent = new Intent(OperacionesGuardadas.this, ImpresionDeComprobante.class);
					    startActivity(intent);
						// Finishing here means leaving the print screen does not come back to this
						// list.
						finish();
						
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
					}
					
				}
			});
		} catch (Exception e) {
    		Toast.makeText(getApplicationContext(), "Ha ocurrido un error: "+e.getMessage(), Toast.LENGTH_LONG).show();
    	}

    }
    
    
    @Override
    protected void onResume() {
    	super.onResume();
    	try{
	    	tvVendedor=(TextView)this.findViewById(R.id.tvVendedor);
	    	// The seller name is refreshed on every resume; with no seller the call throws and the
	    	// message is shown as a toast.
	    	tvVendedor.setText("  VENDEDOR: "+FabricaLogicaMovil.getLogicaControlador().getVendedor().Nombre);
			// Clears the current operation so that returning here leaves nothing selected from
			// before.
			FabricaLogicaMovil.getLogicaControlador().setOperacionActual(null);
			
    	} catch (Exception e) {
    		Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
    	}
	    	
    }
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_operaciones_guardadas, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_volver) {
            // Finishes this screen after opening the clients screen, so it is not left in the back
            // stack.
            startActivity(new Intent(OperacionesGuardadas.this, Clientes.class));
            finish();
            return true;
        }
        
        if (id == R.id.action_configurar) {
            // Configuration opens on top without finishing this screen.
            startActivity(new Intent(OperacionesGuardadas.this, Configuracion.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Holds no copy of the data; every method reads preferences again, so what is shown follows
     * the stored list.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context mContext;

        public ImageAdapter(Context c) {
            mContext = c;
        }

        public int getCount() {

        	int totalRegistros=0;
        	ArrayList<ALIDataOperacion> listaOperacionesGuardadas = null;
	    	SharedPreferences preferences=getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE);
	    	
        	try {
        		listaOperacionesGuardadas = Presentador.obtenerOperacionesGuardadas(preferences);
			} catch (Exception e) {
				 Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
			}
        	            	
        	// When reading fails the count stays 0, so the grid shows no cells and a toast carries
        	// the error.
        	if(listaOperacionesGuardadas!=null){
        		totalRegistros=listaOperacionesGuardadas.size();
        	}
        	
        	return totalRegistros;
        }

        public Object getItem(int position) {
        	
        	Object oResultado=null;
        	SharedPreferences preferences=getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE);
        	ArrayList<ALIDataOperacion> listaOperacionesGuardadas = null;
        	
        	try {
        		listaOperacionesGuardadas = Presentador.obtenerOperacionesGuardadas(preferences);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
			}
        	
        	// Returns the operation at position, or null when reading failed or that slot holds
        	// null.
        	if(listaOperacionesGuardadas!=null && listaOperacionesGuardadas.get(position)!=null){
        		oResultado=listaOperacionesGuardadas.get(position);
        	}
        	
        	return oResultado;
        }

        public long getItemId(int position) {
        	
        	long regresa=0;

        	SharedPreferences preferences=getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE);
        	
        	ArrayList<ALIDataOperacion> listaOperacionesGuardadas = null;
        	try {
        		listaOperacionesGuardadas = Presentador.obtenerOperacionesGuardadas(preferences);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
			}
        	
        	if(listaOperacionesGuardadas!=null && listaOperacionesGuardadas.get(position)!=null){
        		// The operation's Id, or 0 when it cannot be read.
        		regresa=listaOperacionesGuardadas.get(position).Id;
        	}
        	
            return regresa;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = null;
            TextView tvNombre;
            
            LayoutInflater inflater = (LayoutInflater) mContext
      		      .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            
            // Recycled cells are reused; a new one is inflated only when the grid supplies none.
            if (convertView == null) {
                rowView = inflater.inflate(R.layout.fila_comprobante, parent, false);
            } else {
                rowView = convertView;
            }
            
            tvNombre=(TextView)rowView.findViewById(R.id.tvNombre);
            

        	SharedPreferences preferences=getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE);
        	ArrayList<ALIDataOperacion> listaOperacionesGuardadas = null;
        	try {
        		listaOperacionesGuardadas = Presentador.obtenerOperacionesGuardadas(preferences);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
			}
        	
            // The size check keeps a position past the freshly read list from throwing; the cell
            // then keeps whatever text it already had.
            if(listaOperacionesGuardadas!=null && listaOperacionesGuardadas.size()>position){
                tvNombre.setText(listaOperacionesGuardadas.get(position).Identificacion);
            }
            
            return rowView;
        }
    }
}
