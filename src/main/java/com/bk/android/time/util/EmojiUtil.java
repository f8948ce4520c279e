/*
 * Converts between emoji tags of the form "[/label]" in text and image spans drawn from drawables
 * named "face_" plus a short code. Two static maps are filled once from parallel short-code and
 * label arrays, and they translate in both directions. Lookups accept either form and turn it into
 * a short code to find the drawable, while written tags always use the label. appendEmojiText
 * scans a whole string, replacing each recognized tag with a tag that carries an ImageSpan.
 * insertEmoji does the same for a single emoji at a cursor position.
 */
package com.bk.android.time.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.bk.android.time.app.App;

import java.util.HashMap;

public class EmojiUtil {

    /**
     * A label is first mapped to its short code, so a label and its short code find the same
     * drawable. getIdentifier yields 0 when no drawable "face_"+key exists, and callers treat that
     * as not an emoji.
     */
    public static int getFaceResourceId(String key) {
        if (labelToShortCode.containsKey(key)) {
            key = labelToShortCode.get(key);
        }

        Resources resources = getResources();
        return resources.getIdentifier("face_" + key, "drawable", getAppContext().getPackageName());
    }

    /**
     * With placeholder set, the text is the single object replacement character U+FFFC, so the
     * image covers one char. Otherwise a short code is swapped for its label, e.g. "wx" gives "[/"
     * + label of "wx" + "]". An unknown key is wrapped unchanged.
     */
    public static String toEmojiTag(String key, boolean placeholder) {
        if (placeholder) {
            return "\uFFFC";
        } else {
            if (shortCodeToLabel.containsKey(key)) {
                key = shortCodeToLabel.get(key);
            }
            return "[/" + key + "]";
        }
    }

