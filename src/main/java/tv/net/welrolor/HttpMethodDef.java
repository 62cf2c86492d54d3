/*
 * Source-only marker for HTTP method strings.
 */
package tv.net.welrolor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface HttpMethodDef {
}
