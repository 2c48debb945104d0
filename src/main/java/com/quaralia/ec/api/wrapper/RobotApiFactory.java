/*
 * Zero-argument function that creates a new OA_RobotApi on each call. OA_RobotApiWrapper feeds the
 * shared INSTANCE to a Kotlin lazy, so the API is built once per wrapper.
 */
package com.quaralia.ec.api.wrapper;

import com.quaralia.dzt.widget.robot.util.ec.OA_RobotApi;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class RobotApiFactory extends Lambda<OA_RobotApi> implements Function0<OA_RobotApi> {
    public static final RobotApiFactory INSTANCE = new RobotApiFactory();

    public RobotApiFactory() {
        // The arity 0 matches Function0.
        super(0);
    }

    @Override
    @NotNull
    public final OA_RobotApi invoke() {
        return new OA_RobotApi();
    }
}
