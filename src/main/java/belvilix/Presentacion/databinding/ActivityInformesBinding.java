/*
 * Binds the activity_informes layout, which has a button, two EditTexts, a GridView, a TextView
 * and two LinearLayouts, to typed final fields. Unlike the RelativeLayout roots it sits beside,
 * its root is a LinearLayout. Both inflate methods end in bind. bind checks all seven views in
 * field order and only then builds the object, so a returned binding has no null fields. Otherwise
 * it throws a NullPointerException naming the first missing view.
 */
package belvilix.Presentacion.databinding;

import belvilix.Presentacion.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * The constructor is private, so instances come only from bind, and no field can change after
 * construction.
 */
public final class ActivityInformesBinding implements ViewBinding {
  /**
   * Typed LinearLayout, and so is getRoot, because bind casts the layout's root to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCalcular;

  @NonNull
  public final EditText fechaDesde;

  @NonNull
  public final EditText fechaHasta;

  @NonNull
  public final GridView gVOperaciones;

  @NonNull
  public final TextView lblFechaDesde;

  @NonNull
  public final LinearLayout panelFechaDesde;

  @NonNull
  public final LinearLayout panelFechaHasta;

  /**
   * Stores the views unchecked; bind has already made sure that none is null.
   */
  private ActivityInformesBinding(@NonNull LinearLayout rootView, @NonNull Button btnCalcular,
      @NonNull EditText fechaDesde, @NonNull EditText fechaHasta, @NonNull GridView gVOperaciones,
      @NonNull TextView lblFechaDesde, @NonNull LinearLayout panelFechaDesde,
      @NonNull LinearLayout panelFechaHasta) {
    this.rootView = rootView;
    this.btnCalcular = btnCalcular;
    this.fechaDesde = fechaDesde;
    this.fechaHasta = fechaHasta;
    this.gVOperaciones = gVOperaciones;
    this.lblFechaDesde = lblFechaDesde;
    this.panelFechaDesde = panelFechaDesde;
    this.panelFechaHasta = panelFechaHasta;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInformesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only if attachToParent is false, because addView is called on it otherwise.
   */
  @NonNull
  public static ActivityInformesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent but false builds the root's layout params from the parent without
    // attaching it, and keeps the return value as the root that bind needs.
    View root = inflater.inflate(R.layout.activity_informes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInformesBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    // Each failed lookup jumps out of this block with id still naming the view that was not found.
    missingId: {
      id = R.id.btnCalcular;
      Button btnCalcular = ViewBindings.findChildViewById(rootView, id);
      if (btnCalcular == null) {
        break missingId;
      }

      id = R.id.fechaDesde;
      EditText fechaDesde = ViewBindings.findChildViewById(rootView, id);
      if (fechaDesde == null) {
        break missingId;
      }

      id = R.id.fechaHasta;
      EditText fechaHasta = ViewBindings.findChildViewById(rootView, id);
      if (fechaHasta == null) {
        break missingId;
      }

      id = R.id.gVOperaciones;
      GridView gVOperaciones = ViewBindings.findChildViewById(rootView, id);
      if (gVOperaciones == null) {
        break missingId;
      }

      id = R.id.lblFechaDesde;
      TextView lblFechaDesde = ViewBindings.findChildViewById(rootView, id);
      if (lblFechaDesde == null) {
        break missingId;
      }

      id = R.id.panelFechaDesde;
      LinearLayout panelFechaDesde = ViewBindings.findChildViewById(rootView, id);
      if (panelFechaDesde == null) {
        break missingId;
      }

      id = R.id.panelFechaHasta;
      LinearLayout panelFechaHasta = ViewBindings.findChildViewById(rootView, id);
      if (panelFechaHasta == null) {
        break missingId;
      }

      // Reached once all seven lookups succeed. The root must be a LinearLayout for this cast; a
      // RelativeLayout root, for example, throws ClassCastException.
      return new ActivityInformesBinding((LinearLayout) rootView, btnCalcular, fechaDesde,
          fechaHasta, gVOperaciones, lblFechaDesde, panelFechaDesde, panelFechaHasta);
    }
    // The id is turned into its resource name for the message, so a missing fechaHasta is reported
    // with a name ending in id/fechaHasta.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
