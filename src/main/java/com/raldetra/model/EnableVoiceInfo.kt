/*
 * A Serializable, Cloneable pair of voice and toast flags. clone is made public and returns
 * Object's shallow field copy. createFrom lets Java callers omit showToast, which then defaults to
 * false.
 */
package com.raldetra.model

import java.io.Serializable

data class EnableVoiceInfo(val enableVoice: Boolean, val showToast: Boolean) : Serializable,
    Cloneable {

    public override fun clone(): Any {
        return super.clone()
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun createFrom(enableVoice: Boolean, showToast: Boolean = false): EnableVoiceInfo {
            return EnableVoiceInfo(enableVoice, showToast)
        }
    }
}
