/*
 * Decodes incoming transactions into calls on the client's InnLocationListener methods, and on the
 * service side encodes those calls into one-way transactions. Both sides must agree on DESCRIPTOR,
 * the transaction codes and the order of each method's fields. The Proxy writes the interface
 * token and then the arguments, and onTransact checks the token and reads the arguments back in
 * the same order. A null LocationFix travels as a 0 flag with nothing after it.
 */
package com.norbelix.mobile.lbs.location;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder for InnLocationListener: the client subclasses it, and the service reaches it through
 * asInterface, directly in one process or through a Proxy across processes. The calls are one-way,
 * so the service never waits for the client.
 */
public abstract class InnLocationListenerStub extends Binder implements InnLocationListener {
   /**
    * Interface token that is written first in every transaction and checked by enforceInterface,
    * so it must be identical on both sides.
    */
   static final String DESCRIPTOR = "com.norbelix.mobile.lbs.location.InnLocationListener";
   /**
    * Codes run consecutively from FIRST_CALL_TRANSACTION so that onTransact can range-check them.
    * A new method needs a code after TRANSACTION_onLocationError, and the range check must be
    * widened to include it.
    */
   static final int TRANSACTION_onReceiveLocation = IBinder.FIRST_CALL_TRANSACTION;
   static final int TRANSACTION_onReceiveCompass = IBinder.FIRST_CALL_TRANSACTION + 1;
   static final int TRANSACTION_onGpsSatelliteStatusChanged = IBinder.FIRST_CALL_TRANSACTION + 2;
   static final int TRANSACTION_onProviderStatusChanged = IBinder.FIRST_CALL_TRANSACTION + 3;
   static final int TRANSACTION_onProviderServiceChanged = IBinder.FIRST_CALL_TRANSACTION + 4;
   static final int TRANSACTION_onLocationError = IBinder.FIRST_CALL_TRANSACTION + 5;

   public InnLocationListenerStub() {
      // Registers this object as the local interface for DESCRIPTOR, which lets asInterface hand
      // it back directly when the binder lives in the same process.
      this.attachInterface(this, DESCRIPTOR);
   }

   public static InnLocationListener asInterface(IBinder obj) {
      if(obj == null) {
         return null;
      }
      // In the same process queryLocalInterface returns the stub itself, so calls skip parceling
      // entirely. Otherwise a Proxy wraps the remote binder.
      IInterface local = obj.queryLocalInterface(DESCRIPTOR);
      if(local instanceof InnLocationListener) {
         return (InnLocationListener)local;
      }
      return new Proxy(obj);
   }

   public IBinder asBinder() {
      return this;
   }

   protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // Answers the framework's descriptor query, which carries no interface token.
      if(code == INTERFACE_TRANSACTION) {
         reply.writeString(DESCRIPTOR);
         return true;
      }
      // Any code outside this interface's six codes goes to Binder's default handling.
      if(code < TRANSACTION_onReceiveLocation || code > TRANSACTION_onLocationError) {
         return super.onTransact(code, data, reply, flags);
      }
      // Throws SecurityException when the token at the start of data does not match DESCRIPTOR.
      data.enforceInterface(DESCRIPTOR);
      switch(code) {
      case TRANSACTION_onReceiveLocation:
         // Reads the flag written by Proxy.onReceiveLocation: 0 gives null, and any other value
         // gives a LocationFix parsed from the rest of data.
         this.onReceiveLocation(data.readInt() != 0 ? LocationFix.CREATOR.createFromParcel(data) : null);
         break;
      case TRANSACTION_onReceiveCompass:
         this.onReceiveCompass(data.readFloat());
         break;
      case TRANSACTION_onGpsSatelliteStatusChanged:
         this.onGpsSatelliteStatusChanged(data.readInt());
         break;
      case TRANSACTION_onProviderStatusChanged:
         this.onProviderStatusChanged(data.readString(), data.readInt());
         break;
      case TRANSACTION_onProviderServiceChanged:
         // Booleans travel as ints, and any nonzero value reads as true.
         this.onProviderServiceChanged(data.readString(), data.readInt() != 0);
         break;
      // Only TRANSACTION_onLocationError can reach default, because the range check above has
      // already sent every other code elsewhere.
      default:
         this.onLocationError(data.readInt());
      }
      // No reply is written, because the sender uses FLAG_ONEWAY and reads none.
      return true;
   }

   /**
    * Service side of a client in another process.
    */
   private static class Proxy implements InnLocationListener {
      /**
       * Binder of the client's stub in the other process. asBinder returns this binder rather than
       * the Proxy object.
       */
      private final IBinder remote;

      Proxy(IBinder remote) {
         this.remote = remote;
      }

      public IBinder asBinder() {
         return this.remote;
      }

      /**
       * Every transaction starts with the interface token, which onTransact checks with
       * enforceInterface.
       */
      private Parcel begin() {
         Parcel data = Parcel.obtain();
         data.writeInterfaceToken(DESCRIPTOR);
         return data;
      }

      /**
       * FLAG_ONEWAY makes transact return without waiting for the client, so no reply parcel is
       * passed. The finally block recycles data even when transact throws, so data must not be
       * used after this call.
       */
      private void send(int code, Parcel data) throws RemoteException {
         try {
            this.remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
         } finally {
            data.recycle();
         }
      }

      public void onReceiveLocation(LocationFix location) throws RemoteException {
         Parcel data = this.begin();
         // Writes 1 followed by the fix, or 0 alone, matching the flag that onTransact reads
         // first.
         if(location != null) {
            data.writeInt(1);
            location.writeToParcel(data, 0);
         } else {
            data.writeInt(0);
         }
         this.send(TRANSACTION_onReceiveLocation, data);
      }

      public void onReceiveCompass(float orientation) throws RemoteException {
         Parcel data = this.begin();
         data.writeFloat(orientation);
         this.send(TRANSACTION_onReceiveCompass, data);
      }

      public void onGpsSatelliteStatusChanged(int satellites) throws RemoteException {
         Parcel data = this.begin();
         data.writeInt(satellites);
         this.send(TRANSACTION_onGpsSatelliteStatusChanged, data);
      }

      public void onProviderStatusChanged(String provider, int status) throws RemoteException {
         Parcel data = this.begin();
         data.writeString(provider);
         data.writeInt(status);
         this.send(TRANSACTION_onProviderStatusChanged, data);
      }

      public void onProviderServiceChanged(String provider, boolean enabled) throws RemoteException {
         Parcel data = this.begin();
         data.writeString(provider);
         data.writeInt(enabled ? 1 : 0);
         this.send(TRANSACTION_onProviderServiceChanged, data);
      }

      public void onLocationError(int errorCode) throws RemoteException {
         Parcel data = this.begin();
         data.writeInt(errorCode);
         this.send(TRANSACTION_onLocationError, data);
      }
   }
}
