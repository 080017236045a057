/*
 * Binds the views of the activity_remote_control layout to typed final fields, so callers can
 * reach each button, label and container without doing their own lookups. The inflate overloads
 * build the view tree and pass its root to bind. bind looks up every required child by resource ID
 * in a fixed order and builds the holder only once all of them are found. A missing view aborts
 * the whole bind with an exception naming that resource, so a holder never exists with a null
 * field.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallaria.ledcontrol.R;

/**
 * Immutable holder: every field is assigned once in the private constructor, and the fields are
 * public, so callers read views directly off the binding.
 */
public final class ActivityRemoteControlBinding implements ViewBinding {
  /**
   * The layout root returned by getRoot; it is the same object as rootLayout, because bind passes
   * the cast root view for both.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout actionPad;

  @NonNull
  public final View add;

  @NonNull
  public final View back;

  @NonNull
  public final LinearLayout bottomView;

  @NonNull
  public final ImageView cancelMute;

  @NonNull
  public final RelativeLayout center;

  @NonNull
  public final View change;

  @NonNull
  public final TextView devInfoTips;

  @NonNull
  public final View down;

  @NonNull
  public final View fastForward;

  @NonNull
  public final View getBack;

  @NonNull
  public final ImageView imgSleep;

  @NonNull
  public final ImageView imgWake;

  @NonNull
  public final GridLayout layoutControl;

  @NonNull
  public final LinearLayoutCompat layoutText;

  @NonNull
  public final View left;

  @NonNull
  public final View line;

  @NonNull
  public final View menu;

  @NonNull
  public final ImageView mute;

  @NonNull
  public final View numDot;

  @NonNull
  public final View numEight;

  @NonNull
  public final View numFive;

  @NonNull
  public final View numFour;

  @NonNull
  public final View numNine;

  @NonNull
  public final View numOne;

  @NonNull
  public final View numSeven;

  @NonNull
  public final View numSix;

  @NonNull
  public final View numStar;

  @NonNull
  public final View numThree;

  @NonNull
  public final View numTwo;

  @NonNull
  public final View numZero;

  @NonNull
  public final GridLayout numberKeyboard;

  @NonNull
  public final View ok;

  @NonNull
  public final View pause;

  @NonNull
  public final View play;

  @NonNull
  public final ImageView reboot;

  @NonNull
  public final View reduce;

  @NonNull
  public final View right;

  /**
   * Not looked up by ID like the other fields: bind fills it by casting the root view itself,
   * because findChildViewById only searches below the root.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final ImageView shutDown;

  @NonNull
  public final ImageView tab;

  @NonNull
  public final TextView tvDevNameRem;

  @NonNull
  public final TextView tvSwitch;

  @NonNull
  public final View up;

  private ActivityRemoteControlBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout actionPad, @NonNull View add, @NonNull View back,
      @NonNull LinearLayout bottomView, @NonNull ImageView cancelMute,
      @NonNull RelativeLayout center, @NonNull View change, @NonNull TextView devInfoTips,
      @NonNull View down, @NonNull View fastForward, @NonNull View getBack,
      @NonNull ImageView imgSleep, @NonNull ImageView imgWake, @NonNull GridLayout layoutControl,
      @NonNull LinearLayoutCompat layoutText, @NonNull View left, @NonNull View line,
      @NonNull View menu, @NonNull ImageView mute, @NonNull View numDot, @NonNull View numEight,
      @NonNull View numFive, @NonNull View numFour, @NonNull View numNine, @NonNull View numOne,
      @NonNull View numSeven, @NonNull View numSix, @NonNull View numStar, @NonNull View numThree,
      @NonNull View numTwo, @NonNull View numZero, @NonNull GridLayout numberKeyboard,
      @NonNull View ok, @NonNull View pause, @NonNull View play, @NonNull ImageView reboot,
      @NonNull View reduce, @NonNull View right, @NonNull RelativeLayout rootLayout,
      @NonNull ImageView shutDown, @NonNull ImageView tab, @NonNull TextView tvDevNameRem,
      @NonNull TextView tvSwitch, @NonNull View up) {
    // Plain field copies in parameter order; many parameters share the type View, so an argument
    // swapped in the call from bind would still compile, and that call must stay aligned with this
    // list.
    this.rootView = rootView;
    this.actionPad = actionPad;
    this.add = add;
    this.back = back;
    this.bottomView = bottomView;
    this.cancelMute = cancelMute;
    this.center = center;
    this.change = change;
    this.devInfoTips = devInfoTips;
    this.down = down;
    this.fastForward = fastForward;
    this.getBack = getBack;
    this.imgSleep = imgSleep;
    this.imgWake = imgWake;
    this.layoutControl = layoutControl;
    this.layoutText = layoutText;
    this.left = left;
    this.line = line;
    this.menu = menu;
    this.mute = mute;
    this.numDot = numDot;
    this.numEight = numEight;
    this.numFive = numFive;
    this.numFour = numFour;
    this.numNine = numNine;
    this.numOne = numOne;
    this.numSeven = numSeven;
    this.numSix = numSix;
    this.numStar = numStar;
    this.numThree = numThree;
    this.numTwo = numTwo;
    this.numZero = numZero;
    this.numberKeyboard = numberKeyboard;
    this.ok = ok;
    this.pause = pause;
    this.play = play;
    this.reboot = reboot;
    this.reduce = reduce;
    this.right = right;
    this.rootLayout = rootLayout;
    this.shutDown = shutDown;
    this.tab = tab;
    this.tvDevNameRem = tvDevNameRem;
    this.tvSwitch = tvSwitch;
    this.up = up;
  }

  /**
   * Satisfies the ViewBinding contract by returning the root that bind received, narrowed to
   * RelativeLayout.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout attributes are not resolved against any
   * container and nothing is attached.
   */
  @NonNull
  public static ActivityRemoteControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRemoteControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false so that LayoutInflater returns the layout's own root
    // rather than the parent, which is what bind needs; parent is still passed so the root's
    // layout parameters are generated for that container, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_remote_control, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRemoteControlBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress; each step assigns it before searching, so after a
    // break it still names the view that was not found.
    int id;
    // Labeled block used as a single failure exit: any lookup that returns null breaks out to the
    // exception below and skips the constructor. Lookups run in the order written, so when several
    // views are missing only the first one reached is reported.
    missingId: {
      id = R.id.action_pad;
      // findChildViewById searches the descendants of rootView and returns null when none has the
      // ID, and also when rootView is not a ViewGroup, so a wrong root fails at this first check.
      RelativeLayout actionPad = ViewBindings.findChildViewById(rootView, id);
      if (actionPad == null) {
        break missingId;
      }

      id = R.id.add;
      View add = ViewBindings.findChildViewById(rootView, id);
      if (add == null) {
        break missingId;
      }

      id = R.id.back;
      View back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.bottom_view;
      LinearLayout bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }

