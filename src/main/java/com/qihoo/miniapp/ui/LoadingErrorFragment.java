/*
 * Shows a centred error message in a page-load-failure layout. The message travels in the fragment
 * arguments under "error" and is read back when the view is created. reload is exposed as a public
 * field so the host can attach its own action to the image after creation.
 */
package com.qihoo.miniapp.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quaralia.ccim.R;

import org.jetbrains.annotations.NotNull;

/**
 * @Description 页面加载失败fragment
 */

public class LoadingErrorFragment extends Fragment {

    public ImageView reload;
    public String myError;
    public TextView errorMessage;

    /**
     * Required so the system can recreate the fragment; the text then comes from the saved
     * arguments.
     */
    public LoadingErrorFragment() {
    }

    /**
     * The error text is kept in the arguments, so a fragment that the system recreates shows it
     * unchanged once the view is created.
     */
    public LoadingErrorFragment(String error) {
        myError = error;
        Bundle arguments = new Bundle();
        arguments.putString("error", error);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view
        // itself.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.qh_ma_layout_loading_error, container, false);
        reload = rootView.findViewById(R.id.loading_error_imageView);
        errorMessage = rootView.findViewById(R.id.errorMessage);
        errorMessage.setGravity(Gravity.CENTER);
        // Arguments override the field; with no arguments and no message, null is passed to
        // setText and the view shows empty text.
        if (getArguments() != null) {
            myError = getArguments().getString("error");
        }
        errorMessage.setText(myError);
        return rootView;
    }
}
