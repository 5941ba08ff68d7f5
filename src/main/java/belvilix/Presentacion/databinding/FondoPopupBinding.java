/*
 * Wraps the fondo_popup layout, a LinearLayout root holding 25 bound views: one Button, four
 * LinearLayouts, a RadioGroup with three RadioButtons, three Spinners, eight TextViews and five
 * EditTexts. The inflate overloads inflate the layout and pass the result to bind, which is the
 * only place instances are created. bind looks up all 25 children under the root in a fixed
 * sequence. It either returns a binding with every field non-null or throws on the first missing
 * id. The binding holds no listeners or logic beyond these view references.
 */
package belvilix.Presentacion.databinding;

import belvilix.Presentacion.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FondoPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only Button in the layout; any click handling must be attached by the code that holds this
   * binding.
   */
  @NonNull
  public final Button btnConfirmar;

  @NonNull
  public final LinearLayout layoutTvTipo;

  /**
   * panelBanco, panelCheque and panelTarjeta are separate LinearLayouts. All three must exist in
   * the layout for bind to succeed, and each is found whatever its visibility, since a view that
   * is hidden or gone is still found by its id.
   */
  @NonNull
  public final LinearLayout panelBanco;

  @NonNull
  public final LinearLayout panelCheque;

  @NonNull
  public final LinearLayout panelTarjeta;

  /**
   * The three RadioButtons are bound individually as well as through radioGroup, so callers can
   * check one button directly or read the group's checked id.
   */
  @NonNull
  public final RadioButton radioBanco;

  @NonNull
  public final RadioButton radioCheque;

  /**
   * Bound from R.id.radio_group: the snake_case id becomes the camelCase field name, while the
   * other ids in this layout already match their fields.
   */
  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RadioButton radioTarjeta;

  /**
   * spBancos and spBancosBanco are two distinct Spinners with separate ids. bind sets up no
   * adapters or link between them; callers must provide these.
   */
  @NonNull
  public final Spinner spBancos;

  @NonNull
  public final Spinner spBancosBanco;

  @NonNull
  public final Spinner spFinanciera;

  @NonNull
  public final TextView tvBanco;

  @NonNull
  public final TextView tvBancoBanco;

  @NonNull
  public final TextView tvCantCuotas;

  @NonNull
  public final TextView tvFecha;

  @NonNull
  public final TextView tvFinanciera;

  @NonNull
  public final TextView tvMonto;

  @NonNull
  public final TextView tvNumero;

  @NonNull
  public final TextView tvSerie;

  /**
   * The five EditTexts are exposed only as references; the binding neither reads nor validates
   * their text.
   */
  @NonNull
  public final EditText txtCantCuotas;

  @NonNull
  public final EditText txtFechaEmision;

  @NonNull
  public final EditText txtMonto;

  @NonNull
  public final EditText txtNumero;

  @NonNull
  public final EditText txtSerie;

  /**
   * Takes the root followed by the 25 children in the same order bind looks them up, and only
   * stores them.
   */
  private FondoPopupBinding(@NonNull LinearLayout rootView, @NonNull Button btnConfirmar,
      @NonNull LinearLayout layoutTvTipo, @NonNull LinearLayout panelBanco,
      @NonNull LinearLayout panelCheque, @NonNull LinearLayout panelTarjeta,
      @NonNull RadioButton radioBanco, @NonNull RadioButton radioCheque,
      @NonNull RadioGroup radioGroup, @NonNull RadioButton radioTarjeta, @NonNull Spinner spBancos,
      @NonNull Spinner spBancosBanco, @NonNull Spinner spFinanciera, @NonNull TextView tvBanco,
      @NonNull TextView tvBancoBanco, @NonNull TextView tvCantCuotas, @NonNull TextView tvFecha,
      @NonNull TextView tvFinanciera, @NonNull TextView tvMonto, @NonNull TextView tvNumero,
      @NonNull TextView tvSerie, @NonNull EditText txtCantCuotas,
      @NonNull EditText txtFechaEmision, @NonNull EditText txtMonto, @NonNull EditText txtNumero,
      @NonNull EditText txtSerie) {
    this.rootView = rootView;
    this.btnConfirmar = btnConfirmar;
    this.layoutTvTipo = layoutTvTipo;
    this.panelBanco = panelBanco;
    this.panelCheque = panelCheque;
    this.panelTarjeta = panelTarjeta;
    this.radioBanco = radioBanco;
    this.radioCheque = radioCheque;
    this.radioGroup = radioGroup;
    this.radioTarjeta = radioTarjeta;
    this.spBancos = spBancos;
    this.spBancosBanco = spBancosBanco;
    this.spFinanciera = spFinanciera;
    this.tvBanco = tvBanco;
    this.tvBancoBanco = tvBancoBanco;
    this.tvCantCuotas = tvCantCuotas;
    this.tvFecha = tvFecha;
    this.tvFinanciera = tvFinanciera;
    this.tvMonto = tvMonto;
    this.tvNumero = tvNumero;
    this.tvSerie = tvSerie;
    this.txtCantCuotas = txtCantCuotas;
    this.txtFechaEmision = txtFechaEmision;
    this.txtMonto = txtMonto;
    this.txtNumero = txtNumero;
    this.txtSerie = txtSerie;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FondoPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root with no parent layout params, for callers that place the root
    // themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FondoPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred to addView below so the view is added at most once; a true flag with a
    // null parent cannot be honoured.
    View root = inflater.inflate(R.layout.fondo_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FondoPopupBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // With 25 required views, the labelled block reduces each failure to a single break, and id is
    // overwritten before every lookup so it always names the check that broke out. If both
    // panelCheque and txtSerie are missing, only panelCheque is reported because it is checked
    // earlier.
    missingId: {
      id = R.id.btnConfirmar;
      Button btnConfirmar = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmar == null) {
        break missingId;
      }

      id = R.id.layoutTvTipo;
      LinearLayout layoutTvTipo = ViewBindings.findChildViewById(rootView, id);
      if (layoutTvTipo == null) {
        break missingId;
      }

      id = R.id.panelBanco;
      LinearLayout panelBanco = ViewBindings.findChildViewById(rootView, id);
      if (panelBanco == null) {
        break missingId;
      }

      id = R.id.panelCheque;
      LinearLayout panelCheque = ViewBindings.findChildViewById(rootView, id);
      if (panelCheque == null) {
        break missingId;
      }

      id = R.id.panelTarjeta;
      LinearLayout panelTarjeta = ViewBindings.findChildViewById(rootView, id);
      if (panelTarjeta == null) {
        break missingId;
      }

      id = R.id.radioBanco;
      RadioButton radioBanco = ViewBindings.findChildViewById(rootView, id);
      if (radioBanco == null) {
        break missingId;
      }

      id = R.id.radioCheque;
      RadioButton radioCheque = ViewBindings.findChildViewById(rootView, id);
      if (radioCheque == null) {
        break missingId;
      }

      // The layout id here is radio_group, so the error message for a missing group names
      // radio_group rather than radioGroup.
      id = R.id.radio_group;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.radioTarjeta;
      RadioButton radioTarjeta = ViewBindings.findChildViewById(rootView, id);
      if (radioTarjeta == null) {
        break missingId;
      }

      id = R.id.spBancos;
      Spinner spBancos = ViewBindings.findChildViewById(rootView, id);
      if (spBancos == null) {
        break missingId;
      }

      id = R.id.spBancosBanco;
      Spinner spBancosBanco = ViewBindings.findChildViewById(rootView, id);
      if (spBancosBanco == null) {
        break missingId;
      }

      id = R.id.spFinanciera;
      Spinner spFinanciera = ViewBindings.findChildViewById(rootView, id);
      if (spFinanciera == null) {
        break missingId;
      }

      id = R.id.tvBanco;
      TextView tvBanco = ViewBindings.findChildViewById(rootView, id);
      if (tvBanco == null) {
        break missingId;
      }

      id = R.id.tvBancoBanco;
      TextView tvBancoBanco = ViewBindings.findChildViewById(rootView, id);
      if (tvBancoBanco == null) {
        break missingId;
      }

      id = R.id.tvCantCuotas;
      TextView tvCantCuotas = ViewBindings.findChildViewById(rootView, id);
      if (tvCantCuotas == null) {
        break missingId;
      }

      id = R.id.tvFecha;
      TextView tvFecha = ViewBindings.findChildViewById(rootView, id);
      if (tvFecha == null) {
        break missingId;
      }

      id = R.id.tvFinanciera;
      TextView tvFinanciera = ViewBindings.findChildViewById(rootView, id);
      if (tvFinanciera == null) {
        break missingId;
      }

      id = R.id.tvMonto;
      TextView tvMonto = ViewBindings.findChildViewById(rootView, id);
      if (tvMonto == null) {
        break missingId;
      }

      id = R.id.tvNumero;
      TextView tvNumero = ViewBindings.findChildViewById(rootView, id);
      if (tvNumero == null) {
        break missingId;
      }

      id = R.id.tvSerie;
      TextView tvSerie = ViewBindings.findChildViewById(rootView, id);
      if (tvSerie == null) {
        break missingId;
      }

      id = R.id.txtCantCuotas;
      EditText txtCantCuotas = ViewBindings.findChildViewById(rootView, id);
      if (txtCantCuotas == null) {
        break missingId;
      }

      id = R.id.txtFechaEmision;
      EditText txtFechaEmision = ViewBindings.findChildViewById(rootView, id);
      if (txtFechaEmision == null) {
        break missingId;
      }

      id = R.id.txtMonto;
      EditText txtMonto = ViewBindings.findChildViewById(rootView, id);
      if (txtMonto == null) {
        break missingId;
      }

      id = R.id.txtNumero;
      EditText txtNumero = ViewBindings.findChildViewById(rootView, id);
      if (txtNumero == null) {
        break missingId;
      }

      id = R.id.txtSerie;
      EditText txtSerie = ViewBindings.findChildViewById(rootView, id);
      if (txtSerie == null) {
        break missingId;
      }

      // Reached only after all 25 lookups succeed; the cast requires the popup root to be a
      // LinearLayout.
      return new FondoPopupBinding((LinearLayout) rootView, btnConfirmar, layoutTvTipo, panelBanco,
          panelCheque, panelTarjeta, radioBanco, radioCheque, radioGroup, radioTarjeta, spBancos,
          spBancosBanco, spFinanciera, tvBanco, tvBancoBanco, tvCantCuotas, tvFecha, tvFinanciera,
          tvMonto, tvNumero, tvSerie, txtCantCuotas, txtFechaEmision, txtMonto, txtNumero,
          txtSerie);
    }
    // Turns the numeric id into its resource name so the exception text is readable; with txtMonto
    // absent, the message ends in id/txtMonto.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
