/*
 * Maps a share type to the string resource shown as a message label.
 */
package app.chat.message;

import com.quaralia.ccim.R;

public class MessageLabelHelper {

    public static int getLabelRes(ShareType shareType) {
        // The file-send label is the default, so a null or unmatched type gets the same label as
        // file.
        int labelRes = R.string.chat_msg_label_filesend;

        if (shareType == ShareType.file) {
            labelRes = R.string.chat_msg_label_filesend;
        } else if (shareType == ShareType.NameCard) {
            labelRes = R.string.chat_msg_label_namecard;
        } else if (shareType == ShareType.share) {
            labelRes = R.string.chat_msg_label_share;
        } else if (shareType == ShareType.link) {
            labelRes = R.string.webpage;
        }

        return labelRes;
    }

    public enum ShareType {
        file, NameCard, share, link
    }

}
