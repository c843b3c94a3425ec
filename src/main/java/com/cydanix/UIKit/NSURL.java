/*
 * Hands the given string back unchanged, so URLs travel as plain strings.
 */
package com.cydanix.UIKit;

public class NSURL {

	public static String URLWithString(String string) {
		return string;
	}
}
