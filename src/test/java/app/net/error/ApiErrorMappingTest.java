package app.net.error;

import android.app.Application;

import com.quaralia.ccim.R;
import com.qihoo.miniapp.http.respose.BaseResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import app.common.AppGlobals;
import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

// A plain Application stands in for the manifest's: this test needs none of the app's start.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiErrorMappingTest {

    @Before
    public void setUp() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void failedServerReplyBecomesItsCodeAndMessage() {
        BaseResponse ok = new BaseResponse().setErrorCode(0);
        BaseResponse failed = new BaseResponse().setErrorCode(10000017).setErrMsg("token expired");

        Observable.just(ok).flatMap(new ResponseCheckFunc<BaseResponse>()).test().assertValue(ok);
        TestObserver<BaseResponse> observer = Observable.just(failed).flatMap(new ResponseCheckFunc<BaseResponse>()).test();

        ErrorHelper.ResponseThrowable error = (ErrorHelper.ResponseThrowable) observer.errors().get(0);
        assertEquals(10000017, error.code);
        assertEquals("token expired", error.getMessage());
        // a provider's own text for the code wins over the server's
        assertEquals("please sign in again", error.withProvider((code, httpErr) -> code == 10000017 ? "please sign in again" : null).getMessage());
    }

    @Test
    public void transportFailuresMapToTheAppsCodesAndTexts() {
        Application app = RuntimeEnvironment.getApplication();

        ErrorHelper.ResponseThrowable timeout = ErrorHelper.handleException(new SocketTimeoutException("read"), null);
        assertEquals(ErrorHelper.TIMEOUT, timeout.code);
        assertEquals(app.getString(R.string.timeout_ser), timeout.getMessage());
        assertTrue(timeout.httpErr);

        assertEquals(ErrorHelper.NETWORK_ERROR, ErrorHelper.handleException(new UnknownHostException("h"), null).code);

        HttpException unauthorized = new HttpException(Response.error(401, ResponseBody.create(MediaType.parse("text/plain"), "")));
        ErrorHelper.ResponseThrowable http = ErrorHelper.handleException(unauthorized, null);
        assertEquals(401, http.code);
        assertFalse(http.getMessage().equals(app.getString(R.string.error_unknow)));

        // an already mapped error passes through unchanged
        assertTrue(ErrorHelper.handleException(timeout, null) == timeout);
    }
}
