/*
 * Shows a dialog with a text field for naming a new collection and reports the entered name to a
 * host that implements OnCollectionCreateListener. onAttach takes that host from the activity or
 * else the parent fragment. onViewCreated styles the views from the mobile config, and onStart
 * sizes the window. A tap on the confirm button passes a non-empty name to the listener and closes
 * the dialog. An empty field only shows a warning toast. Dismissing hides the keyboard first.
 */
package com.calvafen.mobile.consumer.ui.collections.collectionsOverview;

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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.colehaan.android.R;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.util.KeyboardUtils;
import com.calvafen.mobile.consumer.util.ToastUtils;

/**
 * Dialog that asks for the name of a new collection.
 */
public class CreateCollectionDialogFragment extends DialogFragment {

    public static CreateCollectionDialogFragment newInstance() {
        return new CreateCollectionDialogFragment();
    }

    @BindView(R.id.collections_create_cancel)
    ImageView closeDialogButton;
    @BindView(R.id.collections_dialog_edittext)
    EditText collectionEdittextName;
    @BindView(R.id.title)
    TextView titleTv;

    /**
     * Set in onAttach, which throws when no host listens, so ctaOnClick can call it without a null
     * check.
     */
    private OnCollectionCreateListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity wins when both the activity and the parent fragment implement the listener.
        if (context instanceof OnCollectionCreateListener) {
            listener = (OnCollectionCreateListener) context;
        } else if (getParentFragment() instanceof OnCollectionCreateListener) {
            listener = (OnCollectionCreateListener) getParentFragment();
        } else {
            throw new IllegalStateException("Must implement listener");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_create_collection, container);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view instanceof ViewGroup) {
            MobileConfigManager.getInstance().getStyleManager().applyStyles((ViewGroup) view);
        }
        // Both branches set the flag, so the config decides the caps whatever the layout declares.
        if (MobileConfigManager.getInstance().getAppConfig().isDialogTitleAllCaps()) {
            titleTv.setAllCaps(true);
        } else {
            titleTv.setAllCaps(false);
        }

        String closeIconUrl = MobileConfigManager.getInstance().getAppConfig().getCloseIconUrl();
        // With no configured URL the button keeps its layout icon; otherwise Glide loads the URL
        // into it, with the black close drawable as fallback.
        if (!TextUtils.isEmpty(closeIconUrl)) {
            Glide.with(closeDialogButton)
                    .applyDefaultRequestOptions(new RequestOptions().fallback(R.drawable.ic_close_black))
                    .load(closeIconUrl)
                    .into(closeDialogButton);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            final Window window = dialog.getWindow();
            // The width is 90 percent of the display, e.g. 0.9 × 1080 = 972 px, and is 0 when
            // getScreenWidth finds no activity. The transparent background lets the layout's own
            // shape replace the default dialog frame.
            window.setLayout((int) (0.9 * getScreenWidth()), LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        KeyboardUtils.hideKeyboard((Context) getActivity());
        super.onDismiss(dialog);
    }

    private int getScreenWidth() {
        if (getActivity() != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            return metrics.widthPixels;
        }
        return 0;
    }

    @OnClick(R.id.collections_create_cancel)
    public void cancelOnClick() {
        dismiss();
    }

    @OnClick(R.id.collections_dialog_cta)
    public void ctaOnClick() {
        // TextUtils.isEmpty only rejects null or zero-length text, so a name made of spaces
        // passes.
        if (TextUtils.isEmpty(collectionEdittextName.getText())) {
            ToastUtils.showToast(R.string.collections_overview_empty_title_warning);
        } else {
            // The host receives the name before dismiss runs, while the dialog is still showing.
            listener.onCollectionNameEntered(collectionEdittextName.getText().toString());
            dismiss();
        }
    }

    public interface OnCollectionCreateListener {
        void onCollectionNameEntered(String collectionName);
    }
}
