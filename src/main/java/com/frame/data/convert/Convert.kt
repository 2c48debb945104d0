package com.frame.data.convert

/** The text as a whole number, 0 when it is none. */
val String?.integer: Int
    get() = this?.trim()?.toIntOrNull() ?: 0

/** 1 for true, 0 for false. */
val Boolean.integer: Int
    get() = if (this) 1 else 0
