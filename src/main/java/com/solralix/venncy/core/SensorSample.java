/*
 * Holds one accelerometer reading and its event timestamp. The shake listener keeps these in its
 * time window.
 */
package com.solralix.venncy.core;

class SensorSample{
    final AccelerometerShakeListener owner;
    private final float x, y, z;
    /**
     * In nanoseconds, as taken from SensorEvent.timestamp. It is compared against the 200 ms and 2
     * s limits.
     */
    private final long mTimestamp;

    /**
     *
     * @param x The x-axis value.
     * @param y The y-axis value.
     * @param z The z-axis value.
     */
    public SensorSample(AccelerometerShakeListener owner, float x, float y, float z, long mTimestamp) {
        this.owner = owner;
        this.x = x;
        this.y = y;
        this.z = z;
        this.mTimestamp = mTimestamp;
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    public float getZ() {
        return this.z;
    }

    public long getTimestamp() {
        return this.mTimestamp;
    }

    public String toString() {
        return "SensorBundle{" +
                "mXAcc=" + this.x +
                ", mYAcc=" + this.y +
                ", mZAcc=" + this.z +
                ", mTimestamp=" + this.mTimestamp +
                '}';
    }
}
