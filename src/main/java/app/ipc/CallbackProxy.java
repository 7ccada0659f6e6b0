/*
 * Client-side binder proxy that forwards calls to a remote service through the IBinder held in
 * remote. Each method obtains a request and a reply Parcel and writes the service descriptor token
 * first. It then transacts with its own code (4 for the payload send, 3 for unregister, 2 for
 * ping), lets readException rethrow a remote failure, and turns the reply int into a boolean. Both
 * parcels are recycled in finally, even when the call throws.
 */
package app.ipc;

import parceling.BuiltinSerializers;

import binder.RemoteCallback;

import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

public final class CallbackProxy implements RemoteService {

    public IBinder remote;

    public final boolean sendWithPayload(RemoteCallback callback,
                                         Uri pdfUri,
                                         Bundle metaData,
                                         List extras) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(RemoteService.DESCRIPTOR);
            data.writeStrongInterface(callback);
            BuiltinSerializers.writeTypedObject(data, pdfUri);
            BuiltinSerializers.writeTypedObject(data, metaData);
            // A null list is written as count -1; an empty list writes 0 and no elements.
            if (extras == null) {
                data.writeInt(-1);
            } else {
                data.writeInt(extras.size());
                for (Object p : extras) {
                    // Each element must be Parcelable, otherwise the cast throws
                    // ClassCastException before any transaction happens.
                    BuiltinSerializers.writeTypedObject(data, (Parcelable) p);
                }
            }
            this.remote.transact(4, data, reply, 0);
            // Must come before readInt, since it throws if the remote side reported an exception.
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public final boolean unregister(RemoteCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(RemoteService.DESCRIPTOR);
            data.writeStrongInterface(callback);
            this.remote.transact(3, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public final boolean ping() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(RemoteService.DESCRIPTOR);
            // A fixed 0 long is the only argument sent.
            data.writeLong(0L);
            this.remote.transact(2, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }
}
