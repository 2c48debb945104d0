/*
 * Supplies the initial value for AppCacheJson's lazy cache by reading assets/cache.json through
 * the app context and parsing it into a JsonObject. Read or parse trouble becomes an empty object
 * rather than an exception, so callers only ever see missing keys.
 */
package app.auth;

import android.content.res.AssetManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.common.AppContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CacheJsonLoader extends Lambda<JsonObject> implements Function0<JsonObject> {
    public static final CacheJsonLoader instance = new CacheJsonLoader();

    public CacheJsonLoader() {
        super(0);
    }

    @Override
    public final JsonObject invoke() {
        JsonObject asJsonObject;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assets = AppContext.getContext().getAssets();
            // readLine drops line terminators, so the lines are joined with no separator before
            // parsing.
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(assets.open("cache.json")))) {
                while (true) {
                    String line = bf.readLine();
                    if (line == null) {
                        break;
                    }
                    stringBuilder.append(line);
                }
            }
        } catch (IOException e) {
            // A failed read is only logged, and parsing goes on with whatever text was gathered
            // before the failure.
            e.printStackTrace();
        }
        String allText = stringBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(allText, "stringBuilder.toString()");
        try {
            // getAsJsonObject throws if the top level is not an object, for example an array; that
            // case and any parse error both land in the catch below.
            asJsonObject = JsonParser.parseString(allText).getAsJsonObject();
        } catch (Exception e1) {
            // An empty object makes every AppCacheJson check report absence.
            asJsonObject = new JsonObject();
        }
        return asJsonObject;
    }
}
