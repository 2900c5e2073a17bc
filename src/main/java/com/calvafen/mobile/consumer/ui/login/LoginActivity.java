/*
 * Shows the login options screen: an intro-image background (a crossfading image view or a video,
 * or a swipeable pager), plus sign-in, sign-up and skip buttons whose visibility comes from
 * feature flags and boolean resources. When started with the logout extra, it first clears
 * user-scoped facades, cart, session and caches. If the signOutStartMain resource is set, it then
 * hands off to the main screen or the config-wait screen without inflating a layout. Sign-in and
 * sign-up run as child activities with request codes 2 and 1, and onActivityResult maps their
 * results to finishLoginFlow. Intro images arrive through the injected facade's callback and are
 * kept in the drawables list, which the pager adapter reads. The same images also go to the
 * crossfade view, and bundled assets are decoded when the facade delivers none.
 */
package com.calvafen.mobile.consumer.ui.login;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindBool;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.colehaan.android.R;
import com.google.common.base.Optional;
import com.calvafen.mobile.consumer.FeatureFlags;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.cart.CartStore;
import com.calvafen.mobile.consumer.ui.helpers.ViewUtils;
import com.calvafen.mobile.consumer.login.CacheCleaner;
import com.calvafen.mobile.consumer.login.LoginHelper;
import com.calvafen.mobile.consumer.login.SessionManager;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CartResponse;
import com.calvafen.mobile.consumer.ui.base.AbstractStyledActivity;
import com.calvafen.mobile.consumer.ui.misc.DevSettingsActivity;
import com.calvafen.mobile.consumer.ui.waitformobileconfig.WaitForMobileConfigActivity;
import com.calvafen.mobile.consumer.util.DebugLog;
import com.calvafen.mobile.consumer.util.Logger;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsEvent;
import com.calvafen.mobile.consumer.util.analytics.AnalyticsKeys;
import com.calvafen.mobile.consumer.util.analytics.EventCategory;
import com.calvafen.mobile.consumer.v2.domain.facade.IntroImagesFacade;
import com.calvafen.mobile.consumer.v2.domain.facade.account.AccountFacade;
import com.calvafen.mobile.consumer.v2.address.book.AddressBook;
import com.calvafen.mobile.consumer.v2.collection.CollectionManager;
import com.calvafen.mobile.consumer.v2.domain.facade.order.OrderFacade;
import com.calvafen.mobile.consumer.v2.domain.facade.payment.PaymentFacade;
import com.calvafen.mobile.consumer.v2.quizresponse.QuizFacade;
import com.calvafen.mobile.consumer.v2.product.WishlistService;
import com.calvafen.mobile.consumer.views.CrossfadingImagesView;
import com.calvafen.mobile.consumer.views.ExoPlayerVideoView;
import com.viewpagerindicator.CirclePageIndicator;

import dagger.Lazy;
import dagger.android.AndroidInjection;

