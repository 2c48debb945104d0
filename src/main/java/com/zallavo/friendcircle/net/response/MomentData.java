/*
 * Gson model of one moment as sent by the server, with nested types for the author, body, images,
 * link, comments, likes and related-comment notices, plus static converters to and from the app's
 * model classes. Reading goes through getMomentsInfo, which calls getFdUserInfo, getMomentContent
 * (which calls getImages and getImage), getCommentInfos and getLikesInfos; publishing goes the
 * other way through getMoment and getMomentImages. The watermark flag travels as the string "1" or
 * "0" on the wire and as a boolean in the model. The converters return null for null input, except
 * getMoment, getMomentsInfo and getMomentContent, which read their argument directly.
 */
package com.zallavo.friendcircle.net.response;

import android.text.TextUtils;

import androidx.annotation.Keep;

import app.common.FileCopier;
import app.file.transfer.FileUrls;

import com.google.gson.annotations.SerializedName;
import com.zallavo.friendcircle.model.CommentInfo;
import com.zallavo.friendcircle.model.FdUserInfo;
import com.zallavo.friendcircle.model.LikesInfo;
import com.zallavo.friendcircle.model.MomentContent;
import com.zallavo.friendcircle.model.MomentsInfo;
import com.zallavo.friendcircle.model.RelatedCommentMsgInfo;
import com.zallavo.kkbizbase.model.Image;
import com.zallavo.kkbizbase.model.ImageImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the class from being stripped by code shrinking, since Gson fills its fields by
 * reflection.
 */
@Keep
public class MomentData {
	@SerializedName("uid")
    public long uid;
	@SerializedName("_id")
    public String _id;
	@SerializedName("cid")
    public long cid;
	@SerializedName("tm_create")
    public long tm_create;	//状态创建时间
	@SerializedName("tm_sort")
    public long tm_sort;	//状态排序时间
	@SerializedName("tm_update")
    public long tm_update;	//状态更新时间
	@SerializedName("moment_id")
    public String moment_id;    //说说id
    @SerializedName("user_info")
	public UserInfo user_info; 	//说说用户的简要信息
    @SerializedName("moment_info")
	public Moment moment_info;	//说说本体
    @SerializedName("comments")
	public List<Comment> comments;	//评论列表
    @SerializedName("likes")
	public List<Like> likes;
    /**
	 * 正常
	 */
	public static final int NORMAL = 0;
	/**
	 * 删除
	 */
	public static final int DELETE = 1;	//状态被删除
	/**
	 * Status code; the constants above name 0 as normal and 1 as deleted. getMomentsInfo copies it
	 * unchanged.
	 */
	@SerializedName("status")
    public int status;
	
	/**
	 * Brief author data. getFdUserInfo treats a uid of 0 or less as no author.
	 */
	static public class UserInfo {
		@SerializedName("uid")
		public long uid;
		@SerializedName("name")
		public String name;
		@SerializedName("avatar")
		public String avatar;
		@SerializedName("pos_data")
		public  List<String> pos_data;
	}
	
	/**
	 * A type of 2 marks a link moment; getMoment only fills link in that case.
	 */
	static public class Moment {
		@SerializedName("text")
		public String text;
		@SerializedName("type")
		public int type;
		@SerializedName("images")
		public List<MomentImage> images;
		@SerializedName("link")
		public MomentLink link;
		@SerializedName("video")
		public MomentImage video;
	}
	
	static public class MomentLink {
		@SerializedName("image")
		public String image;
		@SerializedName("title")
		public String title;
		@SerializedName("url")
		public String url;
	}
	
	/**
	 * Used both for pictures and for the video. duration is only set for the video in getMoment,
	 * and a wm of "1" means the image is watermarked.
	 */
	static public class MomentImage {
		@SerializedName("ext")
		public String ext;
		@SerializedName("fid")
		public String fid;
		@SerializedName("height")
		public int height;
		@SerializedName("md5")
		public String md5;
		@SerializedName("width")
		public int width;
		@SerializedName("size")
		public int size;
		@SerializedName("wm")
		public String wm;
		@SerializedName("duration")
		public String duration;
	}
	
	/**
	 * extra carries the text and the reply target; a reply_uid above 0 marks the comment as a
	 * reply.
	 */
	static public class Comment {
		@SerializedName("_id")
		public String _id;
		@SerializedName("cid")
		public long cid;
		@SerializedName("uid")
		public long uid;
		@SerializedName("name")
		public String name;
		@SerializedName("tm_create")
		public long tm_create;	//状态创建时间
		@SerializedName("moment_id")
		public String moment_id;
		@SerializedName("extra")
		public CommentExtra extra;	//评论的扩展信息
		@SerializedName("status")
		public int status;

	}
	
