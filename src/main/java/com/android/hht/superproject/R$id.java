/*
 * Assigns each view id name an int value, written in decimal, for code that refers to views by id.
 * No two names share a value, and related ids sit in short runs of consecutive numbers even where
 * their declarations are scattered. Being compile-time constants, the values are inlined into each
 * class that reads them, so callers must be rebuilt after any change.
 */
package com.android.hht.superproject;

public final class R$id {
    public static final int tvTitle = 2131428674;
    public static final int dialog_confrim = 2131428697;
    public static final int btnCancelOfRlYesNoCancel = 2131428685;
    public static final int hsv_files = 2131427620;
    public static final int ll_files = 2131427621;
    public static final int ll_pic = 2131427622;
    public static final int iv_template = 2131427623;
    public static final int pen = 2131427624;
    public static final int rubber = 2131427625;
    public static final int public_title_layout = 2131428595;
    public static final int back_btn = 2131427829;
    public static final int title_text = 2131427669;
    public static final int title_view = 2131427668;
    public static final int line = 2131427619;
    /**
     * ll_tools through rubber take the ten consecutive values 2131427616 to 2131427625, though
     * hsv_files (2131427620) is declared before ll_tools (2131427616).
     */
    public static final int ll_tools = 2131427616;
    public static final int tv_cancel = 2131427617;
    public static final int tv_submit = 2131427618;
    public static final int subject_list = 2131429165;
    public static final int iv_photo = 2131428273;
    public static final int update_contents = 2131428700;
    public static final int btnNoOfRlYesNoCancel = 2131428684;
    public static final int tvInfo = 2131428688;
    public static final int dialog_title = 2131428693;
    public static final int btnNoOfRlYesNo = 2131428681;
    public static final int tv_label_item_wheel = 2131428911;
    public static final int btnOkOfRlOK = 2131428687;
    public static final int btnYesOfRlYesNoCancel = 2131428683;
    public static final int rl_subject = 2131427888;
    public static final int ll_title = 2131428672;
    /**
     * Each button-row container id comes directly before its buttons: rlOkCancel 2131428676
     * precedes btnOkOfRlOkCancel 677 and btnCancelOfRlOkCancel 678, rlYesNo 679 precedes 680 and
     * 681, rlYesNoCancel 682 precedes 683 to 685, and rlOk 686 precedes btnOkOfRlOK 687.
     */
    public static final int rlOk = 2131428686;
    public static final int btnOkOfRlOkCancel = 2131428677;
    public static final int btnCancelOfRlOkCancel = 2131428678;
    public static final int dialog_cancel = 2131428696;
    public static final int ivIcon = 2131428673;
    /**
     * R$layout also has a fragment_image, with value 0x7f030131; the two fields are separate ids,
     * one for a view and one for a layout, and are not interchangeable.
     */
    public static final int fragment_image = 2131428817;
    public static final int ll_op = 2131428675;
    public static final int singleselect_listitem = 2131428546;
    public static final int dialog_content = 2131428694;
    public static final int rlYesNo = 2131428679;
    public static final int rlOkCancel = 2131428676;
    public static final int rlYesNoCancel = 2131428682;
    public static final int btnYesOfRlYesNo = 2131428680;
    public static final int newfolder_cancel_tv = 2131428650;
    public static final int dialog_line = 2131428695;
    public static final int newfolder_line_hor = 2131428649;
    public static final int newfolder_ok_tv = 2131428652;
    public static final int newfolder_line_ver = 2131428651;
    public static final int update_tilte = 2131428698;
    public static final int update_find_version = 2131428699;
    public static final int tv_subject_header = 2131429166;
    public static final int select_pictures_title_bar = 2131427917;
    public static final int select_pictures_empty2 = 2131427918;
    public static final int select_pictures_show_lv = 2131427919;
    public static final int select_pictures_empty = 2131427920;
    public static final int pic_bottom_layout = 2131427921;
    public static final int select_pic_edit = 2131427922;
    public static final int select_pic_preview = 2131427923;
    public static final int select_pic_sure = 2131427924;
    public static final int select_pic_num = 2131427925;
    public static final int select_pictures_show_gv = 2131427926;
    public static final int show_pic_bottom_layout = 2131427928;
    public static final int show_pic_edit = 2131427929;
    public static final int show_select_pic_sure = 2131427930;
    public static final int show_select_pic_num = 2131427931;
    public static final int picshow_viewpager = 2131427932;
    public static final int picshow_titlebar = 2131427927;
    public static final int select_iv = 2131428355;
    public static final int title_view_rl = 2131428354;
    public static final int tv_info = 2131427677;
    public static final int select_pictures_check_rl = 2131429036;
    public static final int select_pictures_image_iv = 2131429035;
    public static final int select_pic_check = 2131429037;
    /**
     * The picker run goes select_pictures_image_iv 2131429035, select_pictures_check_rl 036,
     * select_pic_check 037, picker_rel 038, opt 039 (declared last in the class), picker_cancel
     * 040, picker_yes 041 and cycleWheelView2 042.
     */
    public static final int picker_rel = 2131429038;
    public static final int picker_cancel = 2131429040;
    public static final int picker_yes = 2131429041;
    public static final int cycleWheelView2 = 2131429042;
    public static final int load_more = 2131429112;
    public static final int pic_class_ll_item = 2131428980;
    public static final int pic_class_img_pic = 2131428981;
    public static final int pic_class_tv_select_pic_num = 2131428983;
    public static final int pic_class_tv_class_name = 2131428984;
    public static final int pic_class_img_go = 2131428982;
    public static final int pic_class_tv_pictotal = 2131428985;
    /**
     * more_up, more_centre, more_down and more_cancel are view ids 2131428521 to 2131428524,
     * separate from the same-named drawable ids in R$drawable.
     */
    public static final int more_up = 2131428521;
    public static final int more_centre = 2131428522;
    public static final int more_cancel = 2131428524;
    public static final int more_down = 2131428523;
    public static final int check_first = 2131428574;
    /**
     * The pull-to-refresh ids run from head_contentLayout at 2131429106, declared last, through
     * head_arrowImageView 107, head_progressBar 108, head_tipsTextView 109,
     * head_lastUpdatedTextView 110 and pull_to_refresh_progress 111, to load_more 112.
     */
    public static final int pull_to_refresh_progress = 2131429111;
    public static final int head_arrowImageView = 2131429107;
    public static final int head_progressBar = 2131429108;
    public static final int head_tipsTextView = 2131429109;
    public static final int head_lastUpdatedTextView = 2131429110;
    public static final int receiver_one = 2131429135;
    public static final int receiver_two = 2131429136;
    public static final int receiver_three = 2131429137;
    public static final int head_contentLayout = 2131429106;
    public static final int opt = 2131429039;
}
