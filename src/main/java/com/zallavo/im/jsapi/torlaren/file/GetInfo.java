/*
 * Bridge handler that returns stored file details for a list of file ids. It queries the ApiFile
 * table for rows whose AttachId is among the ids, indexes them by file key, and builds one result
 * per requested id in request order. Ids with no matching row get a result of defaults, so when
 * the query returns a list the reply matches the request in length and order.
 */
package com.zallavo.im.jsapi.torlaren.file;

import com.zallavo.im.db.dao.ApiFileDbDao;
import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;

import app.common.Logger;
import app.db3.AppDatabase;
import app.db.entity.ApiFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.QueryBuilder;

public class GetInfo extends AbsBridgeHandler {

    public GetInfo(JsBridgeWrapper jsBridgeWrapper) {
        super(jsBridgeWrapper);
    }

    @Override
    public void handler(String data, WJCallbacks callbacks) {
        super.handler(data, callbacks);

        GetInfoDao getInfoDao = jsBridgeWrapper.parseJsonString(data, GetInfoDao.class);

        // With no payload or no fileIds, nothing is sent back and the JS caller gets no callback.
        if (getInfoDao != null && getInfoDao.fileIds != null) {
            QueryBuilder<ApiFile> queryBuilder = AppDatabase.getInstance()
                    .getDaoSession()
                    .getApiFileDao().queryBuilder();

            queryBuilder
                    .where(ApiFileDbDao.Properties.AttachId.in(Arrays.asList(getInfoDao.fileIds)));

            List<ApiFile> list = queryBuilder.list();

            List<GetInfoResult> getInfoResponseDaoList = new ArrayList<>();

            if (list != null) {
                Map<String, ApiFile> map = new HashMap<>();
                for (ApiFile file : list) {
                    // A later row with the same key overwrites an earlier one.
                    map.put(file.getFileKey(), file);
                }

                for (int i = 0; i < getInfoDao.fileIds.length; i++) {
                    String fileId = getInfoDao.fileIds[i];

                    // For example, ids ["a","b"] with only "a" stored give a filled entry followed
                    // by an entry of defaults; a repeated id yields repeated entries.
                    ApiFile safeFile = map.get(fileId);
                    GetInfoResult resultDao = new GetInfoResult();
                    if (safeFile != null) {
                        // The fields are cross-mapped: the mime type goes to attachData, the name
                        // to fid, and the local path to attachType.
                        resultDao.attachData = safeFile.getMimeType();
                        resultDao.fileId = safeFile.getFileKey();
                        resultDao.fid = safeFile.getName();
                        resultDao.attachType = safeFile.getLocalPath();
                        resultDao.filePath = safeFile.getPath();
                        resultDao.fileSize = String.valueOf(safeFile.getSize());
                    }
                    getInfoResponseDaoList.add(resultDao);
                }
                Logger.errorRaw("handler: " + list);
            }
            // This is reached with an empty list when the query returns null.
            doCallBack(callbacks, getInfoResponseDaoList, 0);
        }
    }

    public class GetInfoDao {

        public String[] fileIds;

    }

    public class GetInfoResult {

        public String fileId = "";
        public String attachType = "";
        public String attachData = "";
        public String fid = "";
        public String filePath = "";
        public String fileSize = "0";
    }
}