	static public class CommentExtra {
		@SerializedName("text")
		public String text;
		@SerializedName("reply_id")
		public String reply_id;
		@SerializedName("reply_cid")
		public long reply_cid;
		@SerializedName("reply_uid")
		public long reply_uid;
		@SerializedName("reply_name")
		public String reply_name;
	}
	
	static public class Like {
		@SerializedName("_id")
		public String _id;
		@SerializedName("cid")
		public long cid;
		@SerializedName("uid")
		public long uid;
		@SerializedName("name")
		public String name;
		@SerializedName("tm_create")
		public long tm_create;	//状态创建时间
		@SerializedName("moment_id")
		public String moment_id;
	}
	
	static public class MomentExtra {
		@SerializedName("text")
		public String text;
	}
	
	static public class  PosData {
		@SerializedName("did")
		public long did;
		@SerializedName("pos_id")
		public long pos_id;
		@SerializedName("pos_name")
		public String pos_name;
		@SerializedName("order")
		public int order;
	}
	
	/**
	 * moment_info is declared as MomentCompat so that either a flat body or a nested moment_info
	 * object can be parsed; read it through getMoment_info.
	 */
	static public class RelatedComment {
		@SerializedName("uid")
		public long uid;
		@SerializedName("_id")
		public String _id;
		@SerializedName("cid")
		public long cid;
		@SerializedName("tm_create")
		public long tm_create;	//状态创建时间
		@SerializedName("tm_sort")
		public long tm_sort;	//状态排序时间
		@SerializedName("tm_update")
		public long tm_update;	//状态更新时间
		@SerializedName("user_info")
		public UserInfo user_info;
		@SerializedName("moment_id")
		public String moment_id;	//说说id
		@SerializedName("moment_info")
		public MomentCompat moment_info; //说说本体
		@SerializedName("name")
		public String name;	//评论的人的名称
		@SerializedName("extra")
		public MomentData.CommentExtra extra;	//评论的扩展信息
		@SerializedName("status")
		public int status;
		@SerializedName("type")
		public int type;


		/**
		 * Returns the nested moment if there is one, else the compat object itself viewed as a
		 * Moment, or null when the key was absent.
		 */
		public Moment getMoment_info() {
			if (moment_info != null) {
				return moment_info.getMoment();
			}
			return moment_info;
		}
	}
	
	/**
	 * Maps a wire like to LikesInfo, building the user from uid and name only.
	 */
	public static LikesInfo getLikesInfo(Like like) {
		if (null == like) {
			return null;
		}
		LikesInfo likesInfo = new LikesInfo();
		likesInfo.setCreatedAt(like.tm_create);
		likesInfo.setMomentsid(like.moment_id);
		likesInfo.setObjectId(like._id);
		FdUserInfo fdUserInfo = new FdUserInfo(like.uid, like.name);
		likesInfo.setUser(fdUserInfo);
		return likesInfo;
	}

	/**
	 * A non-empty momentId replaces each like's own moment_id; a null or "" momentId keeps the
	 * per-like value.
	 */
	public static List<LikesInfo> getLikesInfos(List<Like> likeList, String momentId) {
		if (likeList == null) {
			return null;
		}
		List<LikesInfo> likesInfoList = new ArrayList<>();
		for (Like l : likeList) {
			LikesInfo likesInfo = getLikesInfo(l);
			if (!TextUtils.isEmpty(momentId)) {
				likesInfo.setMomentsid(momentId);
			}
			likesInfoList.add(likesInfo);
		}
		return likesInfoList;
	}

		/**
	 * 将MomentImage转 换为Image对象
	 */
	public static ImageImpl getImage(MomentImage momentImage) {
		if (null == momentImage) {
			return null;
		}
		ImageImpl image = new ImageImpl(momentImage.fid, FileUrls.buildFileUrl(momentImage.fid));
		image.setExt(momentImage.ext);
		image.setFid(momentImage.fid);
		image.setHeight(momentImage.height);
		image.setMd5(momentImage.md5);
		image.setWidth(momentImage.width);
		image.setSize(momentImage.size);
		// Only the exact string "1" gives true; "0", null or any other value gives false.
		image.setWm("1".equals(momentImage.wm));
		return image;
	}

