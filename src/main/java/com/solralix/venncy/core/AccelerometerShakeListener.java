/*
 * Detects a back-and-forth shake from accelerometer samples and asks the owning controller to
 * request an ad with gesture code 14. onSensorChanged keeps a new sample only if it is more than
 * 200 ms after the last one stored, drops samples older than 2 seconds, and then runs
 * checkShakePattern over what remains. One lock object guards the sample list across those two
 * steps. When a shake is detected the list is cleared, so the same motions cannot trigger a second
 * time.
 */
package com.solralix.venncy.core;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.util.ArrayList;

class AccelerometerShakeListener implements SensorEventListener {
    final GestureSensorController tracker;
    private ArrayList<SensorSample> samples;
    private Object lock;

    private float shakeThreshold;
    private int requiredAxisCount;

    public AccelerometerShakeListener(GestureSensorController owner) {
        this.tracker = owner;
        samples = new ArrayList<>();
        lock = new Object();
        shakeThreshold = 2.0f;
        requiredAxisCount = 3;
    }

    /**
     * Counts direction flips per axis. A positive count rises only when the axis goes above
     * +threshold while not already marked positive, and a negative count works the same way below
     * -threshold. All six counts (3 axes × 2 directions) must reach requiredAxisCount (3), or the
     * method returns without acting. Example: X readings 2.5, -2.5, 2.5, -2.5, 2.5, -2.5 give X
     * counts of 3 and 3, but if Y never leaves ±2.0 its counts stay 0 and nothing fires.
     */
    private void checkShakePattern() {
        synchronized(lock) {
            int[] lastDirection = {0, 0, 0};
            int[][] axisAffectionCount = {{0, 0}, {0, 0}, {0, 0}};

            for (SensorSample sample : samples) {
                if (sample.getX() > shakeThreshold && lastDirection[0] < 1) {
                    lastDirection[0] = 1;
                    axisAffectionCount[0][0]++;
                }
                if (sample.getX() < -shakeThreshold && lastDirection[0] > -1) {
                    lastDirection[0] = -1;
                    axisAffectionCount[0][1]++;
                }
                if (sample.getY() > shakeThreshold && lastDirection[1] < 1) {
                    lastDirection[1] = 1;
                    axisAffectionCount[1][0]++;
                }
                if (sample.getY() < -shakeThreshold && lastDirection[1] > -1) {
                    lastDirection[1] = -1;
                    axisAffectionCount[1][1]++;
                }
                if (sample.getZ() > shakeThreshold && lastDirection[2] < 1) {
                    lastDirection[2] = 1;
                    axisAffectionCount[2][0]++;
                }
                if (sample.getZ() < -shakeThreshold && lastDirection[2] > -1) {
                    lastDirection[2] = -1;
                    axisAffectionCount[2][1]++;
                }
            }

            for (int[] axisCounts : axisAffectionCount) {
                for (int count : axisCounts) {
                    if (count < requiredAxisCount)
                        return;
                }
            }

            // Once the pattern matches, the samples are cleared whether or not the request is
            // sent, so detection starts over with an empty window.
            if (tracker.eventFilter != null && tracker.eventFilter.isShakeEnabled())
                tracker.requestAdWithEvent(14);
            samples.clear();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The sample is built before taking the lock because it touches no shared state.
        SensorSample sample = new SensorSample(this, event.values[0], event.values[1], event.values[2], event.timestamp);
        synchronized(lock) {
            if (samples.size() == 0) {
                samples.add(sample);
            }
            else {
                long lastTimestamp = samples.get(samples.size() - 1).getTimestamp();
                long currentTimestamp = sample.getTimestamp();
                long deltaTime = currentTimestamp - lastTimestamp;

                // A sample that arrives within 200 ms of the last stored one is dropped outright,
                // not merged.
                if (deltaTime > 200 * 1000000L) { // timestamps are in ns: one sample per 200 ms
                    samples.add(sample);
                    // Trimming happens only when a sample is added, so the window can hold older
                    // samples until the next accepted reading.
                    while (currentTimestamp - samples.get(0).getTimestamp() > 2000 * 1000000L) // only the last 2 s count
                        samples.remove(0);
                }
            }
        }

        // Runs after the lock is released, and checkShakePattern takes the lock again on its own.
        checkShakePattern();
    }

    @Override public void onAccuracyChanged(Sensor sensor, int accuracy) {}
}
