/*
 * onCreate runs the restore-or-intent hook right after super.onCreate, so the hook runs before a
 * subclass's own onCreate body. It then registers the activity so its @Subscriber methods receive
 * events. onDestroy unregisters before the base teardown, so no event reaches a destroyed screen.
 */
package com.valvatec.lock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import org.simple.eventbus.EventBus;

/**
 * Base of the app's screens. Before the subclass body runs it hands the saved state to restoreState, or the
 * starting intent to handleIntent, and it registers the screen on the EventBus while it lives.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Exactly one hook runs, so a recreated screen never re-reads its intent.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            handleIntent(getIntent());
        }
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // This pairs with the register in onCreate. Without it the bus would keep the destroyed
        // activity reachable.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleActivityResult(requestCode, resultCode, data);
    }

    protected void handleIntent(Intent intent) {
    }

    protected void restoreState(Bundle savedInstanceState) {
    }

    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