    /**
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the tag out of the image span.
     */
    private static void addImageSpan(Editable editable, int bm, int start,
                                     int end) {
        ImageSpan is = new ImageSpan(getAppContext(), bm);
        editable.setSpan(is, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * The tag text is always inserted, but the image span is added only when a drawable exists,
     * which otherwise leaves a plain text tag.
     */
    public static void insertEmoji(String url, Editable et, int pos) {
        String emoji = EmojiUtil.toEmojiTag(url, false);
        et.insert(pos, emoji);
        int resId = EmojiUtil.getFaceResourceId(url);
        if (resId > 0) {
            EmojiUtil.addImageSpan(et, resId, pos, pos + emoji.length());
        }
    }

    /**
     * Returns the internal array itself, so a caller that changes it also changes later results.
     */
    public static String[][] getFaceLabelGroups() {
        return faceLabelGroups;
    }

    public static void appendEmojiText(Editable editable, String resource) {
        appendEmojiText(editable, resource, false);
    }

    /**
     * Scans resource once, copying plain characters straight to editable and buffering from a "[/"
     * start up to the next ']'. Trace of "a[/wx]b": 'a' is copied, '[' starts the buffer, and
     * "/wx" grows it to "[/wx". The ']' then looks up "wx": if a drawable exists, a tag plus
     * ImageSpan is appended, otherwise "[/wx]" is appended as text. Finally 'b' is copied. A null
     * resource or editable does nothing.
     */
    public static void appendEmojiText(Editable editable, String resource,
                                       boolean placeholder) {
        if (resource == null || editable == null) {
            return;
        }
        // startPos is -1 while outside a tag. Any value of 0 or more sends characters to buffer
        // instead of editable.
        int startPos = -1;
        int index = 0;
        StringBuffer buffer = new StringBuffer();
        int length = resource.length();
        while (index < length) {
            char ch = resource.charAt(index);
            int resId = 0;
            // Requires '/' next and at least one character after it. The '[' itself falls through
            // and is buffered below. A second '[' inside a tag moves startPos but keeps the
            // earlier buffered text.
            if (ch == '[' && index + 1 < length - 1
                    && resource.charAt(index + 1) == '/') {
                startPos = index;
            } else if (ch == ']' && startPos >= 0) {
                // the buffer holds "[/" followed by the key
                if (buffer.length() > 2) {
                    // "[/]" leaves the buffer at length 2, skips this lookup, and is copied back
                    // as plain text.
                    String key = buffer.substring(2, buffer.length());
                    resId = getFaceResourceId(key);
                    if (resId > 0) {
                        int start = editable.length();
                        editable.append(toEmojiTag(key, placeholder));
                        addImageSpan(editable, resId, start, editable.length());
                    }
                }
                // Unknown or empty tags are restored literally, closing ']' included.
                if (resId <= 0) {
                    buffer.append(ch);
                    editable.append(buffer.toString());
                }
                // Clearing both buffer and startPos returns the scanner to plain-text mode before
                // the next character.
                buffer.setLength(0);
                startPos = -1;
                index++;
                continue;
            }
            if (startPos >= 0) {
                buffer.append(ch);
            } else {
                editable.append(ch);
            }
            index++;
        }
    }

    public static Editable toEmojiEditable(String resource) {
        Editable editable = new SpannableStringBuilder();
        appendEmojiText(editable, resource);
        return editable;
    }

    /**
     * Entry j of each short-code group pairs with entry j of the label group with the same number.
     */
    private static String[] faceShortCodes1 = "wx,pz,se,fd,dy,ll,hx,bz,shui,dk,gg,fn,tp,cy,jy,ng,kuk,lengh,zk,tuu,tx"
            .split(",");
    private static String[] faceShortCodes2 = "ka,baiy,am,jie,kun,jk,lh,hanx,db,fendou,zhm,yiw,xu,yun,zhem,shuai,kl,qiao,zj,ch,kb"
            .split(",");
    private static String[] faceShortCodes3 = "gz,qd,huaix,zhh,yhh,hq,bs,wq,kk,yx,qq,xia,kel,cd,xig,pj,lq,pp,kf,fan,zt"
            .split(",");
    private static String[] faceShortCodes4 = "mg,dx,sa,xin,xs,dg,shd,zhd,dao,zq,pch,bb,yl,ty,lw,yb,qiang,ruo,ws,shl,bq"
            .split(",");
    /**
     * Extra pairs used only by the two maps. They are not in faceLabelGroups, so
     * getFaceLabelGroups never offers them.
     */
    private static String[] bodyKeys = "height,weight".split(",");

    private static String[] faceLabels1 = "微笑,撇嘴,色,发呆,得意,流泪,害羞,闭嘴,睡,大哭,尴尬,愤怒,调皮,呲牙,惊讶,难过,酷,冷汗,抓狂,吐,偷笑"
            .split(",");
    private static String[] faceLabels2 = "可爱,白眼,傲慢,饥饿,困,惊恐,流汗,憨笑,大兵,奋斗,咒骂,疑问,嘘,晕,折磨,衰,骷髅,敲打,再见,擦汗,抠鼻"
            .split(",");
    private static String[] faceLabels3 = "鼓掌,糗大了,坏笑,左哼哼,右哼哼,哈欠,鄙视,委屈,快哭了,阴险,亲亲,吓,可怜,菜刀,西瓜,啤酒,篮球,乒乓,咖啡,饭,猪头"
            .split(",");
    private static String[] faceLabels4 = "玫瑰,凋谢,示爱,爱心,心碎,蛋糕,闪电,炸弹,刀,足球,瓢虫,便便,月亮,太阳,礼物,拥抱,强,弱,握手,胜利,抱拳"
            .split(",");
    private static String[] bodyValues = "身高,体重".split(",");

    private static String[][] faceShortCodeGroups = {faceShortCodes1, faceShortCodes2,
            faceShortCodes3, faceShortCodes4};
    private static String[][] faceLabelGroups = {faceLabels1, faceLabels2,
            faceLabels3, faceLabels4};

    private static HashMap<String, String> shortCodeToLabel = new HashMap<String, String>();
    private static HashMap<String, String> labelToShortCode = new HashMap<String, String>();

    static {
        // The inner loop is bounded by the short-code group's length, so each label group must be
        // at least as long. A repeated key or label overwrites the earlier map entry.
        for (int i = 0; i < faceShortCodeGroups.length; i++) {
            String[] faceShortCodes = faceShortCodeGroups[i];
            String[] faceLabels = faceLabelGroups[i];
            for (int j = 0; j < faceShortCodes.length; j++) {
                String key = faceShortCodes[j];
                String value = faceLabels[j];
                shortCodeToLabel.put(key, value);
                labelToShortCode.put(value, key);
            }
        }
        for (int i = 0; i < bodyValues.length; i++) {
            String key = bodyKeys[i];
            String value = bodyValues[i];
            shortCodeToLabel.put(key, value);
            labelToShortCode.put(value, key);
        }
    }

    /**
     * Resources, the package name and ImageSpan creation all come from the Context returned by
     * App.initCrashHandler().
     */
    private static Resources getResources() {
        return App.initCrashHandler().getResources();
    }

    private static Context getAppContext() {
        return App.initCrashHandler();
    }

}
