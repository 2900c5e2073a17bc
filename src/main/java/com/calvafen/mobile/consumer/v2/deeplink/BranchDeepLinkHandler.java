/*
 * Turns Branch session data into DeepLinkListener calls. init takes the Branch instance for the
 * given key; attach falls back to the default instance, records the visitor id as request metadata
 * and opens a session whose data goes to handleBranchData. A deeplink naming MerchantCategoryID
 * first waits for the categories and has its ids rewritten to display names. Other deeplinks are
 * routed at once, and an original or canonical URL is resolved through the DeepLinkFacade. route
 * opens the Branch session again with a no-op callback before notifying the listener.
 */
package com.calvafen.mobile.consumer.v2.deeplink;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.deeplink.DeepLink;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CategoryModel;
import com.calvafen.mobile.consumer.v2.category.CategoryRepository;
import com.calvafen.mobile.consumer.v2.api.deeplink.DeepLinkFacade;
import com.calvafen.mobile.consumer.v2.api.deeplink.ResolvedLink;

import java.util.List;

import org.json.JSONObject;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

public class BranchDeepLinkHandler implements DeepLinkHandler {
	private final DeepLinkFacade resolver;
	private final CategoryRepository categoryRepository;
	private Branch branch;

	public BranchDeepLinkHandler(CategoryRepository categoryRepository, DeepLinkFacade resolver) {
		this.resolver = resolver;
		this.categoryRepository = categoryRepository;
	}

	public void init(Context context, String branchKey) {
		branch = Branch.getInstance(context.getApplicationContext(), branchKey);
	}

	@Override
	public void attach(DeepLinkListener listener, String visitorId) {
		if (branch == null) {
			branch = Branch.getInstance();
		}
		if (branch != null) {
			branch.setRequestMetadata("$adobe_visitor_id", visitorId);

			branch.initSession((JSONObject json, BranchError branchError) -> handleBranchData(listener, json, branchError), listener.getUri(), listener.getActivity());

		} else {
			// Without any Branch instance the listener gets null at once.
			route(listener, null, false);
		}
	}

	private void handleBranchData(DeepLinkListener listener, JSONObject json, BranchError branchError) {
		// A Branch error or missing data returns without notifying the listener.
		if (branchError != null || json == null) {
			return;
		}
		CalvaFenApplication.deepLinkParams = json;
		try {
			String deepLinkUrl = json.optString("deeplink", null);
			// optString falls back to $canonical_url and then to an empty string, so originalUrl
			// is never null and only its emptiness is checked.
			String originalUrl = json.optString("$original_url", json.optString("$canonical_url"));
			if (deepLinkUrl != null) {
				if (deepLinkUrl.contains("MerchantCategoryID")) {
					resolveCategories(listener, deepLinkUrl);

				} else {
					route(listener, deepLinkUrl, true);
				}
			} else if (!TextUtils.isEmpty(originalUrl)) {
				CalvaFenApplication.getInstance().setDeepLinkUri(Uri.parse(originalUrl));
				CalvaFenApplication.getInstance().setDeepLinkFlags(false, false, true);

				// The original URL, not the resolved one, is kept on the application; the resolved
				// link is routed with isDeepLink false so it does not overwrite it.
				resolver.fetchDeepLink(originalUrl, (ResolvedLink resolvedLink) -> handleResolvedLink(listener, resolvedLink),
						routeNothingOnError(listener));

			} else {
				route(listener, null, false);
			}
		} catch (Exception e) {
			route(listener, null, false);
		}
	}

	private void handleResolvedLink(DeepLinkListener listener, ResolvedLink resolvedLink) {
		// An unresolved or empty link routes nothing, so the listener is not called in that case.
		if (resolvedLink != null && !TextUtils.isEmpty(resolvedLink.getUrl())) {
			route(listener, resolvedLink.getUrl(), false);
		}
	}

	private void route(DeepLinkListener listener, String uri, boolean isDeepLink) {
		// Runs for every outcome that reaches route, errors included, before the listener is
		// notified.
		if (branch != null) {
			branch.initSession(BranchDeepLinkHandler::ignoreBranchResult, listener.getUri(), listener.getActivity());
		}

		if (listener != null) {
			if (uri != null) {
				// Only direct deeplinks are stored on the application, with the same flags as the
				// original-URL path.
				if (isDeepLink) {
					CalvaFenApplication.getInstance().setDeepLinkUri(Uri.parse(uri));
					CalvaFenApplication.getInstance().setDeepLinkFlags(false, false, true);
				}
				listener.onDeepLink(DeepLink.fromUri(Uri.parse(uri)));

			} else {
				listener.onDeepLink(null);
			}
		}
	}

