/*
 * Provides an abstract screen for editing one bitmap, with the subclass supplying the image and
 * handling each edit action. onCreate reads a protection flag from the launching intent and asks
 * the subclass for the source bitmap. With a bitmap it inflates the layout, looks up the views,
 * loads the canvas and calls onEditReady; without one the activity finishes at once. Clicks and
 * color changes go by view id to abstract hooks, and updateModeSelection makes the mode radio
 * group and the sub-operation panel match the canvas mode. The protection flag sets the done
 * button's background and is passed to the tools dialog, which is built on first use and hides the
 * operation bar while it is shown.
 */
package app.image.edit;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.ViewSwitcher;

import androidx.core.content.ContextCompat;

import com.quaralia.ccim.R;
import com.zallavo.view.kitActivity.NewBaseActivity;
import com.zallavo.view.pictureedit.view.IMGColorGroup;
import com.zallavo.view.pictureedit.view.IMGView;

import app.common.LocaleUtils;
import app.lib.image.editor.EditMode;
import app.lib.ui.edit.EditToolsDialog;

import org.jetbrains.annotations.Nullable;

/**
 * The activity is its own listener for clicks, the color group, the tools dialog and dialog show
 * and dismiss events, so these callbacks all share the fields below.
 */
public abstract class ImageEditActivity extends NewBaseActivity implements View.OnClickListener,
        EditToolsDialog.EditToolsListener, RadioGroup.OnCheckedChangeListener, DialogInterface.OnShowListener,
        DialogInterface.OnDismissListener {
    /**
     * The view fields are set by initViews and stay null if getSourceBitmap returned null, because
     * the activity then finishes without a layout.
     */
    public IMGView imageCanvas;
    public ViewSwitcher opSwitcher;
    public ViewSwitcher opSubSwitcher;
    public IMGColorGroup colorGroup;
    public View subOpLayout;
    public View doneButton;
    /**
     * Built on the first showToolsDialog call and reused after that.
     */
    public EditToolsDialog toolsDialog;
    public RadioGroup modeGroup;
    /**
     * Set in onCreate before initViews reads it, and false when the intent lacks the extra.
     */
    public boolean protectionMode;// 是否是保护模式

    @Override
    public void attachBaseContext(Context newBase) {
        // All resource lookups of this activity go through the context that LocaleUtils returns.
        super.attachBaseContext(LocaleUtils.wrapContext(newBase));
    }

    /**
     * Called once from onCreate; returning null finishes the activity before any view exists.
     */
    public abstract Bitmap getSourceBitmap();

    /**
     * Doodle shows sub-panel page 0 and mosaic shows page 1. None clears the radio group and hides
     * the panel, and any other mode value changes nothing. This needs initViews to have run,
     * because it uses modeGroup and the switchers.
     */
    public void updateModeSelection() {
        switch (this.imageCanvas.getMode()) {
            case DOODLE:
                this.modeGroup.check(R.id.rb_doodle);
                this.showSubOp(0);
                break;
            case MOSAIC:
                this.modeGroup.check(R.id.rb_mosaic);
                this.showSubOp(1);
                break;
            case NONE:
                this.modeGroup.clearCheck();
                this.showSubOp(-1);
        }

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the layout is inflated after the refresh.
        LocaleUtils.refreshResources(this);
        Intent intent = this.getIntent();
        if (intent != null) {
            // Read before initViews, which picks the done button's background from this flag.
            protectionMode = intent.getBooleanExtra("editModeProtection", false);
        }

        Bitmap sourceBitmap = this.getSourceBitmap();
        if (sourceBitmap != null) {
            this.setContentView(R.layout.image_edit_activity);
            this.initViews();
            // initViews must come first, otherwise imageCanvas is still null here.
            this.imageCanvas.setImageBitmap(sourceBitmap);
            // The subclass hook runs only after the canvas already holds the bitmap.
            this.onEditReady();
        } else {
            this.finish();
        }

    }

    /**
     * Empty by default; subclasses can override it to start work that needs the loaded canvas.
     */
    public void onEditReady() {
    }

    /**
     * Needs setContentView to have run first, otherwise every findViewById call returns null. Only
     * the color group gets a listener set in this method.
     */
    public final void initViews() {
        this.imageCanvas = this.findViewById(R.id.image_canvas);
        this.modeGroup = this.findViewById(R.id.rg_modes);
        this.opSwitcher = this.findViewById(R.id.vs_op);
        this.opSubSwitcher = this.findViewById(R.id.vs_op_sub);
        this.colorGroup = this.findViewById(R.id.cg_colors);
        this.colorGroup.setOnCheckedChangeListener(this);
        this.subOpLayout = this.findViewById(R.id.layout_op_sub);
        this.doneButton = this.findViewById(R.id.tv_done);
        if (protectionMode) {
            this.doneButton.setBackground(ContextCompat.getDrawable(this, R.drawable.message_button_bottom_send_selector_protection));
        } else {
            this.doneButton.setBackground(ContextCompat.getDrawable(this, R.drawable.message_button_bottom_send_selector));
        }
    }

    public void onShow(DialogInterface dialog) {
        // The operation bar is hidden while the tools dialog is open.
        this.opSwitcher.setVisibility(View.GONE);
    }

    public void onDismiss(DialogInterface dialog) {
        this.opSwitcher.setVisibility(View.VISIBLE);
    }

    /**
     * The group and id arguments are ignored; the current color is read from colorGroup and passed
     * to the subclass as an int.
     */
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        this.onColorChanged(this.colorGroup.getCheckColor());
    }

    public abstract void onColorChanged(int color);

    /**
     * Doodle, mosaic and clip all go through onModeChanged, and the text button opens the tools
     * dialog. Any id not listed here is ignored.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rb_doodle) {
            this.onModeChanged(EditMode.DOODLE);
        } else if (id == R.id.btn_text) {
            this.showToolsDialog();
        } else if (id == R.id.rb_mosaic) {
            this.onModeChanged(EditMode.MOSAIC);
        } else if (id == R.id.btn_clip) {
            this.onModeChanged(EditMode.CLIP);
        } else if (id == R.id.btn_undo) {
            this.onUndoClicked();
        } else if (id == R.id.tv_done) {
            this.onDoneClicked();
        } else if (id == R.id.tv_cancel) {
            this.onCancelEdit();
        } else if (id == R.id.ib_clip_cancel) {
            this.onClipCancel();
        } else if (id == R.id.ib_clip_done) {
            this.onClipDone();
        } else if (id == R.id.tv_clip_reset) {
            this.onClipReset();
        } else if (id == R.id.ib_clip_rotate) {
            this.onClipRotate();
        }

    }

    /**
     * The protection flag is copied only when the dialog is built. Registering the show and
     * dismiss listeners lets onShow and onDismiss hide and restore the operation bar.
     */
    public void showToolsDialog() {
        if (this.toolsDialog == null) {
            this.toolsDialog = new EditToolsDialog(this, this);
            toolsDialog.setProtectionMode(protectionMode);
            this.toolsDialog.setOnShowListener(this);
            this.toolsDialog.setOnDismissListener(this);
        }

        this.toolsDialog.show();
    }

    /**
     * Only a non-negative page changes the displayed child; a negative value leaves the bar as it
     * is.
     */
    public void showOpPage(int page) {
        if (page >= 0) {
            this.opSwitcher.setDisplayedChild(page);
        }

    }

    public abstract void onModeChanged(EditMode mode);

    public abstract void onCancelEdit();

    public abstract void onUndoClicked();

    public abstract void onDoneClicked();

    public abstract void onClipReset();

    public abstract void onClipRotate();

    public abstract void onClipCancel();

    public abstract void onClipDone();

    // a negative index hides the sub-operation panel
    public void showSubOp(int mode) {
        // updateModeSelection passes 0 for doodle and 1 for mosaic, and -1 to hide the panel. The
        // switcher child is picked before the panel becomes visible.
        if (mode < 0) {
            this.subOpLayout.setVisibility(View.GONE);
        } else {
            this.opSubSwitcher.setDisplayedChild(mode);
            this.subOpLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean isStatusBarColorEnabled() {
        return true;
    }

    @Nullable
    @Override
    public String getStatusBarColor() {
        return "#000000";
    }
}
