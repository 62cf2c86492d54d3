/*
 * Source-only marker used on the HttpExceptionBuilder error-code parameter.
 */
package tv.net.welrolor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ErrorCodeDef {
}