	private void resolveCategories(DeepLinkListener listener, String uri) {
		categoryRepository.loadCategories((List<CategoryModel> list) -> onCategoriesLoaded(listener, uri, list),
				routeNothingOnError(listener));
	}

	/** A failed lookup routes to no link, as an error and a failure alike. */
	private ApiCallback routeNothingOnError(DeepLinkListener listener) {
		return new ApiCallback() {
			@Override
			public void onFailure(ApiError error) {
				route(listener, null, false);
			}

			@Override
			public void onError(ApiError error) {
				onFailure(error);
			}
		};
	}

	private void onCategoriesLoaded(DeepLinkListener listener, String uri, List<CategoryModel> list) {
		// The loaded list is not used; the rewrite reads categoryRepository.getCategories().
		route(listener, rewriteMerchantCategory(uri), true);
	}

	/**
	 * Replaces the MerchantCategoryID parameter with MerchantCategoryComponents holding the category display names.
	 */
	private String rewriteMerchantCategory(String deepLinkUri) {
		// Example: for x?f=MerchantCategoryID%3Amen > shoes&%24original_url=y, the part before the
		// encoded $original_url is split at the marker, giving men > shoes; if that maps to Men >
		// Shoes, the result is x?f=MerchantCategoryComponents%3AMen > Shoes&%24original_url=y.
		// Everything after the marker up to the original URL, or to the end, is taken as the path.
		String[] split = deepLinkUri.split("&%24original_url");
		if (split.length > 0) {
			split = split[0].split("MerchantCategoryID%3A");

			if (split.length > 1) {
				String merchantCategoryId = buildCategoryPath(split[1]);
				// Only an empty path comes back empty; the link is then left unchanged.
				if (merchantCategoryId.isEmpty()) {
					return deepLinkUri;
				}

				String merchantCategoryParam = "MerchantCategoryID%3A" + split[1];
				String rewrittenMerchantCategoryParam = "MerchantCategoryComponents%3A" + merchantCategoryId;
				return deepLinkUri.replace(merchantCategoryParam, rewrittenMerchantCategoryParam);
			}
		}
		return deepLinkUri;
	}

	private String buildCategoryPath(String categories) {
		String[] categoryIds = categories.split(" > ");

		if (categories.isEmpty()) {
			return categories;
		}

		List<CategoryModel> filteredCategories = categoryRepository.getCategories();

		mapCategoryNames(filteredCategories, 0, categoryIds);

		String mappedNames = "";
		for (int i = 0; i < categoryIds.length; i++) {
			mappedNames += categoryIds[i];
			if (i != categoryIds.length - 1) {
				mappedNames += " > ";
			}
		}

		// Percent-encode '&' in the category names
		mappedNames = mappedNames.replaceAll("&", "%26");
		return mappedNames;
	}

	/**
	 * Walks the category tree one level per id: at each depth the first category whose id matches
	 * ignoring case replaces the id with its display name, and the search goes on in its
	 * subcategories for the next id. Entries without an id or display name are skipped. Example:
	 * [men, shoes] with MEN/Men holding shoes/Shoes becomes [Men, Shoes]; if men is not found,
	 * both ids stay as they are.
	 */
	private void mapCategoryNames(List<CategoryModel> list, int depth, String[] categories) {
		String id = categories[depth];

		CategoryModel category;
		for (int i = 0; i < list.size(); i++) {
			category = list.get(i);
			String categoryId = category.getCategoryId();
			String displayName = category.getDisplayName();
			if (categoryId == null || categoryId.isEmpty() || displayName.isEmpty()) {
				continue;

			} else if (categoryId.equalsIgnoreCase(id)) {
				categories[depth] = displayName;
				List<CategoryModel> subCategories = category.getSubCategories();
				if (subCategories.size() > 0 && depth < categories.length - 1) {
					mapCategoryNames(subCategories, depth + 1, categories);
				}
				return;
			}
		}
	}

	/**
	 * Used by route, where the re-opened session's result is not needed.
	 */
	private static void ignoreBranchResult(JSONObject json, BranchError branchError) {}
}
