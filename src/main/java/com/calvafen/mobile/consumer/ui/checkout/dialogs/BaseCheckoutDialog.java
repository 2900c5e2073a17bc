package com.calvafen.mobile.consumer.ui.checkout.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.fragment.app.DialogFragment;

import com.calvafen.mobile.consumer.mobileconfig.MobileConfig;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CartResponse;
import com.calvafen.mobile.consumer.ui.helpers.ViewUtils;

/**
 * Base of the dialogs shown over the checkout screen: a title with a close icon, scrolling
 * contents and a bottom bar with the dialog's buttons. The dialog spans the screen width, the
 * bottom bar casts a shadow while there is more to scroll, and a progress dialog covers it while a
 * request runs. It holds the mobile config and the hosting checkout screen, which gets every cart
 * a dialog updates, so its totals follow.
 */
public abstract class BaseCheckoutDialog extends DialogFragment {

    /**
     * Read when the dialog is created, so it is there during injection, before onAttach.
     */
    protected MobileConfig mobileConfig = MobileConfigManager.getInstance().getConfig();

    /**
     * Null when the activity is no checkout screen.
     */
    protected CheckoutDialogHost checkoutHost;

    private ProgressDialog progressDialog;

    /**
     * Implemented by the checkout screen.
     */
    public interface CheckoutDialogHost {
        /**
         * A dialog changed the cart; the host takes the new totals.
         */
        void onCartUpdated(CartResponse cartResponse);

        /**
         * The shipping method chosen on the checkout screen, null when none is.
         */
        String getSelectedShippingMethodId();
    }

    abstract TextView getTitleView();

    abstract ImageView getCancelButton();

    abstract View getContentsView();

    abstract ScrollView getScrollView();

    abstract View getBottomBarView();

    /**
     * The message of showProgress(); null shows the progress without one.
     */
    Integer getProgressTextId() {
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CheckoutDialogHost) {
            checkoutHost = (CheckoutDialogHost) context;
        } else if (getActivity() instanceof CheckoutDialogHost) {
            checkoutHost = (CheckoutDialogHost) getActivity();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view instanceof ViewGroup) {
            MobileConfigManager.getInstance().getStyler().applyStyle(view);
        }
        final ScrollView scrollView = getScrollView();
        final View bottomBar = getBottomBarView();
        if (scrollView != null && bottomBar != null) {
            scrollView.getViewTreeObserver().addOnScrollChangedListener(
                    () -> updateBottomBarShadow(scrollView, bottomBar));
            scrollView.post(() -> updateBottomBarShadow(scrollView, bottomBar));
        }
    }

    /**
     * The bar is raised while the contents go on below it.
     */
    private void updateBottomBarShadow(ScrollView scrollView, View bottomBar) {
        float elevation = scrollView.canScrollVertically(1) ? ViewUtils.dipToPx(8, bottomBar.getContext()) : 0;
        ViewCompat.setElevation(bottomBar, elevation);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDetach() {
        hideProgress();
        super.onDetach();
        checkoutHost = null;
    }

    /**
     * The configuration the dialog works with.
     */
    public MobileConfig getAppData() {
        return mobileConfig;
    }

    /**
     * Gives a check box or radio button the configured primary button colour.
     */
    protected void tintCheckBox(CompoundButton button) {
        CompoundButtonCompat.setButtonTintList(button,
                ColorStateList.valueOf(mobileConfig.getPrimaryButtonColor()));
    }

    /**
     * Shows progress with the dialog's own message (getProgressTextId).
     */
    protected void showProgress() {
        Integer textId = getProgressTextId();
        showProgress(textId != null ? getString(textId) : null);
    }

    protected void showProgress(int messageRes) {
        showProgress(getString(messageRes));
    }

    private void showProgress(String message) {
        if (getActivity() == null) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    protected void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
