/*
 * Wraps the fila_operacion row layout: a LinearLayout root holding an inner LinearLayout and three
 * TextViews, all exposed as final fields. The inflate overloads build the view tree and pass it to
 * bind, and bind may also be used on a view inflated elsewhere from the same layout. bind resolves
 * the four children in a fixed order and returns only when all of them are found. Otherwise it
 * throws, naming the first missing id.
 */
package belvilix.Presentacion.databinding;

import belvilix.Presentacion.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FilaOperacionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found through R.id.layoutFondo, the same id the fila_fondo binding looks up; each binding
   * searches only under its own root, so rows of the two layouts do not mix.
   */
  @NonNull
  public final LinearLayout layoutFondo;

  @NonNull
  public final TextView txtFecha;

  @NonNull
  public final TextView txtIdentificacion;

  @NonNull
  public final TextView txtTotal;

  private FilaOperacionBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutFondo,
      @NonNull TextView txtFecha, @NonNull TextView txtIdentificacion,
      @NonNull TextView txtTotal) {
    this.rootView = rootView;
    this.layoutFondo = layoutFondo;
    this.txtFecha = txtFecha;
    this.txtIdentificacion = txtIdentificacion;
    this.txtTotal = txtTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilaOperacionBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, no layout params come from a container and the returned root is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilaOperacionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fila_operacion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilaOperacionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labelled block lets each null check jump straight to the error path with id still set to
    // the failed lookup. For example, a missing txtIdentificacion skips the txtTotal lookup
    // entirely.
    missingId: {
      id = R.id.layoutFondo;
      LinearLayout layoutFondo = ViewBindings.findChildViewById(rootView, id);
      if (layoutFondo == null) {
        break missingId;
      }

      id = R.id.txtFecha;
      TextView txtFecha = ViewBindings.findChildViewById(rootView, id);
      if (txtFecha == null) {
        break missingId;
      }

      id = R.id.txtIdentificacion;
      TextView txtIdentificacion = ViewBindings.findChildViewById(rootView, id);
      if (txtIdentificacion == null) {
        break missingId;
      }

      id = R.id.txtTotal;
      TextView txtTotal = ViewBindings.findChildViewById(rootView, id);
      if (txtTotal == null) {
        break missingId;
      }

      // Casting rootView requires the root of the bound view to be a LinearLayout.
      return new FilaOperacionBinding((LinearLayout) rootView, layoutFondo, txtFecha,
          txtIdentificacion, txtTotal);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
