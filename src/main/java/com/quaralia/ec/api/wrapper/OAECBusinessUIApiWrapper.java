/*
 * Exposes the UI operations of OAECBusinessUIApi to the JsBridge under the name "ui", routing each
 * call by its method name to the matching API method together with the params and the callback.
 * The API object is built lazily on the first getApi call and kept for the life of the wrapper.
 * The LifecycleOwner must be injected through injectLifecycleOwner before any method other than
 * toast and selectMulti is dispatched, because those two alone never read it. For a few methods
 * invoke first checks required parameters with checkRequiredString and checkRequiredList, which
 * report a missing value through the callback and stop the call. The white, black and check lists
 * return a fresh set on each call, and only popWindow's black list is non-empty.
 */
package com.quaralia.ec.api.wrapper;

@androidx.annotation.Keep
public final class OAECBusinessUIApiWrapper implements app.jsbridge.JsBridge<androidx.lifecycle.LifecycleOwner> {

  /**
   * Holds the single OAECBusinessUIApi for this wrapper. lazy with a plain Function0 uses
   * synchronized initialization, so the factory runs once, on the first getApi call, even if
   * several threads reach it together. Each wrapper gets its own API object, because the factory
   * returns a new one on every invoke.
   */
  @org.jetbrains.annotations.NotNull
  public final kotlin.Lazy apiLazy = kotlin.LazyKt.lazy(OAECBusinessUIApiFactory.instance);

  /**
   * Null until injectLifecycleOwner or setLifecycleOwner sets it, and read through
   * getLifecycleOwner, which throws while it is still null.
   */
  public androidx.lifecycle.LifecycleOwner lifecycleOwner;

  /**
   * The name this wrapper registers under with the bridge; the device wrapper uses "oa_device"
   * instead.
   */
  @Override
  @org.jetbrains.annotations.NotNull
  public String provideApiName() {
    return "ui";
  }

  /**
   * The cast on the Lazy's untyped value holds because its only supplier is
   * OAECBusinessUIApiFactory, which returns OAECBusinessUIApi.
   */
  @org.jetbrains.annotations.NotNull
  public final com.quaralia.dzt.utils.ec.OAECBusinessUIApi getApi() {
    return (com.quaralia.dzt.utils.ec.OAECBusinessUIApi) this.apiLazy.getValue();
  }

  @Override
  @org.jetbrains.annotations.NotNull
  public com.quaralia.dzt.utils.ec.OAECBusinessUIApi provideApi() {
    return this.getApi();
  }

  /**
   * Builds a new list on each call, so a caller may change it without affecting later calls. It
   * names the 19 methods that invoke has cases for. A name added here without a matching case
   * would be accepted by this list but fall into invoke's default branch and do nothing.
   */
  @Override
  @org.jetbrains.annotations.NotNull
  public java.util.ArrayList<String> provideMethodNames() {
    java.util.ArrayList<String> list = new java.util.ArrayList<String>();
    list.add("toastAndEvent");
    list.add("addWaterMark");
    list.add("removeWaterMark");
    list.add("toast");
    list.add("showDebugDialog");
    list.add("confirm");
    list.add("prompt");
    list.add("showWaiting");
    list.add("closeWaiting");
    list.add("select");
    list.add("selectMulti");
    list.add("actionSheet");
    list.add("popWindow");
    list.add("pickDate");
    list.add("pickDateTime");
    list.add("pickTime");
    list.add("pickMonth");
    list.add("pullToRefreshEnable");
    list.add("pullToRefreshStop");
    return list;
  }

  /**
   * Fixed at 3, the same level the device wrapper reports.
   */
  @Override
  public int provideApiLevel() {
    return 3;
  }

  /**
   * Returns the injected owner or throws UninitializedPropertyAccessException, in the same way as
   * a Kotlin lateinit property. The local copy reads the field once, so the null check and the
   * return see the same value.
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
   * The bridge supplies the owner through this method, which stores it via the setter. A second
   * call replaces the first owner for all later dispatches.
   */
  @Override
  public void injectLifecycleOwner(@org.jetbrains.annotations.NotNull androidx.lifecycle.LifecycleOwner l) {
    this.setLifecycleOwner(l);
  }

