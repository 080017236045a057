/*
 * Wraps the view tree of the activity_main layout so callers reach each named child through a
 * final field instead of repeated lookups. A caller either inflates the layout through an inflate
 * overload, which hands the new tree to bind, or passes an already inflated tree to bind directly.
 * bind resolves every required child by id and throws a NullPointerException naming the first
 * absent id. It builds the instance only after that, so a constructed binding never holds a null
 * view. The root also serves as the mainRootFrame field, so both references point at the same
 * OverlayRootFrameLayout.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.view.DragView;
import com.dallaria.ledcontrol.view.OverlayRootFrameLayout;

/**
 * All fields are final and set once in the private constructor, so the bound views cannot change
 * after bind returns.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final OverlayRootFrameLayout rootView;

  @NonNull
  public final LinearLayout addItem;

  @NonNull
  public final ImageButton btnAiAssistant;

  @NonNull
  public final LinearLayout centerLl;

  @NonNull
  public final LinearLayout clearItem;

  @NonNull
  public final TextView coordinateText;

  @NonNull
  public final TextView deviceInfoTv;

  @NonNull
  public final DragView dragView;

  @NonNull
  public final MaterialButton findDevice;

  @NonNull
  public final ImageView imgZoomIn;

  @NonNull
  public final ImageView imgZoomOut;

  @NonNull
  public final ImageView ivDeviceSetupIcon;

  @NonNull
  public final View logViewerTapZone;

  /**
   * Same object as rootView; it is taken from the root itself rather than looked up by id, so it
   * has no missing-view check.
   */
  @NonNull
  public final OverlayRootFrameLayout mainRootFrame;

  @NonNull
  public final RelativeLayout naviLayout;

  @NonNull
  public final FrameLayout previewFl;

  @NonNull
  public final FrameLayout programFl;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final MaterialButton sendProgram;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final Toolbar toolbarMain;

  @NonNull
  public final TextView tvChangeOri;

  @NonNull
  public final ToggleButton tvChangeScreen;

  @NonNull
  public final LinearLayout tvDeviceSetup;

  @NonNull
  public final TextView tvDeviceSetupText;

  @NonNull
  public final ViewPager2 viewPager2;

  /**
   * Private so instances come only from bind, which has already checked every argument; the
   * constructor stores the references without checks of its own.
   */
  private ActivityMainBinding(@NonNull OverlayRootFrameLayout rootView, @NonNull LinearLayout addItem,
      @NonNull ImageButton btnAiAssistant, @NonNull LinearLayout centerLl,
      @NonNull LinearLayout clearItem, @NonNull TextView coordinateText,
      @NonNull TextView deviceInfoTv, @NonNull DragView dragView,
      @NonNull MaterialButton findDevice, @NonNull ImageView imgZoomIn,
      @NonNull ImageView imgZoomOut, @NonNull ImageView ivDeviceSetupIcon,
      @NonNull View logViewerTapZone, @NonNull OverlayRootFrameLayout mainRootFrame,
      @NonNull RelativeLayout naviLayout, @NonNull FrameLayout previewFl,
      @NonNull FrameLayout programFl, @NonNull LinearLayout rootLayout,
      @NonNull MaterialButton sendProgram, @NonNull TabLayout tabLayout,
      @NonNull Toolbar toolbarMain, @NonNull TextView tvChangeOri, @NonNull ToggleButton tvChangeScreen,
      @NonNull LinearLayout tvDeviceSetup, @NonNull TextView tvDeviceSetupText,
      @NonNull ViewPager2 viewPager2) {
    this.rootView = rootView;
    this.addItem = addItem;
    this.btnAiAssistant = btnAiAssistant;
    this.centerLl = centerLl;
    this.clearItem = clearItem;
    this.coordinateText = coordinateText;
    this.deviceInfoTv = deviceInfoTv;
    this.dragView = dragView;
    this.findDevice = findDevice;
    this.imgZoomIn = imgZoomIn;
    this.imgZoomOut = imgZoomOut;
    this.ivDeviceSetupIcon = ivDeviceSetupIcon;
    this.logViewerTapZone = logViewerTapZone;
    this.mainRootFrame = mainRootFrame;
    this.naviLayout = naviLayout;
    this.previewFl = previewFl;
    this.programFl = programFl;
    this.rootLayout = rootLayout;
    this.sendProgram = sendProgram;
    this.tabLayout = tabLayout;
    this.toolbarMain = toolbarMain;
    this.tvChangeOri = tvChangeOri;
    this.tvChangeScreen = tvChangeScreen;
    this.tvDeviceSetup = tvDeviceSetup;
    this.tvDeviceSetupText = tvDeviceSetupText;
    this.viewPager2 = viewPager2;
  }

  /**
   * Returns the root the binding was built around, which is the view a caller must attach when
   * inflate ran without attaching.
   */
  @Override
  @NonNull
  public OverlayRootFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes from XML get no parent to build layout params,
    // and the tree stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attachToParent is true, so the layout's own
    // root comes back rather than parent; a given parent still supplies layout params for that
    // root.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // Attaching happens here, after inflation, so a true attachToParent requires a non-null parent
    // or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing child still throws even though the tree may already
    // sit inside parent.
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each step assigns the id before searching, so the failure path after the block reports
    // exactly the view that was not found.
    int id;
    // A failed lookup breaks out of this labelled block to the throw below it; the return inside
    // is reached only when all lookups succeed. If coordinate_text is absent, the first four
    // lookups succeed, id stays at R.id.coordinate_text, and the exception names that resource.
    missingId: {
      id = R.id.add_item;
      // findChildViewById searches below rootView and returns null when no view has the id. The
      // result is cast to the declared type at assignment, so a view of another class with that id
      // raises ClassCastException instead of taking the missing-id path.
      LinearLayout addItem = ViewBindings.findChildViewById(rootView, id);
      if (addItem == null) {
        break missingId;
      }

      id = R.id.btn_ai_assistant;
      ImageButton btnAiAssistant = ViewBindings.findChildViewById(rootView, id);
      if (btnAiAssistant == null) {
        break missingId;
      }

      id = R.id.center_ll;
      LinearLayout centerLl = ViewBindings.findChildViewById(rootView, id);
      if (centerLl == null) {
        break missingId;
      }

      id = R.id.clear_item;
      LinearLayout clearItem = ViewBindings.findChildViewById(rootView, id);
      if (clearItem == null) {
        break missingId;
      }

      id = R.id.coordinate_text;
      TextView coordinateText = ViewBindings.findChildViewById(rootView, id);
      if (coordinateText == null) {
        break missingId;
      }

      id = R.id.device_info_tv;
      TextView deviceInfoTv = ViewBindings.findChildViewById(rootView, id);
      if (deviceInfoTv == null) {
        break missingId;
      }

      id = R.id.drag_view;
      DragView dragView = ViewBindings.findChildViewById(rootView, id);
      if (dragView == null) {
        break missingId;
      }

      id = R.id.find_device;
      MaterialButton findDevice = ViewBindings.findChildViewById(rootView, id);
      if (findDevice == null) {
        break missingId;
      }

      id = R.id.img_zoom_in;
      ImageView imgZoomIn = ViewBindings.findChildViewById(rootView, id);
      if (imgZoomIn == null) {
        break missingId;
      }

      id = R.id.img_zoom_out;
      ImageView imgZoomOut = ViewBindings.findChildViewById(rootView, id);
      if (imgZoomOut == null) {
        break missingId;
      }

      id = R.id.iv_device_setup_icon;
      ImageView ivDeviceSetupIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceSetupIcon == null) {
        break missingId;
      }

      id = R.id.log_viewer_tap_zone;
      View logViewerTapZone = ViewBindings.findChildViewById(rootView, id);
      if (logViewerTapZone == null) {
        break missingId;
      }

      // Cast of the root, not a lookup. A root of another type fails here with ClassCastException
      // once the twelve preceding lookups have passed.
      OverlayRootFrameLayout mainRootFrame = (OverlayRootFrameLayout) rootView;

      id = R.id.navi_layout;
      RelativeLayout naviLayout = ViewBindings.findChildViewById(rootView, id);
      if (naviLayout == null) {
        break missingId;
      }

      id = R.id.preview_fl;
      FrameLayout previewFl = ViewBindings.findChildViewById(rootView, id);
      if (previewFl == null) {
        break missingId;
      }

      id = R.id.program_fl;
      FrameLayout programFl = ViewBindings.findChildViewById(rootView, id);
      if (programFl == null) {
        break missingId;
      }

      id = R.id.root_layout;
      LinearLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.send_program;
      MaterialButton sendProgram = ViewBindings.findChildViewById(rootView, id);
      if (sendProgram == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar_main;
      Toolbar toolbarMain = ViewBindings.findChildViewById(rootView, id);
      if (toolbarMain == null) {
        break missingId;
      }

      id = R.id.tv_change_ori;
      TextView tvChangeOri = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeOri == null) {
        break missingId;
      }

      id = R.id.tv_change_screen;
      ToggleButton tvChangeScreen = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeScreen == null) {
        break missingId;
      }

      id = R.id.tv_device_setup;
      LinearLayout tvDeviceSetup = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceSetup == null) {
        break missingId;
      }

      id = R.id.tv_device_setup_text;
      TextView tvDeviceSetupText = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceSetupText == null) {
        break missingId;
      }

      id = R.id.view_pager2;
      ViewPager2 viewPager2 = ViewBindings.findChildViewById(rootView, id);
      if (viewPager2 == null) {
        break missingId;
      }

      // Reached only with every local non-null; rootView is cast again for the private field, the
      // same object already held as mainRootFrame.
      return new ActivityMainBinding((OverlayRootFrameLayout) rootView, addItem, btnAiAssistant,
          centerLl, clearItem, coordinateText, deviceInfoTv, dragView, findDevice, imgZoomIn,
          imgZoomOut, ivDeviceSetupIcon, logViewerTapZone, mainRootFrame, naviLayout, previewFl,
          programFl, rootLayout, sendProgram, tabLayout, toolbarMain, tvChangeOri, tvChangeScreen,
          tvDeviceSetup, tvDeviceSetupText, viewPager2);
    }
    // getResourceName turns the numeric id into its full resource name, so the message identifies
    // which entry to check.
    String missingId = rootView.getResources().getResourceName(id);
    // No binding is returned on this path, so callers never receive a partially filled one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
