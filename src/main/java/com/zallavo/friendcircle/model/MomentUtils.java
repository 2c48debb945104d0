/*
 * Converts between the greenDAO entities stored for moments (comments, likes, images, videos,
 * moment details, cached moment rows, recent images) and the info objects the model layer uses.
 * The single-item converters return null for null input. The list converters return null for a
 * null list and skip any item that converts to null, so their output can be shorter than their
 * input. getMomentsInfo assembles a full MomentsInfo from one MomentDetails by reading its related
 * comment, like, image and video lists. getMomentsInfoList first loads those details from the
 * database by momentId, so it depends on MomentDbHelper's session being open.
 */
package com.zallavo.friendcircle.model;

import com.zallavo.kkbizbase.model.ImageImpl;

import app.moment.db.MomentDbHelper;
import app.moment.db.entity.Moment;
import app.moment.db.entity.MomentComment;
import app.moment.db.entity.MomentDetails;
import app.moment.db.entity.MomentImage;
import app.moment.db.entity.MomentLike;
import app.moment.db.entity.MomentVideo;
import app.moment.db.entity.RecentImage;

import org.greenrobot.greendao.AbstractDao;

import java.util.ArrayList;
import java.util.List;

public class MomentUtils {
    /**
     * entity转info
     */
    public static CommentInfo getCommentInfo(MomentComment entity) {
        // Null entity yields null, which the list version below uses to drop the entry.
        if (entity == null) {
            return null;
        }

        CommentInfo info = new CommentInfo();
        info.setObjectId(entity.getCommentId());
        info.setContent(entity.getContent());
        info.setMomentId(entity.getMomentId());
        // An author is always built, even from empty uid or name columns.
        FdUserInfo author = new FdUserInfo(entity.getAuthorUid(), entity.getAuthorName());
        info.setAuthor(author);
        // Only a positive replyUid counts as a reply; with 0 or a negative value, reply is left
        // unset on the info.
        if (entity.getReplyUid() > 0) {
            FdUserInfo reply = new FdUserInfo(entity.getReplyUid(), entity.getReplyName());
            info.setReply(reply);
        }

        return info;
    }

    /**
     * entity转info
     */
    public static List<CommentInfo> getCommentInfoList(List<MomentComment> list) {
        if (list == null) {
            return null;
        }

        // An empty input gives an empty list, not null; null entries in the input are skipped.
        List<CommentInfo> infos = new ArrayList<>();
        for (MomentComment entity : list) {
            CommentInfo info = getCommentInfo(entity);
            if (info != null) {
                infos.add(info);
            }
        }

        return infos;
    }

    /**
     * info转实体
     */
    public static MomentComment getCommentEntity(CommentInfo info) {
        if (info == null) {
            return null;
        }

        // When author or reply is null, the matching name and uid columns keep the entity's
        // default values.
        MomentComment momentComment = new MomentComment();
        FdUserInfo author = info.getAuthor();
        if (author != null) {
            momentComment.setAuthorName(author.getName());
            momentComment.setAuthorUid(author.getUid());
        }

        momentComment.setContent(info.getContent());
        momentComment.setCommentId(info.getCommentid());
        momentComment.setCreatedAt(info.getCreatedAt());
        momentComment.setMomentId(info.getMomentId());
        FdUserInfo reply = info.getReply();
        if (reply != null) {
            momentComment.setReplyName(reply.getName());
            momentComment.setReplyUid(reply.getUid());
        }

        return momentComment;
    }

    /**
     * info转实体
     */
    public static List<MomentComment> getCommentEntityList(List<CommentInfo> infos) {
        if (infos == null) {
            return null;
        }

        List<MomentComment> entities = new ArrayList<>();
        for (CommentInfo info : infos) {
            MomentComment entity = getCommentEntity(info);
            if (entity != null) {
                entities.add(entity);
            }
        }

        return entities;
    }

