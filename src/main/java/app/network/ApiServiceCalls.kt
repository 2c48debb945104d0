package app.network

import com.google.gson.JsonObject
import com.quaralia.ec.network.domain.ECAppletCardDetailEntity
import com.quaralia.ec.network.domain.ECAppletDetailEntity
import com.quaralia.ec.network.domain.ECBaseResponse
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/*
 * ApiService is declared in Java, where its calls take their Continuation as a last parameter
 * (Retrofit runs such a method as a suspending call); these are the same calls in the suspending
 * form the Kotlin callers use.
 */

suspend fun ApiService.getMpDetail(param: JsonObject?): ECBaseResponse<ECAppletDetailEntity> =
    suspendCoroutineUninterceptedOrReturn { getMpDetail(param, it) }

suspend fun ApiService.getCardMpDetail(param: JsonObject?): ECBaseResponse<ECAppletCardDetailEntity> =
    suspendCoroutineUninterceptedOrReturn { getCardMpDetail(param, it) }
