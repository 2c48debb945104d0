/*
 * Defines the Binder IPC contract for a chat message service, along with both of its ends. A
 * caller obtains a MsgAidl from Stub.asInterface, which returns the Stub itself when the binder
 * lives in the same process and otherwise wraps it in Proxy2. Proxy2 writes the interface token
 * and each argument into a Parcel, sends it under a transaction code from 1 to 36, then reads the
 * exception status and any result from the reply. On the service side, a concrete subclass of Stub
 * gets the parcel in onTransact, checks the token, reads the arguments back in the same order,
 * runs its own implementation and writes the status and result. Proxy2.defaultImpl is static state
 * shared by all proxies, used as a fallback when transact returns false.
 */
package app.chat.session;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zallavo.sdk.wrapper.msg.model.ForwardInfo;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.KKChatInfo;
import com.zallavo.sdk.wrapper.msg.model.KKConversation;
import com.zallavo.sdk.wrapper.msg.model.KKFileLocalStatuInfo;
import com.zallavo.sdk.wrapper.msg.model.KKMsgReadInfo;

import java.util.List;

/**
 * Every operation declares RemoteException because a Proxy2 implementation forwards it across a
 * binder, where the call can fail or the far side can report an exception through the reply.
 */
public interface MsgAidl extends IInterface {
    /**
     * Sent as transaction 1, with the two booleans encoded as ints 1 and 0. Being void, its reply
     * holds only the exception status.
     */
    void loadChatMessage(String chatId, int msgType, long convId, long lastMsgServId, int mctype, boolean isSingle, boolean isSystemGroup, int count) throws RemoteException;

    /**
     * Sent as transaction 2. The eleven values travel in declaration order, and the Stub rebuilds
     * isSystemGroup from an int where any nonzero value means true.
     */
    void loadMessageWithAtt(String chatId, int msgType, long convId, long sessionId, long lastMsgServId, int msgSortMode, int direction, int mctype, boolean isSingle, boolean isSystemGroup, int count) throws RemoteException;

    /**
     * Sent as transaction 3 and answered with a typed IMMessage list, which the Stub writes after
     * the status.
     */
    List<IMMessage> loadChatMsgByMsgType(int msgType, long convId, int conversationType, long lastMsgServId, int mctype, boolean isSingle, int count, int goalMsgType) throws RemoteException;

    /**
     * Sent as transaction 4. lastMsgServId is a long placed between ints, so reordering any
     * parameter shifts every later read on the Stub side.
     */
    List<IMMessage> loadChatMsgByMsgType2(int msgType, long convId, int conversationType, int mctype, int msgSortMode, long lastMsgServId, int direction, boolean isSingle, int count, int goalMsgType) throws RemoteException;

    /**
     * Sent as transaction 5 and answered with a typed IMMessage list. Two of its seven values are
     * booleans sent as ints, so only their position tells them apart from the int mctype between
     * them.
     */
    List<IMMessage> syncGetContinousMsgs(int chatType, long chatId, long baseClientMsgId, int direction, boolean isSingle, int mctype, boolean isForward) throws RemoteException;

    /**
     * Sent as transaction 6. The whole list is written with writeTypedList and rebuilt on the
     * service side through IMMessage.CREATOR.
     */
    void sendMessage(List<IMMessage> iMMessages) throws RemoteException;

    /**
     * Sent as transaction 7 with the same list encoding as sendMessage, but dispatched to a
     * separate implementation method.
     */
    void saveMessage(List<IMMessage> imMessageList) throws RemoteException;

    /**
     * Sent as transaction 8 with no arguments beyond the interface token. The reply carries a
     * typed KKConversation list.
     */
    List<KKConversation> getAllConversation() throws RemoteException;

    /**
     * Sent as transaction 9 as two longs then an int, and answered with a typed KKConversation
     * list.
     */
    List<KKConversation> QueryConversations(long uid, long sessionId, int Direction) throws RemoteException;

    /**
     * Sent as transaction 10 as an int then a long. It is void, so nothing but the exception
     * status comes back.
     */
    void deleteConversation(int msgType, long convId) throws RemoteException;

    /**
     * Sent as transaction 11 with only the interface token in the request.
     */
    void deleteAllConversation() throws RemoteException;

    /**
     * Sent as transaction 12 with the same int-then-long layout as deleteConversation, so only the
     * code tells the two apart on the wire.
     */
    void clearConversation(int msgType, long convId) throws RemoteException;

    /**
     * Sent as transaction 13. A null conversation is allowed and travels as a lone 0 marker
     * instead of parcel data.
     */
    void addConversation(KKConversation iMConversation) throws RemoteException;

    /**
     * Sent as transaction 14 as a string followed by a null-marked KKConversation.
     */
    void updateConversation(String updateKey, KKConversation iMConversation) throws RemoteException;

    /**
     * Sent as transaction 15. The result may be null, which the reply signals with a 0 marker
     * before any object data.
     */
    KKConversation queryConvFromDB(int convType, long convId) throws RemoteException;

    /**
     * Sent as transaction 16 with a single long. The KKChatInfo result uses the same null marker
     * as queryConvFromDB.
     */
    KKChatInfo queryChatInfoFromDB(long convId) throws RemoteException;

    /**
     * Sent as transaction 17 as a string and a long; void.
     */
    void getChatInfo(String appVer, long convId) throws RemoteException;

    /**
     * Sent as transaction 18 as two longs and an int. The IMMessage result may come back null.
     */
    IMMessage getMessageByClientMsgId(long uid, long clientMsgId, int convType) throws RemoteException;

    /**
     * Sent as transaction 19 with the same layout as getMessageByClientMsgId, so only the code
     * selects which lookup runs.
     */
    IMMessage getMessageBySrvMsgId(long uid, long serverMsgId, int convType) throws RemoteException;

    /**
     * Sent as transaction 20 with no arguments.
     */
    void syncConversations() throws RemoteException;

    /**
     * Sent as transaction 21. The KKMsgReadInfo list follows an int and a long.
     */
    void asySetMsgReadStatus(int chatType, long chatId, List<KKMsgReadInfo> msgReadInfos) throws RemoteException;

