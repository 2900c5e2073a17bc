/*
 * Inflates the shared landing layout, binds its progress bar and content frame, colors the
 * progress bar from the mobile config and then hands the frame to the subclass's setupContent to
 * fill. The layout id is read from the fragment arguments in onCreate, which runs before
 * onCreateView, so subclasses can use layoutId while building their content.
 */
package com.calvafen.mobile.consumer.ui.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.colehaan.android.R;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfig;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

// Common setup for the landing layout fragments.
public abstract class AbstractLandingFragment extends AbstractLoggingFragment {

    protected FrameLayout layoutArea;
    /**
     * Read from the "layoutId" argument; null when that key is absent or no arguments were set,
     * since an empty Bundle then stands in for them.
     */
    protected String layoutId;
    protected SmoothProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }
        layoutId = args.getString("layoutId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_landing_layout, container, false);
        // Binding has to come first: applyProgressColors and setupContent both use the fields it
        // fills.
        bindViews(view);
        applyProgressColors();

        setupContent(layoutArea);

        return view;
    }

    protected void bindViews(View view) {
        this.progressBar = view.findViewById(R.id.layout_progress_bar);
        this.layoutArea = view.findViewById(R.id.layoutArea);
    }

    protected abstract void setupContent(View parent);

    protected void applyProgressColors() {
        MobileConfig config = MobileConfigManager.getInstance().getConfig();
        int primaryColor = config.getPrimaryButtonColor();
        int primaryColorDark;
        {
            float[] hsv = new float[3];
            Color.colorToHSV(primaryColor, hsv);
            primaryColor = Color.HSVToColor(hsv);
            hsv[1] *= 0.7;
            hsv[2] = (float) Math.min(hsv[2] * 1.3, 255);
            primaryColorDark = Color.HSVToColor(hsv);
        }
        int white = Color.WHITE;
        int lightGrey = Color.LTGRAY;

        int[] colors = {primaryColor, primaryColorDark, white, lightGrey};

        // The bar cycles through the four colors indeterminately but starts GONE, so nothing shows
        // until its visibility is changed.
        progressBar.setSmoothProgressDrawableColors(colors);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.GONE);
    }
}
