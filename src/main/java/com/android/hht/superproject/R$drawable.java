/*
 * Maps each drawable resource name to an int id written in decimal. The values fall in two ranges,
 * 20837xxx and 20838xxx, with gaps inside each, and no two names share a value. As compile-time
 * constants they are copied into every class that reads them.
 */
package com.android.hht.superproject;

public final class R$drawable {
    public static final int defaultpic = 2130837763;
    public static final int delete_notice = 2130837771;
    public static final int arrow = 2130837525;
    public static final int messagebox_error = 2130838227;
    public static final int messagebox_information = 2130838228;
    public static final int messagebox_question = 2130838229;
    public static final int messagebox_warning = 2130838230;
    public static final int img = 2130838162;
    /**
     * Many names come in a plain and _s pair whose ids need not be adjacent: pdf and pdf_s are
     * 2130838298 and 2130838299, while ppt and ppt_s are 2130838323 and 2130838340.
     */
    public static final int pdf = 2130838298;
    public static final int rar = 2130838404;
    public static final int mp3 = 2130838248;
    public static final int mp4 = 2130838253;
    public static final int excel = 2130837878;
    public static final int ppt = 2130838323;
    public static final int pdf_s = 2130838299;
    public static final int rar_s = 2130838405;
    public static final int exe = 2130837881;
    public static final int mp4_s = 2130838254;
    public static final int excel_s = 2130837879;
    public static final int img_s = 2130838163;
    public static final int mp3_s = 2130838250;
    public static final int word = 2130838839;
    public static final int exe_s = 2130837882;
    public static final int word_s = 2130838840;
    public static final int ppt_s = 2130838340;
    public static final int hht = 2130838029;
    public static final int swf = 2130838617;
    public static final int txt = 2130838733;
    public static final int unknowex = 2130838767;
    public static final int unknowex_s = 2130838768;
    public static final int swf_s = 2130838618;
    public static final int txt_s = 2130838734;
    public static final int hht_s = 2130838043;
    /**
     * State images pair a base name with _normal and _select or _press, as pen_normal at
     * 2130838300 and pen_select at 2130838301; each state keeps its own id, so code that swaps
     * images must reference both fields.
     */
    public static final int pen_normal = 2130838300;
    public static final int pen_select = 2130838301;
    public static final int rubber_normal = 2130838447;
    public static final int rubber_select = 2130838448;
    public static final int abnormal_press = 2130837505;
    public static final int arrow_follow_down = 2130837526;
    public static final int arrow_follow_top = 2130837527;
    public static final int back_bg = 2130837539;
    public static final int back_normal = 2130837540;
    public static final int back_press = 2130837541;
    public static final int blue_check = 2130837554;
    public static final int box_normal = 2130837556;
    public static final int box_select = 2130837557;
    public static final int box_state = 2130837559;
    public static final int delete_normal = 2130837770;
    public static final int delete_notice_normal = 2130837772;
    public static final int delete_notice_press = 2130837773;
    public static final int delete_press = 2130837775;
    public static final int dialog_bg = 2130837814;
    public static final int dialog_super_bg = 2130837815;
    public static final int go_pic = 2130837994;
    public static final int listview_select = 2130838200;
    /**
     * R$id also has more_up and more_cancel, with other values; passing one of those view ids
     * where a drawable id is expected would reach a different resource.
     */
    public static final int more_cancel = 2130838231;
    public static final int more_center = 2130838232;
    public static final int more_move = 2130838234;
    public static final int more_up = 2130838242;
    /**
     * R$style has its own progress_bar, 2131361792; the class, not the name, picks the resource
     * type, so the two values cannot stand in for each other.
     */
    public static final int progress_bar = 2130838368;
    public static final int progress_draw = 2130838369;
    public static final int progressbar_bg = 2130838374;
    public static final int receiver_multi_selector = 2130838408;
    public static final int rect_red_bg = 2130838415;
    public static final int shape_point_green = 2130838488;
    public static final int splite_line = 2130838558;
    public static final int trans = 2130838937;
}
