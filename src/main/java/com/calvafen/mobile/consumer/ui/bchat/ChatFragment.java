/*
 * Fragment form of the chat screen: newInstance returns a fresh instance with no arguments set,
 * and onCreateView returns a blank View built from the host context.
 */
package com.calvafen.mobile.consumer.ui.bchat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class ChatFragment extends Fragment {

    public static ChatFragment newInstance(String storeId) {
        return new ChatFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(getContext());
    }

}
