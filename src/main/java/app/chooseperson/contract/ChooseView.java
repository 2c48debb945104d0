/*
 * Contract for the main chooser screen: the presenter and fragments read its builder and current
 * selections, and drive its mode, title, loading state and final cancel or confirm.
 */
package app.chooseperson.contract;

import androidx.annotation.NonNull;

import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;

import app.platform.main.widget.chooseperson.presenter.ChoosePresenter;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public interface ChooseView {
    ChoosePresenter getPresenter();

    void setMode(ChooseMode mode);

    ChooseBuilder getBuilder();

    void setTitle(String title);

    ArrayList<String> getUnableUserGuids();

    /**
     * LinkedHashSet keeps chosen entries unique and in the order they were added.
     */
    LinkedHashSet<UserBean> getChoosedUser();

    LinkedHashSet<OUBean> getChoosedOuBean();

    @NonNull
    LinkedHashSet<ChatGroupBean> getChoosedChatGroup();

    void showLoading();

    void hideLoading();

    void cancel();

    void confirm();

}