    /**
     * Copies the image metadata and stamps every entity with the given momentId, which ties the
     * image rows to their moment.
     */
    public static MomentImage getImageEntity(ImageImpl imageImpl, String momentId) {
        if (imageImpl == null) {
            return null;
        }

        MomentImage entity = new MomentImage();
        entity.setExt(imageImpl.getExt());
        entity.setFid(imageImpl.getFid());
        entity.setHeight(imageImpl.getHeight());
        entity.setWidth(imageImpl.getWidth());
        entity.setMd5(imageImpl.getMd5());
        entity.setSize(imageImpl.getSize());
        entity.setMomentId(momentId);
        entity.setWebUrl(imageImpl.getWebUrl());
        return entity;
    }

    /**
     * Fills a MomentVideo from the same ImageImpl fields as getImageEntity, since images and
     * videos share this metadata shape.
     */
    public static MomentVideo converToVideo(ImageImpl imageImpl, String momentId) {
        if (imageImpl == null) {
            return null;
        }

        MomentVideo entity = new MomentVideo();
        entity.setExt(imageImpl.getExt());
        entity.setFid(imageImpl.getFid());
        entity.setHeight(imageImpl.getHeight());
        entity.setWidth(imageImpl.getWidth());
        entity.setMd5(imageImpl.getMd5());
        entity.setSize(imageImpl.getSize());
        entity.setMomentId(momentId);
        entity.setWebUrl(imageImpl.getWebUrl());
        return entity;
    }

    /**
     * Rebuilds an ImageImpl from fid, then restores md5, dimensions, size and ext; momentId and
     * webUrl stay on the entity.
     */
    public static ImageImpl videoconverTo(MomentVideo entity) {
        if (entity == null) {
            return null;
        }

        ImageImpl imageImpl = ImageImpl.createImage(entity.getFid());
        imageImpl.setMd5(entity.getMd5());
        imageImpl.setHeight(entity.getHeight());
        imageImpl.setWidth(entity.getWidth());
        imageImpl.setSize(entity.getSize());
        imageImpl.setExt(entity.getExt());
        return imageImpl;
    }

    public static List<MomentImage> getImageEntityList(List<ImageImpl> imageImpls, String momentId) {
        if (imageImpls == null) {
            return null;
        }

        List<MomentImage> entities = new ArrayList<>();
        for (ImageImpl impl : imageImpls) {
            MomentImage entity = getImageEntity(impl, momentId);
            if (entity != null) {
                entities.add(entity);
            }
        }

        return entities;
    }

    /**
     * Reverse of getImageEntity for the fields listed below, starting from ImageImpl.createImage
     * with the stored fid.
     */
    public static ImageImpl getImageImpl(MomentImage entity) {
        if (entity == null) {
            return null;
        }

        ImageImpl imageImpl = ImageImpl.createImage(entity.getFid());
        imageImpl.setMd5(entity.getMd5());
        imageImpl.setHeight(entity.getHeight());
        imageImpl.setWidth(entity.getWidth());
        imageImpl.setSize(entity.getSize());
        imageImpl.setExt(entity.getExt());

        return imageImpl;
    }

    public static List<ImageImpl> getImageImplList(List<MomentImage> entities) {
        if (entities == null) {
            return null;
        }

        List<ImageImpl> imageImpls = new ArrayList<>();
        // Null entities in the list are skipped, so the result keeps the order of the non-null
        // images.
        for (MomentImage entity : entities) {
            ImageImpl imageImpl = getImageImpl(entity);
            if (imageImpl != null) {
                imageImpls.add(imageImpl);
            }
        }

        return imageImpls;
    }

    /**
     * entity转info
     */
    public static LikesInfo getLikesInfo(MomentLike entity) {
        if (entity == null) {
            return null;
        }

        // The user is always built from the stored uid and name, whether or not they are filled.
        LikesInfo info = new LikesInfo();
        info.setObjectId(entity.getObjectId());
        info.setMomentsid(entity.getMomentId());
        FdUserInfo user = new FdUserInfo(entity.getUserUid(), entity.getUserName());
        info.setUser(user);

        return info;
    }

    /**
     * entity转info
     */
    public static List<LikesInfo> getLikesInfoList(List<MomentLike> list) {
        if (list == null) {
            return null;
        }

        List<LikesInfo> infos = new ArrayList<>();
        for (MomentLike entity : list) {
            LikesInfo info = getLikesInfo(entity);
            if (info != null) {
                infos.add(info);
            }
        }

        return infos;
    }

