/*
 * Binds the list_row layout, a RelativeLayout root with a title TextView and a LinearLayout named
 * thumbnail, into one object with final fields. bind checks the two children in a fixed order,
 * title then thumbnail, so when both are absent only the title's ID is reported. Every inflate
 * call routes through bind, so a returned instance has both fields set.
 */
package belvilix.Presentacion.databinding;

import belvilix.Presentacion.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ListRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView listRowTitle;

  @NonNull
  public final LinearLayout thumbnail;

  private ListRowBinding(@NonNull RelativeLayout rootView, @NonNull TextView listRowTitle,
      @NonNull LinearLayout thumbnail) {
    this.rootView = rootView;
    this.listRowTitle = listRowTitle;
    this.thumbnail = thumbnail;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself; addView below does it only on request, and a
    // null parent with attachToParent true throws NullPointerException there.
    View root = inflater.inflate(R.layout.list_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListRowBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.list_row_title;
      TextView listRowTitle = ViewBindings.findChildViewById(rootView, id);
      if (listRowTitle == null) {
        break missingId;
      }

      // Reusing id for each lookup keeps one shared error path: the last assignment before the
      // break is the ID reported.
      id = R.id.thumbnail;
      LinearLayout thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      return new ListRowBinding((RelativeLayout) rootView, listRowTitle, thumbnail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