      id = R.id.cancel_mute;
      ImageView cancelMute = ViewBindings.findChildViewById(rootView, id);
      if (cancelMute == null) {
        break missingId;
      }

      id = R.id.center;
      RelativeLayout center = ViewBindings.findChildViewById(rootView, id);
      if (center == null) {
        break missingId;
      }

      id = R.id.change;
      View change = ViewBindings.findChildViewById(rootView, id);
      if (change == null) {
        break missingId;
      }

      id = R.id.dev_info_tips;
      TextView devInfoTips = ViewBindings.findChildViewById(rootView, id);
      if (devInfoTips == null) {
        break missingId;
      }

      id = R.id.down;
      View down = ViewBindings.findChildViewById(rootView, id);
      if (down == null) {
        break missingId;
      }

      id = R.id.fast_forward;
      View fastForward = ViewBindings.findChildViewById(rootView, id);
      if (fastForward == null) {
        break missingId;
      }

      id = R.id.get_back;
      View getBack = ViewBindings.findChildViewById(rootView, id);
      if (getBack == null) {
        break missingId;
      }

      id = R.id.img_sleep;
      ImageView imgSleep = ViewBindings.findChildViewById(rootView, id);
      if (imgSleep == null) {
        break missingId;
      }

      id = R.id.img_wake;
      ImageView imgWake = ViewBindings.findChildViewById(rootView, id);
      if (imgWake == null) {
        break missingId;
      }

      id = R.id.layout_control;
      // The view's type is inferred from the variable, so a view that has this ID but is not a
      // GridLayout fails with a ClassCastException on assignment, not through the missing-ID path.
      GridLayout layoutControl = ViewBindings.findChildViewById(rootView, id);
      if (layoutControl == null) {
        break missingId;
      }

      id = R.id.layout_text;
      LinearLayoutCompat layoutText = ViewBindings.findChildViewById(rootView, id);
      if (layoutText == null) {
        break missingId;
      }

