/*
 * One-method contract: invoke gets a context that may be null, plus a non-null route entry and
 * argument Bundle.
 */
package com.quaralia.pagerouter.core.template;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.pagerouter.annotation.bean.AbsMate;

/**
 * Function template
 */
public interface IFunc {
    void invoke(@Nullable Object context, @NonNull AbsMate routeMate, @NonNull Bundle args);
}
