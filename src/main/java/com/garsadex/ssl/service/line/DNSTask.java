/*
 * Resolves each domain in a collection on the AsyncTask background thread, collecting one host
 * address per domain, then reports the outcome to a DNSCallback from onPostExecute. The first
 * UnknownHostException ends the loop and reports failure, discarding any addresses already
 * gathered.
 */
package com.garsadex.ssl.service.line;

import android.os.AsyncTask;

import com.garsadex.bugreport.logger.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * DNS解析任务，解析传入的域名并收集解析到的地址
 */
public class DNSTask extends AsyncTask<Void, Void, Boolean> {
  public static final String TAG = "DNSTask";

  public InetAddress mInetAddress = null;
  public List<String> mAddresses = new ArrayList<>();
  public DNSCallback mCallback = null;
  public Collection<String> mDomains;  //可能包含多个域名，需要循环查询dns

  public DNSTask(Collection<String> domains, DNSCallback callback) {
    mDomains = domains;
    mCallback = callback;
  }

  @Override
  public Boolean doInBackground(Void... params) {
    try {
      for (String domain: mDomains) {
        // getByName yields one address per domain; mInetAddress keeps only the last one, which
        // onPostExecute logs and checks.
        mInetAddress = InetAddress.getByName(domain);
        if (mInetAddress != null) {
          mAddresses.add(mInetAddress.getHostAddress());
        }
      }
    } catch (UnknownHostException e) {
      Log.error(TAG, "Unknown Host. ", e);
      return false;
    }
    return true;
  }

  @Override
  public void onPostExecute(Boolean isAvailable) {
    super.onPostExecute(isAvailable);
    Log.info(TAG, "DNS parse over, result is:" + mInetAddress);
    // An empty domain collection leaves mInetAddress null, so it is reported as a failure with a
    // null list.
    if (!isAvailable || mInetAddress == null || mAddresses == null) {
      mCallback.doAfterDNSTask(false, null);
    } else {
      mCallback.doAfterDNSTask(true, mAddresses);
    }
  }

  /**
   * DNS解析之后的回调
   *
   */
  public interface DNSCallback {
    void doAfterDNSTask(boolean isDNSAvailable, List<String> addresses);
  }

}
