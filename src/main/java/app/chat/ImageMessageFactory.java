/*
 * Builds chat image messages from local picture files, storing one copy per message under the
 * conversation's local image path. createImageMessage wraps a single file in a PhotoInfo that
 * holds its measured size and paths, then hands it to createImageMessages. createImageMessages
 * routes each entry by its extension: GIFs, and other images when isOldVersion is set, are copied
 * unchanged, while the rest are compressed into the destination. createQuotedImageMessages uses
 * the same routing and also passes the quote id and content to each ImageMessage. Each message
 * gets a fresh id from TransIdGenerator, and its destination path is requested with that id.
 */
package app.chat;

import android.content.Context;

import androidx.annotation.Nullable;

import com.zallavo.im.model.chatmessage.ImageMessage;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.file.UserFile;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.view.bottomPhotoView.model.PhotoInfo;

import app.common.FileCopier;
import app.common.FileUtil2;
import app.common.image.ImageCompressor;
import app.common.image.ImageSizeUtil;
import app.file.FileTypes;
import app.hash.TransIdGenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Factory for building image/gif IMMessage from local files, copying them to user storage.
 */
public class ImageMessageFactory {

    /**
     * Create a single image IMMessage from a local file.
     */
    public static IMMessage createImageMessage(File imageFile, EConvType convType, long convId, Context context, boolean isOldVersion) {
        // The returned array is read as width at index 0 and height at index 1.
        int[] imageSize = ImageSizeUtil.getImageSize(imageFile);
        List<PhotoInfo> photoInfoList = new ArrayList<>();
        PhotoInfo photoInfo = new PhotoInfo();
        photoInfo.setWidth(imageSize[0]);
        photoInfo.setHeight(imageSize[1]);
        photoInfo.setAbsolutePath(imageFile.getAbsolutePath());
        photoInfo.setSize(imageFile.length());
        photoInfo.setFilePath(FileCopier.getFilePath(imageFile.getAbsolutePath()));
        // A one-entry list lets a single file go through the same batch routing as a picker
        // selection.
        photoInfoList.add(photoInfo);

        List<IMMessage> messages = createImageMessages(convType, convId, context, photoInfoList, isOldVersion);
        // Returns null when nothing was produced, for example when the compression fails on the
        // default path.
        if (messages != null && messages.size() > 0) {
            // Only the first message is returned; with one input photo there is at most one.
            return messages.get(0);
        }
        return null;
    }

    /**
     * Create IMMessages from a list of PhotoInfo. Copies files to user storage first.
     */
    public static List<IMMessage> createImageMessages(EConvType convType, long convId, Context context, List<PhotoInfo> photoInfos, boolean isOldVersion) {
        // Entries whose compression yields no file are left out, so the result can be shorter than
        // photoInfos. It is an empty list, never null, when photoInfos is empty.
        List<IMMessage> messages = new ArrayList<>();

        for (PhotoInfo photoInfo : photoInfos) {
            // The extension is taken from the source path. It picks the route and is also stored
            // on the message.
            String ext = FileCopier.getExtension(photoInfo.getAbsolutePath());
            // The GIF check comes first, so GIFs never take the old-version or compression paths,
            // whatever isOldVersion is.
            if (FileTypes.isGif(ext)) {
                // Each photo gets a new id, and the destination path is built from it, so every
                // copy goes to its own file.
                String fileId = TransIdGenerator.generate();
                String fileName = FileCopier.getFileName(photoInfo.getAbsolutePath());
                String filePath = UserFile.getInstance().getLocalImagePath(convType, convId, fileId);
                FileUtil2.copyFile(photoInfo.getAbsolutePath(), filePath);
                messages.add(new ImageMessage(convType, convId, filePath, fileId, fileName, ext, false).getMessage());
            } else if (isOldVersion) {
                String fileId = TransIdGenerator.generate();
                String fileName = FileCopier.getFileName(photoInfo.getAbsolutePath());
                String filePath = UserFile.getInstance().getLocalImagePath(convType, convId, fileId);
                FileUtil2.copyFile(photoInfo.getAbsolutePath(), filePath);
                new File(filePath);
                // Only this route passes true as the ImageMessage flag; the GIF and compressed
                // routes pass false.
                messages.add(new ImageMessage(convType, convId, filePath, fileId, fileName, ext, true).getMessage());
            } else {
                File imageFile = new File(photoInfo.getAbsolutePath());
                String fileName = FileCopier.getFileName(photoInfo.getAbsolutePath());
                String fileId = TransIdGenerator.generate();
                String localImagePath = UserFile.getInstance().getLocalImagePath(convType, convId, fileId);
                // The compressor writes toward localImagePath. The message then uses the absolute
                // path of the File the compressor returns, not localImagePath itself.
                File destImage = ImageCompressor.compress(imageFile, localImagePath, context);
                // When compress returns null or a file that does not exist, the photo is skipped
                // and no message or error is produced.
                if (destImage != null && destImage.exists()) {
                    ImageSizeUtil.getImageSize(destImage);
                    messages.add(new ImageMessage(convType, convId, destImage.getAbsolutePath(), fileId, fileName, ext, false).getMessage());
                }
            }
        }

        return messages;
    }

