/*
 * Declares the binder-facing contract for the measurement service, extending IInterface so an
 * implementation can be passed across processes. Most calls carry an EventData alongside their
 * payload; recordUserAction, exportEventBytes, queryUserProperties and queryConditionalProperties
 * do not. Each method that returns a value declares RemoteException, while every void method
 * declares none.
 */
package app.measurement2;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface IMeasurementService extends IInterface{

 void initializeService(EventData eventData);
  
  void logEventDirect(EventParcel eventParcel, EventData eventData);
  
  void storeUserProperty(UserAttribute userProperty, EventData eventData);
  
  List queryUserPropertiesByName(String appId, String propertyName, boolean includeOverwritten, EventData eventData) throws RemoteException;
  
  void startSession(EventData eventData);
  
  /**
   * Takes only a timestamp and three strings with no EventData, so the caller supplies everything
   * as raw values.
   */
  void recordUserAction(long actionTime, String eventName, String targetKey, String metadata);
  
  byte[] exportEventBytes(EventParcel eventParcel, String appId) throws RemoteException;
  
  List queryUserProperties(String appId, boolean includeOverwritten, String targetKey, String propertyKey) throws RemoteException;
  void setConditionalUserProperty(ConditionalUserProperty userProperty, EventData eventData);
  
  String getAppInstanceId(EventData eventData) throws RemoteException;
  
  void beginSession(EventData eventData);
  
  List queryConditionalUserProperties(String metadata, String appIdentifier, EventData eventData) throws RemoteException;
  
  void resetSessionData(EventData eventData);
  
  void endSession(EventData eventData);
  
  TaskResult getAppInstanceInfo(EventData eventData) throws RemoteException;
  
  void sendEvent(Bundle eventData, EventData config);

  void deleteAllData(EventData eventData);
  
  List queryTriggeredEvents(Bundle configBundle, EventData endpoint) throws RemoteException;
  
  List queryConditionalProperties(String appIdentifier, String namespace, String conditionFilters) throws RemoteException;
  
  void unregisterApp(EventData config);
  
}
