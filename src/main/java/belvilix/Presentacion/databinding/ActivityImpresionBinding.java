/*
 * Binds the activity_impresion layout, which has three buttons, an EditText and a TextView, to
 * typed final fields under a RelativeLayout root. Both inflate methods end in bind. bind looks up
 * all five views in field order and only builds the object when each one is found. Otherwise it
 * throws a NullPointerException naming the first view that is missing.
 */
package belvilix.Presentacion.databinding;

import belvilix.Presentacion.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityImpresionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button close;

  @NonNull
  public final EditText entry;

  @NonNull
  public final TextView label;

  @NonNull
  public final Button open;

  @NonNull
  public final Button send;

  private ActivityImpresionBinding(@NonNull RelativeLayout rootView, @NonNull Button close,
      @NonNull EditText entry, @NonNull TextView label, @NonNull Button open,
      @NonNull Button send) {
    this.rootView = rootView;
    this.close = close;
    this.entry = entry;
    this.label = label;
    this.open = open;
    this.send = send;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImpresionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, because it is dereferenced by addView.
   */
  @NonNull
  public static ActivityImpresionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the return value as the layout's root, which bind
    // needs. The attaching is done by hand just below.
    View root = inflater.inflate(R.layout.activity_impresion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImpresionBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    // Every failed lookup exits here to the shared throw, with id holding the id that failed.
    missingId: {
      id = R.id.close;
      Button close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.entry;
      EditText entry = ViewBindings.findChildViewById(rootView, id);
      if (entry == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.open;
      Button open = ViewBindings.findChildViewById(rootView, id);
      if (open == null) {
        break missingId;
      }

      id = R.id.send;
      Button send = ViewBindings.findChildViewById(rootView, id);
      if (send == null) {
        break missingId;
      }

      // Reached only with all five views found. The cast fails with ClassCastException if the root
      // is not a RelativeLayout.
      return new ActivityImpresionBinding((RelativeLayout) rootView, close, entry, label, open,
          send);
    }
    // The numeric id is turned into its readable resource name, so a missing send button is
    // reported with a name ending in id/send.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
