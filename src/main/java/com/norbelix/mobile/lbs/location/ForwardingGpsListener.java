/*
 * Relays every location event from the engine's listener interface to an InnLocationListener
 * callback, and detaches itself when that callback fails. Each handler follows the same steps: a
 * null callback drops the event, and a RemoteException is printed and then unregisters the
 * LocationEngine held in registration. RegisterListenerTask fills registration after the engine is
 * built, so a failure before that point is only printed.
 */
package com.norbelix.mobile.lbs.location;

import android.os.RemoteException;

class ForwardingGpsListener implements LocationListener2 {
	
	/**
	 * Receiver of all forwarded events; while it is null, every event is silently dropped.
	 */
	public InnLocationListener callback;
	/**
	 * Engine to unregister when the callback throws RemoteException; it stays null until
	 * RegisterListenerTask assigns it.
	 */
	public LocationEngine registration;
	
	public ForwardingGpsListener(InnLocationListener callback) {
		this.callback = callback;
	}

	@Override
	public void onGpsSatelliteStatusChanged(int fixedCount) {
		try {
			if (callback != null) {
				callback.onGpsSatelliteStatusChanged(fixedCount);
			}
		} catch (RemoteException e) {
			// A RemoteException means the receiver can no longer be reached, so the registration
			// is torn down instead of failing again on every later event.
			e.printStackTrace();
			if (registration != null) {
				registration.unregister();
			}
		}
	}

	@Override
	public void onLocationError(int errorCode) {
		try {
			if (callback != null) {
				callback.onLocationError(errorCode);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			if (registration != null) {
				registration.unregister();
			}
		}
	}

	@Override
	public void onProviderServiceChanged(String provider, boolean enabled) {
		try {
			if (callback != null) {
				callback.onProviderServiceChanged(provider, enabled);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			if (registration != null) {
				registration.unregister();
			}
		}
	}

	@Override
	public void onProviderStatusChanged(String provider, int gpsstatus) {
		try {
			if (callback != null) {
				callback.onProviderStatusChanged(provider, gpsstatus);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			if (registration != null) {
				registration.unregister();
			}
		}
	}

	@Override
	public void onReceiveCompass(float orientation) {
		try {
			if (callback != null) {
				callback.onReceiveCompass(orientation);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			if (registration != null) {
				registration.unregister();
			}
		}
	}

	@Override
	public void onReceiveLocation(LocationFix nextLocation) {
		try {
			if (callback != null) {
				callback.onReceiveLocation(nextLocation);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			if (registration != null) {
				registration.unregister();
			}
		}
		
	}

}
