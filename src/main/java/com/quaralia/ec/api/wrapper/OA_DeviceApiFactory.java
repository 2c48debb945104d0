/*
 * A zero-argument Kotlin function whose shared instance returns a new OA_DeviceApi on each invoke.
 * OA_DeviceApiWrapper passes it to kotlin.LazyKt.lazy to build the API on first use.
 */
package com.quaralia.ec.api.wrapper;

public final class OA_DeviceApiFactory extends kotlin.jvm.internal.Lambda<com.quaralia.dzt.utils.ec.OA_DeviceApi> implements kotlin.jvm.functions.Function0<com.quaralia.dzt.utils.ec.OA_DeviceApi> {
  public OA_DeviceApiFactory() {
    super(0);
  }

  public static final OA_DeviceApiFactory instance = new OA_DeviceApiFactory();

  @Override
  @org.jetbrains.annotations.NotNull
  public final com.quaralia.dzt.utils.ec.OA_DeviceApi invoke() {
    return new com.quaralia.dzt.utils.ec.OA_DeviceApi();
  }
}
