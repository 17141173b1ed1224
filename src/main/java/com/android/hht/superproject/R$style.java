/*
 * Holds three style ids, progress_bar, dialog_super and messagebox, at consecutive values
 * 2131361792 to 2131361794.
 */
package com.android.hht.superproject;

public final class R$style {
    public static final int dialog_super = 2131361793;
    public static final int progress_bar = 2131361792;
    public static final int messagebox = 2131361794;
}
