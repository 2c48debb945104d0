package base.platform.bridge.convert

import android.os.Bundle
import com.google.gson.JsonObject

/**
 * Turns the JSON parameters of an applet call into the extras of the page it opens: strings,
 * booleans and numbers (Int, else Long, else Double) keep their types, objects and arrays go as
 * their JSON text, JSON nulls are left out.
 */
object BundleConverter {

    @JvmStatic
    fun toBundle(json: JsonObject?): Bundle {
        val bundle = Bundle()
        json?.entrySet()?.forEach { (key, value) ->
            when {
                value == null || value.isJsonNull -> {}
                value.isJsonPrimitive -> {
                    val primitive = value.asJsonPrimitive
                    when {
                        primitive.isBoolean -> bundle.putBoolean(key, primitive.asBoolean)
                        primitive.isNumber -> {
                            val number = primitive.asBigDecimal
                            when {
                                number.scale() <= 0 && number.toBigInteger().bitLength() < 32 -> bundle.putInt(key, number.toInt())
                                number.scale() <= 0 && number.toBigInteger().bitLength() < 64 -> bundle.putLong(key, number.toLong())
                                else -> bundle.putDouble(key, number.toDouble())
                            }
                        }
                        else -> bundle.putString(key, primitive.asString)
                    }
                }
                else -> bundle.putString(key, value.toString())
            }
        }
        return bundle
    }
}
