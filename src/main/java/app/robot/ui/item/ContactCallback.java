/*
 * Adapts an ApiCallback outcome into a two-argument callback: any response reports 200 with a
 * fixed success message, and any failure reports 400 with a fixed failure message, whatever the
 * server's code, message or body.
 */
package app.robot.ui.item;

import com.google.gson.JsonObject;

import app.net.api.ApiCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.Nullable;

/**
 * 点击联系人提示
 *
 */
public final class ContactCallback implements ApiCallback<JsonObject> {
  private final Function2<Integer, String, Unit> callback;

  public ContactCallback(Function2<? super Integer, ? super String, Unit> callback) {
    this.callback = (Function2<Integer, String, Unit>) callback;
  }

  @Override
  public void onResponse(@Nullable JsonObject t) {
    callback.invoke(200, "打开成功");
  }

  @Override
  public void onFailure(int code, @Nullable String msg, @Nullable JsonObject t) {
    callback.invoke(400, "打开失败");
  }
}
