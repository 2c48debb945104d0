/*
 * Carries 48 remote calls over Android Binder, pairing a Stub that serves them with a Proxy that
 * sends them, each method tied to its own integer code from 1 to 48. A client passes an IBinder to
 * Stub.asInterface. That returns the in-process implementation when one is registered under the
 * descriptor string, or else a Proxy. The Proxy writes the descriptor token and the arguments into
 * a Parcel and calls transact with the method's code. Stub.onTransact switches on the same code,
 * checks the token, reads the arguments in the order the Proxy wrote them, calls the abstract
 * method, and writes a no-exception header followed by any result. Both sides must agree on the
 * descriptor, each code, and each argument's order and encoding, or calls go to the wrong method
 * or read garbage.
 */
package app.cloud.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zallavo.sdk.wrapper.misc.model.KKCloudConnection;
import com.zallavo.sdk.wrapper.misc.model.KKReportInfo;
import com.zallavo.sdk.wrapper.misc.model.KKSeniorExecutiveInfo;
import com.zallavo.sdk.wrapper.misc.model.KKShareUserBaseInfo;
import com.zallavo.sdk.wrapper.misc.model.KKStickMsgInfo;

import java.util.List;

/**
 * Every method declares RemoteException because a call through a Proxy crosses a process boundary.
 * It can fail in transport, or rethrow an exception that the serving side wrote into the reply.
 */
public interface MiscAidl extends IInterface
{
  /**
   * Code 40; sends no arguments, and the reply carries a typed list of KKCloudConnection rebuilt
   * on the client through that class's CREATOR.
   */
  public List<KKCloudConnection> GetLocalCloudConnectionList()
    throws RemoteException;

  /**
   * Code 41; the connection id travels as one int, and the reply is a typed list of
   * KKShareUserBaseInfo.
   */
  public List<KKShareUserBaseInfo> GetLocalCloudConnectionLocalUserList(int connectionId)
    throws RemoteException;

  /**
   * Code 42; same wire layout as code 41, an int in and a KKShareUserBaseInfo typed list out, so
   * only the code decides which of the two implementation methods runs.
   */
  public List<KKShareUserBaseInfo> GetLocalCloudConnectionPeerUserList(int connectionId)
    throws RemoteException;

  /**
   * Code 47; one long in and one String out, sent with writeString so a null result arrives as
   * null.
   */
  public String GetLocalCloudGroupErrCode(long groupId)
    throws RemoteException;

  /**
   * Code 48; the same shape as code 47, a long in and a String back.
   */
  public String GetLocalCloudUserErrCode(long userId)
    throws RemoteException;

  /**
   * Code 46; a long in, and the reply carries an int array through writeIntArray and
   * createIntArray.
   */
  public int[] GetLocalPeerCloudIds(long userId)
    throws RemoteException;

  /**
   * Code 22; the only method whose result is a single Parcelable. It is sent behind an int
   * presence flag of 1 or 0, so a null return reaches the client as null.
   */
  public KKSeniorExecutiveInfo GetLocalSeniorExecutiveInfo(long userId)
    throws RemoteException;

  /**
   * Code 44; a long in and a plain int back.
   */
  public int GetLocalUserCloudId(long userId)
    throws RemoteException;

  /**
   * Code 43; a long in and a long back, read with readLong so all 64 bits survive.
   */
  public long GetLocalUserCorpId(long userId)
    throws RemoteException;

  /**
   * Code 45; the result is a String, so unlike the boolean queries it goes through writeString and
   * readString rather than a 1 or 0 int.
   */
  public String IsCloudGroup(long groupId)
    throws RemoteException;

  /**
   * Code 20; text is written before publicKey and the Stub reads them in that order, so reordering
   * on one side alone would silently swap the two arguments.
   */
  public String RsaEncrypt(String text, String publicKey)
    throws RemoteException;

  /**
   * Code 17; one String in, and the reply is a String list written by writeStringList and rebuilt
   * as an ArrayList by createStringArrayList.
   */
  public List<String> acTreeCheck(String input)
    throws RemoteException;

  /**
   * Code 23; a String then a long, with no result beyond the exception header.
   */
  public void bindSession(String sessionId, long id)
    throws RemoteException;

  /**
   * Code 38; one String in, nothing back but the exception header.
   */
  public void cancelTask(String taskId)
    throws RemoteException;

  /**
   * Code 37; an int then a long in, and the boolean comes back as an int that the Proxy treats as
   * true for any nonzero value.
   */
  public boolean checkPermission(int type, long id)
    throws RemoteException;

  /**
   * Code 36; one String, no result.
   */
  public void closeSession(String sessionId)
    throws RemoteException;

  /**
   * Code 21; content is written before key, the order the Stub reads them, and one String comes
   * back.
   */
  public String computeSignature(String content, String key)
    throws RemoteException;

  /**
   * Code 1; five values in fixed order: name, description, the member list via writeStringList,
   * extra, and then the int type.
   */
  public void createGroup(String name, String description, List<String> members, String extra, int type)
    throws RemoteException;

  /**
   * Code 26; a String then a long, the same shape as codes 23, 25 and 27, so only the code tells
   * these four calls apart on the wire.
   */
  public void deleteMessage(String sessionId, long msgId)
    throws RemoteException;

  /**
   * Code 33; same layout as forwardMessages at code 32 (String, int, long, long array), so a wrong
   * code would run the other operation with arguments that still parse.
   */
  public void deleteMessages(String sessionId, int type, long targetId, long[] msgIds)
    throws RemoteException;

  /**
   * Code 5; no arguments and no result.
   */
  public void flushCache()
    throws RemoteException;

  /**
   * Code 32; String, int, long and long array, in that order.
   */
  public void forwardMessages(String sessionId, int type, long targetId, long[] msgIds)
    throws RemoteException;

  /**
   * Code 4; no arguments, one String back.
   */
  public String getAddrConf()
    throws RemoteException;

