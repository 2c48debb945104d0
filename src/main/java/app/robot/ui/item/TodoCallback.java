package app.robot.ui.item;

import com.google.gson.JsonObject;

import app.net.api.ApiCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.Nullable;

public final class TodoCallback implements ApiCallback<JsonObject> {
  private final Function2<Integer, String, Unit> callback;

  public TodoCallback(Function2<? super Integer, ? super String, Unit> callback) {
    this.callback = (Function2<Integer, String, Unit>) callback;
  }

  @Override
  public void onResponse(@Nullable JsonObject t) {
    callback.invoke(200, "待办打开成功");
  }

  @Override
  public void onFailure(int code, @Nullable String msg, @Nullable JsonObject t) {
    callback.invoke(404, "待办打开失败");
  }
}