  /**
   * Dispatches one call by methodName to the API. Each case returns right after its API call, so
   * exactly one API method runs per successful dispatch. pullToRefreshEnable is the only case that
   * forwards apiVersion; the other cases drop it.
   */
  @Override
  public void invoke(@org.jetbrains.annotations.Nullable String apiVersion, @org.jetbrains.annotations.Nullable String methodName, @org.jetbrains.annotations.Nullable com.google.gson.JsonObject params, @org.jetbrains.annotations.Nullable kotlin.jvm.functions.Function1<? super com.google.gson.JsonObject, kotlin.Unit> callback, @org.jetbrains.annotations.Nullable java.util.HashMap<String, kotlin.jvm.functions.Function1<com.google.gson.JsonObject, kotlin.Unit>> callbacks) {
    // Null or empty names stop here, before getApi, so no API object is created for them and the
    // callback is never invoked.
    if(methodName == null || methodName.length() == 0) {
      return;
    }
    switch (methodName) {
      // toast passes no owner, so it works even before injectLifecycleOwner has run.
      case "toast":
        // @formatter:off
        this.getApi().toast(params, callback);
        // @formatter:on
        return;
      case "toastAndEvent":
        // @formatter:off
        this.getApi().toastAndEvent(getLifecycleOwner(), params, callback);
        // @formatter:on
        return;
      case "showWaiting":
        // @formatter:off
        this.getApi().showWaiting(getLifecycleOwner(), params, callback);
        // @formatter:on
        return;
      case "closeWaiting":
        // @formatter:off
        this.getApi().closeWaiting(getLifecycleOwner(), params, callback);
        // @formatter:on
        return;
      // Validation runs before getLifecycleOwner, so a missing value is reported through the
      // callback even when no owner has been injected. For example, params {"debugInfo": ""}
      // yields the error "required string param: debugInfo", and the API is not called.
      case "showDebugDialog":
        if(!checkRequiredString(params, "debugInfo", callback)) {
          return;
        }
        // @formatter:off
        this.getApi().showDebugDialog(getLifecycleOwner(), params, callback);
        // @formatter:on
        return;
      case "prompt":
        // @formatter:off
        this.getApi().prompt(getLifecycleOwner(), params, callback);
        // @formatter:on
        return;
      case "select":
        // @formatter:off
        this.getApi().select(getLifecycleOwner(), params, callback);
        // @formatter:on
        return;
      // Like toast, selectMulti never reads the owner, so it can run before injection once its
      // three parameters pass.
      case "selectMulti":
        // The || short-circuits, so only the first missing key is reported and the callback fires
        // at most once. "items" and "choiceState" may be primitives or arrays of one or more
        // elements. An object or an empty array is rejected with the exception text.
        if(!checkRequiredString(params, "title", callback)
            || !checkRequiredList(params, "items", callback)
            || !checkRequiredList(params, "choiceState", callback)) {
          return;
        }
        // @formatter:off
        this.getApi().selectMulti(params, callback);
        // @formatter:on
        return;
      case "actionSheet":
        // @formatter:off
        this.getApi().actionSheet(getLifecycleOwner(), params, callback);
        // @formatter:on
        return;
      case "popWindow":
        // @formatter:off
        this.getApi().popWindow(getLifecycleOwner(), params, callback);
        // @formatter:on
        return;
      case "pickDate":
        // @formatter:off
        this.getApi().pickDate(getLifecycleOwner(), params, callback);
        // @formatter:on
        return;
      case "pickDateTime":
        // @formatter:off
        this.getApi().pickDateTime(getLifecycleOwner(), params, callback);
        // @formatter:on
        return;
      case "pickTime":
        // @formatter:off
        this.getApi().pickTime(getLifecycleOwner(), params, callback);
        // @formatter:on
        return;
      case "pickMonth":
        // @formatter:off
        this.getApi().pickMonth(getLifecycleOwner(), params, callback);
        // @formatter:on
        return;
      case "pullToRefreshEnable":
        // @formatter:off
        this.getApi().pullToRefreshEnable(getLifecycleOwner(), apiVersion, params, callback);
        // @formatter:on
        return;
      case "pullToRefreshStop":
        // @formatter:off
        this.getApi().pullToRefreshStop(getLifecycleOwner(), params, callback);
        // @formatter:on
        return;
      // confirm requires a non-empty message. Numbers and booleans also pass, because getAsString
      // renders a primitive as text (for example 42 becomes "42").
      case "confirm":
        if(!checkRequiredString(params, "message", callback)) {
          return;
        }
        // @formatter:off
        this.getApi().confirm(getLifecycleOwner(), params, callback);
        // @formatter:on
        return;
      // addWaterMark requires a non-empty title, while removeWaterMark below takes no required
      // parameter.
      case "addWaterMark":
        if(!checkRequiredString(params, "title", callback)) {
          return;
        }
        // @formatter:off
        this.getApi().addWaterMark(getLifecycleOwner(), params, callback);
        // @formatter:on
        return;
      case "removeWaterMark":
        // @formatter:off
        this.getApi().removeWaterMark(getLifecycleOwner(), params, callback);
        // @formatter:on
        return;
      // Names with no case end here and do nothing, so the caller receives no callback result.
      default:
    }
  }

