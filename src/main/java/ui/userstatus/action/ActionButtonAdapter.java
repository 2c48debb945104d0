/*
 * Lays out an action attachment of a chat message as a RecyclerView list of typed items, each
 * drawn by the provider registered for its getType2 value. updateItems keeps the full list and
 * shows a filtered copy, in which checked buttons appear only while expanded. Form inputs can bind
 * fields to values that belong to a uid: indexBinding records which field positions depend on
 * which uid, and resolveBinds later writes the fetched values into those inputs by reflection and
 * refreshes the message. Attachment and message must be set before binds resolve or items are
 * clicked.
 */
package ui.userstatus.action;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaren.library.adapter.base.MultipleItemRvAdapter;
import com.torlaren.library.adapter.base.provider.BaseItemProvider;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.zallavo.im.model.chatmessage.MessageButtonMessage;
import com.zallavo.im.ui.cacheView.HandsomeViewHolder;
import com.zallavo.sdk.wrapper.msg.model.element.KKActionAttachmentElement;
import com.zallavo.sdk.wrapper.msg.model.element.MessageButtonViewType;

import app.chat.form.field.BaseFormItem;
import app.chat.form.field.CheckboxItem;
import app.chat.form.field.ComboxItem;
import app.chat.form.field.ComplexPickerField;
import app.chat.form.field.DataPickerField;
import app.chat.form.field.DateFieldItem;
import app.chat.form.field.FilePickerItem;
import app.chat.form.field.LinkItem;
import app.chat.form.field.RadioItem;
import app.chat.form.field.TextFieldItem;
import app.chat.form.field.TextFieldItem2;
import app.chat.form.field.UserPickerField;

import chat.message.items.AppInfoProvider;
import chat.message.items.AttachmentActionProvider;
import chat.message.items.AttachmentBodyProvider;
import chat.message.items.AttachmentFooterProvider;
import chat.message.items.FooterMoreProvider;
import chat.message.items.HeaderProvider;
import chat.message.items.MessageItemProvider;
import chat.message.items.SpaceProvider;
import chat.message.items.UrlButtonProvider;

