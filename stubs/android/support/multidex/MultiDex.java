// Stand-in for the support library's MultiDex: nothing to install on a single-dex JVM build.
package android.support.multidex;

import android.content.Context;

public class MultiDex {
	public static void install(Context context) {
	}
}
