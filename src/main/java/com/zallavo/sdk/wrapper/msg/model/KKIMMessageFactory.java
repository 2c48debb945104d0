/*
 * Builds outgoing chat messages of each kind, and fills messages rebuilt from stored records with
 * download URLs and local cache paths. Every outgoing builder allocates an IMMessage, calls
 * initBaseMsg to set the conversation type, target id and guid, sets a numeric type code and adds
 * one typed element. The variants that work from local files also read size, MD5 or dimensions
 * from disk. Variants that take disableFlag and a password also store a lock flag on the message.
 * createMsg copies a stored record, then hands off to initAttachment, which derives web URLs from
 * each media id plus a uid, cid and token, and picks where the first attachment lives on this
 * device.
 */
package com.zallavo.sdk.wrapper.msg.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.zallavo.config.KKVersionConfig;
import com.zallavo.sdk.KKService;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.api.KookMsgDbDto;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.file.UserFile;
import com.zallavo.sdk.wrapper.msg.model.element.KKActionAttachmentElement;
import com.zallavo.sdk.wrapper.msg.model.element.KKAttachment;
import com.zallavo.sdk.wrapper.msg.model.element.KKAudioElement;
import com.zallavo.sdk.wrapper.msg.model.element.KKChatHistoryElement;
import com.zallavo.sdk.wrapper.msg.model.element.KKElement;
import com.zallavo.sdk.wrapper.msg.model.element.KKFileElement;
import com.zallavo.sdk.wrapper.msg.model.element.KKForceElement;
import com.zallavo.sdk.wrapper.msg.model.element.KKImageElement;
import com.zallavo.sdk.wrapper.msg.model.element.KKLinkCardElement;
import com.zallavo.sdk.wrapper.msg.model.element.KKLocationElement;
import com.zallavo.sdk.wrapper.msg.model.element.KKMiniAppElement;
import com.zallavo.sdk.wrapper.msg.model.element.KKNameCardElement;
import com.zallavo.sdk.wrapper.msg.model.element.KKRedPacketElement;
import com.zallavo.sdk.wrapper.msg.model.element.KKReferenceElement;
import com.zallavo.sdk.wrapper.msg.model.element.KKTextElement;
import com.zallavo.sdk.wrapper.msg.model.element.KKVideoElement;

