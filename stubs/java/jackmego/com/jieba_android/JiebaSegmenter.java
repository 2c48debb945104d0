package jackmego.com.jieba_android;

import com.huaban.analysis.jieba.WordDictionary;

import java.util.ArrayList;

import framework.mobile.base.rx.observer.RequestCallback;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Stand-in for jieba_android's segmenter (jackmego.com.jieba_android, served only from JitPack), with the
 * members the voice robot calls. The work is handed to jieba-analysis (com.huaban, the same jieba
 * algorithm and dictionary): a sentence is cut into words off the main thread and the words are
 * delivered to the callback on the main thread.
 */
public class JiebaSegmenter {

    private static volatile JiebaSegmenter singleton;

    private final com.huaban.analysis.jieba.JiebaSegmenter segmenter = new com.huaban.analysis.jieba.JiebaSegmenter();

    public static JiebaSegmenter getJiebaSegmenterSingleton() {
        if (singleton == null) {
            synchronized (JiebaSegmenter.class) {
                if (singleton == null) {
                    singleton = new JiebaSegmenter();
                }
            }
        }
        return singleton;
    }

    /** The words of the sentence, in order. */
    public ArrayList<String> getDividedString(String query) {
        WordDictionary.getInstance();
        return new ArrayList<>(segmenter.sentenceProcess(query));
    }

    public void getDividedStringAsync(String query, RequestCallback<ArrayList<String>> callback) {
        Observable.fromCallable(() -> getDividedString(query))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }
}
