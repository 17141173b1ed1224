/*
 * Declares an empty main entry point that does nothing when run.
 */
package com.android.hht.superapp.code;

public class Snippet {
	public static void main(String[] args) {
	}
}
