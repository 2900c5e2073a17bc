/*
 * Shows the user's wishlist products and the current promotions, or a sign-in panel when the
 * wishlist is turned off and nobody is logged in. onAttach builds the callback that refills the
 * shared products list and redraws the rows. onResume calls updateViewState, which picks the
 * layout and, on the signed side, runs refreshWishlist to load products and draw promotions. Each
 * row from createProductView has two buttons: one moves the item to the cart and removes it from
 * the wishlist, the other toggles its wishlist membership. Removals pass callbacks that call
 * refreshWishlist again. When the host activity implements WishlistListener, it hears about
 * wishlist changes and about variant items that need a choice first.
 */
package com.calvafen.mobile.consumer.wishlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindBool;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.colehaan.android.R;
import com.google.common.base.Optional;
import com.calvafen.mobile.consumer.FeatureFlags;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.cart.CartStore;
import com.calvafen.mobile.consumer.login.LoginHelper;
import com.calvafen.mobile.consumer.login.SessionManager;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.model.Product;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CartResponse;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.WishlistResponse;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiSuccessListener;
import com.calvafen.mobile.consumer.promotion.PromotionModel;
import com.calvafen.mobile.consumer.promotion.PromotionRepository;
import com.calvafen.mobile.consumer.ui.base.AbstractLoggingFragment;
import com.calvafen.mobile.consumer.ui.base.AbstractStyledActivity;
import com.calvafen.mobile.consumer.ui.login.MerchantSignInActivity;
import com.calvafen.mobile.consumer.ui.misc.MainActivity;
import com.calvafen.mobile.consumer.ui.product.ProductDetailActivity;
import com.calvafen.mobile.consumer.ui.promotion.PromotionDetailActivity;
import com.calvafen.mobile.consumer.ui.wishlist.PromotionWishlistActivity;
import com.calvafen.mobile.consumer.util.FontLoader;
import com.calvafen.mobile.consumer.util.KeyboardUtils;
import com.calvafen.mobile.consumer.util.Logger;
import com.calvafen.mobile.consumer.util.ToastUtils;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsDispatcher;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsEvent;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsKeys;
import com.calvafen.mobile.consumer.util.analytics.CartTracker;
import com.calvafen.mobile.consumer.util.analytics.EventCategory;
import com.calvafen.mobile.consumer.v2.product.WishlistService;

import dagger.android.support.AndroidSupportInjection;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Fragment to show a user's wishlist
 */
public class WishlistFragment extends AbstractLoggingFragment {

    /**
     * Shared logger, also handed to the base class through getLogger.
     */
    private static final Logger log = new Logger(WishlistFragment.class);

    /**
     * Read from a boolean resource at bind time; when false, every product row hides its color and
     * size lines whatever the product data holds.
     */
    @BindBool(R.bool.showSizeAndColorInWishList)
    boolean showSizeAndColor;

    /**
     * updateViewState and onActivityResult always set this one visible and layoutUnsigned gone, or
     * the reverse.
     */
    @BindView(R.id.layout_signed_wishlist)
    LinearLayout layoutSigned;
    @BindView(R.id.layout_unsign)
    LinearLayout layoutUnsigned;
    /**
     * Spinner made visible only by startSignIn; it is hidden on view creation, on activity result
     * and at the end of refreshWishlist.
     */
    @BindView(R.id.progress_view)
    View progressView;
    /**
     * Visible exactly when the products list is empty; set on each renderProducts pass.
     */
    @BindView(R.id.empty_wishlist_label)
    View emptyWishlistlabel;

    @BindView(R.id.empty_wishlist_tv)
    TextView emptyWishlistTv;

    /**
     * Inflated root kept for the async callbacks; it is null until onCreateView runs, which is why
     * both render methods check it first.
     */
    private View rootView;
    private Activity activity;
    private AnalyticsDispatcher analyticsDispatcher;
    @Inject
    WishlistService productWishListFacade;

    /**
     * Built once in onAttach and reused for every loadWishlist call, so each response replaces the
     * list rather than adding to it.
     */
    private ApiSuccessListener<WishlistResponse> wishlistCallback;

    /**
     * Current wishlist contents; the list object is final and is only cleared and refilled, so
     * buildShareText and renderProducts read the latest load.
     */
    private final List<Product> products = new ArrayList<>();

    /**
     * Host context when it implements WishlistListener, else null; every use checks for null.
     */
    private WishlistListener listener;

