/*
 * Binds the activity_armado layout, whose root must be a RelativeLayout, to eight typed view
 * fields. Callers either inflate the layout through one of the two inflate methods or pass an
 * already inflated root to bind. Both routes end in bind, which resolves each view by id in a
 * fixed order and builds the binding only when all eight are found. A missing view aborts with a
 * NullPointerException carrying that id's resource name, so no partly filled binding is ever
 * returned.
 */
package belvilix.Presentacion.databinding;

import belvilix.Presentacion.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Fields are final and set once by the private constructor, so a binding always holds the views
 * found at bind time.
 */
public final class ActivityArmadoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnConfirmar;

  @NonNull
  public final SearchView buscador;

  @NonNull
  public final Spinner filtroArticulos;

  @NonNull
  public final GridView gridViewGallery;

  @NonNull
  public final LinearLayout layoutFiltros;

  @NonNull
  public final TextView tvCliente;

  @NonNull
  public final TextView tvFiltros;

  @NonNull
  public final TextView tvTotal;

  private ActivityArmadoBinding(@NonNull RelativeLayout rootView, @NonNull Button btnConfirmar,
      @NonNull SearchView buscador, @NonNull Spinner filtroArticulos,
      @NonNull GridView gridViewGallery, @NonNull LinearLayout layoutFiltros,
      @NonNull TextView tvCliente, @NonNull TextView tvFiltros, @NonNull TextView tvTotal) {
    this.rootView = rootView;
    this.btnConfirmar = btnConfirmar;
    this.buscador = buscador;
    this.filtroArticulos = filtroArticulos;
    this.gridViewGallery = gridViewGallery;
    this.layoutFiltros = layoutFiltros;
    this.tvCliente = tvCliente;
    this.tvFiltros = tvFiltros;
    this.tvTotal = tvTotal;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityArmadoBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root view gets no layout parameters from a parent and is never
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityArmadoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_armado, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in declaration order. If tvFiltros is the only absent view, seven lookups succeed,
   * the eighth breaks out with id set to R.id.tvFiltros, and the exception names that id.
   */
  @NonNull
  public static ActivityArmadoBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnConfirmar;
      Button btnConfirmar = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmar == null) {
        break missingId;
      }

      id = R.id.buscador;
      SearchView buscador = ViewBindings.findChildViewById(rootView, id);
      if (buscador == null) {
        break missingId;
      }

      id = R.id.filtro_articulos;
      Spinner filtroArticulos = ViewBindings.findChildViewById(rootView, id);
      if (filtroArticulos == null) {
        break missingId;
      }

      id = R.id.gridView_gallery;
      GridView gridViewGallery = ViewBindings.findChildViewById(rootView, id);
      if (gridViewGallery == null) {
        break missingId;
      }

      id = R.id.layoutFiltros;
      LinearLayout layoutFiltros = ViewBindings.findChildViewById(rootView, id);
      if (layoutFiltros == null) {
        break missingId;
      }

      id = R.id.tvCliente;
      TextView tvCliente = ViewBindings.findChildViewById(rootView, id);
      if (tvCliente == null) {
        break missingId;
      }

      id = R.id.tvFiltros;
      TextView tvFiltros = ViewBindings.findChildViewById(rootView, id);
      if (tvFiltros == null) {
        break missingId;
      }

      id = R.id.tvTotal;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root of another type throws
      // ClassCastException here.
      return new ActivityArmadoBinding((RelativeLayout) rootView, btnConfirmar, buscador,
          filtroArticulos, gridViewGallery, layoutFiltros, tvCliente, tvFiltros, tvTotal);
    }
    // getResourceName turns the numeric id into a readable name of the form package:id/entry, used
    // only for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
