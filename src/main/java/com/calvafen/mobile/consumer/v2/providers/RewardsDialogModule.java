/*
 * Declares an AndroidInjector type for RewardsDialog with an abstract builder; no members or
 * methods belong to the class itself.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.ui.checkout.dialogs.RewardsDialog;

import dagger.android.AndroidInjector;

public abstract class RewardsDialogModule {

    public interface RewardsDialogInjector extends AndroidInjector<RewardsDialog> {

        abstract class Builder extends AndroidInjector.Builder<RewardsDialog> {
        }
    }

}
