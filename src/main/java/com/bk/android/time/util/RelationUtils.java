/*
 * Maps family-relation and follow codes to display data. Follow and post-review codes become
 * RelationStyle objects holding label text, a drawable and a resolved color, or null for an
 * unknown code. Relation type codes are strings: parseBabyInfo reads a letter prefix of an invite
 * code into a code, prefixBabyRelation writes the same letters back, and getFamilyRelationName
 * turns a code into a localized name. Strings and colors come from the object returned by
 * App.initCrashHandler().
 */
package com.bk.android.time.util;

import android.content.Context;
import android.text.TextUtils;

import com.bk.android.assistant.R;
import com.bk.android.time.app.App;
import com.bk.android.time.entity.BabyInfo;
import com.bk.android.time.entity.UserInfo;
import com.bk.android.util.DateUtil;

public class RelationUtils 
{
	/**
	 * Display data for a relation or post-state badge: label text, drawable resource id and a
	 * color already resolved from resources. flags starts at 0 and nothing here sets it.
	 */
	public static class RelationStyle{
		public String text;
		public int drawableRes;
		public int colorValue;
		public int flags = 0;
	}
	
	/**
	 * Runs the runnable on the calling thread; the name, error text and context are not used, and
	 * exceptions from run propagate to the caller.
	 */
	public static void runWithContext(String methodName, String errorInfo, Context baseContext, Runnable runnable){
		runnable.run();
	}
	
	/**
	 * 0 means not followed, 1 followed and 2 mutual follow; any other value returns null, so
	 * callers must handle that.
	 */
	public static RelationStyle getFollowStyle(int relation){
		RelationStyle followStyle = null;
		if(0 == relation){
			followStyle = new RelationStyle();
			followStyle.text = App.initCrashHandler().getString(R.string.relation_follow_un);
			followStyle.drawableRes = R.drawable.btn_bg_follow;
			followStyle.colorValue = App.initCrashHandler().getResources().getColor(R.color.com_color_1);
		}else if(1 == relation){
			followStyle = new RelationStyle();
			followStyle.text = App.initCrashHandler().getString(R.string.relation_follow);
			followStyle.drawableRes = R.drawable.btn_bg_followed;
			followStyle.colorValue = App.initCrashHandler().getResources().getColor(R.color.relation_followed);
		}else if(2 == relation){
			followStyle = new RelationStyle();
			// Mutual follow reuses the followed drawable and color; only the label differs.
			followStyle.text = App.initCrashHandler().getString(R.string.relation_follow_both);
			followStyle.drawableRes = R.drawable.btn_bg_followed;
			followStyle.colorValue = App.initCrashHandler().getResources().getColor(R.color.relation_followed);
		}
		return followStyle;
	}
	
	public static RelationStyle getFollowStyleForUser(UserInfo user){
		// A null user throws NullPointerException.
		return getFollowStyle(user.getRelation());
	}
	
	public static String getBabyDescription(BabyInfo baby)
	{
		StringBuilder strbuffer = new StringBuilder();
		// A null baby gives an empty string, not null.
		if(null != baby){
			String sexandage = (RelationUtils.formatBabySexAndBirth(baby.getSex(), baby.getBrithday()));
			strbuffer.append(sexandage);
		}
		return strbuffer.toString();
	}
	
	/**
	 * Sex "1" gives the boy label and any other non-empty value the girl label; a non-empty
	 * birthday adds a space and the age text. For example, ("1", empty) gives only the boy label,
	 * while (empty, birthday) starts with a space.
	 */
	public static String formatBabySexAndBirth(String sex,String birthday){
		StringBuilder builder = new StringBuilder();
		if(!TextUtils.isEmpty(sex)){
			if("1".equals(sex)){
				builder.append(App.initCrashHandler().getString(R.string.post_baby_sex_boy));
			}else{
				builder.append(App.initCrashHandler().getString(R.string.post_baby_sex_girl));
			}
		}
		if(!TextUtils.isEmpty(birthday)){
			builder.append(" ");
			// DateUtil.getAgeText receives the raw birthday string unchanged.
			builder.append(DateUtil.getAgeText(birthday));
		}
		return builder.toString();
	}
	
