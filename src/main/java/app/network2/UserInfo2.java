/*
 * Supplies the caller's identity; dev type, cid, uid and token are sent as common request
 * parameters.
 */
package app.network2;

public interface UserInfo2 {


    String getName();

    String getToken();


    long getCid();

    long getUid();

    int getDevType();


}
