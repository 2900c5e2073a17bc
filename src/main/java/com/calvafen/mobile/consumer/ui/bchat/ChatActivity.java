/*
 * Chat screen that, when created, shows only a blank plain View as its content; newIntent returns
 * an explicit Intent that opens it with no extras attached.
 */
package com.calvafen.mobile.consumer.ui.bchat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calvafen.mobile.consumer.ui.base.AbstractStyledActivity;

public class ChatActivity extends AbstractStyledActivity {

    public static Intent newIntent(Context context, String storeId) {
        return new Intent(context, ChatActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class's onCreate runs first, before the content view is set.
        super.onCreate(savedInstanceState);
        setContentView(new View(this));
    }

    @Override
    protected String getScreenName() {
        return "";
    }
}
