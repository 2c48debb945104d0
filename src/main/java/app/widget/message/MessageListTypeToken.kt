/*
 * Gives Gson the generic type List<Map<String, Any>> for parsing widget message lists.
 */
package app.widget.message

import com.google.gson.reflect.TypeToken

class MessageListTypeToken : TypeToken<List<Map<String, Any>>>() {
}
