/*
 * Works on the fund list and the cash amount that the logic controller shares with other screens,
 * never on a copy of them. onCreate takes a snapshot of both, and Agregar opens the popup that
 * adds funds. Each onResume redraws the cash text and rebuilds the grid, so additions made in the
 * popup appear when it closes. Cancelar trims the list back to the snapshot and restores the
 * snapshot's cash. The grid shows only non-cash funds.
 */
package vistas;

import DataTypes.DataFondo;

import Logica.FabricaLogicaMovil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.imix.mobile.R;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * The current operation's funds: the cash left and the cheques, cards and bank payments.
 * Agregar opens Fondo_PopUp; Confirmar keeps the funds, Cancelar drops those added on this visit.
 */
public class Fondos extends AppCompatActivity {

	private TextView tvEfectivo;
	private GridView gVFondos;
	private Button btnAgregarFondos, btnConfirmar, btnCancelar;

	// What the operation held when the screen opened, to restore on Cancelar.
	private int cantidadInicial;
	private BigDecimal efectivoInicial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fondos);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		tvEfectivo = (TextView) findViewById(R.id.tvEfectivo);
		gVFondos = (GridView) findViewById(R.id.gVFondos);
		btnAgregarFondos = (Button) findViewById(R.id.btnAgregarFondos);
		btnConfirmar = (Button) findViewById(R.id.btnConfirmar);
		btnCancelar = (Button) findViewById(R.id.btnCancelar);

		// For a cash sale Confirmacion presets the cash to the whole total: the funds already added
		// come off it, as AgregarFondo takes each new one off.
		try {
			// This reset runs before efectivoInicial is read, so Cancelar restores the
			// recalculated cash rather than the value held before the screen opened.
			if (FabricaLogicaMovil.getLogicaControlador().getComprobanteSeleccionado().Tipo == Presentador.VentaContadoTipoComprobante()) {
				FabricaLogicaMovil.getLogicaControlador().setEfectivoRecibo(FabricaLogicaMovil.getLogicaControlador().getOperacionActual().TotalDescontadoFondos());
			}
		} catch (Exception ex) {
			Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
		}
		efectivoInicial = FabricaLogicaMovil.getLogicaControlador().getEfectivoRecibo();
		// The count includes cash funds, because Cancelar trims the full list by position.
		cantidadInicial = FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos.size();

		btnAgregarFondos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No result is awaited; onResume rereads the controller when the popup closes.
				startActivity(new Intent(Fondos.this, Fondo_PopUp.class));
			}
		});

		btnConfirmar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirmar changes nothing: whatever is now in the operation's fund list stays.
				finish();
			}
		});

		btnCancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					ArrayList<DataFondo> fondos = FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos;
					// This assumes new funds were appended at the end. For example, with 2 funds
					// at opening and 5 now, it removes indexes 4, 3 and 2, leaving the first two.
					while (fondos.size() > cantidadInicial) {
						fondos.remove(fondos.size() - 1);
					}
					// The cash is restored after the trim, because adding a fund lowered it.
					FabricaLogicaMovil.getLogicaControlador().setEfectivoRecibo(efectivoInicial);
				} catch (Exception ex) {
					Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
				}
				// finish is called even after a failure, so Cancelar closes the screen either way.
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first display and again after Fondo_PopUp closes.
		tvEfectivo.setText("Efectivo: " + Presentador.FormatoDecimal(FabricaLogicaMovil.getLogicaControlador().getEfectivoRecibo()));
		// A new adapter is needed because each adapter keeps the filtered list it was built with.
		gVFondos.setAdapter(new FondosAdapter(this));
	}

	/**
	 * The operation's funds other than cash (tipo 0).
	 */
	private static ArrayList<DataFondo> fondosSinEfectivo() {
		// Builds a separate list, so later changes to the operation's list do not reach an adapter
		// already in use.
		ArrayList<DataFondo> resultado = new ArrayList<DataFondo>();
		ArrayList<DataFondo> fondos = FabricaLogicaMovil.getLogicaControlador().getOperacionActual().fondos;
		for (int i = 0; i < fondos.size(); i++) {
			if (fondos.get(i).getTipoDeFondo() != 0) {
				resultado.add(fondos.get(i));
			}
		}
		return resultado;
	}

	public class FondosAdapter extends BaseAdapter {

		private Context mContext;
		/**
		 * Filled once when the adapter is constructed.
		 */
		private ArrayList<DataFondo> fondos = fondosSinEfectivo();

		public FondosAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			return fondos.size();
		}

		public Object getItem(int position) {
			return fondos.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Reuses the recycled row when the grid passes one, and otherwise inflates a new one.
			View fila = convertView != null ? convertView : inflater.inflate(R.layout.fila_fondo, parent, false);
			DataFondo fondo = fondos.get(position);

			String tipo, entidad = "", descripcion = "";
			// Tipo 2 is shown as a card with its instalments and tipo 6 as a bank; every other
			// non-cash tipo falls to the cheque branch, with series, number and date.
			if (fondo.getTipoDeFondo() == 2) {
				tipo = "Tarjeta";
				// A missing entity leaves the column blank instead of failing.
				if (fondo.getFinanciera() != null) entidad = fondo.getFinanciera().getNombre();
				descripcion = fondo.getCantidadDeCuotas() + " cuotas";
			} else if (fondo.getTipoDeFondo() == 6) {
				tipo = "Banco";
				if (fondo.getBanco() != null) entidad = fondo.getBanco().getNombre();
			} else {
				tipo = "Cheque";
				if (fondo.getBanco() != null) entidad = fondo.getBanco().getNombre();
				descripcion = "Serie " + fondo.getSerie() + " Nº " + fondo.getNumero() + " " + fondo.getFecha();
			}
			((TextView) fila.findViewById(R.id.tvTipoDeFondo)).setText(tipo);
			((TextView) fila.findViewById(R.id.tvBancoFinanciera)).setText(entidad);
			((TextView) fila.findViewById(R.id.tvDescripcion)).setText(descripcion);
			((TextView) fila.findViewById(R.id.tvMonto)).setText(Presentador.FormatoDecimal(fondo.getMonto()));
			return fila;
		}
	}

}
