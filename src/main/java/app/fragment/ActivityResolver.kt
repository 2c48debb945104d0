/*
 * Finds the FragmentActivity behind a LifecycleOwner, looking through a Fragment or an
 * ECWeexCardView's outer owner. findContext falls back to the application context when none is
 * found.
 */
package app.fragment

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.quaralia.ec.weex.ECWeexCardView
import app.common.AppContext

object ActivityResolver {
    fun findActivity(lifecycleOwner: LifecycleOwner): FragmentActivity? {
         // A Fragment that is not attached yet, or any other owner type, gives null.
         return  when (lifecycleOwner) {
            is Fragment -> lifecycleOwner.activity
            is FragmentActivity -> lifecycleOwner
            is ECWeexCardView -> {
                // 取外层 LifecycleOwner 所在的 Activity
                val owner = lifecycleOwner.outerLifecycleOwner
                (owner as? Fragment)?.activity ?: (owner as? FragmentActivity)
            }

            else -> null
        }
    }

    /**
     * 解析得到 Context（优先返回 Activity）
     */
    fun findContext(lifecycleOwner: LifecycleOwner): Context {
        return findActivity(lifecycleOwner) ?: AppContext.getContext()
    }
}