  /**
   * Checks that {@code params} holds a non-empty string under {@code key}; otherwise reports an
   * error through {@code callback} and returns false.
   */
  private static boolean checkRequiredString(@org.jetbrains.annotations.Nullable com.google.gson.JsonObject params, String key, @org.jetbrains.annotations.Nullable kotlin.jvm.functions.Function1<? super com.google.gson.JsonObject, kotlin.Unit> callback) {
    // Sends at most one callback result per check: either the missing-parameter error or, if Gson
    // throws while reading, the exception's toString. For example, params {"title": {}} makes
    // getAsString throw for the JSON object, so the callback receives that exception text and
    // false is returned.
    try {
      // A null params object and an absent key both leave element null, and both lead to the
      // missing-parameter error.
      com.google.gson.JsonElement element = params != null ? params.get(key) : null;
      // An explicit JSON null is treated the same as an absent key.
      if(element != null && !element.isJsonNull()) {
        // getAsString accepts any primitive and a one-element array (yielding that element's
        // text), and throws for any other value, which the catch below reports.
        String value = element.getAsString();
        // An empty string counts as missing. Whitespace such as " " passes, because only the
        // length is checked.
        if(value != null && value.length() != 0) {
          return true;
        }
      }
      // With a null callback the failure is silent: false is returned and invoke simply stops
      // without calling the API.
      if(callback != null) {
        callback.invoke(lib.common.bridge.result.json.util.JsonEventBuilder.error("required string param: " + key));
      }
    } catch (Exception e) {
      if(callback != null) {
        callback.invoke(lib.common.bridge.result.json.util.JsonEventBuilder.error(e.toString()));
      }
    }
    // Reached after either error path, so a false result always means the API method must not be
    // called.
    return false;
  }

  /**
   * Like {@link #checkRequiredString}, but also accepts an array holding several elements.
   */
  private static boolean checkRequiredList(@org.jetbrains.annotations.Nullable com.google.gson.JsonObject params, String key, @org.jetbrains.annotations.Nullable kotlin.jvm.functions.Function1<? super com.google.gson.JsonObject, kotlin.Unit> callback) {
    // An array of two or more elements passes without its contents being inspected, so ["a", {}]
    // is accepted. Every other value goes through checkRequiredString, so a one-element array
    // passes only when its element gives a non-empty string: ["x"] passes, while [""] fails with
    // "required string param: items".
    com.google.gson.JsonElement element = params != null ? params.get(key) : null;
    if(element != null && element.isJsonArray() && element.getAsJsonArray().size() > 1) {
      return true;
    }
    return checkRequiredString(params, key, callback);
  }

