/*
 * Binds DevSettingsActivity's view fields to views found under a given root, and clears them on
 * unbind. The constructor looks up each field by id, and by type where one is given. unbind nulls
 * the fields and the stored target, so one instance binds once and unbinds once, in that order.
 */
package com.calvafen.mobile.consumer.ui.misc;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import com.colehaan.android.R;

public class DevSettingsActivity_ViewBinding implements Unbinder {
  private DevSettingsActivity target;

  public DevSettingsActivity_ViewBinding(DevSettingsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field in its message, when the id is absent or the
    // view is of another type, so a layout missing any of these ids stops binding here.
    target.radioGroup = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.env_radio_group, "field 'radioGroup'", RadioGroup.class);
    target.stageButton = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.radio_stage, "field 'stageButton'", RadioButton.class);
    target.prodButton = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.radio_prod, "field 'prodButton'", RadioButton.class);
    target.tokenEditText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.token_input, "field 'tokenEditText'", EditText.class);
    target.modeTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.mode, "field 'modeTextView'", TextView.class);
    // The two buttons are bound as plain View, so any view type fits their ids.
    target.resetButton = butterknife.internal.Utils.findRequiredView(source, R.id.reset_button, "field 'resetButton'");
    target.confirmButton = butterknife.internal.Utils.findRequiredView(source, R.id.confirm_button, "field 'confirmButton'");
  }

  @Override
  public void unbind() {
    DevSettingsActivity target = this.target;
    // Because target is cleared before the fields, a second unbind call throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioGroup = null;
    target.stageButton = null;
    target.prodButton = null;
    target.tokenEditText = null;
    target.modeTextView = null;
    target.resetButton = null;
    target.confirmButton = null;
  }
}
