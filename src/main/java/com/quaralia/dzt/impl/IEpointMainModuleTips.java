/*
 * Declares the presenter contract for main-module tips: a start call and a request for apply tips.
 */
package com.quaralia.dzt.impl;

public interface IEpointMainModuleTips {
    public static interface IPresenter {
        public void getApplyTips();

        public void start();
    }
}
