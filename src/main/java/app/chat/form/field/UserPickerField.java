/*
 * Shows a form field whose value is a list of user ids as a member count, and lets the user change
 * that list through the contact chooser when the field is editable. convert renders the row and,
 * through buildUserNames, records each user id against the row's adapter position in positionMap.
 * onAttached subscribes to user-info updates and uses positionMap to refresh the row for an id it
 * has recorded. Each id is removed once it is handled, and the subscription ends when the map is
 * empty. onDetached, or a later onAttached, also disposes it. A pick in the chooser replaces the
 * input's id list and rebinds the row.
 */
package app.chat.form.field;

import android.annotation.SuppressLint;
import android.util.LongSparseArray;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.im.ui.cacheView.HandsomeViewHolder;
import com.zallavo.im.ui.choose.ChooseActivity;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.msg.model.element.KKActionAttachmentElement;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;

import app.chat.data.Identifiable;
import app.chat.forward.BaseSourceSelector;
import app.choose.command.ContactChooseList;
import app.choose.list.DataListSource;
import app.choose2.ChooseOptions;
import app.rx.Disposables;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import ui.userstatus.action.ActionButtonAdapter;
import ui.userstatus.action.BaseActionItem;
import ui.userstatus.action.ButtonItem;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class UserPickerField extends BaseFormItem {

    // user id -> adapter position of the item showing that user
    public LongSparseArray<Integer> positionMap = new LongSparseArray<>();
    /**
     * Subscription created in onAttached; disposed on detach, before each re-subscribe, or from
     * inside the handler once positionMap has no ids left.
     */
    public Disposable observeDisposable;

    public UserPickerField(ActionButtonAdapter adapter, boolean readText) {
        super(adapter, readText);
    }

    @SuppressLint("CheckResult")
    @Override
    public void convert(HandsomeViewHolder helper, BaseActionItem item, int position) {
        super.convert(helper, item, position);

        ButtonItem buttonItem = (ButtonItem) item;
        KKActionAttachmentElement.Fields fields = buttonItem.getFields();

        // In this helper the boolean reads as "visible": the edit marker shows only when the input
        // is editable, the group and department rows are hidden, and the user text is shown.
        helper.setText(R.id.tvAreaName, buildLabel(fields.getName(), buttonItem.getInput().isMust()))
                .setGone(R.id.tvAreaEdit, isInputEditable(buttonItem.getInput()))
                .setGone(R.id.tvAreaGroup, false)
                .setGone(R.id.tvAreaDept, false)
                .setGone(R.id.tvAreaUser, true);

        fitNameWidth(helper, R.id.tvAreaName);

        List<Long> userPicker = buttonItem.getInput().getUserPicker();
        // A null or empty id list hides the whole user list area.
        if (userPicker == null || userPicker.isEmpty()) {
            helper.setGone(R.id.llUserList, false);
        } else {
            // The joined names are replaced below by the count, because the list is non-empty
            // here; the call still registers every id in positionMap so that name updates can
            // refresh this row.
            String txtValue = buildUserNames(position, userPicker);
            int memeberCount = userPicker.size();
            float usernameSize = ((TextView) helper.getView(R.id.tvAreaUser)).getTextSize();

            // For example, three picked ids give "3" followed by the member-count string.
            if (memeberCount > 0) {
                txtValue = memeberCount + mContext.getString(R.string.kk_memeber_count);
            }
            helper.setText(R.id.tvAreaUser, txtValue);
            helper.setGone(R.id.llUserList, true);

        }

    }

    @NonNull
    public final String buildUserNames(int position, List<Long> userPicker) {
        StringBuilder builder = new StringBuilder();
        for (Long kkUlId : userPicker) {
            positionMap.put(kkUlId, position);
            KKUserInfo cachedUserInfo = KKClient.getService(UserService.class)
                    .getCachedUserInfo(kkUlId);
            if (cachedUserInfo != null) {
                builder.append(cachedUserInfo.getmSName()).append("、");
            } else {
                builder.append(mContext.getString(R.string.name_loading)).append("、");
            }
        }
        if (builder.length() > 0) {
            builder.delete(builder.length() - 1, builder.length());
        }
        return builder.toString();
    }

    @Override
    public void onClick(HandsomeViewHolder helper, BaseActionItem item, int position) {
        ButtonItem buttonItem = (ButtonItem) item;
        KKActionAttachmentElement.Fields.Input input = buttonItem.getInput();
        // Read-only inputs fall back to the base click handling, and no chooser opens.
        if (!isInputEditable(input)) {
            super.onClick(helper, item, position);
            return;
        }
        List<Long> userPicker = input.getUserPicker();


        int limit = input.getLimit();
        // A limit of zero or less means no configured cap, so 1000 is used; for example, 0 becomes
        // 1000 and 5 stays 5.
        limit = limit <= 0 ? 1000 : limit;
        ChooseOptions.Builder builder = new ChooseOptions.Builder();
        // The chooser opens with the current ids already ticked, in multi-select mode, without the
        // current user.
        builder.setPreselectedUids(userPicker);
        builder.setSingleMode(false);
        builder.setIncludeSelf(false);
        builder.setMaxCount(limit);
        ChooseOptions chooseOptions = builder.build();

        ChooseActivity.startChoose(mContext, new BaseSourceSelector() {
            @Override
            public DataListSource getDataSourceList() {
                return new ContactChooseList();
            }

            @Override
            public void onChooseResult(SoftReference<BaseActivity> baseActivity, ArrayList<Identifiable> list) {
                // The chooser is only softly referenced and may already be gone. The host's picker
                // hands back the page that opened it (the chat), which stays open.
                if (baseActivity.get() instanceof ChooseActivity) {
                    baseActivity.get().finish();
                }
                // A null result leaves the picks unchanged, while an empty list clears them;
                // otherwise the whole id list is replaced, in the order returned.
                if (list != null) {
                    List<Long> selectedId = new ArrayList<>();
                    for (Identifiable identifiable : list) {
                        selectedId.add(identifiable.getId());
                    }
                    buttonItem.getInput().setUserPicker(selectedId);
                    // Rebinding the row runs convert again, which shows the new count and records
                    // the new ids in positionMap.
                    UserPickerField.this.recyclerView.getAdapter().notifyItemChanged(position);
                }

            }
        }, chooseOptions);
    }

    @Override
    public int viewType() {
        return 107;
    }

    @Override
    public int layout() {
        return R.layout.kk_item_user_picker_field;
    }

    @Override
    public void onAttached(HandsomeViewHolder helper) {
        // The old subscription is disposed first so that attaching twice does not leave two live
        // subscribers.
        Disposables.disposeAll(observeDisposable);
        observeDisposable = KKClient.getService(UserService.class)
                .observerUserInfoUpdated()
                .subscribe(new Consumer<KKUserInfo>() {
                    @Override
                    public void accept(KKUserInfo kkUserInfo) {
                        // Each update is consumed once: its position is read and the id is
                        // dropped. After the last recorded id is handled the subscription stops,
                        // and later updates are ignored until the next attach. Updates for
                        // unrecorded ids still remove nothing and refresh nothing.
                        Integer position = positionMap.get(kkUserInfo.getmUlUid());
                        positionMap.delete(kkUserInfo.getmUlUid());
                        if (positionMap.size() == 0) {
                            Disposables.disposeAll(observeDisposable);
                        }
                        if (position == null) {
                            return;
                        }
                        chatContext.notifyItemChanged(position);
                    }
                });
    }

    @Override
    public void onDetached(HandsomeViewHolder helper) {
        super.onDetached(helper);
        // Stops listening for user-info updates while the row is off screen.
        Disposables.disposeAll(observeDisposable);
    }
}
