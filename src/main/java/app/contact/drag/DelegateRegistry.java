/*
 * Collects contact row delegates keyed by view type. Subclasses supply them through createTypes,
 * which the base constructor calls and registers at once, so a subclass's own fields are not yet
 * set when it runs.
 */
package app.contact.drag;

import android.util.SparseArray;

import app.contact.adapter.ContactItemDelegate;

import java.util.ArrayList;
import java.util.List;

public abstract class DelegateRegistry {
    public SparseArray<ContactItemDelegate> itemTypes = new SparseArray<>();

    public DelegateRegistry(){
        for (ContactItemDelegate itemDelegate: createTypes()){
            registerType(itemDelegate);
        }
    }

    public final void registerType(ContactItemDelegate itemType){
        itemTypes.put(itemType.getItemType(),itemType);
    }

    public ContactItemDelegate findType(int itemType){
        return itemTypes.get(itemType);
    }

    public abstract List<ContactItemDelegate> createTypes();

    /**
     * Builds a new list on each call, in ascending type order because SparseArray keeps its keys
     * sorted. A duplicate type keeps only its last delegate.
     */
    public List<ContactItemDelegate> getTypes(){
        List<ContactItemDelegate> list=new ArrayList<>();
        for (int i = 0; i < itemTypes.size(); i++) {
            list.add(itemTypes.valueAt(i));
        }
        return list;
    }

}
