/*
 * Contract for screens that show loading, bind streams to their lifecycle and can close
 * themselves.
 */
package app.lifecycle;

import android.content.Context;

import app.ui.LoadingView;

public interface BaseView extends LoadingView, LifecycleProvider {

    @Override
    Context getContext();

    boolean isFinishing();

    void finish();

}
