/*
 * Declares the injector for MessageDetailActivity. Its nested Builder takes the activity and
 * builds the AndroidInjector that injects its fields.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.ui.messageInbox.MessageDetailActivity;

public abstract class MessageDetailActivityModule {

    public interface MessageDetailActivitySubcomponent extends dagger.android.AndroidInjector<MessageDetailActivity> {
        abstract class Builder extends dagger.android.AndroidInjector.Builder<MessageDetailActivity> {}
    }
}
