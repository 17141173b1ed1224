/*
 * Maps bracketed emoji names such as [微笑] to drawable resource ids, groups the names into pages
 * for a picker, and turns chat text into a SpannableString in which known names display as images.
 * getInstace creates the single instance and fills mEmojis and mEmojiPageList on that first call
 * only, so code that reads those public static collections must call it first or will find them
 * empty. getSpannableString compiles a bracket pattern and hands it to replaceImage, which
 * recursively attaches one ImageSpan per known name. addEmoji builds one sized image span for a
 * single name.
 */
package com.android.hht.superapp.im;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;

import com.android.hht.superapp.R;
import com.android.hht.superapp.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情管理类
 */
public class EmojiUtil {

    /**
     * Single shared instance, created lazily by getInstace.
     */
    private static EmojiUtil mEmojiUtil = null;

    private EmojiUtil() {

    }

    /**
     * Instance creation and initData run together, so the static tables are filled once, on the
     * first call.
     */
    public static EmojiUtil getInstace() {
        if (mEmojiUtil == null) {
            mEmojiUtil = new EmojiUtil();
            initData();
        }

        return mEmojiUtil;
    }

    /** 删除按钮占位名称 */
    public static final String EMOJI_DELETE_NAME = "EMOJI_DELETE_NAME";

    /*
     * 表情名称到图片资源 id 的映射
     */
    public static HashMap mEmojis = new HashMap();

    /**
     * 表情集合根据页面分类到集合中
     */
    public static ArrayList mEmojiPageList = new ArrayList();

    /**
     * Emoji names in picker order; initData slices this list into pages, so its order sets each
     * emoji's page and slot, and each entry is looked up in mEmojis to find its image.
     */
    private static ArrayList mEmojiList = new ArrayList() {
        {
            add("[微笑]");
            add("[撇嘴]");
            add("[色]");
            add("[发呆]");
            add("[得意]");
            add("[大哭]");
            add("[害羞]");
            add("[闭嘴]");
            add("[睡觉]");
            add("[笑哭]");
            add("[尴尬]");
            add("[发怒]");
            add("[顽皮]");
            add("[龇牙笑]");
            add("[吃惊]");
            add("[酷]");
            add("[冷汗]");
            add("[抓狂]");
            add("[呕吐]");
            add("[偷笑]");
            add("[可爱]");
            add("[白眼]");
            add("[傲慢]");
            add("[饥饿]");
            add("[困]");
            add("[惊恐]");
            add("[流汗]");
            add("[哈哈]");
            add("[抽烟]");
            add("[奋斗]");
            add("[咒骂]");
            add("[疑问]");
            add("[嘘嘘]");
            add("[我晕]");
            add("[狂笑]");
            add("[敲头]");
            add("[拜拜]");
            add("[擦汗]");
            add("[抠鼻]");
            add("[鼓掌]");
            add("[糗大了]");
            add("[坏笑]");
            add("[左哼哼]");
            add("[右哼哼]");
            add("[哈欠]");
            add("[鄙视]");
            add("[委屈]");
            add("[快哭了]");
            add("[邪恶]");
            add("[亲亲2]");
            add("[吓]");
            add("[可怜]");
            add("[啤酒]");
            add("[篮球]");
            add("[乒乓]");
            add("[咖啡]");
            add("[嘴唇]");
            add("[心碎]");
            add("[蛋糕]");
            add("[刀]");
            add("[足球]");
            add("[便便]");
            add("[抱抱]");
            add("[强]");
            add("[弱]");
            add("[握手]");
            add("[胜利]");
            add("[抱拳]");
            add("[邪恶3]");
            add("[拳头]");
            add("[差劲]");
            add("[爱你]");
            add("[NO]");
            add("[亲亲]");
            add("[跳跳]");
            add("[怄火]");
            add("[转圈]");
            add("[回头]");
            add("[跳绳]");
            add("[投降]");
        }
    };

    /**
     * Number of emoji cells per page, before the delete marker is appended.
     */
    private static int pageSize = 20;

