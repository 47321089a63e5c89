/*
 * Converts emoji text codes such as "[#&12]" into image spans, strips them out, swaps them for
 * display names, and deletes them whole at an edit cursor. A static table, filled once when the
 * class loads, maps each code to an EmojiModel holding a drawable id and a name, and every method
 * reads that shared table. The context used to load drawables belongs to the instance, so init
 * must run before getInstance, which otherwise throws IllegalStateException. Lookups use the exact
 * code, so text that fits the pattern but is not in the table is matched yet gets no image or
 * name.
 */
package com.eric.xiaoqingxin.emoji;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.utils.PxUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiManager {

    private static final int EMOJI_NAME_COLOR = Color.RED;

    /**
     * Matches "[#&", one or more digits and "]", the form EmojiUtils.getTWEmojiCodingFromId
     * builds: "[#&7]" and "[#&123]" match, but display names like "[NO]" do not.
     */
    private static final String EMOJI_REX = "\\[\\#\\&\\d+\\]";

    private static final String TAG = "EmojiManager";

    private final Context mContext;

    /**
     * Shared factory that getEmojiText uses to wrap a code string in a new Spannable.
     */
    private static Spannable.Factory spannableFactory = Spannable.Factory.getInstance();

    /**
     * Code-to-model table, static and shared by all instances; getEmojisMap returns this same map,
     * so changes made through it reach every lookup.
     */
    private static Map<String, EmojiModel> emojis = new HashMap<>();

    /**
     * Size in dp for the one-argument addEmojiText, which converts it to pixels on each call;
     * setEmojiSize only affects later calls.
     */
    private float emojiSize = 22;

    private static EmojiManager instance;

    public EmojiManager(Context context) {
        mContext = context;
    }

    public static EmojiManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("the EmojiManager has not init");
        }
        return instance;
    }

    /**
     * Each call builds a new instance and makes it the one getInstance returns; the static emoji
     * table is not rebuilt.
     */
    public static EmojiManager init(Context context) {
        instance = new EmojiManager(context);
        return instance;
    }

    public Map<String, EmojiModel> getEmojisMap() {
        return emojis;
    }

    /**
     * Applies image spans in place and returns the same Spannable; null or empty text returns
     * null. Here emojiSize is already in pixels.
     */
    public Spannable addEmojiText(Spannable spanText, int emojiSize) {
        if (TextUtils.isEmpty(spanText))
            spanText = null;
        else
            addEmoji(spanText, emojiSize);
        return spanText;
    }

    public Spannable addEmojiText(Spannable spanText) {
        if (TextUtils.isEmpty(spanText))
            spanText = null;
        else{
            // The stored dp size is converted with PxUtils.dip2px before the spans are placed.
            int emojiSize = PxUtils.dip2px(mContext, this.emojiSize);
            addEmoji(spanText, emojiSize);
        }
        return spanText;
    }

    public float getEmojiSize() {
        return emojiSize;
    }

    public void setEmojiSize(float emojiSize) {
        this.emojiSize = emojiSize;
    }

    public Spannable getEmojiText(EmojiModel emoji, float emojiSize) {
        Spannable spannable = spannableFactory.newSpannable(emoji.getCoding());
        ImageSpan span = new ImageSpan(mContext, emoji.getDrawable());
        // Pattern.LITERAL makes the brackets and symbols of the code plain text, so the one find
        // covers the whole string from 0 to its length.
        Matcher matcher = Pattern.compile(emoji.getCoding(), Pattern.LITERAL).matcher(spannable);
        matcher.find();
        spannable.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public boolean addEmoji(Spannable spannable, int emojiSize) {
        return insertEmoji(spannable, emojiSize);
    }

    /**
     * Finds every code and covers each with a bottom-aligned ImageSpan of emojiSize by emojiSize
     * pixels. Running it again on the same text replaces the old spans, so a new size can be
     * applied. Returns true once any match is processed, even if its code has no table entry and
     * gets no image.
     */
    public boolean insertEmoji(Spannable spannable, int emojiSize) {
        boolean hasChanges = false;
        // 查找所有特殊标记
        Matcher matcher = Pattern.compile(EMOJI_REX).matcher(spannable);
        while (matcher.find()) {
            // 查找已存在的
            boolean set = true;
            // Spans lying wholly inside this match are removed so they can be replaced; if any
            // returned span starts before or ends after the match, the match is left alone, which
            // keeps a span covering wider text intact.
            for (ImageSpan span : spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class)) {
                if (spannable.getSpanStart(span) < matcher.start() || spannable.getSpanEnd(span) > matcher.end()) {
                    set = false;
                    break;
                } else {
                    spannable.removeSpan(span);
                }
            }
            if (set) {
                hasChanges = true;
                // 设置Emoji
                CharSequence spanStr = spannable.subSequence(matcher.start(), matcher.end());
                // Lookup uses the exact matched text, e.g. "[#&12]"; an unknown code keeps its
                // plain text.
                EmojiModel emoji = emojis.get(spanStr.toString());
                if(emoji != null){
                    Drawable drawable = mContext.getResources().getDrawable(emoji.getDrawable());
                    // A drawable loaded from resources has zero bounds until they are set, so this
                    // fixes its drawn size.
                    drawable.setBounds(0, 0, emojiSize, emojiSize);
                    spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        
        return hasChanges;
    }

    /**
     * Returns body with known codes swapped for their display names, by way of replaceName.
     */
    public String addEmojiName(String body, int color) {
        body = replaceName(body);
        return body;
    }

    public String removeEmoji(String body) {
        body = remove(body);
        return body;
    }

    /**
     * Strips every code-shaped run, known or not: each pass finds the first match, String.replace
     * deletes all equal copies of it, and recursion repeats until no match is left. Example:
     * "a[#&1]b[#&2][#&1]" loses both "[#&1]" in the first pass and "[#&2]" in the second, giving
     * "ab". Recursion depth grows with the number of distinct codes.
     */
    public String remove(String body) { 
        Matcher matcher = Pattern.compile(EMOJI_REX).matcher(body);
        if (matcher.find()) {
            String rangeBody = body.substring(matcher.start(), matcher.end());
            body = body.replace(rangeBody, "");
            return remove(body);
        }
        return body;
    }

    /**
     * Replaces one distinct code per pass, all copies at once; names such as "[OK]" lack "#&" and
     * cannot match again, so recursion ends. Example: "hi[#&88]" becomes "hi[OK]". If the first
     * code left has no entry the method stops, leaving that code and any later ones as they were.
     */
    public String replaceName(String body) {
        Matcher matcher = Pattern.compile(EMOJI_REX).matcher(body);
        String emojiName;
        if (matcher.find()) {
            String rangeBody = body.substring(matcher.start(), matcher.end());
            emojiName = getEmojiName(rangeBody);
            if (!TextUtils.isEmpty(emojiName)) {
                body = body.replace(rangeBody, emojiName);
                return replaceName(body);
            }
        }
        return body;
    }

    /**
     * Backspace handler: if the text just before the cursor is a whole known code, it is deleted
     * in one step, otherwise one char is. Returns true when the text is non-empty and the cursor
     * is past position 0, and false otherwise, e.g. at the start of the field.
     */
    public boolean delEmoji(EditText editText) {
        String body = editText.getText().toString();
        boolean isDelete = false;
        
        if (!TextUtils.isEmpty(body)) {
            int selection = editText.getSelectionStart();
            if (selection > 0) {
                String tempStr = body.substring(0, selection);
                // Example: "ab[#&12]" with the cursor at 8 finds "[#&" at 2, and "[#&12]" is a
                // key, so chars 2 to 8 go. With the cursor at 7 the slice is "[#&12", which is not
                // a key, so only the char before the cursor goes.
                int i = tempStr.lastIndexOf("[#&");
                if (i != -1) {
                    CharSequence cs = tempStr.substring(i, selection);
                    if (emojis.containsKey(cs.toString()))
                        editText.getEditableText().delete(i, selection);
                    else
                        editText.getEditableText().delete(selection - 1, selection);
                } else {
                    editText.getEditableText().delete(selection - 1, selection);
                }
                
                isDelete = true;
            }
        }
        
        return isDelete;
    }

    /**
     * Returns null for any code not in the table; replaceName treats that as its signal to stop.
     */
    public String getEmojiName(String body) {
        EmojiModel emoji = emojis.get(body);
        return emoji == null ? null : emoji.getName();
    }

    private static void addEmoji(EmojiModel emoji) {
        emojis.put(emoji.getCoding(), emoji);
    }

    /**
     * Stores an entry under the formatted code, e.g. id "5" becomes "[#&5]"; a repeated id
     * overwrites the earlier entry. The static block below calls this for each emoji when the
     * class loads, before any instance exists.
     */
    private static void addEmoji(int image, String id, String name) {
        String coding = EmojiUtils.getTWEmojiCodingFromId(id);
        emojis.put(coding, new EmojiModel(image, coding, name));
    }

    static {
        // 描述:Emoji表情

        // 微笑
        addEmoji(R.drawable.e_1, "1", "[微笑]");
        // 撇嘴
        addEmoji(R.drawable.e_2, "2", "[撇嘴]");
        // 色
        addEmoji(R.drawable.e_3, "3", "[色]");
        // 发呆
        addEmoji(R.drawable.e_4, "4", "[发呆]");
        // 得意
        addEmoji(R.drawable.e_5, "5", "[得意]");
        // 流泪
        addEmoji(R.drawable.e_6, "6", "[流泪]");
        // 害羞
        addEmoji(R.drawable.e_7, "7", "[害羞]");
        // 闭嘴
        addEmoji(R.drawable.e_8, "8", "[闭嘴]");
        // 睡
        addEmoji(R.drawable.e_9, "9", "[睡]");
        // 大哭
        addEmoji(R.drawable.e_10, "10", "[大哭]");
        // 尴尬
        addEmoji(R.drawable.e_11, "11", "[尴尬]");
        // 发怒
        addEmoji(R.drawable.e_12, "12", "[发怒]");
        // 调皮
        addEmoji(R.drawable.e_13, "13", "[调皮]");
        // 呲牙
        addEmoji(R.drawable.e_14, "14", "[呲牙]");
        // 惊讶
        addEmoji(R.drawable.e_15, "15", "[惊讶]");
        // 难过
        addEmoji(R.drawable.e_16, "16", "[难过]");
        // 酷
        addEmoji(R.drawable.e_17, "17", "[酷]");
        // 冷汗
        addEmoji(R.drawable.e_18, "18", "[冷汗]");
        // 抓狂
        addEmoji(R.drawable.e_19, "19", "[抓狂]");
        // 吐
        addEmoji(R.drawable.e_20, "20", "[吐]");
        // 偷笑
        addEmoji(R.drawable.e_21, "21", "[偷笑]");
        // 可爱
        addEmoji(R.drawable.e_22, "22", "[可爱]");
        // 白眼
        addEmoji(R.drawable.e_23, "23", "[白眼]");
        // 傲慢
        addEmoji(R.drawable.e_24, "24", "[傲慢]");
        // 饥饿
        addEmoji(R.drawable.e_25, "25", "[饥饿]");
        // 困
        addEmoji(R.drawable.e_26, "26", "[困]");
        // 惊恐
        addEmoji(R.drawable.e_27, "27", "[惊恐]");
        // 流汗
        addEmoji(R.drawable.e_28, "28", "[汗]");
        // 憨笑
        addEmoji(R.drawable.e_29, "29", "[憨笑]");
        // 悠闲
        addEmoji(R.drawable.e_30, "30", "[悠闲]");
        // 奋斗
        addEmoji(R.drawable.e_31, "31", "[奋斗]");
        // 咒骂
        addEmoji(R.drawable.e_32, "32", "[咒骂]");
        // 疑问
        addEmoji(R.drawable.e_33, "33", "[疑问]");
        // 嘘
        addEmoji(R.drawable.e_34, "34", "[嘘]");
        // 晕
        addEmoji(R.drawable.e_35, "35", "[晕]");
        // 疯了
        addEmoji(R.drawable.e_36, "36", "[疯了]");
        // 衰
        addEmoji(R.drawable.e_37, "37", "[衰]");
        // 骷髅
        addEmoji(R.drawable.e_38, "38", "[骷髅]");
        // 敲打
        addEmoji(R.drawable.e_39, "39", "[敲打]");
        // 再见
        addEmoji(R.drawable.e_40, "40", "[再见]");
        // 擦汗
        addEmoji(R.drawable.e_41, "41", "[擦汗]");
        // 挖鼻孔
        addEmoji(R.drawable.e_42, "42", "[挖鼻孔]");
        // 鼓掌
        addEmoji(R.drawable.e_43, "43", "[鼓掌]");
        // 坏笑
        addEmoji(R.drawable.e_44, "44", "[坏笑]");
        // 左哼哼
        addEmoji(R.drawable.e_45, "45", "[左哼哼]");
        // 右哼哼
        addEmoji(R.drawable.e_46, "46", "[右哼哼]");
        // 哈欠
        addEmoji(R.drawable.e_47, "47", "[哈欠]");
        // 鄙视
        addEmoji(R.drawable.e_48, "48", "[鄙视]");
        // 委屈
        addEmoji(R.drawable.e_49, "49", "[委屈]");
        // 快哭了
        addEmoji(R.drawable.e_50, "50", "[快哭了]");
        // 阴险
        addEmoji(R.drawable.e_51, "51", "[阴险]");
        // 亲亲
        addEmoji(R.drawable.e_52, "52", "[亲亲]");
        // 吓
        addEmoji(R.drawable.e_53, "53", "[吓]");
        // 可怜
        addEmoji(R.drawable.e_54, "54", "[可怜]");
        // 菜刀
        addEmoji(R.drawable.e_55, "55", "[菜刀]");
        // 西瓜
        addEmoji(R.drawable.e_56, "56", "[西瓜]");
        // 啤酒
        addEmoji(R.drawable.e_57, "57", "[啤酒]");
        // 篮球
        addEmoji(R.drawable.e_58, "58", "[篮球]");
        // 乒乓球
        addEmoji(R.drawable.e_59, "59", "[乒乓球]");
        // 咖啡
        addEmoji(R.drawable.e_60, "60", "[咖啡]");
        // 饭
        addEmoji(R.drawable.e_61, "61", "[饭]");
        // 玫瑰花
        addEmoji(R.drawable.e_62, "62", "[玫瑰花]");
        // 凋谢
        addEmoji(R.drawable.e_63, "63", "[凋谢]");
        // 嘴唇
        addEmoji(R.drawable.e_64, "64", "[嘴唇]");
        // 爱心
        addEmoji(R.drawable.e_65, "65", "[爱心]");
        // 心碎
        addEmoji(R.drawable.e_66, "66", "[心碎]");
        // 蛋糕
        addEmoji(R.drawable.e_67, "67", "[蛋糕]");
        // 闪电
        addEmoji(R.drawable.e_68, "68", "[闪电]");
        // 炸弹
        addEmoji(R.drawable.e_69, "69", "[炸弹]");
        // 刀
        addEmoji(R.drawable.e_70, "70", "[刀]");
        // 足球
        addEmoji(R.drawable.e_71, "71", "[足球]");
        // 瓢虫
        addEmoji(R.drawable.e_72, "72", "[瓢虫]");
        // 便便
        addEmoji(R.drawable.e_73, "73", "[便便]");
        // 月亮
        addEmoji(R.drawable.e_74, "74", "[月亮]");
        // 太阳
        addEmoji(R.drawable.e_75, "75", "[太阳]");
        // 礼物
        addEmoji(R.drawable.e_76, "76", "[礼物]");
        // 拥抱
        addEmoji(R.drawable.e_77, "77", "[拥抱]");
        // 强
        addEmoji(R.drawable.e_78, "78", "[强]");
        // 弱
        addEmoji(R.drawable.e_79, "79", "[弱]");
        // 握手
        addEmoji(R.drawable.e_80, "80", "[握手]");
        // 胜利
        addEmoji(R.drawable.e_81, "81", "[胜利]");
        // 抱拳
        addEmoji(R.drawable.e_82, "82", "[抱拳]");
        // 勾引
        addEmoji(R.drawable.e_83, "83", "[勾引]");
        // 拳头
        addEmoji(R.drawable.e_84, "84", "[拳头]");
        // 差劲
        addEmoji(R.drawable.e_85, "85", "[差劲]");
        // 爱你
        addEmoji(R.drawable.e_86, "86", "[爱你]");
        // NO
        addEmoji(R.drawable.e_87, "87", "[NO]");
        // OK
        addEmoji(R.drawable.e_88, "88", "[OK]");
        // 猪头
        addEmoji(R.drawable.e_89, "89", "[猪头]");
    }
}
