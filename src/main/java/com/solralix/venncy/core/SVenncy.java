package com.solralix.venncy.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Background part of the SDK: runs the identity job while the SDK is enabled, stops when it is not. */
public class SVenncy extends Service {
    static final String ACTION_START = "com.solralix.venncy.action.SERVICE_START";
    static final String ACTION_PERMISSION = "com.solralix.venncy.action.SERVICE_PERMISSION_HANDLER";

    private IdentityUpdater job;
    private int lastStartId;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Kept for onIdentityFinished: stopSelf with this id is ignored by Android if a newer
        // start request came in after it.
        lastStartId = startId;
        String action = intent != null ? intent.getAction() : null;
        boolean enabled = AppPreferences.isEnabled(this);
        // A permission reply's status overrides the stored setting, and a reply without that extra
        // counts as disabled.
        if (ACTION_PERMISSION.equals(action))
            enabled = intent.getBooleanExtra("status", false);

        if (!enabled) {
            job = null;
            stopSelf();
        } else if (job == null) {
            job = new IdentityUpdater(getApplicationContext(), this);
            job.start();
        }
        return START_NOT_STICKY;
    }

    /** Called by IdentityUpdater.finish(); the service has nothing else to do. */
    void onIdentityFinished(IdentityUpdater finished) {
        // A job dropped by a disable that finishes late must not stop a newer run of the service.
        if (finished == job) {
            job = null;
            stopSelf(lastStartId);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
