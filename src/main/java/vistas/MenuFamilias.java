/*
 * Adapter that shows OOFDataFamilia entries in a list, one row each, labelled with a marker
 * character and the entry's Nombre. Data comes from one of three constructors: titles and images
 * with an empty list, a caller-supplied list, or an array converted by
 * Presentador.ObtenerListaFamilias, whose names are copied into titulos. When drawing a row, the
 * entry's Id is looked up in the controller's listarFamilias result, and entries not found there
 * are shown indented.
 */
package vistas;

import DataTypes.OOFDataFamilia;

import Logica.FabricaLogicaMovil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.imix.mobile.R;

import java.util.ArrayList;

public class MenuFamilias extends BaseAdapter {

    Context context;
    String[] titulos;
    int[] imagenes;
    LayoutInflater inflater;
    ArrayList<OOFDataFamilia> familias;

    public MenuFamilias(Context context, String[] titulos, int[] imagenes)
    {
        // Starts with an empty list; entries are added later through addFamilia.
        this.context = context;
        this.titulos = titulos;
        this.imagenes = imagenes;
        familias=new ArrayList<OOFDataFamilia>();
    }
    
    public MenuFamilias(Context context, String[] titulos, int[] imagenes, ArrayList<OOFDataFamilia> familias)
    {
        this.context = context;
        this.titulos = titulos;
        this.imagenes = imagenes;
        // The caller's list is kept by reference, so later changes to it show up in the adapter.
        this.familias=familias;
    }
    
    public MenuFamilias(Context context, OOFDataFamilia[] familias)
    {
        this.context = context;

        this.familias=Presentador.ObtenerListaFamilias(familias);
        
        // titulos follows the converted list index for index; imagenes stays null with this
        // constructor.
        this.titulos=new String[this.familias.size()];
        
        for (int i = 0; i < this.familias.size(); i++) {
			this.titulos[i]=this.familias.get(i).Nombre;
		}
        
        this.imagenes=null;
    }
    
    public void addFamilia(OOFDataFamilia familia)
    {
        // Does not call notifyDataSetChanged, so a visible list shows the new entry only after it
        // is refreshed.
        familias.add(familia);
    }
    

    public OOFDataFamilia getFamilia(long familiaId) {
        OOFDataFamilia resultado=null;
        // Linear search that returns the first entry with a matching Id, or null when none
        // matches.
        for (OOFDataFamilia item : this.familias) {
        	if(item.Id==familiaId){
        		resultado=item;
        		break;
        	}
		}
        
        return resultado;
    }
    
    public ArrayList<OOFDataFamilia> getFamilias(){
    	return this.familias;
    }
    
    @Override
    public int getCount() {
        return familias.size();
    }

    @Override
    public Object getItem(int position) {
        OOFDataFamilia item=null;
    	
        // An empty list yields null instead of an exception.
        if(familias.size()>0)
    		item=familias.get(position);
    	
        return item;
    }

    @Override
    public long getItemId(int position) {
        
		long id=0;
    	
    	// An empty list yields 0 as the id.
    	if(familias.size()>0)
    		id=familias.get(position).Id;
    	
    	return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        View view = convertView;
        
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; convertView is not reused.
        view = inflater.inflate(R.layout.list_row, parent, false);
        
        TextView tv=(TextView) view.findViewById(R.id.list_row_title);
        
        OOFDataFamilia familia=familias.get(position);
        
        tv.setText(CalcularEspacio(familia,familias)+familia.Nombre);

        return view;
    }

    // Sangra las familias que no aparecen en la lista devuelta por listarFamilias
    private String CalcularEspacio(OOFDataFamilia familia,ArrayList<OOFDataFamilia> lista) {

        String espacio="";
        
        boolean encontrada=false;
        
        // The controller list is fetched again for every row drawn.
        OOFDataFamilia[] familias=FabricaLogicaMovil.getLogicaControlador().listarFamilias();
        
        for (OOFDataFamilia item : familias) {
			if(item.Id==familia.Id){
				encontrada=true;
				break;
			}
		}
        
        // Entries not in the controller list get eight spaces before the marker; found entries
        // start with the marker and two spaces, e.g. a found entry named "A" reads as marker, two
        // spaces, "A".
        espacio=!encontrada ? "        "+String.valueOf((char) 0x25CF+"  ") : String.valueOf((char) 0x25CF+"  ");
        
        return espacio;
        
    }
    
}
