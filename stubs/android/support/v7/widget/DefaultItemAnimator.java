// Stand-in for the Android Support Library (recyclerview-v7 DefaultItemAnimator; not served by any reachable registry): only the members this app calls.
package android.support.v7.widget;

/**
 * Passed to RecyclerView.setItemAnimator; the small RecyclerView shows changes without animation.
 */
public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
