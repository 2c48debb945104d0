package app.auth;

import com.quaralia.valvirio.features.notice.bean.WplNoticeInfoBean;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/** Gson 反序列化强制通知列表使用。 */
public final class NoticeListTypeToken extends TypeToken<ArrayList<WplNoticeInfoBean>> {
}
