package com.quaralia.valvirio.factorypool.adapter;

import com.quaralia.valvirio.features.notice.adapter.WplSwipeNoticeAdapter;
import com.quaralia.valvirio.features.setting.adapter.WplLanguageSettingAdapter;

import app.mapinfo.MapInfoProvider;

import java.util.HashMap;

/**
 * Supplies the adapter lookup table of the platform pages, keyed by the name the pages ask
 * ModuleFactory for and mapping to the adapter class to use for it.
 */
public class AdapterPool_0 implements MapInfoProvider {
    @Override
    public HashMap getMapInfo() {
        HashMap map = new HashMap<String, Class>();
        map.put("LanguageSettingAdapter", WplLanguageSettingAdapter.class);
        map.put("SwipeNoticeListAdapter", WplSwipeNoticeAdapter.class);
        map.put("ParentOuAdapter", com.quaralia.app.widget.chooseperson.adapter.ParentOuAdapter.class);
        map.put("ParentOuAdapterOld", com.quaralia.app.adapter.ParentOuAdapter.class);
        return map;
    }
}