	/***
	 * 将MomentImage列表转化为Image列表
	 */
	public static List<ImageImpl> getImages(List<MomentData.MomentImage> momentImages) {
		if (null == momentImages) {
			return null;
		}
		List<ImageImpl> images = new ArrayList<>();
		for (MomentImage m : momentImages) {
			images.add(getImage(m));
		}
		return images;
	}

	/**
	 * Returns null when userInfo is missing or its uid is 0 or less, and callers then build a
	 * fallback author themselves.
	 */
	public static FdUserInfo getFdUserInfo(UserInfo userInfo) {
		if (null == userInfo) {
			return null;
		}
		if (userInfo.uid <= 0) {
			return null;
		}
		FdUserInfo fdUserInfo = new FdUserInfo();
		if (null != userInfo) {
			fdUserInfo.setAvatar(userInfo.avatar);
			fdUserInfo.setName(userInfo.name);
			fdUserInfo.setUid(userInfo.uid);
			fdUserInfo.setPos_data(userInfo.pos_data);
		}
		return fdUserInfo;
	}
	
	/**
	 * Reverse of getImage: copies the fields back and encodes the watermark boolean as "1" or "0".
	 * duration is left null.
	 */
	public static MomentImage getMomentImage(Image image) {
		if (null == image) {
			return null;
		}
		MomentImage momentImage = new MomentImage();
		momentImage.ext = image.getExt();
		momentImage.fid = image.getFid();
		momentImage.height = image.getHeight();
		momentImage.md5 = image.getMd5();
		momentImage.width = image.getWidth();
		momentImage.size = image.getSize();
		momentImage.wm = image.getWatermark()?"1":"0";
		return momentImage;
	}

	/***
	 * 將Image列表转化为MomentImage列表
	 */
	public static List<MomentData.MomentImage> getMomentImages(List<ImageImpl> images) {
		if (null == images) {
			return null;
		}
		List<MomentImage> momentImages = new ArrayList<>();
		for (Image m : images) {
			momentImages.add(getMomentImage(m));
		}
		return momentImages;
	}

	/**
	 * 将MomentContent转化为Moment
	 */
	public static Moment getMoment(MomentContent momentContent) {
		Moment moment = new Moment();
		moment.text = momentContent.getText();
		moment.images = getMomentImages(momentContent.getPics());
		moment.type = momentContent.getMomentType();
		moment.video = getMomentImage(momentContent.getVideo());
		if (null != moment.video) {
			// 视频信息: [时长, 宽, 高]
			String[] videoInfo = FileCopier.getVideoSize(momentContent.getVideo().getLocalPath());
			Integer width = Integer.valueOf(videoInfo[1]);
			Integer height = Integer.valueOf(videoInfo[2]);
			moment.video.duration = videoInfo[0];
			moment.video.width = width;
			moment.video.height = height;
		}
		// 链接类型的说说
		if (moment.type == 2) {
			MomentLink link = new MomentLink();
			link.image = momentContent.getWebImage();
			link.title = momentContent.getWebTitle();
			link.url = momentContent.getWebUrl();
			moment.link = link;
		}
		return moment;
	}
	
	/**
	 * The reply user is only set when reply_uid is above 0, and a missing extra leaves the content
	 * unset.
	 */
	public static CommentInfo getCommentInfo(Comment comment) {
		if (null == comment) {
			return null;
		}
		CommentInfo commentInfo = new CommentInfo();
		FdUserInfo fdUserInfo = new FdUserInfo(comment.uid, comment.name);
		commentInfo.setAuthor(fdUserInfo);
		commentInfo.setCreatedAt(comment.tm_create);
		commentInfo.setMomentId(comment.moment_id);
		commentInfo.setObjectId(comment._id);
		commentInfo.setStatus(comment.status);
		CommentExtra ce = comment.extra;
		if (null != ce) {
			commentInfo.setContent(ce.text);
			if (ce.reply_uid > 0) {
				commentInfo.setReply(new FdUserInfo(ce.reply_uid, ce.reply_name));
			}
		}
		return commentInfo;
	}
	/***
	 * 将MomentData.Comment列表转化为CommentInfo列表
	 */
	public static List<CommentInfo> getCommentInfos(List<MomentData.Comment> comments, String momentId) {
		if (null == comments) {
			return null;
		}
		List<CommentInfo> commentInfos = new ArrayList<>();
		for (Comment c : comments) {
			CommentInfo commentInfo = getCommentInfo(c);
			if (!TextUtils.isEmpty(momentId)) {
				commentInfo.setMomentId(momentId);
			}
			commentInfos.add(commentInfo);
		}
		return commentInfos;
	}
	
