/*
 * Binds the show_images layout, a RelativeLayout root holding an ImageView, a description TextView
 * and a LinearLayout, into an immutable holder. Callers inflate through either overload or bind an
 * existing view; both paths run the three lookups in bind, gallery_image, image_description, then
 * swipe_description, and construct the holder only after all three succeed. A layout lacking only
 * image_description reports that ID, and one lacking both image_description and swipe_description
 * still reports only image_description, since the search stops at the first miss.
 */
package belvilix.Presentacion.databinding;

import belvilix.Presentacion.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ShowImagesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView galleryImage;

  @NonNull
  public final TextView imageDescription;

  @NonNull
  public final LinearLayout swipeDescription;

  private ShowImagesBinding(@NonNull RelativeLayout rootView, @NonNull ImageView galleryImage,
      @NonNull TextView imageDescription, @NonNull LinearLayout swipeDescription) {
    this.rootView = rootView;
    this.galleryImage = galleryImage;
    this.imageDescription = imageDescription;
    this.swipeDescription = swipeDescription;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShowImagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShowImagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached leaves attaching to the flag; a non-null parent still shapes the root's
    // layout params.
    View root = inflater.inflate(R.layout.show_images, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShowImagesBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.gallery_image;
      ImageView galleryImage = ViewBindings.findChildViewById(rootView, id);
      if (galleryImage == null) {
        break missingId;
      }

      id = R.id.image_description;
      TextView imageDescription = ViewBindings.findChildViewById(rootView, id);
      if (imageDescription == null) {
        break missingId;
      }

      id = R.id.swipe_description;
      LinearLayout swipeDescription = ViewBindings.findChildViewById(rootView, id);
      if (swipeDescription == null) {
        break missingId;
      }

      // The root cast assumes a RelativeLayout; another root type throws ClassCastException
      // instead of the missing-ID error.
      return new ShowImagesBinding((RelativeLayout) rootView, galleryImage, imageDescription,
          swipeDescription);
    }
    // id holds the last assigned ID, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
