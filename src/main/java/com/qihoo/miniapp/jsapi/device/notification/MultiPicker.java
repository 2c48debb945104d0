/*
 * Implements a bridge call that shows a one- to three-column option picker built from a JSON
 * `range` and reports the chosen indices through the stored callback. handler validates the
 * request; then, on an IO thread, one of three loaders fills the shared column lists and the
 * column count `line`. On the main thread initOptionPicker builds the picker, fills it and shows
 * it. The column lists, `line`, `cancel`, `cbfunction` and `returnData` are instance state reused
 * by every call, so clearAll runs first each time. The select listener records the indices, and
 * the dismiss listener turns them into the callback result.
 */
package com.qihoo.miniapp.jsapi.device.notification;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsBridgeHandler;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.qihoo.miniapp.ui.widget.pickerview.builder.OptionsPickerBuilder;
import com.qihoo.miniapp.ui.widget.pickerview.listener.OnDismissListener;
import com.qihoo.miniapp.ui.widget.pickerview.listener.OnOptionsSelectListener;
import com.qihoo.miniapp.ui.widget.pickerview.view.OptionsPickerView;
import com.qihoo.miniapp.utils.GsonUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 多列选择器
public class MultiPicker extends MiniAppAbsBridgeHandler {
    public MultiPicker(MAContext maContext) {
        super(maContext);
    }

    public String TAG = MultiPicker.class.getSimpleName();

    /**
     * Column count found by the loaders. They increment it while scanning, so it must start at
     * zero. handler overwrites it with the loader's return value, which is 0 when the input has
     * more than three columns.
     */
    public int line = 0;// 列数
    /**
     * Passed to doCallBack on dismissal. value is filled by the select listener, and cancel and
     * confirm are set by the dismiss listener.
     */
    public MultiPickerReturnData returnData = new MultiPickerReturnData();
    public OptionsPickerView mOptionsPickerView;// 多级联动选择器

    /**
     * Set only by the picker's cancel button, read by the dismiss listener, and reset by clearAll.
     */
    public boolean cancel = false;
    public WJCallbacks cbfunction;

    /**
     * value stays null until a selection is made, which the dismiss listener treats as a cancel.
     */
    public class MultiPickerReturnData {

        public boolean cancel;
        public boolean confirm;
        public Integer[] value;
    }

    /**
     * Gson-mapped request. range and defaultValue are raw lists so they can be re-serialized and
     * parsed again in the shape each loader needs.
     */
    public static class MultiPickerDao {
        // 是否级联
        @SerializedName("cascaded")
        public boolean cascaded;
        // 选择器顶部显示的文字
        @SerializedName("headerText")
        public String headerText;
        // 选择器文本内容的对应属性
        @SerializedName("rangeKey")
        public String rangeKey;
        // 默认值
        @SerializedName("defaultValue")
        public ArrayList defaultValue;
        // 数据源
        @SerializedName("range")
        public ArrayList rangeList;
    }

    /**
     * Staging lists for non-cascaded data: the second and third input columns, and the third
     * column repeated once per second-column item.
     */
    public ArrayList<String> mLPickerItemsForTwo = new ArrayList<>();
    public ArrayList<String> mLPickerItemsForThree = new ArrayList<>();
    /**
     * Every row holds a reference to the same mLPickerItemsForThree list, so all rows show
     * identical items.
     */
    public ArrayList<ArrayList<String>> mLPickerItemsForThreeD = new ArrayList<>();

    /**
     * Final picker columns: row i of mLPicker2Items is the second column shown for first index i,
     * and mLPicker3Items[i][j] is the third column for indices i and j.
     */
    public List<String> mLPicker1Items = new ArrayList<>();// 1 列
    public ArrayList<ArrayList<String>> mLPicker2Items = new ArrayList<>();// 2 列
    public ArrayList<ArrayList<ArrayList<String>>> mLPicker3Items = new ArrayList<>();// 3 列

