/*
 * Binds the activity_impresion_comprobante layout, which has two buttons, a TextView and an
 * EditText, to typed final fields. Both inflate methods end in bind. bind resolves the four views
 * in field order, and only when all are present does it build the object through the private
 * constructor. A missing view makes it throw a NullPointerException that names the first view not
 * found.
 */
package belvilix.Presentacion.databinding;

import belvilix.Presentacion.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityImpresionComprobanteBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnImprimir;

  @NonNull
  public final Button btnVolver;

  @NonNull
  public final TextView tvMensaje;

  @NonNull
  public final EditText txtCantidadVias;

  private ActivityImpresionComprobanteBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnImprimir, @NonNull Button btnVolver, @NonNull TextView tvMensaje,
      @NonNull EditText txtCantidadVias) {
    this.rootView = rootView;
    this.btnImprimir = btnImprimir;
    this.btnVolver = btnVolver;
    this.tvMensaje = tvMensaje;
    this.txtCantidadVias = txtCantidadVias;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImpresionComprobanteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, because addView is called on it.
   */
  @NonNull
  public static ActivityImpresionComprobanteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching, because a true flag makes inflate return the parent
    // instead of this layout's root.
    View root = inflater.inflate(R.layout.activity_impresion_comprobante, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImpresionComprobanteBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    // A failed lookup breaks out of this block, leaving id on the view that was not found for the
    // error below.
    missingId: {
      id = R.id.btnImprimir;
      Button btnImprimir = ViewBindings.findChildViewById(rootView, id);
      if (btnImprimir == null) {
        break missingId;
      }

      id = R.id.btnVolver;
      Button btnVolver = ViewBindings.findChildViewById(rootView, id);
      if (btnVolver == null) {
        break missingId;
      }

      id = R.id.tvMensaje;
      TextView tvMensaje = ViewBindings.findChildViewById(rootView, id);
      if (tvMensaje == null) {
        break missingId;
      }

      id = R.id.txtCantidadVias;
      EditText txtCantidadVias = ViewBindings.findChildViewById(rootView, id);
      if (txtCantidadVias == null) {
        break missingId;
      }

      // All four views were found. The cast requires the layout's root to be a RelativeLayout, and
      // any other type throws ClassCastException.
      return new ActivityImpresionComprobanteBinding((RelativeLayout) rootView, btnImprimir,
          btnVolver, tvMensaje, txtCantidadVias);
    }
    // getResourceName gives the id's package:type/entry name, so a missing txtCantidadVias is
    // reported with a name ending in id/txtCantidadVias.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
