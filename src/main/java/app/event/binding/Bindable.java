/*
 * Listener base whose key is a random UUID fixed per instance; bind fetches current data for a
 * type, then registers under that key.
 */
package app.event.binding;

import app.databind.DataBindListener;

import java.util.UUID;

public abstract class Bindable implements DataBindListener {
    public String key = UUID.randomUUID().toString();

    public void bind(Class<?> type, long uid){
        BindingRegistry.bindAndRegister(type, this, uid);
    }

    @Override
    public String getKey() {
        return key;
    }
}
