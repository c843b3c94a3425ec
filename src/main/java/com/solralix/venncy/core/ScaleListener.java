/*
 * Requests an ad with code 11 on each scale step while scale events are enabled; the controller's
 * isRequesting flag limits how often a request actually goes out.
 */
package com.solralix.venncy.core;

import android.view.ScaleGestureDetector;

class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener{
    final GestureSensorController owner;

    ScaleListener(GestureSensorController owner){this.owner = owner;}

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (owner.eventFilter != null && owner.eventFilter.isScaleEnabled()) {
            owner.requestAdWithEvent(11);
            return true;
        }
        else return false;
    }
}