    /**
     * Stored once so the very same listener object is passed to register in refreshWishlist and to
     * unregister in onDestroyView.
     */
    private final PromotionRepository.PromotionsListener promotionsListener = this::onPromotionsChanged;

    @Override
    public void onAttach(final Context context) {
        // Injection runs before super.onAttach, so productWishListFacade is set before any later
        // lifecycle callback uses it.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
        if (context instanceof WishlistListener) {
            listener = (WishlistListener) context;
        }
        activity = getActivity();
        wishlistCallback = new ApiSuccessListener<>(getActivity(), new Response.Listener<WishlistResponse>() {
            @Override
            public void onResponse(WishlistResponse response) {
                // Replace, not merge: a response with 4 products after one with 6 leaves exactly 4
                // in the list.
                products.clear();
                products.addAll(response.getProducts());
                // rootView may still be null if the response arrives before onCreateView;
                // renderProducts then returns without drawing.
                renderProducts(rootView);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        log.debug("Creating view");

        rootView = inflater.inflate(R.layout.fragment_wishlist, container, false);

        // Binds the annotated view fields and the shop click; those fields cannot be used before
        // this call.
        ButterKnife.bind(this, rootView);

        activity = getActivity();
        analyticsDispatcher = CalvaFenApplication.getInstance().getAnalyticsDispatcher();

        // Hidden at start so the spinner shows only while a sign-in screen is open.
        progressView.setVisibility(View.GONE);

        // The sign-in button is wired by hand here and opens the sign-in screen for a result.
        rootView.findViewById(R.id.sign_in).setOnClickListener(this::onSignInClick);

        return rootView;
    }

    private void onSignInClick(View view) {
        startSignIn();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (rootView instanceof ViewGroup) {
            // Theming runs first, and the configured font below is applied after it.
            MobileConfigManager.getInstance().getThemeManager().applyTheme(rootView);

            final Optional<String> emptyWishlistFont = MobileConfigManager.getInstance()
                    .getConfig()
                    .getWishlistConfig()
                    .getFont();

            // The font is used only when the config names one and that asset exists; otherwise the
            // label keeps its layout typeface.
            if (emptyWishlistFont.isPresent()) {
                if (FontLoader.exists(activity.getAssets(), emptyWishlistFont.get())) {
                    emptyWishlistTv.setTypeface(FontLoader.load(activity.getAssets(), emptyWishlistFont.get()), Typeface.NORMAL);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // startSignIn showed the spinner; it is hidden on any result, including a cancel.
        progressView.setVisibility(View.GONE);
        // Both 1 and Activity.RESULT_OK (-1) count as success. The request code is not checked, so
        // any result arriving here with either code switches to the signed layout and reloads.
        if (resultCode == 1 || resultCode == Activity.RESULT_OK) {
            //change layout to signed layout if sign in success
            layoutUnsigned.setVisibility(View.GONE);
            layoutSigned.setVisibility(View.VISIBLE);

            refreshWishlist();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        updateViewState();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pending wishlist requests are cancelled on stop; onResume reloads through
        // updateViewState.
        productWishListFacade.cancelRequests();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in refreshWishlist under the same key, so promotion updates
        // stop once the view is gone.
        PromotionRepository.getInstance().unregister("WishlistFragment", promotionsListener);
    }

    @Override
    protected Logger getLogger() {
        return log;
    }

    @OnClick(R.id.wishlist_shop)
    public void onClickShop() {
        final Intent intent = new Intent(getContext(), MainActivity.class);
        // Opens the main screen on tab index 0.
        intent.putExtra("TabNumber", 0);
        startActivity(intent);
    }

    /**
     * Appends a name line and a link line for each product that has both a name and a URL;
     * products missing either are skipped, and an empty list yields an empty string.
     */
    public String buildShareText() {
        StringBuilder builder = new StringBuilder();
        for (Product product : products) {
            if (!TextUtils.isEmpty(product.getName()) && !TextUtils.isEmpty(product.getProductUrl())) {
                builder.append(CalvaFenApplication.getInstance().getString(R.string.product_name_share, product.getName()));
                builder.append(CalvaFenApplication.getInstance().getString(R.string.product_link_share, product.getProductUrl()));

            }
        }
        return builder.toString();
    }

    public static WishlistFragment newInstance() {
        return new WishlistFragment();
    }

    private void updateViewState() {
        // The unsigned panel shows only when the config disables the wishlist and nobody is logged
        // in. Example: wishlist disabled and logged out gives the sign-in panel; logged in, or
        // wishlist enabled, loads the wishlist and shows the signed layout.
        if (!getConfig().isWishlistEnabled() && !SessionManager.isLoggedIn()) {
            // Unsigned wishlist
            layoutSigned.setVisibility(View.GONE);
            layoutUnsigned.setVisibility(View.VISIBLE);
        } else {
            refreshWishlist();
            layoutSigned.setVisibility(View.VISIBLE);
            layoutUnsigned.setVisibility(View.GONE);
        }
    }

    private void refreshWishlist() {
        // Skips all work while the host activity is missing, destroyed or finishing, because the
        // steps below start requests and touch views.
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }
        // Uses the session ID when a session exists, else the LOYALTY_ID feature flag value.
        final String loyaltyId = LoginHelper.getOptionalSessionId().isPresent()
                ? LoginHelper.getOptionalSessionId().get()
                : FeatureFlags.getFlagValue(FeatureFlags.Flag.LOYALTY_ID);
        // The response goes to wishlistCallback, which refills products and redraws the rows.
        productWishListFacade.loadWishlist(loyaltyId, wishlistCallback, new ApiCallback());
        // Promotions are drawn at once from the repository's current list; registering afterwards
        // redraws them on later changes.
        renderPromotions(rootView);
        PromotionRepository.getInstance().register("WishlistFragment", promotionsListener);
        rootView.findViewById(R.id.promotionsHeader).setOnClickListener(this::onPromotionsHeaderClick);
        progressView.setVisibility(View.GONE);
        if (rootView != null && rootView instanceof ViewGroup) {
            MobileConfigManager.getInstance().getThemeManager().applyTheme(rootView);
        }
    }

    /**
     * The list passed in is ignored; renderPromotions reads the repository again.
     */
    private void onPromotionsChanged(List<PromotionModel> promotions) {
        renderPromotions(rootView);
    }

    private void onPromotionsHeaderClick(View v) {
        startActivity(new Intent(activity, PromotionWishlistActivity.class));
    }

    private void startSignIn() {
        // Stays shown until onActivityResult hides it.
        progressView.setVisibility(View.VISIBLE);
        final Intent intent = MerchantSignInActivity.createSignUpIntent(activity);
        // Request code 1; onActivityResult looks only at the result code.
        startActivityForResult(intent, 1);
    }

    /**
     * Rebuilds the promotion rows from scratch on each call: it clears the container, adds one
     * view per promotion, and hides the header when there are none.
     */
    private void renderPromotions(View rootView) {
        log.trace("render promotion list");
        if (rootView == null) {
            return;
        }

        final LinearLayout container = (LinearLayout) rootView.findViewById(R.id.promotionsList);
        container.removeAllViews();

        final List<PromotionModel> promotions = PromotionRepository.getInstance().getPromotions();
        for (int i = 0; i < promotions.size(); ++i) {
            log.trace("Adding promtion");
            final PromotionModel promotion = promotions.get(i);
            View view = promotion.createView(activity, false, null, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap logs a promotion detail event with the promotion ID before opening
                    // the detail screen with the promotion's JSON.
                    analyticsDispatcher.trackEvent(new AnalyticsEvent("WISHLIST", EventCategory.PROMOTION, AnalyticsKeys.Action.DETAIL, promotion.getPromotionId(), 0));
                    startActivity(PromotionDetailActivity.createPromotionJsonIntent(activity, promotion.getJson().toString()));
                }
            });
            container.addView(view);
        }

        rootView.findViewById(R.id.promotionsHeader).setVisibility(promotions.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Rebuilds the product rows from the shared list; how many rows it draws depends on whether
     * any promotions exist.
     */
    private void renderProducts(View rootView) {
        log.trace("render product list");
        if (rootView == null) {
            return;
        }

        final LinearLayout container = (LinearLayout) rootView.findViewById(R.id.productsList);
        container.removeAllViews();

        final List<Product> products = this.products;

        int productCount = products.size();

        // show at most 3 products and the products button if there are promotions
        TextView productButton = (TextView) rootView.findViewById(R.id.productsButton);
        // With no promotions, every product is shown and the products button is hidden. With at
        // least one promotion, the button shows and rows are capped at 3. Example: 5 products and
        // 2 promotions draw 3 rows; 5 products and no promotions draw 5.
        if (PromotionRepository.getInstance().getPromotions().size() < 1) {
            productButton.setVisibility(View.GONE);
        } else {
            productButton.setVisibility(View.VISIBLE);
            productCount = 3;
        }

        // Bounded by both values, so a cap of 3 with only 2 products draws 2 rows.
        for (int i = 0; i < products.size() && i < productCount; ++i) {
            log.trace("Adding product");
            final Product product = products.get(i);
            View itemView = createProductView(product, showSizeAndColor);
            itemView.setOnClickListener(v -> onProductClick(product, v));
            container.addView(itemView);
        }

        // Header and empty label are inverses: an empty list hides the header and shows the label.
        rootView.findViewById(R.id.productsHeader).setVisibility(this.products.isEmpty() ? View.GONE : View.VISIBLE);

        emptyWishlistlabel.setVisibility(this.products.isEmpty() ? View.VISIBLE : View.GONE);

        // Invalidate option menu
        if (getActivity() != null) {
            // Asks the host to rebuild its options menu after the list has changed.
            getActivity().invalidateOptionsMenu();
        }
        MobileConfigManager.getInstance().getThemeManager().applyTheme(container);

    }

    private void onProductClick(Product product, View view) {
        // Without a product-detail config the detail screen is not opened; the tap only shows an
        // error toast.
        if (MobileConfigManager.getInstance().getConfig().getPdpConfig() == null) {
            ToastUtils.showToast(R.string.pdp_template_error);
            return;
        }

        // A product with neither JSON nor an item type is opened by its ID alone; otherwise the
        // whole product object is passed.
        if (product.getJson() == null && product.getItemType() == null) {
            startActivity(ProductDetailActivity.createProductIntent(activity, product.getProductID()));
        } else {
            startActivity(ProductDetailActivity.createProductIntent(activity, product));
        }
    }

    /**
     * Builds one row from the item layout: it fills the texts, image and promotion line, plus two
     * buttons whose click handlers capture this product.
     */
    public View createProductView(final Product product, boolean showSizeAndColor) {
        // Inflated without a parent; the caller adds the row to its container.
        View convertView = getLayoutInflater().inflate(R.layout.wishtlist_item_product, null);

        TextView productName = (TextView) convertView.findViewById(R.id.product_name);
        TextView productPrice = (TextView) convertView.findViewById(R.id.product_price);
        ImageView productImage = (ImageView) convertView.findViewById(R.id.productImage);
        TextView promotionDisplay = (TextView) convertView.findViewById(R.id.hasPromo);
        TextView productColor = (TextView) convertView.findViewById(R.id.product_color);
        TextView productSize = (TextView) convertView.findViewById(R.id.product_size);
        TextView productBrand = (TextView) convertView.findViewById(R.id.product_brand);
        TextView addToBag = (TextView) convertView.findViewById(R.id.add_bag_button);
        TextView removeFromWishlist = (TextView) convertView.findViewById(R.id.remove_button);

        // The flag hides both lines up front. The branches below may still set their text or hide
        // them, but never make them visible again.
        if (!showSizeAndColor) {
            productColor.setVisibility(View.GONE);
            productSize.setVisibility(View.GONE);
        }

        // setup description text
        String productColorText = "";

        // Color source, in order: VARIANT items show the not-selected label, then a Color key in
        // the JSON, then the product's own color. With none of these, the line is hidden.
        if ("VARIANT".equalsIgnoreCase(product.getItemType())) {
            productColorText = getResources().getString(R.string.view_product_color_label,
                    getResources().getString(R.string.not_selected));
        } else if (product.getJson() != null && product.getJson().has("Color")) {
            productColorText = getResources().getString(R.string.view_product_color_label,
                    product.getJson().optString("Color"));
        }
        else if (!TextUtils.isEmpty(product.getColor())) {
            productColorText = getResources().getString(R.string.view_product_color_label, product.getColor());
        }else {
            productColor.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(productColorText)) {
            productColor.setText(productColorText);
        }

        String productSizeText = "";
        // Size follows the same order as color. In the third case the text is set directly,
        // leaving productSizeText empty, so the check below does nothing.
        if ("VARIANT".equalsIgnoreCase(product.getItemType())) {
            productSizeText = getResources().getString(R.string.view_product_size_label,
                    getString(R.string.not_selected));
        } else if (product.getJson() != null && product.getJson().has("Size")) {
            productSizeText = getResources().getString(R.string.view_product_size_label,
                    product.getJson().optString("Size"));
        }else if (!TextUtils.isEmpty(product.getSize())) {
            productSize.setText(getResources().getString(R.string.view_product_size_label,
                    product.getSize()));
        }else {
            productSize.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(productSizeText)) {
            productSize.setText(productSizeText);
        }


        // Brand is shown only when the Optional exists and holds a value; otherwise the line keeps
        // its layout visibility.
        if (product.getBrand() != null && product.getBrand().isPresent()) {
            productBrand.setText(product.getBrand().get());
            productBrand.setVisibility(View.VISIBLE);
        }

        productName.setText(product.getName());
        productPrice.setText(product.getFormattedSalesPrice());

        // The image loads asynchronously, tied to this fragment's lifecycle.
        Glide.with(this)
                .load(product.getImageUrl())
                .into(productImage);

        //display promotion subtitle
        if (product.getJson() != null && product.getJson().has("PromotionID")) {
            // A PromotionID key in the product JSON marks a promoted item; that JSON is wrapped as
            // a PromotionModel to get its display text.
            PromotionModel promotionModel = new PromotionModel(product.getJson());
            promotionDisplay.setText(promotionModel.getDisplayText());
            promotionDisplay.setVisibility(View.VISIBLE);
        } else {
            promotionDisplay.setVisibility(View.GONE);
        }


        // setup addToBag button
        if (CartStore.findItem(product.getProductID(),null,false) == null) {
            // Reached only when the cart holds no item with this product ID; a missing price is
            // filled from the sales price before the button is shown.
            if (product.getPrice() == null) {
                product.setPrice(product.getSalesPriceDouble());
            }

            addToBag.setVisibility(View.VISIBLE);
            if (MobileConfigManager.getInstance().getConfig().getPdpConfig() != null) {
                addToBag.setText(MobileConfigManager.getInstance().getConfig().getPdpConfig().getAddToCartButtonText());
            }
            else {
                addToBag.setText(R.string.ui_product_detail_add_to_cart_button);
            }
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so rows already in the cart
            // keep the same layout.
            addToBag.setVisibility(View.INVISIBLE);
        }

        // setup remove from wishlists
        if (productWishListFacade.containsProduct(product.getProductID(), product.getVariantGroupId())) {
            // The label reflects current membership: remove when the service holds this product ID
            // and variant group, add otherwise.
            removeFromWishlist.setText(R.string.view_product_remove_from_wishlist_button);
        } else {
            removeFromWishlist.setText(R.string.view_product_add_to_wishlist_button);
        }

        final AnalyticsDispatcher analyticsHelper = CalvaFenApplication.getInstance().getAnalyticsDispatcher();
        // The product is passed twice; the handlers use the second argument for tracking and for
        // the wishlist add.
        addToBag.setOnClickListener(v -> onAddToBagClick(product, analyticsHelper, product, v));
        removeFromWishlist.setOnClickListener(v -> onWishlistToggle(product, analyticsHelper, product, v));

        return convertView;
    }

    /**
     * Moving an item to the bag removes it from the wishlist, then adds one unit of it to the
     * cart.
     */
    private void onAddToBagClick(Product product, AnalyticsDispatcher analyticsHelper, Product product2, View v) {
        // A VARIANT item needs a size or color choice, so the host handles it and nothing is sent;
        // with no listener, the add goes ahead as is.
        if ("VARIANT".equalsIgnoreCase(product.getItemType())) {
            if (listener != null) {
                listener.onVariantSelectionRequired(product);
                return;
            }
        }


        // A successful removal calls onCartUpdated, which reloads the wishlist.
        productWishListFacade.removeFromWishlist(product, analyticsHelper, WishlistFragment.this::onCartUpdated, new ApiCallback() {
            @Override
            public void onFailure(ApiError apiError) {
                onError(apiError);
            }

            @Override
            public void onError(ApiError apiError) {
                ToastUtils.showToast(apiError.getMessage());
            }
        });

        // store id is null if the product has no store
        final String storeId;
        // A null store ID means the cart item is not tied to a store.
        if (product.getStore() != null) {
            storeId = product.getStore().getStoreId();
        } else {
            storeId = null;
        }

        CartStore.addToCart(product, 1, storeId, false, response -> onAddedToCart(product, product2, storeId, response), new ApiCallback() {
            @Override
            public void onFailure(ApiError apiError) {
                ToastUtils.showToast(R.string.ui_misc_generic_err);
            }

            @Override
            public void onError(ApiError apiError) {

                // The store ID is looked up again here, this time with an empty string rather than
                // null as the default.
                String storeId = "";
                if (product.getStore()!= null) {
                    storeId = product.getStore().getStoreId();
                }

                // This exact message switches the app to a local cart and stores the item locally
                // with the product's own quantity; any other error is shown as a toast.
                if (apiError.getMessage().equals("Method not implemented yet")) {
                    CalvaFenApplication.getInstance().localCartFallback = true;
                    CartStore.addLocalItem(product, product.getQuantity(), storeId);
                } else {
                    ToastUtils.showToast(apiError.getMessage());
                }
            }
        });
        // Set as soon as the requests are issued, not only on success.
        CalvaFenApplication.getInstance().cartChanged = true;
    }

    private void onCartUpdated(List<Product> products) {
        refreshWishlist();
    }

    private void onAddedToCart(Product product, final Product product2, final String storeId, final CartResponse response) {
        //update cart
        if (isAdded() && !isDetached()) {
            // Guarded so getResources runs only while attached. A non-empty item list is saved to
            // the local cart store; an empty or missing list still gets a generic added message.
            if (response != null && response.getCartItemList() != null && response.getCartItemList().size() > 0) {
                CartStore.saveCartItems(response.getCartItemList());

                boolean featureGuideEnabled = getResources().getBoolean(R.bool.hasAddToBagPointedToCart);
                // The tooltip replaces the toast only when the keyboard is visible, the host is a
                // styled activity and the resource flag is on.
                if (KeyboardUtils.isKeyboardVisible(getActivity()) && getActivity() instanceof AbstractStyledActivity && featureGuideEnabled) {
                    ((AbstractStyledActivity) getActivity()).showAddToBagTooltip();
                } else {
                    ToastUtils.showToast(getResources().getString(R.string.ui_product_detail_added_to_cart_msg, product.getName()));
                }
            } else {
                ToastUtils.showToast(getResources().getString(R.string.ui_wishlist_product_detail_added_to_cart_msg));
            }
        }

        // Tracking runs even when the fragment is detached; a quantity of 0 is raised to 1, so the
        // event counts one unit.
        if (product2.getQuantity() == 0) {
            product2.setQuantity(1);
        }
        new CartTracker().trackAddToCart(product2, product2.getQuantity(), storeId, false, "WISHLIST", null);

        if (listener != null) {
            listener.onWishlistChanged();
        }
    }

    /**
     * Flips membership: removes the product if the service holds it, adds it otherwise.
     */
    private void onWishlistToggle(Product product, AnalyticsDispatcher analyticsHelper, Product product2, View v) {
        if (productWishListFacade.containsProduct(product.getProductID(), product.getVariantGroupId())) {
            // The removal call returns a boolean, and the removed toast shows only when it is
            // true.
            if(productWishListFacade.removeFromWishlist(product, analyticsHelper, WishlistFragment.this::onWishlistUpdated, new ApiCallback() {
                @Override
                public void onFailure(ApiError apiError) {
                    onError(apiError);
                }

                @Override
                public void onError(ApiError apiError) {
                    ToastUtils.showToast(apiError.getMessage());
                }
            })) {
                ToastUtils.showToast(getString(R.string.ui_wishlist_removed_from_wishlist_msg, product.getName()));
            }
        } else {
            // An add does not reload the list; onAddedToWishlist only confirms with a toast.
            productWishListFacade.addToWishlist(product, analyticsHelper, "WISHLIST", list -> onAddedToWishlist(product2, list));
        }

        // The host is told right after the request is issued, not after its response.
        if (listener != null) {
            listener.onWishlistChanged();
        }

        CalvaFenApplication.getInstance().cartChanged = true;
    }

    private void onWishlistUpdated(List<Product> products) {
        refreshWishlist();
    }

    private void onAddedToWishlist(Product product, List<Product> products) {
        // The toast shows only if the service now reports the product as present.
        if (productWishListFacade.containsProduct(product.getProductID(), product.getVariantGroupId())) {
            ToastUtils.showToast(CalvaFenApplication.getInstance()
                    .getString(R.string.ui_wishlist_added_to_wishlist_msg, product.getName()));
        }
    }

    /**
     * Callbacks to the host activity, picked up in onAttach when the context implements this.
     */
    public interface WishlistListener {
        void onWishlistChanged();

        void onVariantSelectionRequired(Product product);
    }
}
