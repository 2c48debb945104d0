/*
 * Base class for chooser sources that load raw values of type V and convert them into DataItem
 * rows. getDataList subscribes to getSourceDataList and maps each emitted list through
 * getResultDataList with the same options. The check helpers let subclasses mark a value as
 * disabled, when any of the options' matchers returns true, or as filtered out, when any item
 * filter accepts it. They return false when the options hold no matchers or filters.
 */
package app.choose.list;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

import app.chat.data.DataItem;
import app.choose2.ChooseOptions;

import java.util.List;

public abstract class DataListSource<V> implements DataSource2<DataItem> {
    public abstract List<DataItem> getResultDataList(List<V> sourceList, ChooseOptions options);

    public abstract Observable<List<V>> getSourceDataList(ChooseOptions options);


    /**
     * Stops at the first matcher that returns true, so later matchers are not evaluated;
     * checkDataIsDisable3 does the same for an untyped value.
     */
    public boolean checkDataIsDisable(V value, ChooseOptions options) {

        if (options.getMatchers() == null) return false;
        for(DataPredicate predicate:options.getMatchers()){
            boolean result = predicate.test(value);
            if(result){
                return result;
            }
        }
        return  false;
    }

    public boolean checkDataIsDisable3(Object value,ChooseOptions options){
        if (options.getMatchers() == null) return false;
        for(DataPredicate predicate:options.getMatchers()){
            boolean result = predicate.test(value);
            if(result){
                return result;
            }
        }
        return  false;
    }

    /**
     * 判断是否需要被过滤
     * @param value real data
     * @param options ChooseOptions
     * @return boolean true:the data will be filter
     */
    public boolean checkDataIsFilter(V value,ChooseOptions options){
        if (options.getItemFilters() == null) return false;
        for (DataFilter filter : options.getItemFilters()) {
            boolean result = filter.accept(value);
            if(result){
                return true;
            }
        }
        return false;
    }
    /**
     * Same loop as checkDataIsFilter, taking an already built DataItem; checkDataIsFilter3 takes
     * any object.
     */
    public boolean checkDataIsFilter2(DataItem dataItem,ChooseOptions options){
        if (options.getItemFilters() == null) return false;
        for (DataFilter filter : options.getItemFilters()) {
            boolean result = filter.accept(dataItem);
            if(result){
                return true;
            }
        }
        return false;
    }

    public boolean checkDataIsFilter3(Object value,ChooseOptions options){
        if (options.getItemFilters() == null) return false;
        for (DataFilter filter : options.getItemFilters()) {
            boolean result = filter.accept(value);
            if(result){
                return true;
            }
        }
        return false;
    }

    @Override
    public Observable<List<DataItem>> getDataList(ChooseOptions options) {
        // Produces one converted list per emission of the raw source, and an exception from
        // getResultDataList ends the stream with an error.
        return getSourceDataList(options).map(new Function<List<V>, List<DataItem>>() {
            @Override
            public List<DataItem> apply(List<V> vs) throws Exception {
                return getResultDataList(vs, options);
            }
        });
    }
}
