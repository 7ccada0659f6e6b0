/*
 * Implements IMeasurementService on the client side by turning each call into a binder transaction
 * through RemoteProxy. Every method takes a fresh data parcel from obtainData, writes its
 * arguments in a fixed order, and sends it with its own integer code. Void methods hand the parcel
 * to sendTransaction and read nothing back. Value-returning methods use transactForReply, read one
 * string, byte array, TaskResult or typed list from the reply, then recycle it. The write order
 * and the codes form the wire contract with the remote service, so both must change together.
 */
package app.measurement2;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.rpc.RemoteProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Binder proxy that marshals calls to the remote measurement service.
 */
public final class MeasurementServiceProxy
        extends RemoteProxy implements IMeasurementService {

    /**
     * Gives RemoteProxy the binder, the interface descriptor string both sides use to identify
     * this interface, and a further int.
     */
    public MeasurementServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.measurement.internal.IMeasurementService", 1);
    }

    /* ---- single-arg void transactions ---- */

    @Override
    public final void initializeService(EventData eventData) {
        // Codes are unique across this class (1, 2, 4, 6, 9 to 12, 14 to 21 and 24 to 27), with
        // each method bound to exactly one; reusing a code would send the call to a different
        // remote method.
        Parcel data = obtainData();
        com.google.android.gms.internal.measurement.F_2.c(data, eventData);
        sendTransaction(data, 4);
    }

    @Override
    public final void logEventDirect(EventParcel eventParcel, EventData eventData) {
        Parcel data = obtainData();
        // Arguments go out in parameter order, eventParcel then eventData; the service reads
        // fields by position, so swapping these lines would misread both.
        com.google.android.gms.internal.measurement.F_2.c(data, eventParcel);
        com.google.android.gms.internal.measurement.F_2.c(data, eventData);
        sendTransaction(data, 1);
    }

    @Override
    public final void storeUserProperty(UserAttribute userProperty, EventData eventData) {
        Parcel data = obtainData();
        com.google.android.gms.internal.measurement.F_2.c(data, userProperty);
        com.google.android.gms.internal.measurement.F_2.c(data, eventData);
        sendTransaction(data, 2);
    }

    @Override
    public final void startSession(EventData eventData) {
        Parcel data = obtainData();
        com.google.android.gms.internal.measurement.F_2.c(data, eventData);
        sendTransaction(data, 6);
    }

    @Override
    public final void recordUserAction(long actionTime, String eventName, String targetKey, String metadata) {
        Parcel data = obtainData();
        // The long is written first, then the three strings in parameter order.
        data.writeLong(actionTime);
        data.writeString(eventName);
        data.writeString(targetKey);
        data.writeString(metadata);
        sendTransaction(data, 10);
    }

    @Override
    public final void setConditionalUserProperty(ConditionalUserProperty userProperty, EventData eventData) {
        Parcel data = obtainData();
        com.google.android.gms.internal.measurement.F_2.c(data, userProperty);
        com.google.android.gms.internal.measurement.F_2.c(data, eventData);
        sendTransaction(data, 12);
    }

    @Override
    public final void beginSession(EventData eventData) {
        Parcel data = obtainData();
        com.google.android.gms.internal.measurement.F_2.c(data, eventData);
        sendTransaction(data, 18);
    }

    @Override
    public final void resetSessionData(EventData eventData) {
        Parcel data = obtainData();
        com.google.android.gms.internal.measurement.F_2.c(data, eventData);
        sendTransaction(data, 20);
    }

    @Override
    public final void deleteAllData(EventData eventData) {
        Parcel data = obtainData();
        com.google.android.gms.internal.measurement.F_2.c(data, eventData);
        sendTransaction(data, 27);
    }

    @Override
    public final void endSession(EventData eventData) {
        Parcel data = obtainData();
        com.google.android.gms.internal.measurement.F_2.c(data, eventData);
        sendTransaction(data, 25);
    }

    /* ---- single-arg transactions returning a value ---- */

    @Override
    public final String getAppInstanceId(EventData eventData) throws RemoteException {
        Parcel data = obtainData();
        com.google.android.gms.internal.measurement.F_2.c(data, eventData);
        Parcel reply = transactForReply(data, 11);
        // The string is read before recycle, because a recycled parcel goes back to the pool and
        // may be reused; every reply below follows the same read-then-recycle order.
        String result = reply.readString();
        reply.recycle();
        return result;
    }

    @Override
    public final TaskResult getAppInstanceInfo(EventData eventData) throws RemoteException {
        Parcel data = obtainData();
        com.google.android.gms.internal.measurement.F_2.c(data, eventData);
        Parcel reply = transactForReply(data, 21);
        TaskResult result = (TaskResult) com.google.android.gms.internal.measurement.F_2.a(reply, TaskResult.CREATOR);
        reply.recycle();
        return result;
    }

    @Override
    public final byte[] exportEventBytes(EventParcel eventParcel, String appId) throws RemoteException {
        Parcel data = obtainData();
        com.google.android.gms.internal.measurement.F_2.c(data, eventParcel);
        data.writeString(appId);
        Parcel reply = transactForReply(data, 9);
        // createByteArray yields null when the remote side wrote a null array, so callers must
        // allow a null result.
        byte[] bytes = reply.createByteArray();
        reply.recycle();
        return bytes;
    }

    /* ---- multi-arg void transactions ---- */

    @Override
    public final void sendEvent(Bundle bundle, EventData eventData) {
        Parcel data = obtainData();
        com.google.android.gms.internal.measurement.F_2.c(data, bundle);
        com.google.android.gms.internal.measurement.F_2.c(data, eventData);
        sendTransaction(data, 19);
    }

    /* ---- query transactions (return typed lists) ---- */

    @Override
    public final List queryTriggeredEvents(Bundle bundle, EventData eventData) throws RemoteException {
        Parcel data = obtainData();
        // eventData is written before bundle, the reverse of the parameter list; this order, not
        // the signature, is what the remote side reads.
        com.google.android.gms.internal.measurement.F_2.c(data, eventData);
        com.google.android.gms.internal.measurement.F_2.c(data, bundle);
        Parcel reply = transactForReply(data, 24);
        // createTypedArrayList rebuilds each element with EventRecord.CREATOR and returns null if
        // the reply carries a negative length, so callers can get null rather than only an empty
        // list.
        ArrayList list = reply.createTypedArrayList(EventRecord.CREATOR);
        reply.recycle();
        return list;
    }

    @Override
    public final List queryUserProperties(String appId, boolean includeOverwritten, String targetKey, String propertyKey) throws RemoteException {
        Parcel data = obtainData();
        // Wire order is appId, targetKey, propertyKey, then the boolean, which differs from the
        // parameter order; keep it when editing.
        data.writeString(appId);
        data.writeString(targetKey);
        data.writeString(propertyKey);
        ClassLoader cl = com.google.android.gms.internal.measurement.F_2.a;
        // The flag travels as an int: true is sent as 1, false as 0.
        data.writeInt(includeOverwritten ? 1 : 0);
        Parcel reply = transactForReply(data, 15);
        ArrayList list = reply.createTypedArrayList(UserAttribute.CREATOR);
        reply.recycle();
        return list;
    }

    @Override
    public final List queryConditionalUserProperties(String metadata, String appIdentifier, EventData eventData) throws RemoteException {
        Parcel data = obtainData();
        data.writeString(metadata);
        data.writeString(appIdentifier);
        com.google.android.gms.internal.measurement.F_2.c(data, eventData);
        Parcel reply = transactForReply(data, 16);
        ArrayList list = reply.createTypedArrayList(ConditionalUserProperty.CREATOR);
        reply.recycle();
        return list;
    }

    @Override
    public final List queryUserPropertiesByName(String appId, String propertyName, boolean includeOverwritten, EventData eventData) throws RemoteException {
        Parcel data = obtainData();
        data.writeString(appId);
        data.writeString(propertyName);
        ClassLoader cl = com.google.android.gms.internal.measurement.F_2.a;
        // Here the boolean int sits between the two strings and eventData, e.g. appId,
        // propertyName, 1, eventData when includeOverwritten is true.
        data.writeInt(includeOverwritten ? 1 : 0);
        com.google.android.gms.internal.measurement.F_2.c(data, eventData);
        Parcel reply = transactForReply(data, 14);
        ArrayList list = reply.createTypedArrayList(UserAttribute.CREATOR);
        reply.recycle();
        return list;
    }

    @Override
    public final List queryConditionalProperties(String appIdentifier, String namespace, String conditionFilters) throws RemoteException {
        Parcel data = obtainData();
        // Only three strings are sent, with no EventData, and the reply is read as
        // ConditionalUserProperty entries, as for code 16.
        data.writeString(appIdentifier);
        data.writeString(namespace);
        data.writeString(conditionFilters);
        Parcel reply = transactForReply(data, 17);
        ArrayList list = reply.createTypedArrayList(ConditionalUserProperty.CREATOR);
        reply.recycle();
        return list;
    }

    @Override
    public final void unregisterApp(EventData eventData) {
        Parcel data = obtainData();
        com.google.android.gms.internal.measurement.F_2.c(data, eventData);
        sendTransaction(data, 26);
    }
}
