/*
 * Declares the AndroidInjector for MessageCenterView. Its nested builder seeds a view instance and
 * yields the injector that fills its members.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.v2.messageCenter.MessageCenterView;

public abstract class MessageCenterViewModule
{
    public interface MessageCenterViewSubcomponent extends dagger.android.AndroidInjector<MessageCenterView> {
        abstract class MessageCenterViewSubcomponentBuilder extends dagger.android.AndroidInjector.Builder<MessageCenterView> {}
    }
}
