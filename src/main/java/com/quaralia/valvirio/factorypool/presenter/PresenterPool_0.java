/*
 * Builds a fresh lookup table from presenter name strings to presenter classes for the app's
 * default screens: login, main tabs, contacts, messages, settings, the person chooser and sharing.
 * Each call to getMapInfo allocates a new HashMap, fills it with one put per class and returns it,
 * so callers share no state through it. Keys are exact, case-sensitive strings, and a lookup hands
 * back only the Class object, not an instance.
 */
package com.quaralia.valvirio.factorypool.presenter;

import com.quaralia.app.presenter.ChangeEnvPresenter;
import com.quaralia.app.presenter.ChatGroupPresenter;
import com.quaralia.app.presenter.ComingCallPresenter;
import com.quaralia.app.presenter.ContactDetailPresenter;
import com.quaralia.app.presenter.ContactPresenter;
import com.quaralia.app.presenter.DownloadPresenter;
import com.quaralia.app.presenter.EditCardPresenter;
import com.quaralia.app.presenter.FileManagePresenter;
import com.quaralia.app.presenter.ForgetPwdInputPresenter;
import com.quaralia.app.presenter.GroupPresenter;
import com.quaralia.app.presenter.InitStatusPresenter;
import com.quaralia.app.presenter.LoginAccountPresenter;
import com.quaralia.app.presenter.LoginDeviceCheckPresenter;
import com.quaralia.app.presenter.LoginDeviceCodePresenter;
import com.quaralia.app.presenter.LoginPasswordPresenter;
import com.quaralia.app.presenter.LoginPresenter;
import com.quaralia.app.presenter.LoginSetNewPwdPresenter;
import com.quaralia.app.presenter.LoginSmsValidatePresenter;
import com.quaralia.app.presenter.MainContactPresenter;
import com.quaralia.app.presenter.MainMessagePresenter;
import com.quaralia.app.presenter.MainMinePresenter;
import com.quaralia.app.presenter.MainModulePresenter;
import com.quaralia.app.presenter.MainPresenter;
import com.quaralia.app.presenter.MainStatusPresenter;
import com.quaralia.app.presenter.MessageHistory2Presenter;
import com.quaralia.app.presenter.MessageHistoryPresenter;
import com.quaralia.app.presenter.MessageSetPresenter;
import com.quaralia.app.presenter.NotificationSettingPresenter;
import com.quaralia.app.presenter.OfflineContactPresenter;
import com.quaralia.app.presenter.OtherSettingPresenter;
import com.quaralia.app.presenter.PersonalInfoEditPresenter;
import com.quaralia.app.presenter.PersonalInfoPresenter;
import com.quaralia.app.presenter.SearchPresenter;
import com.quaralia.app.presenter.SecuritySettingPresenter;
import com.quaralia.app.v820.init.InitPresenterV8;
import com.quaralia.app.v820.main.contact.address_book.address_book.NewContactPresenter;
import com.quaralia.app.v820.main.contact.address_book.common_group_members.CommonContactPresenter;
import com.quaralia.app.v820.main.contact.group.my_common_contacts.ContactMyGroupDisplayPresenter;
import com.quaralia.app.v820.main.contact.group.my_group.ContactMyGroupPresenter;
import com.quaralia.app.v820.main.contact.group.my_group_management.my_common.ContactMineGroupCommonPresenter;
import com.quaralia.app.v820.main.contact.organizational.NextDepartmentPresenter;
import com.quaralia.app.v820.main.contact.personnel_details.ContactPeopleDetailPresenter;
import com.quaralia.app.v820.main.message.MessageCenterPresenter;
import com.quaralia.app.v820.main.set_password.SetPasswordPresenter;
import com.quaralia.app.v820.openbox.guide.GuidePresenter;
import com.quaralia.app.widget.chooseperson.presenter.ChooseGroupModulePresenter;
import com.quaralia.app.widget.chooseperson.presenter.ChooseMainModulePresenter;
import com.quaralia.app.widget.chooseperson.presenter.ChoosePersonModulePresenter;
import com.quaralia.app.widget.chooseperson.presenter.ChoosePersonPresenter;
import com.quaralia.app.widget.sendto.SendToPresenter;

import app.mapinfo.MapInfoProvider;

import java.util.HashMap;

/**
 * Implements MapInfoProvider so the table can be fetched through that interface; PresenterPool_1
 * implements the same interface and reuses many of these keys.
 */
