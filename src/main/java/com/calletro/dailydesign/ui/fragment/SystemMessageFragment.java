/*
 * System-message tab: newInstance stores the given type via typeArgs, and MessageListFragment does
 * all the loading and display.
 */
package com.calletro.dailydesign.ui.fragment;

/**
 * 系统消息: the system messages (type 1).
 */
public class SystemMessageFragment extends MessageListFragment {

    public static SystemMessageFragment newInstance(int mType) {
        SystemMessageFragment fragment = new SystemMessageFragment();
        fragment.setArguments(typeArgs(mType));
        return fragment;
    }
}
