/*
 * Maps each layout resource name to its int id, mostly in hex; item_cyclewheel is written in
 * decimal, and 2130903370 equals 0x7f03014a, so it falls in the same 0x7f03 block as the others,
 * between fragment_image (0x7f030131) and listitem_picture_class (0x7f03016e).
 */
package com.android.hht.superproject;

public final class R$layout {
    public static final int item_cyclewheel = 2130903370;
	public static final int view_correct_image = 0x7f0301c7;
	public static final int public_title = 0x7f030193;
	public static final int subject_homework_layout=0x7f0301ae;
	public static final int subject_select_layout=0x7f0301af;
	public static final int fragment_image = 0x7f030131;
	public static final int activity_picture_show = 0x7f030068;
	public static final int progress_layout = 0x7f030190;
	public static final int pull_to_refresh_head = 0x7f030195;
	public static final int pull_to_refresh_load_more = 0x7f030196;
	public static final int listitem_picture_class=0x7f03016e;
	public static final int dialog_messagebox = 0x7f03010d;
	public static final int activity_correct_pic = 0x7f030023;
	public static final int activity_picture_class=0x7f030066;
	public static final int receiver_pop_layout = 0x7f03019c;
	public static final int picker_pop_layout = 0x7f030180;
	public static final int bottom_more_layout = 0x7f0300d0;
	public static final int checkedtextview = 0x7f0300dd;
	public static final int dialog_update = 0x7f030112;
	/**
	 * R$style also has a dialog_super (2131361793); the layout id here, 0x7f030111, is a different
	 * value.
	 */
	public static final int dialog_super = 0x7f030111;
	public static final int activity_picture_select=0x7f030067;
	public static final int pic_select_item=0x7f03017f;
}
