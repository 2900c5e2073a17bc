/*
 * Shows a dialog built from the view_voice_layout view, with a title, a spinner and a close icon
 * bound by Butter Knife. onCreateDialog inflates and binds the view, keeps it in contentView and
 * wraps it in an AlertDialog. Each onResume then styles that view from the mobile configuration:
 * title casing, theme, spinner accent colour and an optional remote close icon. Tapping the close
 * icon dismisses the dialog.
 */
package com.calvafen.mobile.consumer.ui.search;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.colehaan.android.R;
import com.github.ybq.android.spinkit.SpinKitView;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;

public class VoiceDialogFragment extends DialogFragment {
    @BindView(R.id.spin_kit)
    SpinKitView progressView;
    @BindView(butterknife.R.id.title)
    TextView titleTv;
    @BindView(R.id.close)
    ImageView dialogCancelButton;

    /**
     * The root of the inflated layout. It is set in onCreateDialog and read in onResume to apply
     * the theme.
     */
    private View contentView;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // The view is inflated with a null parent because the AlertDialog attaches it through
        // setView.
        View view = getActivity().getLayoutInflater().inflate(R.layout.view_voice_layout, null);

        // Binding has to happen here, before onResume reads titleTv, progressView and
        // dialogCancelButton.
        ButterKnife.bind(this, view);
        contentView = view;

        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .create();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The setting is read again on every resume, so the title casing always matches the
        // current config.
        if (MobileConfigManager.getInstance().getConfig().isTitleAllCaps()) {
            titleTv.setAllCaps(true);
        } else {
            titleTv.setAllCaps(false);
        }

        // The theme and spinner colour are applied to the content view inflated in onCreateDialog.
        if (contentView instanceof ViewGroup) {
            MobileConfigManager.getInstance().getThemeManager().applyTheme((ViewGroup) contentView);

            progressView.setColor(MobileConfigManager.getInstance().getConfig().getAccentColor());
        }

        String dialogImageUrl = MobileConfigManager.getInstance().getConfig().getCloseIconUrl();
        // A null or empty URL skips loading entirely, so the close icon keeps whatever the layout
        // gives it.
        if (!TextUtils.isEmpty(dialogImageUrl)) {
            Glide.with(dialogCancelButton)
                    .applyDefaultRequestOptions(new RequestOptions().fallback(R.drawable.ic_close_black))
                    .load(dialogImageUrl)
                    .into(dialogCancelButton);
        }
    }

    @OnClick(R.id.close)
    public void onClickClose() {
        dismiss();
    }

    /**
     * The factory takes no arguments, because the dialog reads everything it needs from its layout
     * and the global config.
     */
    public static VoiceDialogFragment newInstance() {
        return new VoiceDialogFragment();
    }
}