    /**
     * Fills the name-to-id map, then cuts mEmojiList into pages; with 80 names and pageSize 20,
     * total is (80 + 19) / 20 = 4 pages.
     */
    private static void initData() {

        mEmojis.put("[微笑]", R.drawable.emoji_smile);
        mEmojis.put("[撇嘴]", R.drawable.emoji_pout);
        mEmojis.put("[色]", R.drawable.emoji_lustful);
        mEmojis.put("[发呆]", R.drawable.emoji_daze);
        mEmojis.put("[得意]", R.drawable.emoji_proud);
        mEmojis.put("[大哭]", R.drawable.emoji_cry);
        mEmojis.put("[害羞]", R.drawable.emoji_shy);
        mEmojis.put("[闭嘴]", R.drawable.emoji_shut_up);
        mEmojis.put("[睡觉]", R.drawable.emoji_sleep);
        mEmojis.put("[笑哭]", R.drawable.emoji_laugh_cry);
        mEmojis.put("[尴尬]", R.drawable.emoji_awkward);
        mEmojis.put("[发怒]", R.drawable.emoji_angry);
        mEmojis.put("[顽皮]", R.drawable.emoji_naughty);
        mEmojis.put("[龇牙笑]", R.drawable.emoji_grin);
        mEmojis.put("[吃惊]", R.drawable.emoji_surprised);
        mEmojis.put("[酷]", R.drawable.emoji_cool);
        mEmojis.put("[冷汗]", R.drawable.emoji_cold_sweat);
        mEmojis.put("[抓狂]", R.drawable.emoji_crazy);
        mEmojis.put("[呕吐]", R.drawable.emoji_vomit);
        mEmojis.put("[偷笑]", R.drawable.emoji_snicker);
        mEmojis.put("[可爱]", R.drawable.emoji_cute);
        mEmojis.put("[白眼]", R.drawable.emoji_eye_roll);
        mEmojis.put("[傲慢]", R.drawable.emoji_arrogant);
        mEmojis.put("[饥饿]", R.drawable.emoji_hungry);
        mEmojis.put("[困]", R.drawable.emoji_sleepy);
        mEmojis.put("[惊恐]", R.drawable.emoji_scared);
        mEmojis.put("[流汗]", R.drawable.emoji_sweat);
        mEmojis.put("[哈哈]", R.drawable.emoji_haha);
        mEmojis.put("[抽烟]", R.drawable.emoji_smoke);
        mEmojis.put("[奋斗]", R.drawable.emoji_strive);
        mEmojis.put("[咒骂]", R.drawable.emoji_curse);
        mEmojis.put("[疑问]", R.drawable.emoji_question);
        mEmojis.put("[嘘嘘]", R.drawable.emoji_shush);
        mEmojis.put("[我晕]", R.drawable.emoji_dizzy);
        mEmojis.put("[狂笑]", R.drawable.emoji_laugh_loud);
        mEmojis.put("[敲头]", R.drawable.emoji_knock_head);
        mEmojis.put("[拜拜]", R.drawable.emoji_bye);
        mEmojis.put("[擦汗]", R.drawable.emoji_wipe_sweat);
        mEmojis.put("[抠鼻]", R.drawable.emoji_pick_nose);
        mEmojis.put("[鼓掌]", R.drawable.emoji_clap);
        mEmojis.put("[糗大了]", R.drawable.emoji_embarrassed);
        mEmojis.put("[坏笑]", R.drawable.emoji_smirk);
        mEmojis.put("[左哼哼]", R.drawable.emoji_humph_left);
        mEmojis.put("[右哼哼]", R.drawable.emoji_humph_right);
        mEmojis.put("[哈欠]", R.drawable.emoji_yawn);
        mEmojis.put("[鄙视]", R.drawable.emoji_despise);
        mEmojis.put("[委屈]", R.drawable.emoji_wronged);
        mEmojis.put("[快哭了]", R.drawable.emoji_about_to_cry);
        mEmojis.put("[邪恶]", R.drawable.emoji_evil);
        mEmojis.put("[亲亲2]", R.drawable.emoji_kiss2);
        mEmojis.put("[吓]", R.drawable.emoji_frightened);
        mEmojis.put("[可怜]", R.drawable.emoji_pitiful);
        mEmojis.put("[啤酒]", R.drawable.emoji_beer);
        mEmojis.put("[篮球]", R.drawable.emoji_basketball);
        mEmojis.put("[乒乓]", R.drawable.emoji_pingpong);
        mEmojis.put("[咖啡]", R.drawable.emoji_coffee);
        mEmojis.put("[嘴唇]", R.drawable.emoji_lips);
        mEmojis.put("[心碎]", R.drawable.emoji_heartbreak);
        mEmojis.put("[蛋糕]", R.drawable.emoji_cake);
        mEmojis.put("[刀]", R.drawable.emoji_knife);
        mEmojis.put("[足球]", R.drawable.emoji_football);
        mEmojis.put("[便便]", R.drawable.emoji_poop);
        mEmojis.put("[抱抱]", R.drawable.emoji_hug);
        mEmojis.put("[强]", R.drawable.emoji_thumbs_up);
        mEmojis.put("[弱]", R.drawable.emoji_thumbs_down);
        mEmojis.put("[握手]", R.drawable.emoji_handshake);
        mEmojis.put("[胜利]", R.drawable.emoji_victory);
        mEmojis.put("[抱拳]", R.drawable.emoji_salute);
        mEmojis.put("[邪恶3]", R.drawable.emoji_evil3);
        mEmojis.put("[拳头]", R.drawable.emoji_fist);
        mEmojis.put("[差劲]", R.drawable.emoji_bad);
        mEmojis.put("[爱你]", R.drawable.emoji_love_you);
        mEmojis.put("[NO]", R.drawable.emoji_no);
        mEmojis.put("[亲亲]", R.drawable.emoji_kiss);
        mEmojis.put("[跳跳]", R.drawable.emoji_jump);
        mEmojis.put("[怄火]", R.drawable.emoji_annoyed);
        mEmojis.put("[转圈]", R.drawable.emoji_spin);
        mEmojis.put("[回头]", R.drawable.emoji_look_back);
        mEmojis.put("[跳绳]", R.drawable.emoji_jump_rope);
        mEmojis.put("[投降]", R.drawable.emoji_surrender);

        // Ceiling division, so a partial last page still gets its own page: 81 names would give 5.
        int total = (mEmojiList.size() + pageSize - 1) / pageSize;

        for (int i = 0; i < total; i++) {
            int start = i * pageSize;
            // end is exclusive; page 3 gets start 60 and end 80, so it holds names 60 to 79.
            int end = start + pageSize;
            if (end > mEmojis.size()) {
                end = mEmojis.size();
            }
            ArrayList tempList = new ArrayList();
            int tempNum = 0;
            // Walks from the head of the list, counting with tempNum, and copies only the indices
            // from start through end - 1, breaking once end - 1 is copied.
            for (int j = 0; j < mEmojiList.size(); j++) {
                if (tempNum >= start) {
                    tempList.add(mEmojiList.get(j));
                    if (tempNum == end - 1) {
                        break;
                    }
                }
                tempNum++;
            }
            // A short last page is padded with empty strings so that every page has pageSize cells
            // before the marker.
            while (tempList.size() < pageSize) {
                tempList.add(new String());
            }
            // At most end - start names are copied, which is never above pageSize, and padding
            // brings the page up to exactly pageSize, so every page ends with EMOJI_DELETE_NAME as
            // its 21st entry.
            if (tempList.size() == pageSize) {
                tempList.add(EmojiUtil.EMOJI_DELETE_NAME);
            }

            mEmojiPageList.add(tempList);
        }

    }

