/*
 * A string counts as invalid if it is null, empty after trimming, or the literal text "null" after
 * trimming; for example "  null " is invalid.
 */
package com.solralix.venncy.core;

class StringChecks {

    protected static final boolean isValidString(String str) {

        if (str != null && !str.trim().contentEquals("") && !str.trim().contentEquals("null"))
            return true;

        return false;
    }
}
