/*
 * Wraps the fila_fondo row layout, giving callers its LinearLayout root, an inner LinearLayout and
 * four TextViews as typed final fields instead of repeated id lookups. Both inflate overloads end
 * in bind, and bind can also be called directly on a view already inflated from this layout. bind
 * finds every child once, in a fixed order. It either returns an instance with every field set or
 * throws, so a constructed binding never holds a null field.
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

/**
 * Instances come only from bind, since the constructor is private; every view field is final and
 * assigned once.
 */
public final class FilaFondoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutFondo;

  @NonNull
  public final TextView tvBancoFinanciera;

  @NonNull
  public final TextView tvDescripcion;

  @NonNull
  public final TextView tvMonto;

  @NonNull
  public final TextView tvTipoDeFondo;

  private FilaFondoBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutFondo,
      @NonNull TextView tvBancoFinanciera, @NonNull TextView tvDescripcion,
      @NonNull TextView tvMonto, @NonNull TextView tvTipoDeFondo) {
    this.rootView = rootView;
    this.layoutFondo = layoutFondo;
    this.tvBancoFinanciera = tvBancoFinanciera;
    this.tvDescripcion = tvDescripcion;
    this.tvMonto = tvMonto;
    this.tvTipoDeFondo = tvTipoDeFondo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilaFondoBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root gets no layout params from a
    // container and the caller must place it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilaFondoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for it. Attaching is done
    // below with addView so that a true flag adds the view exactly once, and a true flag needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fila_fondo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilaFondoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so after a break out of this labelled block it still holds the
    // id that came back null. Lookups stop at the first missing view.
    missingId: {
      id = R.id.layoutFondo;
      LinearLayout layoutFondo = ViewBindings.findChildViewById(rootView, id);
      if (layoutFondo == null) {
        break missingId;
      }

      id = R.id.tvBancoFinanciera;
      TextView tvBancoFinanciera = ViewBindings.findChildViewById(rootView, id);
      if (tvBancoFinanciera == null) {
        break missingId;
      }

      id = R.id.tvDescripcion;
      TextView tvDescripcion = ViewBindings.findChildViewById(rootView, id);
      if (tvDescripcion == null) {
        break missingId;
      }

      id = R.id.tvMonto;
      TextView tvMonto = ViewBindings.findChildViewById(rootView, id);
      if (tvMonto == null) {
        break missingId;
      }

      id = R.id.tvTipoDeFondo;
      TextView tvTipoDeFondo = ViewBindings.findChildViewById(rootView, id);
      if (tvTipoDeFondo == null) {
        break missingId;
      }

      // The cast requires the root of the bound view to be a LinearLayout; a view of another type
      // throws ClassCastException here.
      return new FilaFondoBinding((LinearLayout) rootView, layoutFondo, tvBancoFinanciera,
          tvDescripcion, tvMonto, tvTipoDeFondo);
    }
    // Example: if tvMonto is absent, id holds R.id.tvMonto and the thrown message ends with that
    // view's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
