package com.quaralia.app.widget.chooseperson.impl;

import android.app.Activity;
import app.chooseperson.contract.ChooseMode;
import app.net.api.ApiCallback;
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.view.fragment.ChooseBaseFragment;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Contract of the ChoosePerson page: what its view asks of the presenter (ChoosePersonPresenter).
 */
public interface IChoosePerson {

    interface IPresenter {

        void start();

        ArrayList<String> getUnableUserGuids();

        void onDestroy();

        ChooseBaseFragment getFragment(ChooseMode mode);

        Map<ChooseMode, ChooseBaseFragment> getFragments();

        boolean hasChoosed();

        LinkedHashSet<ChatGroupBean> getChoosedChatGroup();

        LinkedHashSet<UserBean> getChoosedUser();

        LinkedHashSet<OUBean> getChoosedOuBean();

        void syncOrderResultData(ArrayList<OUBean> chooseOrderOuBeans, ArrayList<UserBean> chooseUserBeans, ArrayList<ChatGroupBean> chooseChatGroupBeans);

        void analysisBuilder(ApiCallback callback);

        void setBackResultData(Activity activity, ApiCallback callback);



        int[] getChoosedCount();
    }
}
