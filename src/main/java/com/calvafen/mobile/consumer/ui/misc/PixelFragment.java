package com.calvafen.mobile.consumer.ui.misc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.colehaan.android.R;
import com.google.gson.Gson;
import com.calvafen.mobile.consumer.deeplink.DeepLink;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CookieModel;
import com.calvafen.mobile.consumer.util.Logger;

import java.util.List;
import java.util.Map;

/**
 * A web page in a WebView: a full page in WebViewActivity, the PayPal approval page during
 * checkout, or an invisible tracking pixel. Before loading it can clear the web cookies and set
 * the given ones (the login cookies), and it adds the configured tracking (UTM) parameters unless
 * told not to. Links with the app's own scheme open in the app.
 */
public class PixelFragment extends Fragment {

    private static final Logger LOG = new Logger(PixelFragment.class);

    private static final String ARG_URL = "ARG_URL";
    private static final String ARG_CLEAR_COOKIES = "ARG_CLEAR_COOKIES";
    private static final String ARG_COOKIES = "ARG_COOKIES";
    private static final String ARG_UPDATE_LOGIN_COOKIES = "ARG_UPDATE_LOGIN_COOKIES";
    private static final String ARG_HIDE_DEFAULT_UTM = "ARG_HIDE_DEFAULT_UTM";
    private static final String ARG_REDIRECT = "ARG_REDIRECT";

    /**
     * Implemented by a host that shows the page as its whole screen.
     */
    public interface WebViewListener {
        /**
         * The page asked to close its window; the host leaves the page.
         */
        void closePage();
    }

    private WebView webView;
    private ProgressBar progressBar;
    private WebViewListener listener;
    private OnBackPressedCallback backCallback;

    /**
     * @param cookies            set for their domains before loading; may be null
     * @param updateLoginCookies the cookies are the login cookies
     * @param hideDefaultUtm     no tracking parameters are added
     */
    public static PixelFragment newInstance(String url, boolean clearCookies, List<CookieModel> cookies,
                                            boolean updateLoginCookies, boolean hideDefaultUtm) {
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putBoolean(ARG_CLEAR_COOKIES, clearCookies);
        if (cookies != null) {
            args.putString(ARG_COOKIES, new Gson().toJson(cookies.toArray(new CookieModel[cookies.size()])));
        }
        args.putBoolean(ARG_UPDATE_LOGIN_COOKIES, updateLoginCookies);
        args.putBoolean(ARG_HIDE_DEFAULT_UTM, hideDefaultUtm);
        PixelFragment fragment = new PixelFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A page the backend redirects to (PayPal approval): loaded as given, keeping the cookies.
     */
    public static PixelFragment newRedirectInstance(String redirectUrl) {
        Bundle args = new Bundle();
        args.putString(ARG_URL, redirectUrl);
        args.putBoolean(ARG_HIDE_DEFAULT_UTM, true);
        args.putBoolean(ARG_REDIRECT, true);
        PixelFragment fragment = new PixelFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof WebViewListener) {
            listener = (WebViewListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pixel, container, false);
        webView = (WebView) view.findViewById(R.id.pixel_web_view);
        progressBar = (ProgressBar) view.findViewById(R.id.pixel_progress);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return openInApp(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                if (backCallback != null) {
                    backCallback.setEnabled(view.canGoBack());
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                if (listener != null) {
                    listener.closePage();
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only a whole-screen page goes back through its own history; a pixel or a page inside
        // another screen leaves Back to that screen.
        if (listener != null) {
            backCallback = new OnBackPressedCallback(false) {
                @Override
                public void handleOnBackPressed() {
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        setEnabled(false);
                        requireActivity().onBackPressed();
                    }
                }
            };
            requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), backCallback);
        }
        Bundle args = getArguments();
        String url = args.getString(ARG_URL);
        if (TextUtils.isEmpty(url)) {
            LOG.warn("No url to load");
            return;
        }
        if (!args.getBoolean(ARG_HIDE_DEFAULT_UTM)) {
            url = addTrackingParameters(url);
        }
        final String pageUrl = url;
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (!args.getBoolean(ARG_REDIRECT) && args.getBoolean(ARG_CLEAR_COOKIES)) {
            // Removing runs in the background; the given cookies are set once it is done.
            cookieManager.removeAllCookies(removed -> setCookiesAndLoad(pageUrl, args.getString(ARG_COOKIES)));
        } else if (!args.getBoolean(ARG_REDIRECT)) {
            setCookiesAndLoad(pageUrl, args.getString(ARG_COOKIES));
        } else {
            webView.loadUrl(pageUrl);
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    /**
     * Links with the app's scheme open their screen; everything else stays in the page.
     */
    private boolean openInApp(String url) {
        Uri uri = Uri.parse(url);
        if (DeepLink.SCHEME.equalsIgnoreCase(uri.getScheme())) {
            Intent intent = DeepLink.fromUri(uri).toIntent(getActivity());
            if (intent != null) {
                startActivity(intent);
            }
            return true;
        }
        return false;
    }

    /**
     * A cookie without a domain is set for the page's host. The page loads afterwards.
     */
    private void setCookiesAndLoad(String url, String cookiesJson) {
        if (webView == null) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        CookieModel[] cookies = cookiesJson != null ? new Gson().fromJson(cookiesJson, CookieModel[].class) : null;
        if (cookies == null) {
            cookies = new CookieModel[0];
        }
        String pageHost = Uri.parse(url).getHost();
        for (CookieModel cookie : cookies) {
            if (cookie == null || TextUtils.isEmpty(cookie.getName())) {
                continue;
            }
            String domain = !TextUtils.isEmpty(cookie.getDomain()) ? cookie.getDomain() : pageHost;
            if (TextUtils.isEmpty(domain)) {
                continue;
            }
            StringBuilder value = new StringBuilder(cookie.getName()).append('=')
                    .append(cookie.getValue() != null ? cookie.getValue() : "")
                    .append("; domain=").append(domain)
                    .append("; path=").append(!TextUtils.isEmpty(cookie.getPath()) ? cookie.getPath() : "/");
            String host = domain.startsWith(".") ? domain.substring(1) : domain;
            cookieManager.setCookie("https://" + host, value.toString());
        }
        cookieManager.flush();
        webView.loadUrl(url);
    }

    /**
     * Parameters the url already has are kept as they are.
     */
    private static String addTrackingParameters(String url) {
        Uri uri = Uri.parse(url);
        if (uri.isOpaque()) {
            return url;
        }
        Map<String, String> params = MobileConfigManager.getInstance().getConfig().getTrackingUrlParameters();
        Uri.Builder builder = uri.buildUpon();
        boolean changed = false;
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (TextUtils.isEmpty(param.getKey()) || uri.getQueryParameter(param.getKey()) != null) {
                continue;
            }
            builder.appendQueryParameter(param.getKey(), param.getValue());
            changed = true;
        }
        return changed ? builder.build().toString() : url;
    }
}
