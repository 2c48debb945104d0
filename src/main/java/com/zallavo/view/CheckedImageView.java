/*
 * Image view that keeps a checked flag, toggles it on click and exposes it as the android
 * state_checked drawable state, so selector drawables on the image or background switch with it.
 * The initial checked and clickable values can come from XML attributes. Each real change of the
 * flag refreshes the drawable state and notifies an optional listener.
 */
package com.zallavo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageView;

import com.quaralia.ccim.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CheckedImageView extends AppCompatImageView implements Checkable {
    public final int[] CHECKED_STATE_SET = new int[]{android.R.attr.state_checked};
    public OnCheckedChangeListener onCheckedChangeListener;
    public boolean checked;

    /**
     * Copies stateSet2 into stateSet1 in place, starting at the first zero slot, and returns
     * stateSet1; stateSet1 must have enough trailing room.
     */
    @NotNull
    public static final int[] mergeStates(@Nullable int[] stateSet1,
                               @Nullable int[] stateSet2) {
        return View.mergeDrawableStates(stateSet1, stateSet2);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        if (this.getDrawable() != null) {
            Drawable drawable = this.getDrawable();
            // setState returns true only when the new state changes the drawable's appearance, so
            // invalidation happens only then.
            if (drawable.isStateful() && this.getDrawable().setState(this.getDrawableState())) {
                drawable = this.getDrawable();
                drawable.setState(this.getDrawableState());
                this.invalidateDrawable(this.getDrawable());
            }
        }

        if (this.getBackground() != null) {
            Drawable background = this.getBackground();
            if (background.isStateful() && this.getBackground()
                    .setState(this.getDrawableState())) {
                background = this.getBackground();
                background.setState(this.getDrawableState());
                this.invalidateDrawable(this.getBackground());
            }
        }

    }

    /**
     * The XML checked value defaults to the current flag, false for a new view, and clickable
     * defaults to true. setChecked may run here, but no listener can be set yet during
     * construction.
     */
    public final void init(Context context, AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                    R.styleable.CheckedImageView);
            boolean checked = typedArray.getBoolean(R.styleable.CheckedImageView_android_checked,
                    this.checked);
            boolean clickable = typedArray.getBoolean(
                    R.styleable.CheckedImageView_android_clickable, true);
            this.setClickable(clickable);
            this.setChecked(checked);
            typedArray.recycle();
        }

    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }

    @Override
    @Nullable
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so that mergeStates has room to append state_checked.
        int[] onCreateDrawableState = super.onCreateDrawableState(extraSpace + 1);
        if (this.isChecked()) {
            mergeStates(onCreateDrawableState, this.CHECKED_STATE_SET);
        }
        return onCreateDrawableState;
    }

    @Override
    public boolean performClick() {
        // The flag is toggled before the parent handles the click, so click listeners already see
        // the new state. If no listener handled the click, the parent played no sound, so sound
        // effect 0 is played here.
        this.toggle();
        boolean result = super.performClick();
        if (!result) {
            this.playSoundEffect(0);
        }
        return result;
    }

    @Override
    public void setChecked(boolean checked) {
        // A call with the current value does nothing, so the listener fires only on an actual
        // change.
        if (this.checked != checked) {
            this.checked = checked;
            this.refreshDrawableState();

            OnCheckedChangeListener listener = this.onCheckedChangeListener;
            if (listener != null) {
                listener.onCheckedChanged(this.checked);
            }
        }

    }

    public final void setOnCheckedChangeListener(@Nullable OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    @Override
    public void toggle() {
        // XOR with true flips the boolean.
        this.setChecked(true ^ this.checked);
    }

    public CheckedImageView(@NotNull Context context) {
        this(context, (AttributeSet) null);
    }

    public CheckedImageView(@NotNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CheckedImageView(@NotNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.init(context, attributeSet);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean checked);
    }
}
