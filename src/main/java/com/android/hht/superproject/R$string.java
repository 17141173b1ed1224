/*
 * Maps each string resource name to an int id in hex for code that fetches text by id. The 67
 * values cover every number from 0x7f080000 to 0x7f080042 exactly once, though declaration order
 * jumps around; a new string needs a value outside that range, or two names would resolve to the
 * same text. As compile-time constants the ids are inlined into the classes that use them.
 */
package com.android.hht.superproject;

public final class R$string {
	 public static final int app_name = 0x7f080000;
	 /**
	  * The refresh strings take 0x7f080001 to 0x7f080007 in an order other than their
	  * declarations: refresh_head_load_more 01, refresh_end_load_more 02,
	  * refresh_end_click_load_more 03, refresh_release_refresh 04, refresh_pull_to_refresh 05,
	  * refresh_doing_head_refresh 06, refresh_lasttime 07.
	  */
	 public static final int refresh_head_load_more = 0x7f080001;
	 public static final int str_no_available_network_play = 0x7f080034;
	 public static final int str_no_wifi_play_info = 0x7f080036;
	 public static final int str_no_wifi_download_info = 0x7f080037;
	 public static final int str_tips = 0x7f080038;
	 public static final int select_recipient = 0x7f080040;
	 public static final int wifi_auto_download = 0x7f08003d;
	 public static final int str_downloading = 0x7f08003c;
	 public static final int find_newversion = 0x7f08003b;
	 public static final int update_notification_home = 0x7f08003e;
	 public static final int save_img_success = 0x7f08002f;
	 public static final int enclosure_select_tip = 0x7f08002e;
	 public static final int pic_select_tip = 0x7f08002d;
	 public static final int refresh_end_load_more = 0x7f080002;
	 public static final int refresh_release_refresh = 0x7f080004;
	 public static final int str_no_available_network_download = 0x7f080035;
	 public static final int select_pictures_zero = 0x7f080030;
	 public static final int select_sex = 0x7f08001c;
	 public static final int women = 0x7f08001f;
	 public static final int refresh_lasttime = 0x7f080007;
	 public static final int refresh_doing_head_refresh = 0x7f080006;
	 public static final int refresh_pull_to_refresh = 0x7f080005;
	 public static final int select_pictures = 0x7f080031;
	 public static final int refresh_end_click_load_more = 0x7f080003;
	 public static final int screenshots = 0x7f080042;
	 /**
	  * select_photo 0x20, takephoto 0x21, preview 0x22, give_up 0x23 and complete 0x24 are
	  * consecutive values, even though complete is declared first and select_photo last.
	  */
	 public static final int complete = 0x7f080024;
	 public static final int takephoto = 0x7f080021;
	public static final int give_up=0x7f080023;
	public static final int preview=0x7f080022;
	public static final int select_photo=0x7f080020;
	 /**
	  * From str_edit (0x1a) down, these ids descend in declaration order, str_send 0x18, str_no
	  * 0x17, str_yes 0x16, str_cancel 0x15, except that str_error 0x13 comes before str_sure 0x14;
	  * title_delete takes the skipped 0x19.
	  */
	 public static final int str_edit = 0x7f08001a;
	 public static final int str_send = 0x7f080018;
	 public static final int str_no = 0x7f080017;
	 public static final int str_yes = 0x7f080016;
	 public static final int str_cancel = 0x7f080015;
	 public static final int str_error = 0x7f080013;
	 public static final int str_sure = 0x7f080014;
	 public static final int loading = 0x7f080008;
	 public static final int dialog_exit = 0x7f080009;
	 public static final int dialog_exit_class = 0x7f08000a;
	 public static final int dialog_exit_follow = 0x7f08000b;
	 public static final int dialog_file_delete = 0x7f08000c;
	 public static final int dialog_delete_pic = 0x7f080011;
	 public static final int title_delete = 0x7f080019;
	 public static final int title_change_time = 0x7f08001b;
	 public static final int save_img_dcim = 0x7f080032;
	 public static final int select_pictures_empty = 0x7f080033;
	 public static final int man = 0x7f08001e;
	public static final int privary=0x7f08001d;
	 public static final int expends_password = 0x7f08002a;
	 public static final int str_descripation = 0x7f080039;
	 public static final int app_relogin = 0x7f08002c;
	 public static final int class_num_null = 0x7f08002b;
	 public static final int confirm_password_null = 0x7f080029;
	 public static final int new_password_null = 0x7f080028;
	 public static final int error_net = 0x7f080026;
	 public static final int bad_net = 0x7f080027;
	 public static final int dialog_error_exit=0x7f080012;
	 public static final int dialog_dynamic_delete = 0x7f08000d;
	 public static final int dialog_app_exit = 0x7f08000f;
	 public static final int dialog_clear_message = 0x7f080010;
	 public static final int dialog_notice_delete = 0x7f08000e;
	 public static final int all_subject = 0x7f08003f;
	 public static final int camera = 0x7f080041;
	public static final int app_exit=0x7f080025;
	public static final int update_apk=0x7f08003a;
}