      id = R.id.left;
      View left = ViewBindings.findChildViewById(rootView, id);
      if (left == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.menu;
      View menu = ViewBindings.findChildViewById(rootView, id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.mute;
      ImageView mute = ViewBindings.findChildViewById(rootView, id);
      if (mute == null) {
        break missingId;
      }

      id = R.id.num_dot;
      View numDot = ViewBindings.findChildViewById(rootView, id);
      if (numDot == null) {
        break missingId;
      }

      id = R.id.num_eight;
      View numEight = ViewBindings.findChildViewById(rootView, id);
      if (numEight == null) {
        break missingId;
      }

      id = R.id.num_five;
      View numFive = ViewBindings.findChildViewById(rootView, id);
      if (numFive == null) {
        break missingId;
      }

      id = R.id.num_four;
      View numFour = ViewBindings.findChildViewById(rootView, id);
      if (numFour == null) {
        break missingId;
      }

      id = R.id.num_nine;
      View numNine = ViewBindings.findChildViewById(rootView, id);
      if (numNine == null) {
        break missingId;
      }

      id = R.id.num_one;
      View numOne = ViewBindings.findChildViewById(rootView, id);
      if (numOne == null) {
        break missingId;
      }

      id = R.id.num_seven;
      View numSeven = ViewBindings.findChildViewById(rootView, id);
      if (numSeven == null) {
        break missingId;
      }

      id = R.id.num_six;
      View numSix = ViewBindings.findChildViewById(rootView, id);
      if (numSix == null) {
        break missingId;
      }

      id = R.id.num_star;
      View numStar = ViewBindings.findChildViewById(rootView, id);
      if (numStar == null) {
        break missingId;
      }

      id = R.id.num_three;
      View numThree = ViewBindings.findChildViewById(rootView, id);
      if (numThree == null) {
        break missingId;
      }

      id = R.id.num_two;
      View numTwo = ViewBindings.findChildViewById(rootView, id);
      if (numTwo == null) {
        break missingId;
      }

      id = R.id.num_zero;
      View numZero = ViewBindings.findChildViewById(rootView, id);
      if (numZero == null) {
        break missingId;
      }

      id = R.id.number_keyboard;
      GridLayout numberKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (numberKeyboard == null) {
        break missingId;
      }

      id = R.id.ok;
      View ok = ViewBindings.findChildViewById(rootView, id);
      if (ok == null) {
        break missingId;
      }

      id = R.id.pause;
      View pause = ViewBindings.findChildViewById(rootView, id);
      if (pause == null) {
        break missingId;
      }

      id = R.id.play;
      View play = ViewBindings.findChildViewById(rootView, id);
      if (play == null) {
        break missingId;
      }

      id = R.id.reboot;
      ImageView reboot = ViewBindings.findChildViewById(rootView, id);
      if (reboot == null) {
        break missingId;
      }

      id = R.id.reduce;
      View reduce = ViewBindings.findChildViewById(rootView, id);
      if (reduce == null) {
        break missingId;
      }

      id = R.id.right;
      View right = ViewBindings.findChildViewById(rootView, id);
      if (right == null) {
        break missingId;
      }

      // The child search never examines rootView itself, so the root is taken by cast; a root that
      // is not a RelativeLayout throws ClassCastException here instead of the missing-view
      // exception.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.shut_down;
      ImageView shutDown = ViewBindings.findChildViewById(rootView, id);
      if (shutDown == null) {
        break missingId;
      }

      id = R.id.tab;
      ImageView tab = ViewBindings.findChildViewById(rootView, id);
      if (tab == null) {
        break missingId;
      }

      id = R.id.tv_dev_name_rem;
      TextView tvDevNameRem = ViewBindings.findChildViewById(rootView, id);
      if (tvDevNameRem == null) {
        break missingId;
      }

      id = R.id.tv_switch;
      TextView tvSwitch = ViewBindings.findChildViewById(rootView, id);
      if (tvSwitch == null) {
        break missingId;
      }

      id = R.id.up;
      View up = ViewBindings.findChildViewById(rootView, id);
      if (up == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the same root object fills both rootView and
      // rootLayout.
      return new ActivityRemoteControlBinding((RelativeLayout) rootView, actionPad, add, back,
          bottomView, cancelMute, center, change, devInfoTips, down, fastForward, getBack,
          imgSleep, imgWake, layoutControl, layoutText, left, line, menu, mute, numDot, numEight,
          numFive, numFour, numNine, numOne, numSeven, numSix, numStar, numThree, numTwo, numZero,
          numberKeyboard, ok, pause, play, reboot, reduce, right, rootLayout, shutDown, tab,
          tvDevNameRem, tvSwitch, up);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its qualified name,
    // in the form package:id/entry (for example ending in id/tab), so the message names the layout
    // element rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // The layout lacks a required view, so binding fails at this point rather than later, when a
    // null field would first be used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