    /**
     * Sent as transaction 22. The id array is written with writeLongArray and rebuilt with
     * createLongArray.
     */
    void asyGetMsgReadStatus(int chatType, long chatId, long[] servMsgIds) throws RemoteException;

    /**
     * Sent as transaction 23 as a string key and a null-marked IMMessage.
     */
    void updateMessage(String updateKey, IMMessage imMessage) throws RemoteException;

    /**
     * Sent as transaction 24 with the same layout as updateMessage.
     */
    void unlockMsg(String updateKey, IMMessage imMessage) throws RemoteException;

    /**
     * Sent as transaction 25. The boolean result crosses the binder as an int, 1 for true and 0
     * for false.
     */
    boolean updateLocalMessage(IMMessage imMessage) throws RemoteException;

    /**
     * Sent as transaction 26 with a null-marked IMMessage. The String result is written with
     * writeString and read with readString.
     */
    String GetMsgExtData(IMMessage msg) throws RemoteException;

    /**
     * Sent as transaction 27 as a string followed by a typed ForwardInfo list.
     */
    void forwardMsg(String jsonObject, List<ForwardInfo> forwardinfos) throws RemoteException;

    /**
     * Sent as transaction 28. The int result is written to the reply after the exception status.
     */
    int deleteMsg(int appVersion, long pSessionId, long convId, int msgType, boolean isDeleteLocalMsg) throws RemoteException;

    /**
     * Sent as transaction 29 as an int and a long, and answered with an int.
     */
    int clearConvMsgs(int appVersion, long pSessionId) throws RemoteException;

    /**
     * Sent as transaction 30 as a string, an int and two longs; void.
     */
    void getGroupSingleMsgUserListReadStatus(String chatID, int mctype, long convId, long lastMsgId) throws RemoteException;

    /**
     * Sent as transaction 31. The KKFileLocalStatuInfo result may be null.
     */
    KKFileLocalStatuInfo getFileLocalStatuInfo(int msgType, long convId, long lastMsgId) throws RemoteException;

    /**
     * Sent as transaction 32. The status object is null-marked and comes last, after the three
     * plain values.
     */
    void saveFileLocalStatuInfo(int msgType, long convId, long lastMsgId, KKFileLocalStatuInfo fileLocalStatus) throws RemoteException;

    /**
     * Sent as transaction 33 with nine values, the last being a boolean carried as an int.
     */
    void downloadMsgAttachments(String chatId, int msgType, long convId, long lastMsgId, String fileLocalPath, int fileSize, int duration, long clientMsgId, boolean videoType) throws RemoteException;

    /**
     * Sent as transaction 34 with ten values, two of them strings placed between the int fileSize
     * and the int duration.
     */
    void downloadAttachments(String chatId, int msgType, long convId, long lastMsgId, int fileSize, String fileName, String fileUrl, int duration, long sendtime, boolean videoType) throws RemoteException;

    /**
     * Sent as transaction 35 as a string, an int, a long, an int, a long and an int; void.
     */
    void getMsgByMsgType(String chatId, int msgType, long convId, int conversationType, long lastMsgId, int mCount) throws RemoteException;

    /**
     * Sent as transaction 36 as two strings, a long and two ints; void.
     */
    void sendTransferNotice(String remark, String sign, long from_account_id, int fromDeviceType, int appVer) throws RemoteException;

    /**
     * Service-side base class. A subclass supplies the operations, and Binder delivers incoming
     * transactions to onTransact, which unpacks them and calls those operations on this object.
     */
    abstract class Stub extends Binder implements MsgAidl {
        /**
         * Proxy2 writes this token first into every request, and each onTransact case checks it
         * with enforceInterface. asInterface also uses it to look up a local implementation, so
         * both ends must carry the same string.
         */
        public static final String DESCRIPTOR = "com.zallavo.sdk.wrapper.msg.MsgAidl";
        /**
         * Transaction codes, one per operation, running from 1 to 36 without gaps. They must agree
         * with the case labels in onTransact and with the codes Proxy2 passes to transact, most of
         * which Proxy2 writes as literals.
         */
        public static final int TRANSACTION_GetMsgExtData = 26;
        public static final int TRANSACTION_QueryConversations = 9;
        public static final int TRANSACTION_addConversation = 13;
        public static final int TRANSACTION_asyGetMsgReadStatus = 22;
        public static final int TRANSACTION_asySetMsgReadStatus = 21;
        public static final int TRANSACTION_clearConvMsgs = 29;
        public static final int TRANSACTION_clearConversation = 12;
        public static final int TRANSACTION_deleteAllConversation = 11;
        public static final int TRANSACTION_deleteConversation = 10;
        public static final int TRANSACTION_deleteMsg = 28;
        public static final int TRANSACTION_downloadAttachments = 34;
        public static final int TRANSACTION_downloadMsgAttachments = 33;
        public static final int TRANSACTION_forwardMsg = 27;
        public static final int TRANSACTION_getAllConversation = 8;
        public static final int TRANSACTION_getChatInfo = 17;
        public static final int TRANSACTION_getFileLocalStatuInfo = 31;
        public static final int TRANSACTION_getGroupSingleMsgUserListReadStatus = 30;
        public static final int TRANSACTION_getMessageByClientMsgId = 18;
        public static final int TRANSACTION_getMessageBySrvMsgId = 19;
        public static final int TRANSACTION_getMsgByMsgType = 35;
        public static final int TRANSACTION_loadChatMessage = 1;
        public static final int TRANSACTION_loadChatMsgByMsgType = 3;
        public static final int TRANSACTION_loadChatMsgByMsgType2 = 4;
        public static final int TRANSACTION_loadMessageWithAtt = 2;
        public static final int TRANSACTION_queryChatInfoFromDB = 16;
        public static final int TRANSACTION_queryConvFromDB = 15;
        public static final int TRANSACTION_saveFileLocalStatuInfo = 32;
        public static final int TRANSACTION_saveMessage = 7;
        public static final int TRANSACTION_sendMessage = 6;
        public static final int TRANSACTION_sendTransferNotice = 36;
        public static final int TRANSACTION_syncConversations = 20;
        public static final int TRANSACTION_syncGetContinousMsgs = 5;
        public static final int TRANSACTION_unlockMsg = 24;
        public static final int TRANSACTION_updateConversation = 14;
        public static final int TRANSACTION_updateLocalMessage = 25;
        public static final int TRANSACTION_updateMessage = 23;