  /**
   * Code 19; no arguments, an int back.
   */
  public int getCloudId()
    throws RemoteException;

  /**
   * Code 29; no arguments, a long back.
   */
  public long getLastUpdateTime()
    throws RemoteException;

  /**
   * Code 7; no arguments, one String back.
   */
  public String getSessionToken()
    throws RemoteException;

  /**
   * Code 31; no arguments, and the value returns as a 32-bit int rather than a long.
   */
  public int getSrvTime()
    throws RemoteException;

  /**
   * Code 35; an int then a long in, and a typed list of KKStickMsgInfo out.
   */
  public List<KKStickMsgInfo> getStickMsgs(int type, long targetId)
    throws RemoteException;

  /**
   * Code 8; a long in, and the boolean out as a 1 or 0 int.
   */
  public boolean isCloudUser(long userId)
    throws RemoteException;

  /**
   * Code 12; no arguments, and the boolean out as a 1 or 0 int.
   */
  public boolean isConnected()
    throws RemoteException;

  /**
   * Code 9; a long in, and the boolean out as a 1 or 0 int.
   */
  public boolean isCorpUser(long userId)
    throws RemoteException;

  /**
   * Code 10; no arguments, and the boolean out as a 1 or 0 int.
   */
  public boolean isDebugMode()
    throws RemoteException;

  /**
   * Code 13; no arguments, and the boolean out as a 1 or 0 int.
   */
  public boolean isEnabled()
    throws RemoteException;

  /**
   * Code 11; no arguments, and the boolean out as a 1 or 0 int.
   */
  public boolean isLoggedIn()
    throws RemoteException;

  /**
   * Code 14; no arguments, and the boolean out as a 1 or 0 int.
   */
  public boolean isSyncing()
    throws RemoteException;

  /**
   * Code 24; a String then a long array, written by writeLongArray with a length prefix and read
   * back by createLongArray.
   */
  public void markMessagesRead(String sessionId, long[] msgIds)
    throws RemoteException;

  /**
   * Code 25; a String then a long.
   */
  public void pinMessage(String sessionId, long msgId)
    throws RemoteException;

  /**
   * Code 2; one String in, one String out.
   */
  public String preprocessUrl(String url)
    throws RemoteException;

  /**
   * Code 15; one long, no result.
   */
  public void removeCloudUser(long userId)
    throws RemoteException;

  /**
   * Code 28; one String, no result.
   */
  public void removeSession(String sessionId)
    throws RemoteException;

  /**
   * Code 6; one String, no result.
   */
  public void removeTag(String tag)
    throws RemoteException;

  /**
   * Code 18; one String, no result.
   */
  public void reportData(String content)
    throws RemoteException;

  /**
   * Code 34; String, int, then long.
   */
  public void retractMessage(String sessionId, int type, long msgId)
    throws RemoteException;

  /**
   * Code 39; a String then an int.
   */
  public void setConfig(String key, int value)
    throws RemoteException;

  /**
   * Code 27; a String then a long.
   */
  public void setSessionFlag(String sessionId, long flag)
    throws RemoteException;

  /**
   * Code 16; the report may be null. It travels behind an int flag: 1 followed by its parcelled
   * fields, or 0 alone.
   */
  public void submitReport(String sessionId, KKReportInfo reportInfo)
    throws RemoteException;

  /**
   * Code 3; String, long, long, String. The two longs are msgId then time, and a swap on one side
   * would go undetected because both are longs.
   */
  public void updateMessage(String sessionId, long msgId, long time, String content)
    throws RemoteException;

  /**
   * Code 30; String, long, then String.
   */
  public void updateSessionName(String sessionId, long id, String name)
    throws RemoteException;

  /**
   * Abstract serving side: a subclass supplies the interface methods, and Binder hands each
   * incoming transaction to onTransact, which decodes it and calls them.
   */
  public static abstract class Stub extends Binder implements MiscAidl
  {
    public Stub()
    {
      // Registering this object under the descriptor is what lets queryLocalInterface in
      // asInterface find it again when client and service share a process.
      attachInterface(this, "com.zallavo.sdk.wrapper.misc.MiscAidl");
    }

    /**
     * Exposes the Proxy's static fallback. Proxy methods read it through here on every call, so
     * one value is shared by all Proxy instances.
     */
    public static MiscAidl getDefaultImpl()
    {
      return Proxy.sDefaultImpl;
    }

    /**
     * A null binder gives null. A binder that already holds a local object of this interface is
     * returned as is, so calls go straight to the Java implementation without any Parcel. Any
     * other binder is wrapped in a new Proxy on each call.
     */
    public static MiscAidl asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface localInterface = binder.queryLocalInterface("com.zallavo.sdk.wrapper.misc.MiscAidl");
      // The instanceof test stops a local object of another type, registered under the same
      // descriptor, from being cast; such a binder falls through to a Proxy.
      if (localInterface != null && localInterface instanceof MiscAidl)
        return (MiscAidl)localInterface;
      return new Proxy(binder);
    }

