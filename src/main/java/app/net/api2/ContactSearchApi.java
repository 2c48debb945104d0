/*
 * Sends contact search queries as JSON bodies to two endpoints on RetrofitProvider's upload
 * client: one searches across all users, the other inside a given corp. Both build the JSONObject
 * inline and chain subscribeOn(io), ResponseCheckFunc and observeOn(main). Both return any
 * exception thrown while building as Observable.error.
 */
package app.net.api2;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.zallavo.im.net.http.response.extcontact.SearchContactResponse;
import com.zallavo.im.net.http.response.extcontact.SearchInCorpResponse;

import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import app.net.error.ResponseCheckFunc;
import app.network2.RetrofitProvider;
import io.reactivex.Observable;

/**
 * 通讯录搜索
 */
public class ContactSearchApi {

    /**
     * keyword and size are always sent, with size as a JSON number, so searchContacts("ann", 10)
     * posts {"keyword":"ann","size":10}.
     */
    public static Observable<SearchContactResponse> searchContacts(String search, int size) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("keyword", search);
            jsonObject.put("size", size);
            RequestBody body = RequestBody.create(RetrofitProvider.JSON_TYPE, jsonObject.toString());
            return RetrofitProvider.getInstance()
                    .getUploadRetrofit()
                    .create(ContactSearchService.class)
                    .searchUsers(body)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new ResponseCheckFunc<>())
                    .observeOn(AndroidSchedulers.mainThread());
        } catch (Throwable throwable) {
            return Observable.error(throwable);
        }
    }

    /**
     * from is always sent, but size only when it is positive. searchInCorp(7, "ann", 0, 0) posts
     * {"target_cid":7,"keyword":"ann","from":0} and leaves the page size to the server.
     */
    public static Observable<SearchInCorpResponse> searchInCorp(long cid, String searchContent, int from, int size) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("target_cid", cid);
            jsonObject.put("keyword", searchContent);
            jsonObject.put("from", from);
            if (size > 0) {
                jsonObject.put("size", size);
            }
            RequestBody body = RequestBody.create(RetrofitProvider.JSON_TYPE, jsonObject.toString());
            return RetrofitProvider.getInstance()
                    .getUploadRetrofit()
                    .create(ContactSearchService.class)
                    .searchCorpUsers(body)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new ResponseCheckFunc<>())
                    .observeOn(AndroidSchedulers.mainThread());
        } catch (Throwable throwable) {
            return Observable.error(throwable);
        }
    }

    /**
     * Both endpoints take the prebuilt JSON body and declare the JSON content type themselves.
     */
    public interface ContactSearchService {
        @POST("cloud/search/user")
        @Headers("Content-Type: application/json")
        Observable<SearchContactResponse> searchUsers(@Body RequestBody body);

        @POST("cloud/search/corp/user")
        @Headers("Content-Type: application/json")
        Observable<SearchInCorpResponse> searchCorpUsers(@Body RequestBody body);
    }
}
