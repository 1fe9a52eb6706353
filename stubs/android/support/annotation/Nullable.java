// Stand-in for the Android Support Library (support-annotations; not served by any reachable registry): only the members this app calls.
package android.support.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a parameter, field or method result that may be null. Used on parameters, fields and
 * methods, so no target is restricted.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface Nullable {
}
