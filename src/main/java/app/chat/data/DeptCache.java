/*
 * Process-wide registry that keeps registered DataItems in step with department data.
 * DataItem.register() adds a weak reference to the item under its id. When the binding registry
 * delivers a KKDept to onBindData, each live item registered under that department's id gets the
 * department's name, parent id and member count. References whose items were already collected are
 * removed during the same pass. The singleton registers itself with BindingRegistry in the static
 * initializer.
 */
package app.chat.data;

import com.zallavo.sdk.wrapper.org.model.KKDept;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.databind.DataBindListener;
import app.event.binding.BindingRegistry;
import app.hash.TransIdGenerator;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DeptCache implements DataBindListener {

    public static final DeptCache INSTANCE;
    // registered items by id, held weakly so department updates can refresh them
    @NotNull
    public static final HashMap<Long, ArrayList<WeakReference<DataItem>>> itemsById;

    public final void addItem(@NotNull DataItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Reuses the id's list if one exists. Otherwise it stores a new empty one, so later items
        // with the same id share it.
        ArrayList existing = itemsById.get(item.getId());
        ArrayList list;
        if (existing == null) {
            list = new ArrayList();
            itemsById.put(item.getId(), list);
        } else {
            list = existing;
        }

        Intrinsics.checkNotNullExpressionValue(list, "map[item.id] ?: let {\n  \u2026l\n            l\n        }");
        // Held weakly, so the cache never keeps an item alive on its own; onBindData prunes
        // cleared entries.
        list.add(new WeakReference(item));
    }

    @NotNull
    public String getKey() {
        String key = TransIdGenerator.get32UUID();
        Intrinsics.checkNotNullExpressionValue(key, "StringUtil.get32UUID()");
        return key;
    }

    public void onBindData(@Nullable Object data) {
        if (data != null) {
            if (data instanceof KKDept) {
                // The cast makes the lookup key a Long. An Integer key would never equal the Long
                // keys that addItem stores.
                ArrayList list = itemsById.get((long) ((KKDept) data).getmUDeptId());
                if (list != null) {
                    Iterator iterator = list.iterator();
                    if (iterator != null) {
                        while (iterator.hasNext()) {
                            WeakReference reference = (WeakReference) iterator.next();
                            DataItem item = (DataItem) reference.get();
                            if (item == null) {
                                // Removing through the iterator lets the loop drop a collected
                                // item's entry without breaking iteration.
                                iterator.remove();
                            } else {
                                String name = ((KKDept) data).getmSName();
                                Intrinsics.checkNotNullExpressionValue(name, "data.getmSName()");
                                item.setName(name);
                                String fullPinyin = ((KKDept) data).getmSNameOfFullPy();
                                Intrinsics.checkNotNullExpressionValue(fullPinyin, "data.getmSNameOfFullPy()");
                                item.setFullPinyin(fullPinyin);
                                item.setPid(((KKDept) data).getmUParentDeptId());
                                // A count of 12 becomes the string "12".
                                String memberCount = String.valueOf(((KKDept) data).getmUMemberCount());
                                item.setMemberCount(memberCount);
                            }
                        }
                    }
                }
            }

        }
    }

    static {
        INSTANCE = new DeptCache();
        // Registering the singleton lets bound data objects reach onBindData.
        BindingRegistry.register(INSTANCE);
        itemsById = new HashMap();
    }
}