	/**
	 * 将MomentData 转化为MomentInfo
	 */
	public static MomentsInfo getMomentsInfo(MomentData momentData) {
		MomentsInfo momentsInfo = new MomentsInfo();
		momentsInfo.setObjectId(momentData.moment_id);
		momentsInfo.setAuthor(getFdUserInfo(momentData.user_info));
		if (null == momentsInfo.getAuthor()) {
			FdUserInfo author = new FdUserInfo(momentData.uid, "");
			momentsInfo.setAuthor(author);
		}
		momentsInfo.setContent(getMomentContent(momentData.moment_info));
		momentsInfo.setCommentList(getCommentInfos(momentData.comments, momentData.moment_id));
		momentsInfo.setLikesList(getLikesInfos(momentData.likes, momentData.moment_id));
		momentsInfo.setCreatedAt(momentData.tm_create);
		momentsInfo.setTm_sort(momentData.tm_sort);
		momentsInfo.setUpdateAt(momentData.tm_update);
		momentsInfo.setStatus(momentData.status);
		return momentsInfo;
	}
	
	/**
	 * The link fields are only copied when a link object exists; otherwise they are left at their
	 * defaults.
	 */
	public static MomentContent getMomentContent(Moment moment) {
		MomentContent momentInfo = new MomentContent();
		momentInfo.setPics(getImages(moment.images));
		momentInfo.setText(moment.text);
		momentInfo.setVideo(getImage(moment.video));
		if (null != moment.link) {
			momentInfo.setWebImage(moment.link.image);
			momentInfo.setWebTitle(moment.link.title);
			momentInfo.setWebUrl(moment.link.url);
		}
		return momentInfo;
	}
	
	/**
	 * The author falls back to the top-level uid and name. Unlike getCommentInfo, the reply user
	 * is set whenever extra exists, even if reply_uid is 0.
	 */
	public static RelatedCommentMsgInfo getRelatedCommentMsgInfo(RelatedComment relatedComment) {
		if (null == relatedComment) {
			return null;
		}
		RelatedCommentMsgInfo relatedCommentMsgInfo = new RelatedCommentMsgInfo();
		relatedCommentMsgInfo.setAuthor(getFdUserInfo(relatedComment.user_info));
		if (null == relatedCommentMsgInfo.getAuthor()) {
			FdUserInfo author = new FdUserInfo(relatedComment.uid, relatedComment.name);
			relatedCommentMsgInfo.setAuthor(author);
		}
		relatedCommentMsgInfo.setTm_sort(relatedComment.tm_sort);
		relatedCommentMsgInfo.setCreatedAt(relatedComment.tm_create);
		relatedCommentMsgInfo.setUpdateAt(relatedComment.tm_update);
		relatedCommentMsgInfo.setObjectId(relatedComment._id);
		relatedCommentMsgInfo.setMomentId(relatedComment.moment_id);
		CommentExtra ce = relatedComment.extra;
		if (null != ce) {
			relatedCommentMsgInfo.setReply(new FdUserInfo(ce.reply_uid, ce.reply_name));
			relatedCommentMsgInfo.setCommentText(ce.text);
			relatedCommentMsgInfo.setReplyCommentId(ce.reply_id);
		}
		// Checking the raw field first avoids passing null into getMomentContent, which reads its
		// argument directly.
		if (null != relatedComment.moment_info) {
			relatedCommentMsgInfo.setMomentContent(getMomentContent(relatedComment.getMoment_info()));
		}
		relatedCommentMsgInfo.setStatus(relatedComment.status);
		relatedCommentMsgInfo.setType(relatedComment.type);
		return relatedCommentMsgInfo;
	}

	/**
	 * The same key may hold the moment fields directly or wrap them in a further moment_info
	 * object. Gson fills whichever form arrives, and getMoment prefers the nested one.
	 */
	public static class MomentCompat extends Moment {
		/**
		 * moment_info: { 说说本体 } 所对应的key与Moment类型,所以当这个key的有实体对象时,标识原moment_info一定为null
		 */
		@SerializedName("moment_info")
		public Moment moment_info;
		/**
		 * 返回原本应为moment_info的对象
		 */
		public Moment getMoment() {
			if (moment_info != null) {
				return moment_info;
			}
			return this;
		}
	}
}