  @Override
  @org.jetbrains.annotations.NotNull
  public java.util.HashSet<String> provideWhiteListByMethodName(@org.jetbrains.annotations.Nullable String methodName) {
    if(methodName != null) {
      switch (methodName) {
        case "toast":
          return new java.util.HashSet<String>();
        case "toastAndEvent":
          return new java.util.HashSet<String>();
        case "showWaiting":
          return new java.util.HashSet<String>();
        case "closeWaiting":
          return new java.util.HashSet<String>();
        case "showDebugDialog":
          return new java.util.HashSet<String>();
        case "prompt":
          return new java.util.HashSet<String>();
        case "select":
          return new java.util.HashSet<String>();
        case "selectMulti":
          return new java.util.HashSet<String>();
        case "actionSheet":
          return new java.util.HashSet<String>();
        case "popWindow":
          return new java.util.HashSet<String>();
        case "pickDate":
          return new java.util.HashSet<String>();
        case "pickDateTime":
          return new java.util.HashSet<String>();
        case "pickTime":
          return new java.util.HashSet<String>();
        case "pickMonth":
          return new java.util.HashSet<String>();
        case "pullToRefreshEnable":
          return new java.util.HashSet<String>();
        case "pullToRefreshStop":
          return new java.util.HashSet<String>();
        case "confirm":
          return new java.util.HashSet<String>();
        case "addWaterMark":
          return new java.util.HashSet<String>();
        case "removeWaterMark":
          return new java.util.HashSet<String>();
        default:
      }
    }
    return new java.util.HashSet<String>();
  }

  @Override
  @org.jetbrains.annotations.NotNull
  public java.util.HashSet<String> provideBlackListByMethodName(@org.jetbrains.annotations.Nullable String methodName) {
    if(methodName != null) {
      switch (methodName) {
        case "toast":
          return new java.util.HashSet<String>();
        case "toastAndEvent":
          return new java.util.HashSet<String>();
        case "showWaiting":
          return new java.util.HashSet<String>();
        case "closeWaiting":
          return new java.util.HashSet<String>();
        case "showDebugDialog":
          return new java.util.HashSet<String>();
        case "prompt":
          return new java.util.HashSet<String>();
        case "select":
          return new java.util.HashSet<String>();
        case "selectMulti":
          return new java.util.HashSet<String>();
        case "actionSheet":
          return new java.util.HashSet<String>();
        case "popWindow":
          // popWindow is the only method in this wrapper with a non-empty set in any of the three
          // lists: its black list holds "weex".
          return kotlin.collections.SetsKt.hashSetOf("weex");
        case "pickDate":
          return new java.util.HashSet<String>();
        case "pickDateTime":
          return new java.util.HashSet<String>();
        case "pickTime":
          return new java.util.HashSet<String>();
        case "pickMonth":
          return new java.util.HashSet<String>();
        case "pullToRefreshEnable":
          return new java.util.HashSet<String>();
        case "pullToRefreshStop":
          return new java.util.HashSet<String>();
        case "confirm":
          return new java.util.HashSet<String>();
        case "addWaterMark":
          return new java.util.HashSet<String>();
        case "removeWaterMark":
          return new java.util.HashSet<String>();
        default:
      }
    }
    return new java.util.HashSet<String>();
  }

  @Override
  @org.jetbrains.annotations.NotNull
  public java.util.HashSet<String> provideCheckListByMethodName(@org.jetbrains.annotations.Nullable String methodName) {
    if(methodName != null) {
      switch (methodName) {
        case "toast":
          return new java.util.HashSet<String>();
        case "toastAndEvent":
          return new java.util.HashSet<String>();
        case "showWaiting":
          return new java.util.HashSet<String>();
        case "closeWaiting":
          return new java.util.HashSet<String>();
        case "showDebugDialog":
          return new java.util.HashSet<String>();
        case "prompt":
          return new java.util.HashSet<String>();
        case "select":
          return new java.util.HashSet<String>();
        case "selectMulti":
          return new java.util.HashSet<String>();
        case "actionSheet":
          return new java.util.HashSet<String>();
        case "popWindow":
          return new java.util.HashSet<String>();
        case "pickDate":
          return new java.util.HashSet<String>();
        case "pickDateTime":
          return new java.util.HashSet<String>();
        case "pickTime":
          return new java.util.HashSet<String>();
        case "pickMonth":
          return new java.util.HashSet<String>();
        case "pullToRefreshEnable":
          return new java.util.HashSet<String>();
        case "pullToRefreshStop":
          return new java.util.HashSet<String>();
        case "confirm":
          return new java.util.HashSet<String>();
        case "addWaterMark":
          return new java.util.HashSet<String>();
        case "removeWaterMark":
          return new java.util.HashSet<String>();
        default:
      }
    }
    return new java.util.HashSet<String>();
  }
}
