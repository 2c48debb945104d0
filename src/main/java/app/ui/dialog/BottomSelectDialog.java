/*
 * Builds a dialog anchored to the bottom of the screen and spanning its full width. It shows a
 * list of strings in a RecyclerView, with an optional title and a close button. The constructor
 * inflates the layout and configures the window and list once. The chained setters then fill the
 * adapter, attach the item listener, set the title and swap the layout manager, each returning the
 * dialog itself. Item clicks reach the caller through the one SelectAdapter.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.web.client.widget.dialog.OnItemClickListener;
import app.web.client.widget.dialog.SelectAdapter;
import app.valvirio.binding.DialogSelectBinding;
import com.quaralia.app.R;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BottomSelectDialog extends AppCompatDialog {

    /**
     * Inflates the dialog layout on the first getBinding call and keeps that binding afterwards.
     * The constructor's setContentView call triggers it, so every later access sees the same
     * views.
     */
    @NotNull
    public final Lazy binding = LazyKt.lazy(new Function0<DialogSelectBinding>() {
        @Override
        @NotNull
        public final DialogSelectBinding invoke() {
            return DialogSelectBinding.bind(View.inflate(BottomSelectDialog.this.getContext(), R.layout.ec_select_single_dialog, null));
        }
    });

    /**
     * One adapter per dialog, attached to the list in the constructor. setItems and
     * setOnSelectListener change its contents and listener in place.
     */
    @NotNull
    public final SelectAdapter adapter = new SelectAdapter(null, false);
    /**
     * Null until setLayoutManager is called. Null means a new LinearLayoutManager is used.
     */
    @Nullable
    public RecyclerView.LayoutManager layoutManager;

    public BottomSelectDialog(@Nullable Context context) {
        super(context);
        // Field initializers run before this body, so the lazy binding already exists and can
        // inflate with the context given to super.
        setContentView(getBinding().getRoot());
        // getWindow() is nullable, so each window step below checks it separately. With no window,
        // the dialog keeps its default look.
        Window window = getWindow();
        if (window != null) {
            // Replaces the window's default background with transparent, so only the inflated
            // layout is drawn.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        Window window2 = getWindow();
        if (window2 != null) {
            window2.setWindowAnimations(R.style.ec_BottomAnimStyle);
        }
        Window window3 = getWindow();
        if (window3 != null) {
            // The dialog is pinned to the bottom of the screen.
            window3.setGravity(Gravity.BOTTOM);
        }
        Window window4 = getWindow();
        if (window4 != null) {
            View decorView = window4.getDecorView();
            if (decorView != null) {
                // Clearing the decor view's padding lets the content reach the screen edges once
                // the width is MATCH_PARENT.
                decorView.setPadding(0, 0, 0, 0);
            }
        }
        Window window5 = getWindow();
        if (window5 != null) {
            Window window6 = getWindow();
            WindowManager.LayoutParams attributes = window6 == null ? null : window6.getAttributes();
            if (attributes != null) {
                // The dialog spans the full screen width.
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            }
            // Changes to the attributes object take effect only when written back through
            // setAttributes.
            window5.setAttributes(attributes);
        }
        RecyclerView recyclerView = getBinding().recyclerView;
        // The field is still null at this point of construction, so this path always installs a
        // LinearLayoutManager. setLayoutManager can replace it later.
        RecyclerView.LayoutManager layoutManager2 = this.layoutManager;
        if (layoutManager2 == null) {
            layoutManager2 = new LinearLayoutManager(getContext());
        }
        recyclerView.setLayoutManager(layoutManager2);
        getBinding().recyclerView.setAdapter(this.adapter);
        getBinding().btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                BottomSelectDialog.closeDialog(BottomSelectDialog.this, view);
            }
        });
    }

    /**
     * Target of the close button's click. It throws if no dialog is given, and otherwise dismisses
     * that dialog.
     */
    public static final void closeDialog(BottomSelectDialog bottomSelectDialog, View view) {
        Intrinsics.checkNotNullParameter(bottomSelectDialog, "this$0");
        bottomSelectDialog.dismiss();
    }

    public final DialogSelectBinding getBinding() {
        return (DialogSelectBinding) this.binding.getValue();
    }

    @NotNull
    public final BottomSelectDialog setOnSelectListener(@NotNull OnItemClickListener onSelectListener) {
        Intrinsics.checkNotNullParameter(onSelectListener, "listener");
        this.adapter.setOnItemClickListener(onSelectListener);
        return this;
    }

    @NotNull
    public final BottomSelectDialog setCloseClickListener(@Nullable View.OnClickListener onClickListener) {
        return this;
    }

    /**
     * Stores the manager and applies it to the list at once. Passing null stores null and installs
     * a new LinearLayoutManager, as the constructor does.
     */
    @NotNull
    public final BottomSelectDialog setLayoutManager(@Nullable RecyclerView.LayoutManager layoutManager2) {
        this.layoutManager = layoutManager2;
        RecyclerView recyclerView = getBinding().recyclerView;
        if (layoutManager2 == null) {
            layoutManager2 = new LinearLayoutManager(getContext());
        }
        recyclerView.setLayoutManager(layoutManager2);
        return this;
    }

    @NotNull
    public final BottomSelectDialog setItems(@Nullable List<String> list) {
        SelectAdapter selectAdapter = this.adapter;
        // The adapter gets a copy of the list; a null list is passed on as null.
        selectAdapter.setList(list == null ? null : new ArrayList<>(list));
        return this;
    }

    @NotNull
    public final BottomSelectDialog setTitleText(@Nullable CharSequence charSequence) {
        getBinding().tvTitle.setText(charSequence);
        // The text is set first, then the visibility. A null or zero-length title hides the view,
        // and any other title shows it; for example, "" gives GONE and "Pick one" gives VISIBLE.
        int hasTitle = 1;
        TextView textView = getBinding().tvTitle;
        if (charSequence == null || charSequence.length() == 0) {
            hasTitle = 0;
        }
        // an empty title hides the title view
        textView.setVisibility(hasTitle != 0 ? View.VISIBLE : View.GONE);
        return this;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
    }
}
