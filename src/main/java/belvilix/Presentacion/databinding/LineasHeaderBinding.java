/*
 * Gives typed access to the lineas_header layout: its LinearLayout root and the TextView with ID
 * cantidad. The one-argument inflate delegates with no parent, the three-argument one inflates and
 * optionally attaches, and both hand the root to bind, which builds the instance only when the
 * TextView is found.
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

public final class LineasHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cantidad;

  private LineasHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView cantidad) {
    this.rootView = rootView;
    this.cantidad = cantidad;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LineasHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LineasHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.lineas_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LineasHeaderBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.cantidad;
      TextView cantidad = ViewBindings.findChildViewById(rootView, id);
      if (cantidad == null) {
        break missingId;
      }

      return new LineasHeaderBinding((LinearLayout) rootView, cantidad);
    }
    // Reached only by the break above; id still holds the ID that failed, so the message names
    // that resource in its package:type/name form rather than as a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
