/*
 * Shows the current maintenance notices in a dialog that is 90% of the screen wide. The notices
 * come from the MaintenanceNotice singleton and are shown in a RecyclerView with a custom divider.
 * After layout, a global-layout listener caps the window at 80% of the screen height and shrinks
 * the list to fit below the header. binding is created in onCreateView and used throughout
 * initViews, so initViews must run after it. The confirm button calls submitMaintenance on a
 * fragment-scoped ViewModel, which is created lazily, and then dismisses the dialog.
 */
package com.quaralia.valvirio.features.helpercenter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.quaralia.app.R;
import com.quaralia.ui.widget.dialog.FrmBaseDialogFragment;

import com.framework.app.databinding.MaintenanceNoticeDialogBinding;
import app.mobile.valvirio.features.maintenance.MaintenanceViewModel;
import app.auth.MaintenanceNotice;
import framework.mobile.app.factory.ModuleFactory;
import app.common.AppContext;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WplMaintenanceNoticeDialog extends FrmBaseDialogFragment {

    @NotNull
    public final Lazy<MaintenanceViewModel> viewModelLazy;
    {
        // The ViewModel is created on the first getViewModel() call and then reused. It is scoped
        // to this dialog fragment through ViewModelProvider(this).
        viewModelLazy = LazyKt.lazy(
                new Function0<MaintenanceViewModel>() {
                    @NotNull
                    @Override
                    public MaintenanceViewModel invoke() {
                        return new ViewModelProvider(WplMaintenanceNoticeDialog.this
                        ).get(MaintenanceViewModel.class);
                    }
                });
    }
    @NotNull
    public final MaintenanceViewModel getViewModel() {
        return viewModelLazy.getValue();
    }

    public MaintenanceNoticeDialogBinding binding;
    @Nullable
    public WplMaintenanceNoticeAdapter adapter;

    public void showDialog(@NotNull FragmentManager fragmentManager) {
        show(fragmentManager, "maintain_dialog");
    }

    @Override
    public void setDefaultAttributes() {
        // Only the width is set, for example 972.0f on a screen 1080 pixels wide. The height is
        // limited later, in initViews, once the content has been measured.
        this.width = AppContext.getContext().getResources().getDisplayMetrics().widthPixels * 0.9f;
    }

    @Override
    public void initViews(@NotNull View rootView) {
        Dialog dialog = this.getDialog();
        if(dialog != null){
            Window window = dialog.getWindow();
            if (window != null){
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.windowAnimations = R.style.Animation_AppCompat_Dialog;
                window.setAttributes(layoutParams);
                // 内容超过屏幕高度的 80% 时限制弹窗高度
                binding.getRoot().getViewTreeObserver().addOnGlobalLayoutListener(
                        () -> {
                            // This check runs on each global layout pass. For example, on a
                            // 2400-pixel screen a root taller than 1920 sets the window height to
                            // 1920. With a 200-pixel header the list then gets 1720, so it scrolls
                            // inside the remaining space.
                            if(binding.getRoot().getHeight() > AppContext.getContext().getResources().getDisplayMetrics().heightPixels * 0.8f){
                                layoutParams.height = (int) (AppContext.getContext().getResources().getDisplayMetrics().heightPixels * 0.8f);
                                window.setAttributes(layoutParams);
                                binding.rvNotice.getLayoutParams().height = layoutParams.height - binding.layoutHeader.getHeight();
                            }
                        }
                );
            }
        }

        binding.rvNotice.setLayoutManager(new LinearLayoutManager(getContext()));
        final DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        // The custom divider replaces the default only when both the context and the drawable are
        // non-null. Otherwise the decoration keeps its default divider.
        Context context = getContext();
        if(context != null){
            Drawable divider = ContextCompat.getDrawable(context,R.drawable.wpl_divider_12);
            if(divider != null) itemDecoration.setDrawable(divider);
        }
        binding.rvNotice.addItemDecoration(itemDecoration);

        // The factory receives the notices array as its single constructor argument inside an
        // Object[]. The result is cast to this adapter type.
        adapter = (WplMaintenanceNoticeAdapter) ModuleFactory.instance.create("WplMaintenanceNoticeAdapter", new Object[]{MaintenanceNotice.instance.getMaintenanceNotices()});

        binding.rvNotice.setAdapter(adapter);

        // submitMaintenance is called before dismiss(), while the fragment that owns the ViewModel
        // is still showing.
        binding.btnConfirm.setOnClickListener(v -> {
            getViewModel().submitMaintenance();
            dismiss();
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // binding is assigned only here, and initViews and the layout listener both depend on it.
        binding = MaintenanceNoticeDialogBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }
}
