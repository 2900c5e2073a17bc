/*
 * Declares the dagger-android injector for MessageInboxFragment. Its nested builder takes the
 * fragment and yields the injector for its members.
 */
package com.calvafen.mobile.consumer.v2.providers;

import com.calvafen.mobile.consumer.ui.messageInbox.MessageInboxFragment;

public abstract class MessageInboxFragmentModule
{
    public interface MessageInboxFragmentSubcomponent extends dagger.android.AndroidInjector<MessageInboxFragment> {
        abstract class MessageInboxFragmentSubcomponentBuilder extends dagger.android.AndroidInjector.Builder<MessageInboxFragment> {}
    }
}
