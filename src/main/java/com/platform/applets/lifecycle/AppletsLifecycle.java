package com.platform.applets.lifecycle;

import android.app.Activity;
import android.content.Context;

import app.base.page.PageControl;

/**
 * The page that hosts an H5 applet (EJSFragment and its kin), as the applet APIs see it: its page
 * frame, its context, and finishing it.
 */
public interface AppletsLifecycle {

    PageControl getPageControl();

    Context getContext();

    /** The page frame of the hosting page. */
    default PageControl getHost() {
        return getPageControl();
    }

    default PageControl getPage() {
        return getPageControl();
    }

    default boolean isFinishing() {
        Activity activity = getPageControl() == null ? null : getPageControl().getActivity();
        return activity == null || activity.isFinishing();
    }

    default void finish() {
        Activity activity = getPageControl() == null ? null : getPageControl().getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /** Sends the hosting task to the background instead of closing it. */
    default void moveActivityToBack() {
        Activity activity = getPageControl() == null ? null : getPageControl().getActivity();
        if (activity != null) {
            activity.moveTaskToBack(true);
        }
    }
}