import java.io.BufferedInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class LoginActivity extends AbstractStyledActivity {
	private static final Logger logger = new Logger(LoginActivity.class);
	/**
	 * Intent extra keys: createLoginIntent and createLogoutIntent write them, and onCreate and
	 * isInterstitialMode read them, so both sides must use these constants.
	 */
	private static final String interstitialModeExtra = extraKey("interstitialMode");
	private static final String justLogOutExtra = extraKey("justLogOut");

	/**
	 * Backs the pager adapter's count and pages; onIntroImagesLoaded replaces its contents and
	 * loadSwipeImagesFromAssets appends to it, and each change must be followed by
	 * notifyDataSetChanged when the pager exists.
	 */
	private final List<Drawable> drawables = new ArrayList<>();

	@Inject
	AccountFacade accountMgmtFacade;
	@Inject
	AddressBook addressFacade;
	@Inject
	IntroImagesFacade introImagesFacade;
	@Inject
	WishlistService productWishListFacade;
	@Inject
	Lazy<QuizFacade> quizFacade;
	@Inject
	OrderFacade orderFacade;
	@Inject
	PaymentFacade paymentFacade;
	@Inject
	CollectionManager collectionFacade;
	@Inject
	Resources res;

	/**
	 * The binding class looks this view up as optional, unlike loginRootLayout, which is required;
	 * all bound fields keep default values until ButterKnife.bind runs in onCreate.
	 */
	@BindView(R.id.login_background_image)
	CrossfadingImagesView backgroundImageView;
	@BindBool(R.bool.hasFullBleedLoginImages)
	boolean hasFullBleedImages;
	@BindBool(R.bool.isLoginLogoCentered)
	boolean isLoginLogoCentered;
	@BindBool(R.bool.hasButtonFooter)
	boolean hasButtonFooter;
	@BindView(R.id.login_root_layout)
	ViewGroup loginRootLayout;
	@BindBool(R.bool.needsStoreIdForSearch)
	boolean needsStoreIdForSearch;
	@BindBool(R.bool.hasLoginLogoImage)
	boolean hasLoginLogoImage;
	@BindBool(R.bool.hasShopNowButton)
	boolean hasShopNowButton;

	/**
	 * Null until setupImagePager runs, which happens only when hasFullBleedImages is false; the
	 * image callbacks check it before notifying the adapter.
	 */
	private ViewPager pager;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Injecting before super.onCreate sets the @Inject fields, such as res read a few lines
		// below, before the rest of the lifecycle runs.
		AndroidInjection.inject(this);
		super.onCreate(savedInstanceState);

		DebugLog.attach(this);
		// With readAgain false, defaults from the preferences XML are applied once and do not
		// overwrite values the user has already changed.
		PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

		// Logout entry: user data is cleared before any UI is built.
		if (getIntent().getBooleanExtra(justLogOutExtra, false)) {
			clearUserSession();
			// With signOutStartMain the login screen is never shown; control goes to a config
			// reload or straight to the main screen, and the early return skips setContentView.
			if (res.getBoolean(R.bool.signOutStartMain)) {
				if ((CalvaFenApplication.reloadConfigOnSignOut)) {
					// The one-shot reload flag is reset before the config-wait screen starts, so a
					// later sign-out does not reload again unless the flag is set anew.
					CalvaFenApplication.reloadConfigOnSignOut = false;
					CalvaFenApplication.getInstance().setRestartingAfterSignOut(true);
					startActivity(WaitForMobileConfigActivity.newBypassLoginIntent(this));
				} else {
					LoginHelper.startMainActivity(this);
					// Sign-out completion is reported only on this direct path; the reload path
					// marks the app as restarting instead.
					CalvaFenApplication.getInstance().onSignOutComplete();
					finish();
				}
				return;
			}
		}

		// Binding must follow setContentView, and setupViews relies on the bound booleans and
		// views being set.
		setContentView(R.layout.activity_login);
		ButterKnife.bind(this);

		setupViews();
	}

	/**
	 * Wires the button clicks, adjusts the layout from resource booleans and flags, starts image
	 * loading and sets button visibility; in interstitial mode it opens sign-in at once and hides
	 * the skip button.
	 */
	private void setupViews() {
		applyTheme();
		findViewById(R.id.sign_in).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				openMerchantSignIn();
			}
		});
		findViewById(R.id.sign_up).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				openMerchantSignUp();
			}
		});

		findViewById(R.id.skip_login).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(final View view) {
						// Records the age-policy acknowledgement in FeatureFlags before leaving
						// the screen.
						FeatureFlags.putBoolean("AGE_POLICY_HAS_CLICKED_KEY", true);
						skipLogin();
					}
				});

		if (!hasLoginLogoImage) {
			findViewById(R.id.login_logo_image).setVisibility(View.GONE);
		}

		final View skipLogin = findViewById(R.id.skip_login);
		// When merchant login is off and the flavor has a shop-now button, the skip button is
		// resized to 45dp tall with a 25dp bottom margin; the cast requires its parent to use
		// margin-aware layout params.
		if (!FeatureFlags.isEnabled(FeatureFlags.FeatureFlag.HAS_MERCHANT_LOGIN) && hasShopNowButton) {
			final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) skipLogin.getLayoutParams();
			params.setMargins(0, 0, 0, ViewUtils.dipToPx(25, this));
			params.height = ViewUtils.dipToPx(45, this);
			skipLogin.setLayoutParams(params);
		}

		if (isLoginLogoCentered) {
			centerLoginLogo();
		}

		// The background views are set up in the load callback, not here.
		loadIntroImages();

		final boolean hasMerchantLogin = FeatureFlags.isEnabled(FeatureFlags.FeatureFlag.HAS_MERCHANT_LOGIN);
		final boolean hasMerchantSignUp = getResources().getBoolean(R.bool.hasMerchantSignUp);
		final boolean hasSignUpOnLogin = getResources().getBoolean(R.bool.hasSignUpOnLogin);
		findViewById(R.id.sign_in).setVisibility(hasMerchantLogin ? View.VISIBLE : View.GONE);
		// Sign-up shows only when merchant login, merchant sign-up and sign-up-on-login are all
		// on; for example, merchant login on with hasSignUpOnLogin false leaves only sign-in
		// visible.
		findViewById(R.id.sign_up).setVisibility(hasMerchantLogin && hasMerchantSignUp && hasSignUpOnLogin
				? View.VISIBLE : View.GONE);

		// Interstitial callers land directly in sign-in, while this screen stays underneath to
		// receive its result in onActivityResult.
		if (isInterstitialMode()) {
			openMerchantSignIn();
		}

		if (isInterstitialMode()) {
			findViewById(R.id.skip_login).setVisibility(View.GONE);
		}

		addDevSettingsTapTarget();
	}

	/**
	 * Adds an invisible square view to the root layout, doing nothing when the root layout is
	 * null.
	 */
	private void addDevSettingsTapTarget() {
	    if(loginRootLayout != null) {
            final View view = new View(this);
            //Hiding this from screen reader
            view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);

            int width = ViewUtils.pxToDip(300, this);
            view.setMinimumWidth(width);
            view.setMinimumHeight(width);
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
            // Colour 0 is fully transparent, so the target draws nothing.
            view.setBackgroundColor(0);
            loginRootLayout.addView(view, params);
            // Invisible tap target: the seventh tap opens the developer settings
            view.setOnClickListener(new View.OnClickListener() {
                private int clickCount = 0;
                @Override
                public void onClick(final View v) {
                    clickCount++;
                    // The equality check means taps beyond the seventh do nothing; the count
                    // starts at zero again only with a new listener, which is created when
                    // setupViews runs again.
                    if (clickCount == 7) {
                        final Intent intent = new Intent(LoginActivity.this, DevSettingsActivity.class);
                        startActivity(intent);
                    }
                }
            });
        }
	}

	/**
	 * Used when hasFullBleedImages is true; it shows either the video view or the crossfading
	 * image view, and hides the other.
	 */
	private void setupVideoBackground() {
		final ExoPlayerVideoView exoPlayerVideoView = (ExoPlayerVideoView) findViewById(R.id.video);
		// With a button footer, both background views are placed above login_layout so the footer
		// does not cover them; they share one params object.
		if (hasButtonFooter) {
			final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.ABOVE, R.id.login_layout);
			backgroundImageView.setLayoutParams(layoutParams);
			exoPlayerVideoView.setLayoutParams(layoutParams);
		}
		if (FeatureFlags.isEnabled(FeatureFlags.FeatureFlag.HAS_LOGIN_VIDEO)) {
			exoPlayerVideoView.setVisibility(View.VISIBLE);
			exoPlayerVideoView.setUrl("rawresource:///2131689478");
			exoPlayerVideoView.play();
			backgroundImageView.setVisibility(View.GONE);
		} else {
			backgroundImageView.setVisibility(View.VISIBLE);
			exoPlayerVideoView.setVisibility(View.GONE);
		}
	}

	/**
	 * Used when hasFullBleedImages is false: it hides the video and crossfade views and shows
	 * drawables in a ViewPager tied to a circle page indicator.
	 */
	private void setupImagePager() {
		findViewById(R.id.video).setVisibility(View.GONE);
		findViewById(R.id.login_background_image).setVisibility(View.GONE);

		// Descriptions are matched to pages by index; pages beyond the array's length get no
		// content description.
		final String[] contentDescriptions = getResources().getStringArray(R.array.login_images_content_description);

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setPageMargin(0);
		// The adapter reads drawables live, so getCount and instantiateItem reflect the list's
		// current contents.
		pager.setAdapter(new PagerAdapter() {
			@Override
			public Object instantiateItem(final ViewGroup container, final int position) {
				final View view = getLayoutInflater().inflate(R.layout.list_item_login_picture, null);
				final ImageView img = (ImageView) view.findViewById(R.id.img);
				img.setImageDrawable(drawables.get(position));
				if (contentDescriptions.length > position) {
					img.setContentDescription(contentDescriptions[position]);
				}
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(final ViewGroup container, final int position, final Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(final View view, final Object o) {
				// The key returned by instantiateItem is the page view itself, so identity
				// comparison is enough.
				return view == (View) o;
			}

			@Override
			public int getCount() {
				return drawables.size();
			}
		});
		// Unless full-bleed pager images are configured, the pager is shrunk to a square after its
		// first layout; for example, 1080x1400 px becomes 1080x1080. The listener removes itself,
		// so the resize, which triggers another layout, happens once.
		if (!getResources().getBoolean(R.bool.hasFullBleedLoginImagesWithViewPager)) {
			pager.getViewTreeObserver()
					.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							final int width = pager.getWidth();
							final int height = pager.getHeight();
							final ViewGroup.LayoutParams params = pager.getLayoutParams();
							params.width = Math.min(width, height);
							params.height = Math.min(width, height);
							pager.setLayoutParams(params);
							pager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						}
					});
		}
		((CirclePageIndicator) findViewById(R.id.indicator)).setViewPager(pager);
	}

	private void loadIntroImages() {
		introImagesFacade.loadImages(this::onIntroImagesLoaded);
	}

	/**
	 * Replaces the shared list, feeds the crossfade view, then rebuilds the background; the pager
	 * null check matters on the first call, when refreshBackground has not yet created the pager.
	 */
	private void onIntroImagesLoaded(final List<Drawable> images) {
		drawables.clear();
		drawables.addAll(images);

		backgroundImageView.setImages(images);
		if (pager != null) {
			// Data set for ViewPager changed
			pager.getAdapter().notifyDataSetChanged();
		}
		refreshBackground();
	}

	/**
	 * setupBackground runs first so that, when the facade delivered no images,
	 * loadSwipeImagesFromAssets finds the pager already created and can notify it; the crossfade
	 * starts in either background mode.
	 */
	private void refreshBackground() {
		setupBackground();
		if (drawables.isEmpty()) {
			loadSwipeImagesFromAssets();
		}
		backgroundImageView.startCrossfade();
	}

	private void setupBackground() {
		if (hasFullBleedImages) {
			setupVideoBackground();
		} else {
			setupImagePager();
		}
	}

	/**
	 * Decodes every file under assets/swipeImages, taking the sample factor from the first image's
	 * bounds and applying it to all. Any failure, including an empty folder where imageNames[0]
	 * throws, is caught and logged, and images already added are kept.
	 */
	private void loadSwipeImagesFromAssets() {
		try {
			final String[] imageNames = getAssets().list("swipeImages");
			BufferedInputStream in = new BufferedInputStream(getAssets().open("swipeImages/" + imageNames[0]));
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// The bounds-only pass fills outWidth and outHeight without allocating pixels; the
			// stream is closed and reopened because the pass consumes it.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			// The requested size is the screen's width and height in dp from the current
			// configuration.
			options.inSampleSize = calculateInSampleSize(options,
					getResources().getConfiguration().screenWidthDp,
					getResources().getConfiguration().screenHeightDp);
			for (final String imageName : imageNames) {
				// Switches to a full decode for each file after the bounds-only pass.
				options.inJustDecodeBounds = false;
				in = new BufferedInputStream(getAssets().open("swipeImages/" + imageName));
				final Bitmap resultBitMap = BitmapFactory.decodeStream(in, null, options);
				in.close();
				// Each bitmap goes to both the pager list and the crossfade view, each wrapped in
				// its own drawable.
				drawables.add(new BitmapDrawable(getResources(), resultBitMap));
				backgroundImageView.addImage(new BitmapDrawable(getResources(), resultBitMap));
			}
			if (pager != null) {
				// Data set for ViewPager changed if we got new images
				pager.getAdapter().notifyDataSetChanged();
			}
		} catch (final Exception e) {
			logger.logException("Caught exception while loading swipe images", e);
		}
	}

	/**
	 * Picks a power-of-two downscale factor. Example: a 2000x3000 image with a requested size of
	 * 400x800 gives halves of 1000x1500; at a factor of 1, 1000>400 and 1500>800, so the factor
	 * becomes 2; then 750 is not above 800, so the loop stops at 2. An image no larger than the
	 * request keeps 1.
	 */
	private int calculateInSampleSize(final BitmapFactory.Options options,
			final int reqWidth, final int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		// Below Lollipop the factor is doubled again, for example from 2 to 4, so decoding uses
		// half the resolution chosen above.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	/**
	 * The cast requires the logo's parent to be a RelativeLayout.
	 */
	private void centerLoginLogo() {
		final ImageView loginLogoImage = (ImageView) findViewById(R.id.login_logo_image);
		final RelativeLayout.LayoutParams layoutParams =
				(RelativeLayout.LayoutParams) loginLogoImage.getLayoutParams();
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		loginLogoImage.setLayoutParams(layoutParams);
	}

	/**
	 * Building the intent also tracks a login-options selection event on each call, whether or not
	 * the caller starts the intent.
	 */
	public static Intent createLoginIntent(final Context context, final boolean interstitialMode) {
		final CalvaFenApplication app = CalvaFenApplication.getInstance();
		app.getAnalytics()
				.track(new AnalyticsEvent("LOGIN_OPTIONS", EventCategory.NAVIGATION,
						AnalyticsKeys.Action.SELECT_LOGIN, "", 0));
		final Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra(interstitialModeExtra, interstitialMode);
		return intent;
	}

	/**
	 * The justLogOut extra makes onCreate clear the user session before anything else, and tracks
	 * a logout event here.
	 */
	public static Intent createLogoutIntent(final Context context) {
		final CalvaFenApplication app = CalvaFenApplication.getInstance();
		app.getAnalytics()
				.track(new AnalyticsEvent("LOGIN_OPTIONS", EventCategory.NAVIGATION,
						AnalyticsKeys.Action.SELECT_LOGOUT, "", 0));
		final Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra(justLogOutExtra, true);
		return intent;
	}

	/**
	 * Returns false when the launching intent has no extras, matching the extra's default.
	 */
	private boolean isInterstitialMode() {
		if (getIntent().getExtras() != null) {
			return getIntent().getExtras().getBoolean(interstitialModeExtra, false);

		}
		return false;
	}

	/**
	 * Home/up pops the platform fragment back stack instead of finishing; other items go to the
	 * superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			getFragmentManager().popBackStack();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * In normal mode it sends the user to the config-wait screen with CLEAR_TOP and no animation,
	 * and the zero transitions also suppress this activity's exit animation. Interstitial mode
	 * skips that and lets the caller continue on RESULT_OK. In both modes the activity finishes.
	 */
	private void finishLoginFlow() {
		if (!isInterstitialMode()) {
			final Intent intent = WaitForMobileConfigActivity.newNoResetIntent(this);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);

			overridePendingTransition(0, 0);
		}
		setResult(RESULT_OK);
		finish();
	}

	private void openMerchantSignUp() {
		// Request code 1 is matched in onActivityResult, where only RESULT_OK ends the flow.
		startActivityForResult(MerchantSignUpActivity.getSignUpIntent(this), 1);
	}

	private void openMerchantSignIn() {
		// Request code 2 is matched in onActivityResult using the child's own result codes.
		startActivityForResult(MerchantSignInActivity.createTrackedIntent(this), 2);
	}

	private void skipLogin() {
		final CalvaFenApplication app = CalvaFenApplication.getInstance();
		app.getAnalytics()
				.track(new AnalyticsEvent("LOGIN_OPTIONS", EventCategory.NAVIGATION,
						AnalyticsKeys.Action.SKIP_LOGIN, "", 0));

		DebugLog.log("Skipping login");

		final String yourStoreId = FeatureFlags.getString(FeatureFlags.FeatureFlag.YOUR_STORE_FOR_SEARCH);
		// When the flavor needs a store id for search and none is stored, the user goes through
		// finishLoginFlow instead of straight to the main screen.
		if (needsStoreIdForSearch && TextUtils.isEmpty(yourStoreId)) {
			finishLoginFlow();
		} else {
			LoginHelper.startMainActivity(this);
			finish();
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		logger.log("Got activity result back");
		if (requestCode == 1
				&& resultCode == RESULT_OK) {
			CalvaFenApplication.getInstance().getAnalytics()
					.track(new AnalyticsEvent("LOGIN_OPTIONS", EventCategory.NAVIGATION,
							AnalyticsKeys.Action.SIGN_UP, "", 0));
			finishLoginFlow();
		} else if (requestCode == 2) {
			if (resultCode == 1) {
				CalvaFenApplication.getInstance().getAnalytics()
						.track(new AnalyticsEvent("LOGIN_OPTIONS", EventCategory.NAVIGATION,
								AnalyticsKeys.Action.SIGN_IN, "", 0));
				if (isInterstitialMode()) {
					setResult(RESULT_OK);
				}
				finishLoginFlow();
			} else if (resultCode == 2) {
				openMerchantSignUp();
			}
		} else if (requestCode == 3
				|| requestCode == 4) {
			finishLoginFlow();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Clear all the user specific sessions, caches, and data on logout
	 */
	private void clearUserSession() {
		productWishListFacade.clear();
		orderFacade.clear();
		paymentFacade.clear();
		addressFacade.clear();
		collectionFacade.clear();
		accountMgmtFacade.clear();
		// The in-memory cart is reset to empty objects with a null id, while the persisted cart is
		// cleared only when the mobile config asks for it below.
		CalvaFenApplication.getInstance().userDataInvalidated = true;
        CartStore.setCartItems(new ArrayList<>());
        CartStore.setCartResponse(new CartResponse());
        CartStore.cartId = null;
        CartStore.resetCheckout();
        CalvaFenApplication.getInstance().customerId = "";
		CalvaFenApplication.getInstance().setCurrentCustomer(Optional.absent());
		CalvaFenApplication.getInstance().getUserCache().clear();
		SessionManager.reset();
		CalvaFenApplication.getInstance().getSessionData().clear();
		CalvaFenApplication.getInstance().clearUserState();
		CalvaFenApplication.getInstance().setQuizResponseSubmission(null);
		CalvaFenApplication.getInstance().setCurrentAccount(Optional.absent());
		CalvaFenApplication.getInstance().setCurrentProfile(Optional.absent());
		CalvaFenApplication.getInstance().signedIn = false;
		CalvaFenApplication.getInstance().setMarketingOptIn(null);
		CacheCleaner.clearAll();
		LoginHelper.clearSession();
		// The saved cart survives sign-out unless the mobile config requests clearing it.
		if (MobileConfigManager.getInstance().getConfig().clearsCartOnSignOut()) {
		    CartStore.clearSavedCart();
        }
		FeatureFlags.clearUserValues();
		// The user tracker may be absent, hence the null check; setting an empty id detaches
		// analytics from the signed-out user.
		if (CalvaFenApplication.getInstance().getAnalytics().getUserTracker() != null) {
			CalvaFenApplication.getInstance().getAnalytics().getUserTracker().setUserId("");
		}
	}

	@Override
    protected String getScreenName() {
	    return "LOGIN_OPTIONS";
    }
}
