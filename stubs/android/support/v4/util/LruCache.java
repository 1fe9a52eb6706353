// Stand-in for the Android Support Library (support-v4 LruCache; not served by any reachable registry): only the members this app calls.
package android.support.v4.util;

/**
 * The framework's LruCache does the work: get, put and remove are inherited.
 */
public class LruCache<K, V> extends android.util.LruCache<K, V> {

    public LruCache(int maxSize) {
        super(maxSize);
    }
}
