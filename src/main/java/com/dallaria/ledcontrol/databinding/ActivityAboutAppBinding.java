/*
 * Binds the about-screen layout to typed fields. inflate creates the view tree and hands its root
 * to bind, which looks up four TextViews by id and throws as soon as one is absent. The resulting
 * object holds the root RelativeLayout and exposes the four labels for the screen to fill in.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallaria.ledcontrol.R;

public final class ActivityAboutAppBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView appNameLabel;

  @NonNull
  public final TextView privacyPolicy;

  @NonNull
  public final TextView useAgreement;

  @NonNull
  public final TextView versionName;

  private ActivityAboutAppBinding(@NonNull RelativeLayout rootView, @NonNull TextView appNameLabel,
      @NonNull TextView privacyPolicy, @NonNull TextView useAgreement,
      @NonNull TextView versionName) {
    this.rootView = rootView;
    this.appNameLabel = appNameLabel;
    this.privacyPolicy = privacyPolicy;
    this.useAgreement = useAgreement;
    this.versionName = versionName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the layout's own root, which bind
    // needs. parent still supplies the layout params, and attaching is done on the next line.
    View root = inflater.inflate(R.layout.activity_about_app, parent, false);
    if (attachToParent) {
      // A caller passing attachToParent true must also pass a non-null parent, otherwise this
      // throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutAppBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its id first, so a break out of this labeled block leaves id naming the
    // first view that was not found.
    missingId: {
      id = R.id.app_name_label;
      TextView appNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (appNameLabel == null) {
        break missingId;
      }

      id = R.id.privacy_policy;
      TextView privacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.use_agreement;
      TextView useAgreement = ViewBindings.findChildViewById(rootView, id);
      if (useAgreement == null) {
        break missingId;
      }

      id = R.id.version_name;
      TextView versionName = ViewBindings.findChildViewById(rootView, id);
      if (versionName == null) {
        break missingId;
      }

      // The root is cast without a check, so a layout whose root is not a RelativeLayout fails
      // here with ClassCastException.
      return new ActivityAboutAppBinding((RelativeLayout) rootView, appNameLabel, privacyPolicy,
          useAgreement, versionName);
    }
    // Turns the numeric id into its resource name so the exception message says which view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