    /**
     * Same as createImageMessages, additionally passing the given int and string to each ImageMessage.
     */
    public static List<IMMessage> createQuotedImageMessages(EConvType convType, long convId, Context context, 
                                                          List<PhotoInfo> photoInfos, boolean isOldVersion, 
                                                          int quotedMsgId, @Nullable String quotedMsgContent) {
        // Routing, copying and skipping match createImageMessages exactly; the only difference is
        // that quotedMsgId and quotedMsgContent reach every ImageMessage, and quotedMsgContent may
        // be null.
        List<IMMessage> messages = new ArrayList<>();

        for (PhotoInfo photoInfo : photoInfos) {
            String ext = FileCopier.getExtension(photoInfo.getAbsolutePath());
            if (FileTypes.isGif(ext)) {
                String fileId = TransIdGenerator.generate();
                String fileName = FileCopier.getFileName(photoInfo.getAbsolutePath());
                String filePath = UserFile.getInstance().getLocalImagePath(convType, convId, fileId);
                FileUtil2.copyFile(photoInfo.getAbsolutePath(), filePath);
                messages.add(new ImageMessage(convType, convId, filePath, fileId, fileName, ext, false, quotedMsgId, quotedMsgContent).getMessage());
            } else if (isOldVersion) {
                String fileId = TransIdGenerator.generate();
                String fileName = FileCopier.getFileName(photoInfo.getAbsolutePath());
                String filePath = UserFile.getInstance().getLocalImagePath(convType, convId, fileId);
                FileUtil2.copyFile(photoInfo.getAbsolutePath(), filePath);
                new File(filePath);
                messages.add(new ImageMessage(convType, convId, filePath, fileId, fileName, ext, true, quotedMsgId, quotedMsgContent).getMessage());
            } else {
                File imageFile = new File(photoInfo.getAbsolutePath());
                String fileName = FileCopier.getFileName(photoInfo.getAbsolutePath());
                String fileId = TransIdGenerator.generate();
                String localImagePath = UserFile.getInstance().getLocalImagePath(convType, convId, fileId);
                File destImage = ImageCompressor.compress(imageFile, localImagePath, context);
                // As in the unquoted variant, a failed compression silently drops this photo from
                // the result.
                if (destImage != null && destImage.exists()) {
                    ImageSizeUtil.getImageSize(destImage);
                    messages.add(new ImageMessage(convType, convId, destImage.getAbsolutePath(), fileId, fileName, ext, false, quotedMsgId, quotedMsgContent).getMessage());
                }
            }
        }

        return messages;
    }

}
