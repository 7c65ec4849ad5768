/*
 * Turns the screen-on and screen-off broadcasts into calls on the service's location engine.
 * Screen on calls setBackgroundMode(true) and screen off calls setBackgroundMode(false). Other
 * actions are ignored, and any exception is printed.
 */
package com.norbelix.mobile.lbs.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ScreenStateReceiver extends BroadcastReceiver{
	final LocationService service;
	
	public ScreenStateReceiver(LocationService service) {
        super();
        this.service = service;
      }
      
      @Override
      public void onReceive(Context context, Intent intent) {    
    	  // If the intent has a null action, calling equals on it throws, and that exception is
    	  // caught and printed below.
    	  try {
       if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)){  
        service.locationEngine.setBackgroundMode(true);
        Log.d("qhLocation", "ActionScreenReceiver()--ON");
      }else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
    	  service.locationEngine.setBackgroundMode(false);
          Log.d("qhLocation", "ActionScreenReceiver()--OFF");
      }
       } catch (Exception e) {
    		  e.printStackTrace();
		}
    	  
      }
}
