// Stand-in for AndroidAutoLayout com.zhy.autolayout (not served by any reachable registry): only the members this app calls.
package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;

/** Base activity of the auto-layout library; the app uses it only as an AppCompatActivity. */
public class AutoLayoutActivity extends AppCompatActivity {
}
