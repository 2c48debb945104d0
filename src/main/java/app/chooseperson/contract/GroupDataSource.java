/*
 * Asynchronous loading of groups and of one group's members, selected by a group type. The results
 * or the error go to the callback, which may be null.
 */
package app.chooseperson.contract;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.widget.chooseperson.bean.GroupBean;
import com.quaralia.app.widget.chooseperson.bean.GroupUserBean;

import app.net.api.ApiCallback;

import java.util.List;

public interface GroupDataSource {
    void loadGroupList(@NonNull Context context, int groupType, @Nullable ApiCallback<List<GroupBean>> apiCallback);

    void loadGroupUsers(@NonNull Context context, String groupGUID, int groupType, @Nullable ApiCallback<List<GroupUserBean>> apiCallback);
}
