/*
 * Holds the relative API path for fetching class members by role.
 */
package com.android.hht.superapp.util;

public interface IMInterface {

	String CLASSMEMBERBYROLE_URL = "api/group/classMemberByRole";
}
