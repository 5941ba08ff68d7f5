/*
 * Fills a grid with the text of each alert held by the shared logic controller, one row per alert,
 * using the platform's single-line row layout. Continuar starts Clientes and finishes this
 * activity, so Back from Clientes does not return to the alerts.
 */
package vistas;

import DataTypes.DataAlerta;

import Logica.FabricaLogicaMovil;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.imix.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the alerts downloaded at login; Continuar goes on to the clients.
 */
public class Alertas extends AppCompatActivity {

	private GridView gridView;
	private Button btnContinuar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alertas);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		gridView = (GridView) findViewById(R.id.gridView_Alertas);
		btnContinuar = (Button) findViewById(R.id.btnContinuar);

		List<String> textos = new ArrayList<String>();
		ArrayList<DataAlerta> alertas = FabricaLogicaMovil.getLogicaControlador().getAlertas();
		// An empty alert list leaves the grid empty, and Continuar still works.
		for (int i = 0; i < alertas.size(); i++) {
			textos.add(alertas.get(i).getTexto());
		}
		gridView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, textos));

		btnContinuar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Alertas.this, Clientes.class));
				// Finishing removes this screen from the back stack once Clientes is started.
				finish();
			}
		});
	}

}
