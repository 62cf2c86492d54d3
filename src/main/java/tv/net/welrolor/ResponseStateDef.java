/*
 * Source-only marker for response-state values.
 */
package tv.net.welrolor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ResponseStateDef {
}