    /**
     * Loads a non-cascaded range of plain string arrays, where each inner array is one column.
     * Because the columns are independent, every row of the nested lists points to the same
     * staging list. Example: [["a","b"],["x","y","z"]] sets line to 2, mLPicker1Items to [a,b] and
     * mLPicker2Items to [[x,y,z],[x,y,z]]. Items of any column past the third are not stored.
     */
    private int getPickerType1Data(String rangeListJson) {
        List<List<String>> list = new Gson().fromJson(rangeListJson, new TypeToken<List<List<String>>>() {
        }.getType());
        for (List<String> strings : list) {
            // line counts the inner arrays read so far, so it also tells which column the current
            // strings belong to.
            line++;
            for (String string : strings) {
                if (line == 1) {
                    mLPicker1Items.add(string);
                }
                if (line == 2) {
                    mLPickerItemsForTwo.add(string);

                }
                if (line == 3) {
                    mLPickerItemsForThree.add(string);
                }
            }
        }
        switch (line) {
            case 0:
                break;
            case 1:
                System.out.println(mLPicker1Items.toString());
                break;
            case 2:
                System.out.println(mLPicker1Items.size());
                for (int i = 0; i < mLPicker1Items.size(); i++) {
                    mLPicker2Items.add(mLPickerItemsForTwo);
                }
                System.out.println(mLPicker2Items.toString());
                break;
            case 3:
                for (int i = 0; i < mLPicker1Items.size(); i++) {
                    mLPicker2Items.add(mLPickerItemsForTwo);
                }
                // Third-column rows are indexed by the second selection, so this adds one
                // reference to the third list per second-column item.
                for (int i = 0; i < mLPickerItemsForTwo.size(); i++) {
                    mLPickerItemsForThreeD.add(mLPickerItemsForThree);
                }
                for (int i = 0; i < mLPicker1Items.size(); i++) {
                    mLPicker3Items.add(mLPickerItemsForThreeD);
                }
                break;
            default:
                // Four or more columns return 0, so initOptionPicker sets no columns.
                return 0;
        }
        return line;
    }

