/*
 * Bridges applet UI requests to native Android widgets: text-input and confirm dialogs, a waiting
 * spinner, a debug-info dialog, action sheets, date and time pickers, toasts, pull-to-refresh,
 * list selection, watermarks and a toolbar popup menu. Most handlers first resolve a Context from
 * the LifecycleOwner (Fragment, Activity or ECWeexCardView) and report an error string through the
 * callback when none is found. They then read optional fields from the JSON params, falling back
 * to defaults, and build a dialog. The user's choice goes back as a JsonObject, usually with a
 * "which" index or a formatted value. showWaiting and closeWaiting share one weakly held
 * WaitingDialog, and callEvent reads callbacks from a pool keyed by port.
 */
package com.quaralia.ec.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import framework.base.applet.bridge.api.callback.JsCallbacks;
import app.applet.AppletBridge;
import app.jsbridge.BridgeApi;
import com.qihoo.miniapp.ui.widget.pickerview.builder.TimePickerBuilder;
import app.web.client.popup.PopupDialog;
import app.web.client.popup.PopupItem;
import app.web.client.popup.PopupItemAdapter;
import app.modules.ec.ui.web.toast.ToastHelper;
import app.watermark.WatermarkDrawable;
import app.dialog2.CommonDialog;
import app.web.client.widget.dialog.DialogFactory;
import app.dialog2.WaitingDialog;

import com.quaralia.base.log.Level;
import app.log.LogFormatter;
import logging.core.LogManager;
import com.quaralia.base.mvvm.event.SingleLiveData;
import app.common.AppContext;
import app.common.util.ActivityUtils;
import app.common.util.DateFormatUtil;
import com.platform.common.util.device.DensityUtils;
import com.quaralia.ec.R;
import com.quaralia.ec.ui.widget.view.ECRegexEditText;
import com.quaralia.ec.view.ECWebFragment;
import com.quaralia.ec.weex.ECWeexCardView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Each public handler takes nullable params and a nullable callback, so every result or error is
 * sent only when a callback was supplied.
 */
public class ECAppletUIApi implements BridgeApi {
   @NotNull
   public final SingleLiveData<Pair<Integer, JsonObject>> eventLiveData;
   @NotNull
   public final HashMap<String, Function1<JsonObject, Unit>> callbackPool;
   @NotNull
   public WeakReference<WaitingDialog> waitingDialogRef;

   public ECAppletUIApi() {
      this.eventLiveData = new SingleLiveData<>();
      this.callbackPool = new HashMap<>();
      // Starts with an empty referent so that the first showWaiting call always creates a dialog.
      this.waitingDialogRef = new WeakReference<>(null);
   }

   @NotNull
   public final SingleLiveData<Pair<Integer, JsonObject>> getEventLiveData() {
      return this.eventLiveData;
   }

   @NotNull
   public final WeakReference<WaitingDialog> getWaitingDialogRef() {
      return this.waitingDialogRef;
   }

   /**
    * Replacing the reference changes which dialog closeWaiting dismisses and whether showWaiting
    * reuses an existing one.
    */
   public final void setWaitingDialogRef(@NotNull WeakReference<WaitingDialog> waitingDialogRef) {
      this.waitingDialogRef = waitingDialogRef;
   }

   /**
    * Formats a picked instant to minute precision, as year-month-day followed by 24-hour
    * hour:minute, in the default time zone; pickDateTime uses it for its result.
    */
   private final String getDateTime(Date date) {
      LogManager.TaggedLogger logger = LogManager.tagged("EC");
      Level level = Level.DEFAULT;
      // Logs the raw epoch milliseconds, which keep the seconds and milliseconds that the
      // formatted string drops.
      logger.log(LogFormatter.encoder.encode("choice date millis: " + date.getTime()));
      // A new SimpleDateFormat is built on every call because instances of that class are not
      // thread-safe, so none is shared.
      return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
   }

   /**
    * Keeps only the 24-hour hour and minute, so the date part of the picked instant is not
    * included in pickTime's result.
    */
   private final String getTime(Date date) {
      LogManager.TaggedLogger logger = LogManager.tagged("EC");
      Level level = Level.DEFAULT;
      logger.log(LogFormatter.encoder.encode("choice date millis: " + date.getTime()));
      return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
   }

