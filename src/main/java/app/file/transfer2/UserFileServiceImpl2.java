/*
 * Server-side implementation of UserFileService2 that hands transfers to the native HTTP transfer
 * service and reports their progress. The constructor fetches that service and registers a
 * callback. Each callback copies the transfer info into a FileLoadHolder and posts it on MPBus
 * under "file_event". The other methods forward directly to the native service or the logger.
 */
package app.file.transfer2;

import android.os.RemoteException;

import com.zallavo.sdk.api.HttpTransInfo;
import com.zallavo.sdk.api.IHttpTransCallBack;
import com.zallavo.sdk.api.IHttpTransService;
import com.zallavo.sdk.interprocess.bradge.MPBus;
import com.zallavo.sdk.wrapper.file.FileLoadHolder;

import app.common.Logger;
import app.core2.NativeApi;

public class UserFileServiceImpl2 extends UserFileService2.UserFileServiceStub {

   public IHttpTransService httpService;

   /**
    * initHttpTrans runs here, so httpService is assigned before any Binder call can reach the
    * forwarding methods.
    */
   public UserFileServiceImpl2(){
      super();
      initHttpTrans();
   }

   public final void initHttpTrans() {
      httpService = NativeApi.getApiFacade().GetHttpTransService();
      NativeApi.getApiFacade().SetHttpTransCallBack(new IHttpTransCallBack() {
         @Override
         public void OnHttpTrans(String s, HttpTransInfo httpTransInfo) {
            Logger.debugWithTag("RemoteUserFileService", httpTransInfo.toString());
            FileLoadHolder holder = FileLoadHolder.obtain();
            // The casts narrow the sizes to int; the callback's first argument becomes the
            // holder's transfer id.
            holder.setMaxLen((int) httpTransInfo.getUlTotalSize());
            holder.setuErrCode(httpTransInfo.getNErrCode());
            holder.setuProgress((int) httpTransInfo.getUlTransSize());
            holder.setsTransId(s);
            holder.setRet(httpTransInfo.getURet());
            holder.setFid(httpTransInfo.getSFid());
            holder.setsLocalPath(httpTransInfo.getSFilename());
            holder.setMd5(httpTransInfo.getSMd5());
            holder.setErrMsg(httpTransInfo.getSErrMsg());
            postFileEvent(holder);
         }
      });
   }

   public void postFileEvent(Object event) {
      MPBus.get().post("file_event", event);
   }


   @Override
   public void download(String url, String localPath, String fid, long sliceSize, boolean isAttch) {
      httpService.Download(url, localPath, fid, sliceSize, isAttch);
   }

   @Override
   public void upload(String s, String s1, String s2, String s3, String s4, String s5) {
      httpService.Upload(s, s1, s2, s3, s4, s5);
   }

   @Override
   public void cancel(String s) {
      httpService.Cancel(s);
   }


   @Override
   public String getLogPath() {
      return NativeApi.getApiFacade().GetLoggerService().GetLogPath();
   }

   @Override
   public void notifyLogFileFlaush() throws RemoteException {
      // Flushes the logger in this process, which serves the remote caller's request to flush log
      // files.
      Logger.flush();
   }

}
