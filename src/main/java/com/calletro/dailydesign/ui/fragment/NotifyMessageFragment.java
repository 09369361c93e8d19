/*
 * Notice tab: newInstance stores the given type via typeArgs, and MessageListFragment does all the
 * loading and display.
 */
package com.calletro.dailydesign.ui.fragment;

/**
 * 通知: the notice messages (type 0).
 */
public class NotifyMessageFragment extends MessageListFragment {

    public static NotifyMessageFragment newInstance(int mType) {
        NotifyMessageFragment fragment = new NotifyMessageFragment();
        fragment.setArguments(typeArgs(mType));
        return fragment;
    }
}
