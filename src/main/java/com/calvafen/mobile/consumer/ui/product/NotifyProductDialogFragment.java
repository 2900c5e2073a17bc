/*
 * Shows a dialog that asks for an email address and requests a notification for one product.
 * newInstance stores the product ID and an optional email in the arguments, and onCreateView reads
 * them back. onViewCreated styles the view, pre-fills and focuses the email field and loads a
 * configured close icon. ctaOnClick validates the email and calls NotifyMeFacade, guarded by
 * inProgress so one request runs at a time; success shows a toast and dismisses, while an error
 * shows a toast and allows another try.
 */
package com.calvafen.mobile.consumer.ui.product;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.colehaan.android.R;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.util.KeyboardUtils;
import com.calvafen.mobile.consumer.util.ToastUtils;
import com.calvafen.mobile.consumer.v2.domain.facade.notifyme.NotifyMeFacade;
import com.calvafen.mobile.consumer.v2.domain.facade.notify.NotifyResponse;

import dagger.android.support.AndroidSupportInjection;

import javax.inject.Inject;

public class NotifyProductDialogFragment extends DialogFragment {

    private static final String ARG_EMAIL_ID = "ARG_EMAIL_ID";
    private static final String ARG_PRODUCT_ID = "ARG_PRODUCT_ID";

    private String email;
    private String productId;

    @BindView(R.id.notify_product_dialog_edittext) EditText emailEdittextName;
    @BindView(R.id.notify_product_create_cancel) ImageView dialogCancelButton;
    @BindView(butterknife.R.id.title) TextView titleTv;

    @Inject NotifyMeFacade notifyMeFacade;

    /**
     * True while a notification request is in flight; success or onError clears it, and taps in
     * between are refused.
     */
    boolean inProgress = false;

    public static NotifyProductDialogFragment newInstance(String emailId, String productId) {
        Bundle args = new Bundle();
        args.putString(ARG_PRODUCT_ID, productId);
        // A null or empty email is left out of the arguments, so onCreateView reads it back as an
        // empty string.
        if (!TextUtils.isEmpty(emailId)) {
            args.putString(ARG_EMAIL_ID, emailId);
        }
        NotifyProductDialogFragment fragment = new NotifyProductDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach, so notifyMeFacade is set before any later
        // lifecycle step.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pdp_notify, container);
        ButterKnife.bind(this, view);
        // Arguments are read here because onViewCreated, which runs next, puts email into the
        // field.
        if (getArguments() != null) {
            productId = getArguments().getString(ARG_PRODUCT_ID);
            email = getArguments().getString(ARG_EMAIL_ID, "");
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view instanceof ViewGroup) {
            MobileConfigManager.getInstance().getStyler().applyStyle((ViewGroup) view);
        }

        // Title capitalization follows the mobile config flag either way.
        if (MobileConfigManager.getInstance().getMobileConfig().isDialogTitleUppercase()) {
            titleTv.setAllCaps(true);
        } else {
            titleTv.setAllCaps(false);
        }
        emailEdittextName.setText(email);
        // Focus and the keyboard are requested in a posted runnable, after the field has been
        // attached and laid out.
        emailEdittextName.post(() -> focusEmailField());
        String cancelIcon = MobileConfigManager.getInstance().getMobileConfig().getDialogCloseIcon();

        // With no configured icon the layout's own image stays; otherwise Glide loads the icon
        // with ic_close_black as its fallback drawable.
        if (!TextUtils.isEmpty(cancelIcon)) {
            Glide.with(dialogCancelButton)
                    .applyDefaultRequestOptions(new RequestOptions().fallback(R.drawable.ic_close_black))
                    .load(cancelIcon)
                    .into(dialogCancelButton);
        }
    }

    private void focusEmailField() {
        emailEdittextName.requestFocus();
        InputMethodManager imm = (InputMethodManager) emailEdittextName.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(emailEdittextName, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            if (dialog.getWindow() != null) {
                Window window = dialog.getWindow();
                // The window exists by onStart, so it is sized here: 90% of the screen width, for
                // example 972 px on a 1080 px screen, with wrapped height.
                window.setLayout((int) (getScreenWidth() * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The keyboard is hidden before the dialog goes away, so it does not stay open over the
        // screen below.
        InputMethodManager imm = (InputMethodManager) emailEdittextName.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isKeyboardUp = imm.isActive();
        if (isKeyboardUp) {
            imm.hideSoftInputFromWindow(emailEdittextName.getWindowToken(), 0);
        }
        super.onDismiss(dialog);
    }

    /**
     * Returns 0 when no activity is attached.
     */
    private int getScreenWidth() {
        if (getActivity() != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            return displayMetrics.widthPixels;
        } else {
            return 0;
        }
    }

    @OnClick(R.id.notify_product_create_cancel)
    public void cancelOnClick() {
        dismiss();
    }

    @OnClick(R.id.notify_product_dialog_cta)
    public void ctaOnClick() {
        // A tap while a request is pending only shows a toast.
        if (inProgress) {
            ToastUtils.show(R.string.notify_making_call);
            return;
        }
        String emailId = emailEdittextName.getText().toString();
        // The request is sent only for an email that KeyboardUtils accepts; otherwise a toast is
        // shown and inProgress stays false.
        if (!KeyboardUtils.isValidEmail(emailId)) {
            ToastUtils.show(R.string.notify_invalid_email);
            return;
        }
        inProgress = true;
        notifyMeFacade.requestNotification(emailId, productId,
                response -> {
                    onNotifyResponse(response);
                }, new ApiCallback() {
                    @Override
                    public void onFailure(ApiError apiError) {
                        // A failure is handled exactly like an error.
                        onError(apiError);
                    }

                    @Override
                    public void onError(ApiError apiError) {
                        // The API message is shown only when present; inProgress is reset either
                        // way, so the user can try again.
                        if (apiError != null && !TextUtils.isEmpty(apiError.getMessage())) {
                            ToastUtils.show(apiError.getMessage());
                        }
                        inProgress = false;
                    }
                });

    }

    private void onNotifyResponse(NotifyResponse notifyResponse) {
        // A server message takes priority over the built-in success text.
        if (notifyResponse != null && !TextUtils.isEmpty(notifyResponse.getMessage())) {
            ToastUtils.show(notifyResponse.getMessage());
        } else {
            ToastUtils.show(R.string.notify_success);
        }
        inProgress = false;
        dismiss();
    }
}
