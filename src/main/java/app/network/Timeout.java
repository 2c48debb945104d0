/*
 * Runtime-retained method annotation whose value, in milliseconds, ApiClient.applyTimeout reads
 * for each call.
 */
package app.network;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Timeout {
    int timeout();
}
