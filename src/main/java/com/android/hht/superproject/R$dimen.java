/*
 * Gives each dimension resource name an int id, written in hex, for code that reads sizes and
 * spacings by id. Here declaration order matches numeric order: the 30 values step by one from
 * 0x7f070000 (title_text_size) to 0x7f07001d (is_zero), so an added entry that reused one of them
 * would make two names reach the same dimension.
 */
package com.android.hht.superproject;

public final class R$dimen {
	public static final int title_text_size = 0x7f070000;
	public static final int pub_text_size = 0x7f070001;
	public static final int main_text_size = 0x7f070002;
	public static final int item_text_size = 0x7f070003;
	public static final int hint_text_size = 0x7f070004;
	public static final int unread_text_size = 0x7f070005;
	public static final int edit_width = 0x7f070006;
	public static final int margin_top = 0x7f070007;
	public static final int margin_top_mid = 0x7f070008;
	public static final int radio_width = 0x7f070009;
	public static final int title_height = 0x7f07000a;
	public static final int assembly_height = 0x7f07000b;
	public static final int item_height = 0x7f07000c;
	public static final int forty_space = 0x7f07000d;
	public static final int thirty_two_space = 0x7f07000e;
	public static final int expand_space = 0x7f07000f;
	public static final int top_space_high = 0x7f070010;
	public static final int top_space = 0x7f070011;
	public static final int nine_space = 0x7f070012;
	public static final int side_distance = 0x7f070013;
	public static final int two_side_distance = 0x7f070014;
	public static final int frame_space = 0x7f070015;
	public static final int bottom_space = 0x7f070016;
	public static final int item_space = 0x7f070017;
	public static final int four_space = 0x7f070018;
	public static final int small_space = 0x7f070019;
	public static final int little_space = 0x7f07001a;
	public static final int line_space = 0x7f07001b;
	public static final int line_width = 0x7f07001c;
	/**
	 * is_zero closes the block at 0x1d, 29 above the first id.
	 */
	public static final int is_zero = 0x7f07001d;
}