        /**
         * Returns the shared fallback stored on Proxy2, or null if none has been installed.
         */
        public static MsgAidl getDefaultImpl() {
            return Proxy2.defaultImpl;
        }

        /**
         * Installs the fallback only once: it returns false and changes nothing if a fallback is
         * already set or impl is null. For example, a first call with a non-null impl returns
         * true, and a second call with another impl returns false and keeps the first.
         */
        public static boolean setDefaultImpl(MsgAidl impl) {
            if (Proxy2.defaultImpl != null || impl == null) {
                return false;
            }
            Proxy2.defaultImpl = impl;
            return true;
        }

        /**
         * Registering this object under DESCRIPTOR lets queryLocalInterface on this binder return
         * it, which is how asInterface detects an in-process caller.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, and the local object when the binder belongs to this
         * process and implements MsgAidl. Otherwise it returns a new Proxy2 over the binder, so
         * in-process calls skip parcels entirely.
         */
        public static MsgAidl asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
            // A local result that does not implement MsgAidl is treated like a remote binder and
            // wrapped in a proxy rather than cast.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof MsgAidl)) {
                return new Proxy2(binder);
            }
            return (MsgAidl) queryLocalInterface;
        }

        /**
         * Returning this lets a caller that got the Stub from asInterface hand it on as an
         * IBinder, for instance to another process.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Decodes one incoming call. The code picks the operation, the data parcel is read in
         * exactly the order the matching Proxy2 method wrote it, and the reply receives the
         * exception status followed by any result. Each handled code returns true, and unknown
         * codes are deferred to Binder.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // Shared default for the boolean reads in cases 2, 33 and 34. It stays true unless the
            // read int is 0, so any nonzero value, say 7, decodes as true. Because it is a local,
            // each call starts fresh.
            boolean flag = true;
            // One reserved code bypasses the switch and the token check. It is answered by writing
            // the descriptor string into the reply.
            if (code != 1598968902) {
                switch (code) {
                    case 1: {
                        // enforceInterface reads the token Proxy2 wrote first and throws
                        // SecurityException if it does not equal DESCRIPTOR. That way no arguments
                        // are read from a parcel meant for another interface.
                        data.enforceInterface(descriptor);
                        // Reading into named locals fixes the order explicitly: a string, an int,
                        // two longs, an int, two boolean ints and an int, matching loadChatMessage
                        // in Proxy2.
                        String chatId = data.readString();
                        int msgType = data.readInt();
                        long convId = data.readLong();
                        long lastMsgServId = data.readLong();
                        int mctype = data.readInt();
                        // Booleans travel as ints, and any nonzero value counts as true.
                        boolean isSingle = data.readInt() != 0;
                        boolean isSystemGroup = data.readInt() != 0;
                        int count = data.readInt();
                        loadChatMessage(chatId, msgType, convId, lastMsgServId, mctype, isSingle, isSystemGroup, count);
                        // The no-exception marker must precede any result, because the proxy calls
                        // readException before reading anything else.
                        reply.writeNoException();
                        return true;
                    }
                    // Same pattern with eleven values. isSystemGroup is decoded through flag
                    // rather than a direct comparison, with the same outcome.
                    case 2: {
                        data.enforceInterface(descriptor);
                        String chatId = data.readString();
                        int msgType = data.readInt();
                        long convId = data.readLong();
                        long sessionId = data.readLong();
                        long lastMsgServId = data.readLong();
                        int msgSortMode = data.readInt();
                        int direction = data.readInt();
                        int mctype = data.readInt();
                        boolean isSingle = data.readInt() != 0;
                        // Reads isSystemGroup. A 0 here clears flag; anything else leaves it true.
                        if (data.readInt() == 0) {
                            flag = false;
                        }
                        int count = data.readInt();
                        loadMessageWithAtt(chatId, msgType, convId, sessionId, lastMsgServId, msgSortMode, direction, mctype, isSingle, flag, count);
                        reply.writeNoException();
                        return true;
                    }
                    case 3: {
                        data.enforceInterface(descriptor);
                        // Arguments are read inline inside the call. Java evaluates them left to
                        // right, so the reads still follow the proxy's write order: int, long,
                        // int, long, int, boolean int, int, int.
                        List<IMMessage> _result = loadChatMsgByMsgType(data.readInt(), data.readLong(), data.readInt(), data.readLong(), data.readInt(), data.readInt() != 0, data.readInt(), data.readInt());
                        reply.writeNoException();
                        // Writes the result list with writeTypedList; Proxy2 rebuilds it with
                        // createTypedArrayList and IMMessage.CREATOR.
                        reply.writeTypedList(_result);
                        return true;
                    }
                    // Layout for loadChatMsgByMsgType2, read left to right: int, long, int, int,
                    // int, long, int, boolean int, int, int.
                    case 4: {
                        data.enforceInterface(descriptor);
                        List<IMMessage> _result = loadChatMsgByMsgType2(data.readInt(), data.readLong(), data.readInt(), data.readInt(), data.readInt(), data.readLong(), data.readInt(), data.readInt() != 0, data.readInt(), data.readInt());
                        reply.writeNoException();
                        reply.writeTypedList(_result);
                        return true;
                    }
                    // Layout for syncGetContinousMsgs: an int, two longs, an int, a boolean int,
                    // an int and a boolean int.
                    case 5: {
                        data.enforceInterface(descriptor);
                        List<IMMessage> _result = syncGetContinousMsgs(data.readInt(), data.readLong(), data.readLong(), data.readInt(), data.readInt() != 0, data.readInt(), data.readInt() != 0);
                        reply.writeNoException();
                        reply.writeTypedList(_result);
                        return true;
                    }
                    // The incoming list is rebuilt through IMMessage.CREATOR before sendMessage
                    // runs, and nothing but the status is written back.
                    case 6:
                        data.enforceInterface(descriptor);
                        sendMessage(data.createTypedArrayList(IMMessage.CREATOR));
                        reply.writeNoException();
                        return true;
                    // Identical decoding to case 6, routed to saveMessage.
                    case 7:
                        data.enforceInterface(descriptor);
                        saveMessage(data.createTypedArrayList(IMMessage.CREATOR));
                        reply.writeNoException();
                        return true;
                    // No arguments follow the token, so the conversation list is the only reply
                    // payload after the status.
                    case 8: {
                        data.enforceInterface(descriptor);
                        List<KKConversation> _result = getAllConversation();
                        reply.writeNoException();
                        reply.writeTypedList(_result);
                        return true;
                    }
                    // Reads the two longs and the int in call order, then returns the list the
                    // same way as case 8.
                    case 9: {
                        data.enforceInterface(descriptor);
                        List<KKConversation> _result = QueryConversations(data.readLong(), data.readLong(), data.readInt());
                        reply.writeNoException();
                        reply.writeTypedList(_result);
                        return true;
                    }
                    // Reads an int then a long. The operation is void, so only the status is
                    // written.
                    case 10:
                        data.enforceInterface(descriptor);
                        deleteConversation(data.readInt(), data.readLong());
                        reply.writeNoException();
                        return true;
                    // Only the token is read.
                    case 11:
                        data.enforceInterface(descriptor);
                        deleteAllConversation();
                        reply.writeNoException();
                        return true;
                    // Same layout as case 10, routed to clearConversation.
                    case 12:
                        data.enforceInterface(descriptor);
                        clearConversation(data.readInt(), data.readLong());
                        reply.writeNoException();
                        return true;
                    case 13:
                        data.enforceInterface(descriptor);
                        // A leading int of 0 means the proxy sent null, so no KKConversation is
                        // parsed and null is passed on. A nonzero int means object data follows.
                        addConversation(data.readInt() != 0 ? KKConversation.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        return true;
                    case 14:
                        data.enforceInterface(descriptor);
                        // The string is read before the null marker because Proxy2 writes the key
                        // first.
                        updateConversation(data.readString(), data.readInt() != 0 ? KKConversation.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        return true;
                    // Nullable objects in the result are encoded as a 1 marker followed by the
                    // object, or a lone 0 for null. Proxy2 mirrors this when reading.
                    case 15: {
                        data.enforceInterface(descriptor);
                        KKConversation _result = queryConvFromDB(data.readInt(), data.readLong());
                        reply.writeNoException();
                        if (_result != null) {
                            reply.writeInt(1);
                            // Flag 1 is the Parcelable flag that marks the object as a return
                            // value.
                            _result.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    }
                    // Same nullable-result encoding as case 15, for a KKChatInfo.
                    case 16: {
                        data.enforceInterface(descriptor);
                        KKChatInfo _result = queryChatInfoFromDB(data.readLong());
                        reply.writeNoException();
                        if (_result != null) {
                            reply.writeInt(1);
                            _result.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    }
                    // Reads a string then a long; void.
                    case 17:
                        data.enforceInterface(descriptor);
                        getChatInfo(data.readString(), data.readLong());
                        reply.writeNoException();
                        return true;
                    // Reads two longs and an int, and null-marks the IMMessage result as in case
                    // 15.
                    case 18: {
                        data.enforceInterface(descriptor);
                        IMMessage _result = getMessageByClientMsgId(data.readLong(), data.readLong(), data.readInt());
                        reply.writeNoException();
                        if (_result != null) {
                            reply.writeInt(1);
                            _result.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    }
                    // Same decoding as case 18, routed to the server-id lookup.
                    case 19: {
                        data.enforceInterface(descriptor);
                        IMMessage _result = getMessageBySrvMsgId(data.readLong(), data.readLong(), data.readInt());
                        reply.writeNoException();
                        if (_result != null) {
                            reply.writeInt(1);
                            _result.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    }
                    // Reads the token only; void.
                    case 20:
                        data.enforceInterface(descriptor);
                        syncConversations();
                        reply.writeNoException();
                        return true;
                    // Reads an int, a long and a KKMsgReadInfo list rebuilt through its CREATOR.
                    case 21:
                        data.enforceInterface(descriptor);
                        asySetMsgReadStatus(data.readInt(), data.readLong(), data.createTypedArrayList(KKMsgReadInfo.CREATOR));
                        reply.writeNoException();
                        return true;
                    case 22:
                        data.enforceInterface(descriptor);
                        // The id array is rebuilt with createLongArray, the counterpart of
                        // writeLongArray in Proxy2.
                        asyGetMsgReadStatus(data.readInt(), data.readLong(), data.createLongArray());
                        reply.writeNoException();
                        return true;
                    case 23:
                        data.enforceInterface(descriptor);
                        // Reads the key string first, then the null-marked IMMessage.
                        updateMessage(data.readString(), data.readInt() != 0 ? IMMessage.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        return true;
                    // Same decoding as case 23, routed to unlockMsg.
                    case 24:
                        data.enforceInterface(descriptor);
                        unlockMsg(data.readString(), data.readInt() != 0 ? IMMessage.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        return true;
                    case 25: {
                        data.enforceInterface(descriptor);
                        boolean _result = updateLocalMessage(data.readInt() != 0 ? IMMessage.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        // Writes the boolean result as 1 or 0; Proxy2 treats any nonzero int as
                        // true.
                        reply.writeInt(_result ? 1 : 0);
                        return true;
                    }
                    // Takes a null-marked IMMessage in and sends a String out. A null String is
                    // written and read back as null.
                    case 26: {
                        data.enforceInterface(descriptor);
                        String _result = GetMsgExtData(data.readInt() != 0 ? IMMessage.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        reply.writeString(_result);
                        return true;
                    }
                    case 27:
                        data.enforceInterface(descriptor);
                        // Reads a string then a ForwardInfo list rebuilt through its CREATOR.
                        forwardMsg(data.readString(), data.createTypedArrayList(ForwardInfo.CREATOR));
                        reply.writeNoException();
                        return true;
                    case 28: {
                        data.enforceInterface(descriptor);
                        // Reads an int, a long, a long, an int and a boolean int, then writes the
                        // int result after the status.
                        int _result = deleteMsg(data.readInt(), data.readLong(), data.readLong(), data.readInt(), data.readInt() != 0);
                        reply.writeNoException();
                        reply.writeInt(_result);
                        return true;
                    }
                    case 29: {
                        data.enforceInterface(descriptor);
                        // Reads an int and a long, and writes an int back.
                        int _result = clearConvMsgs(data.readInt(), data.readLong());
                        reply.writeNoException();
                        reply.writeInt(_result);
                        return true;
                    }
                    case TRANSACTION_getGroupSingleMsgUserListReadStatus /*30*/:
                        data.enforceInterface(descriptor);
                        // Reads a string, an int and two longs in that order; void.
                        getGroupSingleMsgUserListReadStatus(data.readString(), data.readInt(), data.readLong(), data.readLong());
                        reply.writeNoException();
                        return true;
                    case 31: {
                        data.enforceInterface(descriptor);
                        // Reads three plain values, and returns the nullable result with the
                        // marker encoding from case 15.
                        KKFileLocalStatuInfo _result = getFileLocalStatuInfo(data.readInt(), data.readLong(), data.readLong());
                        reply.writeNoException();
                        if (_result != null) {
                            reply.writeInt(1);
                            _result.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    }
                    case 32: {
                        data.enforceInterface(descriptor);
                        int msgType = data.readInt();
                        long convId = data.readLong();
                        long lastMsgId = data.readLong();
                        // fileLocalStatus defaults to null and is parsed only when the marker int
                        // is nonzero. It is read last because Proxy2 writes it last.
                        KKFileLocalStatuInfo fileLocalStatus = null;
                        if (data.readInt() != 0) {
                            fileLocalStatus = KKFileLocalStatuInfo.CREATOR.createFromParcel(data);
                        }
                        saveFileLocalStatuInfo(msgType, convId, lastMsgId, fileLocalStatus);
                        reply.writeNoException();
                        return true;
                    }
                    // Reads nine values into locals in proxy order, with the trailing boolean
                    // coming through flag.
                    case 33: {
                        data.enforceInterface(descriptor);
                        String chatId = data.readString();
                        int msgType = data.readInt();
                        long convId = data.readLong();
                        long lastMsgId = data.readLong();
                        String fileLocalPath = data.readString();
                        int fileSize = data.readInt();
                        int duration = data.readInt();
                        long clientMsgId = data.readLong();
                        // A 0 here clears flag, so videoType arrives false; any other int keeps it
                        // true.
                        if (data.readInt() == 0) {
                            flag = false;
                        }
                        downloadMsgAttachments(chatId, msgType, convId, lastMsgId, fileLocalPath, fileSize, duration, clientMsgId, flag);
                        reply.writeNoException();
                        return true;
                    }
                    // Reads ten values in proxy order. fileSize is an int read before the two
                    // strings, and the trailing boolean comes through flag.
                    case 34: {
                        data.enforceInterface(descriptor);
                        String chatId = data.readString();
                        int msgType = data.readInt();
                        long convId = data.readLong();
                        long lastMsgId = data.readLong();
                        int fileSize = data.readInt();
                        String fileName = data.readString();
                        String fileUrl = data.readString();
                        int duration = data.readInt();
                        long sendtime = data.readLong();
                        if (data.readInt() == 0) {
                            flag = false;
                        }
                        downloadAttachments(chatId, msgType, convId, lastMsgId, fileSize, fileName, fileUrl, duration, sendtime, flag);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_getMsgByMsgType /*35*/: {
                        data.enforceInterface(descriptor);
                        String chatId = data.readString();
                        int msgType = data.readInt();
                        long convId = data.readLong();
                        int conversationType = data.readInt();
                        // The last two reads happen inside the call's argument list, after the
                        // four locals, so the order is still string, int, long, int, long, int.
                        getMsgByMsgType(chatId, msgType, convId, conversationType, data.readLong(), data.readInt());
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_sendTransferNotice /*36*/:
                        data.enforceInterface(descriptor);
                        // Reads two strings, a long and two ints, left to right.
                        sendTransferNotice(data.readString(), data.readString(), data.readLong(), data.readInt(), data.readInt());
                        reply.writeNoException();
                        return true;
                    default:
                        // Unrecognised codes are passed to Binder.onTransact.
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                // No token is read for this code; only the descriptor is written back.
                reply.writeString(descriptor);
                return true;
            }
        }

        /**
         * Client side of the contract. Each method packs its arguments into a fresh Parcel, sends
         * them through remote.transact under its code and unpacks the reply. When transact returns
         * false and a fallback is installed, the call goes to that fallback instead.
         */
        public static class Proxy2 implements MsgAidl {
            /**
             * Static, so one fallback serves every Proxy2 instance. Stub.setDefaultImpl fills it
             * only once, though the public field can also be assigned directly.
             */
            public static MsgAidl defaultImpl;
            /**
             * The service's binder, through which every request is sent.
             */
            public IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * Pattern for each method below: obtain request and reply parcels, write the token and
             * arguments, and transact with flags 0 so the caller waits for the reply. Then read
             * the reply or delegate to the fallback, and recycle both parcels in finally.
             */
            @Override
            public void loadChatMessage(String chatId, int msgType, long convId, long lastMsgServId, int mctype, boolean isSingle, boolean isSystemGroup, int count) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must be written first, since each onTransact case begins by
                    // checking it.
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(chatId);
                    _data.writeInt(msgType);
                    _data.writeLong(convId);
                    _data.writeLong(lastMsgServId);
                    _data.writeInt(mctype);
                    _data.writeInt(isSingle ? 1 : 0);
                    _data.writeInt(isSystemGroup ? 1 : 0);
                    _data.writeInt(count);
                    // Three outcomes are possible. If transact returns true, the reply is filled
                    // and the status is read. If it returns false with no fallback, the reply is
                    // also read. If it returns false with a fallback set, the reply is skipped and
                    // the fallback gets the original arguments.
                    if (this.remote.transact(1, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        // readException rethrows an exception the service wrote into the reply, so
                        // failures on the far side surface here.
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().loadChatMessage(chatId, msgType, convId, lastMsgServId, mctype, isSingle, isSystemGroup, count);
                } finally {
                    // Recycling in finally returns both parcels to the pool on every path,
                    // including when readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes the eleven values in the order case 2 reads them. The fifth parameter, named
             * lastMsgId here, fills the slot the Stub reads as lastMsgServId.
             */
            @Override
            public void loadMessageWithAtt(String chatId, int msgType, long convId, long sessionId, long lastMsgId, int msgSortMode, int direction, int mctype, boolean isSingle, boolean isSystemGroup, int count) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(chatId);
                    _data.writeInt(msgType);
                    _data.writeLong(convId);
                    _data.writeLong(sessionId);
                    _data.writeLong(lastMsgId);
                    _data.writeInt(msgSortMode);
                    _data.writeInt(direction);
                    _data.writeInt(mctype);
                    _data.writeInt(isSingle ? 1 : 0);
                    _data.writeInt(isSystemGroup ? 1 : 0);
                    _data.writeInt(count);
                    if (this.remote.transact(2, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().loadMessageWithAtt(chatId, msgType, convId, sessionId, lastMsgId, msgSortMode, direction, mctype, isSingle, isSystemGroup, count);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Only order matters on the wire. mCount is written where the Stub reads mctype,
             * isSortDescend where it reads isSingle, and direction where it reads count.
             */
            @Override
            public List<IMMessage> loadChatMsgByMsgType(int msgType, long convId, int conversationType, long lastMsgServId, int mCount, boolean isSortDescend, int direction, int goalMsgType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(msgType);
                    _data.writeLong(convId);
                    _data.writeInt(conversationType);
                    _data.writeLong(lastMsgServId);
                    _data.writeInt(mCount);
                    _data.writeInt(isSortDescend ? 1 : 0);
                    _data.writeInt(direction);
                    _data.writeInt(goalMsgType);
                    if (this.remote.transact(3, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        // The list is built from the reply before finally recycles it, because a
                        // return expression is evaluated before the finally block runs.
                        return _reply.createTypedArrayList(IMMessage.CREATOR);
                    }
                    return Stub.getDefaultImpl().loadChatMsgByMsgType(msgType, convId, conversationType, lastMsgServId, mCount, isSortDescend, direction, goalMsgType);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes the ten values in the order case 4 reads them, including lastMsgServId as a
             * long after two ints.
             */
            @Override
            public List<IMMessage> loadChatMsgByMsgType2(int msgType, long convId, int conversationType, int mctype, int msgSortMode, long lastMsgServId, int direction, boolean isSingle, int count, int goalMsgType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(msgType);
                    _data.writeLong(convId);
                    _data.writeInt(conversationType);
                    _data.writeInt(mctype);
                    _data.writeInt(msgSortMode);
                    _data.writeLong(lastMsgServId);
                    _data.writeInt(direction);
                    _data.writeInt(isSingle ? 1 : 0);
                    _data.writeInt(count);
                    _data.writeInt(goalMsgType);
                    if (this.remote.transact(4, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return _reply.createTypedArrayList(IMMessage.CREATOR);
                    }
                    return Stub.getDefaultImpl().loadChatMsgByMsgType2(msgType, convId, conversationType, mctype, msgSortMode, lastMsgServId, direction, isSingle, count, goalMsgType);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Maps to the Stub by position: forClearUnread reaches isSingle, mCount reaches
             * mctype, and isSingle reaches isForward.
             */
            @Override
            public List<IMMessage> syncGetContinousMsgs(int chatType, long chatId, long baseClientMsgId, int direction, boolean forClearUnread, int mCount, boolean isSingle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(chatType);
                    _data.writeLong(chatId);
                    _data.writeLong(baseClientMsgId);
                    _data.writeInt(direction);
                    _data.writeInt(forClearUnread ? 1 : 0);
                    _data.writeInt(mCount);
                    _data.writeInt(isSingle ? 1 : 0);
                    if (this.remote.transact(5, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return _reply.createTypedArrayList(IMMessage.CREATOR);
                    }
                    return Stub.getDefaultImpl().syncGetContinousMsgs(chatType, chatId, baseClientMsgId, direction, forClearUnread, mCount, isSingle);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The list goes out via writeTypedList. A null list is encoded as a -1 count and comes
             * back as null from createTypedArrayList.
             */
            @Override
            public void sendMessage(List<IMMessage> iMMessages) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeTypedList(iMMessages);
                    if (this.remote.transact(6, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    // The fallback receives the same list object the caller passed, since no
                    // parcel is involved on that path.
                    Stub.getDefaultImpl().sendMessage(iMMessages);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same encoding as sendMessage, but sent under code 7.
             */
            @Override
            public void saveMessage(List<IMMessage> imMessageList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeTypedList(imMessageList);
                    if (this.remote.transact(7, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().saveMessage(imMessageList);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Only the token is written. The reply list is rebuilt through KKConversation.CREATOR.
             */
            @Override
            public List<KKConversation> getAllConversation() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.remote.transact(8, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return _reply.createTypedArrayList(KKConversation.CREATOR);
                    }
                    return Stub.getDefaultImpl().getAllConversation();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes two longs and an int in the order case 9 reads them.
             */
            @Override
            public List<KKConversation> QueryConversations(long uid, long sessionId, int Direction) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeLong(uid);
                    _data.writeLong(sessionId);
                    _data.writeInt(Direction);
                    if (this.remote.transact(9, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return _reply.createTypedArrayList(KKConversation.CREATOR);
                    }
                    return Stub.getDefaultImpl().QueryConversations(uid, sessionId, Direction);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes an int then a long under code 10; clearConversation below uses the same
             * layout under code 12.
             */
            @Override
            public void deleteConversation(int msgType, long convId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(msgType);
                    _data.writeLong(convId);
                    if (this.remote.transact(10, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().deleteConversation(msgType, convId);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends a token-only request under code 11.
             */
            @Override
            public void deleteAllConversation() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.remote.transact(11, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().deleteAllConversation();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 12 is the only thing that separates this request from deleteConversation's.
             */
            @Override
            public void clearConversation(int msgType, long convId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(msgType);
                    _data.writeLong(convId);
                    if (this.remote.transact(12, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().clearConversation(msgType, convId);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes a marker int, either 1 followed by the object or 0 alone for null, so the
             * Stub can tell the two apart before parsing.
             */
            @Override
            public void addConversation(KKConversation iMConversation) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (iMConversation != null) {
                        _data.writeInt(1);
                        // Flag 0 marks an ordinary argument write, unlike the return-value flag
                        // the Stub uses for results.
                        iMConversation.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (this.remote.transact(13, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().addConversation(iMConversation);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes the key string first, then the null-marked conversation, matching case 14's
             * read order.
             */
            @Override
            public void updateConversation(String updateKey, KKConversation iMConversation) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(updateKey);
                    if (iMConversation != null) {
                        _data.writeInt(1);
                        iMConversation.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (this.remote.transact(14, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().updateConversation(updateKey, iMConversation);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Reads the null marker before parsing; a 0 yields null without touching further reply
             * data.
             */
            @Override
            public KKConversation queryConvFromDB(int convType, long convId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(convType);
                    _data.writeLong(convId);
                    if (this.remote.transact(15, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return _reply.readInt() != 0 ? KKConversation.CREATOR.createFromParcel(_reply) : null;
                    } else {
                        return Stub.getDefaultImpl().queryConvFromDB(convType, convId);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same null-marked reply as queryConvFromDB, for a KKChatInfo.
             */
            @Override
            public KKChatInfo queryChatInfoFromDB(long convId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeLong(convId);
                    if (this.remote.transact(16, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return _reply.readInt() != 0 ? KKChatInfo.CREATOR.createFromParcel(_reply) : null;
                    } else {
                        return Stub.getDefaultImpl().queryChatInfoFromDB(convId);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes a string and a long under code 17; void.
             */
            @Override
            public void getChatInfo(String appVer, long convId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(appVer);
                    _data.writeLong(convId);
                    if (this.remote.transact(17, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().getChatInfo(appVer, convId);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes two longs and an int. The IMMessage reply is null-marked.
             */
            @Override
            public IMMessage getMessageByClientMsgId(long uid, long clientMsgId, int convType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeLong(uid);
                    _data.writeLong(clientMsgId);
                    _data.writeInt(convType);
                    if (this.remote.transact(18, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return _reply.readInt() != 0 ? IMMessage.CREATOR.createFromParcel(_reply) : null;
                    } else {
                        return Stub.getDefaultImpl().getMessageByClientMsgId(uid, clientMsgId, convType);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same shape as getMessageByClientMsgId, under code 19.
             */
            @Override
            public IMMessage getMessageBySrvMsgId(long uid, long serverMsgId, int convType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeLong(uid);
                    _data.writeLong(serverMsgId);
                    _data.writeInt(convType);
                    if (this.remote.transact(19, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return _reply.readInt() != 0 ? IMMessage.CREATOR.createFromParcel(_reply) : null;
                    } else {
                        return Stub.getDefaultImpl().getMessageBySrvMsgId(uid, serverMsgId, convType);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends a token-only request under code 20.
             */
            @Override
            public void syncConversations() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.remote.transact(20, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().syncConversations();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes the read-info list after the chat type and id, matching case 21.
             */
            @Override
            public void asySetMsgReadStatus(int chatType, long chatId, List<KKMsgReadInfo> msgReadInfos) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(chatType);
                    _data.writeLong(chatId);
                    _data.writeTypedList(msgReadInfos);
                    if (this.remote.transact(21, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().asySetMsgReadStatus(chatType, chatId, msgReadInfos);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The long array is written with writeLongArray. A null array travels as a -1 length
             * and is rebuilt as null by createLongArray.
             */
            @Override
            public void asyGetMsgReadStatus(int chatType, long chatId, long[] servMsgIds) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(chatType);
                    _data.writeLong(chatId);
                    _data.writeLongArray(servMsgIds);
                    if (this.remote.transact(22, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().asyGetMsgReadStatus(chatType, chatId, servMsgIds);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes the key string, then the null-marked message, under code 23.
             */
            @Override
            public void updateMessage(String updateKey, IMMessage imMessage) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(updateKey);
                    if (imMessage != null) {
                        _data.writeInt(1);
                        imMessage.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (this.remote.transact(23, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().updateMessage(updateKey, imMessage);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Identical encoding to updateMessage, but code 24 routes it to unlockMsg.
             */
            @Override
            public void unlockMsg(String updateKey, IMMessage imMessage) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(updateKey);
                    if (imMessage != null) {
                        _data.writeInt(1);
                        imMessage.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (this.remote.transact(24, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().unlockMsg(updateKey, imMessage);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean updateLocalMessage(IMMessage imMessage) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                // Starts true and is cleared only when the reply int is 0. For example, a reply of
                // 1 returns true and a reply of 0 returns false.
                boolean _result = true;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (imMessage != null) {
                        _data.writeInt(1);
                        imMessage.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (this.remote.transact(25, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        if (_reply.readInt() == 0) {
                            _result = false;
                        }
                        return _result;
                    }
                    return Stub.getDefaultImpl().updateLocalMessage(imMessage);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends a null-marked message out and reads a string back via readString.
             */
            @Override
            public String GetMsgExtData(IMMessage msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (msg != null) {
                        _data.writeInt(1);
                        msg.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (this.remote.transact(26, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return _reply.readString();
                    }
                    return Stub.getDefaultImpl().GetMsgExtData(msg);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes a string then a ForwardInfo typed list, under code 27.
             */
            @Override
            public void forwardMsg(String jsonObject, List<ForwardInfo> forwardinfos) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(jsonObject);
                    _data.writeTypedList(forwardinfos);
                    if (this.remote.transact(27, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().forwardMsg(jsonObject, forwardinfos);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The boolean goes last as 1 or 0. The int result is read right after the status.
             */
            @Override
            public int deleteMsg(int appVersion, long pSessionId, long convId, int msgType, boolean isDeleteLocalMsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(appVersion);
                    _data.writeLong(pSessionId);
                    _data.writeLong(convId);
                    _data.writeInt(msgType);
                    _data.writeInt(isDeleteLocalMsg ? 1 : 0);
                    if (this.remote.transact(28, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return _reply.readInt();
                    }
                    return Stub.getDefaultImpl().deleteMsg(appVersion, pSessionId, convId, msgType, isDeleteLocalMsg);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes two values and reads the int result back under code 29.
             */
            @Override
            public int clearConvMsgs(int appVersion, long pSessionId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(appVersion);
                    _data.writeLong(pSessionId);
                    if (this.remote.transact(29, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        int _result = _reply.readInt();
                        return _result;
                    }
                    return Stub.getDefaultImpl().clearConvMsgs(appVersion, pSessionId);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Passes the named constant for code 30 to transact rather than a literal.
             */
            @Override
            public void getGroupSingleMsgUserListReadStatus(String chatID, int mctype, long convId, long lastMsgId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(chatID);
                    _data.writeInt(mctype);
                    _data.writeLong(convId);
                    _data.writeLong(lastMsgId);
                    if (this.remote.transact(Stub.TRANSACTION_getGroupSingleMsgUserListReadStatus, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().getGroupSingleMsgUserListReadStatus(chatID, mctype, convId, lastMsgId);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Reads the reply's marker first and parses a KKFileLocalStatuInfo only when it is
             * nonzero.
             */
            @Override
            public KKFileLocalStatuInfo getFileLocalStatuInfo(int msgType, long convId, long lastMsgId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(msgType);
                    _data.writeLong(convId);
                    _data.writeLong(lastMsgId);
                    if (this.remote.transact(31, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return _reply.readInt() != 0 ? KKFileLocalStatuInfo.CREATOR.createFromParcel(_reply) : null;
                    } else {
                        return Stub.getDefaultImpl().getFileLocalStatuInfo(msgType, convId, lastMsgId);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Appends the status object after the three plain values, using the same null marker
             * as other object arguments.
             */
            @Override
            public void saveFileLocalStatuInfo(int msgType, long convId, long lastMsgId, KKFileLocalStatuInfo fileLocalStatus) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(msgType);
                    _data.writeLong(convId);
                    _data.writeLong(lastMsgId);
                    if (fileLocalStatus != null) {
                        _data.writeInt(1);
                        fileLocalStatus.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (this.remote.transact(32, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().saveFileLocalStatuInfo(msgType, convId, lastMsgId, fileLocalStatus);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes nine values in case 33's order, with videoType as the trailing int 1 or 0.
             */
            @Override
            public void downloadMsgAttachments(String chatId, int msgType, long convId, long lastMsgId, String fileLocalPath, int fileSize, int duration, long clientMsgId, boolean videoType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(chatId);
                    _data.writeInt(msgType);
                    _data.writeLong(convId);
                    _data.writeLong(lastMsgId);
                    _data.writeString(fileLocalPath);
                    _data.writeInt(fileSize);
                    _data.writeInt(duration);
                    _data.writeLong(clientMsgId);
                    _data.writeInt(videoType ? 1 : 0);
                    if (this.remote.transact(Stub.TRANSACTION_downloadMsgAttachments, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().downloadMsgAttachments(chatId, msgType, convId, lastMsgId, fileLocalPath, fileSize, duration, clientMsgId, videoType);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Maps to case 34 by position: msgSortMode is the int read as fileSize, fileLength the
             * int read as duration, clientMsgId the long read as sendtime, and downloadLowVid the
             * int read as videoType.
             */
            @Override
            public void downloadAttachments(String chatId, int msgType, long convId, long lastMsgId, int msgSortMode, String fileName, String fileUrl, int fileLength, long clientMsgId, boolean downloadLowVid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(chatId);
                    _data.writeInt(msgType);
                    _data.writeLong(convId);
                    _data.writeLong(lastMsgId);
                    _data.writeInt(msgSortMode);
                    _data.writeString(fileName);
                    _data.writeString(fileUrl);
                    _data.writeInt(fileLength);
                    _data.writeLong(clientMsgId);
                    _data.writeInt(downloadLowVid ? 1 : 0);
                    if (this.remote.transact(Stub.TRANSACTION_downloadAttachments, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().downloadAttachments(chatId, msgType, convId, lastMsgId, msgSortMode, fileName, fileUrl, fileLength, clientMsgId, downloadLowVid);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The fourth argument, mctype, is the int case 35 reads as conversationType. lastMsgId
             * and mCount are written last.
             */
            @Override
            public void getMsgByMsgType(String chatId, int msgType, long convId, int mctype, long lastMsgId, int mCount) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(chatId);
                    _data.writeInt(msgType);
                    _data.writeLong(convId);
                    _data.writeInt(mctype);
                    _data.writeLong(lastMsgId);
                    _data.writeInt(mCount);
                    if (this.remote.transact(Stub.TRANSACTION_getMsgByMsgType, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().getMsgByMsgType(chatId, msgType, convId, mctype, lastMsgId, mCount);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes two strings, a long and two ints under code 36. The reply carries only the
             * status.
             */
            @Override
            public void sendTransferNotice(String remark, String sign, long from_account_id, int fromDeviceType, int appVer) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(remark);
                    _data.writeString(sign);
                    _data.writeLong(from_account_id);
                    _data.writeInt(fromDeviceType);
                    _data.writeInt(appVer);
                    if (this.remote.transact(Stub.TRANSACTION_sendTransferNotice, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().sendTransferNotice(remark, sign, from_account_id, fromDeviceType, appVer);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
