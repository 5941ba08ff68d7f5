/*
 * Binds the activity_configuracion layout to twenty-four typed views: four buttons, a check box,
 * an image view, two spinners, ten text views and six edit texts. Its root is a ScrollView rather
 * than the RelativeLayout used by the other bindings here. inflate creates the tree and hands its
 * root to bind. bind resolves each view by id, one after another, and calls the private
 * constructor only when all twenty-four are present. The first missing id stops the search and is
 * reported in a NullPointerException.
 */
package belvilix.Presentacion.databinding;

import belvilix.Presentacion.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Every field is public, final and marked NonNull, and the only constructor is private, so a
 * caller cannot get an instance with any view unset.
 */
public final class ActivityConfiguracionBinding implements ViewBinding {
  /**
   * Typed as ScrollView, so getRoot returns that type and bind casts to it.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnBorrarComprobantes;

  @NonNull
  public final Button btnGuardar;

  @NonNull
  public final Button btnInstalarTeam;

  @NonNull
  public final Button btnSeleccionarLogo;

  @NonNull
  public final CheckBox chkNoEmitir;

  @NonNull
  public final ImageView imagenLogo;

  @NonNull
  public final Spinner spImpresoras;

  @NonNull
  public final Spinner spServidor;

  @NonNull
  public final TextView tvAdicional;

  @NonNull
  public final TextView tvAltoFijo;

  @NonNull
  public final TextView tvEmpresa;

  @NonNull
  public final TextView tvLenguajeImpresora;

  @NonNull
  public final TextView tvMensaje;

  @NonNull
  public final TextView tvNoEmitir;

  @NonNull
  public final TextView tvNombreImpresora;

  @NonNull
  public final TextView tvPasswordEmpresa;

  @NonNull
  public final TextView tvServidor;

  @NonNull
  public final TextView tvUsuario;

  @NonNull
  public final EditText txtAdicional;

  @NonNull
  public final EditText txtAltoDeImpresion;

  @NonNull
  public final EditText txtEmpresa;

  @NonNull
  public final EditText txtNombreImpresora;

  @NonNull
  public final EditText txtPasswordEmpresa;

  @NonNull
  public final EditText txtURL;

  /**
   * Parameters follow the field declaration order, which is also the order bind looks the views up
   * in. Keeping these three lists aligned matters because many share a type, such as the ten
   * TextView parameters, and a mismatch would compile yet wire the wrong view.
   */
  private ActivityConfiguracionBinding(@NonNull ScrollView rootView,
      @NonNull Button btnBorrarComprobantes, @NonNull Button btnGuardar,
      @NonNull Button btnInstalarTeam, @NonNull Button btnSeleccionarLogo,
      @NonNull CheckBox chkNoEmitir, @NonNull ImageView imagenLogo, @NonNull Spinner spImpresoras,
      @NonNull Spinner spServidor, @NonNull TextView tvAdicional, @NonNull TextView tvAltoFijo,
      @NonNull TextView tvEmpresa, @NonNull TextView tvLenguajeImpresora,
      @NonNull TextView tvMensaje, @NonNull TextView tvNoEmitir,
      @NonNull TextView tvNombreImpresora, @NonNull TextView tvPasswordEmpresa,
      @NonNull TextView tvServidor, @NonNull TextView tvUsuario, @NonNull EditText txtAdicional,
      @NonNull EditText txtAltoDeImpresion, @NonNull EditText txtEmpresa,
      @NonNull EditText txtNombreImpresora, @NonNull EditText txtPasswordEmpresa,
      @NonNull EditText txtURL) {
    this.rootView = rootView;
    this.btnBorrarComprobantes = btnBorrarComprobantes;
    this.btnGuardar = btnGuardar;
    this.btnInstalarTeam = btnInstalarTeam;
    this.btnSeleccionarLogo = btnSeleccionarLogo;
    this.chkNoEmitir = chkNoEmitir;
    this.imagenLogo = imagenLogo;
    this.spImpresoras = spImpresoras;
    this.spServidor = spServidor;
    this.tvAdicional = tvAdicional;
    this.tvAltoFijo = tvAltoFijo;
    this.tvEmpresa = tvEmpresa;
    this.tvLenguajeImpresora = tvLenguajeImpresora;
    this.tvMensaje = tvMensaje;
    this.tvNoEmitir = tvNoEmitir;
    this.tvNombreImpresora = tvNombreImpresora;
    this.tvPasswordEmpresa = tvPasswordEmpresa;
    this.tvServidor = tvServidor;
    this.tvUsuario = tvUsuario;
    this.txtAdicional = txtAdicional;
    this.txtAltoDeImpresion = txtAltoDeImpresion;
    this.txtEmpresa = txtEmpresa;
    this.txtNombreImpresora = txtNombreImpresora;
    this.txtPasswordEmpresa = txtPasswordEmpresa;
    this.txtURL = txtURL;
  }

  /**
   * Overrides ViewBinding.getRoot with the narrower ScrollView return type.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConfiguracionBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent, so nothing is attached and the inflater applies no
    // parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfiguracionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and then adding the root by hand means the method returns the layout's
    // own ScrollView even when attachToParent is true. Calling inflate with attach set would
    // return the parent instead.
    View root = inflater.inflate(R.layout.activity_configuracion, parent, false);
    // A true flag needs a non-null parent; with null, addView is called on null and throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Precondition: rootView must be this layout's ScrollView, since it is cast, and all twenty-four
   * ids must exist beneath it.
   */
  @NonNull
  public static ActivityConfiguracionBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The order of lookups decides which id is reported. A layout lacking both btnGuardar and
      // txtURL fails on btnGuardar, the second lookup, and the remaining twenty-two are never
      // searched.
      id = R.id.btnBorrarComprobantes;
      Button btnBorrarComprobantes = ViewBindings.findChildViewById(rootView, id);
      if (btnBorrarComprobantes == null) {
        break missingId;
      }

