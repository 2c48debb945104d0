/*
 * Supplies a second table from names to presenter classes, taken from the dzt package. Most keys
 * reuse PresenterPool_0's names but point at Epoint-prefixed classes. Each getMapInfo call builds
 * and returns a new map. Where a key appears in both tables, the class a name resolves to depends
 * on which table the caller reads, or merges last.
 */
package com.quaralia.valvirio.factorypool.presenter;

import com.quaralia.dzt.presenter.EpointComingCallPresenter;
import com.quaralia.dzt.presenter.EpointContactDetailPresenter;
import com.quaralia.dzt.presenter.EpointLoginAccountPresenter;
import com.quaralia.dzt.presenter.EpointMainModulePresenter;
import com.quaralia.dzt.presenter.EpointMainModuleTipsPresenter;
import com.quaralia.dzt.presenter.EpointMainPresenter;
import com.quaralia.dzt.presenter.EpointMessageHistory2Presenter;
import com.quaralia.dzt.presenter.EpointMessageHistoryPresenter;
import com.quaralia.dzt.presenter.EpointPersonalInfoEditPresenter;
import com.quaralia.dzt.presenter.EpointPersonalInfoPresenter;
import com.quaralia.dzt.widget.chooseperson.presenter.EpointChooseGroupModulePresenter;
import com.quaralia.dzt.widget.chooseperson.presenter.EpointChooseMainModulePresenter;
import com.quaralia.dzt.widget.chooseperson.presenter.EpointChoosePersonPresenter;
import com.quaralia.dzt.widget.robot.presenter.WakeupPresenter;

import app.mapinfo.MapInfoProvider;

import java.util.HashMap;

public class PresenterPool_1 implements MapInfoProvider {
    @Override
    public HashMap getMapInfo() {
        // This is a raw HashMap, as in PresenterPool_0, so the types are not checked at the put
        // calls.
        HashMap map = new HashMap<String,Class>();
        map.put("ComingCallPresenter", EpointComingCallPresenter.class);
        map.put("ContactDetailPresenter", EpointContactDetailPresenter.class);
        map.put("MainModulePresenter", EpointMainModulePresenter.class);
        // This key keeps the Epoint prefix and has no counterpart in PresenterPool_0, so it
        // resolves only through this table.
        map.put("EpointMainModuleTipsPresenter", EpointMainModuleTipsPresenter.class);
        map.put("MainPresenter", EpointMainPresenter.class);
        map.put("MessageHistory2Presenter", EpointMessageHistory2Presenter.class);
        map.put("MessageHistoryPresenter", EpointMessageHistoryPresenter.class);
        map.put("PersonalInfoEditPresenter", EpointPersonalInfoEditPresenter.class);
        map.put("PersonalInfoPresenter", EpointPersonalInfoPresenter.class);
        map.put("ChooseGroupModulePresenter", EpointChooseGroupModulePresenter.class);
        map.put("ChooseMainModulePresenter", EpointChooseMainModulePresenter.class);
        map.put("ChoosePersonPresenter", EpointChoosePersonPresenter.class);
        map.put("LoginAccountPresenter", EpointLoginAccountPresenter.class);
        // The key starts with a lowercase w while the class is WakeupPresenter; string lookup is
        // case-sensitive, so "WakeupPresenter" would not find this entry.
        map.put("wakeupPresenter", WakeupPresenter.class);
        return map;
    }
}
