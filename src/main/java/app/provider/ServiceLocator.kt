package app.provider

import com.framework.plugin.service.provider.base.AppService
import java.util.ServiceLoader

/**
 * Resolves AppService implementations through java.util.ServiceLoader and keeps the first one
 * found for each service class.
 */
object ServiceLocator {

    // Implementations already found, keyed by service class name
    @JvmField
    val cache: MutableMap<String, AppService> = HashMap()

    @JvmStatic
    fun <T : AppService> getService(tClass: Class<T>): T {
        val target: T? = findService(tClass)
        if (target == null) {
            // Callers that can accept no implementation should use findService, which returns null
            // instead of throwing.
            throw IllegalStateException("service " + tClass.name + " implementation not found in project scope")
        } else {
            return target
        }
    }

    @JvmStatic
    @Synchronized
    fun <T : AppService> findService(tClass: Class<T>): T? {
        // A cached instance is reused, so every caller gets the same object per class name.
        if (cache.containsKey(tClass.name)) {
            return cache[tClass.name] as T
        }
        val service = ServiceLoader.load(tClass)
        val iterator = service.iterator()
        var target: T? = null
        if (iterator.hasNext()) {
            target = iterator.next()
        }
        // Only hits are cached, so a class with no implementation is looked up again on every
        // call.
        if (target != null) {
            cache[tClass.name] = target
        }
        return target
    }

    // the same lookup under the name some callers use
    @JvmStatic
    fun <T : AppService> getServiceOrNull(tClass: Class<T>): T? = findService(tClass)

    // the same lookup as findService, under the name the EC bridge uses
    @JvmStatic
    fun <T : AppService> locate(tClass: Class<T>): T? = findService(tClass)

    // the same lookup as findService, under the short name the EC pages and NetworkServiceImpl use:
    // the EC pages take a missing provider as null
    @JvmStatic
    fun <T : AppService> get(tClass: Class<T>): T? = findService(tClass)
}
