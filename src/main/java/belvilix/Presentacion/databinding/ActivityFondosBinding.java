/*
 * Binds the activity_fondos layout, which has three buttons, a GridView and a TextView, to typed
 * final fields. Both inflate methods end in bind. bind checks all five views in field order and
 * then builds the object through the private constructor, so every field of a returned binding is
 * non-null. A missing view ends the call with a NullPointerException that names the first one not
 * found.
 */
package belvilix.Presentacion.databinding;

import belvilix.Presentacion.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Instances come only from bind. getRoot returns the same RelativeLayout that bind was given.
 */
public final class ActivityFondosBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnAgregarFondos;

  @NonNull
  public final Button btnCancelar;

  @NonNull
  public final Button btnConfirmar;

  @NonNull
  public final GridView gVFondos;

  @NonNull
  public final TextView tvEfectivo;

  private ActivityFondosBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnAgregarFondos, @NonNull Button btnCancelar, @NonNull Button btnConfirmar,
      @NonNull GridView gVFondos, @NonNull TextView tvEfectivo) {
    this.rootView = rootView;
    this.btnAgregarFondos = btnAgregarFondos;
    this.btnCancelar = btnCancelar;
    this.btnConfirmar = btnConfirmar;
    this.gVFondos = gVFondos;
    this.tvEfectivo = tvEfectivo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFondosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null, because addView is called on it.
   */
  @NonNull
  public static ActivityFondosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed here even when attaching, so that inflate returns the layout's root rather
    // than the parent.
    View root = inflater.inflate(R.layout.activity_fondos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFondosBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    // A failed lookup breaks out of this block with id still set to the view that was not found.
    missingId: {
      id = R.id.btnAgregarFondos;
      Button btnAgregarFondos = ViewBindings.findChildViewById(rootView, id);
      if (btnAgregarFondos == null) {
        break missingId;
      }

      id = R.id.btnCancelar;
      Button btnCancelar = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelar == null) {
        break missingId;
      }

      id = R.id.btnConfirmar;
      Button btnConfirmar = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmar == null) {
        break missingId;
      }

      id = R.id.gVFondos;
      GridView gVFondos = ViewBindings.findChildViewById(rootView, id);
      if (gVFondos == null) {
        break missingId;
      }

      id = R.id.tvEfectivo;
      TextView tvEfectivo = ViewBindings.findChildViewById(rootView, id);
      if (tvEfectivo == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new ActivityFondosBinding((RelativeLayout) rootView, btnAgregarFondos, btnCancelar,
          btnConfirmar, gVFondos, tvEfectivo);
    }
    // The numeric id is turned into its resource name, so a missing gVFondos is reported as a name
    // ending in id/gVFondos.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
