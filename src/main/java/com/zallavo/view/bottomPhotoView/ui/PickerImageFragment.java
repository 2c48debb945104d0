package com.zallavo.view.bottomPhotoView.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zallavo.view.bottomPhotoView.model.PhotoInfo;

import app.photo.select.PhotoSelectListener;
import app.picker.ui.PhotoGridAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo grid of one album in the picker. Its arguments carry the album's photos
 * ("photo_list") and the pick option ("imageOption"); the host activity is the
 * {@link PhotoSelectListener} that a tick (select) and a tap (open the preview) reach.
 */
public class PickerImageFragment extends Fragment {
    private final List<PhotoInfo> photos = new ArrayList<>();
    private PickImageHelper.PickImageOption option;
    private GridView gridView;
    private PhotoGridAdapter adapter;
    private int selectedCount;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            Object list = args.getSerializable("photo_list");
            if (list instanceof List) {
                photos.clear();
                photos.addAll((List<PhotoInfo>) list);
            }
            option = args.getParcelable("imageOption");
        }
        if (option == null) {
            option = new PickImageHelper.PickImageOption();
        }
        selectedCount = 0;
        for (PhotoInfo info : photos) {
            if (info.isChoose()) selectedCount++;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        gridView = new GridView(inflater.getContext());
        gridView.setNumColumns(4);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        adapter = new PhotoGridAdapter(requireActivity(), photos, gridView, option.multiSelect,
                selectedCount, option.multiSelectMaxCount, option.isInProtection);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (getActivity() instanceof PhotoSelectListener && position < photos.size()) {
                    ((PhotoSelectListener) getActivity()).onPhotoListChosen(photos, photos.get(position));
                }
            }
        });
        return gridView;
    }

    /** The host's selection count changed: the grid's ticks and limit follow it. */
    public void updateSelectedForAdapter(int count) {
        selectedCount = count;
        if (adapter != null) {
            adapter.setSelectedCount(count);
            adapter.notifyDataSetChanged();
        }
    }

    /** Shows another album's photos, with the host's current selection count. */
    public void resetFragment(List<PhotoInfo> newPhotos, int count) {
        photos.clear();
        if (newPhotos != null) {
            photos.addAll(newPhotos);
        }
        updateSelectedForAdapter(count);
        if (gridView != null) {
            gridView.setSelection(0);
        }
    }

    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