	public static boolean isValidRelationType(String relation)
	{
		boolean retValue = false;
		// Only the codes "1" through "6" pass; null and every other string return false.
		if("1".equals(relation) || "2".equals(relation) || "4".equals(relation) || 
				"3".equals(relation)|| "6".equals(relation)|| "5".equals(relation)){
			retValue = true;
		}
		return retValue;
	}
	
	/**
	 * 解析带亲情类型前缀的邀请码，前缀字母转换为亲情类型
	 */
	public static BabyInfo parseBabyInfo(String url){
		BabyInfo babyInfo = null;
		// Null or empty input returns null instead of a BabyInfo.
		if(!TextUtils.isEmpty(url))
		{
			babyInfo = new BabyInfo();
			String relationType = "0";
			// Prefix letters are case-insensitive and are stripped from the code. "m42" gives
			// invite code "42" and relation "2"; "X42" matches no prefix, keeps all its characters
			// and gets relation "0". A lone "F" leaves an empty invite code.
			if(url.startsWith("F") || url.startsWith("f")){
				relationType = "1";
				url = url.substring(1);
			}else if(url.startsWith("M") || url.startsWith("m")){
				relationType = "2";
				url = url.substring(1);
			}else if(url.startsWith("Y") || url.startsWith("y")){
				relationType = "3";
				url = url.substring(1);
			}else if(url.startsWith("N") || url.startsWith("n")){
				relationType = "4";
				url = url.substring(1);
			}else if(url.startsWith("P") || url.startsWith("p")){
				relationType = "5";
				url = url.substring(1);
			}else if(url.startsWith("G") || url.startsWith("g")){
				relationType = "6";
				url = url.substring(1);
			}else if(url.startsWith("U") || url.startsWith("u")){
				relationType = "7";
				url = url.substring(1);
			}else if(url.startsWith("A") || url.startsWith("a")){
				relationType = "8";
				url = url.substring(1);
			}
			// The relation is always set, and is "0" when no prefix matched.
			babyInfo.setInviteCode(url);
			babyInfo.setRelation(relationType);
		}
		return babyInfo;
	}
	
