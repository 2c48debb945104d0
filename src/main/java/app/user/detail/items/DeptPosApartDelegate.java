/*
 * Shows a user's department chain on one line and the position on a separate row. DeptChainUtil
 * builds the chain with "/" between names. The string is then split and rebuilt so that each
 * separator gets a grey colour span. The position row is hidden when the position name is empty.
 */
package app.user.detail.items;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.quaralia.ccim.R;
import com.zallavo.im.model.common.UserDeptInfoItem;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.ui.cacheView.ItemViewTagRHolder;
import com.zallavo.sdk.wrapper.org.model.DeptChainUtil;

import app.contact.adapter.ContactItemDelegate;

/**
 * 名片详情基础信息
 */
public class DeptPosApartDelegate implements ContactItemDelegate {
    public int viewType;
    /**
     * One value serves both to build the chain and to split it. String.split takes a regex, and
     * "/" has no special meaning there, so it splits literally.
     */
    public String separator ="/";
    public DeptPosApartDelegate(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public int getItemType() {
        return viewType;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_dept_pos_apart;
    }

    @Override
    public void bindItem(ItemViewTagRHolder item, final ContactItemEntity data, BaseQuickAdapter adapter) {
        if (!(data instanceof UserDeptInfoItem)) {
            return;
        }
        UserDeptInfoItem deptPosItem = (UserDeptInfoItem) data;
        // getDid is narrowed to int before it is passed in.
        String dtreePath = DeptChainUtil.getDeptChainString(deptPosItem.getdTree(), (int) deptPosItem.getDid(), 0, separator);
        String[] splitDPNames = dtreePath.split(separator);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // spanLength holds the builder length before the current segment. Example with "A/BC/D":
        // the span covers [1,2), then spanLength becomes 2. Next the span covers [4,5) and
        // spanLength becomes 5. "D" is appended with no separator, and spanLength ends at 6.
        int spanLength = 0;
        for (int i = 0; i < splitDPNames.length; i++) {
            String splitPath = splitDPNames[i];
            builder.append(splitPath);
            // No separator or span follows the last segment, so the text never ends with "/".
            if (i != splitDPNames.length - 1) {
                builder.append(separator);
                builder.setSpan(new ForegroundColorSpan(0xFFCED2D9), spanLength + splitPath.length(),
                        spanLength + splitPath.length() + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanLength++;
            }
            spanLength = spanLength + splitPath.length();
        }
        item.setText(R.id.tv_dname, builder);

        String pname = deptPosItem.getpName();
        // The position row is shown only when pname is non-empty. Its text is still set when the
        // row is hidden.
        item.setGone(R.id.layout_pos, !TextUtils.isEmpty(pname));
        item.setText(R.id.tv_pname, pname);
        item.getView(R.id.layout_pos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

}
