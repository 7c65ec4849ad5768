/*
 * Fuses the latest accelerometer and magnetic field readings into a rotation matrix, takes the
 * azimuth from it and passes it in degrees to a CompassListener. start registers this object for
 * both sensors and stop unregisters it, so headings only arrive between the two calls. Readings
 * are kept across events, so the first report needs at least one event from each sensor.
 */
package com.norbelix.mobile.lbs.location;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.norbelix.mobile.lbs.support.AngleUtils;

/**
 * Compass: the heading in degrees [0, 360) from the accelerometer and the magnetic field sensor,
 * reported at most once per sampleDelay ms.
 */
class OrientationSensor implements SensorEventListener {
   /** Minimum time between two reported headings, in ms. */
   int sampleDelay = 1000;
   private final SensorManager sensorManager;
   /**
    * Set by start and cleared by stop. While it is null, no heading is reported.
    */
   private CompassListener listener;
   /**
    * Last reading from each sensor, which stays null until that sensor has sent an event.
    */
   private float[] gravity;
   private float[] geomagnetic;
   /**
    * Buffers reused for getRotationMatrix and getOrientation, so no arrays are allocated per
    * event.
    */
   private final float[] rotation = new float[9];
   private final float[] orientation = new float[3];
   /**
    * Time of the last reported heading. Starting at 0 lets the first complete pair of readings
    * report at once.
    */
   private long lastReportTime = 0;

   OrientationSensor(Context context) {
      this.sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
   }

   void start(CompassListener listener) {
      this.listener = listener;
      if(this.sensorManager == null) {
         return;
      }
      Sensor accelerometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
      Sensor magnetic = this.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
      // Without both sensors nothing is registered, and the listener never hears a heading.
      if(accelerometer != null && magnetic != null) {
         this.sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
         this.sensorManager.registerListener(this, magnetic, SensorManager.SENSOR_DELAY_UI);
      }
   }

   void stop() {
      if(this.sensorManager != null) {
         this.sensorManager.unregisterListener(this);
      }
      this.listener = null;
   }

   public void onSensorChanged(SensorEvent event) {
      if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
         // Copied because the framework may reuse the event's values array.
         this.gravity = event.values.clone();
      } else if(event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
         this.geomagnetic = event.values.clone();
      }
      long now = System.currentTimeMillis();
      if(this.gravity == null || this.geomagnetic == null || this.listener == null || now - this.lastReportTime < this.sampleDelay) {
         return;
      }
      // getRotationMatrix returns false when the readings give no usable matrix. Then nothing is
      // reported and lastReportTime is left unchanged, so the next event tries again.
      if(SensorManager.getRotationMatrix(this.rotation, null, this.gravity, this.geomagnetic)) {
         SensorManager.getOrientation(this.rotation, this.orientation);
         this.lastReportTime = now;
         // Only the azimuth in orientation[0] is used. The pitch and roll values are ignored.
         this.listener.onCompassChanged((float)Math.toDegrees(AngleUtils.normalizeRadians(this.orientation[0])));
      }
   }

   public void onAccuracyChanged(Sensor sensor, int accuracy) {
   }
}
