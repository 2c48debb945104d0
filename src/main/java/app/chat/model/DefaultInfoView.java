/*
 * Contact view holder whose fallback for failed info lookups does nothing.
 */
package app.chat.model;

public class DefaultInfoView extends ContactViewHolderBase {

    public DefaultInfoView(boolean isAutoWebInfo) {
        super(isAutoWebInfo);
    }

    public DefaultInfoView() {
    }

    /**
     * 服务器界面获取信息失败，显示默认信息、
     */
    @Override
    public void showUnavailable(ContactType contactType) {

    }
}
