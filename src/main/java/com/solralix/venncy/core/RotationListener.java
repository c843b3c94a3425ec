/*
 * Copies the first component of each rotation-vector event into the controller's rotation field,
 * which goes out with the next ad request; accuracy changes are ignored.
 */
package com.solralix.venncy.core;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class RotationListener implements SensorEventListener{
    final GestureSensorController owner;

    RotationListener(GestureSensorController owner) {
        this.owner = owner;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        owner.rotation = event.values[0];
    }



    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}
}
