/*
 * View callback that receives one apply tip with its type string.
 */
package app.contact.api;

import com.quaralia.dzt.bean.ApplyTipBean;

import app.lifecycle.BaseView;

public interface TipsApplyView extends BaseView {

	void showApplyTip(String type, ApplyTipBean bean);
}
