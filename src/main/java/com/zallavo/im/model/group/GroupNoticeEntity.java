/*
 * A serializable list row holding one group notice message together with its sender, text,
 * timestamp, avatar id, user type and read counts. getItemType returns the fixed type 1, so a
 * multi-type adapter can tell these rows apart from GroupNoticeRedoEntity rows, which report 2.
 * Every field is public and also reachable through final getters and setters, so both paths read
 * and write the same state without any checks.
 */
package com.zallavo.im.model.group;

import com.torlaren.library.adapter.base.entity.MultiItemEntity;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

public class GroupNoticeEntity implements MultiItemEntity , Serializable {
   /**
    * The wrapped message may be null, and the nullable text fields below are stored separately
    * rather than derived from it here.
    */
   @Nullable
   public IMMessage message;
   @Nullable
   public String senderName;
   @Nullable
   public String content;
   /**
    * The long fields date, senderUid and srvMsgId stay at 0 until set, and nothing here converts
    * or checks them.
    */
   public long date;
   /**
    * Counts are stored as given, and no relation between unreadNum and totalNum is enforced here.
    */
   public int totalNum;
   public long senderUid;
   public int unreadNum;
   public long srvMsgId;
   @Nullable
   public String avatarId;
   public int userType;


   @Nullable
   public final String getAvatarId() {
      return this.avatarId;
   }

   public final void setAvatarId(@Nullable String avatarId) {
      this.avatarId = avatarId;
   }

   @Nullable
   public final String getContent() {
      return this.content;
   }

   public final void setContent(@Nullable String content) {
      this.content = content;
   }

   public final long getDate() {
      return this.date;
   }

   public final void setDate(long date) {
      this.date = date;
   }

   @Nullable
   public final IMMessage getMessage() {
      return this.message;
   }

   public final void setMessage(@Nullable IMMessage message) {
      this.message = message;
   }

   @Nullable
   public final String getSenderName() {
      return this.senderName;
   }

   public final void setSenderName(@Nullable String senderName) {
      this.senderName = senderName;
   }

   public final long getSenderUid() {
      return this.senderUid;
   }

   public final void setSenderUid(long senderUid) {
      this.senderUid = senderUid;
   }

   public final long getSrvMsgId() {
      return this.srvMsgId;
   }

   public final void setSrvMsgId(long srvMsgId) {
      this.srvMsgId = srvMsgId;
   }

   public final int getTotalNum() {
      return this.totalNum;
   }

   public final void setTotalNum(int totalNum) {
      this.totalNum = totalNum;
   }

   public final int getUnreadNum() {
      return this.unreadNum;
   }

   public final void setUnreadNum(int unreadNum) {
      this.unreadNum = unreadNum;
   }

   public final int getUserType() {
      return this.userType;
   }

   public final void setUserType(int userType) {
      this.userType = userType;
   }

   /**
    * Fixed type 1 keeps this row apart from the redo row, which returns 2, when both sit in one
    * adapter list.
    */
   @Override
   public int getItemType() {
      return 1;
   }
}
