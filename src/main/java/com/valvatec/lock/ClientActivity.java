/*
 * Adds a bind to Worker after AbsActivity has built the views, and the matching unbind in
 * onDestroy. The connection arrives asynchronously, so worker is null until then and again after a
 * disconnect, and code using it must check. The edit button is wired to toggleEditMode only when
 * the layout has one.
 */
package com.valvatec.lock;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;

import com.valvatec.lock.aidl.IWorker;

/**
 * An older screen bound to the Worker service while it lives; worker is the service's interface
 * once onServiceConnected ran. The layout's edit button toggles the screen's edit mode.
 */
public class ClientActivity extends AbsActivity implements ServiceConnection {

    protected IWorker worker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View editButton = findViewById(R.id.edit_mode);
        if (editButton != null) {
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleEditMode();
                }
            });
        }
        // BIND_AUTO_CREATE creates the service if it is not running, and it stays up while this
        // binding exists.
        bindService(new Intent(this, Worker.class), this, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // This pairs with the bind in onCreate. Leaving it out would leak the service connection
        // when the activity goes away.
        unbindService(this);
        super.onDestroy();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // This is the service's Stub object itself, because asInterface finds it locally.
        worker = IWorker.Stub.asInterface(binder);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        worker = null;
    }

    protected void toggleEditMode() {
    }

    protected void exitEditMode() {
    }
}