	/**
	 * 根据亲情类型返回关系名称，未知类型时返回parentName（为空则返回空串）
	 */
	public static String getFamilyRelationName(String relation, String parentName){
		// Codes 1 to 8 name family members, and codes 9 to 22 map in order to member labels 1 to
		// 14.
		String relationName;
		if("1".equals(relation)){
			relationName = App.initCrashHandler().getString(R.string.family_relation_father);
		}else if("2".equals(relation)){
			relationName = App.initCrashHandler().getString(R.string.family_relation_mather);
		}else if("4".equals(relation)){
			relationName = App.initCrashHandler().getString(R.string.family_relation_grandma);
		}else if("3".equals(relation)){
			relationName = App.initCrashHandler().getString(R.string.family_relation_grandpa);
		}else if("6".equals(relation)){
			relationName = App.initCrashHandler().getString(R.string.family_relation_grandma_m);
		}else if("5".equals(relation)){
			relationName = App.initCrashHandler().getString(R.string.family_relation_grandpa_m);
		}else if("7".equals(relation)){
			relationName = App.initCrashHandler().getString(R.string.family_relation_uncle);
		}else if("8".equals(relation)){
			relationName = App.initCrashHandler().getString(R.string.family_relation_aunt);
		}else if("9".equals(relation)){
			relationName = App.initCrashHandler().getString(R.string.family_relation_member_1);
		}else if("10".equals(relation)){
			relationName = App.initCrashHandler().getString(R.string.family_relation_member_2);
		}else if("11".equals(relation)){
			relationName = App.initCrashHandler().getString(R.string.family_relation_member_3);
		}else if("12".equals(relation)){
			relationName = App.initCrashHandler().getString(R.string.family_relation_member_4);
		}else if("13".equals(relation)){
			relationName = App.initCrashHandler().getString(R.string.family_relation_member_5);
		}else if("14".equals(relation)){
			relationName = App.initCrashHandler().getString(R.string.family_relation_member_6);
		}else if("15".equals(relation)){
			relationName = App.initCrashHandler().getString(R.string.family_relation_member_7);
		}else if("16".equals(relation)){
			relationName = App.initCrashHandler().getString(R.string.family_relation_member_8);
		}else if("17".equals(relation)){
			relationName = App.initCrashHandler().getString(R.string.family_relation_member_9);
		}else if("18".equals(relation)){
			relationName = App.initCrashHandler().getString(R.string.family_relation_member_10);
		}else if("19".equals(relation)){
			relationName = App.initCrashHandler().getString(R.string.family_relation_member_11);
		}
		else if("20".equals(relation))
		{
			relationName = App.initCrashHandler().getString(R.string.family_relation_member_12);
		}
		else if("21".equals(relation))
		{
			relationName = App.initCrashHandler().getString(R.string.family_relation_member_13);
		}
		else if("22".equals(relation))
		{
			relationName = App.initCrashHandler().getString(R.string.family_relation_member_14);
		}
		else if("9".equals(relation)){
			relationName = App.initCrashHandler().getString(R.string.family_relation_member_1);
		}else{
			// An unknown code, null included, falls back to parentName, or to an empty string when
			// parentName is null or empty, so this branch never returns null.
			if(TextUtils.isEmpty(parentName)){
				relationName = "";
			}else{
				relationName = parentName;
			}
		}
		return relationName;
	}
	
	
	/**
	 * 根据亲子关系给bKey加前缀
	 */
	public static String prefixBabyRelation(String relationType, String bKey)
	{
		// Reverses parseBabyInfo for codes 1 to 8: ("2", "abc") gives "Mabc", which parses back to
		// relation "2" and code "abc". Other codes return bKey unchanged; a null bKey with a known
		// code becomes the letter followed by "null".
		if("1".equals(relationType)){
			bKey = "F" + bKey;
		}else if("2".equals(relationType)){
			bKey = "M" + bKey;
		}else if("3".equals(relationType)){
			bKey = "Y" + bKey;
		}else if("4".equals(relationType)){
			bKey = "N" + bKey;
		}else if("5".equals(relationType)){
			bKey = "P" + bKey;
		}else if("6".equals(relationType)){
			bKey = "G" + bKey;
		}else if("7".equals(relationType)){
			bKey = "U" + bKey;
		}else if("8".equals(relationType)){
			bKey = "A" + bKey;
		}
		return bKey;
	}
	
	public static RelationStyle getPostRelationStyle(int showcounttype){
		RelationStyle postStyle = null;
		// 3 means rejected, 2 adopted and 1 pending review; any other value returns null.
		if(3 == showcounttype){
			postStyle = new RelationStyle();
			postStyle.text = App.initCrashHandler().getString(R.string.post_relation_reject);
			postStyle.drawableRes = R.drawable.btn_sub_draft_reject_bg;
			postStyle.colorValue = App.initCrashHandler().getResources().getColor(R.color.post_relation_reject);
		}else if(2 == showcounttype){
			postStyle = new RelationStyle();
			postStyle.text = App.initCrashHandler().getString(R.string.post_relation_adopt);
			postStyle.drawableRes = R.drawable.btn_sub_draft_pass_bg;
			postStyle.colorValue = App.initCrashHandler().getResources().getColor(R.color.post_relation_adopt);
		}else if(1 == showcounttype){
			postStyle = new RelationStyle();
			postStyle.text = App.initCrashHandler().getString(R.string.post_relation_audit);
			postStyle.drawableRes = R.drawable.btn_sub_draft_pending_bg;
			postStyle.colorValue = App.initCrashHandler().getResources().getColor(R.color.post_relation_audit);
		}
		return postStyle;
	}
	
	public static RelationStyle getPostRelationStyleForUser(UserInfo user){
		// Passes the user's relation value in as the review-state code, so relation 1 maps to the
		// pending style.
		return getPostRelationStyle(user.getRelation());
	}
}
