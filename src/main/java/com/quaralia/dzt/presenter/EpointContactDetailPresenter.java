/*
 * Drives a contact detail screen: it builds a contact model from the launching Intent, loads
 * cached data first and fetches from the server when none is held yet, then fills header views,
 * shortcut buttons and detail rows. Every shortcut button and detail row stores an action tag and
 * routes its clicks through onClick, which dispatches to calling, texting, chat, mail, business
 * card, organisation path or copy handlers. One shared PickerDialog is reused by all menus, so
 * each use resets its title, items and listener before showing it. Calls and texts set a flag that
 * finishPage turns into a recent-contacts event, and onDestroy drops the handler, dialog and view
 * references.
 */
package com.quaralia.dzt.presenter;

import org.greenrobot.eventbus.EventBus;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.quaralia.app.impl.IContactDetail;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.widget.DrawableText;
import com.quaralia.valvirio.epoint.oa.R;
import com.google.gson.JsonObject;

import app.home.contract.ProgressView;
import app.home.contract.UserInfoProvider;
import app.image.util.CommonUtils;
import app.image.util.ImageLoadUtils;
import app.fragment.PageNavigator;
import app.net.api.ApiCallback;
import app.event.AppEvent;
import app.contact.api.ContactDetailContract;
import app.contact.presenter.ContactDetailPresenter2;
import app.home2.PhoneCallHelper;
import app.home2.RouteKeys;
import app.provider.ServiceLocator;
import app.router2.Router;
import app.ui.style.AppConfig2;
import app.common.util.ActivityUtils;
import app.common.util.NumberUtils;
import com.platform.common.util.device.DensityUtils;
import app.common.PermissionUtil;
import lib.common.core.frame.device.ScreenUtils;
import app.base.page.PageControl;
import app.widget.dialog.PickerDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EpointContactDetailPresenter implements IContactDetail.IPresenter, View.OnClickListener {

    /**
     * Event code posted from finishPage when recent contacts changed; static, so getRecentUpdate
     * returns the same value for every instance.
     */
    public static int RecentUpdate = 10;
    /**
     * Shared picker reused by the number chooser, phone row menu and copy menu; each caller
     * overwrites title, items and listener first.
     */
    public PickerDialog actionSheet;
    public PageControl control;
    public ProgressView iView;
    /**
     * Action codes stored as view tags by addInfo and getText and matched in onClick; TAG_NONE
     * rows only offer copying their value.
     */
    public int TAG_NONE = -1;
    public int TAG_SENDMSG = 0;
    public int TAG_CALL = 1;
    public int TAG_IM = 2;
    public int TAG_EMAIL = 3;
    public int TAG_OU = 4;
    public int TAG_CARD = 5;
    /**
     * Id of the value TextView inside each detail row, used to read a row's text back on click.
     */
    public int infoViewId;
    public ContactDetailContract model;
    public Handler mHandler;
    /**
     * Row position markers for addInfo; only ITEM_TOP changes behaviour, by clearing the container
     * before adding.
     */
    public final int ITEM_TOP = 1;
    public int ITEM_BOTTOM = -1;
    public int ITEM_MIDDLE = 0;
    /**
     * Set by call after dialling or texting, so finishPage knows to post the recent-update event.
     */
    public boolean isRecentUpdate = false;
    /**
     * Head image URL after conversion by the common info provider; empty until addUserInfo runs.
     */
    public String userHeadPhoto = "";

    /**
     * Reads "userguid", "sequenceid" and the int extra "isOffline" (1 means offline, absent
     * defaults to 0) from the launching Intent and builds the model with the application context
     * rather than the Activity.
     */
    public EpointContactDetailPresenter(PageControl pgControl, ProgressView iView) {
        this.control = pgControl;
        this.iView = iView;
        infoViewId = R.id.contact_detail_value;
        Intent intent = pgControl.getActivity().getIntent();
        String userGuid = intent.getStringExtra("userguid");
        String sequenceId = intent.getStringExtra("sequenceid");
        boolean isOffline = intent.getIntExtra("isOffline", 0) == 1;
        model = new ContactDetailPresenter2(pgControl.getContext().getApplicationContext(), userGuid, sequenceId, isOffline);
        actionSheet = new PickerDialog(pgControl.getActivity());
    }

    /**
     * Returns the part before the first splitTag match, or the whole input when there is no split.
     * String.split takes a regex and drops trailing empties: "Sales-Manager" with "-" gives
     * "Sales", but "Sales-" splits to one piece and is returned unchanged.
     */
    private String getRealOuName(String ouName, String splitTag) {
        String realOu = "";
        String[] splitou = ouName.split(splitTag);
        if (splitou != null && splitou.length > 1) {
            realOu = splitou[0];
        } else {
            realOu = ouName;
        }
        return realOu;
    }

    public static int getRecentUpdate() {
        return RecentUpdate;
    }

    @Nullable
    public static String getTitle(Map<String, String> userinfo) {
        if (userinfo == null) {
            return null;
        }

        String ouName = userinfo.get("ouname");
        String title = userinfo.get("title");
        if (TextUtils.isEmpty(title)) {
            return ouName;
        } else if (!TextUtils.isEmpty(ouName)) {
            return ouName + "-" + title;
        }

        return title;
    }

    /**
     * Opens the configured business card page through the router; nothing happens when no card URL
     * is stored in preferences.
     */
    private void openBussinessCardPage() {
        String cardUserGuid = model.getUserInfo().get("userguid");
        String userGuid = ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("userguid");
        String businessUrl = AppConfig2.PreferenceStore.getValue(RouteKeys.businessCardUrlKey);
        if (TextUtils.isEmpty(businessUrl)) {
            return;
        }

        // Page style defaults to 1 and is only replaced when an ejs_pagestyle value is found in
        // the URL.
        int showStatus = 1;
        Uri uri = Uri.parse(businessUrl);
        if (uri != null) {
            // 页面样式参数可能在 # 之后的片段里
            String showStatusStr = uri.getQueryParameter("ejs_pagestyle");
            // For a URL ending in "#/card?ejs_pagestyle=2" the outer query has no such parameter,
            // so the fragment "/card?ejs_pagestyle=2" is parsed as its own Uri and yields "2".
            if ((TextUtils.isEmpty(showStatusStr) && businessUrl.contains("#"))) {
                String businessUrlTemp = uri.getFragment();
                Uri uriTemp = Uri.parse(businessUrlTemp);
                showStatusStr = uriTemp.getQueryParameter("ejs_pagestyle");
            }
            if (!TextUtils.isEmpty(showStatusStr)) {
                // A non-numeric style value is passed to parseInt with 1 as the fallback.
                showStatus = NumberUtils.parseInt(showStatusStr, 1);
            }
        }
        // When the card belongs to someone other than the signed-in user, the card owner's guid
        // and isCardShow=1 are appended with "&"; the user's own card opens the URL unchanged.
        String combineBusinessUrl = !cardUserGuid.equals(userGuid) ? businessUrl + "&isCardShow=1&userguid=" + cardUserGuid : businessUrl;
        HashMap<String, String> params = new HashMap<>(1);
        params.put("pageurl", combineBusinessUrl);
        params.put("pagestyle", String.valueOf(showStatus));
        Router.getInstance().routeByPath(control.getContext(), "ejs.provider.openNewPage", params, null);
    }

    /**
     * Two click sources land here: a TextView shortcut (call or SMS button) picks among all the
     * contact's numbers, while a LinearLayout detail row acts on the one number shown in that row.
     */
    private void openCallAndSMS(View view, int type) {
        if (view instanceof TextView) {
            // Runtime permission is only checked below Android Q; if it is missing, a request is
            // made and this click is dropped, so the user must tap again after granting.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // 动态申请拨打电话权限
                if (type == TAG_CALL && !PermissionUtil.hasPermission(control.getContext(), PermissionUtil.CALL_PERMISSION)) {
                    PermissionUtil.requestPermission(control.getContext(), PermissionUtil.CALL_PERMISSION, PermissionUtil.CALL_TIP);
                    return;
                }

                // 动态申请发送短信权限
                if (type == TAG_SENDMSG && !PermissionUtil.hasPermission(control.getContext(), PermissionUtil.SMS_PERMISSION)) {
                    PermissionUtil.requestPermission(control.getContext(), PermissionUtil.SMS_PERMISSION, PermissionUtil.SMS_TIP);
                    return;
                }
            }

            final List<String> phonenum = new ArrayList<>();
            Map<String, String> info = model.getUserInfo();
            if (info == null) {
                return;
            }
            String mobile = info.get("mobile");
            String telephoneoffice = info.get("telephoneoffice");
            String telephonehome = info.get("telephonehome");
            // A number containing "*" is treated as masked and left out. Candidates are added in
            // the order mobile, office, home, which is the order the picker lists them.
            if (!TextUtils.isEmpty(mobile) && !mobile.contains("*")) {
                phonenum.add(mobile);
            }
            if (!TextUtils.isEmpty(telephoneoffice) && !telephoneoffice.contains("*")) {
                phonenum.add(telephoneoffice);
            }
            if (!TextUtils.isEmpty(telephonehome) && !telephonehome.contains("*")) {
                phonenum.add(telephonehome);
            }

            final String[] list = phonenum.toArray(new String[phonenum.size()]);
            // Two or more numbers open a chooser, one number is used at once, and zero numbers
            // make the click do nothing.
            if (list.length > 1) {
                actionSheet.setTitle(control.getContext().getString(R.string.contact_select_num));
                actionSheet.setItemArray(list);
                actionSheet.setOnItemClickListener(new PickerDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, View view) {
                        call(type, list[position]);
                    }
                });
                actionSheet.show();
            } else if (list.length == 1) {
                call(type, list[0]);
            }
        } else if (view instanceof LinearLayout) {
            // Reads the number shown in the clicked row rather than from the model, so the row's
            // own value is what gets dialled, copied or saved.
            final String phonenum = ((TextView) view.findViewById(infoViewId)).getText().toString().trim();
            if (!TextUtils.isEmpty(phonenum)) {
                if (!phonenum.contains("*")) {
                    actionSheet.setTitle(phonenum);
                    // Menu positions are fixed: 0 dials or texts, 1 copies, 2 adds to the device
                    // contacts, matching the item order set here.
                    actionSheet.setItems(control.getContext().getString(R.string.contact_call_phone), control.getContext().getString(com.quaralia.ejs.R.string.copy), control.getContext().getString(R.string.contact_add_contact));
                    actionSheet.setOnItemClickListener(new PickerDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, View view) {
                            if (position == 0) {
                                call(type, phonenum);
                            } else if (position == 1) {
                                ActivityUtils.copyToClipboard(control.getContext(), phonenum);
                                if (control != null) {
                                    control.toast(control.getContext().getString(com.quaralia.ui.R.string.copy_success));
                                }
                            } else if (position == 2) {
                                // 添加到联系人
                                addToContacts(model.getUserInfo().get("displayname"), phonenum);
                            }
                        }
                    });
                    actionSheet.show();
                } else {
                    // Masked numbers are not acted on; the toast names the row's key label, such
                    // as the office number label, followed by a hidden-number message.
                    TextView kv = (TextView) view.findViewById(R.id.contact_detail_key);
                    control.toast(kv.getText() + "号码已被隐藏");
                }
            }
        }
    }

    /**
     * Starts a chat through the IM provider named by the model; missing info or sequence id falls
     * through to a data error toast.
     */
    private void openSendIMPage() {
        final Map info = model.getUserInfo();
        String showMessage = control.getContext().getString(com.quaralia.ccim.R.string.status_data_error);
        if (info != null) {
            final String sequenceId = (String) info.get("sequenceid");
            if (!TextUtils.isEmpty(sequenceId)) {
                // Chat opens unless the provider is "fastmsg" and the contact's sequence id
                // matches the signed-in user's, which instead shows the chat-to-self warning.
                if (!"fastmsg".equals(model.getImProviderName()) || !TextUtils.equals(sequenceId, ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("sequenceid"))) {
                    model.refreshRecentContacts();
                    HashMap<String, String> param = new HashMap<>(4);
                    param.put("method", "goChatting");
                    param.put("sequenceid", sequenceId);
                    param.put("name", (String) info.get("displayname"));
                    param.put("usertype", "1");
                    // On a successful navigation this detail page finishes itself; a failure shows
                    // the router's message.
                    Router.getInstance().navigateWithData(
                            control.getContext(),
                            model.getImProviderName(),
                            "provider",
                            "openNewPage",
                            param,
                            new ApiCallback<JsonObject>() {
                                @Override
                                public void onFailure(int i, @Nullable String s, @Nullable JsonObject data) {
                                    if (control != null) {
                                        control.toast(s);
                                    }
                                }

                                @Override
                                public void onResponse(JsonObject data) {
                                    if (control != null) {
                                        control.getActivity().finish();
                                    }
                                }
                            });
                    // Returning here skips the trailing toast, which is only for the error and
                    // self-chat cases.
                    return;
                } else {
                    showMessage = control.getContext().getString(R.string.contact_chatto_self_warning);
                }
            }
        }
        if (control != null) {
            control.toast(showMessage);
        }
    }

    /**
     * Opens the in-app mail compose page addressed to this contact; a blank guid or display name
     * shows a data error toast instead.
     */
    private void openSendMailPage() {
        if (model.getUserInfo() != null) {
            String userGuid = model.getUserInfo().get("userguid");
            String userName = model.getUserInfo().get("displayname");
            if (TextUtils.isEmpty(userGuid) || TextUtils.isEmpty(userName)) {
                if (control != null) {
                    control.toast(control.getContext().getString(com.quaralia.ccim.R.string.status_data_error));
                }
                return;
            }

            model.getMailServerUrl();
            String url = "h5://mail/pages/mail/mail_write.html";
            url = url + "?";
            // The guid and display name go through Uri.encode because display names can hold
            // spaces or reserved characters.
            url = url + "setTitle=写邮件&setNBRightTxt=发送" +
                    "&touserguid=" + Uri.encode(userGuid) +
                    "&touserdispname=" + Uri.encode(userName);
            // The Activity is cast to LifecycleOwner, so the hosting Activity must implement that
            // interface.
            PageNavigator.instance.openWebUrl((LifecycleOwner) control.getActivity(), url);
        }
    }

    /**
     * Organisation rows show "base-unit" and may add "\n" plus a title, so the text is cut at the
     * first newline and then at the first "-": "Head Office-Finance\nClerk" becomes "Head Office",
     * which is looked up in the model's ou name map.
     */
    private void showAllOuPath(View view) {
        String word = ((TextView) view.findViewById(infoViewId)).getText().toString().trim();
        HashMap<String, String> ouNameMap = model.getOuNameMap();
        String baseOuName = getRealOuName(getRealOuName(word, "\n"), "-");
        // Rows whose base name is not a key in the map do nothing on click; an empty mapped value
        // falls back to the base name itself.
        if (ouNameMap != null && ouNameMap.containsKey(baseOuName)) {
            String copyName = baseOuName;
            if (!TextUtils.isEmpty(ouNameMap.get(baseOuName))) {
                copyName = ouNameMap.get(baseOuName);
            }

            // 显示完整的根组织-子组织名称
            showCopyDialog(copyName);
        }
    }

    /**
     * Inflates one detail row, tags it with the action type and makes this presenter its click
     * handler. ITEM_TOP clears the container first, so the first row added replaces earlier
     * content and refilling does not duplicate rows.
     */
    public void addInfo(LinearLayout linearLayout, int isTop, int drawableId, String lKey, String lValue, int type) {
        View view = View.inflate(control.getContext(), R.layout.wpl_contact_detail_item, null);
        TextView key = view.findViewById(R.id.contact_detail_key);
        TextView value = view.findViewById(infoViewId);
        key.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) value.getLayoutParams();
        // Margin and alignment are set in code so the value sits at the row's end, 20 pixels from
        // the key.
        params.setMarginStart(20);
        value.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
        key.setText(lKey);
        value.setText(lValue);
        view.setTag(type);
        view.setOnClickListener(this);
        if (isTop == ITEM_TOP) {
            linearLayout.removeAllViews();
        }
        linearLayout.addView(view);
    }

    @Override
    public void addShortcutMenu(LinearLayout infoContainer) {
        infoContainer.removeAllViews();

        if (!TextUtils.isEmpty(model.getMailServerUrl())) {
            infoContainer.addView(getText(control.getContext().getString(R.string.contact_mail), R.mipmap.img_email_address_btn, TAG_EMAIL));
        } else {
            infoContainer.addView(getText(control.getContext().getString(R.string.contact_message), R.mipmap.img_note_address_btn, TAG_SENDMSG));
        }

        infoContainer.addView(getText(control.getContext().getString(R.string.contact_phone), R.mipmap.img_phone_address_btn, TAG_CALL));

        if (model.getImProviderName() != null && !TextUtils.isEmpty((model.getUserInfo() == null ? "" : (CharSequence) model.getUserInfo().get("sequenceid")))) {
            infoContainer.addView(getText(control.getContext().getString(R.string.contact_im), R.mipmap.img_micro_msg_address_btn, TAG_IM));
        }

        if ("1".equals(AppConfig2.PreferenceStore.getValue(RouteKeys.showContactCardKey))) {
            infoContainer.addView(getText(control.getContext().getString(R.string.contact_card), R.mipmap.contacts_btn_card, TAG_CARD));
        }
    }

    /**
     * Hands the name and number to the system contacts insert screen, which lets the user confirm
     * or edit before saving.
     */
    public void addToContacts(String name, String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNum);
        control.getContext().startActivity(intent);
    }

    @Override
    public void addUserInfo(DrawableText tv_user_name, DrawableText tv_title, ImageView photo, TextView headimg, LinearLayout infoContainer) {
        Map<String, String> userinfo = model.getUserInfo();
        if (userinfo != null) {
            String name = userinfo.get("displayname");
            String url = userinfo.get("photourl");
            String photoexist = userinfo.get("photoexist");
            if (name != null) {
                // Non-greedy removal of every parenthesised segment: "Li Wei(Sales)" becomes "Li
                // Wei".
                name = name.replaceAll("\\(.*?\\)", "");// 用户名称需要过滤内容信息
            }

            tv_user_name.setText(name);

            String title = getTitle(userinfo);
            if (TextUtils.isEmpty(title)) {
                tv_title.setVisibility(View.GONE);
            } else {
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(title);
            }

            // The converted URL is kept in userHeadPhoto so getHeadUrl can return it later.
            userHeadPhoto = ServiceLocator.getService(ICommonInfoProvider.class).convertHeadUrl(url);
            // A null name falls back to a placeholder string; the name and the parsed photoexist
            // flag are passed to the image loader together with the URL.
            ImageLoadUtils.loadImageWithFlag(
                    photo,
                    headimg,
                    name == null ? control.getContext().getString(R.string.contact_no_net_username) : name,
                    userHeadPhoto,
                    CommonUtils.parseBoolean(photoexist)
            );
        }

        addUserInfoDetail(userinfo, infoContainer);
    }

    /**
     * Adds phone, email, optional short number and organisation rows. Phone rows use TAG_CALL so
     * tapping opens the call menu, email and short number use TAG_NONE (copy only), and
     * organisation rows use TAG_OU.
     */
    public void addUserInfoDetail(Map<String, String> userinfo, LinearLayout infoContainer) {
        if (userinfo != null) {
            String mobile = userinfo.get("mobile");// 手机
            String telephonehome = userinfo.get("telephonehome");// 家庭
            String telephoneoffice = userinfo.get("telephoneoffice");// 办公电话
            String email = userinfo.get("email");// email
            String shortMobile = userinfo.get("shortmobile");//短号
            // 显示详细信息板块
            addInfo(infoContainer, ITEM_TOP, com.quaralia.app.R.mipmap.contact_icon_phone, control.getContext().getString(R.string.contact_personal_mobile), mobile, TAG_CALL);
            addInfo(infoContainer, ITEM_MIDDLE, com.quaralia.app.R.mipmap.contact_icon_work, control.getContext().getString(R.string.contact_office_num), telephoneoffice, TAG_CALL);
            addInfo(infoContainer, ITEM_MIDDLE, com.quaralia.app.R.mipmap.contact_icon_family, control.getContext().getString(R.string.contact_home_num), telephonehome, TAG_CALL);
            addInfo(infoContainer, ITEM_MIDDLE, com.quaralia.app.R.mipmap.contact_icon_email, control.getContext().getString(R.string.contact_e_mail), email, TAG_NONE);
            if (!TextUtils.isEmpty(shortMobile)) {
                addInfo(infoContainer, ITEM_MIDDLE, com.quaralia.app.R.mipmap.contact_icon_email, "短号", shortMobile, TAG_NONE);
            }

            // 根组织+子组织+职位
            String ouname = userinfo.get("ouname");
            String baseouname = userinfo.get("baseouname");
            String title = userinfo.get("title");
            String ouStr;
            // Base and sub unit are joined with "-" only when both are present; otherwise
            // whichever exists is used, or "" when both are null.
            if (!TextUtils.isEmpty(baseouname) && !TextUtils.isEmpty(ouname)) {
                ouStr = baseouname + "-" + ouname;
            } else {
                ouStr = (baseouname == null ? "" : baseouname) + (ouname == null ? "" : ouname);
            }
            if (!TextUtils.isEmpty(title)) {
                // Long text wraps onto a second line: "Head Office-Finance Dept" (24 chars) with
                // "Chief Accountant" gives two lines, while "HQ-IT" (5 chars) with "Engineer"
                // gives "HQ-IT-Engineer".
                if (ouStr.length() > 8 && title.length() > 3) { // 长度大于8时换行显示
                    if (!TextUtils.isEmpty(ouStr)) {
                        ouStr = ouStr + "\n" + title;
                    } else {
                        ouStr = title;
                    }
                } else {
                    if (!TextUtils.isEmpty(ouStr)) {
                        ouStr = ouStr + "-" + title;
                    } else {
                        ouStr = title;
                    }
                }
            }
            addInfo(infoContainer, ITEM_MIDDLE, com.quaralia.app.R.mipmap.contact_icon_email, control.getContext().getString(R.string.oa_dept), ouStr, TAG_OU);

            // 子部门和相关部门
            String secondouname;
            String secondtitle;
            // Each secondary department adds one more TAG_OU row using the same join rule; with no
            // title the row shows only the unit name, which may be null.
            List<Map<String, String>> departmentList = model.getSecondOuList();
            if (departmentList != null && !departmentList.isEmpty()) {
                for (Map<String, String> department : departmentList) {
                    secondouname = department.get("secondouname");
                    secondtitle = department.get("title");
                    if (!TextUtils.isEmpty(secondtitle)) {
                        if (!TextUtils.isEmpty(secondouname) && secondouname.length() > 8 && secondtitle.length() > 3) {// 长度大于8时换行显示
                            if (!TextUtils.isEmpty(secondouname)) {
                                secondtitle = secondouname + "\n" + secondtitle;
                            }
                        } else {
                            if (!TextUtils.isEmpty(secondouname)) {
                                secondtitle = secondouname + "-" + secondtitle;
                            }
                        }
                    } else {
                        secondtitle = secondouname;
                    }
                    addInfo(infoContainer, ITEM_MIDDLE, com.quaralia.app.R.mipmap.contact_icon_email, control.getContext().getString(R.string.oa_dept), secondtitle, TAG_OU);
                }
            }

        }
    }

    /**
     * TAG_CALL dials and any other type sends an SMS. Either way the model's recent contacts are
     * recalculated and the flag is set so leaving the page announces the change.
     */
    public void call(int type, String phonenum) {
        if (type == TAG_CALL) {
            if (control != null) {
                PhoneCallHelper.callNumber(control.getContext(), phonenum);
            }
        } else {
            if (control != null) {
                ScreenUtils.sendSms(control.getContext(), phonenum);
            }
        }

        // 本地重新计算最近联系人
        model.refreshRecentContacts();

        // 拨打电话或者发消息，改变最近联系人数据
        isRecentUpdate = true;
    }

    @Override
    public boolean finishPage() {
        if (isRecentUpdate) {
            AppEvent event = new AppEvent(RecentUpdate);
            EventBus.getDefault().post(event);
        }

        if (control != null) {
            control.getActivity().finish();
        }
        return false;
    }

    public PickerDialog getActionSheet() {
        return actionSheet;
    }

    public PageControl getControl() {
        return control;
    }

    @Override
    public String getHeadUrl() {
        return userHeadPhoto;
    }

    public int getInfoViewId() {
        return infoViewId;
    }

    public UserInfoProvider getModel() {
        return model;
    }

    /**
     * Fetches contact data from the server. Both outcomes hide the loading indicator; failures
     * toast only a non-empty message, and success shows the info and recalculates recent contacts.
     */
    public void getServerData() {
        model.requestServerData(new ApiCallback<JsonObject>() {
            @Override
            public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject data) {
                if (control != null) {
                    control.hideLoading();
                    if (!TextUtils.isEmpty(message)) {
                        control.toast(message);
                    }
                }
            }

            @Override
            public void onResponse(JsonObject data) {
                if (control != null && iView != null) {
                    control.hideLoading();

                    if (iView != null) {
                        iView.showUserInfo();
                        iView.hideProgress();
                    }
                }
                // 获取数据源完成，更新最近联系人
                model.refreshRecentContacts();
            }
        });
    }

    /**
     * Builds one shortcut button with a 40dp icon and 20dp vertical padding, tagged with its
     * action type so onClick can dispatch it.
     */
    public DrawableText getText(String title, int drawableId, int type) {

        int size = DensityUtils.dp2px(control.getContext(), 40);

        DrawableText text = new DrawableText(
                control.getContext(),
                title,
                drawableId,
                1,
                size,
                size
        );

        int p = DensityUtils.dp2px(control.getContext(), 20);

        // These values are raw pixels, unlike the dp-converted icon size and padding.
        text.setCompoundDrawablePadding(10);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        text.setTextColor(ContextCompat.getColor(control.getContext(), R.color.login_black_2E3033));
        text.setTag(type);
        text.setOnClickListener(this);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, p, 0, p);
        text.getMyLayoutParams().rightMargin = 5;
        return text;
    }

    public String getUserHeadPhoto() {
        return userHeadPhoto;
    }

    public ProgressView getiView() {
        return iView;
    }

    public Handler getmHandler() {
        return mHandler;
    }

    public boolean isRecentUpdate() {
        return isRecentUpdate;
    }

    @Override
    public void onClick(View v) {
        // The cast requires an Integer tag; both addInfo and getText set one on every view they
        // register with this listener.
        int type = (int) v.getTag();
        if (type == TAG_CALL || type == TAG_SENDMSG) { // 如果是打电话或者发短信
            openCallAndSMS(v, type);
        } else if (type == TAG_IM) { // 发送IM消息
            openSendIMPage();
        } else if (type == TAG_EMAIL) { // 发送邮件
            openSendMailPage();
        } else if (type == TAG_CARD) { // 显示名片
            openBussinessCardPage();
        } else if (type == TAG_OU) {
            // 展示组织完整的层级数据
            showAllOuPath(v);
        } else if (type == TAG_NONE) {
            // Copy-only rows such as email or short number offer their trimmed value in the copy
            // menu.
            TextView valueTV = v.findViewById(infoViewId);
            final String value = valueTV.getText().toString().trim();
            showCopyDialog(value);
        }
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (actionSheet != null) {
            actionSheet = null;
        }

        if (iView != null) {
            iView = null;
        }

        if (control != null) {
            control = null;
        }
    }

    /**
     * Shows a single-item copy menu titled with the value; an empty value shows nothing. Copying
     * also needs control to still be set when the item is tapped.
     */
    public void showCopyDialog(final String value) {
        if (!TextUtils.isEmpty(value)) {
            actionSheet.setTitle(value);
            actionSheet.setItem(control.getContext().getString(com.quaralia.ejs.R.string.copy));
            actionSheet.setOnItemClickListener(new PickerDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {
                    if (position == 0 && control != null) {
                        ActivityUtils.copyToClipboard(control.getContext(), value);
                        control.toast(control.getContext().getString(com.quaralia.ui.R.string.copy_success));
                    }
                }
            });
            actionSheet.show();
        }
    }

    @Override
    public void start() { // 本地加载
        // The handler is created lazily here and set to null in onDestroy, which also stops new
        // server fetches from being scheduled afterwards.
        if (mHandler == null) {
            mHandler = new Handler();
        }

        model.loadLocalData(new ApiCallback<JsonObject>() {
            @Override
            public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject data) {
                if (control != null && iView != null) {
                }

                // Even when the local load fails, a server fetch is only scheduled if the model
                // reports no server data.
                if (!model.hasServerData() && mHandler != null) {
                    if (control != null) {
                        control.showLoading();
                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getServerData();
                        }
                    }, 200);
                }
            }

            @Override
            public void onResponse(JsonObject data) {
                if (iView != null) {
                    iView.showUserInfo();
                    iView.hideProgress();
                }

                if (!model.hasServerData() && mHandler != null) {
                    if (control != null) {
                        control.showLoading();
                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getServerData();
                        }
                    }, 200);
                }
            }
        });
    }
}
