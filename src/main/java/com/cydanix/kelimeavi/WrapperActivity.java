/*
 * Declares an Activity subclass that adds no members, so it behaves exactly as a plain Activity.
 */
package com.cydanix.kelimeavi;

import android.app.Activity;

public class WrapperActivity extends Activity {
}