   @NotNull
   public final List<String> parseStringJson(@Nullable JsonArray jsonArray) {
      ArrayList<String> arrayList = new ArrayList<>();
      if (jsonArray != null) {
         Iterator<JsonElement> iterator = jsonArray.iterator();
         if (iterator != null) {
            while (iterator.hasNext()) {
               JsonElement element = iterator.next();
               try {
                  arrayList.add(element.getAsString());
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
         }
      }
      return arrayList;
   }

   /**
    * Shows a dialog holding one text field. Button taps report "which" (0 for the first label, 1
    * for the second) together with the current field text as "content".
    */
   public void prompt(@NotNull LifecycleOwner lifecycleOwner, @Nullable JsonObject params, @Nullable Function1<? super JsonObject, Unit> callback) {
      Context context;
      // Fragment.getContext returns null while the fragment is not attached, which sends the call
      // down the error path below.
      if (lifecycleOwner instanceof Fragment) {
         context = ((Fragment)lifecycleOwner).getContext();
      } else if (lifecycleOwner instanceof Activity) {
         context = (Context)lifecycleOwner;
      } else if (lifecycleOwner instanceof ECWeexCardView) {
         context = ((ECWeexCardView)lifecycleOwner).getContext();
      } else {
         context = null;
      }

      CharSequence text = "";
      String title;
      JsonElement titleElement;
      // The conditions short-circuit, so a missing params object or a missing "title" key both
      // leave the title empty.
      if (params == null || (titleElement = params.get("title")) == null || (title = titleElement.getAsString()) == null) {
         title = "";
      }

      CharSequence hint;
      JsonElement hintElement;
      if (params == null || (hintElement = params.get("hint")) == null || (hint = hintElement.getAsString()) == null) {
         hint = "";
      }

      if (params != null) {
         JsonElement textElement = params.get("text");
         if (textElement != null) {
            CharSequence textValue = textElement.getAsString();
            if (textValue != null) {
               text = textValue;
            }
         }
      }

      String cancelableValue;
      JsonElement cancelableElement;
      if (params != null && (cancelableElement = params.get("cancelable")) != null) {
         cancelableValue = cancelableElement.getAsString();
      } else {
         cancelableValue = null;
      }

      // Only the exact text "0" makes the dialog non-cancelable. A missing key gives null and so
      // stays cancelable. A JSON number 0 reads back as "0" and turns cancelation off, while
      // "false" leaves it on.
      boolean cancelable = !"0".equals(cancelableValue);
      int lines;
      JsonElement linesElement;
      if (params != null && (linesElement = params.get("lines")) != null) {
         lines = linesElement.getAsInt();
      } else {
         // Without "lines" the field shows a single line.
         lines = 1;
      }

      JsonElement maxLengthElement = params == null ? null : params.get("maxLength");
      // -1 marks "no limit". Because the watcher is only attached for positive values, 0 also
      // means no limit.
      int maxLength = maxLengthElement == null ? -1 : maxLengthElement.getAsInt();

      JsonArray buttonLabels;
      JsonElement buttonLabelsElement;
      // Gson's getAsJsonArray returns null when the key is absent, which leaves the dialog without
      // custom button labels.
      if (params != null && (buttonLabelsElement = params.getAsJsonArray("buttonLabels")) != null) {
         buttonLabels = buttonLabelsElement.getAsJsonArray();
      } else {
         buttonLabels = null;
      }

      // When no Context could be resolved, only the error callback runs and no dialog is built.
      if (context == null) {
         if (callback != null) {
            JsCallbacks.error(callback, AppContext.getApp().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity));
         }
         return;
      }

      ECRegexEditText editText = new ECRegexEditText(context);
      // An empty hint is replaced by the localized "please enter" text.
      if (hint.length() == 0) {
         editText.setHint(AppContext.getApp().getString(R.string.ec_please_enter));
      } else {
         editText.setHint(hint);
      }

      if (text.length() > 0) {
         editText.setText(text);
      }

      editText.setBackground(ContextCompat.getDrawable(context, R.drawable.ec_dialog_input_bg));
      editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
      editText.setPadding(
              DensityUtils.dp(10.0F),
              DensityUtils.dp(5.0F),
              DensityUtils.dp(10.0F),
              DensityUtils.dp(5.0F)
      );
      // Caps how many lines the field grows to; any further text scrolls inside it.
      editText.setMaxLines(lines);
      if (maxLength > 0) {
         editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(@Nullable CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(@Nullable CharSequence s, int start, int before, int count) {
            }

            // Cuts off the overflow after every edit, pastes included. Example: with maxLength 5,
            // pasting "abcdefg" (length 7) runs delete(5, 7) and leaves "abcde". The delete fires
            // this watcher again, but that second pass sees length 5 and does nothing, so the loop
            // ends.
            public void afterTextChanged(@Nullable Editable s) {
               // cut the input back to the allowed length
               if (s != null && s.length() > maxLength) {
                  String newValue = s.toString();
                  s.delete(maxLength, newValue.length());
               }
            }
         });
      }

      CommonDialog dialog = new CommonDialog(context);
      dialog.setTitleText(title);
      CommonDialog.setCustomViewWithDefaults(dialog, editText, null, 2, null);
      dialog.setInputView(editText);
      dialog.setCancelable(cancelable);
      // Both buttons send the field text, so the page gets what was typed even when the first,
      // cancel-style button is pressed.
      Function1<CommonDialog, Unit> negativeAction = it -> {
         if (callback != null) {
            JsonObject obj = new JsonObject();
            obj.addProperty("which", 0);
            obj.addProperty("content", String.valueOf(editText.getText()));
            JsCallbacks.success(callback, obj);
         }
         it.dismiss();
         return Unit.INSTANCE;
      };
      Function1<CommonDialog, Unit> positiveAction = it -> {
         if (callback != null) {
            JsonObject obj = new JsonObject();
            obj.addProperty("which", 1);
            obj.addProperty("content", String.valueOf(editText.getText()));
            JsCallbacks.success(callback, obj);
         }
         it.dismiss();
         return Unit.INSTANCE;
      };
      // Buttons come only from buttonLabels: index 0 becomes the negative button (which 0) and
      // index 1 the positive button (which 1). With no labels this method sets no button and no
      // cancel listener, so the callback is never reached.
      if (buttonLabels != null && buttonLabels.size() > 0) {
         if (buttonLabels.get(0) != null) {
            dialog.setNegativeButton(buttonLabels.get(0).getAsString(), negativeAction);
         }

         if (buttonLabels.size() > 1 && buttonLabels.get(1) != null) {
            dialog.setPositiveButton(buttonLabels.get(1).getAsString(), positiveAction);
         }
      }

      dialog.show();
   }

   /**
    * Shows a message dialog whose buttons come from buttonLabels. Only arrays of exactly one or
    * two labels produce a dialog. An absent array, an empty one, or one with three or more labels
    * shows nothing and calls no callback.
    */
   public void confirm(@NotNull LifecycleOwner lifecycleOwner, @Nullable JsonObject params, @Nullable Function1<? super JsonObject, Unit> callback) {
      Context context;
      if (lifecycleOwner instanceof Fragment) {
         context = ((Fragment)lifecycleOwner).getContext();
      } else if (lifecycleOwner instanceof Activity) {
         context = (Context)lifecycleOwner;
      } else if (lifecycleOwner instanceof ECWeexCardView) {
         context = ((ECWeexCardView)lifecycleOwner).getContext();
      } else {
         context = null;
      }

      // Unlike prompt, the Context check runs before any params are read.
      if (context == null) {
         if (callback != null) {
            JsCallbacks.error(callback, AppContext.getApp().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity));
         }
         return;
      }

      String message = "";
      String title;
      JsonElement titleElement;
      if (params == null || (titleElement = params.get("title")) == null || (title = titleElement.getAsString()) == null) {
         title = "";
      }

      if (params != null) {
         JsonElement messageElement = params.get("message");
         if (messageElement != null) {
            String messageValue = messageElement.getAsString();
            if (messageValue != null) {
               message = messageValue;
            }
         }
      }

