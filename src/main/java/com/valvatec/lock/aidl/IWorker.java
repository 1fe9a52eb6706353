/*
 * Declares the four calls the service answers and a Stub base that Worker implements. The Stub
 * registers itself under DESCRIPTOR. asInterface returns null for a null binder and otherwise
 * whatever queryLocalInterface finds under that descriptor.
 */
package com.valvatec.lock.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The Worker service's interface to the screens bound to it, in the form aidl gives it. The
 * service runs in the app's own process, so Stub.asInterface hands out the local object.
 */
public interface IWorker extends IInterface {

    /** Reloads the profiles after one was added or changed. */
    void execute() throws RemoteException;

    /** The active profile changed. */
    void notifyProfileChanged() throws RemoteException;

    /** A screen bound to the worker. */
    void onClientConnected() throws RemoteException;

    /** The "widget" preference changed. */
    void refreshWidget() throws RemoteException;

    abstract class Stub extends Binder implements IWorker {
        static final String DESCRIPTOR = "com.valvatec.lock.aidl.IWorker";

        public Stub() {
            // attachInterface ties this object to DESCRIPTOR, which is what lets
            // queryLocalInterface return it.
            attachInterface(this, DESCRIPTOR);
        }

        public static IWorker asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            return (IWorker) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own binder.
            return this;
        }
    }
}
