/*
 * Assigns the given CategoryRepository to the categoriesFacade field of a CategoryBrowseActivity,
 * so an injector can fill it without going through a constructor.
 */
package com.calvafen.mobile.consumer.ui.search;

import com.calvafen.mobile.consumer.v2.category.CategoryRepository;

public final class CategoryBrowseActivityInjector
{
    public static void injectCategoriesFacade(CategoryBrowseActivity target,
                                              CategoryRepository categoriesFacade) {
        target.categoriesFacade = categoriesFacade;
    }
}
