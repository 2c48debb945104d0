package com.quaralia.dzt.widget.card;

import android.content.Context;

import com.quaralia.app.bean.ApplicationBean;
import com.quaralia.app.widget.card.gridcard.GridBanner;
import com.quaralia.app.widget.card.gridcard.GridCardView;

public class EpointGridCardView extends GridCardView {

    public EpointGridCardView(Context context) {
        super(context);
    }

    @Override
    public GridBanner<ApplicationBean> createGridBanner() {
        return new EpointGridBanner<>(getContext(), false);
    }
}
