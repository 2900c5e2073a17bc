/*
 * Turns config layout JSON into Android views. buildView dispatches on a cell's "type" and
 * recurses through accordion and split cells, passing the page-width weight and the form-field map
 * down to every child. After each build it applies the cell's background and border. addCell
 * places one page cell into a vertical page. buildWebView and buildOverlayViews build the layers a
 * caller stacks over an element. Taps on image and text cells go through bindTap to detail screens
 * or to openLink, and buttons without a listening fragment also use openLink.
 */
package com.calvafen.mobile.consumer.helpers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.common.base.Optional;
import com.google.gson.Gson;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.deeplink.DeepLink;
import com.calvafen.mobile.consumer.events.Event;
import com.calvafen.mobile.consumer.login.LoginHelper;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfig;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.views.loyalty.loyaltyProgressbar.LoyaltyProgressbarParser;
import com.calvafen.mobile.consumer.views.loyalty.loyaltyProgressbar.LoyaltyProgressbarView;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.BorderModel;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.TextStylesModel;
import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.promotion.PromotionModel;
import com.calvafen.mobile.consumer.ui.helpers.EventDetailClickListener;
import com.calvafen.mobile.consumer.ui.helpers.ProductDetailClickListener;
import com.calvafen.mobile.consumer.ui.helpers.PromotionDetailClickListener;
import com.calvafen.mobile.consumer.ui.helpers.ViewUtils;
import com.calvafen.mobile.consumer.ui.misc.WebViewActivity;
import com.calvafen.mobile.consumer.util.FullscreenVideoHelper;
import com.calvafen.mobile.consumer.util.Logger;
import com.calvafen.mobile.consumer.util.YouTubePlayerHelper;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsDispatcher;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsEvent;
import com.calvafen.mobile.consumer.util.analytics.EventCategory;
import com.calvafen.mobile.consumer.util.analytics.event.EventAction;
import com.calvafen.mobile.consumer.views.ExoPlayerVideoView;
import com.calvafen.mobile.consumer.views.accordionview.AccordionIconParser;
import com.calvafen.mobile.consumer.views.accordionview.AccordionIcons;
import com.calvafen.mobile.consumer.views.accordionview.AccordionView;
import com.calvafen.mobile.consumer.views.form.FormConfigParser;
import com.calvafen.mobile.consumer.views.form.FormField2;
import com.calvafen.mobile.consumer.views.form.button.ButtonConfig;
import com.calvafen.mobile.consumer.views.form.button.ButtonForm;
import com.calvafen.mobile.consumer.ui.base.AbstractBaseActivity;
import com.calvafen.mobile.consumer.views.CarouselProductView;
import com.calvafen.mobile.consumer.views.form.spinner.SpinnerFormElement;
import com.calvafen.mobile.consumer.views.form.textfield.TextFieldFormElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds the views of a config layout, one cell at a time. A cell is a JSON object with a "type":
 * <ul>
 * <li>"image": "imageUrl"; a tap opens the detail screen of the cell's "product", "promotion" or
 * "event" object, or else "deepLink" (the app's scheme, or a web page)</li>
 * <li>"text": "text" (HTML; ":ps_" placeholders are filled in), "textStyle" (a text style)</li>
 * <li>"video": "videoUrl"; YouTube links play in a web view</li>
 * <li>"web": "url" or "html"</li>
 * <li>"accordionview": "clickCell" (the header cell), "expandedCell" {"child", "height"}, "icons"
 * {"expandIconUrl", "collapseIconUrl"}</li>
 * <li>"splitVertical" / "splitHorizontal": "firstChild", "secondChild", "firstSize" and
 * "secondSize" as percentages ("40%")</li>
 * <li>form inputs "textfield", "checkbox", "picker" and "button", in the form config format</li>
 * <li>"loyaltyProgressbar": the signed-in member's progress, "style" as LoyaltyProgressbarParser
 * reads it</li>
 * <li>"space" and any unknown type: an empty view</li>
 * </ul>
 * Every cell may have a "backgroundColor" and a "border". Form inputs are put into the map given
 * to buildView under their field names, so the page can read the values.
 */
public class LayoutViewBuilder {

    /**
     * Written to only when a link yields no intent.
     */
    private static final Logger LOG = new Logger(LayoutViewBuilder.class);

    private final Activity activity;
    /**
     * Handed only to YouTube video views.
     */
    private final Optional<FullscreenVideoHelper> fullscreenHelper;
    /**
     * Passed to the detail click listeners and used for link-tap tracking; the tracking step
     * checks it for null.
     */
    private final AnalyticsDispatcher analytics;
    /**
     * Read only to choose the listener of button form elements.
     */
    private final Fragment fragment;
    private final PresetsConfig presets;
    /**
     * Only taps that open a "deepLink" are tracked; taps that open product, promotion and event
     * details are not tracked here.
     */
    private final boolean trackTaps;
    /**
     * One parser shared by all form elements this builder creates.
     */
    private final FormConfigParser formParser = new FormConfigParser();

    /**
     * @param fragment  when it is a ButtonForm.ActionListener it gets the button taps
     * @param presets   the page options; may be null
     * @param trackTaps taps on cells with a link are tracked
     */
    public LayoutViewBuilder(Activity activity, Optional<FullscreenVideoHelper> fullscreenHelper,
                             AnalyticsDispatcher analytics, Fragment fragment, PresetsConfig presets,
                             boolean trackTaps) {
        this.activity = activity;
        this.fullscreenHelper = fullscreenHelper;
        this.analytics = analytics;
        this.fragment = fragment;
        this.presets = presets;
        this.trackTaps = trackTaps;
    }

    /**
     * Read from the singleton on each call, so a config loaded later is picked up by later cells.
     */
    private MobileConfig getConfig() {
        return MobileConfigManager.getInstance().getConfig();
    }

    /**
     * The view of one cell. weight is the cell's share of the page width, used for image sizes.
     * formFields may be null.
     */
    public View buildView(JSONObject cell, float weight, Map<String, FormField2> formFields) {
        if (cell == null) {
            // A null cell yields an empty view, and no background step runs because there is no
            // cell to read it from.
            return new View(activity);
        }
        // A missing type becomes "", and the switch is case-sensitive, so "" or "Image" falls to
        // the empty default view.
        String type = cell.optString("type", "");
        View view;
        switch (type) {
            case "image":
                view = buildImage(cell);
                break;
            case "text":
                view = buildText(cell);
                break;
            case "video":
                view = buildVideo(cell);
                break;
            case "web":
                view = buildWeb(cell);
                break;
            case "accordionview":
                view = buildAccordion(cell, weight, formFields);
                break;
            case "splitVertical":
            case "splitHorizontal":
                view = buildSplit(cell, weight, formFields);
                break;
            case "textfield":
            case "checkbox":
            case "picker":
            case "button":
                view = buildFormElement(type, cell, formFields);
                break;
            case "carousel":
                view = buildCarousel(cell);
                break;
            case "loyaltyProgressbar":
                // A missing "style" is parsed as "{}". orNull gives null when no loyalty profile
                // is present, for example when nobody is signed in.
                view = new LoyaltyProgressbarView(activity, new LoyaltyProgressbarParser().parse(
                        cell.optJSONObject("style") == null ? "{}" : cell.optJSONObject("style").toString(),
                        getConfig(), CalvaFenApplication.getInstance().getLoyaltyProfile().orNull()));
                break;
            default:
                view = new View(activity);
                break;
        }
        // Runs for every type, including empty default views, so even a "space" cell can show a
        // colour or border.
        applyBackground(view, cell);
        return view;
    }

    /**
     * Adds a cell of a page to the page: the cell's "child" (or the cell itself), as tall as the
     * cell's "height" ("1024px" style units, see ViewUtils.dimensionToPixels), or as its content
     * when the height is missing or "auto".
     */
    public View addCell(LinearLayout page, JSONObject cell, Map<String, FormField2> formFields) {
        // A cell whose "child" is present but not an object gets null here, which buildView turns
        // into an empty view.
        JSONObject child = cell.has("child") ? cell.optJSONObject("child") : cell;
        // A page cell spans the whole page width, hence weight 1.
        View view = buildView(child, 1f, formFields);
        String height = cell.optString("height", "");
        // "auto" is matched case-insensitively, and both it and a missing height give
        // WRAP_CONTENT; any other string, such as "1024px", goes to ViewUtils.dimensionToPixels.
        int heightPx = TextUtils.isEmpty(height) || "auto".equalsIgnoreCase(height)
                ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewUtils.dimensionToPixels(height);
        page.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx));
        return view;
    }

    /**
     * A web view drawn over a cell's element, from the cell's "webViewUrl" or "webViewHtml";
     * null when the cell has neither.
     */
    public WebView buildWebView(JSONObject cell, float weight, View view) {
        String url = cell.optString("webViewUrl", "");
        String html = cell.optString("webViewHtml", "");
        // "webViewUrl" wins when both keys are present.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(html)) {
            return null;
        }
        WebView webView = new WebView(activity);
        // Transparent, so the element underneath shows through wherever the page draws nothing.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setJavaScriptEnabled(true);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else {
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        }
        // Fills its parent, so the caller is expected to stack it in a FrameLayout over the
        // element.
        webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return webView;
    }

    /**
     * The cells of the cell's "overlays" array, each placed over the element by its "gravity"
     * ("top", "bottom", "left", "right", "center", joined with "|"). Empty without overlays.
     */
    public List<View> buildOverlayViews(JSONObject cell, float weight, Map<String, FormField2> formFields,
                                        View view) {
        // Returned empty rather than null, so callers can loop over it without a check.
        List<View> overlays = new ArrayList<>();
        JSONArray array = cell.optJSONArray("overlays");
        if (array == null) {
            return overlays;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject overlay = array.optJSONObject(i);
            // Array entries that are not objects are skipped rather than built as empty views.
            if (overlay == null) {
                continue;
            }
            View overlayView = buildView(overlay, weight, formFields);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Missing gravity defaults to "center".
            params.gravity = gravityOf(overlay.optString("gravity", "center"));
            overlayView.setLayoutParams(params);
            overlays.add(overlayView);
        }
        return overlays;
    }

    private static int gravityOf(String gravity) {
        // Parts are trimmed, lower-cased and OR-ed: "Top | right" gives TOP|RIGHT. Unknown parts
        // add nothing, so "middle" alone leaves NO_GRAVITY, which becomes CENTER.
        int result = Gravity.NO_GRAVITY;
        for (String part : gravity.split("\\|")) {
            switch (part.trim().toLowerCase()) {
                case "top":
                    result |= Gravity.TOP;
                    break;
                case "bottom":
                    result |= Gravity.BOTTOM;
                    break;
                case "left":
                    result |= Gravity.LEFT;
                    break;
                case "right":
                    result |= Gravity.RIGHT;
                    break;
                case "center":
                    result |= Gravity.CENTER;
                    break;
                default:
                    break;
            }
        }
        return result == Gravity.NO_GRAVITY ? Gravity.CENTER : result;
    }

    private View buildImage(final JSONObject cell) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Null when the key is absent, leaving the image without a content description.
        imageView.setContentDescription(cell.optString("contentDescription", null));
        String imageUrl = cell.optString("imageUrl", "");
        // Without a URL the view stays blank, but it still gets its tap below.
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(activity).load(imageUrl).into(imageView);
        }
        bindTap(imageView, cell);
        return imageView;
    }

    private View buildText(JSONObject cell) {
        TextView textView = new TextView(activity);
        int padding = ViewUtils.dipToPx(8, activity);
        textView.setPadding(padding, padding, padding, padding);
        JSONObject style = cell.optJSONObject("textStyle");
        if (style != null) {
            // The style object is mapped through Gson onto TextStylesModel before being applied.
            TextStylesModel textStyles = new Gson().fromJson(style.toString(), TextStylesModel.class);
            ViewUtils.applyTextStyles(activity.getAssets(), textView, textStyles);
        }
        // Placeholders are filled in before the HTML is parsed, so inserted values are parsed as
        // HTML too.
        String text = LoginHelper.fillViewPlaceholders(cell.optString("text", ""), textView);
        textView.setText(Html.fromHtml(text));
        bindTap(textView, cell);
        return textView;
    }

    private View buildVideo(JSONObject cell) {
        String videoUrl = cell.optString("videoUrl", "");
        Uri uri = Uri.parse(videoUrl);
        if (uri.getHost() != null && uri.getHost().contains("youtube")) {
            return YouTubePlayerHelper.createYouTubeView(activity, videoUrl, fullscreenHelper);
        }
        ExoPlayerVideoView video = new ExoPlayerVideoView(activity);
        video.initialize();
        video.setUrl(videoUrl);
        // Playback starts as soon as the cell is built.
        video.play();
        return video;
    }

    private View buildWeb(JSONObject cell) {
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        String url = cell.optString("url", "");
        // "url" wins over "html"; with neither, an empty HTML page is loaded.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else {
            webView.loadDataWithBaseURL(null, cell.optString("html", ""), "text/html", "UTF-8", null);
        }
        return webView;
    }

    /**
     * Only a non-product expanded child is built here; product children are added by the product
     * page.
     */
    private View buildAccordion(JSONObject cell, float weight, Map<String, FormField2> formFields) {
        JSONObject iconsJson = cell.optJSONObject("icons");
        // Missing icons are parsed as "{}".
        AccordionIcons icons = new AccordionIconParser().parseIcons(iconsJson != null ? iconsJson.toString() : "{}");
        AccordionView accordion = new AccordionView(activity, icons);
        // The header container always exists, and it stays empty when there is no "clickCell".
        FrameLayout clickView = new FrameLayout(activity);
        JSONObject clickCell = cell.optJSONObject("clickCell");
        if (clickCell != null) {
            clickView.addView(buildView(clickCell, weight, formFields));
        }
        accordion.setClickView(clickView);

        JSONObject expandedCell = cell.optJSONObject("expandedCell");
        JSONObject child = expandedCell != null ? expandedCell.optJSONObject("child") : null;
        // The type is compared case-insensitively, so "Product" children are skipped too.
        if (child != null && !"product".equalsIgnoreCase(child.optString("type"))) {
            View content = buildView(child, weight, formFields);
            content.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            String height = expandedCell.optString("height", "");
            // A missing height lets the content wrap; any other value goes to
            // ViewUtils.dimensionToPixels.
            accordion.setContent(content, TextUtils.isEmpty(height)
                    ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewUtils.dimensionToPixels(height));
        }
        return accordion;
    }

    /**
     * splitVertical puts the children side by side, splitHorizontal stacks them, sized by their
     * percentages.
     */
    private View buildSplit(JSONObject cell, float weight, Map<String, FormField2> formFields) {
        boolean sideBySide = "splitVertical".equalsIgnoreCase(cell.optString("type"));
        LinearLayout split = new LinearLayout(activity);
        split.setOrientation(sideBySide ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        addSplitChild(split, cell.optJSONObject("firstChild"), percent(cell.optString("firstSize")),
                sideBySide, weight, formFields);
        addSplitChild(split, cell.optJSONObject("secondChild"), percent(cell.optString("secondSize")),
                sideBySide, weight, formFields);
        return split;
    }

    private void addSplitChild(LinearLayout split, JSONObject child, int percent, boolean sideBySide,
                               float weight, Map<String, FormField2> formFields) {
        if (child == null) {
            return;
        }
        // Only a side-by-side child gets a narrower share of the page. With weight 1 and "40%",
        // the child builds with weight 0.4, while a stacked child keeps the parent's full width
        // weight.
        float childWeight = sideBySide ? (float) (percent * 0.01 * weight) : weight;
        View view = buildView(child, childWeight, formFields);
        // The percentage becomes the LinearLayout weight along the split axis. Sizes 40 and 60
        // give 40% and 60%, 40 and 40 split evenly, and a lone child takes all the space.
        LinearLayout.LayoutParams params = sideBySide
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, percent)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, percent);
        split.addView(view, params);
    }

    /**
     * "40%" gives 40; anything unreadable gives 50.
     */
    private static int percent(String size) {
        try {
            // The value is truncated, so "33.3%" gives 33. A missing size arrives as "", which
            // fails to parse and gives the default.
            return (int) Double.parseDouble(size.replace("%", "").trim());
        } catch (NumberFormatException e) {
            return 50;
        }
    }

    /**
     * A row of product tiles: "carouselType" products (comma-separated ids), search (a search link
     * with its productQuery), wishlist or bundles (a link ending in the bundle id, with an optional
     * type), from "bundleDescription".
     */
    private View buildCarousel(JSONObject cell) {
        // The carousel view needs an AbstractBaseActivity; any other host gets an empty view.
        if (!(activity instanceof AbstractBaseActivity)) {
            return new View(activity);
        }
        // A missing "bundleDescription" is passed on as null.
        return new CarouselProductView((AbstractBaseActivity) activity,
                CalvaFenApplication.getComponent().getProductBundleRepository(),
                cell.optString("bundleDescription", null), cell.optString("carouselType", ""));
    }

    private View buildFormElement(String type, JSONObject cell, Map<String, FormField2> formFields) {
        MobileConfig config = getConfig();
        // The parser gets the whole cell as JSON.
        String json = cell.toString();
        switch (type) {
            case "textfield": {
                TextFieldFormElement element = new TextFieldFormElement(activity,
                        formParser.parseTextField(json).build(), Color.BLACK,
                        config.getFormStyle(), config.getInputStyle());
                register(formFields, element);
                return element;
            }
            case "picker": {
                SpinnerFormElement element = new SpinnerFormElement(activity, formParser.parseSpinner(json),
                        config.getFormStyle());
                register(formFields, element);
                return element;
            }
            case "checkbox": {
                CheckBox checkBox = new CheckBox(activity);
                checkBox.setText(Html.fromHtml(cell.optString("display", "")));
                checkBox.setChecked(cell.optBoolean("default", false));
                // Registered only with a non-empty field name, so the page can read its value
                // back.
                if (formFields != null && !TextUtils.isEmpty(cell.optString("field"))) {
                    formFields.put(cell.optString("field"), new CheckboxField(checkBox, cell));
                }
                return checkBox;
            }
            default: {
                ButtonConfig buttonConfig = formParser.parseButton(json);
                // A fragment that listens gets every button tap. Otherwise buttons open their link
                // through openLink, whose parameters match the listener's. Buttons are never put
                // into the form-field map.
                ButtonForm.ActionListener listener = fragment instanceof ButtonForm.ActionListener
                        ? (ButtonForm.ActionListener) fragment : this::openLink;
                return new ButtonForm(activity, CalvaFenApplication.getComponent().getNotifyMeFacade(),
                        listener, buttonConfig, config, 16);
            }
        }
    }

    private static void register(Map<String, FormField2> formFields, FormField2 field) {
        // Fields without a name are not registered, and a later field with the same name replaces
        // an earlier one in the map.
        if (formFields != null && field.getField() != null) {
            formFields.put(field.getField(), field);
        }
    }

    /**
     * A cell with a "product", "promotion" or "event" object opens its detail screen; otherwise a
     * "deepLink" is opened.
     */
    private void bindTap(View view, final JSONObject cell) {
        JSONObject product = cell.optJSONObject("product");
        JSONObject promotion = cell.optJSONObject("promotion");
        JSONObject event = cell.optJSONObject("event");
        // Checked in a fixed order: product, then promotion, then event, then "deepLink". The
        // first object found decides, and detail taps are not tracked.
        if (product != null) {
            view.setOnClickListener(new ProductDetailClickListener(activity, analytics, new Product2(product)));
            return;
        }
        if (promotion != null) {
            view.setOnClickListener(new PromotionDetailClickListener(activity, analytics, new PromotionModel(promotion)));
            return;
        }
        if (event != null) {
            view.setOnClickListener(new EventDetailClickListener(activity, analytics,
                    new Gson().fromJson(event.toString(), Event.class)));
            return;
        }
        final String link = cell.optString("deepLink", "");
        // Without a link the view gets no click listener.
        if (TextUtils.isEmpty(link)) {
            return;
        }
        view.setOnClickListener(v -> {
            if (trackTaps && analytics != null) {
                analytics.trackEvent(new AnalyticsEvent("LAYOUT", EventCategory.NAVIGATION,
                        EventAction.CUSTOM_CMS_ACTION, link, 0));
            }
            // Cell links carry no button action; "external" defaults to false, which opens the
            // page in the app's web screen.
            openLink(null, link, cell.optBoolean("external", false));
        });
    }

    /**
     * The app's own links open their screen, other links a web page (or the browser when
     * external).
     */
    private void openLink(ButtonConfig.Action action, String url, boolean external) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        Intent intent;
        // The scheme is compared case-insensitively. DeepLink decides the screen, and a size guide
        // link without a url, for example, opens the main screen.
        if (DeepLink.SCHEME.equalsIgnoreCase(uri.getScheme())) {
            intent = DeepLink.fromUri(uri).toIntent(activity);
        } else if (external) {
            intent = new Intent(Intent.ACTION_VIEW, uri);
        } else {
            intent = WebViewActivity.createIntentForUrl(activity, url);
        }
        // A null intent only logs; nothing is started.
        if (intent != null) {
            activity.startActivity(intent);
        } else {
            LOG.warn("No screen for link " + url);
        }
    }

    private void applyBackground(View view, JSONObject cell) {
        JSONObject background = cell.optJSONObject("backgroundColor");
        // Without "backgroundColor" the colour is transparent, and that colour is only used when a
        // border is drawn.
        int color = background != null
                ? com.calvafen.mobile.consumer.util.ColorUtils.colorOf(background)
                : Color.TRANSPARENT;
        JSONObject border = cell.optJSONObject("border");
        if (border != null) {
            // A border draws the background colour along with it. A colour alone is set directly,
            // and with neither the view's background is left as it is.
            ViewUtils.applyBorder(view, color, new Gson().fromJson(border.toString(), BorderModel.class));
        } else if (background != null) {
            view.setBackgroundColor(color);
        }
    }

    /**
     * A check box of a form: reports "true" or "false" under its field.
     */
    private static class CheckboxField implements FormField2 {
        private final CheckBox checkBox;
        /**
         * The cell is kept so reset and getField read the default and the field name from it.
         */
        private final JSONObject cell;

        CheckboxField(CheckBox checkBox, JSONObject cell) {
            this.checkBox = checkBox;
            this.cell = cell;
        }

        @Override
        public void reset() {
            // Returns to the cell's "default", false when absent.
            checkBox.setChecked(cell.optBoolean("default", false));
        }

        @Override
        public Map<String, Object> getFormValues() {
            Map<String, Object> values = new HashMap<>();
            // Reported as the string "true" or "false", while getValue returns a Boolean.
            values.put(getField(), String.valueOf(checkBox.isChecked()));
            return values;
        }

        @Override
        public String getField() {
            return cell.optString("field");
        }

        @Override
        public String getGroupLabel() {
            return cell.optString("groupLabel", null);
        }

        @Override
        public String getGroupSublabel() {
            return cell.optString("groupSublabel", null);
        }

        @Override
        public Object getValue() {
            return checkBox.isChecked();
        }

        @Override
        public void setValueAndDisplay(String value) {
            // Only "true", in any case, checks the box; any other value, including null, unchecks
            // it.
            checkBox.setChecked(Boolean.parseBoolean(value));
        }
    }
}
