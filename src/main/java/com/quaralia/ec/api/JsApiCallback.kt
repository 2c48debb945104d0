package com.quaralia.ec.api

import com.google.gson.JsonObject

/** The page's callback for one applet API call: it takes the result object sent back to JS. */
typealias JsApiCallback = (JsonObject) -> Unit
