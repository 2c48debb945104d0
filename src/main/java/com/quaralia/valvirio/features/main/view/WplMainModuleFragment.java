/*
 * Fragment built on WplBaseFragment that overrides the listener, data and view setup hooks. Each
 * of the three throws kotlin's NotImplementedError as soon as it is called, so none of them sets
 * anything up.
 */
package com.quaralia.valvirio.features.main.view;

import com.quaralia.valvirio.base.WplBaseFragment;

import kotlin.Metadata;
import kotlin.NotImplementedError;

/**
 * WplMainModuleFragment
 */
@Metadata
public class WplMainModuleFragment extends WplBaseFragment {

    @Override
    public void initListener() {
        throw new NotImplementedError("An operation is not implemented: " + "Not yet implemented");
    }

    @Override
    public void initData() {
        throw new NotImplementedError("An operation is not implemented: " + "Not yet implemented");
    }

    @Override
    public void initView() {
        throw new NotImplementedError("An operation is not implemented: " + "Not yet implemented");
    }
}
