/*
 * Source-only marker for content-type values; it leaves nothing in class files.
 */
package tv.net.welrolor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ContentTypeDef {
}
