package com.netease.csn.fragment;

import android.os.Bundle;
import android.view.View;

import unnamed.EventBusHolder;

/**
 * A base class for the fragments registering themselves for events while their view exists <br/>
 */
public class CSNEventBusFragment extends CSNBaseFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so subclass event handlers only run
        // while this fragment's view exists.
        EventBusHolder.getInstance().register(this);
    }

    @Override
    public void onDestroyView() {
        EventBusHolder.getInstance().unregister(this);
        super.onDestroyView();
    }

}
