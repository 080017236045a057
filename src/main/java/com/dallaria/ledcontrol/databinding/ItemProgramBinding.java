/*
 * Declares the data-binding base for the item_program layout. It holds five view references and a
 * bindable ProgramEntity variable, while ItemProgramBindingImpl performs the actual view updates
 * in executeBindings. Every static factory routes through ViewDataBinding, either inflateInternal
 * or bind, with R.layout.item_program; the overloads without a component fill it in from
 * DataBindingUtil.getDefaultComponent. The variable is read through getM and written only through
 * the abstract setM, which the subclass implements to mark the binding dirty.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.models.room.ProgramEntity;

@SuppressWarnings("unchecked")
public abstract class ItemProgramBinding extends ViewDataBinding {
  @NonNull
  public final View aiWorkflowHighlight;

  @NonNull
  public final MaterialCheckBox checkDevice;

  @NonNull
  public final ImageView imgDelProgram;

  @NonNull
  public final ConstraintLayout linearLayoutCompat;

  @NonNull
  public final ImageView selectImg;

  /**
   * Null until setM is called. getM returns whatever was last assigned, and the subclass reads it
   * when binding.
   */
  @Bindable
  protected ProgramEntity mM;

  /**
   * _localFieldCount is forwarded to ViewDataBinding. ItemProgramBindingImpl passes 0 because it
   * registers no observable fields.
   */
  protected ItemProgramBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View aiWorkflowHighlight, MaterialCheckBox checkDevice, ImageView imgDelProgram,
      ConstraintLayout linearLayoutCompat, ImageView selectImg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.aiWorkflowHighlight = aiWorkflowHighlight;
    this.checkDevice = checkDevice;
    this.imgDelProgram = imgDelProgram;
    this.linearLayoutCompat = linearLayoutCompat;
    this.selectImg = selectImg;
  }

  @Nullable
  public ProgramEntity getM() {
    return mM;
  }

  /**
   * Implemented in ItemProgramBindingImpl, which stores the value, flags it dirty and schedules a
   * rebind.
   */
  public abstract void setM(@Nullable ProgramEntity m);

  @NonNull
  public static ItemProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default component; this overload and its deprecated twin otherwise
    // behave the same.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemProgramBinding>inflateInternal(inflater, R.layout.item_program, root, attachToRoot, component);
  }

  @NonNull
  public static ItemProgramBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so the returned binding's root is detached.
    return ViewDataBinding.<ItemProgramBinding>inflateInternal(inflater, R.layout.item_program, null, false, component);
  }

  public static ItemProgramBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemProgramBinding bind(@NonNull View view, @Nullable Object component) {
    // The inherited bind returns a ViewDataBinding, so the cast narrows it. It succeeds only when
    // the view was inflated from R.layout.item_program.
    return (ItemProgramBinding)bind(component, view, R.layout.item_program);
  }
}
