/*
 * Lets a host activity trigger ad requests from a pinch-scale gesture or a device shake. setEvents
 * builds the event filter and sets up the scale detector and sensors. The host's onPause
 * unregisters the sensor listeners and onResume registers them again. The rotation listener keeps
 * the latest rotation value, which is sent with each ad request, and isRequesting blocks a new
 * request while one is in flight.
 */
package com.solralix.venncy.core;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class GestureSensorController {
    Activity activity;
    private ScaleGestureDetector scaleDetector;
    private SensorManager sensorManager;
    private AccelerometerShakeListener shakeListener;
    private RotationListener rotationListener;
    EventTypeFilter eventFilter;

    /**
     * Set when a request starts and cleared by AdRequestListener when the reply or error arrives.
     */
    boolean isRequesting;
    /**
     * The first value of the latest rotation-vector event, written by RotationListener.
     */
    float rotation;

    public GestureSensorController(Activity activity) {
        if (activity != null){
            this.activity = activity;
        }
    }

    /**
     * Dereferences eventFilter, so it is only reached from setEvents after the filter is built.
     * The scale detector is created only once.
     */
    private void setupSensors(){
        if (scaleDetector == null && eventFilter.isScaleEnabled())
            scaleDetector = new ScaleGestureDetector(activity, new ScaleListener(this));

        // The rotation sensor is registered whatever the filter says.
        registerRotationSensor();
        registerShakeSensor();
    }

    final void requestAdWithEvent(int gestureCode) {
        if (activity != null && !activity.isFinishing() && !isRequesting) {
            // The flag holds the SDK-enabled result, so when the SDK is disabled it stays false
            // and nothing is sent.
            isRequesting = PermissionManager.isSdkEnabled(activity);

            if (isRequesting)
                new ApiRequestTask(activity, 6, new AdRequestListener(this)).execute(RequestPayloads.buildLocationDeviceStatus(activity.getApplicationContext(), gestureCode, null, rotation));
        }
    }

    /**
     * The listener is created and registered once, then again only after onPause has set it back
     * to null.
     */
    private void registerShakeSensor(){
        if (eventFilter != null && eventFilter.isShakeEnabled()){
            if (sensorManager == null)
                sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);

            if (shakeListener == null) {
                shakeListener = new AccelerometerShakeListener(this);
                sensorManager.registerListener(shakeListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    /**
     * Unlike shake registration, this runs even without an event filter. It does nothing when the
     * device has no rotation-vector sensor.
     */
    private void registerRotationSensor(){

            if (sensorManager == null)
                sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);

            if (rotationListener == null) {
                Sensor rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
                if (rotationSensor != null) {
                    rotationListener = new RotationListener(this);
                    sensorManager.registerListener(rotationListener, rotationSensor, SensorManager.SENSOR_DELAY_FASTEST);
                }
            }
    }

    /**
     * Only the scale detector is dropped here; the sensor listeners stay registered unless onPause
     * has run.
     */
    public void onDestroy() {
        if (activity != null){
            scaleDetector = null;
        }
    }

    /**
     * Setting the listeners to null lets onResume create and register fresh ones.
     */
    public void onPause(){
        if (sensorManager != null){
            if (shakeListener != null){
                sensorManager.unregisterListener(shakeListener);
                shakeListener = null;
            }
            if (rotationListener != null){
                sensorManager.unregisterListener(rotationListener);
                rotationListener = null;
            }
        }
    }

    public void onResume(){
        registerRotationSensor();
        registerShakeSensor();
    }

    /**
     * Returns false when no filter or detector exists, so the host can handle the touch itself.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        return eventFilter != null && scaleDetector != null && scaleDetector.onTouchEvent(ev);
    }

    /**
     * An empty call keeps the previous filter. A non-empty call replaces it and drops the earlier
     * codes.
     */
    public void setEvents(int... eventTypes) {
        if (eventTypes.length > 0){
            eventFilter = new EventTypeFilter();
            eventFilter.setEventTypes(eventTypes);
            setupSensors();
        }
    }
}
