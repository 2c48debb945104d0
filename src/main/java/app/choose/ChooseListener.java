/*
 * Serializable callback that receives the chosen items along with a soft reference to the hosting
 * activity.
 */
package app.choose;

import com.zallavo.im.ui.BaseActivity;

import app.chat.data.Identifiable;

import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

public interface ChooseListener extends Serializable {

    void onChooseResult(SoftReference<BaseActivity> act, ArrayList<Identifiable> dataList);
}
