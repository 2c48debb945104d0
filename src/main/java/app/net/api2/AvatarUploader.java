/*
 * Compresses a local picture into JPEG bytes and posts it as a multipart form, either as the
 * user's avatar or as a group's avatar. Both upload methods compress synchronously on the calling
 * thread as soon as they are called, tag the request with a trans_id from TransIdGenerator, and
 * build a Retrofit service from RetrofitProvider's upload client. Any failure before the request
 * exists is returned as an error observable rather than thrown. The path-based overload wraps the
 * group upload with io and main-thread schedulers and a response check, and reduces the result to
 * a Boolean.
 */
package app.net.api2;

import com.zallavo.im.net.http.response.AvatarUploadResponse;

import java.io.File;

import app.common.FileCopier;
import app.common.image.ImageCompressor;
import app.common.io.FileUtil;
import app.hash.TransIdGenerator;
import app.network2.RetrofitProvider;
import app.net.error.ResponseCheckFunc;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * 头像上传工具
 */
public class AvatarUploader {

    /**
     * 上传头像（用户）
     */
    public static Observable<AvatarUploadResponse> uploadAvatar(File avatar) {
        // The outer catch turns failures after compression, such as building the service from
        // RetrofitProvider, into an error observable, so callers see every problem through
        // onError.
        try {
            byte[] compress_bytes = null;
            // Compression errors are caught and logged here, apart from the outer catch, and come
            // back as an error stream before any request is built.
            try {
                // Compression writes into a new image file from FileCopier, and the bytes are then
                // read back from that file. A null avatar fails here on getPath and is returned as
                // an error.
                File file = FileCopier.createFile(FileCopier.FileCategory.IMG);
                ImageCompressor.compress(avatar.getPath(), file, 2048, 2048, ImageCompressor.getOrientation(avatar.getPath()), 30, 1024 * 1024);
                compress_bytes = FileUtil.readBytes(file);
            } catch (Exception e) {
                e.printStackTrace();
                return Observable.error(e);
            }

            long transId = TransIdGenerator.nextId();
            // The id is drawn once per upload and sent as a decimal string form field, so id 1234
            // goes as "1234".
            MultipartBody.Part transIdPart = MultipartBody.Part.createFormData("trans_id", transId + "");

            // The compressed bytes go in the "file" field with the fixed filename "avatar",
            // labelled image/jpeg.
            MultipartBody.Part avatarPart = MultipartBody.Part.createFormData(
                    "file",
                    "avatar",
                    RequestBody.create(MediaType.parse("image/jpeg"), compress_bytes)
            );
            AvatarApi api = RetrofitProvider.getInstance()
                    .getUploadRetrofit()
                    .create(AvatarApi.class);
            // The observable is returned with no scheduler and no response check. The HTTP call
            // runs on whichever thread subscribes, and callers must inspect the
            // AvatarUploadResponse themselves.
            Observable<AvatarUploadResponse> ret = api.uploadAvatar(transIdPart, avatarPart);
            return ret;
        } catch (Throwable throwable) {
            return Observable.error(throwable);
        }
    }


    /**
     * 上传群聊头像
     */
    public static Observable<AvatarUploadResponse> uploadGroupAvatar(long groupId, long cid, File avatar) {
        try {
            byte[] compress_bytes = null;
            try {
                // The compression step is the same as in the user upload; its failure is printed
                // and returned as an error before any multipart part is built.
                File file = FileCopier.createFile(FileCopier.FileCategory.IMG);
                ImageCompressor.compress(avatar.getPath(), file, 2048, 2048, ImageCompressor.getOrientation(avatar.getPath()), 30, 1024 * 1024);
                compress_bytes = FileUtil.readBytes(file);
            } catch (Exception e) {
                e.printStackTrace();
                return Observable.error(e);
            }

            long transId = TransIdGenerator.nextId();
            MultipartBody.Part transIdPart = MultipartBody.Part.createFormData("trans_id", transId + "");
            // group_id and cid travel as decimal string form fields alongside trans_id.
            MultipartBody.Part groupIdPart = MultipartBody.Part.createFormData("group_id", groupId + "");
            MultipartBody.Part cidPart= MultipartBody.Part.createFormData("cid", cid + "");

            MultipartBody.Part avatarPart = MultipartBody.Part.createFormData(
                    "file",
                    "avatar",
                    RequestBody.create(MediaType.parse("image/jpeg"), compress_bytes)
            );
            GroupAvatarApi api = RetrofitProvider.getInstance()
                    .getUploadRetrofit()
                    .create(GroupAvatarApi.class);
            // This observable has no scheduler either; the path-based overload adds one.
            Observable<AvatarUploadResponse> ret = api.uploadGroupAvatar(transIdPart,groupIdPart,cidPart, avatarPart);
            return ret;
        } catch (Throwable throwable) {
            return Observable.error(throwable);
        }
    }

    /**
     * 上传群聊头像（按本地路径）: true once the server took the picture; a refused upload comes back
     * as an error, like the user's avatar upload.
     */
    public static Observable<Boolean> uploadAvatar(long groupId, long cid, String path) {
        // uploadGroupAvatar runs right here, so compression happens on the caller's thread;
        // subscribeOn(Schedulers.io()) only moves the network request off that thread. The check
        // comes after observeOn, so ResponseCheckFunc and isSucceed both execute on the main
        // thread.
        return uploadGroupAvatar(groupId, cid, new File(path))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new ResponseCheckFunc<AvatarUploadResponse>())
                .map(AvatarUploadResponse::isSucceed);
    }

    public interface AvatarApi {
        @POST("file/upload_avatar")
        @Multipart
        Observable<AvatarUploadResponse> uploadAvatar(
                @Part MultipartBody.Part transId,
                @Part MultipartBody.Part file
        );
    }



    /**
     * Parts are sent in parameter order: trans_id, then group_id, then cid, then the picture.
     */
    public interface GroupAvatarApi {
        @POST("im/group/uploadGroupAvatar")
        @Multipart
        Observable<AvatarUploadResponse> uploadGroupAvatar(
                @Part MultipartBody.Part transId,
                @Part MultipartBody.Part groudId,
                @Part MultipartBody.Part cid,
                @Part MultipartBody.Part file
        );
    }
}
