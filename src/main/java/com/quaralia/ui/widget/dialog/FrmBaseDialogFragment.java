/*
 * Base for dialog fragments that inflate a layout id, resize their window and hand the inflated
 * view to a subclass. The constructor sets defaults and then calls setDefaultAttributes, where
 * subclasses replace width, height and layoutResId. Across the lifecycle, onCreateView inflates
 * layoutResId and onViewCreated clears the window background, then calls initViews and the
 * optional listener. onStart then copies width and height into the window attributes.
 */
package com.quaralia.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Dimension;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * 对话框UI基类
 *
 */
public abstract class FrmBaseDialogFragment extends AppCompatDialogFragment {

    /**
     * Holds pixels or a LayoutParams constant such as MATCH_PARENT (-1) or WRAP_CONTENT (-2);
     * applyWindowSize casts it to int.
     */
    @Dimension(unit = Dimension.PX)
    public float width;

    @Dimension(unit = Dimension.PX)
    public float height;

    @LayoutRes
    public int layoutResId;

    @Nullable
    public ViewCreatedListener viewCreatedListener;

    public FrmBaseDialogFragment() {

        width = ViewGroup.LayoutParams.MATCH_PARENT;
        height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Subclasses must set a real layout in setDefaultAttributes, since onCreateView inflates
        // whatever id is stored here.
        layoutResId = -1;

        // The override runs inside this constructor, before the subclass constructor body, so it
        // must not rely on state that the subclass sets later.
        setDefaultAttributes();
    }

    public abstract void setDefaultAttributes();

    /**
     * Returns without changes when there is no dialog, window or context; the int cast truncates,
     * so 787.5 px becomes 787.
     */
    public void applyWindowSize() {
        Context context = getContext();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null || context == null) {
            return;
        }

        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = (int) width;
        attributes.height = (int) height;
        window.setAttributes(attributes);
    }

    public abstract void initViews(@NonNull View view);

    public void setViewCreatedListener(@Nullable ViewCreatedListener viewCreatedListener) {
        this.viewCreatedListener = viewCreatedListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(layoutResId, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the dialog whenever its view is torn down, allowing state loss so it does not
        // throw after state has been saved.
        dismissAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
        applyWindowSize();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Window window = getDialog().getWindow();
        if (window != null) {
            // Transparent window background lets the layout's own background and shape show at the
            // edges.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        initViews(view);

        // Runs after initViews, so the listener sees the views already bound and filled.
        if (viewCreatedListener != null)
            viewCreatedListener.onCreated(this, view);
    }

    public interface ViewCreatedListener<T extends FrmBaseDialogFragment> {
        void onCreated(T dialog, View view);
    }

    @Deprecated
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return super.show(transaction, tag);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Skips showing when this instance is already added or a fragment with the same tag
        // exists, so a quick double tap opens only one dialog.
        if (!isAdded() && manager.findFragmentByTag(tag) == null) {
            super.show(manager, tag);
        }
    }
}