import app.common.AuthLogger;
import app.common.JsonUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionButtonAdapter extends MultipleItemRvAdapter<BaseActionItem, HandsomeViewHolder> {
    public MessageButtonMessage message;
    /**
     * Maps the first dot-separated part of a bind path to the positions in the attachment's field
     * list whose input refers to it. A position is added once per matching bind key, so it can
     * repeat.
     */
    public HashMap<String, List<Integer>> bindIndex = new HashMap<>();
    public KKActionAttachmentElement attachment;
    /**
     * Passed to each form provider when it is registered, and pushed to them again through
     * setExpandAll.
     */
    public boolean expandAll;

    public List<BaseActionItem> sourceItems;//全部
    /**
     * Cleared and refilled in place by filterItems, so setNewData receives the same list object
     * every time.
     */
    public List<BaseActionItem> visibleItems = new ArrayList<>();//显示

    public ActionButtonAdapter() {
        super(null);
        finishInitialize();

    }

    @Override
    public void bindToRecyclerView(RecyclerView recyclerView) {
        super.bindToRecyclerView(recyclerView);
        // Hands the RecyclerView to every provider; the cast requires every registered provider to
        // be a MessageItemProvider.
        SparseArray<BaseItemProvider> providers = mProviderDelegate.getItemProviders();
        for (int i = 0; i < providers.size(); i++) {
            ((MessageItemProvider) providers.get(providers.keyAt(i))).setRecyclerView(recyclerView);
        }
    }

    public void setAttachment(KKActionAttachmentElement attachment) {
        this.attachment = attachment;
    }

    /**
     * Sets the input's field whose serialized name is the key to the given JSON value.
     */
    public final void bindField(KKActionAttachmentElement.Fields.Input input, String key, JsonElement value) throws IllegalAccessException {
        // Only fields declared on the input's own runtime class are searched, not inherited ones.
        // A field whose SerializedName value equals key is decoded from value by the shared Gson
        // into the field's generic type, so lists and nested objects decode as well.
        Field[] declaredFields = input.getClass().getDeclaredFields();
        for (Field field : declaredFields) {
            SerializedName annotation = field.getAnnotation(SerializedName.class);
            if (annotation != null && TextUtils.equals(key, annotation.value())) {
                Type fieldType = field.getGenericType();
                Object val = JsonUtil.gson.fromJson(value, fieldType);
                // setAccessible lets private fields be written; a null value decodes to null, so
                // the field is set to null.
                field.setAccessible(true);
                field.set(input, val);
                // Besides setting the field, a key of "expand" also marks the input as having an
                // expand value.
                if (TextUtils.equals(key, "expand")) {
                    input.setHasExpand(true);
                }
            }
        }
    }


    /**
     * Each bind entry maps an input field name to a dot path: the first part is a uid and the
     * third part is the key to look up in binds. Example: with uid "42", a bind "title" ->
     * "42.user.name" sets the field serialized as "title" to binds.get("name"), and the middle
     * part is ignored. A path with fewer than three parts throws inside the try and is only
     * logged, and the remaining entries still run.
     */
    public void resolveBinds(String uid, Map<String, JsonElement> binds) {
        List<Integer> indices = bindIndex.get(uid);
        if (indices == null || indices.isEmpty()) {
            return;
        }
        if (binds == null) {
            return;
        }
        boolean hasUpdate = false;
        for (Integer index : indices) {
            List<KKActionAttachmentElement.Fields> fields = attachment.getFields();
            // Positions outside the current field list are skipped instead of throwing.
            if (fields == null || fields.size() <= index) {
                continue;
            }
            KKActionAttachmentElement.Fields fields1 = fields.get(index);
            if (fields1 == null) {
                continue;
            }
            KKActionAttachmentElement.Fields.Input input = fields1.getInput();
            JsonObject bind = input.getBind();
            if (bind == null) {
                continue;
            }
            for (String key : bind.keySet()) {
                try {
                    String path = bind.get(key).getAsString();
                    String[] split = path.split("\\.");
                    if (TextUtils.equals(uid, split[0])) {
                        bindField(input, key, binds.get(split[2]));
                        hasUpdate = true;
                    }
                } catch (Exception e) {
                    AuthLogger.error("resolve bind value fail %s", e.getMessage());
                }
            }
        }
        // A single refresh runs after all writes and requires message to be set; nothing refreshes
        // when no path matched uid.
        if (hasUpdate) {
            message.getMsgDelegate().refresh();
        }
    }

    /**
     * Records position under the first path part of each bind value, so resolveBinds can look it
     * up by uid. Calling this again for the same position adds duplicates; clearBindIndex resets
     * the whole map. Example: binds {"a":"7.x.y","b":"7.x.z"} at position 3 give bindIndex["7"] =
     * [3, 3].
     */
    public void indexBinding(int position, KKActionAttachmentElement.Fields.Input input) {
        JsonObject bind = input.getBind();
        if (bind != null) {
            for (String key : bind.keySet()) {
                String path = bind.get(key).getAsString();
                String[] split = path.split("\\.");
                if (split.length > 0) {
                    List<Integer> indices = bindIndex.get(split[0]);
                    if (indices == null) {
                        indices = new ArrayList<>();
                        bindIndex.put(split[0], indices);
                    }
                    indices.add(position);
                }
            }
        }

    }

    @Override
    public int getViewType(BaseActionItem baseActionItem) {
        // This value selects the registered provider that draws the item, so each item type needs
        // a provider registered with the same view type.
        return baseActionItem.getType2();
    }


    @Override
    public HandsomeViewHolder createBaseViewHolder(View view) {
        return super.createBaseViewHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(HandsomeViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Attach and detach events go to every provider, not only the provider for the holder's
        // type.
        SparseArray<BaseItemProvider> itemProviders = mProviderDelegate.getItemProviders();
        for (int i = 0; i < itemProviders.size(); i++) {
            ((MessageItemProvider) itemProviders.get(itemProviders.keyAt(i))).onAttached(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull HandsomeViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        SparseArray<BaseItemProvider> itemProviders = mProviderDelegate.getItemProviders();
        for (int i = 0; i < itemProviders.size(); i++) {
            ((MessageItemProvider) itemProviders.get(itemProviders.keyAt(i))).onDetached(holder);
        }
    }

    public void clearBindIndex() {
        bindIndex.clear();
    }


    /**
     * Keeps sourceItems by reference, so applyExpanded and refresh3 work on the same item objects
     * that were passed in here.
     */
    public void updateItems(List<BaseActionItem> items) {
        this.sourceItems = items;
        filterItems();
        setNewData(visibleItems);
    }

    @Override
    public void setNewData(@Nullable List<BaseActionItem> data) {
        super.setNewData(data);
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new AppInfoProvider(this));
        mProviderDelegate.registerProvider(new HeaderProvider(this));
        mProviderDelegate.registerProvider(new AttachmentBodyProvider(this));
        mProviderDelegate.registerProvider(new AttachmentActionProvider(this));
        mProviderDelegate.registerProvider(new FooterMoreProvider(this));
        mProviderDelegate.registerProvider(new AttachmentFooterProvider(this));
        mProviderDelegate.registerProvider(new UrlButtonProvider(this));
        mProviderDelegate.registerProvider(new SpaceProvider(this));


        // Each form provider receives the current expandAll value here; later changes reach it
        // only through setExpandAll, which sets its editable state.
        mProviderDelegate.registerProvider(new TextFieldItem2(this, expandAll));
        mProviderDelegate.registerProvider(new TextFieldItem(this, expandAll));
        mProviderDelegate.registerProvider(new ComboxItem(this, expandAll));
        mProviderDelegate.registerProvider(new DateFieldItem(this, expandAll));
        mProviderDelegate.registerProvider(new RadioItem(this, expandAll));
        mProviderDelegate.registerProvider(new CheckboxItem(this, expandAll));
        mProviderDelegate.registerProvider(new UserPickerField(this, expandAll));
        mProviderDelegate.registerProvider(new FilePickerItem(this, expandAll));
        mProviderDelegate.registerProvider(new LinkItem(this, expandAll));
        mProviderDelegate.registerProvider(new DataPickerField(this, expandAll));
        mProviderDelegate.registerProvider(new ComplexPickerField(this, expandAll));
    }

    public MessageButtonMessage getMessage() {
        return message;
    }

    public void setMessage(MessageButtonMessage message) {
        this.message = message;
    }

    public final boolean isSameGroup(ButtonItem item, KKActionAttachmentElement.Fields fields1) {
        // Two buttons share a group when their input types map to the same view type and their
        // group strings are equal; two null groups also count as equal under TextUtils.equals.
        return item != null && MessageButtonViewType.valueOf(fields1.getInput().getType()) == item.getButtonType()
                && TextUtils.equals(fields1.getInput().getGroup(), item.getInput().getGroup());
    }

    /**
     * Radio-style exclusion: for the button at pos in the shown data, sets radio to false on every
     * other button in the same group, then redraws the whole list. It works on mData, the shown
     * list, so buttons hidden by filtering are not cleared.
     */
    public void uncheckOthers(int pos) {
        BaseActionItem baseActionItem = mData.get(pos);
        if (!(baseActionItem instanceof ButtonItem)) {
            return;
        }
        KKActionAttachmentElement.Fields fields1 = ((ButtonItem) baseActionItem).getFields();
        for (int i = 0; i < mData.size(); i++) {
            BaseActionItem temp = mData.get(i);
            if (!(temp instanceof ButtonItem)) {
                continue;
            }
            if (isSameGroup(((ButtonItem) temp), fields1) && i != pos) {
                KKActionAttachmentElement.Fields.Input input = ((ButtonItem) temp).getInput();
                input.setRadio(false);
            }
        }
        notifyDataSetChanged();
    }

    public void onItemClick(BaseActionItem item, int pos) {
        // Needs setMessage to have been called first; the message receives this adapter together
        // with the item and its position.
        message.onButtonItemClick(this, item, pos);
    }

    public boolean isExpandAll() {
        return expandAll;
    }

    /**
     * Only providers that are BaseFormItem get the new editable state. Nothing is redrawn here.
     */
    public void setExpandAll(boolean expandAll) {
        this.expandAll = expandAll;
        for (int i = 0; i < mProviderDelegate.getItemProviders().size(); i++) {
            BaseItemProvider valueAt = mProviderDelegate.getItemProviders().valueAt(i);
            if (valueAt instanceof BaseFormItem) {
                ((BaseFormItem) valueAt).setEditable(expandAll);
            }
        }
    }

    /**
     * Rebuilds visibleItems from sourceItems. Non-button items and unchecked buttons always show;
     * checked buttons show only while expanded. Example: source [head, checked and collapsed,
     * unchecked] gives [head, unchecked]. Does nothing if updateItems has never run.
     */
    public final void filterItems() {
        if (sourceItems == null) {
            return;
        }
        visibleItems.clear();
        for (BaseActionItem item : sourceItems) {
            if (item instanceof ButtonItem) {
                if (((ButtonItem) item).isChecked()) {//未勾选的不展开
                    if (((ButtonItem) item).isExpanded()) {
                        visibleItems.add(item);
                    }
                } else {
                    visibleItems.add(item);
                }
            } else {
                visibleItems.add(item);
            }
        }
    }

    /**
     * Sets the expanded flag only on checked buttons. The shown list changes only after
     * filterItems runs, for example through refresh3. Reads sourceItems, so updateItems must have
     * run first.
     */
    public void applyExpanded(boolean isExpanded) {
        for (BaseActionItem item : sourceItems) {
            if (item instanceof ButtonItem) {
                if (((ButtonItem) item).isChecked()) {//未勾选的不展开
                    ((ButtonItem) item).setExpanded(isExpanded);
                }
            }
        }
    }

    /**
     * Re-filters after expanded or checked flags change, then redraws every row.
     */
    public void refresh3() {
        filterItems();
        notifyDataSetChanged();
    }

    /**
     * Empty body; calling it has no effect.
     */
    public void onItemsChanged(List<ButtonItem> items) {
    }
}
