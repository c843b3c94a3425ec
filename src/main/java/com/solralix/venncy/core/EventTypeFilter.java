/*
 * Records which gesture codes are enabled: 14 turns on shake and 11 turns on scale, and other
 * codes are ignored.
 */
package com.solralix.venncy.core;

class EventTypeFilter {
    private boolean scaleEnabled, shakeEnabled;

    /**
     * Flags are only ever set here and never cleared, so repeated calls on the same instance add
     * to each other.
     */
    public void setEventTypes(int... eventTypes){
        for (int eType : eventTypes){
            switch (eType){
                case 14: shakeEnabled = true; break;
                case 11: scaleEnabled = true; break;
            }
        }
    }

    public boolean isScaleEnabled() {
        return scaleEnabled;
    }

    public boolean isShakeEnabled() {
        return shakeEnabled;
    }
}