    /**
     * info转实体
     */
    public static List<MomentLike> getLikeEntityList(List<LikesInfo> infos) {
        if (infos == null) {
            return null;
        }

        List<MomentLike> entities = new ArrayList<>();
        for (LikesInfo info : infos) {
            MomentLike entity = getLikeEntity(info);
            if (entity != null) {
                entities.add(entity);
            }
        }

        return entities;
    }

    public static MomentLike getLikeEntity(LikesInfo info) {
        if (info == null) {
            return null;
        }

        // info.getUserInfo() is used below without a null check, so the info must carry a user.
        MomentLike momentLike = new MomentLike();
        momentLike.setObjectId(info.getObjectId());
        momentLike.setCreatedAt(info.getCreatedAt());
        momentLike.setMomentId(info.getMomentsid());

        FdUserInfo user = info.getUserInfo();
        momentLike.setUserUid(user.getUid());
        momentLike.setUserName(user.getName());

        return momentLike;
    }

    /**
     * 实体转info
     */
    public static MomentsInfo getMomentsInfo(MomentDetails entity) {
        if (entity == null) {
            return null;
        }

        // Builds the info in two stages: first the flat columns, then, inside the try block, the
        // related lists.
        MomentsInfo info = new MomentsInfo();
        // The author comes from the flattened author columns, plus avatar and job JSON.
        FdUserInfo author = new FdUserInfo(entity.getAuthorUid(), entity.getAuthorName());
        author.setAvatar(entity.getAvatar());
        author.setJobJson(entity.getJobJson());
        info.setAuthor(author);
        info.setUpdateAt(entity.getUpdateAt());
        info.setCreatedAt(entity.getCreatedAt());
        info.setTm_sort(entity.getTmSort());
        info.setObjectId(entity.getMomentId());

        // The content is attached before the try block, so the text and web fields survive even if
        // loading pics or video fails.
        MomentContent content = new MomentContent();
        content.setWebTitle(entity.getWebTitle());
        content.setWebImage(entity.getWebImage());
        content.setWebUrl(entity.getWebUrl());
        content.setText(entity.getText());
        info.setContent(content);

        // The related-list getters on a greenDAO entity can reach the database and throw; any
        // exception is printed, and the info is returned with whatever was set before the failure.
        try {
            List<MomentComment> comments = entity.getCommentList();
            if (comments != null) {
                List<CommentInfo> commentInfos = getCommentInfoList(comments);
                info.setCommentList(commentInfos);
            }

            List<MomentLike> likeList = entity.getLikeList();
            if (likeList != null) {
                List<LikesInfo> likesInfos = getLikesInfoList(likeList);
                info.setLikesList(likesInfos);
            }

            List<MomentImage> img = entity.getImageList();
            if (img != null) {
                List<ImageImpl> imageImpls = getImageImplList(img);
                content.setPics(imageImpls);
            }
            // Only the first video is used; a null or empty list leaves the content without a
            // video.
            List<MomentVideo> vidoes = entity.getVideoList();
            if (vidoes != null && !vidoes.isEmpty()) {
                ImageImpl vido = videoconverTo(vidoes.get(0));
                content.setVideo(vido);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * 实体转info
     */
    public static List<MomentsInfo> getMomentsInfoList2(List<MomentDetails> list) {
        if (list == null) {
            return null;
        }

        List<MomentsInfo> infos = new ArrayList<>();
        for (MomentDetails entity : list) {
            // Same per-item conversion as getMomentsInfoList, but the details are already loaded,
            // so no database access happens here apart from the related lists.
            MomentsInfo info = getMomentsInfo(entity);
            if (info != null) {
                infos.add(info);
            }
        }

        return infos;
    }

    /**
     * 实体转info，按 Moment 的 momentId 从数据库加载详情
     */
    public static List<MomentsInfo> getMomentsInfoList(List<Moment> list) {
        if (list == null) {
            return null;
        }

        List<MomentsInfo> infos = new ArrayList<>();
        try {
            // load looks up MomentDetails by primary key; a missing row yields null,
            // getMomentsInfo returns null for it, and the moment is dropped. An exception stops
            // the loop and returns the moments converted so far.
            AbstractDao dao = MomentDbHelper.getInstance().getSession().getMomentDetailsDao();
            for (Moment moment : list) {
                MomentDetails entity = (MomentDetails) dao.load(moment.getMomentId());
                MomentsInfo info = getMomentsInfo(entity);
                if (info != null) {
                    infos.add(info);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return infos;
    }

    public static MomentDetails getMomentDetailsInfoEntity(MomentsInfo info) {
        if (info == null) {
            return null;
        }

        // Only the flat moment columns and web content fields are written; comments, likes, pics
        // and video are not carried into the entity here.
        MomentDetails entity = new MomentDetails();
        entity.setMomentId(info.getMomentid());
        entity.setText(info.getText());
        entity.setType(info.getType());

        // The author is dereferenced without a check, so the info must carry an author.
        FdUserInfo author = info.getAuthor();
        entity.setAuthorUid(author.getUid());
        entity.setAuthorName(author.getName());
        entity.setAvatar(author.getAvatar());
        entity.setJobJson(author.getJobJson());

        entity.setCreatedAt(info.getCreatedAt());
        entity.setUpdateAt(info.getUpdateAt());
        entity.setTmSort(info.getTm_sort());
        MomentContent content = info.getContent();
        if (content != null) {
            entity.setWebImage(content.getWebImage());
            entity.setWebTitle(content.getWebTitle());
            entity.setWebUrl(content.getWebUrl());

        }

        return entity;
    }

    /**
     * info转实体
     */
    public static List<MomentDetails> getMomentDetailsInfoEntityList(List<MomentsInfo> infos) {
        if (infos == null) {
            return null;
        }

        List<MomentDetails> entities = new ArrayList<>();
        for (MomentsInfo info : infos) {
            MomentDetails entity = getMomentDetailsInfoEntity(info);
            if (entity != null) {
                entities.add(entity);
            }
        }

        return entities;
    }

    /**
     * info转实体
     */
    public static Moment getMomentEntity(MomentsInfo info, long cacheTimeStamp) {
        if (info == null) {
            return null;
        }

        Moment moment = new Moment();
        // The row id joins momentId and cacheTimeStamp, e.g. "m1" and 1000 give "m1#1000", so the
        // same moment cached under different timestamps gets separate rows.
        moment.setId(info.getMomentid() + "#" + cacheTimeStamp);
        moment.setMomentId(info.getMomentid());
        moment.setCacheTimeStamp(cacheTimeStamp);
        moment.setTmSort(info.getTm_sort());

        return moment;
    }

    /**
     * info转实体
     */
    public static List<Moment> getMomentEntityList(List<MomentsInfo> infos, long cacheTimeStamp) {
        if (infos == null) {
            return null;
        }

        List<Moment> entities = new ArrayList<>();
        for (MomentsInfo info : infos) {
            // Every entity in the list gets the same cacheTimeStamp, so one call writes a single
            // cache batch.
            Moment entity = getMomentEntity(info, cacheTimeStamp);
            if (entity != null) {
                entities.add(entity);
            }
        }

        return entities;
    }

    /**
     * Sets only momentId and time; the images come through the entity's own image list when read
     * back.
     */
    public static RecentImage getRecentImageEntity(String momentId, long time) {
        RecentImage image = new RecentImage();
        image.setMomentId(momentId);
        image.setTime(time);

        return image;
    }

    public static List<ImageImpl> getRecentImageImplList(RecentImage entity) {
        // Unlike the other converters, this never returns null: a null entity gives an empty list.
        List<ImageImpl> imageImplList = new ArrayList<>();
        if (entity == null) {
            return imageImplList;
        }

        try {
            // A null list from getImageList makes the loop throw; that exception, like one from
            // the getter itself, is caught, and the images collected so far are returned.
            List<MomentImage> imageList = entity.getImageList();
            for (MomentImage img : imageList) {
                ImageImpl impl = getImageImpl(img);
                if (impl != null) {
                    imageImplList.add(impl);
                }
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return imageImplList;
    }
}