    /**
     * Same flow as getPickerType1Data, but each entry is an object whose rangeKey property gives
     * its label. Example: [[{"n":"a"}],[{"n":"x"}]] with rangeKey "n" gives two columns [a] and
     * [x]. An entry lacking that property makes getString throw; the entry is logged and skipped,
     * so a column can end up shorter than its input.
     */
    private int getPickerType2Data(String rangeListJson, String rangeKey) {
        List<List<JsonObject>> list = new Gson().fromJson(rangeListJson, new TypeToken<List<List<JsonObject>>>() {
        }.getType());

        for (List<JsonObject> jsonObjects2 : list) {
            line++;
            for (JsonObject jsonObject2 : jsonObjects2) {

                JSONObject json = null;
                try {
                    // The Gson JsonObject is round-tripped through its JSON text into org.json so
                    // getString can read the label.
                    json = new JSONObject(jsonObject2.toString());
                    String string = json.getString(rangeKey);
                    if (line == 1) {
                        mLPicker1Items.add(string);
                    }
                    if (line == 2) {
                        mLPickerItemsForTwo.add(string);
                    }
                    if (line == 3) {
                        mLPickerItemsForThree.add(string);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        switch (line) {
            case 0:
                break;
            case 1:
                System.out.println(mLPicker1Items.toString());
                break;
            case 2:
                System.out.println(mLPicker1Items.size());
                for (int i = 0; i < mLPicker1Items.size(); i++) {
                    mLPicker2Items.add(mLPickerItemsForTwo);
                }
                System.out.println(mLPicker2Items.toString());
                break;
            case 3:
                for (int i = 0; i < mLPicker1Items.size(); i++) {
                    mLPicker2Items.add(mLPickerItemsForTwo);
                }
                for (int i = 0; i < mLPickerItemsForTwo.size(); i++) {
                    mLPickerItemsForThreeD.add(mLPickerItemsForThree);
                }
                for (int i = 0; i < mLPicker1Items.size(); i++) {
                    mLPicker3Items.add(mLPickerItemsForThreeD);
                }
                break;
            default:
                return 0;
        }
        return line;
    }

    /**
     * Mirrors initMutiPickerData's branching. Non-cascaded data is shown with restoreItem false,
     * and cascaded data with a rangeKey with restoreItem true. Cascaded data without a rangeKey
     * builds nothing; handler rejects that case earlier.
     */
    private void initMutiPicker(boolean cascaded, String rangeKey, String defaultValueJSON, String headerText) {
        if (!cascaded && rangeKey == null) {
            initOptionPicker(false, line, defaultValueJSON, headerText);
        } else if (!cascaded) {
            initOptionPicker(false, line, defaultValueJSON, headerText);
        } else if (rangeKey != null) {
            initOptionPicker(true, line, defaultValueJSON, headerText);
        }
    }

    /**
     * Chooses the loader: plain strings when not cascaded and there is no rangeKey, keyed objects
     * when not cascaded with a rangeKey, and a children tree when cascaded with a rangeKey.
     * Returns the column count, or 0 when no branch applies.
     */
    private int initMutiPickerData(boolean cascaded, String rangeListJson, String rangeKey) {
        if (!cascaded && rangeKey == null) {
            return getPickerType1Data(rangeListJson);
        } else if (!cascaded) {
            return getPickerType2Data(rangeListJson, rangeKey);
        } else if (rangeKey != null) {
            return getPickerType3Data(rangeListJson, rangeKey);
        }
        return 0;
    }

    /**
     * Builds the picker, applies the default selections and the columns for the given count, and
     * installs the dismiss listener that sends the callback. Must run on the main thread after a
     * loader has filled the column lists, because setPicker is given those lists.
     */
    private void initOptionPicker(boolean restoreItem, int line, String defaultValueJSON, String headerText) {

        mOptionsPickerView = new OptionsPickerBuilder(maContext.getContext(), new OnOptionsSelectListener() {
            @Override
            public boolean onOptionsSelect(int options1, int options2, int options3, View v) {
                // This line is the parameter, not the field, so the recorded array length matches
                // the loaded column count. With 0 nothing is recorded, and dismissal then reports
                // a cancel.
                switch (line) {
                    case 0:
                        break;
                    case 1:
                        returnData.value = new Integer[1];
                        returnData.value[0] = options1;
                        break;
                    case 2:
                        returnData.value = new Integer[2];
                        returnData.value[0] = options1;
                        returnData.value[1] = options2;
                        break;
                    case 3:
                        returnData.value = new Integer[3];
                        returnData.value[0] = options1;
                        returnData.value[1] = options2;
                        returnData.value[2] = options3;
                        break;
                }

                return true;
            }
        })
                .setTitleText(headerText)
                .setTitleSize(19)
                .setContentTextSize(20)
                .setSubmitText("确认")
                .setCancelText("取消")
                .setOutSideColor(Color.WHITE)
                .isRestoreItem(restoreItem)
                .isCenterLabel(true)
                .setDividerColor(Color.LTGRAY)
                .setBgColor(Color.WHITE)
                .setTitleBgColor(Color.WHITE)
                .setTitleColor(Color.BLACK)
                .setCancelColor(Color.BLUE)
                .setSubmitColor(Color.BLUE)
                .setTextColorCenter(Color.BLACK)
                .setOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 当取消选项时 返回 cancel:true
                        cancel = true;
                    }
                })
                .build();
        // Default indices, padded to three entries so each setSelectOptions overload below can
        // read them.
        ArrayList<Object> defaultValueList = new ArrayList<>();

        if (defaultValueJSON == null) {
            defaultValueList.add(0, 0);
            defaultValueList.add(1, 0);
            defaultValueList.add(2, 0);
        } else {
            try {
                // defaultValueJSON is the ArrayList's toString() output, parsed here as a JSON
                // array; numbers are read as ints, and missing entries start at index 0.
                JSONArray defaultValueJsonArray = new JSONArray(defaultValueJSON);
                for (int i = 0; i < defaultValueJsonArray.length(); i++) {
                    // 默认选中值
                    defaultValueList.add(i, defaultValueJsonArray.optInt(i));
                }
            } catch (JSONException e) {
                // The JSONArray constructor throws before anything is added, so malformed text
                // leaves the list empty and the padding below makes it all zeros.
                e.printStackTrace();
            }

        }
        // Example: defaultValue [2] becomes [2, 0, 0]. A longer list keeps all its entries, and
        // only the first three are read.
        while (defaultValueList.size() < 3) {
            defaultValueList.add(0);
        }
        switch (line) {
            case 0:
                break;
            case 1:
                // Every entry is an Integer, coming from optInt or a literal 0, so these casts
                // hold.
                mOptionsPickerView.setSelectOptions((Integer) defaultValueList.get(0));
                mOptionsPickerView.setPicker(mLPicker1Items);
                break;
            case 2:
                mOptionsPickerView.setSelectOptions((Integer) defaultValueList.get(0), (Integer) defaultValueList.get(1));
                mOptionsPickerView.setPicker(mLPicker1Items, mLPicker2Items);
                break;
            case 3:
                mOptionsPickerView.setSelectOptions((Integer) defaultValueList.get(0), (Integer) defaultValueList.get(1), (Integer) defaultValueList.get(2));
                mOptionsPickerView.setPicker(mLPicker1Items, mLPicker2Items, mLPicker3Items);
                break;
        }
        // 监听 dialog 取消
        mOptionsPickerView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                // cancel is set only by the cancel button; a dismissal with no selection is also
                // reported as cancel.
                if (cancel || returnData.value == null) {
                    returnData.cancel = true;
                    returnData.confirm = false;

                } else {
                    returnData.cancel = false;
                    returnData.confirm = true;

                }
                // Sent on every dismissal; value holds the indices selected in this call, if any.
                doCallBack(cbfunction, returnData, 0);
            }
        });

    }


    /**
     * Resets all per-call state so a new request neither appends to the previous columns nor
     * reuses the previous callback. handler calls it before parsing.
     */
    public void clearAll() {
        line = 0;// 列数
        mLPickerItemsForTwo.clear();
        mLPickerItemsForThree.clear();
        mLPickerItemsForThreeD.clear();

        mLPicker1Items.clear();
        mLPicker2Items.clear();
        mLPicker3Items.clear();

        mOptionsPickerView = null;

        cancel = false;
        cbfunction = null;
        returnData = new MultiPickerReturnData();
    }

    public int getPickerType3Data(String rangeListJson, String rangeKey) {
        TypeToken<List<JsonObject>> typeToken = new TypeToken<List<JsonObject>>() {
        };
        Gson gson = new Gson();
        List<JsonObject> fromJson = gson.fromJson(rangeListJson, typeToken.getType());
        try {
            for (JsonObject jsonObject : fromJson) {

                // Created fresh for each top-level node, so every node owns its own column-two and
                // column-three rows.
                ArrayList<String> mProvinceOptionItems = new ArrayList<>();
                ArrayList<ArrayList<String>> mCityOptionItems = new ArrayList<>();

                JSONObject object = new JSONObject(jsonObject.toString());
                String name = object.getString(rangeKey);
                mLPicker1Items.add(name);

                // A top-level node without children adds empty rows and counts as at least one column.
                if (!object.has("children")) {
                    line = Math.max(line, 1);
                    mLPicker2Items.add(mProvinceOptionItems);
                    mLPicker3Items.add(mCityOptionItems);
                    continue;
                }
                // children is read back as text and parsed with Gson into the same JsonObject list
                // type.
                List<JsonObject> cityItem = gson.fromJson(object.getString("children"), typeToken.getType());

                for (JsonObject cityJson : cityItem) {
                    JSONObject city = null;
                    city = new JSONObject(cityJson.toString());
                    String cityValues = city.getString(rangeKey);
                    mProvinceOptionItems.add(cityValues);

                    JSONArray jsonArrayCity = null;
                    if (city.has("children")) {
                        jsonArrayCity = city.getJSONArray("children");
                        line = 3;
                    } else {
                        line = Math.max(line, 2);
                    }

                    // An empty list is still added for a child without children, which keeps
                    // column-three rows aligned with column two.
                    ArrayList<String> addressItem = new ArrayList<>();
                    if (jsonArrayCity != null) {
                        for (int i = 0; i < jsonArrayCity.length(); i++) {
                            JSONObject jsonObject2 = new JSONObject(jsonArrayCity.get(i).toString());
                            String areaName = jsonObject2.getString(rangeKey);
                            addressItem.add(areaName);
                        }
                    }

                    mCityOptionItems.add(addressItem);
                }
                mLPicker2Items.add(mProvinceOptionItems);
                // Third-column rows are kept for every node so they stay aligned with column one.
                mLPicker3Items.add(mCityOptionItems);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return line;
    }

    @Override
    public void handler(final String param, final WJCallbacks cbfunction) {
        super.handler(param, cbfunction);
        clearAll();
        this.cbfunction = cbfunction;
        MultiPickerDao multiPickerDao;
        try {
            multiPickerDao = GsonUtil.GSON.fromJson(param, MultiPickerDao.class);
        } catch (Exception e) {
            // 数据异常
            doCallBackFailed(cbfunction, -1, e.getMessage());
            return;
        }

        if (multiPickerDao.rangeList == null || multiPickerDao.rangeList.isEmpty()) {
            // 缺少 range 字段
            doCallBackFailed(cbfunction, -1, errorMsgEmpty(TAG, "range"));
            return;
        }
        if (multiPickerDao.cascaded && TextUtils.isEmpty(multiPickerDao.rangeKey)) {
            // 缺少 rangeKey 字段
            doCallBackFailed(cbfunction, -1, errorMsgEmpty(TAG, "rangeKey"));
            return;
        }
        // Column data is built on the scheduler from Schedulers.io(); the picker is created and
        // shown on the Android main thread in onNext.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // The range is re-serialized to JSON so each loader can parse it into its own
                // typed shape.
                line = initMutiPickerData(multiPickerDao.cascaded, GsonUtil.GSON.toJson(multiPickerDao.rangeList), multiPickerDao.rangeKey);
                // The emitted string is ignored; the event only carries control onto the main
                // thread once loading is done.
                emitter.onNext("default");
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        if (multiPickerDao.defaultValue != null) {
                            // The list's toString gives bracketed, comma-separated text, which
                            // initOptionPicker parses as a JSON array.
                            initMutiPicker(multiPickerDao.cascaded, multiPickerDao.rangeKey, multiPickerDao.defaultValue.toString(), multiPickerDao.headerText);
                        } else {
                            initMutiPicker(multiPickerDao.cascaded, multiPickerDao.rangeKey, null, multiPickerDao.headerText);
                        }
                        // 弹出选择框
                        mOptionsPickerView.show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Exceptions thrown while loading inside subscribe arrive here and fail
                        // the call.
                        doCallBackFailed(cbfunction, -1, e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
