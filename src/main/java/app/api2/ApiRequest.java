/*
 * Wraps one Retrofit call and turns its result into ApiCallback calls. execute sends the call
 * either through fallbackCallback or through the class's own handler. The handler reads the body
 * or the error body, parses it into a JsonObject and picks onResponse or onFailure from the HTTP
 * status.
 */
package app.api2;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.data.ErrorMessages;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 定义了一个接口请求对象
 */
public class ApiRequest {

    public Call<ResponseBody> _call;

    /**
     * When true, a 403 reports a fixed message rather than the server's "error" field.
     */
    public boolean handle403 = true;

    public ApiCallback callback;

    public ApiRequest(Call<ResponseBody> call, ApiCallback callback) 
    {
        this._call = call;
        this.callback = callback;
    }

    /**
     * If set before execute, it receives the raw Retrofit result, and callback is skipped.
     */
    public Callback<ResponseBody> fallbackCallback;

    
    public void execute()
    {
        if(_call != null)
        {
            // A Retrofit Call can run only once, so a second execute does nothing and reports
            // nothing.
            if(_call.isExecuted()) return;

            if(fallbackCallback != null)
            {
                _call.enqueue(fallbackCallback);                
            }
            else{
                enqueue();
            }
        }
        else if(callback != null)
        {
            // Code -1 marks a request that was never built, as distinct from 0, which marks a
            // transport failure.
            callback.onFailure(-1, "非法的请求地址或参数", null);
        }
        else if(fallbackCallback != null)
        {
            fallbackCallback.onFailure(null, null);
        }
    }

    public final void enqueue() {

        _call.enqueue(new Callback<ResponseBody>(){

            @Override
            public void onFailure(@NonNull Call<ResponseBody> arg0, @NonNull Throwable arg1) {

                // 非主动终止请求返回错误
                if(!arg0.isCanceled())
                {
                    // Cancelled calls stay silent. Other network failures report code 0 with no
                    // message or details.
                    if(getCallback(ApiRequest.this) != null) getCallback(ApiRequest.this).onFailure(0, null, null);
                }
                
            }

            @Override
            public void onResponse(@NonNull Call<ResponseBody> arg0, @NonNull Response<ResponseBody> response) {
                
                dispatchResponse(ApiRequest.this, response);                
            }            
        });
    }

    public static void dispatchResponse(ApiRequest request, Response response) {
        
        request.handleResponse(response);
    }

    public static ApiCallback getCallback(ApiRequest request) {
        
        return request.callback;
    }

    public final void handleResponse(Response<ResponseBody> response) {
        
        if(callback == null) return;

        int code = response.code();
        ResponseBody rb = response.body();
        
        // Error statuses put their payload in errorBody, so it is read when body is null.
        if(rb == null)
        {
            rb = response.errorBody();
        }
        String rst = null;
        if(rb != null)
        {
            try
            {
                // string() consumes the stream, so the body can be read only here.
                rst = rb.string();
                rb.close();
            }
            catch(IOException e1)
            {
                e1.printStackTrace();
            }
        }
        // No body, a failed read or empty text all report the status code alone.
        if(TextUtils.isEmpty(rst))
        {
            callback.onFailure(code, null, null);
            return;
        }

        JsonObject details;
        
        try{
            // Text that is not a JSON object becomes an empty object, so later branches always get
            // a non-null details.
            JsonElement element = new JsonParser().parse(rst);
            details = element.getAsJsonObject();
        }catch(Exception e)
        {
            e.printStackTrace();
            details = new JsonObject();
        }

        // Only exactly 200 counts as success; for example, a 201 or 204 with a body goes to the
        // failure branches.
        if(200 == code)
        {
            callback.onResponse(details);
        }
        else if(handle403 && code == 403)
        {
            callback.onFailure(code, "接口403", details);
        }
        else{
            // For example, a 500 with {"error":"bad"} yields onFailure(500, "bad", details); with
            // no usable "error" field the message is "".
            String msg = ErrorMessages.extractError(details);
            callback.onFailure(code, msg, details);
        }
    }
}
