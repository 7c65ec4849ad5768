/*
 * Turns the client's configure, requestLocation, startLocating and stopLocating calls into two-way
 * Binder transactions, and on the service side turns them back into calls on the subclass. Unlike
 * the listener binder, each call waits for a reply. Proxy.call reads the reply's exception header,
 * so an exception the service side wrote into the reply is rethrown in the client. startLocating
 * carries the client's InnLocationListener binder, which the service wraps with
 * InnLocationListenerStub.asInterface to send that session's events back.
 */
package com.norbelix.mobile.lbs.location;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder for ILocationService: LocationService returns a subclass from onBind, and the client
 * reaches it through asInterface, directly in one process or through a Proxy across processes.
 */
public abstract class LocationServiceStub extends Binder implements ILocationService {
   /**
    * Interface token written first by Proxy.begin and checked in each case of onTransact, so both
    * sides must use the same value.
    */
   static final String DESCRIPTOR = "com.norbelix.mobile.lbs.location.ILocationService";
   /**
    * Both sides must keep these codes in this order. Codes not listed here fall through to
    * Binder's default handling.
    */
   static final int TRANSACTION_configure = IBinder.FIRST_CALL_TRANSACTION;
   static final int TRANSACTION_requestLocation = IBinder.FIRST_CALL_TRANSACTION + 1;
   static final int TRANSACTION_startLocating = IBinder.FIRST_CALL_TRANSACTION + 2;
   static final int TRANSACTION_stopLocating = IBinder.FIRST_CALL_TRANSACTION + 3;

   public LocationServiceStub() {
      this.attachInterface(this, DESCRIPTOR);
   }

   public static ILocationService asInterface(IBinder obj) {
      if(obj == null) {
         return null;
      }
      // Callers in the same process get the service object itself and skip parceling. Callers in
      // other processes get a Proxy.
      IInterface local = obj.queryLocalInterface(DESCRIPTOR);
      if(local instanceof ILocationService) {
         return (ILocationService)local;
      }
      return new Proxy(obj);
   }

   public IBinder asBinder() {
      return this;
   }

   protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      if(code == INTERFACE_TRANSACTION) {
         reply.writeString(DESCRIPTOR);
         return true;
      }
      // Each case checks the token and reads the arguments in the order Proxy wrote them. It then
      // writes an empty exception header, which Proxy.call reads before any result.
      switch(code) {
      case TRANSACTION_configure:
         data.enforceInterface(DESCRIPTOR);
         // The arguments are userId, key and channel, followed by debug written as 0 or 1.
         this.configure(data.readString(), data.readString(), data.readString(), data.readInt() != 0);
         reply.writeNoException();
         return true;
      case TRANSACTION_requestLocation:
         data.enforceInterface(DESCRIPTOR);
         // The int result follows the exception header, and Proxy.requestLocation reads it from
         // there.
         int result = this.requestLocation(data.readString());
         reply.writeNoException();
         reply.writeInt(result);
         return true;
      case TRANSACTION_startLocating:
         data.enforceInterface(DESCRIPTOR);
         // A 0 flag stands for a null LocationConfig, in which case no config fields follow.
         LocationConfig option = data.readInt() != 0 ? LocationConfig.CREATOR.createFromParcel(data) : null;
         String sessionId = data.readString();
         // A null binder from the client yields a null listener, since asInterface returns null
         // for null.
         this.startLocating(option, sessionId, InnLocationListenerStub.asInterface(data.readStrongBinder()));
         reply.writeNoException();
         return true;
      case TRANSACTION_stopLocating:
         data.enforceInterface(DESCRIPTOR);
         this.stopLocating(data.readString());
         reply.writeNoException();
         return true;
      default:
         return super.onTransact(code, data, reply, flags);
      }
   }

   /**
    * Client side of a service in another process.
    */
   private static class Proxy implements ILocationService {
      /**
       * Binder of the service in the other process.
       */
      private final IBinder remote;

      Proxy(IBinder remote) {
         this.remote = remote;
      }

      public IBinder asBinder() {
         return this.remote;
      }

      /**
       * Sends data, reads the reply's exception header, and returns the reply to be read on and
       * recycled by the caller.
       */
      private Parcel call(int code, Parcel data) throws RemoteException {
         Parcel reply = Parcel.obtain();
         try {
            // Flags of 0 make this a two-way call that blocks until the service replies.
            // readException then rethrows any exception the service side wrote.
            this.remote.transact(code, data, reply, 0);
            reply.readException();
         } catch (RemoteException | RuntimeException e) {
            reply.recycle();
            throw e;
         } finally {
            data.recycle();
         }
         return reply;
      }

      private Parcel begin() {
         Parcel data = Parcel.obtain();
         data.writeInterfaceToken(DESCRIPTOR);
         return data;
      }

      public void configure(String userId, String key, String channel, boolean debug) throws RemoteException {
         Parcel data = this.begin();
         data.writeString(userId);
         data.writeString(key);
         data.writeString(channel);
         data.writeInt(debug ? 1 : 0);
         // There is nothing to read beyond the header, so the reply is recycled at once.
         this.call(TRANSACTION_configure, data).recycle();
      }

      public int requestLocation(String sessionId) throws RemoteException {
         Parcel data = this.begin();
         data.writeString(sessionId);
         Parcel reply = this.call(TRANSACTION_requestLocation, data);
         try {
            // Reads the result after the header that call has already checked. The finally block
            // recycles the reply even if reading throws.
            return reply.readInt();
         } finally {
            reply.recycle();
         }
      }

      public void startLocating(LocationConfig option, String sessionId, InnLocationListener callback) throws RemoteException {
         Parcel data = this.begin();
         if(option != null) {
            data.writeInt(1);
            // Written after a 1 flag so that onTransact knows a config follows.
            option.writeToParcel(data, 0);
         } else {
            data.writeInt(0);
         }
         data.writeString(sessionId);
         // Sends the listener's binder rather than the object, so the service can call back into
         // this process. A null callback sends a null binder.
         data.writeStrongBinder(callback != null ? callback.asBinder() : null);
         this.call(TRANSACTION_startLocating, data).recycle();
      }

      public void stopLocating(String sessionId) throws RemoteException {
         Parcel data = this.begin();
         data.writeString(sessionId);
         this.call(TRANSACTION_stopLocating, data).recycle();
      }
   }
}
