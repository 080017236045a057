/*
 * Connects each layout resource that this module supports to its generated binding class so that
 * views can be bound. A layout resource id is first turned into a small private number through
 * INTERNAL_LAYOUT_ID_LOOKUP. The view's tag must then match the expected tag string exactly before
 * the binding is built. Two nested lookup tables do the reverse mappings: tag string to layout id,
 * and binding id to name. Any layout that this mapper does not know gives null, and the
 * base-adapters mapper is reported as a dependency.
 */
package com.dallaria.ledcontrol;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dallaria.ledcontrol.databinding.ActivityBrightnessBindingImpl;
import com.dallaria.ledcontrol.databinding.ActivityServerInfoSetupBindingImpl;
import com.dallaria.ledcontrol.databinding.ActivityTimeBindingImpl;
import com.dallaria.ledcontrol.databinding.ActivityTimezoneBindingImpl;
import com.dallaria.ledcontrol.databinding.ActivityWifiBindingImpl;
import com.dallaria.ledcontrol.databinding.DialogShowDetailBindingImpl;
import com.dallaria.ledcontrol.databinding.ItemDevices2BindingImpl;
import com.dallaria.ledcontrol.databinding.ItemDevicesBindingImpl;
import com.dallaria.ledcontrol.databinding.ItemProgramBindingImpl;
import com.dallaria.ledcontrol.databinding.ItemScreenBindingImpl;
import com.dallaria.ledcontrol.databinding.ItemSeleteIpBindingImpl;
import com.dallaria.ledcontrol.databinding.ItemTimezoneBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYBRIGHTNESS = 1;

  private static final int LAYOUT_ACTIVITYSERVERINFOSETUP = 2;

  private static final int LAYOUT_ACTIVITYTIME = 3;

  private static final int LAYOUT_ACTIVITYTIMEZONE = 4;

  private static final int LAYOUT_ACTIVITYWIFI = 5;

  private static final int LAYOUT_DIALOGSHOWDETAIL = 6;

  private static final int LAYOUT_ITEMDEVICES = 7;

  private static final int LAYOUT_ITEMDEVICES2 = 8;

  private static final int LAYOUT_ITEMPROGRAM = 9;

  private static final int LAYOUT_ITEMSCREEN = 10;

  private static final int LAYOUT_ITEMSELETEIP = 11;

  private static final int LAYOUT_ITEMTIMEZONE = 12;

  /**
   * Maps each R.layout id to its private constant from 1 to 12; SparseIntArray.get returns 0 for
   * an unknown key, so 0 means the layout is not handled here.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(12);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dallaria.ledcontrol.R.layout.activity_brightness, LAYOUT_ACTIVITYBRIGHTNESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dallaria.ledcontrol.R.layout.activity_server_info_setup, LAYOUT_ACTIVITYSERVERINFOSETUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dallaria.ledcontrol.R.layout.activity_time, LAYOUT_ACTIVITYTIME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dallaria.ledcontrol.R.layout.activity_timezone, LAYOUT_ACTIVITYTIMEZONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dallaria.ledcontrol.R.layout.activity_wifi, LAYOUT_ACTIVITYWIFI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dallaria.ledcontrol.R.layout.dialog_show_detail, LAYOUT_DIALOGSHOWDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dallaria.ledcontrol.R.layout.item_devices, LAYOUT_ITEMDEVICES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dallaria.ledcontrol.R.layout.item_devices_2, LAYOUT_ITEMDEVICES2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dallaria.ledcontrol.R.layout.item_program, LAYOUT_ITEMPROGRAM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dallaria.ledcontrol.R.layout.item_screen, LAYOUT_ITEMSCREEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dallaria.ledcontrol.R.layout.item_selete_ip, LAYOUT_ITEMSELETEIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dallaria.ledcontrol.R.layout.item_timezone, LAYOUT_ITEMTIMEZONE);
  }

  /**
   * Builds the binding for a single root view. It gives null for an unknown layout, and it throws
   * if the tag is missing or does not match the layout. For example, R.layout.item_screen looks up
   * 10, and the view's tag must equal "layout/item_screen_0" or an IllegalArgumentException is
   * thrown.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only ids registered in the static block give a positive value; everything else falls through
    // to return null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // Every supported layout is identified by its tag, so a view without a tag cannot be checked
      // and is rejected at once.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case checks the tag against the one string its layout expects, and a match constructs
      // the corresponding *BindingImpl over the view.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYBRIGHTNESS: {
          if ("layout/activity_brightness_0".equals(tag)) {
            return new ActivityBrightnessBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_brightness is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSERVERINFOSETUP: {
          if ("layout/activity_server_info_setup_0".equals(tag)) {
            return new ActivityServerInfoSetupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_server_info_setup is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTIME: {
          if ("layout/activity_time_0".equals(tag)) {
            return new ActivityTimeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_time is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTIMEZONE: {
          if ("layout/activity_timezone_0".equals(tag)) {
            return new ActivityTimezoneBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_timezone is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWIFI: {
          if ("layout/activity_wifi_0".equals(tag)) {
            return new ActivityWifiBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_wifi is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSHOWDETAIL: {
          if ("layout/dialog_show_detail_0".equals(tag)) {
            return new DialogShowDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_show_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDEVICES: {
          if ("layout/item_devices_0".equals(tag)) {
            return new ItemDevicesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_devices is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDEVICES2: {
          if ("layout/item_devices_2_0".equals(tag)) {
            return new ItemDevices2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_devices_2 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPROGRAM: {
          if ("layout/item_program_0".equals(tag)) {
            return new ItemProgramBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_program is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSCREEN: {
          if ("layout/item_screen_0".equals(tag)) {
            return new ItemScreenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_screen is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSELETEIP: {
          if ("layout/item_selete_ip_0".equals(tag)) {
            return new ItemSeleteIpBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_selete_ip is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTIMEZONE: {
          if ("layout/item_timezone_0".equals(tag)) {
            return new ItemTimezoneBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_timezone is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when localizedLayoutId is 0, which tells the caller that this mapper does not
    // cover the layout.
    return null;
  }

  /**
   * Overload for layouts bound from several root views. A null or empty array gives null. For a
   * known layout, only views[0] is checked for a tag, and the method then returns null whatever
   * the tag is.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same lookup as the single-view overload, so an unknown layout skips the tag check.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a tag string to its R.layout id. It gives 0 for a null tag or for a tag
   * not in InnerLayoutIdLookup; for example "layout/item_timezone_0" gives R.layout.item_timezone.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // HashMap.get gives null for a missing key, and the ternary below turns that into 0 so the
    // method never unboxes null.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a binding id into its name. For example, 4 gives "serverAddr", and an id outside 0 to 7
   * gives null because SparseArray.get returns null when the key is missing.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Reports one further mapper, from the androidx data binding base adapters library, to be
   * consulted along with this one.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Keys 0 to 7 match the constants in BR one for one, so any change to BR must be mirrored here.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(8);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "devName");
      sKeys.put(2, "deviceCode");
      sKeys.put(3, "m");
      sKeys.put(4, "serverAddr");
      sKeys.put(5, "serverPort");
      sKeys.put(6, "serverinfo");
      sKeys.put(7, "worktype");
    }
  }

  /**
   * Holds the same twelve layouts as INTERNAL_LAYOUT_ID_LOOKUP, keyed by the exact tag strings
   * that getDataBinder checks; the two tables must list the same tags.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(12);

    static {
      sKeys.put("layout/activity_brightness_0", com.dallaria.ledcontrol.R.layout.activity_brightness);
      sKeys.put("layout/activity_server_info_setup_0", com.dallaria.ledcontrol.R.layout.activity_server_info_setup);
      sKeys.put("layout/activity_time_0", com.dallaria.ledcontrol.R.layout.activity_time);
      sKeys.put("layout/activity_timezone_0", com.dallaria.ledcontrol.R.layout.activity_timezone);
      sKeys.put("layout/activity_wifi_0", com.dallaria.ledcontrol.R.layout.activity_wifi);
      sKeys.put("layout/dialog_show_detail_0", com.dallaria.ledcontrol.R.layout.dialog_show_detail);
      sKeys.put("layout/item_devices_0", com.dallaria.ledcontrol.R.layout.item_devices);
      sKeys.put("layout/item_devices_2_0", com.dallaria.ledcontrol.R.layout.item_devices_2);
      sKeys.put("layout/item_program_0", com.dallaria.ledcontrol.R.layout.item_program);
      sKeys.put("layout/item_screen_0", com.dallaria.ledcontrol.R.layout.item_screen);
      sKeys.put("layout/item_selete_ip_0", com.dallaria.ledcontrol.R.layout.item_selete_ip);
      sKeys.put("layout/item_timezone_0", com.dallaria.ledcontrol.R.layout.item_timezone);
    }
  }
}
