/*
 * Binds the activity_alertas layout to typed fields. inflate builds the view tree and hands its
 * root to bind. bind looks up the button and the grid by id and returns a binding, or throws a
 * NullPointerException naming the first id it could not find.
 */
package belvilix.Presentacion.databinding;

import belvilix.Presentacion.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Instances come only from bind, so both fields are non-null once a binding exists.
 */
public final class ActivityAlertasBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnContinuar;

  @NonNull
  public final GridView gridViewAlertas;

  private ActivityAlertasBinding(@NonNull RelativeLayout rootView, @NonNull Button btnContinuar,
      @NonNull GridView gridViewAlertas) {
    this.rootView = rootView;
    this.btnContinuar = btnContinuar;
    this.gridViewAlertas = gridViewAlertas;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAlertasBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAlertasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout parameters from it, but attaching is
    // left to the next step. A true flag with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.activity_alertas, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAlertasBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnContinuar;
      Button btnContinuar = ViewBindings.findChildViewById(rootView, id);
      if (btnContinuar == null) {
        break missingId;
      }

      id = R.id.gridView_Alertas;
      GridView gridViewAlertas = ViewBindings.findChildViewById(rootView, id);
      if (gridViewAlertas == null) {
        break missingId;
      }

      // The cast needs the layout root to be a RelativeLayout; any other type throws
      // ClassCastException here.
      return new ActivityAlertasBinding((RelativeLayout) rootView, btnContinuar, gridViewAlertas);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
