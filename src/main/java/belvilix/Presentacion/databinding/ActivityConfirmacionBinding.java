/*
 * Gives typed access to the views of the activity_confirmacion layout, so callers use final fields
 * instead of looking views up by id themselves. Both inflate methods end in bind, and bind can
 * also be given a tree that was inflated elsewhere. bind resolves all twenty-one child views by
 * id. Only when every lookup succeeds does it build the object through the private constructor, so
 * a returned binding never holds a null field. The layout's root must be a RelativeLayout, and
 * getRoot hands that root back.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * The constructor is private, so bind is the only way to get an instance, and the fields can't be
 * reassigned once it is built.
 */
public final class ActivityConfirmacionBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is typed RelativeLayout because bind casts
   * the root to that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public view field is set once by the constructor from a lookup in bind that returned
   * non-null.
   */
  @NonNull
  public final Button btnConfirmar;

  @NonNull
  public final Button btnFondos;

  @NonNull
  public final EditText eTAdicional;

  @NonNull
  public final EditText eTDireccion;

  @NonNull
  public final EditText eTDocumento;

  @NonNull
  public final EditText eTMontoRecibido;

  @NonNull
  public final EditText eTObservaciones;

  @NonNull
  public final EditText eTPDFA;

  @NonNull
  public final EditText eTRazonSocial;

  @NonNull
  public final EditText eTSucursal;

  @NonNull
  public final GridView gridViewGallery;

  @NonNull
  public final LinearLayout linearEnvioPdf;

  @NonNull
  public final LinearLayout panelMontoRecibido;

  @NonNull
  public final LinearLayout panelSucursal;

  @NonNull
  public final LinearLayout panelTotales;

  @NonNull
  public final TextView tvImpuestos;

  @NonNull
  public final TextView tvIva;

  @NonNull
  public final TextView tvMontoTotal;

  @NonNull
  public final TextView tvSubTotal;

  @NonNull
  public final TextView tvTituloArticulo;

  @NonNull
  public final TextView tvTituloTotal;

  /**
   * Only stores its arguments and checks nothing itself; it relies on bind having already rejected
   * every missing view.
   */
  private ActivityConfirmacionBinding(@NonNull RelativeLayout rootView, @NonNull Button btnConfirmar,
      @NonNull Button btnFondos, @NonNull EditText eTAdicional, @NonNull EditText eTDireccion,
      @NonNull EditText eTDocumento, @NonNull EditText eTMontoRecibido,
      @NonNull EditText eTObservaciones, @NonNull EditText eTPDFA, @NonNull EditText eTRazonSocial,
      @NonNull EditText eTSucursal, @NonNull GridView gridViewGallery,
      @NonNull LinearLayout linearEnvioPdf, @NonNull LinearLayout panelMontoRecibido,
      @NonNull LinearLayout panelSucursal, @NonNull LinearLayout panelTotales,
      @NonNull TextView tvImpuestos, @NonNull TextView tvIva, @NonNull TextView tvMontoTotal,
      @NonNull TextView tvSubTotal, @NonNull TextView tvTituloArticulo,
      @NonNull TextView tvTituloTotal) {
    this.rootView = rootView;
    this.btnConfirmar = btnConfirmar;
    this.btnFondos = btnFondos;
    this.eTAdicional = eTAdicional;
    this.eTDireccion = eTDireccion;
    this.eTDocumento = eTDocumento;
    this.eTMontoRecibido = eTMontoRecibido;
    this.eTObservaciones = eTObservaciones;
    this.eTPDFA = eTPDFA;
    this.eTRazonSocial = eTRazonSocial;
    this.eTSucursal = eTSucursal;
    this.gridViewGallery = gridViewGallery;
    this.linearEnvioPdf = linearEnvioPdf;
    this.panelMontoRecibido = panelMontoRecibido;
    this.panelSucursal = panelSucursal;
    this.panelTotales = panelTotales;
    this.tvImpuestos = tvImpuestos;
    this.tvIva = tvIva;
    this.tvMontoTotal = tvMontoTotal;
    this.tvSubTotal = tvSubTotal;
    this.tvTituloArticulo = tvTituloArticulo;
    this.tvTituloTotal = tvTituloTotal;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the layout_* attributes on the layout's root are not turned into layout params
   * for it.
   */
  @NonNull
  public static ActivityConfirmacionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because with true it is dereferenced by
   * addView. A non-null parent lets the inflater build layout params for the root even when the
   * root is not attached.
   */
  @NonNull
  public static ActivityConfirmacionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, because with true LayoutInflater.inflate returns
    // the parent instead of the layout's root, and bind needs the root itself.
    View root = inflater.inflate(R.layout.activity_confirmacion, parent, false);
    if (attachToParent) {
      // The root is added as the parent's last child before binding, so a failure in bind leaves
      // it already attached.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order. With several views missing, only the first is named: if
   * btnConfirmar and tvIva are both absent, the error names btnConfirmar.
   */
  @NonNull
  public static ActivityConfirmacionBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    // The label gives every failed lookup one exit to the shared throw, and id still holds the id
    // that failed.
    missingId: {
      id = R.id.btnConfirmar;
      Button btnConfirmar = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmar == null) {
        break missingId;
      }

      id = R.id.btnFondos;
      Button btnFondos = ViewBindings.findChildViewById(rootView, id);
      if (btnFondos == null) {
        break missingId;
      }

      id = R.id.eTAdicional;
      EditText eTAdicional = ViewBindings.findChildViewById(rootView, id);
      if (eTAdicional == null) {
        break missingId;
      }

      id = R.id.eTDireccion;
      EditText eTDireccion = ViewBindings.findChildViewById(rootView, id);
      if (eTDireccion == null) {
        break missingId;
      }

      id = R.id.eTDocumento;
      EditText eTDocumento = ViewBindings.findChildViewById(rootView, id);
      if (eTDocumento == null) {
        break missingId;
      }

      id = R.id.eTMontoRecibido;
      EditText eTMontoRecibido = ViewBindings.findChildViewById(rootView, id);
      if (eTMontoRecibido == null) {
        break missingId;
      }

      id = R.id.eTObservaciones;
      EditText eTObservaciones = ViewBindings.findChildViewById(rootView, id);
      if (eTObservaciones == null) {
        break missingId;
      }

      id = R.id.eTPDFA;
      EditText eTPDFA = ViewBindings.findChildViewById(rootView, id);
      if (eTPDFA == null) {
        break missingId;
      }

      id = R.id.eTRazonSocial;
      EditText eTRazonSocial = ViewBindings.findChildViewById(rootView, id);
      if (eTRazonSocial == null) {
        break missingId;
      }

      id = R.id.eTSucursal;
      EditText eTSucursal = ViewBindings.findChildViewById(rootView, id);
      if (eTSucursal == null) {
        break missingId;
      }

      id = R.id.gridView_gallery;
      GridView gridViewGallery = ViewBindings.findChildViewById(rootView, id);
      if (gridViewGallery == null) {
        break missingId;
      }

      id = R.id.linearEnvioPdf;
      LinearLayout linearEnvioPdf = ViewBindings.findChildViewById(rootView, id);
      if (linearEnvioPdf == null) {
        break missingId;
      }

      id = R.id.panelMontoRecibido;
      LinearLayout panelMontoRecibido = ViewBindings.findChildViewById(rootView, id);
      if (panelMontoRecibido == null) {
        break missingId;
      }

      id = R.id.panelSucursal;
      LinearLayout panelSucursal = ViewBindings.findChildViewById(rootView, id);
      if (panelSucursal == null) {
        break missingId;
      }

      id = R.id.panelTotales;
      LinearLayout panelTotales = ViewBindings.findChildViewById(rootView, id);
      if (panelTotales == null) {
        break missingId;
      }

      id = R.id.tvImpuestos;
      TextView tvImpuestos = ViewBindings.findChildViewById(rootView, id);
      if (tvImpuestos == null) {
        break missingId;
      }

      id = R.id.tvIva;
      TextView tvIva = ViewBindings.findChildViewById(rootView, id);
      if (tvIva == null) {
        break missingId;
      }

      id = R.id.tvMontoTotal;
      TextView tvMontoTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvMontoTotal == null) {
        break missingId;
      }

      id = R.id.tvSubTotal;
      TextView tvSubTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTotal == null) {
        break missingId;
      }

      id = R.id.tvTituloArticulo;
      TextView tvTituloArticulo = ViewBindings.findChildViewById(rootView, id);
      if (tvTituloArticulo == null) {
        break missingId;
      }

      id = R.id.tvTituloTotal;
      TextView tvTituloTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTituloTotal == null) {
        break missingId;
      }

      // Reached only after all twenty-one lookups succeed. The cast throws ClassCastException if
      // the root is not a RelativeLayout.
      return new ActivityConfirmacionBinding((RelativeLayout) rootView, btnConfirmar, btnFondos,
          eTAdicional, eTDireccion, eTDocumento, eTMontoRecibido, eTObservaciones, eTPDFA,
          eTRazonSocial, eTSucursal, gridViewGallery, linearEnvioPdf, panelMontoRecibido,
          panelSucursal, panelTotales, tvImpuestos, tvIva, tvMontoTotal, tvSubTotal,
          tvTituloArticulo, tvTituloTotal);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so a missing eTPDFA
    // is reported with a name ending in id/eTPDFA rather than as an integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means no binding with an absent view ever reaches a caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
