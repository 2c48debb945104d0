package app.net.observer;

import com.quaralia.core.rxjava.bean.BaseData;

import app.exception.ServerException;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * 把平台应答（status + custom）转换成结果：状态码 1 或 200 时用 transform 处理 custom，
 * 否则以 ServerException（状态码和提示）结束数据流。
 */
public abstract class DataTransformer<T, R> implements ObservableTransformer<BaseData<T>, R> {

    public abstract R transform(T data);

    @Override
    public ObservableSource<R> apply(Observable<BaseData<T>> upstream) {
        return upstream.map(data -> {
            BaseData.StatusBean status = data.getStatus();
            if (status == null) {
                throw new ServerException(-1, "\u63a5\u53e3\u5f02\u5e38");
            }
            int code = status.getCode();
            if (code != 1 && code != 200) {
                throw new ServerException(code, status.getText());
            }
            return transform(data.getCustom());
        });
    }
}
