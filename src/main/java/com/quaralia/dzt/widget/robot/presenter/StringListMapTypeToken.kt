/*
 * Gives Gson the full generic type of a nullable map from strings to nullable string lists, for
 * deserializing.
 */
package com.quaralia.dzt.widget.robot.presenter

import com.google.gson.reflect.TypeToken

class StringListMapTypeToken : TypeToken<MutableMap<String?, ArrayList<String?>?>?>()
