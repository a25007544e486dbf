package com.netease.csn.fragment;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

/**
 * A base class for the fragments <br/>
 */
public class CSNBaseFragment extends Fragment {

    /**
     * This function forward all the key down event to the fragment's host activity
     * 
     * @param keyCode
     *            The value in event.getKeyCode()
     * @param event
     *            Description of the key event
     * @return If you handled the event, return true. If you want to allow the event to be handled by the next receiver,
     *         return false.
     */
    public boolean forwardKeyDown(int keyCode, KeyEvent event) {
        // getActivity() returns null while the fragment is detached, so this may only be called
        // while it is attached to its activity.
        return getActivity().onKeyDown(keyCode, event);
    }

}
