/*
 * Exposes OA_DeviceApi to the JsBridge under the name "oa_device", forwarding each named call to
 * the API together with the injected LifecycleOwner, the params and the callback. The API is built
 * once per wrapper on the first getApi call. injectLifecycleOwner must run before any dispatch,
 * because each of the 11 cases reads getLifecycleOwner. No parameters are validated here, and
 * invoke wraps the dispatch in a catch that rethrows any Throwable unchanged through sneakyThrow.
 * The white, black and check lists are all empty sets created per call.
 */
package com.quaralia.ec.api.wrapper;

@androidx.annotation.Keep
public final class OA_DeviceApiWrapper implements app.jsbridge.JsBridge<androidx.lifecycle.LifecycleOwner> {

  /**
   * Created on the first getApi call by Kotlin's default synchronized lazy, so the factory runs
   * once per wrapper and each wrapper owns a distinct OA_DeviceApi.
   */
  @org.jetbrains.annotations.NotNull
  public final kotlin.Lazy apiLazy = kotlin.LazyKt.lazy(OA_DeviceApiFactory.instance);

  /**
   * Null until injectLifecycleOwner runs; every dispatch in invoke reads it through
   * getLifecycleOwner.
   */
  public androidx.lifecycle.LifecycleOwner lifecycleOwner;

  @Override
  @org.jetbrains.annotations.NotNull
  public String provideApiName() {
    return "oa_device";
  }

  /**
   * The cast holds because OA_DeviceApiFactory is the only supplier of this Lazy, and it returns
   * OA_DeviceApi.
   */
  @org.jetbrains.annotations.NotNull
  public final com.quaralia.dzt.utils.ec.OA_DeviceApi getApi() {
    return (com.quaralia.dzt.utils.ec.OA_DeviceApi) this.apiLazy.getValue();
  }

  @Override
  @org.jetbrains.annotations.NotNull
  public com.quaralia.dzt.utils.ec.OA_DeviceApi provideApi() {
    return this.getApi();
  }

  /**
   * Builds a new list on each call with the 11 names that invoke has cases for; the order has no
   * effect on dispatch.
   */
  @Override
  @org.jetbrains.annotations.NotNull
  public java.util.ArrayList<String> provideMethodNames() {
    java.util.ArrayList<String> list = new java.util.ArrayList<String>();
    list.add("reSetNewbieGuide");
    list.add("getDeviceInfo");
    list.add("oneClickAttendance");
    list.add("asyncLocalSchedule");
    list.add("getScreenShortCutStatus");
    list.add("setScreenShortCut");
    list.add("sendShareMsg");
    list.add("setMeetingNoticeStatus");
    list.add("getMeetingNoticeStatus");
    list.add("setStatusBarFontColor");
    list.add("getDeviceDensity");
    return list;
  }

  @Override
  public int provideApiLevel() {
    return 3;
  }

  /**
   * Throws UninitializedPropertyAccessException while no owner is set, and invoke's catch passes
   * that exception to the caller unchanged.
   */
  @org.jetbrains.annotations.NotNull
  public final androidx.lifecycle.LifecycleOwner getLifecycleOwner() {
    androidx.lifecycle.LifecycleOwner it = this.lifecycleOwner;
    if(it == null) {
      throw new kotlin.UninitializedPropertyAccessException("lateinit property lifecycleOwner has not been initialized");
    }
    return it;
  }

  public final void setLifecycleOwner(@org.jetbrains.annotations.NotNull androidx.lifecycle.LifecycleOwner it) {
    this.lifecycleOwner = it;
  }

  /**
   * Stores the owner through the setter; a later call replaces the owner for all following
   * dispatches.
   */
  @Override
  public void injectLifecycleOwner(@org.jetbrains.annotations.NotNull androidx.lifecycle.LifecycleOwner l) {
    this.setLifecycleOwner(l);
  }