      id = R.id.btnGuardar;
      Button btnGuardar = ViewBindings.findChildViewById(rootView, id);
      if (btnGuardar == null) {
        break missingId;
      }

      id = R.id.btnInstalarTeam;
      Button btnInstalarTeam = ViewBindings.findChildViewById(rootView, id);
      if (btnInstalarTeam == null) {
        break missingId;
      }

      id = R.id.btnSeleccionarLogo;
      Button btnSeleccionarLogo = ViewBindings.findChildViewById(rootView, id);
      if (btnSeleccionarLogo == null) {
        break missingId;
      }

      id = R.id.chkNoEmitir;
      CheckBox chkNoEmitir = ViewBindings.findChildViewById(rootView, id);
      if (chkNoEmitir == null) {
        break missingId;
      }

      // findChildViewById is generic, so the declared local type sets the expected class. A view
      // of a different class under this id fails with ClassCastException rather than returning
      // null.
      id = R.id.imagenLogo;
      ImageView imagenLogo = ViewBindings.findChildViewById(rootView, id);
      if (imagenLogo == null) {
        break missingId;
      }

      id = R.id.spImpresoras;
      Spinner spImpresoras = ViewBindings.findChildViewById(rootView, id);
      if (spImpresoras == null) {
        break missingId;
      }

      id = R.id.spServidor;
      Spinner spServidor = ViewBindings.findChildViewById(rootView, id);
      if (spServidor == null) {
        break missingId;
      }

      id = R.id.tvAdicional;
      TextView tvAdicional = ViewBindings.findChildViewById(rootView, id);
      if (tvAdicional == null) {
        break missingId;
      }

      id = R.id.tvAltoFijo;
      TextView tvAltoFijo = ViewBindings.findChildViewById(rootView, id);
      if (tvAltoFijo == null) {
        break missingId;
      }

      id = R.id.tvEmpresa;
      TextView tvEmpresa = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpresa == null) {
        break missingId;
      }

      id = R.id.tvLenguajeImpresora;
      TextView tvLenguajeImpresora = ViewBindings.findChildViewById(rootView, id);
      if (tvLenguajeImpresora == null) {
        break missingId;
      }

      id = R.id.tvMensaje;
      TextView tvMensaje = ViewBindings.findChildViewById(rootView, id);
      if (tvMensaje == null) {
        break missingId;
      }

      id = R.id.tvNoEmitir;
      TextView tvNoEmitir = ViewBindings.findChildViewById(rootView, id);
      if (tvNoEmitir == null) {
        break missingId;
      }

      id = R.id.tvNombreImpresora;
      TextView tvNombreImpresora = ViewBindings.findChildViewById(rootView, id);
      if (tvNombreImpresora == null) {
        break missingId;
      }

      id = R.id.tvPasswordEmpresa;
      TextView tvPasswordEmpresa = ViewBindings.findChildViewById(rootView, id);
      if (tvPasswordEmpresa == null) {
        break missingId;
      }

      id = R.id.tvServidor;
      TextView tvServidor = ViewBindings.findChildViewById(rootView, id);
      if (tvServidor == null) {
        break missingId;
      }

      id = R.id.tvUsuario;
      TextView tvUsuario = ViewBindings.findChildViewById(rootView, id);
      if (tvUsuario == null) {
        break missingId;
      }

      id = R.id.txtAdicional;
      EditText txtAdicional = ViewBindings.findChildViewById(rootView, id);
      if (txtAdicional == null) {
        break missingId;
      }

      id = R.id.txtAltoDeImpresion;
      EditText txtAltoDeImpresion = ViewBindings.findChildViewById(rootView, id);
      if (txtAltoDeImpresion == null) {
        break missingId;
      }

      id = R.id.txtEmpresa;
      EditText txtEmpresa = ViewBindings.findChildViewById(rootView, id);
      if (txtEmpresa == null) {
        break missingId;
      }

      id = R.id.txtNombreImpresora;
      EditText txtNombreImpresora = ViewBindings.findChildViewById(rootView, id);
      if (txtNombreImpresora == null) {
        break missingId;
      }

      id = R.id.txtPasswordEmpresa;
      EditText txtPasswordEmpresa = ViewBindings.findChildViewById(rootView, id);
      if (txtPasswordEmpresa == null) {
        break missingId;
      }

      // The last lookup; reaching the return below means all twenty-four views were found.
      id = R.id.txtURL;
      EditText txtURL = ViewBindings.findChildViewById(rootView, id);
      if (txtURL == null) {
        break missingId;
      }

      // The root is cast to ScrollView only after every child lookup has succeeded, so a root of
      // the wrong type shows up as ClassCastException here, not earlier.
      return new ActivityConfiguracionBinding((ScrollView) rootView, btnBorrarComprobantes,
          btnGuardar, btnInstalarTeam, btnSeleccionarLogo, chkNoEmitir, imagenLogo, spImpresoras,
          spServidor, tvAdicional, tvAltoFijo, tvEmpresa, tvLenguajeImpresora, tvMensaje, tvNoEmitir,
          tvNombreImpresora, tvPasswordEmpresa, tvServidor, tvUsuario, txtAdicional,
          txtAltoDeImpresion, txtEmpresa, txtNombreImpresora, txtPasswordEmpresa, txtURL);
    }
    // Runs only after a break. id holds the failed lookup, and getResourceName converts it to a
    // package:id/entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // concat builds the message from a fixed prefix and that name; the exception leaves bind
    // without returning a binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
