/*
 * Fetches a list of data-picker entries with a GET to a URL the caller supplies, on the upload
 * Retrofit instance, and runs the request on the io scheduler.
 */
package app.net.api2;

import io.reactivex.schedulers.Schedulers;
import com.zallavo.sdk.wrapper.msg.model.element.KKActionAttachmentElement;

import app.network2.RetrofitProvider;
import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Url;

public class DataPickerApi {

    /**
     * No observeOn is applied, so subscribers receive results on an io thread and must switch
     * threads themselves for UI work.
     */
    public static Observable<List<KKActionAttachmentElement.Fields.Input.DataPicker>> getDataPickers(String url){
        return RetrofitProvider.getInstance().getUploadRetrofit().create(DataPickerService.class).fetchDataPickers(url)
        .subscribeOn(Schedulers.io());
    }

    /**
     * Retrofit 接口服务类
     */
    public interface DataPickerService {
        @GET
        @Headers("KOOK_EXTAR:NO")
        Observable<List<KKActionAttachmentElement.Fields.Input.DataPicker>> fetchDataPickers(@Url String url);
    }
}
