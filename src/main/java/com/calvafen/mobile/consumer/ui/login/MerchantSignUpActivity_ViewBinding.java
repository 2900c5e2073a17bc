/*
 * Binds views of a MerchantSignUpActivity layout to the activity's fields through ButterKnife, and
 * clears them again. The constructor looks up four required views by id; each lookup fails with
 * the quoted field name if the view is absent or of the wrong type. It also reads one boolean
 * resource. unbind works once: it nulls its own target reference first, so a second call throws
 * IllegalStateException.
 */
package com.calvafen.mobile.consumer.ui.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.colehaan.android.R;

public class MerchantSignUpActivity_ViewBinding implements Unbinder {
  private MerchantSignUpActivity target;

  public MerchantSignUpActivity_ViewBinding(MerchantSignUpActivity target, View source) {
    this.target = target;

    target.loyaltyImageView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.loyalty_image, "field 'loyaltyImageView'", ImageView.class);
    target.comboView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.dynamic_signup_layout, "field 'comboView'", LinearLayout.class);
    target.consentText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_consent_text, "field 'consentText'", TextView.class);
    target.signUpButton = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.sign_up, "field 'signUpButton'", TextView.class);
    // A resource value rather than a view, so unbind leaves it in place.
    target.showLoyaltyImageOnLoginScreen = source.getContext().getResources().getBoolean(R.bool.showLoyaltyImageOnLoginScreen);
  }

  @Override
  public void unbind() {
    MerchantSignUpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loyaltyImageView = null;
    target.comboView = null;
    target.consentText = null;
    target.signUpButton = null;
  }
}
