/*
 * Converts a response body into the target type with a Gson TypeAdapter, after first peeking at a
 * status code inside the JSON. convert reads the whole body into a string and looks up
 * status.code. For 417 or 403 it throws and immediately catches a token exception, so only a stack
 * trace is printed and conversion goes on. It then re-encodes the string in the response charset,
 * feeds it to the adapter, and closes the body whether parsing succeeds or fails.
 */
package app.auth.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import app.auth.exception.TokenExpiredException;
import app.auth.exception.TokenKickedException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Converter;

public class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    public static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    public final Gson gson;
    public final TypeAdapter<T> adapter;

    public GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // The body stream can be consumed only once, so it is held as a string for both the status
        // probe and the Gson parse.
        String content = value.string();
        try {
            int status = 0;
            try {
                // status stays 0 when the body is not a JSON object or has no status object:
                // optJSONObject then returns null, the optInt call throws, and the catch lets the
                // default branch run.
                status = new JSONObject(content).optJSONObject("status").optInt("code");
            } catch (Exception e) {
                e.printStackTrace();
            }

            switch (status) {
                case 417:
                    try {
                        throw new TokenKickedException("token已被踢");
                    } catch (TokenKickedException e) {
                        e.printStackTrace();
                    }
                    break;
                case 403:
                    try {
                        throw new TokenExpiredException("token已失效");
                    } catch (TokenExpiredException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            MediaType contentType = value.contentType();
            // Falls back to UTF-8 when there is no Content-Type or it has no charset parameter.
            Charset charset = contentType != null ? contentType.charset(UTF8_CHARSET) : UTF8_CHARSET;
            ByteArrayInputStream inputStream = new ByteArrayInputStream(content.getBytes(charset));
            JsonReader jsonReader = gson.newJsonReader(new InputStreamReader(inputStream, charset));
            return adapter.read(jsonReader);
        } finally {
            value.close();
        }
    }
}
