/*
 * Asks the user to consent to ad targeting data, reports the answer as a local broadcast, then
 * closes. Yes, No and Back all go through answer, which sends at most once, so a double tap cannot
 * broadcast twice. The extra "status" is true for Yes and false for No or Back.
 */
package com.solralix.venncy.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Consent screen; the answer goes out as LocalBroadcast "…action.PERMISSION" with boolean "status". Back = No. */
public class ActivityPermission extends Activity {
    private boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen unless the intent passes "fullScreen" false. requestWindowFeature must run
        // before setContentView.
        if (getIntent().getBooleanExtra("fullScreen", true)) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // 16 dp in pixels: at density 2.0 this is 32 px, used for the outer padding and the gap
        // under the text.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);

        TextView text = new TextView(this);
        text.setText("This app shows ads from Venncy. To choose them, Venncy uses your approximate location, "
                + "device settings (brightness, sound mode, Wi-Fi, GPS, mobile data, Bluetooth, headset) "
                + "and device identifiers. Do you allow this?");
        text.setPadding(0, 0, 0, padding);

        Button yes = new Button(this);
        yes.setText("Yes");
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(true);
            }
        });
        Button no = new Button(this);
        no.setText("No");
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(false);
            }
        });

        LinearLayout buttons = new LinearLayout(this);
        buttons.setGravity(Gravity.CENTER);
        // No is placed before Yes in the row.
        buttons.addView(no);
        buttons.addView(yes);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(padding, padding, padding, padding);
        root.addView(text);
        root.addView(buttons);
        setContentView(root);
    }

    @Override
    public void onBackPressed() {
        answer(false);
    }

    private void answer(boolean granted) {
        if (answered) return;
        answered = true;
        Intent result = new Intent("com.solralix.venncy.action.PERMISSION");
        result.putExtra("status", granted);
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
        // Only answer closes the screen this way. If it ends by other means, such as the task
        // being removed, no broadcast is sent.
        finish();
    }
}
