/*
 * Wraps the imagen_gridview layout, a LinearLayout cell holding an ImageView and three TextViews
 * named codigo, nombre and precio, exposed as final fields. The inflate overloads inflate the
 * layout unattached, optionally add it to parent, and pass it to bind. bind finds the four
 * children in the order codigo, imagen, nombre, precio. It returns a binding only if all of them
 * exist; otherwise it throws, naming the first missing id.
 */
package belvilix.Presentacion.databinding;

import belvilix.Presentacion.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ImagenGridviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView codigo;

  @NonNull
  public final ImageView imagen;

  /**
   * Shares the id name nombre with the fila_linea binding; each lookup is scoped to its own
   * binding's root, so the two stay separate.
   */
  @NonNull
  public final TextView nombre;

  @NonNull
  public final TextView precio;

  private ImagenGridviewBinding(@NonNull LinearLayout rootView, @NonNull TextView codigo,
      @NonNull ImageView imagen, @NonNull TextView nombre, @NonNull TextView precio) {
    this.rootView = rootView;
    this.codigo = codigo;
    this.imagen = imagen;
    this.nombre = nombre;
    this.precio = precio;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImagenGridviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached root with no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImagenGridviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the view is added below when attachToParent is
    // true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.imagen_gridview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImagenGridviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Example: if imagen and precio are both absent, the break after the imagen check leaves id at
    // R.id.imagen, so only imagen is named.
    missingId: {
      id = R.id.codigo;
      TextView codigo = ViewBindings.findChildViewById(rootView, id);
      if (codigo == null) {
        break missingId;
      }

      id = R.id.imagen;
      ImageView imagen = ViewBindings.findChildViewById(rootView, id);
      if (imagen == null) {
        break missingId;
      }

      id = R.id.nombre;
      TextView nombre = ViewBindings.findChildViewById(rootView, id);
      if (nombre == null) {
        break missingId;
      }

      id = R.id.precio;
      TextView precio = ViewBindings.findChildViewById(rootView, id);
      if (precio == null) {
        break missingId;
      }

      // The cast requires the cell root to be a LinearLayout.
      return new ImagenGridviewBinding((LinearLayout) rootView, codigo, imagen, nombre, precio);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
