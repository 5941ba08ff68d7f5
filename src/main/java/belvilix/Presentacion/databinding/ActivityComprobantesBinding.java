/*
 * Binds the activity_comprobantes layout to five views: a grid, a panel, a spinner and two text
 * views. Both inflate overloads end in bind. bind resolves the views by id in declaration order,
 * wraps them with the root cast to RelativeLayout, and throws a NullPointerException naming the
 * first id not found.
 */
package belvilix.Presentacion.databinding;

import belvilix.Presentacion.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * The binding keeps the views found by bind in final fields and does not look them up again if the
 * tree changes later.
 */
public final class ActivityComprobantesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final GridView gridViewComprobantes;

  @NonNull
  public final LinearLayout panelComprobantes;

  @NonNull
  public final Spinner spMonedas;

  @NonNull
  public final TextView tvMoneda;

  @NonNull
  public final TextView tvTotal;

  private ActivityComprobantesBinding(@NonNull RelativeLayout rootView,
      @NonNull GridView gridViewComprobantes, @NonNull LinearLayout panelComprobantes,
      @NonNull Spinner spMonedas, @NonNull TextView tvMoneda, @NonNull TextView tvTotal) {
    this.rootView = rootView;
    this.gridViewComprobantes = gridViewComprobantes;
    this.panelComprobantes = panelComprobantes;
    this.spMonedas = spMonedas;
    this.tvMoneda = tvMoneda;
    this.tvTotal = tvTotal;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityComprobantesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater does not apply layout parameters declared on the layout's root
    // element.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityComprobantesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_comprobantes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityComprobantesBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Example: if spMonedas and tvMoneda are both absent, the block exits at spMonedas, the third
    // lookup. The message names spMonedas, and tvMoneda is never checked.
    missingId: {
      id = R.id.gridView_Comprobantes;
      GridView gridViewComprobantes = ViewBindings.findChildViewById(rootView, id);
      if (gridViewComprobantes == null) {
        break missingId;
      }

      id = R.id.panelComprobantes;
      LinearLayout panelComprobantes = ViewBindings.findChildViewById(rootView, id);
      if (panelComprobantes == null) {
        break missingId;
      }

      id = R.id.spMonedas;
      Spinner spMonedas = ViewBindings.findChildViewById(rootView, id);
      if (spMonedas == null) {
        break missingId;
      }

      id = R.id.tvMoneda;
      TextView tvMoneda = ViewBindings.findChildViewById(rootView, id);
      if (tvMoneda == null) {
        break missingId;
      }

      id = R.id.tvTotal;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order, since several parameters
      // share the TextView type and a swap would still compile.
      return new ActivityComprobantesBinding((RelativeLayout) rootView, gridViewComprobantes,
          panelComprobantes, spMonedas, tvMoneda, tvTotal);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
