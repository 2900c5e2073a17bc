/*
 * Connects a SignInFragment's views and handlers through ButterKnife. The constructor finds each
 * required view by id and stores it in the fragment's field, in a field of this class, or both. It
 * then attaches listeners that call the fragment's methods. The five views kept here are exactly
 * the ones given listeners, so unbind can detach them. unbind works once: it clears the fragment's
 * view fields, removes each listener and drops its references; a second call throws
 * IllegalStateException.
 */
package com.calvafen.mobile.consumer.ui.login;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.colehaan.android.R;

public class SignInFragment_ViewBinding implements Unbinder {
  private SignInFragment target;

  private View signUpView;

  private View forgotPasswordView;

  private View passwordView;

  private View signInView;

  private View guestCheckoutView;

  /**
   * Suppresses the lint warning raised by giving the password field a touch listener.
   */
  @SuppressLint("ClickableViewAccessibility")
  public SignInFragment_ViewBinding(final SignInFragment target, View source) {
    this.target = target;

    View view;
    view = butterknife.internal.Utils.findRequiredView(source, R.id.sign_up, "field 'btnSignUp' and method 'onClickSignUp'");
    target.btnSignUp = view;
    signUpView = view;
    // A debouncing listener ignores further clicks that arrive before the first one's frame has
    // passed, so a double tap runs the handler once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickSignUp();
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.forgot_password, "field 'btnForgotPassword' and method 'onClickForgotPassword'");
    target.btnForgotPassword = view;
    forgotPasswordView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickForgotPassword();
      }
    });
    // The password view gets two listeners: an editor-action listener for the Done key and a touch
    // listener for the visibility icon.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.password, "field 'passwordEditText', method 'onKeyPressedPassword', and method 'onTouchPassword'");
    target.passwordEditText = butterknife.internal.Utils.castView(view, R.id.password, "field 'passwordEditText'", EditText.class);
    passwordView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Only the action id is passed on; the key event is dropped.
        return target.onKeyPressedPassword(actionId);
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touched, MotionEvent event) {
        return target.onTouchPassword(event);
      }
    });
    target.emailEditText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.email, "field 'emailEditText'", EditText.class);
    target.checkoutOptionsSection = butterknife.internal.Utils.findRequiredView(source, R.id.checkout_options_section, "field 'checkoutOptionsSection'");
    target.loyaltyImageView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.loyalty_image, "field 'loyaltyImageView'", ImageView.class);
    // Sign in and guest checkout have no fragment field; only this class keeps them, so unbind can
    // remove their listeners.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.sign_in, "method 'onClickSignIn'");
    signInView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickSignIn();
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.guest_checkout, "method 'onClickGuestCheckout'");
    guestCheckoutView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickGuestCheckout();
      }
    });
    // A resource value read once here; unbind leaves it as is.
    target.showLoyaltyImageOnLoginScreen = source.getContext().getResources().getBoolean(R.bool.showLoyaltyImageOnLoginScreen);
  }

  @Override
  public void unbind() {
    SignInFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnSignUp = null;
    target.btnForgotPassword = null;
    target.passwordEditText = null;
    target.emailEditText = null;
    target.checkoutOptionsSection = null;
    target.loyaltyImageView = null;

    // Removing the listeners ends the views' references to the fragment through the anonymous
    // handlers.
    signUpView.setOnClickListener(null);
    signUpView = null;
    forgotPasswordView.setOnClickListener(null);
    forgotPasswordView = null;
    ((TextView) passwordView).setOnEditorActionListener(null);
    passwordView.setOnTouchListener(null);
    passwordView = null;
    signInView.setOnClickListener(null);
    signInView = null;
    guestCheckoutView.setOnClickListener(null);
    guestCheckoutView = null;
  }
}
