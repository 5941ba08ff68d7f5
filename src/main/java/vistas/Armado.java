/*
 * Drives the article-picking screen of an order: a grid shows whatever article list the controller
 * returned by FabricaLogicaMovil.getLogicaControlador() currently holds as its searched articles,
 * and every filter, search or close action replaces that list and then redraws the grid. The
 * spinner filters build the list from the full catalogue, the client's stored history lists, or a
 * reply from ConexionEximia parsed line by line. Tapping an article stores it as the selected
 * article and opens Articulo_PopUp. The confirm button moves on to Confirmacion only when the
 * controller holds at least one order line. Leaving by back or by the menu cancels the current
 * document.
 */
package vistas;

import DataTypes.OOFDataArticulo;
import DataTypes.OOFDataArticuloPedido;

import Logica.FabricaLogicaMovil;

import Servicios.ConexionEximia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.imix.mobile.R;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * The activity keeps no article data of its own; ImageAdapter reads the controller's searched list
 * on each call, so any code that changes that list must call gridView.invalidateViews() afterwards
 * for the grid to show it.
 */
public class Armado extends AppCompatActivity {

    private TextView tvCliente;
    private TextView tvTotal;
    private SearchView buscador;
    private GridView gridView;
    private Button botonConfirmar;
    /**
     * Spinner filled from the filtros_articulos array; the text of the chosen entry decides the
     * branch in the item-selected listener.
     */
    private Spinner comboFiltros;

    /**
     * Posición seleccionada dentro del GridView de artículos.
     */
    public static int mSelected;

    /**
     * Cancels the document being built before the default back handling closes the screen, the
     * same step the "back to clients" menu item takes.
     */
    @Override
    public void onBackPressed() {
        FabricaLogicaMovil.getLogicaControlador().cancelarComprobante();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_armado);

        // Keeps the display awake while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // With no logged-in seller the screen is finished, because the filter listener reads the
        // seller's Usuario and Password.
        if(FabricaLogicaMovil.getLogicaControlador().getVendedor() == null){finish();}

        tvCliente = (TextView) findViewById(R.id.tvCliente);
        tvTotal = (TextView) findViewById(R.id.tvTotal);

        comboFiltros = (Spinner) findViewById(R.id.filtro_articulos);