    /**
     * Finds the first match at or after position whose name maps to a nonzero resource id, spans
     * it, then recurses with a fresh matcher from the end of that match and breaks out of its own
     * loop. Each replaced emoji therefore adds one level of recursion, and matches before position
     * or with unknown names are skipped. For "a[微笑]b[强]", the first call spans indices 1 to 5, and
     * the recursive call starts at 5 and spans [强] from 6 to 9.
     */
    private void replaceImage(Context context, SpannableString spannableString, Pattern p, int position) {
        Matcher m = p.matcher(spannableString);
        while (m.find()) {
            String tempText = m.group();
            if (m.start() < position) {
                continue;
            }
            Integer image = (Integer) mEmojis.get(tempText);

            // Text that fits the bracket pattern but is not a known emoji name, such as [abc],
            // stays as plain text.
            if (image == null || image == 0) {
                continue;
            }

            // This ImageSpan loads the drawable from the resource id at its intrinsic size, unlike
            // addEmoji, which sets the size explicitly.
            ImageSpan span = new ImageSpan(context, image);
            // 计算该图片名字的长度，也就是要替换的字符串的长度
            int end = m.start() + tempText.length();
            spannableString.setSpan(span, m.start(), end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // When the span ends at the last character there is nothing left to scan, so the
            // recursion stops.
            if (end < spannableString.length()) {
                // 如果整个字符串还未验证完，则继续。。
                replaceImage(context, spannableString, p, end);
            }
            break;
        }
    }

    /**
     * 添加表情
     * 
     * @param context
     *            所在的 Activity
     * @param name
     *            表情名称
     * @return 带表情图片的文本，名称为空时返回 null
     */
    public SpannableString addEmoji(Context context, String name) {

        // An empty or null name returns null before any resource lookup.
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        // context must be an Activity, because it is cast to one to read the display density; any
        // other Context type throws ClassCastException.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        // name must be a key of mEmojis, because this Integer is unboxed when it is passed to
        // getDrawable.
        Integer Id = (Integer) mEmojis.get(name);
        Drawable drawable = null;
        drawable = context.getResources().getDrawable(Id);
        // The image is a square of 25 density-independent pixels; at density 2.0 the bounds run
        // from 0,0 to 50,50.
        drawable.setBounds(0, 0, (int) (1.0f * dm.density * 25), (int) (1.0f * dm.density * 25));
        ImageSpan imageSpan = new ImageSpan(drawable);
        SpannableString spannableString = new SpannableString(name);
        // The span covers the whole name, so the text keeps the bracketed name while displaying
        // the image.
        spannableString.setSpan(imageSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public SpannableString getSpannableString(Context context, String message) {
        SpannableString spannableString = new SpannableString(message);
        // Matches an opening [ followed by one or more characters other than ] and then a closing
        // ]; an empty pair [] is not matched.
        Pattern p = Pattern.compile("\\[[^\\]]+\\]", Pattern.CASE_INSENSITIVE);
        try {
            // Any exception while building spans is logged, and the string is returned with
            // whatever spans were set before the failure.
            replaceImage(context, spannableString, p, 0);
        } catch (Exception e) {
            LogUtils.e("dealExpression", e.getMessage());
        }
        return spannableString;
    }
}
