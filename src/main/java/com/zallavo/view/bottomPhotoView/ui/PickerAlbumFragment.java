package com.zallavo.view.bottomPhotoView.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quaralia.ccim.R;
import com.zallavo.view.bottomPhotoView.model.AlbumInfo;

/**
 * The picker's album layer. The host loads the albums and lists them in its title popup; this
 * layer lies under the photo grid and shows the "no pictures" notice while no album's photos are
 * shown (none on the device, or none of the option's kinds).
 */
public class PickerAlbumFragment extends Fragment {

    /** The host: an album was chosen, its photos are shown. */
    public interface AlbumSelectListener {
        void onAlbumSelected(AlbumInfo albumInfo);
    }

    private PickImageHelper.PickImageOption pickOption;

    public void setPickOption(PickImageHelper.PickImageOption option) {
        this.pickOption = option;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        TextView empty = new TextView(inflater.getContext());
        empty.setGravity(Gravity.CENTER);
        empty.setText(R.string.data_image_empty);
        empty.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return empty;
    }
}
