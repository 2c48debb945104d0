/*
 * Runtime-retained method marker: RemoteServicePresenter calls a marked public method, with no
 * arguments, to obtain the instance.
 */
package app.ipc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RemoteMethod {
}
