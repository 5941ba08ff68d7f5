/*
 * Binds the activity_main layout to typed final fields. The layout has a button, an ImageView, a
 * LinearLayout, three TextViews and two EditTexts. Both inflate methods end in bind, which checks
 * all eight views in field order and builds the object through the private constructor only once
 * each is found. A returned binding therefore has every field non-null. A missing view instead
 * ends the call with a NullPointerException that names it.
 */
package belvilix.Presentacion.databinding;

import belvilix.Presentacion.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Only bind creates instances, and getRoot returns the same RelativeLayout object that bind
 * received.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button botonAcceder;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout panelLogin;

  @NonNull
  public final TextView tvMensaje;

  @NonNull
  public final TextView tvPassword;

  @NonNull
  public final TextView tvUsuario;

  @NonNull
  public final EditText txtPassword;

  @NonNull
  public final EditText txtUsuario;

  private ActivityMainBinding(@NonNull RelativeLayout rootView, @NonNull Button botonAcceder,
      @NonNull ImageView imageView, @NonNull LinearLayout panelLogin, @NonNull TextView tvMensaje,
      @NonNull TextView tvPassword, @NonNull TextView tvUsuario, @NonNull EditText txtPassword,
      @NonNull EditText txtUsuario) {
    this.rootView = rootView;
    this.botonAcceder = botonAcceder;
    this.imageView = imageView;
    this.panelLogin = panelLogin;
    this.tvMensaje = tvMensaje;
    this.tvPassword = tvPassword;
    this.tvUsuario = tvUsuario;
    this.txtPassword = txtPassword;
    this.txtUsuario = txtUsuario;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null, because it is dereferenced by addView.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so that the returned view is the layout's root and not the
    // parent. Attaching, if asked for, is done by hand just below.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * If txtPassword and txtUsuario were both missing, only txtPassword would be named, because it
   * is looked up first.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    // Every failed lookup exits this block to the single throw, with id set to the id that failed.
    missingId: {
      id = R.id.botonAcceder;
      Button botonAcceder = ViewBindings.findChildViewById(rootView, id);
      if (botonAcceder == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.panelLogin;
      LinearLayout panelLogin = ViewBindings.findChildViewById(rootView, id);
      if (panelLogin == null) {
        break missingId;
      }

      id = R.id.tvMensaje;
      TextView tvMensaje = ViewBindings.findChildViewById(rootView, id);
      if (tvMensaje == null) {
        break missingId;
      }

      id = R.id.tvPassword;
      TextView tvPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvPassword == null) {
        break missingId;
      }

      id = R.id.tvUsuario;
      TextView tvUsuario = ViewBindings.findChildViewById(rootView, id);
      if (tvUsuario == null) {
        break missingId;
      }

      id = R.id.txtPassword;
      EditText txtPassword = ViewBindings.findChildViewById(rootView, id);
      if (txtPassword == null) {
        break missingId;
      }

      id = R.id.txtUsuario;
      EditText txtUsuario = ViewBindings.findChildViewById(rootView, id);
      if (txtUsuario == null) {
        break missingId;
      }

      // Reached only after all eight views are found. The cast throws ClassCastException if the
      // layout's root is not a RelativeLayout.
      return new ActivityMainBinding((RelativeLayout) rootView, botonAcceder, imageView, panelLogin,
          tvMensaje, tvPassword, tvUsuario, txtPassword, txtUsuario);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so a missing
    // botonAcceder is reported with a name ending in id/botonAcceder.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
