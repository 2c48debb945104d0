/*
 * Implements a launch hook through which the chat SDK hands web links, file picking, contact
 * details, member picking and the chat watermark to the host app's router and pickers. Web links
 * go either to the card workbench route or to the older web page route, depending on a version
 * string resource. File picking stores the caller's config in a static field and attaches a
 * headless fragment to the current activity. It then routes to a download-file picker, and the
 * fragment's onActivityResult reads that static config to deliver the chosen files. Member picking
 * either launches ChooseActivity for group-oriented listeners or opens an external person picker
 * and passes its result back to the listener.
 */
package com.quaralia.ccim.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.quaralia.ccim.R;
import com.quaralia.ccim.util.ChoosePersonUtil;
import com.quaralia.core.util.reflect.ResManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.im.ui.chat.ChatActivity;
import com.zallavo.im.ui.chat.ChatImagePreviewActivity;
import com.zallavo.im.ui.chatfile.FilePreviewActivity;
import com.zallavo.im.ui.choose.ChooseActivity;
import com.zallavo.view.kitActivity.AbsBaseActivity;

import file.chooser.ActivityCallbackWrapper;
import file.chooser.FileChooseListener;
import file.chooser.FileChooserConfig;
import app.filechooser.model.FileItem2;
import app.net.api.ApiCallback;
import app.ui.style.DeviceConfig;
import com.framework.core.util.common.ConfigManager;
import app.chat.cache.ForwardHelper;
import app.router2.Router;
import frame.widget.ColorBackground;
import app.common.util.ToastUtil;
import app.common.ObjectHolder;
import app.activity.tracker.ActivityTracker;
import app.choose.ChooseListener;
import app.chat.data.Identifiable;
import app.choose.list.DataPredicate;
import app.filter.uid.UidListFilter;
import app.choose2.ChooseOptions;
import app.chat.forward.AtUserSelector;
import app.chat.forward.CombineForwardChooser;
import app.chat.forward.ForwardChooseSource;
import app.chat.forward.GroupMemberChooser;
import app.chat.forward.GroupMemberPickSource;
import app.chat.forward.GroupMemberSelectSource;
import app.chat.forward.GroupMemberSelector;
import app.chat.forward.GroupShareChooser;
import app.chat.forward.GroupUserSource;
import lib.sdk.launch.PluginLaunchHook;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 跳转拦截
 */
public class InterruptLaunch implements PluginLaunchHook {
    /**
     * Static, so the hook that sets it in chooseFile and MyFileFragment, which reads it in
     * onActivityResult, share one value. A second chooseFile call replaces the listener for any
     * picker that is still open.
     */
    public static FileChooserConfig chooseCallback;

    public static FileChooserConfig getChooseCallback() {
        return chooseCallback;
    }

    @Override
    public boolean handleUrl(@NonNull Context context, String path) {
        if (path.startsWith("http") || path.startsWith("h5://")) {
            // The value is used as a string resource id. A result of 0 skips the lookup and takes
            // the older route.
            int version = ResManager.getStringInt("wpl_version");
            // Compares the dotted parts as numbers, so "8.0.0" or any later version takes the card
            // workbench route.
            if (version != 0 && DeviceConfig.compareVersion(context.getString(version), "8.0.0") >= 0) {
                // 调用卡片工作台的模块
                Map<String, String> map = new HashMap<>();
                // The card route expects the key "pageUrl", while the older route below expects
                // the lowercase "pageurl", so each map must keep its own spelling.
                map.put("method", "ccimopenlinkcard");
                map.put("pageUrl", path);
                Router.getInstance().routeByPath(context, "valvirio.provider.openNewPage", map, null);
            } else {
                Map<String, String> map = new HashMap<>();
                map.put("pageurl", path);
                Router.getInstance().routeByPath(context, "ejs.provider.openNewPage", map, null);
            }
            // Both routes report the link as consumed.
            return true;
        }
        return false;
    }

    @Override
    public void chooseFile(@NonNull Context context, Object chooseCallback1) {
        // The config is replaced before the activity check, so it changes even when the current
        // activity is not a FragmentActivity and no picker opens.
        chooseCallback = (FileChooserConfig) chooseCallback1;
        // The tracked foreground activity is used instead of the passed context because a
        // FragmentManager is needed.
        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        if (activity instanceof FragmentActivity) {
            FragmentManager supportFragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            // Any earlier "chooseFile" fragment is removed first, so only one fragment with this
            // tag stays attached to take the picker result.
            Fragment old = supportFragmentManager.findFragmentByTag("chooseFile");
            if (old != null) {
                supportFragmentManager.beginTransaction().remove(old).commitAllowingStateLoss();
            }
            MyFileFragment fragment = new MyFileFragment();
            supportFragmentManager.beginTransaction().add(fragment, "chooseFile").commitAllowingStateLoss();
            // Forces the add to run now, so the fragment is attached before it is handed to the
            // router call below.
            supportFragmentManager.executePendingTransactions();
            Map<String, String> map = new HashMap<>();
            map.put("method", "GoSelectDownloadFile");
            // This request code must match the 6002 check in MyFileFragment.onActivityResult, or
            // every result is ignored there.
            map.put("requestcode", "6002");
            Router.getInstance().routeByPathWithData(context, "valvirio.provider.openNewPage", map, fragment, null);
        }
    }

