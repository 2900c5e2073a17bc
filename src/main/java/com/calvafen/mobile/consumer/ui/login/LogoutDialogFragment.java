/*
 * Builds a sign-out confirmation dialog whose title and message come from config, falling back to
 * string resources when config text is empty. newInstance stores the deep link and the menu flag
 * in the fragment arguments, onCreateView reads them back, and the call-to-action click turns the
 * deep link into an intent and starts it. The close icon just dismisses the dialog.
 */
package com.calvafen.mobile.consumer.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.deeplink.DeepLink;

/**
 * Sign-out confirmation dialog. Unless it was opened from the navigation menu, the hosting
 * activity's task is finished after the deep link has been started.
 */
public class LogoutDialogFragment extends LoginStyledFragment {

    @BindView(R.id.logout_close)
    ImageView closeIcon;

    @BindView(R.id.logout_title)
    TextView titleTv;

    @BindView(R.id.logout_message)
    TextView messageTv;

    private String deepLink;
    private boolean fromNavigationMenu;

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View rootView = inflater.inflate(R.layout.logout_dialog, container);
        ButterKnife.bind(this, rootView);

        // Null or empty config text falls back to the resource; for example, a blank logout title
        // shows R.string.logout_title.
        final String title = TextUtils.isEmpty(config.getLogoutTitle())
            ? getString(R.string.logout_title) : config.getLogoutTitle();
        titleTv.setText(title);
        final String message = TextUtils.isEmpty(config.getLogoutMessage())
            ? getString(R.string.logout_message) : config.getLogoutMessage();
        messageTv.setText(message);

        // Without arguments deepLink stays null, so the call-to-action does nothing.
        if (getArguments() != null) {
            deepLink = getArguments().getString("EXTRA_DEEPLINK");
            fromNavigationMenu = getArguments().getBoolean("EXTRA_FROM_NAVIGATION_MENU");
        }

        return rootView;
    }

    public static LogoutDialogFragment newInstance(final String deepLink,
                                                   final boolean fromNavigationMenu) {
        final LogoutDialogFragment fragment = new LogoutDialogFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("EXTRA_DEEPLINK", deepLink);
        bundle.putBoolean("EXTRA_FROM_NAVIGATION_MENU", fromNavigationMenu);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected ImageView getLogoView() {
        return closeIcon;
    }

    @Override
    protected TextView getTitleView() {
        return titleTv;
    }

    @OnClick(R.id.logout_cta)
    void onLogoutClick() {
        // An empty or missing deep link makes the call-to-action do nothing, and the dialog stays
        // open.
        if (!TextUtils.isEmpty(deepLink)) {
            final Intent nextIntent = DeepLink.fromUri(Uri.parse(deepLink)).toIntent(getContext());
            getContext().startActivity(nextIntent);

            // The new screen is started first so it survives finishAffinity, which closes the host
            // activity and the activities below it that share its affinity; a non-activity context
            // skips this step.
            if (!fromNavigationMenu && getContext() instanceof Activity) {
                ((Activity) getContext()).finishAffinity();
            }
        }
    }

    /**
     * The binding class attaches this handler to the close icon.
     */
    @OnClick
    void onCloseClick() {
        dismiss();
    }
}