      JsonArray array;
      if (params == null) {
         array = null;
      } else {
         array = params.getAsJsonArray("buttonLabels");
      }

      Integer count;
      if (array == null) {
         count = null;
      } else {
         count = array.size();
      }

      // With one label the only button is a positive one, and it reports which 0. That value is
      // the label's index, not the button's role. The label defaults to the localized "confirm".
      if (count != null && count == 1) {
         CommonDialog dialog = new CommonDialog(context);
         dialog.setTitleText(title);
         dialog.setMessage(message);
         // params cannot be null here, because a non-null count requires a non-null array, and
         // that array only comes from params.
         JsonElement cancelableElement = params.get("cancelable");
         // Follows the same rule as prompt: only the text "0" disables cancelation.
         dialog.cancelable(!"0".equals(cancelableElement == null ? null : cancelableElement.getAsString()));
         JsonElement labelElement = array.get(0);
         String label = labelElement == null ? null : labelElement.getAsString();
         dialog.setPositiveButton(label == null ? AppContext.getApp().getString(R.string.ec_confirm) : label, it -> {
            if (callback != null) {
               JsonObject obj = new JsonObject();
               obj.addProperty("which", 0);
               JsCallbacks.success(callback, obj);
            }
            it.dismiss();
            return Unit.INSTANCE;
         });
         dialog.show();
      } else if (count != null && count == 2) {
         CommonDialog dialog = new CommonDialog(context);
         dialog.setTitleText(title);
         dialog.setMessage(message);
         JsonElement cancelableElement = params.get("cancelable");
         dialog.cancelable(!"0".equals(cancelableElement == null ? null : cancelableElement.getAsString()));
         JsonElement firstElement = array.get(0);
         String firstLabel = firstElement == null ? null : firstElement.getAsString();
         dialog.setNegativeButton(firstLabel == null ? AppContext.getApp().getString(R.string.ec_cancel) : firstLabel, it -> {
            if (callback != null) {
               JsonObject obj = new JsonObject();
               obj.addProperty("which", 0);
               JsCallbacks.success(callback, obj);
            }
            it.dismiss();
            return Unit.INSTANCE;
         });
         JsonElement secondElement = array.get(1);
         String secondLabel = secondElement == null ? null : secondElement.getAsString();
         dialog.setPositiveButton(secondLabel == null ? AppContext.getApp().getString(R.string.ec_confirm) : secondLabel, it -> {
            if (callback != null) {
               JsonObject obj = new JsonObject();
               obj.addProperty("which", 1);
               JsCallbacks.success(callback, obj);
            }
            it.dismiss();
            return Unit.INSTANCE;
         });
         dialog.show();
      }
   }

   /**
    * Shows a shared modal spinner and reports success straight away. If the weak reference still
    * holds a dialog, that same dialog is shown again, keeping the message and cancelable setting
    * it was created with. The new "message" and "padlock" values then have no effect.
    */
   public void showWaiting(@NotNull LifecycleOwner lifecycleOwner, @Nullable JsonObject params, @Nullable Function1<? super JsonObject, Unit> callback) {
      Context context = lifecycleOwner instanceof Fragment ? ((Fragment)lifecycleOwner).getContext()
              : lifecycleOwner instanceof Activity ? (Context)lifecycleOwner
              : lifecycleOwner instanceof ECWeexCardView ? ((ECWeexCardView)lifecycleOwner).getContext() : null;

      if (context == null) {
         if (callback != null) {
            JsCallbacks.error(callback, AppContext.getApp().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity));
         }
         return;
      }

      String message = "";
      if (params != null) {
         JsonElement messageElement = params.get("message");
         if (messageElement != null) {
            String messageValue = messageElement.getAsString();
            if (messageValue != null) {
               message = messageValue;
            }
         }
      }

      boolean padlock;
      JsonElement padlockElement;
      if (params != null && (padlockElement = params.get("padlock")) != null) {
         // Gson's getAsBoolean accepts JSON true and false, and parses strings with
         // Boolean.parseBoolean. The string "false" gives false, and so do "0" and the number 1,
         // because their text is not "true".
         padlock = padlockElement.getAsBoolean();
      } else {
         // Without "padlock" the spinner can be canceled, since the value is passed straight to
         // setCancelable.
         padlock = true;
      }

      if (this.waitingDialogRef.get() == null) {
         WaitingDialog dialog = new WaitingDialog(context);
         dialog.setMessage(message);
         dialog.setCancelable(padlock);
         Window window = dialog.getWindow();
         if (window != null) {
            // For a focusable window this flag marks it as not needing the input method, so the
            // spinner does not claim the soft keyboard.
            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
         }

         // The local variable still holds the dialog strongly, so get() on the new reference
         // cannot return null within this call.
         this.waitingDialogRef = new WeakReference<>(dialog);
         WaitingDialog waitingDialog = this.waitingDialogRef.get();
         if (waitingDialog != null) {
            waitingDialog.show();
         }
      } else {
         WaitingDialog waitingDialog = this.waitingDialogRef.get();
         if (waitingDialog != null) {
            waitingDialog.show();
         }
      }

      if (callback != null) {
         // Success is reported as soon as show is called; the callback does not wait for the
         // spinner to be dismissed.
         JsCallbacks.successWithDefaults(callback, null, 1, null);
      }
   }

   /**
    * Dismisses the dialog but keeps the reference. A later showWaiting re-shows that same dialog,
    * with its old message, for as long as it has not been collected. Success is reported even when
    * no dialog existed.
    */
   public void closeWaiting(@NotNull LifecycleOwner lifecycleOwner, @Nullable JsonObject params, @Nullable Function1<? super JsonObject, Unit> callback) {
      WaitingDialog dialog = this.waitingDialogRef.get();
      if (dialog != null) {
         dialog.dismiss();
      }

      if (callback != null) {
         JsCallbacks.successWithDefaults(callback, null, 1, null);
      }
   }

   /**
    * Shows a debug text with two actions. "Send" opens a share chooser and reports which 0. "Copy"
    * puts the text on the clipboard and reports which 1.
    */
   public void showDebugDialog(@NotNull LifecycleOwner lifecycleOwner, @Nullable JsonObject params, @Nullable Function1<? super JsonObject, Unit> callback) {
      Context context;
      if (lifecycleOwner instanceof Fragment) {
         context = ((Fragment)lifecycleOwner).getContext();
      } else if (lifecycleOwner instanceof Activity) {
         context = (Context)lifecycleOwner;
      } else if (lifecycleOwner instanceof ECWeexCardView) {
         context = ((ECWeexCardView)lifecycleOwner).getContext();
      } else {
         context = null;
      }

      if (context == null) {
         if (callback != null) {
            JsCallbacks.error(callback, AppContext.getApp().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity));
         }
         return;
      }

      JsonElement debugInfoElement = params == null ? null : params.get("debugInfo");
      // A missing key and an explicit JSON null both count as bad params.
      if (debugInfoElement == null || debugInfoElement.isJsonNull()) {
         if (callback != null) {
            JsCallbacks.error(callback, AppContext.getApp().getString(R.string.ec_error_params_not_correct));
         }
         return;
      }

      String debugInfo = debugInfoElement.getAsString();
      CommonDialog dialog = new CommonDialog(context);
      dialog.setMessage(debugInfo);
      dialog.setNegativeButton(AppContext.getApp().getString(R.string.ec_send), it -> {
         // Builds a plain-text ACTION_SEND intent. The chooser lets the user pick the target app,
         // and the callback fires after the dialog closes, not after sharing finishes.
         Intent intent = new Intent();
         intent.setAction("android.intent.action.SEND");
         intent.putExtra("android.intent.extra.TEXT", debugInfo);
         intent.setType("text/plain");
         context.startActivity(Intent.createChooser(intent, AppContext.getApp().getString(R.string.ec_send)));
         it.dismiss();
         if (callback != null) {
            JsonObject obj = new JsonObject();
            obj.addProperty("which", 0);
            JsCallbacks.success(callback, obj);
         }
         return Unit.INSTANCE;
      });
      dialog.setPositiveButton(AppContext.getApp().getString(R.string.ec_copy), it -> {
         ActivityUtils.copyToClipboard(context, debugInfo);
         it.dismiss();
         if (callback != null) {
            JsonObject obj = new JsonObject();
            obj.addProperty("which", 1);
            JsCallbacks.success(callback, obj);
         }
         return Unit.INSTANCE;
      });
      dialog.show();
   }

   /**
    * Lists the "items" strings in an action sheet. A tap reports the tapped index as "which"; the
    * second listener reports -1.
    */
   public void actionSheet(@NotNull LifecycleOwner lifecycleOwner, @Nullable JsonObject params, @Nullable Function1<? super JsonObject, Unit> callback) {
      Context context;
      if (lifecycleOwner instanceof Fragment) {
         context = ((Fragment)lifecycleOwner).getContext();
      } else if (lifecycleOwner instanceof Activity) {
         context = (Context)lifecycleOwner;
      } else if (lifecycleOwner instanceof ECWeexCardView) {
         context = ((ECWeexCardView)lifecycleOwner).getContext();
      } else {
         context = null;
      }

      if (context == null) {
         if (callback != null) {
            JsCallbacks.error(callback, AppContext.getApp().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity));
         }
         return;
      }

      JsonArray array = null;
      if (params != null) {
         array = params.getAsJsonArray("items");
      }

      // A missing or empty "items" array skips the sheet and reports the params error instead.
      if (array != null && array.size() != 0) {
         DialogFactory factory = DialogFactory.INSTANCE;
         ArrayList<String> items = new ArrayList<>();
         Iterator<JsonElement> iterator = array.iterator();
         while (iterator.hasNext()) {
            // Each element is converted with getAsString, so a JSON number shows as its text.
            items.add(iterator.next().getAsString());
         }

         factory.actionSheet(context, items, (adapter, itemView, which) -> {
            if (callback != null) {
               JsonObject obj = new JsonObject();
               obj.addProperty("which", which);
               JsCallbacks.success(callback, obj);
            }
         }, it -> {
            if (callback != null) {
               JsonObject obj = new JsonObject();
               obj.addProperty("which", -1);
               JsCallbacks.success(callback, obj);
            }
         }).show();
         return;
      }

      if (callback != null) {
         JsCallbacks.error(callback, AppContext.getApp().getString(R.string.ec_error_params_not_correct));
      }
   }

   /**
    * Opens a day picker and reports the choice as "date" in yyyy-MM-dd form. This method sends the
    * params-error message, not the unbound-actor one, when no Context is found.
    */
   public void pickDate(@NotNull LifecycleOwner lifecycleOwner, @Nullable JsonObject params, @Nullable Function1<? super JsonObject, Unit> callback) {
      Context context;
      if (lifecycleOwner instanceof Fragment) {
         context = ((Fragment)lifecycleOwner).getContext();
      } else if (lifecycleOwner instanceof Activity) {
         context = (Context)lifecycleOwner;
      } else if (lifecycleOwner instanceof ECWeexCardView) {
         context = ((ECWeexCardView)lifecycleOwner).getContext();
      } else {
         context = null;
      }

      if (context == null) {
         if (callback != null) {
            JsCallbacks.error(callback, AppContext.getApp().getString(R.string.ec_error_params_not_correct));
         }
         return;
      }

      String message = "";
      if (params != null) {
         JsonElement titleElement = params.get("title");
         if (titleElement != null) {
            String titleValue = titleElement.getAsString();
            if (titleValue != null) {
               message = titleValue;
            }
         }
      }

      String datetime = null;
      if (params != null) {
         JsonElement datetimeElement = params.get("datetime");
         if (datetimeElement != null) {
            datetime = datetimeElement.getAsString();
         }
      }

      TimePickerBuilder builder = new TimePickerBuilder(context, (date, v) -> {
         if (callback != null) {
            JsonObject obj = new JsonObject();
            // The result key here is "date"; pickTime, pickDateTime and pickMonth use "time",
            // "datetime" and "month".
            obj.addProperty("date", DateFormatUtil.format(date, "yyyy-MM-dd"));
            JsCallbacks.success(callback, obj);
         }
      });
      builder.setTitleText(message);
      // Consistent with the yyyy-MM-dd result, the first three flags turn on the year, month and
      // day columns and the rest stay off.
      builder.setType(new boolean[]{true, true, true, false, false, false});
      builder.setItemVisibleCount(5);
      builder.setLineSpacingMultiplier(3.0F);
      builder.setCyclic(true);
      // An absent or empty "datetime" keeps the picker's own starting value. A value that fails to
      // parse is logged and likewise ignored.
      if (datetime != null && datetime.length() != 0) {
         try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(datetime));
            builder.setDate(cal);
         } catch (Throwable e) {
            e.printStackTrace();
         }
      }

      builder.build().show();
   }

   /**
    * Opens an hour-and-minute picker and reports "time" as HH:mm through getTime. A starting
    * "datetime" can be either HH:mm or a full yyyy-MM-dd HH:mm value.
    */
   public void pickTime(@NotNull LifecycleOwner lifecycleOwner, @Nullable JsonObject params, @Nullable Function1<? super JsonObject, Unit> callback) {
      Context context = lifecycleOwner instanceof Fragment ? ((Fragment)lifecycleOwner).getContext()
              : lifecycleOwner instanceof Activity ? (Context)lifecycleOwner
              : lifecycleOwner instanceof ECWeexCardView ? ((ECWeexCardView)lifecycleOwner).getContext() : null;

      if (context == null) {
         if (callback != null) {
            JsCallbacks.error(callback, AppContext.getApp().getString(R.string.ec_error_params_not_correct));
         }
         return;
      }

      String message = "";
      if (params != null) {
         JsonElement titleElement = params.get("title");
         if (titleElement != null) {
            String titleValue = titleElement.getAsString();
            if (titleValue != null) {
               message = titleValue;
            }
         }
      }

      String datetime = null;
      if (params != null) {
         JsonElement datetimeElement = params.get("datetime");
         if (datetimeElement != null) {
            datetime = datetimeElement.getAsString();
         }
      }

      TimePickerBuilder builder = new TimePickerBuilder(context, (date, v) -> {
         if (callback != null) {
            JsonObject obj = new JsonObject();
            obj.addProperty("time", getTime(date));
            JsCallbacks.success(callback, obj);
         }
      });
      builder.setTitleText(message);
      builder.setType(new boolean[]{false, false, false, true, true, false});
      builder.setItemVisibleCount(5);
      builder.setLineSpacingMultiplier(3.0F);
      builder.setCyclic(true);
      if (datetime != null && datetime.length() != 0) {
         try {
            Calendar cal;
            try {
               cal = Calendar.getInstance();
               // Parsing HH:mm alone yields a Date on the epoch day. That is harmless here,
               // because only the hour and minute columns are shown.
               cal.setTime(new SimpleDateFormat("HH:mm", Locale.getDefault()).parse(datetime));
            } catch (ParseException e) {
               // fall back to a full date-time value
               cal = Calendar.getInstance();
               // A full date-time string fails the first pattern: its leading digits are followed
               // by '-' rather than ':', which throws ParseException and lands here.
               cal.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(datetime));
            }

            builder.setDate(cal);
         } catch (Throwable e) {
            e.printStackTrace();
         }
      }

      builder.build().show();
   }

   /**
    * Opens a combined date and time picker and reports "datetime" through getDateTime, at minute
    * precision.
    */
   public void pickDateTime(@NotNull LifecycleOwner lifecycleOwner, @Nullable JsonObject params, @Nullable Function1<? super JsonObject, Unit> callback) {
      Context context;
      if (lifecycleOwner instanceof Fragment) {
         context = ((Fragment)lifecycleOwner).getContext();
      } else if (lifecycleOwner instanceof Activity) {
         context = (Context)lifecycleOwner;
      } else if (lifecycleOwner instanceof ECWeexCardView) {
         context = ((ECWeexCardView)lifecycleOwner).getContext();
      } else {
         context = null;
      }

      if (context == null) {
         if (callback != null) {
            JsCallbacks.error(callback, AppContext.getApp().getString(R.string.ec_error_params_not_correct));
         }
         return;
      }

      String message = "";
      if (params != null) {
         JsonElement titleElement = params.get("title");
         if (titleElement != null) {
            String titleValue = titleElement.getAsString();
            if (titleValue != null) {
               message = titleValue;
            }
         }
      }

      String datetime = null;
      if (params != null) {
         JsonElement datetimeElement = params.get("datetime");
         if (datetimeElement != null) {
            datetime = datetimeElement.getAsString();
         }
      }

      TimePickerBuilder builder = new TimePickerBuilder(context, (date, v) -> {
         if (callback != null) {
            JsonObject obj = new JsonObject();
            obj.addProperty("datetime", getDateTime(date));
            JsCallbacks.success(callback, obj);
         }
      });
      builder.setTitleText(message);
      // Five columns are on, matching the year-month-day hour:minute output; the sixth flag stays
      // off, in line with the result having no seconds.
      builder.setType(new boolean[]{true, true, true, true, true, false});
      builder.setItemVisibleCount(5);
      builder.setLineSpacingMultiplier(3.0F);
      builder.setCyclic(true);
      if (datetime != null && datetime.length() != 0) {
         try {
            Calendar cal = Calendar.getInstance();
            // The starting value must match yyyy-MM-dd HH:mm exactly; a date-only string fails and
            // is ignored.
            cal.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(datetime));
            builder.setDate(cal);
         } catch (Throwable e) {
            e.printStackTrace();
         }
      }

      builder.build().show();
   }

   /**
    * Opens a year-and-month picker and reports "month" as yyyy-MM.
    */
   public void pickMonth(@NotNull LifecycleOwner lifecycleOwner, @Nullable JsonObject params, @Nullable Function1<? super JsonObject, Unit> callback) {
      Context context;
      if (lifecycleOwner instanceof Fragment) {
         context = ((Fragment)lifecycleOwner).getContext();
      } else if (lifecycleOwner instanceof Activity) {
         context = (Context)lifecycleOwner;
      } else if (lifecycleOwner instanceof ECWeexCardView) {
         context = ((ECWeexCardView)lifecycleOwner).getContext();
      } else {
         context = null;
      }

      if (context == null) {
         if (callback != null) {
            JsCallbacks.error(callback, AppContext.getApp().getString(R.string.ec_error_params_not_correct));
         }
         return;
      }

      String message = "";
      if (params != null) {
         JsonElement titleElement = params.get("title");
         if (titleElement != null) {
            String titleValue = titleElement.getAsString();
            if (titleValue != null) {
               message = titleValue;
            }
         }
      }

      String datetime = null;
      if (params != null) {
         JsonElement datetimeElement = params.get("datetime");
         if (datetimeElement != null) {
            datetime = datetimeElement.getAsString();
         }
      }

      TimePickerBuilder builder = new TimePickerBuilder(context, (date, v) -> {
         if (callback != null) {
            JsonObject obj = new JsonObject();
            obj.addProperty("month", DateFormatUtil.format(date, "yyyy-MM"));
            JsCallbacks.success(callback, obj);
         }
      });
      builder.setTitleText(message);
      builder.setType(new boolean[]{true, true, false, false, false, false});
      // Only two rows stay visible here, where the other pickers use five.
      builder.setItemVisibleCount(2);
      builder.setLineSpacingMultiplier(3.0F);
      builder.setCyclic(true);
      if (datetime != null && datetime.length() != 0) {
         try {
            Calendar cal = Calendar.getInstance();
            // Parsing yyyy-MM sets the day to the first of the month; the day column is hidden
            // anyway.
            cal.setTime(new SimpleDateFormat("yyyy-MM", Locale.getDefault()).parse(datetime));
            builder.setDate(cal);
         } catch (Throwable e) {
            e.printStackTrace();
         }
      }

      builder.build().show();
   }

   /**
    * Shows a native toast when the params contain a "message" key; without that key nothing
    * happens. The callback is never invoked by this method.
    */
   public void toast(@Nullable JsonObject params, @Nullable Function1<? super JsonObject, Unit> callback) {
      if (params != null && params.has("message")) {
         JsonElement messageElement = params.get("message");
         Integer position = null;
         String message;
         // An explicit JSON null message is turned into an empty string instead of going through
         // getAsString.
         if (messageElement != null && messageElement.isJsonNull()) {
            message = "";
         } else {
            JsonElement element = params.get("message");
            message = element == null ? null : element.getAsString();
         }

         JsonElement positionElement = params.get("position");
         if (positionElement != null) {
            // "position" is optional; without it ToastHelper receives a null position.
            position = positionElement.getAsInt();
         }

         JsonElement h5UIElement = params.get("h5UI");
         // A truthy "h5UI" suppresses the native toast. With Gson's getAsBoolean, JSON true and
         // the string "true" both count.
         if (!(h5UIElement != null && h5UIElement.getAsBoolean())) {
            ToastHelper.INSTANCE.show(message, position);
         }
      }
   }

   /**
    * Only acts for an ECWebFragment owner; for any other owner nothing happens and no callback is
    * made. The callback is not invoked here but handed to registerEvent under the given port, with
    * the event key "OnSwipeRefresh".
    */
   public void pullToRefreshEnable(@NotNull LifecycleOwner lifecycleOwner, @Nullable String port, @Nullable JsonObject params, @Nullable Function1<? super JsonObject, Unit> callback) {
      if (lifecycleOwner instanceof ECWebFragment) {
         ECWebFragment ecWeb = (ECWebFragment)lifecycleOwner;
         AppletBridge bridge = ecWeb.getJsBridge();
         if (bridge != null) {
            ECAppletEventApi eventApi = bridge.getEventApi();
            if (eventApi != null) {
               JsonObject eventParams = new JsonObject();
               eventParams.addProperty("port", port);
               eventParams.addProperty("key", "OnSwipeRefresh");
               eventApi.registerEvent(lifecycleOwner, port, eventParams, callback);
            }
         }

         // Enables the swipe gesture even when the bridge or event API is missing, in which case
         // no event was registered.
         ecWeb.getRootBinding().refreshLayout.setEnableRefresh(true);
         // Looks up the bridge again at refresh time instead of capturing the earlier one, so a
         // bridge that is null by then simply skips the dispatch.
         ecWeb.getRootBinding().refreshLayout.setOnRefreshListener(it -> {
            AppletBridge jsBridge = ((ECWebFragment)lifecycleOwner).getJsBridge();
            if (jsBridge != null) {
               jsBridge.dispatchEvent("OnSwipeRefresh", null);
            }
         });
      }
   }

   /**
    * Stops the refresh animation, passing true to finishRefresh. Owners other than ECWebFragment
    * get no callback at all.
    */
   public void pullToRefreshStop(@NotNull LifecycleOwner lifecycleOwner, @Nullable JsonObject params, @Nullable Function1<? super JsonObject, Unit> callback) {
      if (lifecycleOwner instanceof ECWebFragment) {
         ((ECWebFragment)lifecycleOwner).getRootBinding().refreshLayout.finishRefresh(true);
         if (callback != null) {
            JsCallbacks.successWithDefaults(callback, null, 1, null);
         }
      }
   }

   /**
    * Shows either a single-choice or a multi-choice list. Multi-choice returns "choiceState", an
    * array of "1"/"0" strings, one per item. Single-choice returns the tapped index as "which", or
    * -1. An absent or empty "items" array reports the params error.
    */
   public void select(@NotNull LifecycleOwner lifecycleOwner, @Nullable JsonObject params, @Nullable Function1<? super JsonObject, Unit> callback) {
      Context context;
      if (lifecycleOwner instanceof Fragment) {
         context = ((Fragment)lifecycleOwner).getContext();
      } else if (lifecycleOwner instanceof Activity) {
         context = (Context)lifecycleOwner;
      } else if (lifecycleOwner instanceof ECWeexCardView) {
         context = ((ECWeexCardView)lifecycleOwner).getContext();
      } else {
         context = null;
      }

      if (context == null) {
         if (callback != null) {
            JsCallbacks.error(callback, AppContext.getApp().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity));
         }
         return;
      }

      String title;
      JsonElement titleElement;
      if (params == null || (titleElement = params.get("title")) == null || (title = titleElement.getAsString()) == null) {
         title = "";
      }

      String isMultiSelect;
      JsonElement multiSelectElement;
      if (params == null || (multiSelectElement = params.get("isMultiSelect")) == null
              || (isMultiSelect = multiSelectElement.getAsString()) == null) {
         // The multi-select, select-all and type flags are compared as strings, so only the text
         // "1" (or the number 1, read as "1") switches them on.
         isMultiSelect = "0";
      }

      JsonElement showSelectAllElement = params == null ? null : params.get("isShowSelectAll");
      String showSelectAllValue = showSelectAllElement == null ? null : showSelectAllElement.getAsString();
      String isShowSelectAll = showSelectAllValue == null ? "0" : showSelectAllValue;

      JsonArray items;
      JsonElement itemsElement;
      if (params != null && (itemsElement = params.get("items")) != null) {
         items = itemsElement.getAsJsonArray();
      } else {
         items = null;
      }

      JsonArray choiceState;
      JsonElement choiceStateElement;
      if (params != null && (choiceStateElement = params.get("choiceState")) != null) {
         choiceState = choiceStateElement.getAsJsonArray();
      } else {
         choiceState = null;
      }

      ArrayList<Integer> initSelect = new ArrayList<>();
      // Inside this branch params is known to be non-null, because items could only be read from
      // it.
      if (items != null && items.size() != 0) {
         JsonElement typeElement = params.get("type");
         String type = typeElement == null ? null : typeElement.getAsString();
         JsonElement columnsElement = params.get("columns");
         int columns;
         if (columnsElement == null) {
            // Two grid columns are the default when "columns" is absent.
            columns = 2;
         } else {
            columns = columnsElement.getAsInt();
         }

         JsonElement cancelableElement = params.get("cancelable");
         boolean cancelable = !"0".equals(cancelableElement == null ? null : cancelableElement.getAsString());
         // A grid is used only for single-choice with type "1" and at least 2 columns; every other
         // case gets a vertical list. Only selectSingle receives this manager.
         LinearLayoutManager layoutManager = !"1".equals(isMultiSelect) && "1".equals(type) && columns >= 2
                 ? new GridLayoutManager(context, columns) : new LinearLayoutManager(context);

         // the "select all" entry, when shown, sits at position 0
         JsonArray allItems = new JsonArray();
         // When shown, the "select all" row occupies position 0 and moves every real item down by
         // one.
         if ("1".equals(isShowSelectAll)) {
            allItems.add(AppContext.getApp().getString(R.string.ec_all_select));
         }

         allItems.addAll(items);
         if (choiceState != null && choiceState.size() > 0) {
            int index = 0;
            for (JsonElement state : choiceState) {
               try {
                  if ("1".equals(state == null ? null : state.getAsString())) {
                     // Converts choiceState into initial positions, adding one when the select-all
                     // row is present. Example: choiceState ["0","1","1"] gives [2, 3] with
                     // select-all and [1, 2] without it. index advances even when an element fails
                     // to read, so later states stay aligned with their items.
                     initSelect.add("1".equals(isShowSelectAll) ? index + 1 : index);
                  }
               } catch (Exception e) {
                  e.printStackTrace();
               }
               index++;
            }
         }

         if ("1".equals(isMultiSelect)) {
            Dialog selectDialog = DialogFactory.selectMultiWithDefaults(DialogFactory.INSTANCE, context, title, parseStringJson(allItems), initSelect, null,
                    (adapter, position) -> {
                       // Only a tap on the select-all row is intercepted: it clears everything
                       // when position 0 is already selected and otherwise selects all. Only that
                       // row returns TRUE.
                       if (position == 0 && "1".equals(isShowSelectAll)) {
                          if (adapter.getSelectedPositions().contains(0)) {
                             adapter.clearSelection();
                          } else {
                             adapter.selectAll();
                          }
                          return Boolean.TRUE;
                       }
                       return Boolean.FALSE;
                    },
                    AppContext.getApp().getString(R.string.ec_cancel),
                    (dialog, adapter, positions) -> {
                       // Cancel dismisses the dialog without calling the callback.
                       dialog.dismiss();
                       return Unit.INSTANCE;
                    },
                    AppContext.getApp().getString(R.string.ec_confirm),
                    (dialog, adapter, positions) -> {
                       JsonArray result = new JsonArray();
                       if ("1".equals(isShowSelectAll)) {
                          positions.remove(0);
                          // Builds one entry per real item by skipping row 0. Example: three items
                          // plus select-all make itemCount 4, so i runs from 1 to 3. With
                          // positions 2 and 3 selected this gives ["0","1","1"], the same shape as
                          // the choiceState input.
                          int itemCount = adapter.getItemCount();
                          for (int i = 1; i < itemCount; i++) {
                             result.add(positions.contains(i) ? "1" : "0");
                          }
                       } else {
                          // Without the select-all row every adapter position maps straight to one
                          // item.
                          int itemCount = adapter.getItemCount();
                          for (int i = 0; i < itemCount; i++) {
                             result.add(positions.contains(i) ? "1" : "0");
                          }
                       }

                       if (callback != null) {
                          JsonObject obj = new JsonObject();
                          obj.add("choiceState", result);
                          JsCallbacks.success(callback, obj);
                       }

                       dialog.dismiss();
                       return Unit.INSTANCE;
                    }, 16, null);
            selectDialog.setCancelable(cancelable);
            selectDialog.show();
         } else {
            DialogFactory factory = DialogFactory.INSTANCE;
            // Single-choice uses the original items without a select-all row, so "which" indexes
            // the items directly.
            ArrayList<String> list = new ArrayList<>();
            Iterator<JsonElement> iterator = items.iterator();
            while (iterator.hasNext()) {
               list.add(iterator.next().getAsString());
            }

            Dialog selectDialog = factory.selectSingle(context, title, layoutManager, list,
                    (adapter, itemView, position) -> {
                       if (callback != null) {
                          JsonObject obj = new JsonObject();
                          obj.addProperty("which", position);
                          JsCallbacks.success(callback, obj);
                       }
                    },
                    it -> {
                       if (callback != null) {
                          JsonObject obj = new JsonObject();
                          obj.addProperty("which", -1);
                          JsCallbacks.success(callback, obj);
                       }
                    });
            selectDialog.setCancelable(cancelable);
            selectDialog.show();
         }
         return;
      }

      if (callback != null) {
         JsCallbacks.error(callback, AppContext.getApp().getString(R.string.ec_error_params_not_correct));
      }
   }

   public void selectMulti(@Nullable JsonObject params, @Nullable Function1<? super JsonObject, Unit> callback) {
   }

   /**
    * Puts a WatermarkDrawable of "title" in the view's foreground: the web view for an
    * ECWebFragment, the card itself for an ECWeexCardView. An empty title, an API level below 23
    * or any other owner type all end in the unbound-actor error.
    */
   public void addWaterMark(@NotNull LifecycleOwner lifecycleOwner, @Nullable JsonObject params, @Nullable Function1<? super JsonObject, Unit> callback) {
      String title = "";
      if (params != null) {
         JsonElement titleElement = params.get("title");
         if (titleElement != null) {
            String titleValue = titleElement.getAsString();
            if (titleValue != null) {
               title = titleValue;
            }
         }
      }

      // View.setForeground is available on every view only from API 23 (M), hence the version
      // check.
      if (title.length() > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
         if (lifecycleOwner instanceof ECWebFragment) {
            ((ECWebFragment)lifecycleOwner).getWebView().setForeground(new WatermarkDrawable(title));
            if (callback != null) {
               JsCallbacks.successWithDefaults(callback, null, 1, null);
            }
            return;
         }

         if (lifecycleOwner instanceof ECWeexCardView) {
            ((ECWeexCardView)lifecycleOwner).setForeground(new WatermarkDrawable(title));
            if (callback != null) {
               JsCallbacks.successWithDefaults(callback, null, 1, null);
            }
            return;
         }
      }

      if (callback != null) {
         JsCallbacks.error(callback, AppContext.getApp().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity));
      }
   }

   /**
    * Clears the foreground of the web view or the card. That removes whatever foreground drawable
    * is set, not only one added by addWaterMark.
    */
   public void removeWaterMark(@NotNull LifecycleOwner lifecycleOwner, @Nullable JsonObject params, @Nullable Function1<? super JsonObject, Unit> callback) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
         if (lifecycleOwner instanceof ECWebFragment) {
            ((ECWebFragment)lifecycleOwner).getWebView().setForeground(null);
            if (callback != null) {
               JsCallbacks.successWithDefaults(callback, null, 1, null);
            }
            return;
         }

         if (lifecycleOwner instanceof ECWeexCardView) {
            ((ECWeexCardView)lifecycleOwner).setForeground(null);
            if (callback != null) {
               JsCallbacks.successWithDefaults(callback, null, 1, null);
            }
            return;
         }
      }

      if (callback != null) {
         JsCallbacks.error(callback, AppContext.getApp().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity));
      }
   }

   /**
    * Shows a popup menu anchored to the fragment toolbar's right container and reports the tapped
    * row as "which". It needs an ECWebFragment owner and both "titleItems" and "iconItems".
    */
   public void popWindow(@NotNull LifecycleOwner lifecycleOwner, @Nullable JsonObject params, @Nullable Function1<? super JsonObject, Unit> callback) {
      if (!(lifecycleOwner instanceof ECWebFragment)) {
         if (callback != null) {
            JsCallbacks.error(callback, AppContext.getApp().getString(R.string.ec_error_actor_not_bound_with_fragment_or_activity));
         }
         return;
      }

      JsonArray titleItems = null;
      if (params != null) {
         titleItems = params.getAsJsonArray("titleItems");
      }

      JsonArray iconItems = null;
      if (params != null) {
         iconItems = params.getAsJsonArray("iconItems");
      }

      if (titleItems != null && iconItems != null) {
         ECWebFragment fragment = (ECWebFragment)lifecycleOwner;
         List<String> titles = fragment.getViewModel().toStringList(titleItems);
         List<String> icons = fragment.getViewModel().toStringList(iconItems);
         List<PopupItem> items = new ArrayList<>();
         // Titles and icons are paired by index only when both lists have the same size. Example:
         // 3 titles and 2 icons leave items empty, and the popup still opens with no rows.
         if (Objects.equals(titles == null ? null : titles.size(), icons == null ? null : icons.size())) {
            if (titles != null && !titles.isEmpty()) {
               int index = 0;
               for (String title : titles) {
                  String icon = icons.get(index);
                  items.add(new PopupItem(title, icon));
                  index++;
               }
            }
         }

         // The one-element array is a mutable holder, because the click lambda can only capture
         // effectively final locals. It is filled before show, so a click always finds the dialog.
         PopupDialog[] popup = new PopupDialog[1];
         Context context = fragment.requireContext();
         LinearLayout rightContainer = fragment.getToolbarHelper().getBinding().rightContainer;
         PopupDialog.PopupDialogBuilder builder = new PopupDialog.PopupDialogBuilder(context, rightContainer);
         PopupItemAdapter adapter = new PopupItemAdapter(items);
         adapter.setOnItemClickListener((itemAdapter, itemView, position) -> {
            if (callback != null) {
               JsonObject obj = new JsonObject();
               obj.addProperty("which", position);
               JsCallbacks.success(callback, obj);
            }
            PopupDialog dialog = popup[0];
            if (dialog != null) {
               dialog.dismiss();
            }
         });
         // The adapter is attached before build, so the built popup already holds the rows.
         PopupDialog.PopupDialogBuilder.attachWithDefaults(builder, 0, 0, adapter, 3, null);
         popup[0] = builder.build();
         popup[0].show();
         return;
      }

      if (callback != null) {
         JsCallbacks.error(callback, AppContext.getApp().getString(R.string.ec_error_params_not_correct));
      }
   }

   /**
    * Delivers backParams as a success to the callback stored under the given port. A port with no
    * entry is ignored silently.
    */
   public void callEvent(@NotNull String port, @NotNull JsonObject backParams) {
      Function1<JsonObject, Unit> callback = this.callbackPool.get(port);
      if (callback != null) {
         JsCallbacks.success(callback, backParams);
      }
   }
}