import app.common.AuthLogger;
import app.common.FileCopier;
import app.hash.Md5Util;
import app.common.image.ImageSizeUtil;
import app.url.UrlUtils;
import app.auth5.RemoteAuthService;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class KKIMMessageFactory {
    public static final String TAG = "KKIMMessageFactory";

    /**
     * Returns a random UUID in its 36-character hyphenated form, which serves as the fresh guid
     * whenever a message is given none.
     */
    public static String createMediaId() {
        return UUID.randomUUID().toString();
    }

    public static IMMessage createSendingTextMsg(EConvType convType, String plainText, long targetId) {
        return createSendingTextMsg(convType, plainText, targetId, null);
    }

    /**
     * The raw text is used twice: as the text element and as the plain-text summary. The mention
     * list is passed to putAll only when it is non-null, so a null list adds nothing.
     */
    public static IMMessage createSendingTextMsg(EConvType convType, String plainText, long targetId, List<KKIdUser> list) {
        IMMessage msg = new IMMessage();
        msg.setSendingStatus(true);
        msg.addElement(new KKTextElement(plainText));
        msg.getMsg().setGuid(createMediaId());
        msg.setConvType(convType);
        msg.getMsg().setmMsgType((short) 1);
        if (list != null) msg.getMsg().putAll(list);
        initBaseMsg(msg, convType, targetId);
        msg.getMsg().setmPlainTxt(plainText);
        KKMsgCheck.checkMsg(msg);
        return msg;
    }

    /**
     * Same as the four-argument form, plus a lock flag and a password stored on the message before
     * the base fields are set. The password may be null.
     */
    public static IMMessage createSendingTextMsg(EConvType convType, String plainText, long targetId, List<KKIdUser> list, int disableFlag, @Nullable String passwrod) {
        IMMessage msg = new IMMessage();
        msg.setSendingStatus(true);
        msg.addElement(new KKTextElement(plainText));
        msg.getMsg().setGuid(createMediaId());
        msg.getMsg().setLocked(disableFlag);
        msg.getMsg().setPwd(passwrod);
        msg.setConvType(convType);
        msg.getMsg().setmMsgType((short) 1);
        if (list != null) msg.getMsg().putAll(list);
        initBaseMsg(msg, convType, targetId);
        msg.getMsg().setmPlainTxt(plainText);
        KKMsgCheck.checkMsg(msg);
        return msg;
    }

    /**
     * Builds an image message from a file on this device. fId becomes the guid, and an empty fId
     * gets a fresh one. extern_param becomes the element name. The local status records the path
     * with status 1.
     */
    public static IMMessage createImgMsg(EConvType convType, long uid, String path, String fId, String fid, String extern_param, boolean isHdImg, boolean isWatermark) {
        IMMessage msg = new IMMessage();
        initBaseMsg(msg, convType, uid, fId);
        msg.setSendingStatus(true);
        KKImageElement imgAttachment = new KKImageElement(path);
        msg.addElement(imgAttachment);
        imgAttachment.setName(extern_param);
        msg.getMsg().setmMsgType((short) 4);
        KKFileLocalStatuInfo statuInfo = new KKFileLocalStatuInfo();
        statuInfo.setmNStatus((byte) 1);
        statuInfo.setmSLocalPath(path);
        msg.getMsg().setAttachFileStatus(statuInfo);
        // Reads the file right away for width, height, size and MD5, so the path should point at
        // an existing image. A missing file makes File.length report 0.
        initImageElementFromPath(imgAttachment, path);
        imgAttachment.setOrigin(isHdImg);
        imgAttachment.setWaterMark(isWatermark);
        return msg;
    }

    /**
     * Locked form of createImgMsg; it is identical apart from storing disableFlag and the optional
     * password.
     */
    public static IMMessage createImgMsg(EConvType convType, long uid, String path, String fId, String fid, String extern_param, boolean isHdImg, boolean isWatermark,
                                         int disableFlag, @Nullable String passwrod) {
        IMMessage msg = new IMMessage();
        initBaseMsg(msg, convType, uid, fId);
        msg.setSendingStatus(true);
        KKImageElement imgAttachment = new KKImageElement(path);
        msg.addElement(imgAttachment);
        imgAttachment.setName(extern_param);
        msg.getMsg().setmMsgType((short) 4);
        msg.getMsg().setLocked(disableFlag);
        msg.getMsg().setPwd(passwrod);
        KKFileLocalStatuInfo statuInfo = new KKFileLocalStatuInfo();
        statuInfo.setmNStatus((byte) 1);
        statuInfo.setmSLocalPath(path);
        msg.getMsg().setAttachFileStatus(statuInfo);
        initImageElementFromPath(imgAttachment, path);
        imgAttachment.setOrigin(isHdImg);
        imgAttachment.setWaterMark(isWatermark);
        return msg;
    }

    /**
     * Builds an audio message for a recorded file. mediaId serves as the base guid, the element
     * name and the final guid. The duration is taken as given, and the size is read from the file
     * before it is renamed.
     */
    public static IMMessage createAudioMsg(EConvType convType, long uid, String path, String mediaId, int duration) {
        IMMessage msg = new IMMessage();
        initBaseMsg(msg, convType, uid, mediaId);
        msg.setSendingStatus(true);
        File file = new File(path);
        msg.getMsg().setmMsgType((short) 5);
        KKFileLocalStatuInfo statuInfo = new KKFileLocalStatuInfo();
        statuInfo.setmNStatus((byte) 1);
        statuInfo.setmSLocalPath(path);
        msg.getMsg().setAttachFileStatus(statuInfo);
        KKAudioElement audioAttachment = new KKAudioElement();
        msg.addElement(audioAttachment);
        audioAttachment.setDuration(duration);
        audioAttachment.setSize(file.length());
        audioAttachment.setName(mediaId);
        // The MD5 has to be computed before the rename below, because the new file name is built
        // from it.
        audioAttachment.setMd5(Md5Util.fileMd5Path(path));
        // 音频文件根据md5重命名
        File newFile = new File(file.getParentFile(), audioAttachment.getMd5() + "." + FileCopier.getExtension(path));
        // Renames only when the name differs. For example, /rec/voice.amr with MD5 m becomes
        // /rec/m.amr, while a file already called m.amr keeps its path.
        if (!TextUtils.equals(path, newFile.getAbsolutePath())) {
            file.renameTo(newFile);
            audioAttachment.setLocalPath(newFile.getAbsolutePath());
        } else {
            audioAttachment.setLocalPath(path);
        }
        AuthLogger.debugWithTag(TAG, " 原语音路径 =" + path + " 重命名之后 =" + newFile.getAbsolutePath());
        msg.getMsg().setGuid(mediaId);
        return msg;
    }

    /**
     * Generic file message: every element field comes from the caller and nothing is read from
     * disk. The type code 13 is set before initBaseMsg assigns a fresh guid.
     */
    public static IMMessage createFilesMsg(EConvType convType, String localPath, long chatTargetId, String mediaId, String ext, String name, long size, boolean isDataNoLanding, boolean
            isWaterMark) {
        IMMessage message = new IMMessage();
        message.getMsg().setmMsgType((short) 13);
        initBaseMsg(message, convType, chatTargetId);
        KKFileElement fileAttachment = new KKFileElement();
        fileAttachment.setMediaId(mediaId);
        fileAttachment.setExt(ext);
        fileAttachment.setName(name);
        fileAttachment.setSize(size);
        fileAttachment.setLocalPath(localPath);
        fileAttachment.setDataNoLanding(isDataNoLanding);
        fileAttachment.setWaterMark(isWaterMark);
        message.addElement(fileAttachment);
        return message;
    }

    /**
     * Overload for a file known only by id: the local path is empty, and both the data-no-landing
     * and watermark flags are false.
     */
    public static IMMessage createFilesMsg(EConvType convType, long uid, String fid, String ext, String name, long fileSize) {
        return createFilesMsg(convType, "", uid, fid, ext, name, fileSize, false, false);
    }

    /**
     * Derives the extension, name and size from the path, and leaves mediaId empty. If the file
     * does not exist, File.length reports 0 as the size.
     */
    public static IMMessage createFilesMsgFromPath(EConvType convType, String path, long uid, boolean isDataNoLanding, boolean isWaterMark) {
        return createFilesMsg(convType, path, uid, "", FileCopier.getExtension(path), FileCopier.getFileName(path), new File(path).length(), isDataNoLanding, isWaterMark);
    }

    /**
     * Builds a video message for a local file. Duration, dimensions and name go through
     * KKVideoElement.create, and the thumbnail path, extension and the caller's MD5 are added
     * afterwards. Only the size is read from disk here.
     */
    public static IMMessage createVideoMsg(EConvType convType, long uid, String localPath, String thumbPath, String md5, String guid, String ext, String name, long duration, int width,
                                           int height) {
        IMMessage msg = new IMMessage();
        initBaseMsg(msg, convType, uid, guid);
        msg.setSendingStatus(true);
        KKVideoElement videoAttachment = KKVideoElement.create(localPath, duration, width, height, name);
        msg.addElement(videoAttachment);
        msg.getMsg().setmMsgType((short) 6);
        KKFileLocalStatuInfo statuInfo = new KKFileLocalStatuInfo();
        statuInfo.setmNStatus((byte) 1);
        statuInfo.setmSLocalPath(localPath);
        msg.getMsg().setAttachFileStatus(statuInfo);
        File file = new File(localPath);
        videoAttachment.setLocalPath(localPath);
        videoAttachment.setThumbPath(thumbPath);
        videoAttachment.setSize(file.length());
        videoAttachment.setExt(ext);
        videoAttachment.setMd5(md5);
        return msg;
    }

    /**
     * Builds a message holding a KKReferenceElement made from the preview, name, uid1,
     * conversation type and fileId. The name also becomes the plain-text summary, and ids go to
     * putAll only when present.
     */
    public static IMMessage createReferenceMsg(EConvType convType, long uid, String fileId, String name, List<KKIdUser> ids, String preview, long uid1) {
        IMMessage msg = new IMMessage();
        msg.setSendingStatus(true);
        msg.addElement(new KKReferenceElement(preview, name, uid1, convType, fileId));
        msg.getMsg().setGuid(createMediaId());
        msg.setConvType(convType);
        msg.getMsg().setmMsgType((short) 14);
        if (ids != null) msg.getMsg().putAll(ids);
        initBaseMsg(msg, convType, uid);
        msg.getMsg().setmPlainTxt(name);
        KKMsgCheck.checkMsg(msg);
        return msg;
    }

    /**
     * Locked form of createReferenceMsg; it differs only in storing disableFlag and the optional
     * password.
     */
    public static IMMessage createReferenceMsg(EConvType convType, long uid, String fileId, String name, List<KKIdUser> ids, String preview, long uid1, int disableFlag, @Nullable
            String passwrod) {
        IMMessage msg = new IMMessage();
        msg.setSendingStatus(true);
        msg.addElement(new KKReferenceElement(preview, name, uid1, convType, fileId));
        msg.getMsg().setGuid(createMediaId());
        msg.getMsg().setLocked(disableFlag);
        msg.getMsg().setPwd(passwrod);
        msg.setConvType(convType);
        msg.getMsg().setmMsgType((short) 14);
        if (ids != null) msg.getMsg().putAll(ids);
        initBaseMsg(msg, convType, uid);
        msg.getMsg().setmPlainTxt(name);
        KKMsgCheck.checkMsg(msg);
        return msg;
    }

    /**
     * Builds a message that carries only the packet id and title in its element. No plain-text
     * summary is set here.
     */
    public static IMMessage createRedPacketMsg(EConvType convType, long toId, String title, String packet_id) {
        IMMessage imMessage = new IMMessage();
        initBaseMsg(imMessage, convType, toId);
        imMessage.setSendingStatus(true);
        imMessage.getMsg().setmMsgType((short) 9);
        KKRedPacketElement element = new KKRedPacketElement();
        element.setRedPacketId(packet_id);
        element.setTitle(title);
        imMessage.addElement(element);
        return imMessage;
    }

    /**
     * Copies the card's uid, name, cid and media id into the element, and also uses the name as
     * the plain-text summary.
     */
    public static IMMessage createNameCardMsg(EConvType convType, long toId, long uid, String name, String cid, String media_id) {
        IMMessage imMessage = new IMMessage();
        initBaseMsg(imMessage, convType, toId);
        imMessage.setSendingStatus(true);
        imMessage.getMsg().setmMsgType((short) 10);
        KKNameCardElement element = new KKNameCardElement();
        element.setMediaid(media_id);
        element.setName(name);
        element.setUid(uid);
        element.setCName(cid);
        imMessage.addElement(element);
        imMessage.getMsg().setmPlainTxt(name);
        return imMessage;
    }

    /**
     * Passes a fresh guid to initBaseMsg explicitly. Coordinates, width, height, size, place and
     * address are copied to the element, and image_id is stored through setMd5.
     */
    public static IMMessage createLocationMsg(EConvType convType, long toId, double longitude, double latitude, String place, String address, String mediaId, String image_id, int w, int h, int size) {
        IMMessage imMessage = new IMMessage();
        initBaseMsg(imMessage, convType, toId, createMediaId());
        imMessage.setSendingStatus(true);
        imMessage.getMsg().setmMsgType((short) 7);
        KKLocationElement element = new KKLocationElement();
        imMessage.addElement(element);
        element.setLongitude(longitude);
        element.setLatitude(latitude);
        element.setWidth(w);
        element.setHeight(h);
        element.setSize(size);
        element.setMediaId(mediaId);
        element.setMd5(image_id);
        element.setPlace(place);
        element.setAddress(address);
        return imMessage;
    }

    /**
     * Uses the title as the plain-text summary and stores img_id as the icon URL. needParse is
     * kept on the element as given.
     */
    public static IMMessage createLinkCardMsg(EConvType convType, long toId, String url, String title, String content, String img_id, boolean needParse) {
        IMMessage imMessage = new IMMessage();
        initBaseMsg(imMessage, convType, toId);
        imMessage.setSendingStatus(true);
        imMessage.getMsg().setmMsgType((short) 8);
        KKLinkCardElement element = new KKLinkCardElement();
        element.setUrl(url);
        element.setTitle(title);
        element.setContent(content);
        element.setNeedParsed(needParse);
        element.setIconUrl(img_id);
        imMessage.addElement(element);
        imMessage.getMsg().setmPlainTxt(title);
        return imMessage;
    }

    public static IMMessage createMiniAppMsg(EConvType convType, long toId, String appId, String versionType, String fId, String name, String logoMediaId, String title, String imgFid,
                                             String url, String ext, String path) {
        IMMessage msg = new IMMessage();
        msg.setSendingStatus(true);
        msg.getMsg().setGuid(createMediaId());
        msg.setConvType(convType);
        msg.getMsg().setmMsgType((short) 18);
        initBaseMsg(msg, convType, toId);
        KKMiniAppElement miniAppElement = new KKMiniAppElement();
        miniAppElement.setExt(ext);
        miniAppElement.setAppId(appId);
        miniAppElement.setVersion_type(versionType);
        miniAppElement.setFId(fId);
        miniAppElement.setName(name);
        // A logo that is a valid URL is used directly as the icon, and the media-id field is
        // cleared. Any other value is treated as a media id: it is kept in logo_media_id, and the
        // icon URL is built from it and the sender uid. Both lines test the same condition, so
        // exactly one field holds the raw value.
        miniAppElement.setIcon(UrlUtils.isValidUrl(logoMediaId) ? logoMediaId : KKVersionConfig.webUrl.buildWebUrl(logoMediaId, msg.getFromUid()));
        miniAppElement.setLogo_media_id(UrlUtils.isValidUrl(logoMediaId) ? null : logoMediaId);
        miniAppElement.setTitle(title);
        miniAppElement.setUrl(url);
        miniAppElement.setImgUrl(imgFid);
        miniAppElement.setImg_fid(imgFid);
        miniAppElement.setPath(path);
        msg.addElement(miniAppElement);
        KKMsgCheck.checkMsg(msg);
        return msg;
    }

    /**
     * conv_hash is both the element content and the plain-text summary, and callId is stored only
     * on the element.
     */
    public static IMMessage createForceMsg(EConvType convType, long uid, String conv_hash, String callId) {
        IMMessage msg = new IMMessage();
        msg.setSendingStatus(true);
        KKForceElement forceElement = new KKForceElement();
        forceElement.setContent(conv_hash);
        forceElement.setCallId(callId);
        msg.addElement(forceElement);
        msg.getMsg().setGuid(createMediaId());
        msg.setConvType(convType);
        msg.getMsg().setmMsgType((short) 15);
        initBaseMsg(msg, convType, uid);
        msg.getMsg().setmPlainTxt(conv_hash);
        KKMsgCheck.checkMsg(msg);
        return msg;
    }

    /**
     * Wraps the forwarded messages, their item strings and a title in a single chat history
     * element.
     */
    public static IMMessage createCombineForwardMsg(EConvType convType, List<IMMessage> content, List<String> items, String title, long uid) {
        IMMessage msg = new IMMessage();
        msg.setSendingStatus(true);
        msg.addElement(new KKChatHistoryElement(content, items, title));
        msg.getMsg().setGuid(createMediaId());
        msg.setConvType(convType);
        msg.getMsg().setmMsgType((short) 17);
        initBaseMsg(msg, convType, uid);
        KKMsgCheck.checkMsg(msg);
        return msg;
    }

    /**
     * Rebuilds a message from a stored record for uid, then fills attachment URLs and cache paths
     * using cid and the token held by the remote auth component.
     */
    public static IMMessage createMsg(KookMsgDbDto kookMsgDbDto, EConvType convType, long uid, long cid) {
        IMMessage imMessage = new IMMessage();
        imMessage.setConvType(convType);
        imMessage.initFromKookMsgDbDto(kookMsgDbDto, uid);
        initAttachment(imMessage, uid, cid, KKService.getInstance().getComponent(RemoteAuthService.class).getToken());
        return imMessage;
    }

    public static String createMsgFileMediaId(String attachPrefix) {
        // Parses and re-formats a UUID string, so the result is UUID's standard lowercase text.
        // Input that is not a UUID makes UUID.fromString throw IllegalArgumentException.
        return UUID.fromString(attachPrefix).toString();
    }

    /**
     * Wraps an already-built element. The caller picks the type code, and the summary text comes
     * from the element itself, so kkElement must not be null.
     */
    public static IMMessage createMsg(EConvType convType, long uid, short msgType, KKElement kkElement) {
        IMMessage msg = new IMMessage();
        initBaseMsg(msg, convType, uid, createMediaId());
        msg.setSendingStatus(true);
        msg.getMsg().setmMsgType(msgType);
        msg.getMsg().setmPlainTxt(kkElement.getSummary());
        msg.addElement(kkElement);
        return msg;
    }

    /**
     * Uses the logged-in session's uid, cid and token from AuthService instead of values passed by
     * the caller.
     */
    public static void initAttachment(IMMessage msg) {
        AuthService authService = KKClient.getService(AuthService.class);
        initAttachment(msg, authService.getUid(), authService.getCid(), authService.getToken());
    }

    /**
     * 创建一个基础的消息
     */
    public static void initBaseMsg(IMMessage message, EConvType eConvType, long convId) {
        // A null guid makes the four-argument form generate a new one.
        initBaseMsg(message, eConvType, convId, (String) null);
    }

    /**
     * 初始化消息体，guid为空时生成新的
     */
    public static void initBaseMsg(IMMessage message, EConvType convType, long chatTargetId, String guid) {
        message.setConvType(convType);
        message.setChatTargetId(chatTargetId);
        // An empty string and null both produce a new UUID; any other guid is kept exactly as
        // given.
        String mediaId = TextUtils.isEmpty(guid) ? createMediaId() : guid;
        message.getMsg().setGuid(mediaId);
        KKMsgCheck.checkMsg(message);
    }

    /**
     * 初始化附件
     */
    public static void initAttachment(IMMessage msg, long uid, long cid, String token) {
        // Works in two passes. First, every attachment element gets a short web URL and a full URL
        // that embeds uid, cid, token and media id. Second, only the first element gets a local
        // cache path, chosen by its concrete type.
        final List<KKElement> allElements = msg.getMsg().getAllElements();

        if (allElements != null) {
            for (KKElement element : allElements) {
                if (element instanceof KKAttachment) {
                    KKAttachment attachmentElement = (KKAttachment) element;
                    attachmentElement.setWebUrl(KKVersionConfig.webUrl.buildWebUrl(attachmentElement.getMediaId(), msg.getFromUid()));
                    attachmentElement.setFullWebUrl(KKVersionConfig.webUrl.buildFullWebUrl(uid, cid, attachmentElement.getMediaId(), token, msg.getFromUid()));
                }
            }
        }

        // The first element's URLs are rebuilt here from the same inputs as in the loop, so they
        // end up equal to what the loop set.
        KKElement element = msg.getMsg().getFirstKKElement();
        final EConvType convType = msg.getConvType();
        if (element instanceof KKAttachment) {
            KKAttachment attachment = (KKAttachment) element;
            // 设置webUrl
            attachment.setWebUrl(KKVersionConfig.webUrl.buildWebUrl(attachment.getMediaId(), msg.getFromUid()));
            attachment.setFullWebUrl(
                    KKVersionConfig.webUrl.buildFullWebUrl(uid, cid, attachment.getMediaId(), token, msg.getFromUid()));
        }

        if (element instanceof KKImageElement) {
            // 设置图片的本地缓存
            KKImageElement imageElement = (KKImageElement) element;
            // Only images sent from this device get a path built from the conversation type,
            // target id and guid. Other images keep whatever local path they already had.
            if (msg.getMsg().isThisDevSend()) {
                imageElement.setLocalPath(
                        UserFile.getInstance().getLocalImagePath(convType, msg.getChatTargetId(), msg.getMsg().getGuid()));
            }
        } else if (element instanceof KKAudioElement) {

            KKAudioElement kkAudioElement = (KKAudioElement) element;
            // 做语音文件缓存路径
            String md5 = kkAudioElement.getMd5();
            // The audio cache path is keyed by conversation type, target id and the recording's
            // MD5.
            kkAudioElement.setLocalPath(UserFile.getInstance().getLocalAudioPath(convType, msg.getChatTargetId(), md5));

        } else if (element instanceof KKFileElement) {
            KKFileElement fileAttachment = (KKFileElement) element;
            // The name is cut to its last path segment and appended directly to the directory
            // string; no separator is added here.
            fileAttachment.setLocalPath(UserFile.getInstance().getLocalFilePath() + fileNameOnly(fileAttachment.getName()));
        } else if (element instanceof KKVideoElement) {
            KKVideoElement videoElement = (KKVideoElement) element;

            String localVideoPath = UserFile.getInstance().getLocalVideoPath();

            // Makes the extension start with a dot, so "mp4" and ".mp4" both give ".mp4". getExt
            // must return a non-null value here.
            String extern_param = videoElement
                    .getExt().startsWith(".") ? videoElement.getExt() : "." + videoElement.getExt();

            // With MD5 abc and extension mp4, the video goes to videoDir/abc.mp4 and its thumbnail
            // to videoDir/abc_thumb.cnt.
            videoElement.setLocalPath(new File(localVideoPath, fileNameOnly(videoElement.getMd5() + extern_param)).getAbsolutePath());

            videoElement.setThumbPath(new File(localVideoPath, fileNameOnly(videoElement.getMd5() + "_thumb.cnt")).getAbsolutePath());
        } else if (element instanceof KKActionAttachmentElement) {
            KKActionAttachmentElement actionAttachmentElement = (KKActionAttachmentElement) element;
            KKActionAttachmentElement.Body body = actionAttachmentElement.getBody();
            // Action attachments keep their image inside the body; when the body is null, no URL
            // is set.
            if (body != null) {
                body.setImageWebUrl(KKVersionConfig.webUrl.buildWebUrl(body.getImage(), msg.getFromUid()));
                body.setImageFullWebUrl(KKVersionConfig.webUrl.buildFullWebUrl(uid, cid, body.getImage(), token, msg.getFromUid()));
            }
        }
    }

    /**
     * 取名称中的最后一段作为文件名
     */
    private static String fileNameOnly(String name) {
        // Null in, null out.
        if (name == null) {
            return null;
        }
        // Cuts after whichever of '/' and '\' comes last. For example, "a/b\c.mp4" gives "c.mp4".
        // A name with neither character is returned whole, because -1 + 1 is 0, and a trailing
        // separator gives an empty string.
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        // A bare "." or ".." would name the directory itself or its parent once joined to a path,
        // so it gets a prefix: ".." becomes "_..".
        if (base.equals(".") || base.equals("..")) {
            return "_" + base;
        }
        return base;
    }

    /**
     * 从文件路径初始化图片元素
     */
    public static void initImageElementFromPath(KKImageElement imageAttachment, String localPath) {
        File file = new File(localPath);
        // 获取图片的宽和高
        int[] widthAndHeight = ImageSizeUtil.getImageSize(file);
        imageAttachment.setWidth(widthAndHeight[0]);
        imageAttachment.setHeight(widthAndHeight[1]);
        // 文件长度
        long size = file.length();
        imageAttachment.setSize(size);
        // The extension is always set to jpg, whatever format the file really has.
        imageAttachment.setExt("jpg");
        imageAttachment.setMd5(Md5Util.fileMd5Path(localPath));
    }

    /**
     * 从path上初始化fileElement
     */
    public static void initFileAttachmentFromPath(KKAttachment fileAttachment, String path) {
        // Fills the extension, name, size and local path of any attachment from a local file.
        // Nothing is hashed here.
        File file = new File(path);
        fileAttachment.setExt(FileCopier.getExtension(path));
        fileAttachment.setName(FileCopier.getFileName(path));
        fileAttachment.setSize(file.length());
        fileAttachment.setLocalPath(path);
    }

    /**
     * Builds an image message without reading any file. source becomes the guid, and each
     * remaining argument is copied into the element field shown below.
     */
    public static IMMessage createFidImgMsg(EConvType convType, long conv_uid, String path, String source, String fid, String extern_param, String local_path, boolean isHdImg, int width,
                                            int height, int size) {
        IMMessage msg = new IMMessage();
        initBaseMsg(msg, convType, conv_uid, source);
        msg.setSendingStatus(true);
        msg.getMsg().setmMsgType((short) 4);
        KKImageElement imgAttachment = new KKImageElement();
        msg.addElement(imgAttachment);
        imgAttachment.setName(extern_param);
        imgAttachment.setWidth(width);
        imgAttachment.setHeight(height);
        imgAttachment.setSize(size);
        imgAttachment.setExt(fid);
        imgAttachment.setOrigin(isHdImg);
        imgAttachment.setMediaId(path);
        imgAttachment.setMd5(local_path);
        return msg;
    }

    /**
     * Builds a video message from a local file plus the server id fid. Duration, width and height
     * come from the file's metadata, and the size and MD5 are computed from the file. The local
     * status is 2 and the extension is fixed to mp4.
     */
    public static IMMessage createFidVideoMsg(EConvType convType, long uid, String fid, String path) {
        IMMessage msg = new IMMessage();
        initBaseMsg(msg, convType, uid);
        msg.setSendingStatus(true);
        File file = new File(path);
        String[] videoInfo = FileCopier.getVideoInfo(path);
        //时长
        Integer duration = Integer.valueOf(videoInfo[0]);
        Integer width = Integer.valueOf(videoInfo[1]);
        Integer height = Integer.valueOf(videoInfo[2]);
        String videoName = file.getName();
        KKVideoElement vElement = KKVideoElement.create(path, duration.intValue(), width, height, videoName);
        msg.addElement(vElement);
        msg.getMsg().setmMsgType((short) 6);
        KKFileLocalStatuInfo statuInfo = new KKFileLocalStatuInfo();
        statuInfo.setmNStatus((byte) 2);
        statuInfo.setmSLocalPath(path);
        msg.getMsg().setAttachFileStatus(statuInfo);
        String md5 = Md5Util.fileMd5(file);
        vElement.setLocalPath(path);
        vElement.setSize(file.length());
        vElement.setExt("mp4");
        vElement.setMd5(md5);
        vElement.setMediaId(fid);
        return msg;
    }
}