        // The spinner entries come from a resource array, so the case labels in the switch below
        // must match those strings exactly, accents included.
        final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
            this,
            R.array.filtros_articulos,
            android.R.layout.simple_spinner_item
        );

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        comboFiltros.setAdapter(adapter);

        // --------------------------------------------------------

        try{

            // The spinner reports a selection when it is first laid out as well as on each user
            // choice, so the chosen filter is applied again each time this fires.
            comboFiltros.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        final String filtro = comboFiltros.getSelectedItem().toString();

                        // Seller credentials are read on every selection, so a change of seller
                        // shows up in the next filter request.
                        final String user = FabricaLogicaMovil.getLogicaControlador().getVendedor().Usuario;
                        final String password = FabricaLogicaMovil.getLogicaControlador().getVendedor().Password;

                        // Company name and company password come from the
                        // ConfiguracionEximiaPedidos preferences and fall back to "Demostracion"
                        // when the keys are missing.
                        final SharedPreferences sharedPreferences = getSharedPreferences("ConfiguracionEximiaPedidos", Context.MODE_PRIVATE);
                        final String empresa = sharedPreferences.getString("empresa", "Demostracion");
                        final String passwordEmpresa = sharedPreferences.getString("passwordEmpresa", "Demostracion");

                        // Credentials are sent as one pipe-separated string in the order user,
                        // password, company, company password; for example
                        // "ana|pw|Demostracion|Demostracion".
                        final String credenciales = user +"|"+ password +"|"+ empresa +"|"+ passwordEmpresa;

                        // A switch on a String compares with equals, so an entry whose text
                        // matches no label falls through to the default branch.
                        switch(filtro){

                            // Keeps only the catalogue articles whose Id is in the controller's
                            // novedades list, in catalogue order.
                            case "Novedades":
                            {
                                final ArrayList<OOFDataArticulo> tmp = new ArrayList<>();
                                // The full catalogue is loaded first because the loop below reads
                                // the searched list, so the filter never stacks on top of an
                                // earlier one.
                                FabricaLogicaMovil.getLogicaControlador().setArticulosBuscados(FabricaLogicaMovil.getLogicaControlador().buscarArticulos(""));

                                for (int e = 0; e < FabricaLogicaMovil.getLogicaControlador().getArticulosBuscados().size(); e++) {
                                    if (FabricaLogicaMovil.getLogicaControlador().getNovedades().contains(FabricaLogicaMovil.getLogicaControlador().getArticulosBuscados().get(e).Id)) {
                                        tmp.add(FabricaLogicaMovil.getLogicaControlador().getArticulosBuscados().get(e));
                                    }
                                }
                                FabricaLogicaMovil.getLogicaControlador().setArticulosBuscados(tmp);
                                gridView.invalidateViews();
                            }
                            break;

                            // Loads the selected client's pending lines: each line becomes an
                            // OOFDataArticuloPedido in the controller's pending list, and the grid
                            // is narrowed to the articles those lines refer to.
                            case "Pendiente":
                            {

                                try{

                                    final ArrayList<OOFDataArticulo> tmp = new ArrayList<>();
                                    FabricaLogicaMovil.getLogicaControlador().getArticulosPendientes().clear();
                                    // The true flag selects the pending request; the "Última
                                    // venta" branch calls the same method with false for the last
                                    // operation.
                                    final String pendiente = ConexionEximia.ObtenerPendienteOUltimaOperacion(credenciales, true, FabricaLogicaMovil.getLogicaControlador().getClienteSeleccionado().Id);
                                    // Only a reply that is not blank after trimming is parsed; a
                                    // blank reply shows a toast and an empty grid.
                                    if(!pendiente.trim().equals("")){

                                        final ArrayList<Long> tmpIds = new ArrayList<Long>();
                                        // The reply has one article per line, split on the
                                        // platform line separator.
                                        final String[] arrPend = pendiente.trim().split(System.getProperty("line.separator"));
                                        for(int a = 0; a < arrPend.length; a++){

                                            final String strArticulo = arrPend[a];
                                            // Each line carries pipe-separated fields: article id,
                                            // quantity, unit price and cancelled-line id. For
                                            // example "17|2.5|100|9" gives article 17, Cantidad
                                            // 2.5, Unitario 100 and IdLineaCancelada 9. A line
                                            // with fewer than four fields or a non-numeric value
                                            // throws and lands in the catch below.
                                            final String[] arrArticulo = strArticulo.split("\\|");
                                            final Long articuloId = Long.parseLong(arrArticulo[0]);
                                            // Ids that the controller cannot resolve to an article
                                            // are skipped, so they add neither a pending line nor
                                            // a grid entry.
                                            final OOFDataArticulo oofDataArticulo = FabricaLogicaMovil.getLogicaControlador().buscarArticuloPorId(articuloId);
                                            if(oofDataArticulo != null){

                                                final OOFDataArticuloPedido lineaTmp = new OOFDataArticuloPedido();
                                                lineaTmp.Articulo = oofDataArticulo;
                                                final BigDecimal cantidad = new BigDecimal(arrArticulo[1].trim());
                                                final BigDecimal unitario = new BigDecimal(arrArticulo[2].trim());
                                                // Unlike the id in field 0, fields 1 to 3 are
                                                // trimmed before parsing, so spaces around them are
                                                // accepted.
                                                final Long idLineaCancelada = Long.parseLong(arrArticulo[3].trim());

                                                lineaTmp.Cantidad = cantidad;
                                                lineaTmp.Unitario = unitario;
                                                lineaTmp.IdLineaCancelada = idLineaCancelada;

                                                // Pending lines are appended to the controller's
                                                // pending list, cleared above for this reply.
                                                FabricaLogicaMovil.getLogicaControlador().getArticulosPendientes().add(lineaTmp);
                                                // The ids gathered here drive the catalogue filter
                                                // below; a repeated id does not repeat the article,
                                                // because the loop walks the catalogue and only
                                                // tests membership.
                                                tmpIds.add(articuloId);
                                            }
                                        }

                                        FabricaLogicaMovil.getLogicaControlador().setArticulosBuscados(FabricaLogicaMovil.getLogicaControlador().buscarArticulos(""));

                                        // Keeps catalogue articles whose Id appears in the reply,
                                        // in catalogue order rather than reply order.
                                        for (int e = 0; e < FabricaLogicaMovil.getLogicaControlador().getArticulosBuscados().size(); e++) {
                                            if (tmpIds.contains(FabricaLogicaMovil.getLogicaControlador().getArticulosBuscados().get(e).Id)) {
                                                tmp.add(FabricaLogicaMovil.getLogicaControlador().getArticulosBuscados().get(e));
                                            }
                                        }

                                        FabricaLogicaMovil.getLogicaControlador().setArticulosBuscados(tmp);
                                        gridView.invalidateViews();
                                    }else{
                                        // An empty reply leaves the pending list empty, since it
                                        // was cleared before the request, and also empties the
                                        // grid.
                                        Toast.makeText(getApplicationContext(), "No se encontraron pendientes.", Toast.LENGTH_LONG).show();
                                        FabricaLogicaMovil.getLogicaControlador().setArticulosBuscados(tmp);
                                        gridView.invalidateViews();
                                    }

                                } catch (Exception x) {
                                    final String msg = x.getMessage();

                                    // On any failure, parsing included, the pending list is
                                    // replaced by a fresh empty list, so no partial set of lines
                                    // from this reply stays in the controller; the grid list is
                                    // left as it was.
                                    final ArrayList<OOFDataArticuloPedido> tmpPend = new ArrayList<OOFDataArticuloPedido>();
                                    FabricaLogicaMovil.getLogicaControlador().setArticulosPendientes(tmpPend);

                                    Toast.makeText(getApplicationContext(), "ERROR: " + msg, Toast.LENGTH_LONG).show();
                                }

                            }
                            break;

                            // Same reply format as the pending branch, but only the article id of
                            // each line is used: no pending lines are built, and the grid shows
                            // catalogue articles whose Id appears in the client's last operation.
                            case "Última venta":
                            {
                                try{
                                final ArrayList<OOFDataArticulo> tmp = new ArrayList<>();
                                final ArrayList<Long> tmpIds = new ArrayList<Long>();
                                final String pendiente = ConexionEximia.ObtenerPendienteOUltimaOperacion(credenciales, false, FabricaLogicaMovil.getLogicaControlador().getClienteSeleccionado().Id);
                                if(!pendiente.trim().equals("")){
                                    final String[] arrPend = pendiente.trim().split(System.getProperty("line.separator"));
                                    for(int a = 0; a < arrPend.length; a++){
                                        final String strArticulo = arrPend[a];
                                        final String[] arrArticulo = strArticulo.split("\\|");
                                        // Only field 0 is parsed here, so lines with just an id
                                        // are enough for this filter.
                                        tmpIds.add(Long.parseLong(arrArticulo[0]));
                                    }
                                }

                                // When the reply is blank, tmpIds stays empty and the loop below
                                // leaves an empty grid, with no toast.
                                FabricaLogicaMovil.getLogicaControlador().setArticulosBuscados(FabricaLogicaMovil.getLogicaControlador().buscarArticulos(""));

                                for (int e = 0; e < FabricaLogicaMovil.getLogicaControlador().getArticulosBuscados().size(); e++) {
                                    if (tmpIds.contains(FabricaLogicaMovil.getLogicaControlador().getArticulosBuscados().get(e).Id)) {
                                        tmp.add(FabricaLogicaMovil.getLogicaControlador().getArticulosBuscados().get(e));
                                    }
                                }

                                FabricaLogicaMovil.getLogicaControlador().setArticulosBuscados(tmp);
                                gridView.invalidateViews();
                                } catch (Exception x) {
                                    Toast.makeText(getApplicationContext(), "ERROR: " + x.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                            break;

                            // The three period filters show the lists already held by the selected
                            // client object, with no request and no catalogue reload.
                            case "Último mes":
                            {
                                FabricaLogicaMovil.getLogicaControlador().setArticulosBuscados(FabricaLogicaMovil.getLogicaControlador().getClienteSeleccionado().articulosUnMes);
                                gridView.invalidateViews();
                            }
                            break;

                            case "Último trimestre":
                            {
                                FabricaLogicaMovil.getLogicaControlador().setArticulosBuscados(FabricaLogicaMovil.getLogicaControlador().getClienteSeleccionado().articulosUnTrimestre);
                                gridView.invalidateViews();
                            }
                            break;

                            case "Último año":
                            {
                                FabricaLogicaMovil.getLogicaControlador().setArticulosBuscados(FabricaLogicaMovil.getLogicaControlador().getClienteSeleccionado().articulosUnAnio);
                                gridView.invalidateViews();
                            }
                            break;

                            // Shows catalogue articles with a discount greater than zero; a null
                            // Descuento counts as no promotion.
                            case "Promociones":
                            {
                                final ArrayList<OOFDataArticulo> tmp = new ArrayList<>();
                                FabricaLogicaMovil.getLogicaControlador().setArticulosBuscados(FabricaLogicaMovil.getLogicaControlador().buscarArticulos(""));

                                for (int e = 0; e < FabricaLogicaMovil.getLogicaControlador().getArticulosBuscados().size(); e++) {
                                    // The discount is compared as a float, so a value such as
                                    // 0.001 counts as a promotion.
                                    if(FabricaLogicaMovil.getLogicaControlador().getArticulosBuscados().get(e).Descuento != null && FabricaLogicaMovil.getLogicaControlador().getArticulosBuscados().get(e).Descuento.floatValue() > 0.0F){
                                        tmp.add(FabricaLogicaMovil.getLogicaControlador().getArticulosBuscados().get(e));
                                    }
                                }
                                FabricaLogicaMovil.getLogicaControlador().setArticulosBuscados(tmp);
                                gridView.invalidateViews();
                            }
                            break;

                            // Any other spinner entry shows the whole catalogue, which is what an
                            // empty search returns here.
                            default:
                            {
                                FabricaLogicaMovil.getLogicaControlador().setArticulosBuscados(FabricaLogicaMovil.getLogicaControlador().buscarArticulos(""));
                                gridView.invalidateViews();
                            }
                        }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        }catch (Exception x){
            final String msg = x.getMessage();
        }

        // --------------------------------------------------------

        gridView = (GridView) findViewById(R.id.gridView_gallery);
        // The adapter keeps only the context; the data it shows is the controller's searched list.
        gridView.setAdapter(new ImageAdapter(this));

        // Restaurar posición anterior
        gridView.setSelection(mSelected);

        // Loads the full catalogue so the grid has content before any filter or search runs.
        FabricaLogicaMovil.getLogicaControlador().setArticulosBuscados( FabricaLogicaMovil.getLogicaControlador().buscarArticulos("") );
        gridView.invalidateViews();

        // The tapped position indexes the controller's current list, which is the same list
        // getCount reports, so it matches what is drawn.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {

                if (FabricaLogicaMovil.getLogicaControlador().getArticulosBuscados() != null) {

                    // Stores the article for Articulo_PopUp to read; "Edicion" false opens the
                    // popup for a new line rather than for editing an existing one.
                    final OOFDataArticulo articuloSeleccionado = FabricaLogicaMovil.getLogicaControlador().getArticulosBuscados().get(position);
                    FabricaLogicaMovil.getLogicaControlador().setArticuloSeleccionado(articuloSeleccionado);

                    final Intent popUp = new Intent(Armado.this, Articulo_PopUp.class);
                    popUp.putExtra("Edicion", false);
                    startActivity(popUp);
                }
            }
        });

        // Submitting a query filters the grid; typing alone does not, and only clearing the text
        // restores the full list.
        buscador = (SearchView) findViewById(R.id.buscador);
        buscador.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {

                FabricaLogicaMovil.getLogicaControlador().setArticulosBuscados(FabricaLogicaMovil.getLogicaControlador().buscarArticulos(query));
                gridView.invalidateViews();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // An empty query reloads the full catalogue, so clearing the field undoes a
                // submitted search.
                if (newText.isEmpty()) {
                    FabricaLogicaMovil.getLogicaControlador().setArticulosBuscados(FabricaLogicaMovil.getLogicaControlador().buscarArticulos(newText));
                    gridView.invalidateViews();
                }
                return false;
            }
        });

        // Returning false leaves SearchView's default close handling, clearing the text and
        // collapsing, in place after the full list is reloaded.
        buscador.setOnCloseListener(new SearchView.OnCloseListener() {

            @Override
            public boolean onClose() {
                FabricaLogicaMovil.getLogicaControlador().setArticulosBuscados(FabricaLogicaMovil.getLogicaControlador().buscarArticulos(""));
                gridView.invalidateViews();
                return false;
            }
        });

        botonConfirmar = (Button) findViewById(R.id.btnConfirmar);
        botonConfirmar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A null line list and an empty one both show the same toast; only one or more
                // lines open Confirmacion.
                if(FabricaLogicaMovil.getLogicaControlador().getLineas() != null){
                    if(FabricaLogicaMovil.getLogicaControlador().getLineas().size() > 0){
                        gridView.invalidate();
                        Intent confirmacion = new Intent(Armado.this, Confirmacion.class);
                        startActivity(confirmacion);
                    }else{
                        Toast.makeText(getApplicationContext(), "Debe por lo menos seleccionar un articulo.", Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(getApplicationContext(), "Debe por lo menos seleccionar un articulo.", Toast.LENGTH_LONG).show();
                }

            }
        });

    }

    /**
     * Needs a selected client and a currency in the controller; the total comes from Presentador
     * and is shown with the currency symbol.
     */
    private void ActualizarTextosDePantalla(){
        tvCliente.setText("  Cliente: " + FabricaLogicaMovil.getLogicaControlador().getClienteSeleccionado().Nombre);
        tvTotal.setText("Total: " + Presentador.FormatoDecimal(Presentador.obtenerMontoTotal()) + " " + FabricaLogicaMovil.getLogicaControlador().getMoneda().Simbolo);
    }

    /**
     * Texts are refreshed here rather than in onCreate, so the total reflects lines added in the
     * popup or changed in Confirmacion when this screen comes back to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ActualizarTextosDePantalla();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_armado, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The back-to-clients item cancels the current document and closes this screen, the same
        // as onBackPressed.
        if (id == R.id.action_volverACLientes) {

            FabricaLogicaMovil.getLogicaControlador().cancelarComprobante();

            finish();

            return true;
        }else if(id == R.id.action_configurar){
            Intent config = new Intent(this, Configuracion.class);
            startActivity(config);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Grid adapter that holds no copy of the data: each call looks up the controller's searched
     * list again, and a null list shows zero items.
     */
    public class ImageAdapter extends BaseAdapter {

        private Context mContext;

        public ImageAdapter(Context c) {
            mContext = c;
        }

        @Override
        public int getCount() {
            return (FabricaLogicaMovil.getLogicaControlador().getArticulosBuscados() != null) ? FabricaLogicaMovil.getLogicaControlador().getArticulosBuscados().size() : 0;
        }

        @Override
        public Object getItem(int i) {
            // Returns the article at i, or null when the list is null or the entry is null.
            return ( (FabricaLogicaMovil.getLogicaControlador().getArticulosBuscados() != null) && (FabricaLogicaMovil.getLogicaControlador().getArticulosBuscados().get(i) != null) ) ? FabricaLogicaMovil.getLogicaControlador().getArticulosBuscados().get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            // Uses the article's Id as the row id, and 0 when there is no article at that
            // position.
            final Object item = ( (FabricaLogicaMovil.getLogicaControlador().getArticulosBuscados() != null) && (FabricaLogicaMovil.getLogicaControlador().getArticulosBuscados().get(i) != null) ) ? FabricaLogicaMovil.getLogicaControlador().getArticulosBuscados().get(i) : null;
            if(item != null){
                final OOFDataArticulo articulo = (OOFDataArticulo)item;
                return articulo.Id;
            }
            return 0L;
        }

        /**
         * Fills a fila_articulo row with the code, name, price with the currency symbol, discount
         * when present, and stock of the article at position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A recycled row is reused as it is, so every text field is set again below to replace
            // the previous article's values.
            if (convertView == null) { // si la vista no se recicla, se infla una nueva
                convertView = mInflater.inflate(R.layout.fila_articulo, parent, false);
            }

            final TextView tvCodigo = (TextView) convertView.findViewById(R.id.tvCodigo);
            final TextView tvNombre = (TextView) convertView.findViewById(R.id.tvNombre);
            final TextView tvPrecio = (TextView) convertView.findViewById(R.id.tvPrecio);
            final TextView tvStock = (TextView) convertView.findViewById(R.id.tvStock);

            try {
                if (FabricaLogicaMovil.getLogicaControlador().getArticulosBuscados() != null) {
                    tvCodigo.setText("Código: " + FabricaLogicaMovil.getLogicaControlador().getArticulosBuscados().get(position).Codigo);
                    tvNombre.setText("Nombre: " + FabricaLogicaMovil.getLogicaControlador().getArticulosBuscados().get(position).Nombre);

                    // For example an article with Precio 120 and Descuento 10 shows the formatted
                    // 120 followed by the currency symbol, then " - Descuento: " with the
                    // formatted 10 and "%".
                    final String cadenaTmp = "Precio: " + Presentador.FormatoDecimal(FabricaLogicaMovil.getLogicaControlador().getArticulosBuscados().get(position).Precio) + " " + FabricaLogicaMovil.getLogicaControlador().getMoneda().Simbolo;

                    // The discount part is added only when Descuento is not null and above zero,
                    // the same test the "Promociones" filter uses.
                    if(FabricaLogicaMovil.getLogicaControlador().getArticulosBuscados().get(position).Descuento != null && FabricaLogicaMovil.getLogicaControlador().getArticulosBuscados().get(position).Descuento.floatValue() > 0.0F){
                        tvPrecio.setText(cadenaTmp + " - Descuento: " + Presentador.FormatoDecimal(FabricaLogicaMovil.getLogicaControlador().getArticulosBuscados().get(position).Descuento) + "%");
                    }else{
                        tvPrecio.setText(cadenaTmp);
                    }

                    // Stock is added to the text as it is, with no formatting by Presentador.
                    tvStock.setText("Stock: " + FabricaLogicaMovil.getLogicaControlador().getArticulosBuscados().get(position).Stock);
                }
            } catch (Exception e) {
                e.getMessage();
            }

            return convertView;
        }
    }

}
