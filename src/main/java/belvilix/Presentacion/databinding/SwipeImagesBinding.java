/*
 * Gives typed access to the swipe_images layout: a LinearLayout root holding a ViewPager. inflate
 * creates the view tree and bind resolves the pager once, so callers reuse the swipePaper field
 * rather than searching the hierarchy again.
 */
package belvilix.Presentacion.databinding;

import belvilix.Presentacion.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

public final class SwipeImagesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager swipePaper;

  private SwipeImagesBinding(@NonNull LinearLayout rootView, @NonNull ViewPager swipePaper) {
    this.rootView = rootView;
    this.swipePaper = swipePaper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwipeImagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwipeImagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater; addView handles it, which requires parent to
    // be non-null when the flag is true.
    View root = inflater.inflate(R.layout.swipe_images, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwipeImagesBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.swipe_paper;
      ViewPager swipePaper = ViewBindings.findChildViewById(rootView, id);
      if (swipePaper == null) {
        break missingId;
      }

      // Building the binding is the only normal exit; a null pager breaks to the error path below
      // instead.
      return new SwipeImagesBinding((LinearLayout) rootView, swipePaper);
    }
    // The name is looked up in the root's Resources, so the error text shows the resource name
    // rather than the integer ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
