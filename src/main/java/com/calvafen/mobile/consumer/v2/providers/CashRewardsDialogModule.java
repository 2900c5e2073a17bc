/*
 * Declares an AndroidInjector type for CashRewardsDialog with an abstract builder; the class
 * itself holds no members or methods.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.ui.checkout.dialogs.CashRewardsDialog;

import dagger.android.AndroidInjector;

public abstract class CashRewardsDialogModule {

    public interface CashRewardsDialogInjector extends AndroidInjector<CashRewardsDialog> {

        abstract class Builder extends AndroidInjector.Builder<CashRewardsDialog> {
        }
    }

}
