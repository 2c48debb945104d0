/*
 * Screen contract the presenter drives: showMoments replaces the list after a first page,
 * appendMoments adds later pages, each has its own error callback, and refreshMoments gets
 * database results, or null on failure.
 */
package app.circle.presenter;

import android.view.View;

import com.zallavo.friendcircle.model.MomentsInfo;
import com.zallavo.friendcircle.widget.commentwidget.CommentWidget;

import java.util.List;

public interface MomentsView extends MomentUpdateListener {

    //显示朋友圈列表
    void showMoments(List<MomentsInfo> momentsList);

    //下拉加载失败
    void showFirstPageError();
    //加载更多失败
    void showMoreError();

    //刷新数据
    void refreshMoments(List<MomentsInfo> momentsList);

    void onCommentClick(int position, String momentId, CommentWidget widget, View rootView);

    //尾部追加数据
    void appendMoments(List<MomentsInfo> momentsList);


}
