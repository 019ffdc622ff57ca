/*
 * Prints messages to standard output only while the static isDubug flag is true.
 */
package com.sdk.util;

public class CustomLog {
	public static boolean isDubug = true;

	public static void ShowLog(String LogMsg) {
		if (isDubug) {
			System.out.println(LogMsg + "\n");
		}
	}
}
