/*
 * Holds the ids of four array resources, 0x7f090000 to 0x7f090003, each name followed by its
 * _paramers partner.
 */
package com.android.hht.superproject;

public final class R$array {
	public static final int recipient=0x7f090000;
	public static final int recipient_paramers=0x7f090001;
	public static final int notice_recipient=0x7f090002;
	public static final int notice_recipient_paramers=0x7f090003;
}
