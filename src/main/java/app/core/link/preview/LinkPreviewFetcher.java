package app.core.link.preview;

import android.text.Html;
import android.text.TextUtils;

import com.zallavo.webbase.link.LinkResult;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;

/**
 * Fetches the preview of a web page for a link card: the page's og: title, description and image,
 * else its &lt;title&gt;, description meta and no picture. Only the head of the page (64 KB) is read.
 * The fetch blocks, so callers run it off the main thread (fetchPreview does so itself).
 */
public final class LinkPreviewFetcher {

    private static final long MAX_BYTES = 64 * 1024;
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    private LinkPreviewFetcher() {
    }

    public static LinkResult fetch(String url) {
        LinkResult result = new LinkResult(url);
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url.trim());
        if (httpUrl == null) {
            return result;
        }
        Request request = new Request.Builder().url(httpUrl).header("User-Agent", "Mozilla/5.0 (Linux; Android)").build();
        try (Response response = CLIENT.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return result;
            }
            BufferedSource source = body.source();
            source.request(MAX_BYTES);
            String html = source.buffer().snapshot().utf8();
            HttpUrl finalUrl = response.request().url();
            result.openUrl = finalUrl.toString();
            result.title = firstOf(meta(html, "og:title"), tag(html, "title"));
            result.content = firstOf(meta(html, "og:description"), meta(html, "description"));
            String image = meta(html, "og:image");
            if (!TextUtils.isEmpty(image)) {
                HttpUrl imageUrl = finalUrl.resolve(image);
                result.picUrl = imageUrl == null ? image : imageUrl.toString();
            }
            result.success = true;
        } catch (IOException | RuntimeException e) {
            result.success = false;
        }
        return result;
    }

    /** The previews of several links by url; a url given twice is fetched once. */
    public static Map<String, LinkResult> fetch(List<String> urls) {
        Map<String, LinkResult> results = new LinkedHashMap<>();
        if (urls != null) {
            for (String url : urls) {
                if (url != null && !results.containsKey(url)) {
                    results.put(url, fetch(url));
                }
            }
        }
        return results;
    }

    public static Map<String, LinkResult> fetchLinkResults(List<String> urls) {
        return fetch(urls);
    }

    /** One preview, fetched on the io scheduler. */
    public static Observable<LinkResult> fetchPreview(final String url) {
        return Observable.fromCallable(new Callable<LinkResult>() {
            @Override
            public LinkResult call() {
                return fetch(url);
            }
        }).subscribeOn(Schedulers.io());
    }

    private static String firstOf(String a, String b) {
        return !TextUtils.isEmpty(a) ? a : (b == null ? "" : b);
    }

    // the content of <meta property|name="key" content="..."> in either attribute order
    private static String meta(String html, String key) {
        String k = Pattern.quote(key);
        Matcher m = Pattern.compile("<meta[^>]+(?:property|name)\\s*=\\s*[\"']" + k + "[\"'][^>]*content\\s*=\\s*[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE).matcher(html);
        if (!m.find()) {
            m = Pattern.compile("<meta[^>]+content\\s*=\\s*[\"']([^\"']*)[\"'][^>]*(?:property|name)\\s*=\\s*[\"']" + k + "[\"']", Pattern.CASE_INSENSITIVE).matcher(html);
            if (!m.find()) {
                return null;
            }
        }
        return unescape(m.group(1));
    }

    private static String tag(String html, String name) {
        Matcher m = Pattern.compile("<" + name + "[^>]*>([^<]*)</" + name + ">", Pattern.CASE_INSENSITIVE).matcher(html);
        return m.find() ? unescape(m.group(1)) : null;
    }

    private static String unescape(String text) {
        return Html.fromHtml(text.trim()).toString().trim();
    }
}
