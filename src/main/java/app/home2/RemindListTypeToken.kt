/*
 * Gives Gson the List<Map<String, Any>> type used to parse message infolist.
 */
package app.home2

import com.google.gson.reflect.TypeToken

class RemindListTypeToken : TypeToken<List<Map<String, Any>>>()
