/*
 * Maps each color resource name to its int id, written in decimal, for code that refers to colors
 * by id rather than by name. The fields are static final ints with constant initializers, so Java
 * copies each value into every class that reads it, and a changed value takes effect there only
 * once those classes are recompiled too.
 */
package com.android.hht.superproject;

public final class R$color {
    /**
     * The 50 values fill 2131099648 through 2131099697 with no gap and no repeat, but declaration
     * order does not follow numeric order: blue, at 2131099692, is the 45th id counting up from
     * title_bg at 2131099648.
     */
    public static final int blue = 2131099692;
    public static final int title_bg = 2131099648;
    public static final int bottom_line = 2131099649;
    public static final int notify_background = 2131099650;
    public static final int text_select = 2131099651;
    public static final int text_normal = 2131099652;
    public static final int text_white = 2131099653;
    public static final int white = 2131099654;
    public static final int gray = 2131099696;
    public static final int dark_white = 2131099655;
    public static final int text_black = 2131099656;
    public static final int text_blue = 2131099657;
    public static final int text_grey = 2131099658;
    public static final int text_grey2 = 2131099659;
    public static final int text_red = 2131099660;
    public static final int text_praise = 2131099661;
    /**
     * text_hint (2131099663) is listed before text_bar_grey (2131099662); only the value, not the
     * field's position in the class, decides which color an id names.
     */
    public static final int text_hint = 2131099663;
    public static final int text_bar_grey = 2131099662;
    public static final int foot_grey = 2131099664;
    public static final int title_green = 2131099665;
    public static final int green = 2131099666;
    public static final int green_center = 2131099667;
    public static final int orange = 2131099691;
    public static final int transparent = 2131099668;
    public static final int list_select = 2131099669;
    public static final int more_bg = 2131099670;
    public static final int translucent = 2131099671;
    public static final int viewfinder_mask = 2131099672;
    public static final int result_view = 2131099673;
    public static final int possible_result_points = 2131099674;
    public static final int bg_color = 2131099675;
    public static final int text_class = 2131099676;
    public static final int grgray = 2131099677;
    public static final int bg_popwindow = 2131099678;
    public static final int bg_white = 2131099679;
    public static final int contents_text = 2131099680;
    public static final int text_content = 2131099681;
    public static final int transparent_pic_selected = 2131099682;
    public static final int light_grey = 2131099683;
    public static final int touch_footer = 2131099684;
    public static final int text_menu = 2131099685;
    public static final int text_orange = 2131099686;
    public static final int text_prompt_red = 2131099687;
    public static final int chat_input_shadow_color = 2131099688;
    public static final int common_normal = 2131099689;
    public static final int common_pressed = 2131099690;
    public static final int transparentsty = 2131099693;
    public static final int tea_detail = 2131099694;
    public static final int input_light_grey = 2131099695;
    public static final int view_results_vote = 2131099697;
}
