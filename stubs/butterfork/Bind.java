// Stand-in for ButterFork (not served by any reachable registry): only the members this app calls.
package butterfork;

import java.lang.annotation.Retention;
import java.lang.annotation.Target;

import static java.lang.annotation.ElementType.FIELD;
import static java.lang.annotation.RetentionPolicy.CLASS;

/** Names (resource entry names) of the views; the matching $$ViewBinder does the binding. */
@Retention(CLASS)
@Target(FIELD)
public @interface Bind {
    String[] value();
}
