/*
 * Declares the injector for MessageCenterActivity. Its nested Builder seeds the activity and
 * builds the AndroidInjector that injects its fields.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.v2.messageCenter.MessageCenterActivity;

public abstract class MessageCenterActivityModule {

    public interface MessageCenterActivitySubcomponent extends dagger.android.AndroidInjector<MessageCenterActivity> {
        abstract class Builder extends dagger.android.AndroidInjector.Builder<MessageCenterActivity> {}
    }
}