  /**
   * Every case casts callback to the raw Function1 type. This unchecked cast only drops the
   * wildcard, so the same callback object reaches the API.
   */
  @Override
  public void invoke(@org.jetbrains.annotations.Nullable String apiVersion, @org.jetbrains.annotations.Nullable String methodName, @org.jetbrains.annotations.Nullable com.google.gson.JsonObject params, @org.jetbrains.annotations.Nullable kotlin.jvm.functions.Function1<? super com.google.gson.JsonObject, kotlin.Unit> callback, @org.jetbrains.annotations.Nullable java.util.HashMap<String, kotlin.jvm.functions.Function1<com.google.gson.JsonObject, kotlin.Unit>> callbacks) {
    try {
      // Returns before getApi, so no API object is created for a blank or missing name and no
      // callback is sent.
      if(methodName == null || methodName.length() == 0) {
        return;
      }
      switch (methodName) {
        case "oneClickAttendance":
          // @formatter:off
          this.getApi().oneClickAttendance(getLifecycleOwner(), params, (kotlin.jvm.functions.Function1) callback);
          // @formatter:on
          return;
        case "asyncLocalSchedule":
          // @formatter:off
          this.getApi().asyncLocalSchedule(getLifecycleOwner(), params, (kotlin.jvm.functions.Function1) callback);
          // @formatter:on
          return;
        case "reSetNewbieGuide":
          // @formatter:off
          this.getApi().reSetNewbieGuide(getLifecycleOwner(), params, (kotlin.jvm.functions.Function1) callback);
          // @formatter:on
          return;
        case "getDeviceInfo":
          // @formatter:off
          this.getApi().getDeviceInfo(getLifecycleOwner(), params, (kotlin.jvm.functions.Function1) callback);
          // @formatter:on
          return;
        case "getScreenShortCutStatus":
          // @formatter:off
          this.getApi().getScreenShortCutStatus(getLifecycleOwner(), params, (kotlin.jvm.functions.Function1) callback);
          // @formatter:on
          return;
        case "setScreenShortCut":
          // @formatter:off
          this.getApi().setScreenShortCut(getLifecycleOwner(), params, (kotlin.jvm.functions.Function1) callback);
          // @formatter:on
          return;
        case "sendShareMsg":
          // @formatter:off
          this.getApi().sendShareMsg(getLifecycleOwner(), params, (kotlin.jvm.functions.Function1) callback);
          // @formatter:on
          return;
        // Unknown names return without calling the callback. A switch matches a label regardless
        // of where default sits among the cases.
        default:
          return;
        case "setMeetingNoticeStatus":
          // @formatter:off
          this.getApi().setMeetingNoticeStatus(getLifecycleOwner(), params, (kotlin.jvm.functions.Function1) callback);
          // @formatter:on
          return;
        case "getMeetingNoticeStatus":
          // @formatter:off
          this.getApi().getMeetingNoticeStatus(getLifecycleOwner(), params, (kotlin.jvm.functions.Function1) callback);
          // @formatter:on
          return;
        case "setStatusBarFontColor":
          // @formatter:off
          this.getApi().setStatusBarFontColor(getLifecycleOwner(), params, (kotlin.jvm.functions.Function1) callback);
          // @formatter:on
          return;
        case "getDeviceDensity":
          // @formatter:off
          this.getApi().getDeviceDensity(getLifecycleOwner(), params, (kotlin.jvm.functions.Function1) callback);
          // @formatter:on
          return;
      }
    } catch (Throwable thrown) {
      // sneakyThrow never returns; the throw keyword only lets the compiler see that this path
      // ends. T is inferred as RuntimeException here, so invoke needs no throws clause even when
      // the throwable is a checked exception.
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Every name, including unknown ones, gets a new empty set. The default label falls through into
   * the setMeetingNoticeStatus branch, so only a null name reaches the final return.
   */
  @org.jetbrains.annotations.NotNull
  @Override
  public java.util.HashSet<String> provideWhiteListByMethodName(@org.jetbrains.annotations.Nullable String methodName) {
    if(methodName != null) {
      switch (methodName) {
        case "oneClickAttendance":
          return new java.util.HashSet<String>();
        case "asyncLocalSchedule":
          return new java.util.HashSet<String>();
        case "reSetNewbieGuide":
          return new java.util.HashSet<String>();
        case "getDeviceInfo":
          return new java.util.HashSet<String>();
        case "getScreenShortCutStatus":
          return new java.util.HashSet<String>();
        case "setScreenShortCut":
          return new java.util.HashSet<String>();
        case "sendShareMsg":
          return new java.util.HashSet<String>();
        default:
        case "setMeetingNoticeStatus":
          return new java.util.HashSet<String>();
        case "getMeetingNoticeStatus":
          return new java.util.HashSet<String>();
        case "setStatusBarFontColor":
          return new java.util.HashSet<String>();
        case "getDeviceDensity":
          return new java.util.HashSet<String>();
      }
    }
    return new java.util.HashSet<String>();
  }

  /**
   * Like the white list, every path here returns a new empty set; in this wrapper no method has a
   * black-list entry.
   */
  @Override
  @org.jetbrains.annotations.NotNull
  public java.util.HashSet<String> provideBlackListByMethodName(@org.jetbrains.annotations.Nullable String methodName) {
    if(methodName != null) {
      switch (methodName) {
        case "oneClickAttendance":
          return new java.util.HashSet<String>();
        case "asyncLocalSchedule":
          return new java.util.HashSet<String>();
        case "reSetNewbieGuide":
          return new java.util.HashSet<String>();
        case "getDeviceInfo":
          return new java.util.HashSet<String>();
        case "getScreenShortCutStatus":
          return new java.util.HashSet<String>();
        case "setScreenShortCut":
          return new java.util.HashSet<String>();
        case "sendShareMsg":
          return new java.util.HashSet<String>();
        default:
        case "setMeetingNoticeStatus":
          return new java.util.HashSet<String>();
        case "getMeetingNoticeStatus":
          return new java.util.HashSet<String>();
        case "setStatusBarFontColor":
          return new java.util.HashSet<String>();
        case "getDeviceDensity":
          return new java.util.HashSet<String>();
      }
    }
    return new java.util.HashSet<String>();
  }

  /**
   * Empty for every name as well, with the same fall-through from default and the same null-only
   * final return.
   */
  @Override
  @org.jetbrains.annotations.NotNull
  public java.util.HashSet<String> provideCheckListByMethodName(@org.jetbrains.annotations.Nullable String methodName) {
    if(methodName != null) {
      switch (methodName) {
        case "oneClickAttendance":
          return new java.util.HashSet<String>();
        case "asyncLocalSchedule":
          return new java.util.HashSet<String>();
        case "reSetNewbieGuide":
          return new java.util.HashSet<String>();
        case "getDeviceInfo":
          return new java.util.HashSet<String>();
        case "getScreenShortCutStatus":
          return new java.util.HashSet<String>();
        case "setScreenShortCut":
          return new java.util.HashSet<String>();
        case "sendShareMsg":
          return new java.util.HashSet<String>();
        default:
        case "setMeetingNoticeStatus":
          return new java.util.HashSet<String>();
        case "getMeetingNoticeStatus":
          return new java.util.HashSet<String>();
        case "setStatusBarFontColor":
          return new java.util.HashSet<String>();
        case "getDeviceDensity":
          return new java.util.HashSet<String>();
      }
    }
    return new java.util.HashSet<String>();
  }

  // Rethrows any throwable unchanged, including checked ones declared by the API methods.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to the type variable T is erased at run time, so it cannot fail, and the original
    // throwable is thrown exactly as it was caught.
    throw (T) thrown;
  }
}
