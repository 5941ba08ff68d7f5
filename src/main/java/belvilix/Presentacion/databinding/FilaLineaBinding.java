/*
 * Wraps the fila_linea row layout, exposing its LinearLayout root and two TextViews, nombre and
 * total, as final fields. Both inflate overloads inflate the layout without attaching it and then
 * hand the view to bind. bind looks up the two children in order and throws if either is missing,
 * so a returned binding has both fields set.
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

public final class FilaLineaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView nombre;

  @NonNull
  public final TextView total;

  private FilaLineaBinding(@NonNull LinearLayout rootView, @NonNull TextView nombre,
      @NonNull TextView total) {
    this.rootView = rootView;
    this.nombre = nombre;
    this.total = total;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilaLineaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilaLineaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding the view afterwards keeps the parent's layout params
    // while avoiding a second add; a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.fila_linea, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilaLineaBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Only two lookups run, nombre first and then total, so when both are missing the exception
    // names nombre.
    missingId: {
      id = R.id.nombre;
      TextView nombre = ViewBindings.findChildViewById(rootView, id);
      if (nombre == null) {
        break missingId;
      }

      id = R.id.total;
      TextView total = ViewBindings.findChildViewById(rootView, id);
      if (total == null) {
        break missingId;
      }

      return new FilaLineaBinding((LinearLayout) rootView, nombre, total);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