    @Override
    public void openContactDetail(@NonNull Context context, long uid) {
        Map map = new HashMap<>();
        map.put("method", "goContactDetail");
        // The uid is sent as a decimal string, for example 42 becomes "42".
        map.put("sequenceid", "" + uid);
        // Success does nothing. Only a failure shows errorMsg as a toast.
        Router.getInstance().routeByPath(context, "valvirio.provider.openNewPage", map, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject rawResponse) {
                ToastUtil.show(context, errorMsg);
            }
        });
    }

    @Override
    public void chooseMembers(@NonNull Context context, @NonNull Object chooseCallback, Object objectChooseOption) {
        final ChooseListener listener = (ChooseListener) chooseCallback;
        ChooseOptions chooseOption = (ChooseOptions) objectChooseOption;
        // Group-oriented listener types go to the in-app ChooseActivity. Every other listener goes
        // to the external person picker in the else branch.
        if (listener instanceof AtUserSelector
                || listener instanceof GroupUserSource || listener instanceof GroupMemberSelectSource
                || listener instanceof GroupMemberSelector
                || listener instanceof GroupMemberChooser || listener instanceof GroupMemberPickSource
                || listener instanceof GroupShareChooser) {
            Intent intent = new Intent(context, ChooseActivity.class);
            // ChooseActivity receives only string keys, and the listener and options objects stay
            // in ObjectHolder to be looked up by those keys, so the objects themselves never go
            // into the Intent.
            String commandId = ObjectHolder.getInstance().putAndGenerateKey(listener);
            String optionId = ObjectHolder.getInstance().putAndGenerateKey(chooseOption);
            intent.putExtra("command", commandId);
            intent.putExtra("option", optionId);
            intent.putExtra("start_enterAnim", R.anim.slide_bottm_to_top);
            intent.putExtra("start_exitAnim", R.anim.push_up_out);
            intent.putExtra("finish_enterAnim", R.anim.top_in);
            intent.putExtra("finish_exitAnim", R.anim.slide_out_bottom);
            // Android requires NEW_TASK when startActivity is called from a context that is not an
            // Activity, which this context may be.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            if (listener instanceof ForwardChooseSource || listener instanceof CombineForwardChooser) {
                // This changes the caller's options object, and it must happen before
                // isAllowMessage is read for the picker's first argument.
                chooseOption.setAllowMessage(false);
            }
            Activity activity;
            if (context instanceof Activity) {
                activity = (Activity) context;
            } else {
                // Falls back to the tracked foreground activity when the context is not an
                // Activity.
                activity = ActivityTracker.getInstance().getCurrentActivity();
            }
            List<Long> preselectedUids = chooseOption.getPreselectedUids();
            // A null preselection list is sent as "", while an empty list is sent as "[]". For
            // uids 5 and 7 the string is [{"sequenceid":"5"},{"sequenceid":"7"}].
            JsonArray selectedUid = null;
            if (preselectedUids != null) {
                selectedUid = new JsonArray();
                for (long uid : preselectedUids) {
                    JsonObject obj = new JsonObject();
                    obj.addProperty("sequenceid", "" + uid);
                    selectedUid.add(obj);
                }
            }
            JsonArray disableArray = null;
            // Only UidListFilter matchers contribute, each of their uids becoming a disabled entry
            // of the same shape. Other predicate types are dropped, so a list without a
            // UidListFilter gives "[]".
            List<DataPredicate> matchers = chooseOption.getMatchers();
            if (matchers != null) {
                disableArray = new JsonArray();
                for (DataPredicate matcher : matchers) {
                    if (matcher instanceof UidListFilter) {
                        final List<Long> disables = ((UidListFilter) matcher).getUids();
                        if (disables != null) {
                            for (long uid : disables) {
                                JsonObject obj = new JsonObject();
                                obj.addProperty("sequenceid", "" + uid);
                                disableArray.add(obj);
                            }
                        }
                    }
                }
            }
            // The type is "1" when the picker opens from a chat, file preview or image preview
            // screen, and "0" otherwise.
            String type = activity instanceof ChatActivity || activity instanceof FilePreviewActivity
                    || activity instanceof ChatImagePreviewActivity ? "1" : "0";
            // The max count is passed as text, for example 9 becomes "9". The picker uses request
            // code 6001.
            ChoosePersonUtil.openPersonPicker(activity, chooseOption.isAllowMessage() ? "1" : "0", type, selectedUid == null ? "" : selectedUid.toString(), disableArray == null ? "" : disableArray.toString(),
                    "" + chooseOption.getMaxCount(), 6001, new ApiCallback<ArrayList<Identifiable>>() {
                @Override
                public void onResponse(@Nullable ArrayList<Identifiable> result) {
                    // A BaseActivity host gets a soft reference to itself. A ForwardChooseSource
                    // outside a BaseActivity forwards directly with its own items. Any other
                    // listener gets a soft reference to null and must cope with a missing
                    // activity.
                    if (activity instanceof BaseActivity) {
                        SoftReference activitySoftReference = new SoftReference<>((BaseActivity) activity);
                        listener.onChooseResult(activitySoftReference, result);
                    } else {
                        if (listener instanceof ForwardChooseSource) {
                            ForwardHelper fh = new ForwardHelper();
                            fh.setItems(((ForwardChooseSource) listener).getForwardItems());
                            fh.forward(activity, result);
                        } else {
                            SoftReference activitySoftReference = new SoftReference<>(null);
                            listener.onChooseResult(activitySoftReference, result);
                        }
                    }
                }

                // Failures are dropped and the listener is not told.
                @Override
                public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject rawResponse) {

                }
            });
        }
    }


    @Override
    public Drawable getWatermark(@NonNull Context context) {
        // A new ColorBackground with empty text is built on each call. It is returned only when
        // the config value is exactly "1", and a missing value gives null because TextUtils.equals
        // treats null as unequal.
        ColorBackground nb = new ColorBackground(context, "");
        if (TextUtils.equals(ConfigManager.getInstance().getConfigValue("ccim_watermarktop"), "1")) {
            return nb;
        }
        return null;
    }

    /**
     * This flag and the three below are fixed at true.
     */
    @Override
    public boolean isMultiSelectEnabled() {
        return true;
    }

    @Override
    public boolean isSendable() {
        return true;
    }

    @Override
    public boolean isForwardable() {
        return true;
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    /**
     * A headless fragment, added without a container, that receives the file picker's result. It
     * turns the returned JSON into FileItem2 entries for the listener held in the static config.
     */
    public static class MyFileFragment extends Fragment {
        public ActivityCallbackWrapper fileChooser;

        /**
         * 收集选中的文件
         */
        public final List<FileItem2> collectFiles(String path) {
            // A null or empty path, or a path to a file that does not exist, yields an empty list.
            // An existing path yields one item, and directories are included with isDirectory set
            // to true.
            List<FileItem2> result = new ArrayList<>();
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    FileItem2 fileItem = new FileItem2();
                    fileItem.setName(file.getName());
                    fileItem.setPath(file.getPath());
                    fileItem.setSize(file.length());
                    fileItem.setDirectory(file.isDirectory());
                    result.add(fileItem);
                }
            }
            return result;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Returning here on null data means a picker that sends back no Intent never notifies
            // the listener.
            if (data == null) {
                return;
            }
            if (getChooseCallback() != null) {
                getChooseCallback().getListener();
            }
            // The host activity must be an AbsBaseActivity for this cast. The wrapper is built for
            // every non-null result, before the request code is checked.
            fileChooser = new ActivityCallbackWrapper((AbsBaseActivity) getActivity());
            if (requestCode != 6002) {
                return;
            }
            if (resultCode != Activity.RESULT_OK) {
                return;
            }

            // 接收到文件选择后的回调
            if (getChooseCallback() != null) {
                final FileChooseListener listener = getChooseCallback().getListener();
                if (listener == null) {
                    return;
                }
                List<FileItem2> selectedPathList = new ArrayList<>();
                // "resultData" holds either a JSON array of objects or a single object, and each
                // object carries a "path".
                String hookResult = data.getStringExtra("resultData");
                if (!TextUtils.isEmpty(hookResult)) {
                    try {
                        JsonParser parser = new JsonParser();
                        JsonElement je = parser.parse(hookResult);
                        if (je instanceof JsonArray) {
                            List<JsonElement> files = new ArrayList<>();
                            // Each element's file is appended. For two paths where one file no
                            // longer exists, the list ends with one item.
                            for (JsonElement jsonElement : (JsonArray) je) {
                                files.add(jsonElement);
                                JsonObject fileObj = jsonElement.getAsJsonObject();
                                String path = fileObj.get("path").getAsString();
                                selectedPathList.addAll(collectFiles(path));
                            }
                        } else if (je instanceof JsonObject) {
                            JsonObject fileObj = je.getAsJsonObject();
                            String path = fileObj.get("path").getAsString();
                            // A single object replaces the list with at most one item.
                            selectedPathList = collectFiles(path);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The listener is called even when the list is empty, for example when
                // "resultData" is blank.
                listener.onChooseFile(fileChooser, selectedPathList);
            }
        }
    }
}
