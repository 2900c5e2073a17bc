/*
 * Hosts a category browse fragment, sets the toolbar title from the launch intent and reports one
 * page view with category analytics per instance. Launchers use createIntent for a root category
 * name, or createIntentWithModel for a serialized category together with its history path.
 * resolveTitle strips the root prefix and stores the result in the static lastCategoryPath, which
 * buildAnalyticsParams and findCategoryId read, so it has to run before them. buildAnalyticsParams
 * splits that path on " > " into levels to fill the category, level and previous-page values.
 */
package com.calvafen.mobile.consumer.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.colehaan.android.R;
import com.google.gson.Gson;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.CategoryModel;
import com.calvafen.mobile.consumer.ui.base.AbstractLoggingActivity;
import com.calvafen.mobile.consumer.ui.base.AbstractStyledActivity;
import com.calvafen.mobile.consumer.util.analytics.event.AnalyticsParam;
import com.calvafen.mobile.consumer.util.analytics.event.AnalyticsVar;
import com.calvafen.mobile.consumer.v2.category.CategoryRepository;

import dagger.android.AndroidInjection;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class CategoryBrowseActivity extends AbstractStyledActivity {

    /**
     * Shared by all instances: resolveTitle rewrites it on every resume, and the static analytics
     * helpers read it, so it holds the title of the most recently resumed screen.
     */
    public static String lastCategoryPath = "";
    private CategoryBrowseFragment categoryFragment;

    private static String CURRENT_FRAGMENT_KEY_NAME = "CURRENT_FRAGMENT_KEY";
    /**
     * Stops the page view from being reported again on later resumes of the same instance; it is
     * not saved in the instance state, so a recreated activity reports again.
     */
    private boolean pageViewTracked = false;

    /**
     * Stays null when the screen is launched through createIntent, and the analytics then look up
     * the id in the repository instead.
     */
    private CategoryModel categoryModel;

    @Inject
    CategoryRepository categoriesFacade;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so categoriesFacade is already set when the rest
        // of creation and onResume use it.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_category_browse);
        String modelKey = null;

        categoryModel = null;
        String jsonModel = getIntent().getStringExtra("EXTRA_CAT_MODEL");
        if (jsonModel != null) {
            categoryModel = new Gson().fromJson(jsonModel, CategoryModel.class);
            modelKey = categoryModel.getCategoryPath();
        }

        // After recreation the saved fragment instance is reused instead of a new one built from
        // the extras; on a fresh start the model's path takes priority over the root extra.
        if (savedInstanceState != null) {
            categoryFragment = (CategoryBrowseFragment) getSupportFragmentManager().getFragment(savedInstanceState, CURRENT_FRAGMENT_KEY_NAME);
        } else if (modelKey != null) {
            categoryFragment = CategoryBrowseFragment.newInstance(modelKey, getIntent().getStringExtra("EXTRA_IMAGE"));
        } else {
            categoryFragment = CategoryBrowseFragment.newInstance(getIntent().getStringExtra("EXTRA_ROOT"), getIntent().getStringExtra("EXTRA_IMAGE"));
        }

        getSupportFragmentManager().beginTransaction().replace(R.id.category_search_root, categoryFragment).commit();
        hasMenu = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // resolveTitle must run before the analytics params are built, because it refreshes
        // lastCategoryPath, which they read.
        String title = resolveTitle();
        setToolbarTitle(title);
        if (!pageViewTracked) {
            pageViewTracked = true;
            // Called again here, so it returns the same value as title because the intent has not
            // changed.
            String pageTitle = resolveTitle();
            // omitCategory is false, so the category type and the level-2 and level-3 variables
            // are included.
            Map<Object, Object> props = buildAnalyticsParams(categoriesFacade, categoryModel, false);
            props.put(AnalyticsVar.SEARCH_KEYWORD, "non-search");
            props.put(AnalyticsVar.PRODUCT_BROWSE, "browse");

            CalvaFenApplication.getInstance().getAnalyticsTracker().trackActionWithData(this, pageTitle, props);

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getSupportFragmentManager().putFragment(outState, CURRENT_FRAGMENT_KEY_NAME, categoryFragment);
    }

    public String resolveTitle() {
        // The history path takes priority over the root name. For example, "Root Category > Men >
        // Shoes" becomes "Men > Shoes", and a missing or empty value becomes an empty string.
        String title = getIntent().getStringExtra("EXTRA_HISTORY");
        if (title == null) {
            title = getIntent().getStringExtra("EXTRA_ROOT");
        }

        if (!TextUtils.isEmpty(title)) {
            title = title.replace("Root Category > ", "");
        } else {
            title = "";
        }

        lastCategoryPath = title;
        return title;
    }

    public static Intent createIntent(Context context, String rootCategory, String imageUrl) {
        Intent intent = new Intent(context, CategoryBrowseActivity.class);
        intent.putExtra("EXTRA_ROOT", rootCategory);
        if (imageUrl != null) {
            intent.putExtra("EXTRA_IMAGE", imageUrl);
        }

        return intent;
    }

    public static Intent createIntentWithModel(Context context, CategoryModel model, String history, String imageUrl) {
        Intent intent = new Intent(context, CategoryBrowseActivity.class).putExtra("EXTRA_CAT_MODEL",
                new Gson().toJson(model)).putExtra("EXTRA_HISTORY", history);
        if (imageUrl != null) {
            intent.putExtra("EXTRA_IMAGE", imageUrl);
        }
        return intent;
    }

    /**
     * Classifies the given path instead of lastCategoryPath and sends it unchanged as both prop2
     * and prop3; the id is added only when a model exists and omitCategory is false.
     */
    public Map<Object, Object> buildTrackingProps(String paths, boolean omitCategory) {
        Map<Object, Object> props = new HashMap<>();
        if (categoryModel != null && !omitCategory) {
            props.put(AnalyticsVar.CATEGORY_ID_VAR, categoryModel.getCategoryId());
            props.put(AnalyticsParam.CATEGORY_ID_PROP, categoryModel.getCategoryId());
        }


        if (paths.contains(">")) {
            props.put(AnalyticsParam.CATEGORY_PROP1, "SubCategory");
        } else {
            props.put(AnalyticsParam.CATEGORY_PROP1, "Category");
        }

        props.put(AnalyticsParam.CATEGORY_PROP2, paths);
        props.put(AnalyticsParam.CATEGORY_PROP3, paths);

        return props;
    }

    /**
     * Public and static; it reads lastCategoryPath, so the values reflect whichever screen last
     * ran resolveTitle.
     */
    public static Map<Object, Object> buildAnalyticsParams(CategoryRepository categoryFacade, CategoryModel model, boolean omitCategory) {
        Map<Object, Object> props = new HashMap<>();
        if (model != null) {
            props.put(AnalyticsVar.CATEGORY_ID_VAR, model.getCategoryId());
            props.put(AnalyticsParam.CATEGORY_ID_PROP, model.getCategoryId());
        } else if (categoryFacade.getCategories() != null && !categoryFacade.getCategories().isEmpty()) {
            String id = findCategoryId(categoryFacade.getCategories());
            if (!TextUtils.isEmpty(id)) {
                props.put(AnalyticsVar.CATEGORY_ID_VAR, id);
                props.put(AnalyticsParam.CATEGORY_ID_PROP, id);
            }
        }

        if (!omitCategory) {
            if (lastCategoryPath.contains(">")) {
                props.put(AnalyticsParam.CATEGORY_PROP1, "SubCategory");
            } else {
                props.put(AnalyticsParam.CATEGORY_PROP1, "Category");
            }
        }

        // For example, "Men > Shoes > Boots" splits into 3 parts, so paths is 2, cat2 is "Men >
        // Shoes", cat1 is "Men" and full is the whole path. "Men > Shoes" gives paths 1, with cat1
        // "Men" and cat2 the whole path. An empty path gives one empty part, so all three are
        // empty strings.
        String[] cArray = lastCategoryPath.split(" > ");
        String cat1 = null;
        String full = null;
        String cat2 = null;
        int paths = cArray.length - 1;
        if (paths >= 0) {
            full = lastCategoryPath;
            cat1 = full;
            cat2 = full;
        }

        if (paths >= 1) {
            // lastIndexOf finds the separator in front of the final part, so the substring drops
            // that last part.
            cat1 = lastCategoryPath.substring(0, lastCategoryPath.lastIndexOf(" > " + cArray[paths]));
        }

        if (paths >= 2) {
            cat2 = lastCategoryPath.substring(0, lastCategoryPath.lastIndexOf(" > " + cArray[paths]));
            // For three or more levels cat1 drops the last two parts, while the level-3 variable
            // carries the full path.
            cat1 = lastCategoryPath.substring(0, lastCategoryPath.lastIndexOf(" > " + cArray[paths-1] + " > " + cArray[paths]));
            if (!omitCategory) {
                props.put(AnalyticsVar.CATEGORY_L3_VAR, full);
            }
        }

        props.put(AnalyticsParam.PAGE_CATEGORY_VALUE, cat1);

        props.put(AnalyticsVar.CATEGORY_L1_VAR, cat1);
        props.put(AnalyticsParam.CATEGORY_PROP2, cat1);

        // With omitCategory true, the level-2 variable is added only when it differs from level 1,
        // which happens only for paths of two or more parts.
        if (!omitCategory || cat1 != null && !cat1.equals(cat2)) {
            props.put(AnalyticsVar.CATEGORY_L2_VAR, cat2);
        }
        // A single level gets the default previous page. For two levels cat2 equals the whole
        // path, so cat1, the parent, is used; deeper paths use cat2.
        if (cArray.length < 2) {
            props.put(AnalyticsParam.PREV_PAGEVIEW_PROP, AbstractLoggingActivity.DEFAULT_PREV_PAGE_VIEW);
        } else if (lastCategoryPath.equals(cat2)) {
            props.put(AnalyticsParam.PREV_PAGEVIEW_PROP, cat1);
        } else {
            props.put(AnalyticsParam.PREV_PAGEVIEW_PROP, cat2);
        }

        props.put(AnalyticsParam.CATEGORY_PROP3, full);

        return props;
    }

    private static String findCategoryId(List<CategoryModel> models) {
        // Compares each name on this level case-insensitively with the full lastCategoryPath, so a
        // multi-level path can match only a display name written in that same form; a null or
        // empty list returns an empty string.
        if (models != null && !models.isEmpty()) {

            for (CategoryModel model : models) {
                if (model.getDisplayName().equalsIgnoreCase(lastCategoryPath)) {
                    return model.getCategoryId();
                }
            }

            // Only the first model's subcategories are searched
            Iterator<CategoryModel> iterator = models.iterator();

            if (iterator.hasNext()) {
                CategoryModel currentModel = iterator.next();
                // The recursion ends at a level whose subcategory list is null or empty, which
                // returns an empty string.
                return findCategoryId(currentModel.getSubCategories());
            }
        }

        return "";
    }

    @Override
    protected String getPageName() {
        return "CATEGORY_BROWSE";
    }
}
