/*
 * Hosts a subclass-supplied content view inside a shared layout that is inflated only once and
 * reused each time the view is rebuilt. The fragment must be attached to a ChooseActivity, because
 * onAttach casts the host to that type and later steps call into it. On every resume it subscribes
 * to the activity's keyword stream, debounced by 300 ms, and passes each keyword on the main
 * thread to onSearchTextChanged. That subscription ends at pause. Subclasses override
 * createContentView to give the content and onSearchTextChanged to react to search input.
 */
package com.zallavo.im.ui.choose;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseFragment;

import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class BaseChooseFragment extends BaseFragment {
    /**
     * Kept across view recreation, so the inflate and lookups below run only on the first
     * onCreateView and later calls return the same hierarchy.
     */
    public View rootView;
    public FrameLayout chooseFrame;
    public FrameLayout searchFrame;

    public ChooseActivity activity;

    public BaseChooseFragment() {
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any other host type throws ClassCastException here; onFragmentResume depends on this
        // field being set.
        this.activity = (ChooseActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated with a null parent, so the layout root gets no LayoutParams from the
            // container.
            rootView = inflater.inflate(R.layout.base_choose_fragment, null);
            chooseFrame = (FrameLayout) rootView.findViewById(R.id.frame_base_choose);
            searchFrame = (FrameLayout) rootView.findViewById(R.id.frame_search);
        }
        // The root view is reused, so content from an earlier pass is removed first; otherwise a
        // second content view would be stacked in the frame.
        chooseFrame.removeAllViews();
        // Subclasses supply the view placed inside the choose frame
        View contentView = createContentView(LayoutInflater.from(getContext()), chooseFrame, savedInstanceState);

        chooseFrame.addView(contentView);

        return rootView;
    }

    /**
     * By default the parent fragment's onCreateView supplies the content; subclasses override this
     * to return their own view.
     */
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Runs on every resume, before the keyword subscription is set up.
        activity.asChooseListener();

        // Forward debounced search input to subclasses until the fragment pauses
        activity.keywordObservable().debounce(300, TimeUnit.MILLISECONDS)
                .compose(this.<CharSequence>bindUntilEvent(FragmentEvent.PAUSE))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) {
                        // The CharSequence is turned into a String so subclasses get a stable
                        // value rather than the live text.
                        String keyword = charSequence.toString();
                        BaseChooseFragment.this.onSearchTextChanged(keyword);
                    }
                });

    }

    /**
     * Does nothing by default; subclasses override it to act on search input.
     */
    public void onSearchTextChanged(String keyword) {

    }

}
