/*
 * Shows a product page whose body is built at runtime from a JSON layout downloaded from the
 * configured product layout URL. The fragment reads either one product or a list of bundle
 * products from its arguments. It then fetches the layout config, and from its callback starts
 * loading variant group data, reviews and recommendations; each result goes to the
 * ProductPageLayoutBuilder only once that builder exists. ProductFilter carries the variant
 * selection: its change listener swaps the first matching product in through updateProduct and
 * recomputes the add-to-cart, wallet and notify-me buttons. Bundle mode steps through the list
 * with Previous/Next and ends with one cart update holding every item flagged to buy.
 */
package com.calvafen.mobile.consumer.ui.product.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.legacy.widget.Space;

import butterknife.BindBool;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.colehaan.android.R;
import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.PaymentData;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.calvafen.mobile.consumer.FeatureFlags;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.cart.CartStore;
import com.calvafen.mobile.consumer.product.AddToCartListener;
import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.product.ProductData;
import com.calvafen.mobile.consumer.product.ProductsManager;
import com.calvafen.mobile.consumer.product.ProductFetcher;
import com.calvafen.mobile.consumer.catalog.variant.ProductFilter;
import com.calvafen.mobile.consumer.catalog.variant.VariantItem;
import com.calvafen.mobile.consumer.catalog.variant.VariantStatus;
import com.calvafen.mobile.consumer.deeplink.DeepLink;
import com.calvafen.mobile.consumer.login.LoginHelper;
import com.calvafen.mobile.consumer.login.SessionManager;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.network.JsonRequestManager;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiClient;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiSuccessListener;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CartRequestV2;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CartResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.ProductRecommendationsRequest;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.ProductRecommendationsResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.ProductReviewsResponse;
import com.calvafen.mobile.consumer.ui.base.AbstractBaseActivity;
import com.calvafen.mobile.consumer.ui.base.AbstractLoggingActivity;
import com.calvafen.mobile.consumer.ui.base.AbstractLoggingFragment;
import com.calvafen.mobile.consumer.ui.base.AbstractStyledActivity;
import com.calvafen.mobile.consumer.ui.checkout.PlaceOrderActivity;
import com.calvafen.mobile.consumer.ui.collections.CollectionsPDPDialogFragment;
import com.calvafen.mobile.consumer.ui.collections.CreatePDPCollectionDialogFragment;
import com.calvafen.mobile.consumer.ui.login.MerchantSignInActivity;
import com.calvafen.mobile.consumer.ui.login.MerchantSignUpActivity;
import com.calvafen.mobile.consumer.ui.misc.PixelFragment;
import com.calvafen.mobile.consumer.ui.product.LayoutDialogFragment;
import com.calvafen.mobile.consumer.ui.product.NotifyProductDialogFragment;
import com.calvafen.mobile.consumer.ui.product.review.ProductReviewListActivity;
import com.calvafen.mobile.consumer.ui.search.CategoryBrowseActivity;
import com.calvafen.mobile.consumer.ui.store.StoresActivity;
import com.calvafen.mobile.consumer.util.KeyboardUtils;
import com.calvafen.mobile.consumer.util.Logger;
import com.calvafen.mobile.consumer.util.ScrollHelper;
import com.calvafen.mobile.consumer.util.ToastUtils;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsDispatcher;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsEvent;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsTracker;
import com.calvafen.mobile.consumer.util.analytics.CartTracker;
import com.calvafen.mobile.consumer.util.analytics.EventCategory;
import com.calvafen.mobile.consumer.util.analytics.event.AnalyticsAction;
import com.calvafen.mobile.consumer.util.analytics.event.AnalyticsParam;
import com.calvafen.mobile.consumer.util.analytics.event.AnalyticsParam2;
import com.calvafen.mobile.consumer.util.wallet.WalletUtils;
import com.calvafen.mobile.consumer.v2.category.CategoryRepository;
import com.calvafen.mobile.consumer.v2.cart.CartService;
import com.calvafen.mobile.consumer.v2.collection.CollectionManager;
import com.calvafen.mobile.consumer.v2.collection.model.CollectionOverview;
import com.calvafen.mobile.consumer.v2.product.ReviewRepository;
import com.calvafen.mobile.consumer.v2.product.WishlistService;
import com.calvafen.mobile.consumer.views.AndroidPayFragment;
import com.calvafen.mobile.consumer.views.PageViewCache;
import com.calvafen.mobile.consumer.views.PdpQuantityView;
import com.calvafen.mobile.consumer.views.form.button.ButtonConfig;
import com.calvafen.mobile.consumer.views.form.button.ButtonForm;

import dagger.android.support.AndroidSupportInjection;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This fragment displays the product details page, laid out from a remotely loaded configuration.
 */
