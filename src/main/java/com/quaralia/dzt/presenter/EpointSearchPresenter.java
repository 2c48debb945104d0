/*
 * Handles taps on search results. Contacts can open a chat or a detail page or be called, document
 * entries open the matching page of a document H5 app, and a "more" row for the document tab opens
 * a search page. All other rows go to the base presenter. Calling picks among a contact's unmasked
 * numbers, with a picker dialog when there is more than one. Document navigation builds query
 * strings from fields of the tapped row, and the app id is resolved from the wdzx_str string
 * resource.
 */
package com.quaralia.dzt.presenter;

import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.quaralia.app.presenter.SearchPresenter;
import com.quaralia.valvirio.epoint.oa.R;

import app.home.contract.ModuleListView;
import app.ui.style.ImManager;
import app.fragment.PageNavigator;
import app.contact.presenter.SearchResultLoader;
import app.home2.AppParamUtils;
import app.home2.PhoneCallHelper;
import app.common.AppContext;
import app.base.page.PageControl;
import app.widget.dialog.PickerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EpointSearchPresenter extends SearchPresenter {
    /**
     * Holds the same page control passed to the base constructor; it is used for the
     * LifecycleOwner cast when opening pages.
     */
    public PageControl control;
    public String keyword;
    /**
     * Created lazily on the first multi-number call and reused afterwards, with its items and
     * listener reset on each call.
     */
    public PickerDialog actionSheet;// 弹出选择菜单

    public EpointSearchPresenter(PageControl pageControl, ModuleListView iView){
        super(pageControl, iView);
        control = pageControl;
        // Replaces the base model with a loader built from the launching activity's intent, so
        // getItems() below reads this loader's results.
        iModel = new SearchResultLoader(pageControl.getActivity().getIntent());
    }

    @Override
    public void callUser(final Map<String, String> data) {
        List<String> phoneNumList = new ArrayList<String>();
        String mobile = data.get("mobile");// 手机号码
        String telephoneoffice = data.get("telephoneoffice");// 办公电话
        String telephonehome = data.get("telephonehome");// 家庭电话
        // Empty numbers are skipped, and so are numbers containing "*", which are treated as
        // masked and not dialable. For example, a mobile of "138****0000" is left out.
        if (!TextUtils.isEmpty(mobile) && !mobile.contains("*")) {
            phoneNumList.add(mobile);
        }
        if (!TextUtils.isEmpty(telephoneoffice) && !telephoneoffice.contains("*")) {
            phoneNumList.add(telephoneoffice);
        }
        if (!TextUtils.isEmpty(telephonehome) && !telephonehome.contains("*")) {
            phoneNumList.add(telephonehome);

        }
        // With two or more numbers the user picks one, with exactly one it is dialed at once, and
        // with none nothing happens.
        final String[] menus = phoneNumList.toArray(new String[phoneNumList.size()]);
        if (menus.length > 1) {
            if (actionSheet == null) {
                actionSheet = new PickerDialog(pageControl.getActivity());
            }
            actionSheet.setTitle(
                    AppContext.getInstance().getBaseContext().getString(R.string.contact_select_num));
            actionSheet.setItems(menus);
            actionSheet.setOnItemClickListener(new PickerDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int index, View v) {
                    // The picker index matches positions in menus, which follow the order mobile,
                    // office, home.
                    PhoneCallHelper.callNumber(EpointSearchPresenter.this.pageControl.getContext(), menus[index]);
                    // The contact is recorded as recent only after a number is actually dialed.
                    EpointSearchPresenter.this.addRecentContact(data);
                }
            });
            actionSheet.show();
        } else if (menus.length == 1) {
            PhoneCallHelper.callNumber(pageControl.getContext(), menus[0]);
            addRecentContact(data);
        }
    }

    @Override
    public void onItemClick(int position, String key, int type) {
        // Taps arriving while the activity is finishing are ignored.
        boolean isDestroyed = pageControl.getActivity().isFinishing();
        if (isDestroyed) {
            return;
        }
        pageControl.getActivity();
        // The position indexes the loader's current item list.
        Map<String, String> data = iModel.getItems().get(position);
        if (data == null) {
            return;
        }
        if (data.containsKey("displayname")) {
            String displayname = data.get("displayname");
            // 传递过来的type 和本应有的type不对应
            if (type == 3) {
                // Chat is chosen only when IM contacts are enabled and the row has a sequenceid;
                // otherwise the detail page opens.
                if (ImManager.getInstance().isContactEnabled() && !TextUtils.isEmpty(data.get("sequenceid"))) {
                    goUserChatting(data);
                } else {
                    goContactDetail(data);
                }
            } else if (type == 2) {
                callUser(data);
            } else if (type == 1) {
                goContactDetail(data);
            }
            // The display name is passed to showHint only for rows that lack a tabname.
            if (!data.containsKey("tabname")) {
                iView.showHint(displayname);
            }
        } else if (data.containsKey("pageid")) {
            // Document rows without filecontenttype do nothing.
            if (data.containsKey("filecontenttype")) {
                String createpath = data.get("filecontenttype");
                String filedType = AppContext.getInstance().getString(R.string.fold_filetype);
                // A filecontenttype equal to the fold_filetype resource marks a folder. Any other
                // value is treated as a single document and opens the detail page.
                if (filedType.equals(createpath)) {
                    String type1 = data.get("type");
                    String disktype = "";
                    if (data.containsKey("disktype")) {
                        disktype = data.get("disktype");
                    }
                    String infoName = "";
                    if (data.containsKey("infoname")) {
                        infoName = data.get("infoname");
                    }
                    String shareguid = "";
                    if (data.containsKey("shareguid")) {
                        shareguid = data.get("shareguid");
                    }
                    String completeGuid = "";
                    String completeName = "";
                    String pageurl = "";
                    // Only the mydoc and unitdoc folder types carry a parent path. completeguid
                    // becomes the separator literal followed by pid, and completename becomes the
                    // area's fixed label, then the separator and the pname. The share, starred and
                    // recycle types send both as empty.
                    switch (type1) {
                        case "mydoc":
                            if (data.containsKey("pid")) {
                                completeGuid = "*EPOINT*" + data.get("pid");
                            }
                            if (data.containsKey("pname")) {
                                completeName = "我的文档" + "*EPOINT*" + data.get("pname");
                            } else {
                                completeName = "我的文档";
                            }
                            pageurl = "/pages/document/document_mine.html";
                            break;
                        case "unitdoc":
                            if (data.containsKey("pid")) {
                                completeGuid = "*EPOINT*" + data.get("pid");
                            }
                            if (data.containsKey("pname")) {
                                completeName = "单位文档" + "*EPOINT*" + data.get("pname");
                            } else {
                                completeName = "单位文档";
                            }
                            pageurl = "/pages/document/document_department.html";
                            break;
                        case "share":
                            pageurl = "/pages/document/document_share.html";
                            break;
                        case "starred":
                            pageurl = "/pages/document/document_fav.html";
                            break;
                        case "recycle":
                            pageurl = "/pages/document/document_bin.html";
                            break;
                        default:
                            break;
                    }
                    // An unrecognised folder type leaves pageurl empty, so no page opens and no
                    // hint is recorded.
                    if (!TextUtils.isEmpty(pageurl)) {
                        // All values are appended to the query string as they are, and isfold is
                        // always "1" here.
                        String navParams =
                                "pageid=" + data.get("pageid") + "&infoguid=" + data.get("infoguid") + "&completeguid="
                                        + completeGuid + "&isfold=" + "1" + "&disktype=" + disktype + "&infoname=" + infoName
                                        + "&completename=" + completeName + "&shareguid=" + shareguid;
                        PageNavigator.INSTANCE.openH5App((LifecycleOwner) control.getActivity(),
                                AppParamUtils.getAppId(getPageControl().getActivity().getString(R.string.wdzx_str)),
                                pageurl, navParams, true);
                        // The search keyword, not the document name, is passed to showHint.
                        iView.showHint(key);
                    }
                } else {
                    String pageid = data.get("pageid");
                    String infoguid = data.get("infoguid");
                    PageNavigator.INSTANCE.openH5App((LifecycleOwner) control.getActivity(),
                            AppParamUtils.getAppId(getPageControl().getActivity().getString(R.string.wdzx_str)),
                            "/pages/document/document_detail.html", "pageid=" + pageid + "&infoguid=" + infoguid, true);
                    iView.showHint(key);
                }
            }
        } else if (data.containsKey("tabname") && !TextUtils.isEmpty(data.get("more"))) {
            String tabName = data.get("tabname");
            // Path to the cached search page:
            // filesDir/MIDEVIK_Caches/<appId>/pages/document/document_search.html.
            String htmlPath = AppContext.getInstance().getFilesDir().getAbsolutePath() + File.separator + "MIDEVIK_Caches/"
                    + AppParamUtils.getAppId(
                    AppContext.getInstance().getString(R.string.wdzx_str)) + "/pages/document" + "/document_search.html";
            File htmlFile = new File(htmlPath);
            if (TextUtils.equals(tabName, AppContext.getInstance().getString(R.string.text_book))) {
                // A cached copy of the search page is opened directly from local files when it
                // exists. Otherwise the H5 app's search page is opened with the keyword as a
                // parameter.
                if (htmlFile.exists()) {
                    PageNavigator.INSTANCE.openPage((LifecycleOwner) control.getActivity(), "file://" + htmlPath);
                } else {
                    String url = "/pages/document/document_search.html";
                    String id = AppParamUtils.getAppId(getPageControl().getActivity().getString(R.string.wdzx_str));
                    String navParams = "keyword=" + key;
                    PageNavigator.INSTANCE.openH5App((LifecycleOwner) control.getActivity(), id, url, navParams, true);
                }
            } else {
                super.onItemClick(position, key, type);
            }
        } else {
            super.onItemClick(position, key, type);
        }
    }
}
