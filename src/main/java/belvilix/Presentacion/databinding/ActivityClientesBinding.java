/*
 * Binds the activity_clientes layout to five typed views: a button, a search view, a grid and two
 * text views. inflate creates the view tree and passes its root to bind. bind finds each view by
 * id in order and returns a binding only when all five exist; otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package belvilix.Presentacion.databinding;

import belvilix.Presentacion.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * The R.id.buscador and R.id.tvTotal constants are also used by other bindings. Each binding
 * searches only under its own root, so the same id resolves to a view of its own layout.
 */
public final class ActivityClientesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnDetalle;

  @NonNull
  public final SearchView buscador;

  @NonNull
  public final GridView gridViewClientes;

  @NonNull
  public final TextView tvTotal;

  @NonNull
  public final TextView tvVendedor;

  private ActivityClientesBinding(@NonNull RelativeLayout rootView, @NonNull Button btnDetalle,
      @NonNull SearchView buscador, @NonNull GridView gridViewClientes, @NonNull TextView tvTotal,
      @NonNull TextView tvVendedor) {
    this.rootView = rootView;
    this.btnDetalle = btnDetalle;
    this.buscador = buscador;
    this.gridViewClientes = gridViewClientes;
    this.tvTotal = tvTotal;
    this.tvVendedor = tvVendedor;
  }

  /**
   * Returns the RelativeLayout type rather than View, so callers can use it without casting.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityClientesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityClientesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the view by hand keeps the returned view as the
    // layout's own root rather than the parent, which is what bind expects.
    View root = inflater.inflate(R.layout.activity_clientes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityClientesBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnDetalle;
      Button btnDetalle = ViewBindings.findChildViewById(rootView, id);
      if (btnDetalle == null) {
        break missingId;
      }

      id = R.id.buscador;
      SearchView buscador = ViewBindings.findChildViewById(rootView, id);
      if (buscador == null) {
        break missingId;
      }

      id = R.id.gridView_Clientes;
      GridView gridViewClientes = ViewBindings.findChildViewById(rootView, id);
      if (gridViewClientes == null) {
        break missingId;
      }

      id = R.id.tvTotal;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      id = R.id.tvVendedor;
      TextView tvVendedor = ViewBindings.findChildViewById(rootView, id);
      if (tvVendedor == null) {
        break missingId;
      }

      return new ActivityClientesBinding((RelativeLayout) rootView, btnDetalle, buscador,
          gridViewClientes, tvTotal, tvVendedor);
    }
    // Reached only through a break, with id still holding the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