    @Override
    public IBinder asBinder()
    {
      // The Stub is itself the Binder, so it hands itself out; Proxy.asBinder instead returns the
      // remote binder it wraps.
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      // Each recognised code returns true to tell Binder the transaction was handled. Reads must
      // match the Proxy's writes in count, type and order, because a Parcel is read sequentially
      // by position.
      switch (code)
      {
      // A descriptor query is answered with the interface name. It is the one branch that skips
      // enforceInterface and writes no exception header.
      case 1598968902:
        reply.writeString("com.zallavo.sdk.wrapper.misc.MiscAidl");
        return true;
      case 1:
        // enforceInterface consumes the token the Proxy wrote first and throws SecurityException
        // if it names another interface, leaving the read position at the first argument.
        data.enforceInterface("com.zallavo.sdk.wrapper.misc.MiscAidl");
        // Arguments are read inline, and Java evaluates them left to right, so the member list is
        // taken third, exactly where the Proxy wrote it.
        createGroup(data.readString(), data.readString(), data.createStringArrayList(), data.readString(), data.readInt());
        // The no-exception header goes out before any result, so Proxy.readException can consume
        // it and leave the reply positioned at the result.
        reply.writeNoException();
        return true;
      case 2:
      {
        data.enforceInterface("com.zallavo.sdk.wrapper.misc.MiscAidl");
        // The result is computed before the header is written, so if the implementation throws,
        // this case writes nothing into the reply.
        String result = preprocessUrl(data.readString());
        reply.writeNoException();
        reply.writeString(result);
        return true;
      }
      case 3:
        data.enforceInterface("com.zallavo.sdk.wrapper.misc.MiscAidl");
        updateMessage(data.readString(), data.readLong(), data.readLong(), data.readString());
        reply.writeNoException();
        return true;
      case 4:
      {
        data.enforceInterface("com.zallavo.sdk.wrapper.misc.MiscAidl");
        String result = getAddrConf();
        reply.writeNoException();
        reply.writeString(result);
        return true;
      }
      case 5:
        data.enforceInterface("com.zallavo.sdk.wrapper.misc.MiscAidl");
        flushCache();
        reply.writeNoException();
        return true;
      case 6:
        data.enforceInterface("com.zallavo.sdk.wrapper.misc.MiscAidl");
        removeTag(data.readString());
        reply.writeNoException();
        return true;
      case 7:
      {
        data.enforceInterface("com.zallavo.sdk.wrapper.misc.MiscAidl");
        String result = getSessionToken();
        reply.writeNoException();
        reply.writeString(result);
        return true;
      }
      case 8:
      {
        data.enforceInterface("com.zallavo.sdk.wrapper.misc.MiscAidl");
        boolean result = isCloudUser(data.readLong());
        reply.writeNoException();
        // Booleans cross as an int, 1 for true and 0 for false.
        reply.writeInt(result ? 1 : 0);
        return true;
      }
      case 9:
      {
        data.enforceInterface("com.zallavo.sdk.wrapper.misc.MiscAidl");
        boolean result = isCorpUser(data.readLong());
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        return true;
      }
      case 10:
      {
        data.enforceInterface("com.zallavo.sdk.wrapper.misc.MiscAidl");
        boolean result = isDebugMode();
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        return true;
      }
      case 11:
      {
        data.enforceInterface("com.zallavo.sdk.wrapper.misc.MiscAidl");
        boolean result = isLoggedIn();
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        return true;
      }
      case 12:
      {
        data.enforceInterface("com.zallavo.sdk.wrapper.misc.MiscAidl");
        boolean result = isConnected();
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        return true;
      }
      case 13:
      {
        data.enforceInterface("com.zallavo.sdk.wrapper.misc.MiscAidl");
        boolean result = isEnabled();
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        return true;
      }
      case 14:
      {
        data.enforceInterface("com.zallavo.sdk.wrapper.misc.MiscAidl");
        boolean result = isSyncing();
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        return true;
      }
      case 15:
        data.enforceInterface("com.zallavo.sdk.wrapper.misc.MiscAidl");
        removeCloudUser(data.readLong());
        reply.writeNoException();
        return true;
      case 16:
        data.enforceInterface("com.zallavo.sdk.wrapper.misc.MiscAidl");
        // A zero flag skips the CREATOR and passes null, so the implementation must accept a null
        // report.
        submitReport(data.readString(), data.readInt() != 0 ? KKReportInfo.CREATOR.createFromParcel(data) : null);
        reply.writeNoException();
        return true;
      case 17:
      {
        data.enforceInterface("com.zallavo.sdk.wrapper.misc.MiscAidl");
        List<String> result = acTreeCheck(data.readString());
        reply.writeNoException();
        // writeStringList also accepts a null list, which the Proxy's createStringArrayList reads
        // back as null.
        reply.writeStringList(result);
        return true;
      }
      case 18:
        data.enforceInterface("com.zallavo.sdk.wrapper.misc.MiscAidl");
        reportData(data.readString());
        reply.writeNoException();
        return true;
      case 19:
      {
        data.enforceInterface("com.zallavo.sdk.wrapper.misc.MiscAidl");
        int result = getCloudId();
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 20:
      {
        data.enforceInterface("com.zallavo.sdk.wrapper.misc.MiscAidl");
        String result = RsaEncrypt(data.readString(), data.readString());
        reply.writeNoException();
        reply.writeString(result);
        return true;
      }
      case 21:
      {
        data.enforceInterface("com.zallavo.sdk.wrapper.misc.MiscAidl");
        String result = computeSignature(data.readString(), data.readString());
        reply.writeNoException();
        reply.writeString(result);
        return true;
      }
      case 22:
      {
        data.enforceInterface("com.zallavo.sdk.wrapper.misc.MiscAidl");
        KKSeniorExecutiveInfo result = GetLocalSeniorExecutiveInfo(data.readLong());
        reply.writeNoException();
        // A 1 flag precedes the object and a 0 flag stands alone; the Proxy checks this flag with
        // readInt before calling the CREATOR.
        if (result != null)
        {
          reply.writeInt(1);
          // The object writes its own fields, so its writeToParcel and its CREATOR must agree on
          // the layout. It is written with flag 1, while submitReport's argument on the Proxy side
          // uses 0.
          result.writeToParcel(reply, 1);
        }
        else
        {
          reply.writeInt(0);
        }
        return true;
      }
      case 23:
        data.enforceInterface("com.zallavo.sdk.wrapper.misc.MiscAidl");
        bindSession(data.readString(), data.readLong());
        reply.writeNoException();
        return true;
      case 24:
        data.enforceInterface("com.zallavo.sdk.wrapper.misc.MiscAidl");
        // createLongArray allocates a new array from the length prefix that writeLongArray put in
        // front of the values.
        markMessagesRead(data.readString(), data.createLongArray());
        reply.writeNoException();
        return true;
      case 25:
        data.enforceInterface("com.zallavo.sdk.wrapper.misc.MiscAidl");
        pinMessage(data.readString(), data.readLong());
        reply.writeNoException();
        return true;
      case 26:
        data.enforceInterface("com.zallavo.sdk.wrapper.misc.MiscAidl");
        deleteMessage(data.readString(), data.readLong());
        reply.writeNoException();
        return true;
      case 27:
        data.enforceInterface("com.zallavo.sdk.wrapper.misc.MiscAidl");
        setSessionFlag(data.readString(), data.readLong());
        reply.writeNoException();
        return true;
      case 28:
        data.enforceInterface("com.zallavo.sdk.wrapper.misc.MiscAidl");
        removeSession(data.readString());
        reply.writeNoException();
        return true;
      case 29:
      {
        data.enforceInterface("com.zallavo.sdk.wrapper.misc.MiscAidl");
        long result = getLastUpdateTime();
        reply.writeNoException();
        reply.writeLong(result);
        return true;
      }
      case 30:
        data.enforceInterface("com.zallavo.sdk.wrapper.misc.MiscAidl");
        updateSessionName(data.readString(), data.readLong(), data.readString());
        reply.writeNoException();
        return true;
      case 31:
      {
        data.enforceInterface("com.zallavo.sdk.wrapper.misc.MiscAidl");
        int result = getSrvTime();
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 32:
        data.enforceInterface("com.zallavo.sdk.wrapper.misc.MiscAidl");
        // Codes 32 and 33 read the same four-value layout, so only the code picks forwarding over
        // deletion.
        forwardMessages(data.readString(), data.readInt(), data.readLong(), data.createLongArray());
        reply.writeNoException();
        return true;
      case 33:
        data.enforceInterface("com.zallavo.sdk.wrapper.misc.MiscAidl");
        deleteMessages(data.readString(), data.readInt(), data.readLong(), data.createLongArray());
        reply.writeNoException();
        return true;
      case 34:
        data.enforceInterface("com.zallavo.sdk.wrapper.misc.MiscAidl");
        retractMessage(data.readString(), data.readInt(), data.readLong());
        reply.writeNoException();
        return true;
      case 35:
      {
        data.enforceInterface("com.zallavo.sdk.wrapper.misc.MiscAidl");
        List<KKStickMsgInfo> result = getStickMsgs(data.readInt(), data.readLong());
        reply.writeNoException();
        // writeTypedList writes a length, then each element behind its own presence flag, matching
        // createTypedArrayList on the client.
        reply.writeTypedList(result);
        return true;
      }
      case 36:
        data.enforceInterface("com.zallavo.sdk.wrapper.misc.MiscAidl");
        closeSession(data.readString());
        reply.writeNoException();
        return true;
      case 37:
      {
        data.enforceInterface("com.zallavo.sdk.wrapper.misc.MiscAidl");
        boolean result = checkPermission(data.readInt(), data.readLong());
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        return true;
      }
      case 38:
        data.enforceInterface("com.zallavo.sdk.wrapper.misc.MiscAidl");
        cancelTask(data.readString());
        reply.writeNoException();
        return true;
      case 39:
        data.enforceInterface("com.zallavo.sdk.wrapper.misc.MiscAidl");
        setConfig(data.readString(), data.readInt());
        reply.writeNoException();
        return true;
      case 40:
      {
        data.enforceInterface("com.zallavo.sdk.wrapper.misc.MiscAidl");
        List<KKCloudConnection> result = GetLocalCloudConnectionList();
        reply.writeNoException();
        reply.writeTypedList(result);
        return true;
      }
      case 41:
      {
        data.enforceInterface("com.zallavo.sdk.wrapper.misc.MiscAidl");
        List<KKShareUserBaseInfo> result = GetLocalCloudConnectionLocalUserList(data.readInt());
        reply.writeNoException();
        reply.writeTypedList(result);
        return true;
      }
      case 42:
      {
        data.enforceInterface("com.zallavo.sdk.wrapper.misc.MiscAidl");
        List<KKShareUserBaseInfo> result = GetLocalCloudConnectionPeerUserList(data.readInt());
        reply.writeNoException();
        reply.writeTypedList(result);
        return true;
      }
      case 43:
      {
        data.enforceInterface("com.zallavo.sdk.wrapper.misc.MiscAidl");
        long result = GetLocalUserCorpId(data.readLong());
        reply.writeNoException();
        reply.writeLong(result);
        return true;
      }
      case 44:
      {
        data.enforceInterface("com.zallavo.sdk.wrapper.misc.MiscAidl");
        int result = GetLocalUserCloudId(data.readLong());
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 45:
      {
        data.enforceInterface("com.zallavo.sdk.wrapper.misc.MiscAidl");
        String result = IsCloudGroup(data.readLong());
        reply.writeNoException();
        reply.writeString(result);
        return true;
      }
      case 46:
      {
        data.enforceInterface("com.zallavo.sdk.wrapper.misc.MiscAidl");
        int[] result = GetLocalPeerCloudIds(data.readLong());
        reply.writeNoException();
        // The array goes out with its length prefix, so a null array and an empty one stay
        // distinct on the client.
        reply.writeIntArray(result);
        return true;
      }
      case 47:
      {
        data.enforceInterface("com.zallavo.sdk.wrapper.misc.MiscAidl");
        String result = GetLocalCloudGroupErrCode(data.readLong());
        reply.writeNoException();
        reply.writeString(result);
        return true;
      }
      case 48:
      {
        data.enforceInterface("com.zallavo.sdk.wrapper.misc.MiscAidl");
        String result = GetLocalCloudUserErrCode(data.readLong());
        reply.writeNoException();
        reply.writeString(result);
        return true;
      }
      default:
        // Codes outside 1 to 48, other than the descriptor query, are left to Binder's own
        // handling, which returns false for codes it does not know.
        return super.onTransact(code, data, reply, flags);
      }
    }

    /**
     * Client side for a binder that is not local. Every method writes the token and its arguments
     * into a fresh data Parcel, sends them with the method's code through mRemote.transact, reads
     * the exception header and result from a reply Parcel, and recycles both parcels in finally.
     */
    public static class Proxy
      implements MiscAidl
    {
      // Fallback used when the remote binder does not handle a transaction
      public static MiscAidl sDefaultImpl;
      /**
       * The binder every transaction goes to. It is set once in the constructor and is also what
       * asBinder returns, so callers see the remote object rather than the Proxy.
       */
      public IBinder mRemote;

      public Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }

      /**
       * Sets the pattern the other methods repeat. When transact reports the code was not handled
       * and a fallback is set, the call is handed to the fallback with the same arguments and the
       * reply is not read.
       */
      @Override
      public List<KKCloudConnection> GetLocalCloudConnectionList()
        throws RemoteException
      {
        // Both parcels come from the platform pool and must go back through recycle; neither may
        // be used after the finally block.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          // The token must be written first because Stub.onTransact checks it before reading any
          // argument.
          data.writeInterfaceToken("com.zallavo.sdk.wrapper.misc.MiscAidl");
          // Flags 0 makes the call synchronous, so transact returns only after the Stub has filled
          // the reply.
          if (!this.mRemote.transact(40, data, reply, 0) && Stub.getDefaultImpl() != null)
            return Stub.getDefaultImpl().GetLocalCloudConnectionList();
          // readException rethrows an exception that the serving side recorded in the reply;
          // otherwise it consumes the no-exception header so the next read starts at the result.
          reply.readException();
          // Undoes the Stub's writeTypedList, rebuilding each element with
          // KKCloudConnection.CREATOR.
          List<KKCloudConnection> result = reply.createTypedArrayList(KKCloudConnection.CREATOR);
          return result;
        }
        finally
        {
          // finally runs on every exit, including the fallback return and an exception from
          // readException, so both parcels are recycled in every case.
          reply.recycle();
          data.recycle();
        }
      }

      /**
       * Writes the id right after the token; the fallback branch forwards the same id unchanged.
       */
      @Override
      public List<KKShareUserBaseInfo> GetLocalCloudConnectionLocalUserList(int connectionId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.zallavo.sdk.wrapper.misc.MiscAidl");
          data.writeInt(connectionId);
          if (!this.mRemote.transact(41, data, reply, 0) && Stub.getDefaultImpl() != null)
            return Stub.getDefaultImpl().GetLocalCloudConnectionLocalUserList(connectionId);
          reply.readException();
          List<KKShareUserBaseInfo> result = reply.createTypedArrayList(KKShareUserBaseInfo.CREATOR);
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      /**
       * Identical to the code 41 call except for the code itself, so a mistyped 41 here would
       * return the other list without any error.
       */
      @Override
      public List<KKShareUserBaseInfo> GetLocalCloudConnectionPeerUserList(int connectionId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.zallavo.sdk.wrapper.misc.MiscAidl");
          data.writeInt(connectionId);
          if (!this.mRemote.transact(42, data, reply, 0) && Stub.getDefaultImpl() != null)
            return Stub.getDefaultImpl().GetLocalCloudConnectionPeerUserList(connectionId);
          reply.readException();
          List<KKShareUserBaseInfo> result = reply.createTypedArrayList(KKShareUserBaseInfo.CREATOR);
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      /**
       * Returns whatever String the Stub wrote, null included.
       */
      @Override
      public String GetLocalCloudGroupErrCode(long groupId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.zallavo.sdk.wrapper.misc.MiscAidl");
          data.writeLong(groupId);
          if (!this.mRemote.transact(47, data, reply, 0) && Stub.getDefaultImpl() != null)
            return Stub.getDefaultImpl().GetLocalCloudGroupErrCode(groupId);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      /**
       * Same flow as the group variant above, with code 48 and a user id.
       */
      @Override
      public String GetLocalCloudUserErrCode(long userId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.zallavo.sdk.wrapper.misc.MiscAidl");
          data.writeLong(userId);
          if (!this.mRemote.transact(48, data, reply, 0) && Stub.getDefaultImpl() != null)
            return Stub.getDefaultImpl().GetLocalCloudUserErrCode(userId);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      /**
       * createIntArray reads the length prefix first and returns a new array, or null when the
       * Stub wrote a null array.
       */
      @Override
      public int[] GetLocalPeerCloudIds(long userId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.zallavo.sdk.wrapper.misc.MiscAidl");
          data.writeLong(userId);
          if (!this.mRemote.transact(46, data, reply, 0) && Stub.getDefaultImpl() != null)
            return Stub.getDefaultImpl().GetLocalPeerCloudIds(userId);
          reply.readException();
          int[] result = reply.createIntArray();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public KKSeniorExecutiveInfo GetLocalSeniorExecutiveInfo(long userId)
        throws RemoteException
      {
        // Declared outside try because the value is returned after finally has recycled both
        // parcels.
        KKSeniorExecutiveInfo result;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.zallavo.sdk.wrapper.misc.MiscAidl");
          data.writeLong(userId);
          if (!this.mRemote.transact(22, data, reply, 0) && Stub.getDefaultImpl() != null)
            return Stub.getDefaultImpl().GetLocalSeniorExecutiveInfo(userId);
          reply.readException();
          // A nonzero flag means the Stub wrote an object after it; zero means the implementation
          // returned null and nothing follows.
          if (reply.readInt() != 0)
            result = KKSeniorExecutiveInfo.CREATOR.createFromParcel(reply);
          else
            result = null;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
        return result;
      }

      /**
       * Reads one int after the header; a missing fallback leaves no other source for the value.
       */
      @Override
      public int GetLocalUserCloudId(long userId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.zallavo.sdk.wrapper.misc.MiscAidl");
          data.writeLong(userId);
          if (!this.mRemote.transact(44, data, reply, 0) && Stub.getDefaultImpl() != null)
            return Stub.getDefaultImpl().GetLocalUserCloudId(userId);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      /**
       * readLong pairs with the Stub's writeLong; reading it as an int would take only part of the
       * value and misalign any later read.
       */
      @Override
      public long GetLocalUserCorpId(long userId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.zallavo.sdk.wrapper.misc.MiscAidl");
          data.writeLong(userId);
          if (!this.mRemote.transact(43, data, reply, 0) && Stub.getDefaultImpl() != null)
            return Stub.getDefaultImpl().GetLocalUserCorpId(userId);
          reply.readException();
          long result = reply.readLong();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      /**
       * The String result is passed through as written, with no conversion to a boolean.
       */
      @Override
      public String IsCloudGroup(long groupId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.zallavo.sdk.wrapper.misc.MiscAidl");
          data.writeLong(groupId);
          if (!this.mRemote.transact(45, data, reply, 0) && Stub.getDefaultImpl() != null)
            return Stub.getDefaultImpl().IsCloudGroup(groupId);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public IBinder asBinder()
      {
        // Returns the wrapped remote binder, which is the object asInterface received.
        return this.mRemote;
      }

      /**
       * The input String is the only argument; the reply is rebuilt with createStringArrayList to
       * match the Stub's writeStringList.
       */
      @Override
      public List<String> acTreeCheck(String input)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.zallavo.sdk.wrapper.misc.MiscAidl");
          data.writeString(input);
          if (!this.mRemote.transact(17, data, reply, 0) && Stub.getDefaultImpl() != null)
            return Stub.getDefaultImpl().acTreeCheck(input);
          reply.readException();
          List<String> result = reply.createStringArrayList();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      /**
       * Void calls still wait for the reply and call readException, so an exception thrown by the
       * implementation surfaces here to the caller.
       */
      @Override
      public void bindSession(String sessionId, long id)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.zallavo.sdk.wrapper.misc.MiscAidl");
          data.writeString(sessionId);
          data.writeLong(id);
          if (!this.mRemote.transact(23, data, reply, 0) && Stub.getDefaultImpl() != null)
          {
            Stub.getDefaultImpl().bindSession(sessionId, id);
            return;
          }
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public boolean checkPermission(int type, long id)
        throws RemoteException
      {
        // Starts false and flips only on a nonzero reply int; for example, a reply of 2 would also
        // read as true.
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.zallavo.sdk.wrapper.misc.MiscAidl");
          data.writeInt(type);
          data.writeLong(id);
          if (!this.mRemote.transact(37, data, reply, 0) && Stub.getDefaultImpl() != null)
            return Stub.getDefaultImpl().checkPermission(type, id);
          reply.readException();
          int value = reply.readInt();
          if (value != 0)
            result = true;
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      /**
       * No result is read, but the header is, so a failed cancel on the serving side still throws
       * here.
       */
      @Override
      public void cancelTask(String taskId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.zallavo.sdk.wrapper.misc.MiscAidl");
          data.writeString(taskId);
          if (!this.mRemote.transact(38, data, reply, 0) && Stub.getDefaultImpl() != null)
          {
            Stub.getDefaultImpl().cancelTask(taskId);
            return;
          }
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void closeSession(String sessionId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.zallavo.sdk.wrapper.misc.MiscAidl");
          data.writeString(sessionId);
          if (!this.mRemote.transact(36, data, reply, 0) && Stub.getDefaultImpl() != null)
          {
            Stub.getDefaultImpl().closeSession(sessionId);
            return;
          }
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      /**
       * content must be written before key, matching the Stub's read order.
       */
      @Override
      public String computeSignature(String content, String key)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.zallavo.sdk.wrapper.misc.MiscAidl");
          data.writeString(content);
          data.writeString(key);
          if (!this.mRemote.transact(21, data, reply, 0) && Stub.getDefaultImpl() != null)
            return Stub.getDefaultImpl().computeSignature(content, key);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      /**
       * Writes five values whose order the Stub's case 1 mirrors argument for argument.
       */
      @Override
      public void createGroup(String name, String description, List<String> members, String extra, int type)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.zallavo.sdk.wrapper.misc.MiscAidl");
          data.writeString(name);
          data.writeString(description);
          // The member list goes third, between description and extra, and must be read with
          // createStringArrayList on the other side.
          data.writeStringList(members);
          data.writeString(extra);
          data.writeInt(type);
          if (!this.mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null)
          {
            Stub.getDefaultImpl().createGroup(name, description, members, extra, type);
            return;
          }
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void deleteMessage(String sessionId, long msgId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.zallavo.sdk.wrapper.misc.MiscAidl");
          data.writeString(sessionId);
          data.writeLong(msgId);
          if (!this.mRemote.transact(26, data, reply, 0) && Stub.getDefaultImpl() != null)
          {
            Stub.getDefaultImpl().deleteMessage(sessionId, msgId);
            return;
          }
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      /**
       * The four values are written in the same order as in forwardMessages; the codes 33 and 32
       * alone distinguish them.
       */
      @Override
      public void deleteMessages(String sessionId, int type, long targetId, long[] msgIds)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.zallavo.sdk.wrapper.misc.MiscAidl");
          data.writeString(sessionId);
          data.writeInt(type);
          data.writeLong(targetId);
          // writeLongArray writes the length first; a null array is still written and the Stub's
          // createLongArray reads it back as null.
          data.writeLongArray(msgIds);
          if (!this.mRemote.transact(33, data, reply, 0) && Stub.getDefaultImpl() != null)
          {
            Stub.getDefaultImpl().deleteMessages(sessionId, type, targetId, msgIds);
            return;
          }
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      /**
       * Sends only the token, so the Stub's case 5 reads nothing before calling the method.
       */
      @Override
      public void flushCache()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.zallavo.sdk.wrapper.misc.MiscAidl");
          if (!this.mRemote.transact(5, data, reply, 0) && Stub.getDefaultImpl() != null)
          {
            Stub.getDefaultImpl().flushCache();
            return;
          }
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void forwardMessages(String sessionId, int type, long targetId, long[] msgIds)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.zallavo.sdk.wrapper.misc.MiscAidl");
          data.writeString(sessionId);
          data.writeInt(type);
          data.writeLong(targetId);
          data.writeLongArray(msgIds);
          if (!this.mRemote.transact(32, data, reply, 0) && Stub.getDefaultImpl() != null)
          {
            Stub.getDefaultImpl().forwardMessages(sessionId, type, targetId, msgIds);
            return;
          }
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public String getAddrConf()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.zallavo.sdk.wrapper.misc.MiscAidl");
          if (!this.mRemote.transact(4, data, reply, 0) && Stub.getDefaultImpl() != null)
            return Stub.getDefaultImpl().getAddrConf();
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      /**
       * Sends only the token and reads a single int after the header.
       */
      @Override
      public int getCloudId()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.zallavo.sdk.wrapper.misc.MiscAidl");
          if (!this.mRemote.transact(19, data, reply, 0) && Stub.getDefaultImpl() != null)
            return Stub.getDefaultImpl().getCloudId();
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public long getLastUpdateTime()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.zallavo.sdk.wrapper.misc.MiscAidl");
          if (!this.mRemote.transact(29, data, reply, 0) && Stub.getDefaultImpl() != null)
            return Stub.getDefaultImpl().getLastUpdateTime();
          reply.readException();
          long result = reply.readLong();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public String getSessionToken()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.zallavo.sdk.wrapper.misc.MiscAidl");
          if (!this.mRemote.transact(7, data, reply, 0) && Stub.getDefaultImpl() != null)
            return Stub.getDefaultImpl().getSessionToken();
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      /**
       * Reads the value with readInt to match the Stub's writeInt; the result is 32 bits wide.
       */
      @Override
      public int getSrvTime()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.zallavo.sdk.wrapper.misc.MiscAidl");
          if (!this.mRemote.transact(31, data, reply, 0) && Stub.getDefaultImpl() != null)
            return Stub.getDefaultImpl().getSrvTime();
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      /**
       * type is written before targetId, the order case 35 reads them.
       */
      @Override
      public List<KKStickMsgInfo> getStickMsgs(int type, long targetId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.zallavo.sdk.wrapper.misc.MiscAidl");
          data.writeInt(type);
          data.writeLong(targetId);
          if (!this.mRemote.transact(35, data, reply, 0) && Stub.getDefaultImpl() != null)
            return Stub.getDefaultImpl().getStickMsgs(type, targetId);
          reply.readException();
          // Each element is rebuilt through KKStickMsgInfo.CREATOR from the typed list the Stub
          // wrote.
          List<KKStickMsgInfo> result = reply.createTypedArrayList(KKStickMsgInfo.CREATOR);
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public boolean isCloudUser(long userId)
        throws RemoteException
      {
        // The same false-then-nonzero decoding as checkPermission; the other boolean queries below
        // repeat it.
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.zallavo.sdk.wrapper.misc.MiscAidl");
          data.writeLong(userId);
          if (!this.mRemote.transact(8, data, reply, 0) && Stub.getDefaultImpl() != null)
            return Stub.getDefaultImpl().isCloudUser(userId);
          reply.readException();
          int value = reply.readInt();
          if (value != 0)
            result = true;
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public boolean isConnected()
        throws RemoteException
      {
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.zallavo.sdk.wrapper.misc.MiscAidl");
          if (!this.mRemote.transact(12, data, reply, 0) && Stub.getDefaultImpl() != null)
            return Stub.getDefaultImpl().isConnected();
          reply.readException();
          int value = reply.readInt();
          if (value != 0)
            result = true;
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public boolean isCorpUser(long userId)
        throws RemoteException
      {
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.zallavo.sdk.wrapper.misc.MiscAidl");
          data.writeLong(userId);
          if (!this.mRemote.transact(9, data, reply, 0) && Stub.getDefaultImpl() != null)
            return Stub.getDefaultImpl().isCorpUser(userId);
          reply.readException();
          int value = reply.readInt();
          if (value != 0)
            result = true;
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public boolean isDebugMode()
        throws RemoteException
      {
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.zallavo.sdk.wrapper.misc.MiscAidl");
          if (!this.mRemote.transact(10, data, reply, 0) && Stub.getDefaultImpl() != null)
            return Stub.getDefaultImpl().isDebugMode();
          reply.readException();
          int value = reply.readInt();
          if (value != 0)
            result = true;
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public boolean isEnabled()
        throws RemoteException
      {
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.zallavo.sdk.wrapper.misc.MiscAidl");
          if (!this.mRemote.transact(13, data, reply, 0) && Stub.getDefaultImpl() != null)
            return Stub.getDefaultImpl().isEnabled();
          reply.readException();
          int value = reply.readInt();
          if (value != 0)
            result = true;
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public boolean isLoggedIn()
        throws RemoteException
      {
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.zallavo.sdk.wrapper.misc.MiscAidl");
          if (!this.mRemote.transact(11, data, reply, 0) && Stub.getDefaultImpl() != null)
            return Stub.getDefaultImpl().isLoggedIn();
          reply.readException();
          int value = reply.readInt();
          if (value != 0)
            result = true;
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public boolean isSyncing()
        throws RemoteException
      {
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.zallavo.sdk.wrapper.misc.MiscAidl");
          if (!this.mRemote.transact(14, data, reply, 0) && Stub.getDefaultImpl() != null)
            return Stub.getDefaultImpl().isSyncing();
          reply.readException();
          int value = reply.readInt();
          if (value != 0)
            result = true;
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      /**
       * The id array follows the session String, and the Stub reads them back in that order.
       */
      @Override
      public void markMessagesRead(String sessionId, long[] msgIds)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.zallavo.sdk.wrapper.misc.MiscAidl");
          data.writeString(sessionId);
          data.writeLongArray(msgIds);
          if (!this.mRemote.transact(24, data, reply, 0) && Stub.getDefaultImpl() != null)
          {
            Stub.getDefaultImpl().markMessagesRead(sessionId, msgIds);
            return;
          }
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void pinMessage(String sessionId, long msgId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.zallavo.sdk.wrapper.misc.MiscAidl");
          data.writeString(sessionId);
          data.writeLong(msgId);
          if (!this.mRemote.transact(25, data, reply, 0) && Stub.getDefaultImpl() != null)
          {
            Stub.getDefaultImpl().pinMessage(sessionId, msgId);
            return;
          }
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      /**
       * One String in and one out; a null url is written and read back as null.
       */
      @Override
      public String preprocessUrl(String url)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.zallavo.sdk.wrapper.misc.MiscAidl");
          data.writeString(url);
          if (!this.mRemote.transact(2, data, reply, 0) && Stub.getDefaultImpl() != null)
            return Stub.getDefaultImpl().preprocessUrl(url);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void removeCloudUser(long userId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.zallavo.sdk.wrapper.misc.MiscAidl");
          data.writeLong(userId);
          if (!this.mRemote.transact(15, data, reply, 0) && Stub.getDefaultImpl() != null)
          {
            Stub.getDefaultImpl().removeCloudUser(userId);
            return;
          }
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void removeSession(String sessionId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.zallavo.sdk.wrapper.misc.MiscAidl");
          data.writeString(sessionId);
          if (!this.mRemote.transact(28, data, reply, 0) && Stub.getDefaultImpl() != null)
          {
            Stub.getDefaultImpl().removeSession(sessionId);
            return;
          }
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void removeTag(String tag)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.zallavo.sdk.wrapper.misc.MiscAidl");
          data.writeString(tag);
          if (!this.mRemote.transact(6, data, reply, 0) && Stub.getDefaultImpl() != null)
          {
            Stub.getDefaultImpl().removeTag(tag);
            return;
          }
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void reportData(String content)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.zallavo.sdk.wrapper.misc.MiscAidl");
          data.writeString(content);
          if (!this.mRemote.transact(18, data, reply, 0) && Stub.getDefaultImpl() != null)
          {
            Stub.getDefaultImpl().reportData(content);
            return;
          }
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      /**
       * String, int, long, in the order case 34 reads them.
       */
      @Override
      public void retractMessage(String sessionId, int type, long msgId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.zallavo.sdk.wrapper.misc.MiscAidl");
          data.writeString(sessionId);
          data.writeInt(type);
          data.writeLong(msgId);
          if (!this.mRemote.transact(34, data, reply, 0) && Stub.getDefaultImpl() != null)
          {
            Stub.getDefaultImpl().retractMessage(sessionId, type, msgId);
            return;
          }
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void setConfig(String key, int value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.zallavo.sdk.wrapper.misc.MiscAidl");
          data.writeString(key);
          data.writeInt(value);
          if (!this.mRemote.transact(39, data, reply, 0) && Stub.getDefaultImpl() != null)
          {
            Stub.getDefaultImpl().setConfig(key, value);
            return;
          }
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void setSessionFlag(String sessionId, long flag)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.zallavo.sdk.wrapper.misc.MiscAidl");
          data.writeString(sessionId);
          data.writeLong(flag);
          if (!this.mRemote.transact(27, data, reply, 0) && Stub.getDefaultImpl() != null)
          {
            Stub.getDefaultImpl().setSessionFlag(sessionId, flag);
            return;
          }
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void submitReport(String sessionId, KKReportInfo reportInfo)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.zallavo.sdk.wrapper.misc.MiscAidl");
          data.writeString(sessionId);
          // The presence flag lets the Stub tell a null report from a present one before it
          // invokes the CREATOR.
          if (reportInfo != null)
          {
            data.writeInt(1);
            // Written with flag 0, while the Stub writes its returned object with flag 1.
            reportInfo.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          if (!this.mRemote.transact(16, data, reply, 0) && Stub.getDefaultImpl() != null)
          {
            // The fallback receives the caller's original object, not one rebuilt from the parcel.
            Stub.getDefaultImpl().submitReport(sessionId, reportInfo);
            return;
          }
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      /**
       * msgId is written before time; the Stub reads the two longs in that same order.
       */
      @Override
      public void updateMessage(String sessionId, long msgId, long time, String content)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.zallavo.sdk.wrapper.misc.MiscAidl");
          data.writeString(sessionId);
          data.writeLong(msgId);
          data.writeLong(time);
          data.writeString(content);
          if (!this.mRemote.transact(3, data, reply, 0) && Stub.getDefaultImpl() != null)
          {
            Stub.getDefaultImpl().updateMessage(sessionId, msgId, time, content);
            return;
          }
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void updateSessionName(String sessionId, long id, String name)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.zallavo.sdk.wrapper.misc.MiscAidl");
          data.writeString(sessionId);
          data.writeLong(id);
          data.writeString(name);
          if (!this.mRemote.transact(30, data, reply, 0) && Stub.getDefaultImpl() != null)
          {
            Stub.getDefaultImpl().updateSessionName(sessionId, id, name);
            return;
          }
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      /**
       * Both Strings travel as ordinary Parcel strings, text first and publicKey second, and the
       * result is whatever String the implementation returns.
       */
      @Override
      public String RsaEncrypt(String text, String publicKey)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.zallavo.sdk.wrapper.misc.MiscAidl");
          data.writeString(text);
          data.writeString(publicKey);
          if (!this.mRemote.transact(20, data, reply, 0) && Stub.getDefaultImpl() != null)
            return Stub.getDefaultImpl().RsaEncrypt(text, publicKey);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
