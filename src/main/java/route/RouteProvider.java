/*
 * Route target that ARouter resolves and RouteNavigator opens with the URL's query parameters.
 */
package route;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Provide service across modules
 */
public interface RouteProvider extends IProvider {

    void open(Bundle bundle);
}