public class ProductDetailsFragment extends AbstractLoggingFragment implements
    ProductPageLayoutBuilder.ProductPageCallback, ButtonForm.ActionListener {

    /**
     * Shared logger, also returned from getLogger for the logging base class.
     */
    private final static Logger log = new Logger(ProductDetailsFragment.class);

    /**
     * Container of the child AndroidPayFragment, which onCreateView looks up by this same id;
     * hideWalletButton hides this view and removes that fragment together.
     */
    @BindView(R.id.wallet_instant_buy_area)
    View androidWalletPayButton;
    /**
     * Its text and enabled state are rewritten by updateAddToCartState, bindAddToCartButton and
     * setBundleQuantity; addToCartText holds the label to restore after a "max quantity" or "..."
     * state.
     */
    @BindView(R.id.website_button)
    Button addToCartButton;
    /**
     * Standard bottom bar; in bundle mode it is set to GONE and pbBottomBar is shown instead.
     */
    @BindView(R.id.bottom_bar)
    LinearLayout bottomBar;
    @BindView(R.id.notify_me_btn)
    Button notifyMeButton;
    @BindView(R.id.pb_bottom_bar)
    View pbBottomBar;
    @BindView(R.id.product_bundle_details_bottom_next)
    Button pbNextButton;
    @BindView(R.id.product_bundle_details_bottom_prev)
    Button pbPrevButton;
    @BindView(R.id.product_bundle_details_bottom_space)
    Space pbSpace;
    @BindView(R.id.product_details_v2_frame)
    ScrollView productDetailsV2Frame;
    /**
     * When false, updateWalletVisibility hides the wallet even if payment is available, and
     * applyVariantSelection never makes it visible again.
     */
    @BindBool(R.bool.hasGoogleAndroidPayOnPDP)
    boolean hasGoogleAndroidPayButton;

    /**
     * Injected fields are filled in onAttach, so none of them may be used before the fragment is
     * attached.
     */
    @Inject
    CategoryRepository categoriesFacade;
    @Inject
    CartService checkoutFacade;
    @Inject
    CollectionManager collectionFacade;
    @Inject
    ReviewRepository productReviewFacade;
    @Inject
    WishlistService productWishListFacade;
    /**
     * Follows the fragment lifecycle: resumed in onResume, paused in onPause and released in
     * onDestroy; it is also handed to the layout builder.
     */
    @Inject
    PageViewCache videoHelper;

    /**
     * Set by onVariantDataLoaded. While true, loadVariants only tracks the page view instead of
     * fetching; saveBundleQuantity clears it so the next bundle item fetches its own variant
     * group.
     */
    private boolean dataLoaded; //check if data was loaded already

    /**
     * Last listener built by bindAddToCartButton; onVariantsSelected forwards swatch fields to it,
     * so it must not be called before the button was bound once.
     */
    private SwatchCallback cartButtonHandler;
    // Strings
    private String pendingRequestId;
    /**
     * Read from the EXTRA_BUNDLE_ID argument and passed as the source to the cart listener and to
     * add-to-cart tracking.
     */
    private String bundleId;
    /**
     * Starts as the string resource and may be replaced by the label from the remote layout
     * options.
     */
    private String addToCartText;

    /**
     * Values of the "DeliveryType" variant; more than one entry makes applyVariantSelection open
     * the custom-field dialog instead of skipping it.
     */
    private List<VariantItem> deliveryTypes;
    /**
     * Parsed bundle entries; being non-empty tells the layout builder it is showing a bundle, and
     * each entry carries its own quantity and buy flag.
     */
    private List<Product2> bundleProducts = new ArrayList<>();

    /**
     * Currently viewed product; updateProduct replaces it and every loader reads this field, so it
     * must be assigned before loads start.
     */
    private Product2 product;

    /**
     * Variant group attributes, passed to the cart listener as gift card details.
     */
    private ProductData.Attributes layoutData;

    /**
     * Optional product the page was reached from; only passed along to analytics events.
     */
    private Product2 sourceProduct;

    // Track whether the analytics call was made for the page.
    private boolean analyticsSent;

    /**
     * Fields entered for the add-to-cart request; set to null after a successful add so the next
     * item starts without them.
     */
    private Product2.CustomField[] customFields;
    private AndroidPayFragment androidPayFragment;
    /**
     * Null until the layout config response arrives; createLayoutView reads "LayoutJSON" from it,
     * and being non-null stops a second fetch on this instance.
     */
    private JSONObject remoteConfig;
    /**
     * Set only when the "LayoutOptions" text parses; it supplies the background color, button
     * label and notify-me switch.
     */
    private ProductPageConfig layoutOptions;
    /**
     * Null until createLayoutView creates it; the review, recommendation and variant callbacks
     * return early on null, while bindAddToCartButton, validateVariantSelection, cartListener and
     * the bundle methods use it directly and need it built.
     */
    private ProductPageLayoutBuilder productLayout;
    /**
     * Holds the user's variant choice and the products that match it; created in onCreateView and
     * shared with the layout builder and cart listener.
     */
    private ProductFilter variantState;

    // Index of the viewed product in the bundle product list.
    // -1 means that the view shows only a single product without Previous/Next buttons.
    private int bundleIndex;
    /**
     * From the IsExactVariant argument, passed to the layout builder.
     */
    private boolean exactVariant;
    /**
     * From the EXTRA_IS_FROM_CHAT argument; given to the cart listener and to bundle add-to-cart
     * tracking.
     */
    private boolean fromChat;
    private View rootView;
    /**
     * Rebuilt on each bindAddToCartButton from the scroll view and the variant element, then
     * passed to the cart listener as its cart callback.
     */
    private ScrollHelper frameHelper;

    /**
     * Defaults mean no fields entered, single-product mode (bundleIndex -1) and no layout config
     * loaded yet.
     */
    public ProductDetailsFragment() {
        customFields = new Product2.CustomField[0];
        bundleIndex = -1;
        remoteConfig = null;
    }

    /**
     * Creates a new instance of ProductDetailsFragment for the product given in JSON format, or
     * for a list of bundle products.
     */
    public static ProductDetailsFragment newInstance(String productJson, String sourceProductJson, ArrayList<String> bundleProductJsonList,
                                                     boolean isExactVariant) {
        // The keys written here must match the ones onCreateView reads; when both a product and a
        // bundle list are given, the bundle list wins.
        Bundle bundle = new Bundle();
        bundle.putString("ProductJson", productJson);
        bundle.putString("SourceProductHson", sourceProductJson);
        bundle.putBoolean("IsExactVariant", isExactVariant);
        bundle.putStringArrayList("EXTRA_PRODUCT_LIST", bundleProductJsonList);
        ProductDetailsFragment productDetailsFragment = new ProductDetailsFragment();
        productDetailsFragment.setArguments(bundle);
        return productDetailsFragment;
    }

    @Override
    public void onRefresh() {
        // Opens the custom-field dialog again for the current product.
        showLayoutDialog();
    }

    @Override
    public void onVariantsUpdated(Product2.CustomField[] customFields) {
        // Stores the fields and copies them onto the product, then rebinds the button, because
        // cartListener reads customFields only when the listener is built.
        this.customFields = customFields;
        product.setCustomFieldsForRequest(customFields);
        bindAddToCartButton();
    }

    @Override
    public void onVariantsSelected(Product2.CustomField[] customFields) {
        // Requires cartButtonHandler to be set, which happens only after bindAddToCartButton took
        // its enabled branch.
        cartButtonHandler.onSwatchesLoaded(customFields);
        this.customFields = customFields;
    }

    @Override
    public void onAttach(Context activity) {
        // Injection runs before super.onAttach, as the Dagger Android support library expects, so
        // injected fields exist for everything that follows.
        AndroidSupportInjection.inject(this);
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_product_details_layout, container, false);
        ButterKnife.bind(this, rootView);
        // Read only after binding, so the default label exists before any config overrides it.
        addToCartText = getString(R.string.ui_product_detail_add_to_cart_button);

        // The pay fragment is declared in the inflated layout; its ready result decides through
        // updateWalletVisibility whether the wallet stays visible.
        androidPayFragment = (AndroidPayFragment) getChildFragmentManager().findFragmentById(
                R.id.wallet_instant_buy_area);
        androidPayFragment.setReadyListener(this::updateWalletVisibility);

        Bundle bundle = getArguments();

        ArrayList<String> productJsonList = null;
        JSONObject productJson = null;

        try {

            // The source product is optional; a missing or null value leaves sourceProduct null.
            if (bundle.containsKey("SourceProductHson") && bundle.getString("SourceProductHson") != null) {
                final JSONObject sourceProductJson = new JSONObject(bundle.getString("SourceProductHson"));
                sourceProduct = new Product2(sourceProductJson);
            }

            // Bundle mode. Entries that fail to parse are skipped, the first remaining entry
            // becomes the viewed product and bundleIndex 0 turns on Previous/Next handling.
            if (bundle.containsKey("EXTRA_PRODUCT_LIST") && bundle.getStringArrayList("EXTRA_PRODUCT_LIST") != null) {
                productJsonList = bundle.getStringArrayList("EXTRA_PRODUCT_LIST");

                for (String url : productJsonList) {
                    try {
                        final JSONObject json = new JSONObject(url);
                        bundleProducts.add(new Product2(json));
                    } catch (JSONException e) {
                        // Bundle entries that cannot be parsed are skipped.
                        continue;
                    }
                }
                bundleIndex = 0;
                product = bundleProducts.get(bundleIndex);

                // Bundle mode swaps the normal cart bar for the Previous/Next bar.
                bottomBar.setVisibility(View.GONE);
                pbBottomBar.setVisibility(View.VISIBLE);
            } else if (bundle.containsKey("ProductJson") && bundle.getString("ProductJson") != null) {
                productJson = new JSONObject(bundle.getString("ProductJson"));
                product = new Product2(productJson);
            }
            // These flags come after the parsing, so a JSONException thrown above leaves them at
            // their field defaults.
            exactVariant = bundle.getBoolean("IsExactVariant", false);
            fromChat = bundle.getBoolean("EXTRA_IS_FROM_CHAT", false);
            bundleId = bundle.getString("EXTRA_BUNDLE_ID");

        } catch (JSONException e) {
            // Unreadable input leaves the fragment without a product.
        }

        // With neither argument readable there is nothing to show and no view is returned. A
        // bundle list whose entries were all skipped still counts as present here.
        if (productJson == null && productJsonList == null) {
            // No product could be read, this fragment is useless.
            return null;
        }
        variantState = new ProductFilter();
        // The wallet gets the product only when payment is available and the product is not
        // excluded from wallet checkout; otherwise the wallet is removed at once.
        if ( !androidPayFragment.isPaymentUnavailable() && !WalletUtils.isWalletExcluded(product)) {
            androidPayFragment.bindProduct(product);
        } else {
            hideWalletButton();
        }

        // Fetch the remote layout configuration.
        String configUrl = MobileConfigManager.getInstance().getConfig().getProductLayoutUrl();
        // Fetched only when a URL is configured and no config was loaded on this instance yet; the
        // field survives view recreation, so a rebuilt view does not fetch again.
        if (!TextUtils.isEmpty(configUrl) && remoteConfig == null) {
            JsonRequestManager.getInstance().requestJson(configUrl, new Response.Listener<JSONObject>() {
                // Runs on the response: applies the layout options, starts the data loads, then
                // builds the layout once and binds the button.
                public void onConfigLoaded(JSONObject response) {
                    remoteConfig = response;
                    try {
                        // "LayoutOptions" is read as text and parsed on its own, defaulting to an
                        // empty object; a parse failure keeps the default background and label.
                        JSONObject remoteOptions = new JSONObject(remoteConfig.optString(
                            "LayoutOptions", "{}"));
                        layoutOptions = new ProductPageConfig(
                            MobileConfigManager.getInstance().getConfig(),
                            remoteOptions);
                        // Set page background.
                        productDetailsV2Frame.setBackgroundColor(layoutOptions.getBackgroundColor());
                        // Apply add button labels.
                        if (layoutOptions.getPdpProperties() != null
                                && layoutOptions.getPdpProperties().getAddToCartText() != null) {
                            addToCartText = layoutOptions.getPdpProperties().getAddToCartText();
                            addToCartButton.setText(addToCartText);
                        }
                    } catch (JSONException e) {
                        // Oh well, let's go with defaults.
                    }
                    // Variant loading starts before the layout is built; onVariantDataLoaded stops
                    // early after storing the data if productLayout is still null.
                    loadVariants();
                    boolean isGiftCard = product.hasCustomAttributesForGiftCard();

                    // We will not need product reviews or recommendations for Gift Cards.
                    if (!isGiftCard) {
                        // Reviews and recommendations are skipped for gift cards, which also
                        // changes how the layout is built.
                        loadReviews();
                        loadRecommendations();
                    }

                    // Builds only once per fragment. The button is bound only when the builder was
                    // created, because bindAddToCartButton reads its variant element.
                    if (productLayout == null) {
                        View configuredLayoutView = createLayoutView(isGiftCard);
                        if (productLayout != null) {
                            bindAddToCartButton();
                        }
                        // createLayoutView can return null, in which case nothing is added to the
                        // frame.
                        if (configuredLayoutView != null) {
                            productDetailsV2Frame.addView(configuredLayoutView);
                        }
                    }
                }

                @Override
                public void onResponse(JSONObject response) {
                    // Volley's listener entry point; it only delegates.
                    onConfigLoaded(response);
                }
            });
        }

        // Add the tracking pixel fragment.
        if (getConfig().isPixelEnabled() && TextUtils.isEmpty(CartStore.orderId)) {
            final PixelFragment pixelFragment = PixelFragment.newInstance(
                getConfig().getPixelUrl(), false, null, false, false);
            getChildFragmentManager().beginTransaction().add(
                R.id.single_pixel_fragment_view, pixelFragment).commit();
        }

        return rootView;
    }

    /*
     * Show or hide Android Wallet button.
     * Required in order to wait for Google Mobile Wallet availability test results.
     */
    private void updateWalletVisibility(Boolean available) {
        // Only hides the wallet, when the availability check fails or the resource flag is off; a
        // true result leaves the current visibility unchanged.
        if (!available || !hasGoogleAndroidPayButton) {
            hideWalletButton();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (rootView instanceof ViewGroup) {
            // Applies the configured styles to the whole inflated tree once it exists;
            // onCreateView may return null, and then this is skipped.
            MobileConfigManager.getInstance().getStyleApplier().applyStyle((ViewGroup) rootView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the cart so the button reflects changes made elsewhere; a variant request
        // cancelled in onPause before it finished is retried here because dataLoaded is still
        // false.
        updateAddToCartState(product);
        videoHelper.resume();
        if (!dataLoaded && pendingRequestId != null) {
            loadVariants();
        }
    }

    /**
     * Returns the product that is being viewed.
     */
    public Product2 getProduct() {
        return product;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 1001 returns a masked wallet, 991 returns Google Pay payment data, 1 to 3
        // come back from sign-in, 4 from store pickup, and 5 and 6 from sign-in and sign-up for
        // collections.
        switch (requestCode)
        {
            case 1001:
                // Payment goes ahead only with a complete selection; otherwise
                // validateVariantSelection shows the unselected-variant message and the result
                // goes to the superclass.
                if(variantState.isSelectionComplete())
                    {
                        if(variantState.getMatchingProducts() != null &&
                            !variantState.getMatchingProducts().isEmpty() )
                            {
                                // The first matching product is the one ordered; when its id
                                // equals the viewed product's id, ignoring case, the viewed object
                                // is used, because quantity and custom fields were set on that
                                // object.
                                Product2 variant = variantState.getMatchingProducts().get(0);
                                if( variant != null )
                                    {
                                        // Use the right product based on variant id
                                        if(product.getProductID().equalsIgnoreCase(variant.getProductID()))
                                            {
                                                variant = product;
                                            }

                                        switch (resultCode) {
                                        case Activity.RESULT_OK:
                                            // Reads the masked wallet that the wallet screen put
                                            // into the result intent under this extra key.
                                            final MaskedWallet maskedWallet = data.getParcelableExtra(
                                                "com.google.android.gms.wallet.EXTRA_MASKED_WALLET");
                                            // Open the order screen with the masked wallet.
                                            startActivity(
                                                PlaceOrderActivity.createAndroidPayIntent(getActivity(), null,
                                                    maskedWallet, variant));
                                            log.debug(maskedWallet.getBuyerShippingAddress().getAddress1());
                                            break;
                                        case Activity.RESULT_CANCELED:
                                            // A cancelled payment leaves the page unchanged.
                                            break;
                                        default:
                                            // Any other result: show an error and do not display the wallet button.
                                            ToastUtils.show(R.string.ui_product_detail_no_google_wallet_msg);
                                            hideWalletButton();
                                            break;
                                    }
                                    }
                                else
                                    {
                                        validateVariantSelection(false);
                                        super.onActivityResult(requestCode, resultCode, data);
                                        return;
                                    }
                            }
                        else
                            {
                                // A complete selection that matches no product cannot be ordered,
                                // so the page shows an error and closes its activity.
                                ToastUtils.show(R.string.ui_error_pdp);
                                getActivity().finish();
                                return;
                            }
                    }
                else
                    {
                        validateVariantSelection(false);
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                    }
                break;

            // Same checks as the masked wallet case, but for Google Pay, whose result comes from
            // PaymentData.getFromIntent.
            case 991:
                if(variantState.isSelectionComplete())
                    {
                        if(variantState.getMatchingProducts() != null &&
                            !variantState.getMatchingProducts().isEmpty() )
                            {
                                Product2 variant = variantState.getMatchingProducts().get(0);
                                if( variant != null )
                                    {
                                        // Use the right product based on variant id
                                        if(product.getProductID().equalsIgnoreCase(variant.getProductID()))
                                            {
                                                variant = product;
                                            }

                                        switch (resultCode) {
                                        case Activity.RESULT_OK:
                                            final PaymentData paymentData = PaymentData.getFromIntent(data);
                                            // Open the order screen with the payment data.
                                            startActivity(PlaceOrderActivity.createAndroidPayIntent(
                                                    getActivity(), paymentData, null, variant));
                                            break;
                                        case Activity.RESULT_CANCELED:
                                            break;
                                        default:
                                            // Any other result: show an error and do not display the wallet button.
                                            ToastUtils.show(R.string.ui_product_detail_no_google_pay_msg);
                                            hideWalletButton();
                                            break;
                                    }
                                    }
                                else
                                    {
                                        validateVariantSelection(false);
                                        super.onActivityResult(requestCode, resultCode, data);
                                        return;
                                    }
                            }
                        else
                            {
                                ToastUtils.show(R.string.ui_error_pdp);
                                getActivity().finish();
                                return;
                            }
                    }
                else
                    {
                        validateVariantSelection(false);
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                    }
                break;

            // These requests count result code 1, the value of Activity.RESULT_FIRST_USER, as
            // success rather than RESULT_OK (-1), and then replay the action that needed the
            // sign-in.
            case 1:
                if (resultCode == 1) {
                    productLayout.clickWishlist();
                }
                break;
            case 2:
                if (resultCode == 1) {
                    // Request 2 is started by the write-review action for a signed-out user; on
                    // success the reviews are refreshed.
                    productLayout.refreshReviews();
                }
                break;
            case 3:
                if (resultCode == 1) {
                    productLayout.clickLikeCount();
                }
                break;
            // After a store was picked, a cart listener is built with the store id as referrer and
            // its onClick is fired with no view to add the item for pickup.
            case 4:
                // Handle return from the StoresActivity
                if (resultCode == Activity.RESULT_OK) {
                    String storeId = StoresActivity.getSelectedStoreId(data);
                    ToastUtils.show(R.string.click_collect_adding_item);
                    AddToCartListener addToCartListener = cartListener().setCallback(new Response.Listener<Boolean>() {
                        // The pickup add result is not acted on here.
                        public void onAddToCartResult(Boolean result) {
                        }

                        @Override
                        public void onResponse(Boolean response) {
                            onAddToCartResult(response);
                        }
                    }).setReferrer(storeId)
                        .build();
                    addToCartListener.onClick(null);
                }
                break;
            case 5:
                // Result 1 means signed in, so the collection add is tried again; result 2 asks to
                // sign up, which comes back as request 6.
                switch (resultCode) {
                    case 1:
                        addToCollection();
                        break;
                    case 2:
                        startActivityForResult(MerchantSignUpActivity.getSignUpIntentWithExtra(getActivity(), false), 6);
                        break;
                    default:
                        break;
                }
                break;
            case 6:
                // If the user signed up successfully, try adding to the collection again.
                if (Activity.RESULT_OK != resultCode) {
                    // Abort
                    return;
                }
                // Sign-up succeeded, so the collection add runs again and the sign-in check passes
                // this time.
                addToCollection();
                break;
            default:
                // Unknown request codes go to the superclass.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        videoHelper.pause();
        // Cancels the variant request; dataLoaded stays false, so onResume fetches again.
        ProductsManager.getInstance().cancelRequests(pendingRequestId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        videoHelper.release();
    }

    @Override
    protected Logger getLogger() {
        return log;
    }

    /**
     * Sets the quantity of the viewed product.
     *
     * @param productQuantity Quantity of the viewed product.
     */
    public void setBundleQuantity(int productQuantity) {
        // In bundle mode the current entry is updated and the totals recomputed. The viewed
        // product is normally that same object, so the second setQuantity below only matters
        // outside bundle mode.
        if (bundleIndex != -1) {
            bundleProducts.get(bundleIndex).setQuantity(productQuantity);
            updateBundleTotals();
        }
        if (product != null) {
            product.setQuantity(productQuantity);
            // Re-enables a disabled button when the new quantity is below the view's maximum; e.g.
            // with max 5, going to quantity 3 restores the label and enables adding.
            if (getQuantityView() != null && productQuantity < getQuantityView().getMaxQuantityAllowed() && !addToCartButton.isEnabled()) {
                addToCartButton.setEnabled(true);
                addToCartButton.setText(addToCartText);
            }

            // Rebinds the wallet so it uses the updated quantity.
            androidPayFragment.bindProduct(product);
        }
    }

    @Override
    public void onAction(ButtonConfig.Action action, String link, boolean external) {
        // A null action is ignored, and actions without a case below do nothing.
        if (action == null) {
            return;
        }
        switch (action) {
            case FINDINSTORE:
                openFindInStore();
                break;
            case WRITEREVIEW:
                // A signed-in user gets refreshed reviews straight away; otherwise sign-in starts
                // with request 2, and its success refreshes them.
                if (SessionManager.isLoggedIn()) {
                    productLayout.refreshReviews();
                } else {
                    startActivityForResult(MerchantSignInActivity.createIntent(getActivity(), false, false), 2);
                }
                break;
            case READREVIEW:
                // Opens the review list only when the layout has a review element and the loaded
                // reviews report at least one review.
                if (productLayout != null &&
                        productLayout.getReviewElement() != null &&
                        productLayout.getReviews() != null &&
                        productLayout.getReviews().getTotalReviewCount() > 0) {
                    startActivity(ProductReviewListActivity.createIntent(getActivity(),
                            product, productLayout.getReviews()));
                }
                break;
            case SIZEGUIDE:
                // The size guide link is treated as an in-app deep link.
                startActivity(DeepLink.parse(Uri.parse(link))
                    .createIntent(getActivity()));
                break;
            case ADDTOCOLLECTION:
                addToCollection();
                break;
            case PICKUPINSTORE:
                // Pickup needs the feature flag and a valid variant selection. The product string
                // is ";id;quantity;price;;", e.g. id 123, quantity 2 and price 49.5 give
                // ";123;2;49.5;;".
                if (getConfig().isPickupInStoreEnabled() && validateVariantSelection(false)) {
                    Map<Object, Object> params = new HashMap<>();
                    String prodVar;
                    if(product.getProductID() != null) {
                        prodVar = ";"
                            + product.getProductID() + ";"
                            + product.getQuantity() + ";"
                            + product.getCartPriceDouble() + ";;";
                        params.put(AnalyticsParam.PRODUCTS_TAG, prodVar);
                    }
                    // These page and category values are sent as empty strings.
                    params.put(AnalyticsParam2.PAGENAME_VAR, "");
                    params.put(AnalyticsParam.CATEGORY_PROP1, "");
                    params.put(AnalyticsParam.CATEGORY_PROP2, "");
                    params.put(AnalyticsParam.CATEGORY_PROP3, "");
                    params.put(AnalyticsParam.PAGE_CATEGORY_VALUE, AbstractLoggingActivity.formatPageName(product.getName()) );

                    CalvaFenApplication.getInstance()
                        .getAnalyticsDispatcher()
                        .trackEvent(new AnalyticsEvent(AbstractLoggingActivity.formatPageName(product.getName()),
                            EventCategory.NAVIGATION,
                            AnalyticsAction.PICK_UP_INSTORE,
                            null, 0), params);

                    // Request 4 brings back the selected store, which onActivityResult uses for
                    // the add.
                    startActivityForResult(StoresActivity.createPickupIntent(getActivity(), product.getProductID(), product.getQuantity(), product.getCartPriceDouble()), 4);

                }
                break;
        }
    }

    private void addToCollection() {
        // The checks run in order: variant data loaded, all variant types chosen, user signed in,
        // and no collections dialog already showing.
        if (variantState.getStatus() == VariantStatus.VARIANTS_NOT_SET) {
            ToastUtils.show(R.string.ui_product_detail_data_loading_err);
            return;
        }
        if (variantState.getStatus() != VariantStatus.VARIANT_SELECTED && !variantState.getUnselectedTypes().isEmpty()) {
            // Variants have not been selected, show toast message and stop
            String typeName = variantState.getUnselectedTypes().get(0);

            if (!TextUtils.isEmpty(typeName) && typeName.contains(":")) {
                //split the value to get the rowtitle for the spinner.
                String[] stylesColors = typeName.split(":");
                if (!TextUtils.isEmpty(stylesColors[0])) {
                    typeName = stylesColors[0].trim();
                }
            }
            ToastUtils.show(getResources().getString(R.string.ui_product_detail_variant_unselected_err, typeName));
            return;
        }

        if (!SessionManager.isLoggedIn()) {
            // Request 5 returns to the sign-in handling in onActivityResult.
            startActivityForResult(MerchantSignInActivity.createIntent(getActivity(), false, false), 5);
            return;
        }

        // The tag check stops a second dialog from being stacked. The loading text set here is
        // cleared by hideProgress on both the success and the failure path.
        if (getFragmentManager() != null && getFragmentManager().findFragmentByTag("CollectionsPDPDialogFragment") == null) {
            setTitle(R.string.collection_pdp_add_loading);
            collectionFacade.getCollections(LoginHelper.getSessionId(),
                new ApiSuccessListener<>(getActivity(),
                    b -> onCollectionsLoaded(b)),
                new ApiCallback() {

                    @Override
                    public void onFailure(ApiError err) {
                        // Shows the server message only when there is one; progress is hidden
                        // either way.
                        if (err != null && !TextUtils.isEmpty(err.getMessage())) {
                            ToastUtils.show(err.getMessage());
                        }
                        hideProgress();
                    }

                    @Override
                    public void onError(ApiError err) {
                        // Errors and failures are handled the same way.
                        onFailure(err);
                    }
                });
        }
    }

    private void onCollectionsLoaded(CollectionOverview collectionOverview) {
        // Progress is hidden before the activity check, so it never stays visible.
        hideProgress();

        // A response that arrives after the activity was closed or became inactive is dropped
        // without showing a dialog.
        if (getActivity() == null || !((AbstractBaseActivity)getActivity()).isActive()) {
            // Ignore the result when the activity is gone or inactive.
            return;
        }

        // With no collections the user is asked to create one, guarded by tag against duplicates;
        // otherwise the user picks from the existing collections.
        if (collectionOverview.getCollections().isEmpty()) {
            // No collections. Create a new one.
            if (getFragmentManager() != null && getFragmentManager().findFragmentByTag("CreatePDPCollectionDialogFragment") == null) {
                CreatePDPCollectionDialogFragment.newInstance(product.getProductID(),
                    product.getImageUrl())
                    .show(getFragmentManager(), "CreatePDPCollectionDialogFragment");
            }
        } else {
            // There are collections available. Show a dialog for the user to choose a collection.
            CollectionsPDPDialogFragment.newInstance(product.getProductID(),
                product.getImageUrl(), collectionOverview)
                .show(getFragmentManager(), "CollectionsPDPDialogFragment");
        }
    }

    private void updateProduct(Product2 updated) {
        // The product is assigned first because every loader reads the field. loadVariants fetches
        // again only if dataLoaded was cleared, as saveBundleQuantity does.
        product = updated;
        loadReviews();
        loadRecommendations();
        loadVariants();
        productLayout.setProduct(product);
        bindAddToCartButton();
        updateAddToCartState(product);
    }

    private void loadRecommendations() {
        // Uses the app's selected store, falling back to the product's own store when none is
        // selected.
        String locationId = CalvaFenApplication.getInstance().getSelectedStoreId();
        ApiClient.getRecommendations(new ProductRecommendationsRequest(product.getProductID(), product
                .getVariantGroupId(), product.getCategories(), (TextUtils.isEmpty(locationId)) ? product.getStoreId() : locationId)
            , response ->
            onRecommendationsLoaded(response)
            , new ApiCallback());
    }

    private void onRecommendationsLoaded(ProductRecommendationsResponse response) {
        // Results that arrive before the layout exists are dropped.
        if (productLayout == null) {
            return;
        }
        productLayout.setRecommendations(response);
    }

    private void loadVariants() {
        // Once data is loaded, the call only tracks the page view, and trackPageView itself sends
        // at most once per product.
        if (dataLoaded) { // data is already loaded, only track the page view
            trackPageView();
        } else {
            if (product != null && FeatureFlags.isProductApiEnabled()) {
                // The selected store may be null, so it is wrapped as an absent Optional; the
                // returned id lets onPause cancel the request.
                Optional<String> storeId = Optional.fromNullable(CalvaFenApplication.getInstance().getSelectedStoreId());
                pendingRequestId =
                    ProductFetcher.fetchVariantGroup(
                        product.getVariantGroupId(), storeId, false, data -> onVariantDataLoaded(data));
            }
        }
    }

    private void onVariantDataLoaded(ProductData result) {
        // dataLoaded is set first, so even a result that arrives before the layout exists stops
        // later refetches.
        dataLoaded = true;
        deliveryTypes = Lists.newArrayList(result.getVariantMap().get("DeliveryType"));
        layoutData = result.getAttributes();
        // When the group has exactly one variant, it is bound to the wallet directly and touch
        // interception is turned on, since there is nothing to choose.
        if (!androidPayFragment.isPaymentUnavailable()) {
            // Bind the only variant to Android Pay.
            if (result.getProducts().size() == 1) {
                androidPayFragment.setWalletProduct(result.getProducts().get(0));
                androidPayFragment.setInterceptTouchEvents(true);
            }
            }

        MobileConfigManager.getInstance().getStyleApplier().applyStyle(productDetailsV2Frame);
        // Without a layout, totals and data are not applied and no selection listener is
        // registered.
        if (productLayout == null) {
            return;
        }
        updateBundleTotals();
        productLayout.setProductData(result);
        // From here on every change to the selection runs applyVariantSelection.
        variantState.setOnChangeListener(() -> applyVariantSelection());
    }

    /**
     * Called every time the variant filter returns a set of products matching the current
     * user selection.
     */
    private void applyVariantSelection() {
        List<Product2> variantList = variantState.getMatchingProducts();
        if (!variantList.isEmpty()) {
            Product2 prod = variantList.get(0);
            // The first matching product becomes the viewed product, and in a bundle the item that
            // goes to the bag. It inherits the bundle "buy" flag, and it inherits the quantity only
            // when that flag is set.
            prod.setPbBuyItem(product.isPbBuyItem());
            // E.g. a bundle item marked to buy with quantity 3 gives the new variant quantity 3;
            // an unmarked item keeps the variant's own quantity.
            if (product.isPbBuyItem()) {
                prod.setQuantity(product.getQuantity());
            }
            // In bundle mode the variant replaces the current entry, so totals and the final cart
            // add use it.
            if (bundleIndex != -1) {
                bundleProducts.set(bundleIndex, prod);
            }
            updateProduct(prod);
            // Out of stock hides the wallet and the cart button and shows notify-me; when
            // notify-me is switched off in the options, that button instead shows a disabled "no
            // product found" label.
            if (isOutOfStock()) {
                hideWalletButton();
                addToCartButton.setVisibility(View.GONE);
                if (notifyMeButton != null) {
                    notifyMeButton.setVisibility(View.VISIBLE);
                    if (layoutOptions.getPdpProperties() != null && !layoutOptions.getPdpProperties().isNotifyMeEnabled()) {
                        notifyMeButton.setText(getString(R.string.no_product_found));
                        notifyMeButton.setEnabled(false);
                    }
                }
            } else {
                addToCartButton.setVisibility(View.VISIBLE);
                // The wallet is shown again only when the resource flag is on, the pay fragment is
                // still attached, payment is available and the product is not excluded.
                if (hasGoogleAndroidPayButton && androidPayFragment.isAdded() && !androidPayFragment.isPaymentUnavailable() && !WalletUtils.isWalletExcluded(product)) {
                    androidWalletPayButton.setVisibility(View.VISIBLE);
                    androidPayFragment.bindProduct(product);
                } else {
                    hideWalletButton();
                }
                if (notifyMeButton != null) {
                    notifyMeButton.setVisibility(View.GONE);
                }
            }
            // The wallet intercepts touches only while some selection exists.
            if (variantState.getSelection().isPresent()) {
                androidPayFragment.setInterceptTouchEvents(true);
            } else {
                androidPayFragment.setInterceptTouchEvents(false);

            }
            // Carries the entered fields onto the new product and rebinds the button, so the
            // listener is built from the new product.
            product.setCustomFieldsForRequest(customFields);
            bindAddToCartButton();
            if (needsCustomFieldInput()) {
                // Missing custom-field input opens the dialog only when there is more than one
                // delivery type; otherwise the layout is told the fields were skipped.
                if (deliveryTypes != null && deliveryTypes.size() > 1) {
                    // Product had custom fields input but none is present, show dialog to enter
                    // custom field input
                    showLayoutDialog();
                } else {
                    productLayout.onCustomFieldsSkipped();
                }
            }
            productLayout.resetVariantsView();
        }
    }

    /**
     * An empty "LayoutJSON" gives an empty view. Any exception from parsing or building is logged
     * and also gives an empty view; if buildLayout itself throws, productLayout has already been
     * assigned.
     */
    private View createLayoutView(boolean isGiftCard) {
        String layoutJson = remoteConfig.optString("LayoutJSON", "");
        if (TextUtils.isEmpty(layoutJson)) {
            return createEmptyView();
        }

        try {
            JSONArray layoutJsonArray = new JSONArray(layoutJson);
            productLayout = new ProductPageLayoutBuilder(
                getActivity(), productWishListFacade, product, variantState, exactVariant, !bundleProducts.isEmpty(), getChildFragmentManager(), this,
                getAnalytics(), layoutOptions, productReviewFacade, videoHelper);
            return productLayout.buildLayout(layoutJsonArray, isGiftCard);
        } catch (Exception e) {
            log.error(e.getMessage());
            return createEmptyView();
        }
    }

    private void bindAddToCartButton() {
        // Needs productLayout to be built; the scroll helper is recreated every time and handed to
        // the cart listener.
        frameHelper = new ScrollHelper(productDetailsV2Frame,productLayout.getVariantElement());

        // Adding is allowed while the quantity selector is shown, or while both the chosen quantity
        // and the quantity of this item already in the cart are below the configured limit.
        Product2 check = CartStore.findItem(product.getProductID(),product.getStoreId(),true);
        // Because && binds tighter than ||, this reads: quantity view visible, or (quantity below
        // the max and the cart holds fewer than the max). E.g. max 10, hidden quantity view, cart
        // already holding 10 of this item gives the max-quantity label.
        if ((getQuantityView() != null && getQuantityView().getVisibility() == View.VISIBLE)
            || (product.getQuantity() < getConfig().getMaxCartQuantity())
            && (check == null || (check.getQuantity() < getConfig().getMaxCartQuantity()))) {
            AddToCartListener cartButtonCallback = cartListener().setCallback(new Response.Listener<Boolean>() {
                    public void onAddToCartResult(Boolean result) {
                        // After any add result, the button state is re-read from the cart.
                        updateAddToCartState(product);
                        // After a successful add, variants return to the unselected state, entered
                        // fields are cleared and the button is rebound, so the next add starts
                        // clean.
                        if (result != null && result) {
                            // Refresh view to get default "not selected" state.
                            productLayout.refreshVariants();
                            customFields = null;
                            product.setCustomFieldsForRequest(null);
                            // Start validating.
                            productLayout.validateVariants();
                            bindAddToCartButton();
                        }
                    }

                    @Override
                    public void onResponse(Boolean response) {
                        onAddToCartResult(response);
                    }
                }).setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shows "..." only when the variants are complete, the config asks for
                        // add-to-cart progress and no other add is pending.
                        if (productLayout.isVariantsComplete()) {
                            if (getConfig().showsAddToCartProgress() && !CalvaFenApplication.getInstance().addToCartPending) {
                                addToCartButton.setText("...");
                            }
                        }
                    }
                })
                .build();
            // Kept so onVariantsSelected can pass swatch fields to the current listener.
            cartButtonHandler = cartButtonCallback;
            addToCartButton.setOnClickListener(cartButtonCallback);
        } else {
            // The disabled branch installs no listener, so cartButtonHandler keeps its previous
            // value.
            addToCartButton.setText(R.string.max_quantity_reached);
            addToCartButton.setEnabled(false);
        }
    }

    private View createEmptyView() {
        // Returns null when KeyboardUtils.isAvailable fails for this context; otherwise a
        // zero-height, full-width placeholder is returned.
        if (!KeyboardUtils.isAvailable(getContext())) {
            return null;
        }
        TextView emptyView = new TextView(getContext());
        emptyView.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return emptyView;
    }

    private void loadReviews() {
        // Asks for the first page (0) of reviews, using the review product id that the config
        // derives from the product.
        productReviewFacade.fetchReviews(
            getConfig().getReviewProductId(product),
            0, response -> onReviewsLoaded(response)
            , new ApiCallback());
    }

    private void onReviewsLoaded(ProductReviewsResponse response) {
        // Reviews that arrive before the layout exists are dropped.
        if (productLayout == null) {
            return;
        }
        productLayout.setReviews(response);
        View readReviewsButton = productDetailsV2Frame.findViewById(R.id.read_reviews_button);

        // The read-reviews button is hidden only for a response that has no reviews; a null
        // response leaves it as it is.
        if (response != null && (response.getReviews() == null || response.getReviews().isEmpty()) && readReviewsButton != null) {
            readReviewsButton.setVisibility(View.GONE);
        }
    }

    private void hideWalletButton() {
        // The removal is committed allowing state loss, since this can run from onActivityResult
        // or a network callback after state was saved. The field is not cleared, so later calls
        // remove it again.
        if (androidPayFragment != null) {
            getChildFragmentManager().beginTransaction().remove(androidPayFragment).commitAllowingStateLoss();
        }
        // Without the wallet, the divider is dropped and the cart button's weight is set to 1.
        bottomBar.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        ((LinearLayout.LayoutParams) addToCartButton.getLayoutParams()).weight = 1.0f;
        androidWalletPayButton.setVisibility(View.GONE);
    }

    private PdpQuantityView getQuantityView() {
        // Null until the layout exists, or when the layout has no quantity view.
        return productLayout == null ? null : productLayout.getQuantityView();
    }

    private void updateAddToCartState(Product2 product) {
        if (product != null) {
            // Limit adding by the quantity of this item that is already in the cart.
            Product2 check = CartStore.findItem(product.getProductID(),product.getStoreId(),true);

            if (getQuantityView() != null) {
                int qty;
                if(check != null)
                    {
                        qty = check.getQuantity();
                    }
                else
                    {
                        qty = 1;
                    }
                getQuantityView().setQuantity(qty);
            }
            if(check != null) {
                // Disables adding when the cart holds exactly the product's max allowed count, or,
                // with no visible quantity view, at least the config max; e.g. max allowed 2 with
                // 2 in the cart disables it.
                if ((product.getMaxAllowedCount() != null && check.getQuantity() == product.getMaxAllowedCount())
                    || ((getQuantityView() == null || getQuantityView().getVisibility() == View.GONE) && (check.getQuantity() >= getConfig().getMaxCartQuantity()))) {
                    addToCartButton.setText(R.string.max_quantity_reached);
                    addToCartButton.setEnabled(false);
                    return;
                }
            }
            // Any other case, including an item not yet in the cart, enables the button and
            // restores the label.
            addToCartButton.setEnabled(true);
            addToCartButton.setText(addToCartText);
        }
    }

    private void trackPageView() {
        // Sends at most once per viewed product, and only with a non-empty product id;
        // onPbNextClick clears the flag for the next bundle item.
        if (!analyticsSent && product != null && product.getProductID() != null && !product.getProductID().isEmpty()) {
            Map<Object, Object> prodAnalyticsParams = CategoryBrowseActivity.buildAnalyticsParams(
                categoriesFacade, null, true);

            prodAnalyticsParams.put(AnalyticsParam.CATEGORY_PROP1,
                "Product Detail");

            // The primary category is sent only when present and non-empty.
            if(product.getPrimaryCategory().isPresent() && !product.getPrimaryCategory().get().isEmpty())
                {
                    String primaryCat = product.getPrimaryCategory().get();
                    prodAnalyticsParams.put(AnalyticsParam.CATEGORY_ID_PROP, primaryCat);
                    prodAnalyticsParams.put(AnalyticsParam2.CATEGORY_ID_VAR, primaryCat);
                }

            prodAnalyticsParams.put(AnalyticsParam.STORE_STYLE, product.getVariantGroupId());

            // The price goes through AnalyticsTracker.formatDecimal with scale 2, giving a product
            // string ";id;1;price" for a single unit.
            String formattedPrice = AnalyticsTracker.formatDecimal(
                BigDecimal.valueOf(product.getCartPriceDouble()), 2);

            String prodVar = ";"
                + product.getProductID() + ";1;" + formattedPrice;
            String merchantId = FeatureFlags.getValue(FeatureFlags.FeatureFlag.MERCHANT_ID);
            // For merchant ids with this prefix, two empty fields are added to the product string.
            if(merchantId.startsWith("EXAMPLEBRAND")) prodVar += ";;";
            prodAnalyticsParams.put(AnalyticsTracker.keyPrefix + "products", prodVar);

            prodAnalyticsParams.put(AnalyticsParam2.PAGENAME_VAR, "");

            AnalyticsDispatcher dispatcher = CalvaFenApplication.getInstance().getAnalyticsDispatcher();

            // Used as the page name when the product has no name; otherwise the formatted product
            // name replaces it.
            String product_name = "PRODUCT_DETAIL";

            //Rename product page tag to have the name of that viewed product
            if (product.getName() != null && !product.getName().isEmpty()){
                product_name = AbstractLoggingActivity.formatPageName(product.getName());
            }

            //Add the Previous PageView
            if(AbstractLoggingActivity.previousPageView != null)
                {
                    prodAnalyticsParams.put(AnalyticsParam.PREV_PAGEVIEW_PROP,
                                            AbstractLoggingActivity.previousPageView);
                }

            //Send the page view when enabled
            if (getResources().getBoolean(R.bool.sendProductDetailsScreenToAnalytics)) {
                prodAnalyticsParams.put(AnalyticsParam.PAGE_NAME_TYPE, "product");
                dispatcher.trackPageView(getActivity(), product_name, prodAnalyticsParams);
            }

            dispatcher.trackEvent(new AnalyticsEvent(product_name, EventCategory.PRODUCT,
                                            AnalyticsAction.DETAIL,
                                            product.getProductID(),
                                            0), prodAnalyticsParams, product, sourceProduct);

            analyticsSent = true;
        }
    }

    @OnClick(R.id.notify_me_btn)
    @butterknife.Optional
    public void notifyMeOnClick() {
        if (getFragmentManager() != null
            && getFragmentManager().findFragmentByTag("NotifyProductDialogFragment") == null) {
            NotifyProductDialogFragment.newInstance(LoginHelper.getEmail(),
                product.getProductID())
                .show(getFragmentManager(), "NotifyProductDialogFragment");
        }
    }

    @OnClick(R.id.product_bundle_details_bottom_next)
    public void onPbNextClick() {
        // Before the last item, Next saves the quantity, stores the outgoing item's confirm state
        // and moves on. On the last item it becomes the add-to-bag action.
        if (bundleIndex < bundleProducts.size() - 1) {
            saveBundleQuantity();
            bundleIndex++;
            pbSpace.setVisibility(View.VISIBLE);
            pbPrevButton.setVisibility(View.VISIBLE);
            // product still refers to the outgoing item here, because updateProduct runs on the
            // next line.
            product.setPbBuyItem(productLayout.isBundleConfirmed());

            updateProduct(bundleProducts.get(bundleIndex));
            updateBundleTotals();
            scrollToTop();
            // Allows a page view to be tracked for the newly shown item.
            analyticsSent = false;
        } else {
            // Adds every item flagged to buy to CartStore with its own quantity and store; with
            // none flagged, a toast is shown and no request is sent.
            int count = 0;
            for (Product2 prod : bundleProducts) {
                if (prod.isPbBuyItem()) {
                    CartStore.addItem(prod, prod.getQuantity(), prod.getStoreId());
                    count++;
                }
            }
            if (count == 0) {
                ToastUtils.show(R.string.look_zero_products);
                return;
            }

            // A null cart id is sent when no cart exists yet; the request carries every CartStore
            // item, not only the bundle items.
            final String cartId = CartStore.getCart() != null ?
                CartStore.getCart().getCartId() : null;

            final CartRequestV2 request = checkoutFacade
                .buildCartRequest(getConfig(), null, null)
                .setCartId(cartId)
                .setCartItemList(CartStore.getItems())
                .setDeviceFingerPrint(null)
                .build();

            setTitle(R.string.product_bundle_adding_items);

            checkoutFacade.updateCart(getConfig(), LoginHelper.getSessionId(), request,
                response -> onBundleAdded(response),
                new ApiCallback() {
                    @Override
                    public void onError(ApiError apiError) {
                        handleError(apiError);
                    }

                    @Override
                    public void onFailure(ApiError apiError) {
                        handleError(apiError);
                    }

                    // Both error paths clear the loading state and show the error message.
                    public void handleError(ApiError error) {
                        hideProgress();
                        ToastUtils.show(error.getMessage());
                    }
                });
        }
    }

    private void onBundleAdded(CartResponse response) {
        // Tracking runs only after the server accepted the cart; the bundle id and chat flag go
        // along with each flagged item.
        for (Product2 prod : bundleProducts) {
            if (prod.isPbBuyItem()) {
                String product_name = AbstractLoggingActivity.formatPageName(prod.getName());
                new CartTracker().trackAddToCart(prod, prod.getQuantity(), null, fromChat, product_name, bundleId);
            }
        }
        ToastUtils.show(R.string.product_bundle_adding_items_success);
        hideProgress();
        // Reports success to the caller and closes the page.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @OnClick(R.id.product_bundle_details_bottom_prev)
    public void onPbPrevClick() {
        // Does nothing on the first item. Returning to index 0 hides Previous again.
        if (bundleIndex > 0) {
            saveBundleQuantity();
            bundleIndex--;
            updateProduct(bundleProducts.get(bundleIndex));
            if (bundleIndex == 0) {
                pbSpace.setVisibility(View.GONE);
                pbPrevButton.setVisibility(View.GONE);
            }
            // Puts back the "next" label that the last item had replaced with the add-to-bag text.
            if (bundleIndex < bundleProducts.size() - 1) {
                pbNextButton.setText(getString(R.string.product_bundle_pdp_next));
            }

            updateBundleTotals();
            scrollToTop();
        }
    }

    private void scrollToTop() {
        // Posted so the scroll runs after the new product's layout has been laid out.
        productDetailsV2Frame.post(new Runnable() {
            @Override
            public void run() {
                productDetailsV2Frame.scrollTo(0, 0);
                productDetailsV2Frame.pageScroll(View.FOCUS_UP);
                productDetailsV2Frame.smoothScrollTo(0, 0);
            }
        });
    }

    private void saveBundleQuantity() {
        // The quantity is copied from the layout only when the item is confirmed for buying and a
        // quantity view exists.
        if (productLayout.isBundleConfirmed() && productLayout.getQuantityView() != null) {
            bundleProducts.get(bundleIndex).setQuantity(productLayout.getQuantityView().getQuantity());
        }
        // Clearing this makes the updateProduct that follows fetch the next item's variant group.
        dataLoaded = false; //re-load data on the next loadVariants()
    }

    private void updateBundleTotals() {
        double amount = 0;
        int count = 0;

        // Only flagged items count; e.g. A at 20.00 x2 flagged and B at 15.00 x1 unflagged give
        // amount 40.00 and count 2.
        for (int i = 0; i < bundleProducts.size(); i++) {
            Product2 bundleProduct = bundleProducts.get(i);
            if (bundleProduct.isPbBuyItem()) {
                amount += bundleProduct.getCartPriceDouble() * bundleProduct.getQuantity();
                count += bundleProduct.getQuantity();
            }
            // On the last item the Next button shows the running count; each pass overwrites it,
            // so it ends with the full count.
            if (bundleIndex == bundleProducts.size() - 1) { //last item in set
                pbNextButton.setText(getString(R.string.product_bundle_pdp_add_to_bag, count));
            }
        }

        // Formats the total through the viewed product and shows it with the item count; needs
        // productLayout.
        productLayout.setBundleAmount(product.getFormatted(amount), count);
    }

    @Override
    public void onBundleConfirmChanged(boolean bundleConfirm) {
        // Confirming needs a valid selection; the flag is stored on the current entry, then the
        // quantity and totals are updated. Otherwise the checkbox is reset to unconfirmed.
        if (validateVariantSelection(false)) {
            bundleProducts.get(bundleIndex).setPbBuyItem(bundleConfirm);
            saveBundleQuantity();
            updateBundleTotals();
        } else {
            productLayout.setBundleConfirmed(false);
        }
    }

    private void openFindInStore() {
        String productId = product.getProductID();
        // When the config requires a variant, the search uses the first matching variant's id
        // instead of the viewed product's id.
        boolean variantList = MobileConfigManager.getInstance().getConfig().requiresVariantForFindInStore();
        if (variantList) {
            // need to select variants before "Find In Store" enabled.
            if ( !variantState.isSelectionComplete()) {
                // Variants have not been selected, show toast message and stop
                validateVariantSelection(false);
                return;
            }
            if (variantState.getMatchingProducts().size() > 0) {
                if( variantState.getMatchingProducts().get(0) != null )
                    {
                        productId = variantState.getMatchingProducts().get(0).getProductID();
                    }
            }
        }
        Map<Object, Object> params = new HashMap<>();
        String prodVar;
        params.put(AnalyticsParam2.PAGENAME_VAR, "");
        // The analytics string always uses the viewed product's id with quantity 1, even when a
        // variant id is used for the search.
        prodVar = ";"
            + product.getProductID() + ";1;"
            + product.getCartPriceDouble();

        params.put(AnalyticsTracker.keyPrefix + "products", prodVar);
        CalvaFenApplication.getInstance()
            .getAnalyticsDispatcher()
            .trackEvent(new AnalyticsEvent("PRODUCT_DETAIL", EventCategory.PRODUCT,
                                    AnalyticsAction.FIND_IN_STORE,
                                    product.getProductID(),
                                    0), params, product, sourceProduct);

        startActivity(StoresActivity.createFindInStoreIntent(getActivity(), productId));
    }

    private boolean validateVariantSelection(boolean fetchCustomFields) {
        // A gift card amount counts as entered when its field is not empty.
        boolean hasAmount = false;
        // A non-empty gift card amount field counts as an entered amount when validating; needs
        // productLayout.
        if (productLayout.getGiftCardEditText() != null) {
            hasAmount = !productLayout.getGiftCardEditText().getText().toString().isEmpty();
        }
        return variantState.validate(fetchCustomFields, hasAmount,
            getResources().getString(R.string.ui_product_detail_variant_unselected_err));
    }

    public void setCustomFields(List<Product2.CustomField> fields) {
        // Forwards fields to the layout; needs productLayout built.
        productLayout.setVariantItems(fields);
    }

    private boolean needsCustomFieldInput() {
        // True only when the product has fields to read, the selection validates (asking for
        // custom fields) and no fields have been set for the request yet.
        return product.getCustomFieldsForReading() != null &&
            product.getCustomFieldsForReading().size() > 0 &&
            validateVariantSelection(true) &&
            (product.getCustomFieldsForRequest() == null || product.getCustomFieldsForRequest().length == 0);
    }

    private void showLayoutDialog() {
        // The tag check stops stacking; the dialog gets the readable fields as text and any fields
        // already set.
        if (getFragmentManager().findFragmentByTag("LayoutDialogFragment") == null) {
            LayoutDialogFragment.newInstance(product.getCustomFieldsForReading()
                    .toString(), product.getCustomFieldsForRequest())
                .show(getFragmentManager(), "LayoutDialogFragment");
        }
    }

    private boolean isOutOfStock() {
        boolean usingOnline = getConfig().isOnlineInventoryEnabled();
        boolean usingInstore = getConfig().isStoreInventoryEnabled();

        // With both inventories on, the item is out only when both are empty; with one on, that
        // one decides; with neither on it is never out. Null counts as empty, so online 0 and
        // store 3 with both on is in stock.
        return usingOnline && usingInstore
            ? (product.getOnlineInventory() == null || product.getOnlineInventory() <= 0)
            && (product.getStoreInventory() == null || product.getStoreInventory() <= 0)
            : usingOnline ? product.getOnlineInventory() == null || product.getOnlineInventory() <= 0
            : usingInstore && (product.getStoreInventory() == null || product.getStoreInventory() <= 0);
    }

    private AddToCartListener.Builder cartListener() {
        // Captures the current product, filter, quantity view, fields and scroll helper when
        // called, so callers must build a fresh listener after any of them change; callers add
        // their callbacks and call build.
        return new AddToCartListener.Builder()
            .setActivity((AbstractStyledActivity)getActivity())
            .setProduct(product)
            .setFilter(variantState)
            .setQuantityView(getQuantityView())
            .setPriceInput(productLayout.getGiftCardEditText())
            .setFromGiftCard(fromChat)
            .setSource(bundleId)
            .setGiftCardDetails(layoutData)
            .setCustomFields(customFields)
            .setUseQuantityView(getQuantityView() != null && getQuantityView().getVisibility() == View.VISIBLE)
            .setCartCallback(frameHelper);

    }
}
