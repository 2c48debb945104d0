/*
 * A zero-argument Kotlin function whose shared instance builds a new OAECBusinessUIApi on every
 * invoke. OAECBusinessUIApiWrapper passes it to kotlin.LazyKt.lazy, so the API is created on first
 * use.
 */
package com.quaralia.ec.api.wrapper;

public final class OAECBusinessUIApiFactory extends kotlin.jvm.internal.Lambda<com.quaralia.dzt.utils.ec.OAECBusinessUIApi> implements kotlin.jvm.functions.Function0<com.quaralia.dzt.utils.ec.OAECBusinessUIApi> {
  public OAECBusinessUIApiFactory() {
    super(0);
  }

  public static final OAECBusinessUIApiFactory instance = new OAECBusinessUIApiFactory();

  @Override
  @org.jetbrains.annotations.NotNull
  public final com.quaralia.dzt.utils.ec.OAECBusinessUIApi invoke() {
    return new com.quaralia.dzt.utils.ec.OAECBusinessUIApi();
  }
}