public class PresenterPool_0 implements MapInfoProvider {
    @Override
    public HashMap getMapInfo() {
        // The variable is a raw HashMap, so the String and Class type arguments on the constructor
        // are not enforced on the later puts or on the returned value, and a wrongly typed key or
        // value would still compile.
        HashMap map = new HashMap<String,Class>();
        // Every key in this table equals its class's simple name, for example "ChangeEnvPresenter"
        // maps to ChangeEnvPresenter.class, so looking up the simple name of any listed class
        // finds it.
        map.put("ChangeEnvPresenter", ChangeEnvPresenter.class);
        map.put("ChatGroupPresenter", ChatGroupPresenter.class);
        map.put("ComingCallPresenter", ComingCallPresenter.class);
        map.put("ContactDetailPresenter", ContactDetailPresenter.class);
        map.put("ContactPresenter", ContactPresenter.class);
        map.put("DownloadPresenter", DownloadPresenter.class);
        map.put("EditCardPresenter", EditCardPresenter.class);
        map.put("FileManagePresenter", FileManagePresenter.class);
        map.put("GroupPresenter", GroupPresenter.class);
        map.put("InitStatusPresenter", InitStatusPresenter.class);
        // This key, like eleven others here, is also put by PresenterPool_1 with an
        // Epoint-prefixed class; a repeated put replaces the earlier value, so if both tables are
        // merged into one map, the table merged later decides the class.
        map.put("LoginAccountPresenter", LoginAccountPresenter.class);
        map.put("LoginDeviceCheckPresenter", LoginDeviceCheckPresenter.class);
        map.put("LoginDeviceCodePresenter", LoginDeviceCodePresenter.class);
        map.put("LoginPasswordPresenter", LoginPasswordPresenter.class);
        map.put("LoginPresenter", LoginPresenter.class);
        map.put("LoginSetNewPwdPresenter", LoginSetNewPwdPresenter.class);
        map.put("LoginSmsValidatePresenter", LoginSmsValidatePresenter.class);
        map.put("MainContactPresenter", MainContactPresenter.class);
        map.put("MainMessagePresenter", MainMessagePresenter.class);
        map.put("MainMinePresenter", MainMinePresenter.class);
        map.put("MainModulePresenter", MainModulePresenter.class);
        map.put("MainPresenter", MainPresenter.class);
        map.put("MainStatusPresenter", MainStatusPresenter.class);
        map.put("MessageHistory2Presenter", MessageHistory2Presenter.class);
        map.put("MessageHistoryPresenter", MessageHistoryPresenter.class);
        map.put("MessageSetPresenter", MessageSetPresenter.class);
        map.put("NotificationSettingPresenter", NotificationSettingPresenter.class);
        map.put("OfflineContactPresenter", OfflineContactPresenter.class);
        map.put("OtherSettingPresenter", OtherSettingPresenter.class);
        map.put("PersonalInfoEditPresenter", PersonalInfoEditPresenter.class);
        map.put("PersonalInfoPresenter", PersonalInfoPresenter.class);
        map.put("SearchPresenter", SearchPresenter.class);
        map.put("SecuritySettingPresenter", SecuritySettingPresenter.class);
        // Entries from here on come from the v820 and widget packages, but the keys still use the
        // bare class name, so InitPresenterV8 keeps its suffix. HashMap ignores insertion order,
        // so an entry's place in this list has no effect.
        map.put("InitPresenterV8", InitPresenterV8.class);
        map.put("NewContactPresenter", NewContactPresenter.class);
        map.put("CommonContactPresenter", CommonContactPresenter.class);
        map.put("ContactMyGroupDisplayPresenter", ContactMyGroupDisplayPresenter.class);
        map.put("ContactMyGroupPresenter", ContactMyGroupPresenter.class);
        map.put("ContactMineGroupCommonPresenter", ContactMineGroupCommonPresenter.class);
        map.put("NextDepartmentPresenter", NextDepartmentPresenter.class);
        map.put("ContactPeopleDetailPresenter", ContactPeopleDetailPresenter.class);
        map.put("GuidePresenter", GuidePresenter.class);
        map.put("ChooseGroupModulePresenter", ChooseGroupModulePresenter.class);
        map.put("ChooseMainModulePresenter", ChooseMainModulePresenter.class);
        map.put("ChoosePersonModulePresenter", ChoosePersonModulePresenter.class);
        map.put("ChoosePersonPresenter", ChoosePersonPresenter.class);
        map.put("SendToPresenter", SendToPresenter.class);
        map.put("SetPasswordPresenter", SetPasswordPresenter.class);
        map.put("MessageCenterPresenter", MessageCenterPresenter.class);
        // Adding a presenter takes one import and one put with a key not already used in this
        // table, because a duplicate key silently drops the class put earlier.
        map.put("ForgetPwdInputPresenter", ForgetPwdInputPresenter.class);
        // Returns the filled map directly; nothing is cached, so every call repeats all the
        // allocations.
        return map;
    }
}
