/*
 * Parses related-comment records under datas and converts each through
 * MomentData.getRelatedCommentMsgInfo into one cached list.
 */
package com.zallavo.friendcircle.net.response;

import com.google.gson.annotations.SerializedName;
import com.zallavo.friendcircle.model.RelatedCommentMsgInfo;

import java.util.ArrayList;
import java.util.List;

public class RelatedCommentListResponse extends CircleBaseResponse {

    @SerializedName("datas")
    public List<MomentData.RelatedComment> datas;

    public List<RelatedCommentMsgInfo> relatedCommentMsgInfos;

    public List<RelatedCommentMsgInfo> getRelatedCommentMsgInfos() {

        // Without datas the method returns null and tries again on a later call. Once the list is
        // built it is reused, so later changes to datas are not reflected.
        if (datas != null && relatedCommentMsgInfos == null) {
            relatedCommentMsgInfos = new ArrayList<RelatedCommentMsgInfo>();
            for (MomentData.RelatedComment relatedComment: datas) {
                relatedCommentMsgInfos.add(MomentData.getRelatedCommentMsgInfo(relatedComment));
            }
        }
        return relatedCommentMsgInfos;
    }
}
