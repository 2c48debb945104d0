/*
 * Declares the call that sends a FunctionInfo and emits whether the matching reply reported
 * success.
 */
package com.zallavo.sdk.wrapper.function;

import androidx.annotation.Keep;

import com.zallavo.sdk.wrapper.function.model.FunctionInfo;

import io.reactivex.Observable;

@Keep
public interface FunctionService {

    Observable<Boolean> rxFuncSendTransMsg(FunctionInfo functionInfo, boolean broadAssist);
}
