/*
 * Static text helpers for message previews: a bracketed type prefix from a numeric type, and
 * content text with placeholder tokens replaced for unknown messages. Also a summary chosen by
 * message and element type, and the show-department preference. The logic sits in a Companion
 * instance with static forwarders; getContent has no static forwarder and is reached through
 * Companion.
 */
package com.zallavo.im.model.chatmessage;

import android.content.Context;

import com.quaralia.ccim.R;
import com.zallavo.sdk.api.EMsgContentType;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.element.KKElemType;
import com.zallavo.sdk.wrapper.msg.model.element.KKElement;

import app.common.AppGlobals;
import app.chat.session.ChatPreferences;

import java.util.Arrays;

import kotlin.text.Regex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MsgUIUtils {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        public Companion() {
        }

        @NotNull
        public final String getMsgPrefixByType(short type) {
            String res;
            // Only type codes 4, 5 and 13 get a prefix (image, audio and file labels); any other
            // value returns an empty string.
            switch (type) {
                case 4:
                    Context context = AppGlobals.appContext;
                    // A char plus a String concatenates, so this yields text like "[label]" rather
                    // than a numeric sum.
                    res = '[' + context.getResources().getString(R.string.image) + ']';
                    break;
                case 5:
                    Context context1 = AppGlobals.appContext;
                    res = '[' + context1.getResources().getString(R.string.audio) + ']';
                    break;
                case 13:
                    Context context2 = AppGlobals.appContext;
                    res = '[' + context2.getResources().getString(R.string.file) + ']';
                    break;
                default:
                    res = "";
            }
            return res;
        }

        @Nullable
        public final String getContent(@NotNull IMMessage message, @NotNull Context context) {
            // Only unknown messages are rewritten. Each escaped pattern matches the literal token,
            // e.g. "<LOW_VER>", and every occurrence is replaced with its localized string, in the
            // order LOW_VER, MOB_ONLY, UNKNOW.
            String text = message.getMsg().getContentText();
            if (message.getMsg().isUnKnowMsg()) {
                String lowVer = context.getResources().getString(R.string.message_low_ver);
                text = new Regex("\\<LOW_VER\\>").replace(text, lowVer);
                String mobOnly = context.getResources().getString(R.string.message_mob_only);
                text = new Regex("\\<MOB_ONLY\\>").replace(text, mobOnly);
                String unknow = context.getResources().getString(R.string.message_unkonw);
                text = new Regex("\\<UNKNOW\\>").replace(text, unknow);

            }
            return text;
        }

        @Nullable
        public final String getSummary(@NotNull IMMessage message, @NotNull final Context context) {
            KKElement first = message.getFirstElement();
            // Mixed and reference-mixed messages are detected by message type before the element
            // type is read, and delegate to their own wrapper classes.
            if (message.getMsg().getmMsgType() == EMsgContentType.MSG_TYPE_MIX.ordinal()) {
                return new ItMixMessage(message).getSummary(context);
            }
            if (message.getMsg().getmMsgType() == EMsgContentType.MSG_TYPE_REFERENCE_MIX.ordinal()) {
                return new RitMixMessage(message).getSummary(context);
            }
            KKElemType type = first.getType();
            // A null element type skips the switch and falls back to the element's own summary.
            if (type != null) {
                switch (type) {
                    case audio:
                        return '[' + context.getResources().getString(R.string.audio) + ']';
                    case video:
                        return context.getString(R.string.video_msg_summary);
                    case img:
                        return '[' + context.getResources().getString(R.string.image) + ']';
                    case file:
                        // File and link summaries append the message content after the label; the
                        // other cases return the label alone, and video uses a full localized
                        // summary string.
                        return '[' + context.getResources().getString(R.string.file) + ']' + getContent(message, context);
                    case nameCard:
                        String label = context.getResources().getString(R.string.chat_msg_label_namecard);
                        // Formats to the same "[label]" shape as the other cases.
                        return String.format("[%s]", Arrays.copyOf(new Object[]{label}, 1));
                    case link:
                        return '[' + context.getResources().getString(R.string.link) + ']' + getContent(message, context);
                    case combine:
                        return '[' + context.getResources().getString(R.string.combine_msg) + ']';
                    default:
                        break;
                }
            }
            // Any element type not handled above uses the element's own summary.
            return first.getSummary();
        }

        public final boolean isChatShowDept() {
            // Reads and writes go straight to ChatPreferences; nothing is cached here.
            return ChatPreferences.isShowDept();
        }

        public final void setChatShowDept(boolean isShow) {
            ChatPreferences.setShowDept(isShow);
        }
    }

    @NotNull
    public static final String getMsgPrefixByType(short type) {
        return Companion.getMsgPrefixByType(type);
    }

    @Nullable
    public static final String getSummary(@NotNull IMMessage message, @NotNull final Context context) {
        return Companion.getSummary(message, context);
    }

    public static final boolean isChatShowDept() {
        return Companion.isChatShowDept();
    }

    public static final void setChatShowDept(boolean isShow) {
        Companion.setChatShowDept(isShow);
    }

}
