/*
 * Turns an effect name plus duration and delay strings into a configured Decoration. The create
 * method picks the animation class from the name, then parses both timing strings with parseValue
 * and passes them to setDuration and setStartDelay on the result.
 */
package com.bk.android.time.ui.widget.read;

import android.text.TextUtils;

public class EffectFactory {
	/**
	 * Reads the number after prefix; if prefix is absent, the whole of src must be digits. For
	 * example, "duration5" gives 5, "duration:5" gives 0.5, and "12" gives 12. Input that is null,
	 * empty or fails both checks gives 0.
	 */
	private static float parseValue(String src,String prefix){
		float rlt=0;
		if(!TextUtils.isEmpty(src)){
			int len=prefix.length();
			int index=src.indexOf(prefix);
			if(index>-1){
				index+=len;
				String val=src.substring(index);
				if(!TextUtils.isEmpty(val)&&TextUtils.isDigitsOnly(val)){
					rlt=Float.valueOf(val);
				}else{
				// 跳过一个分隔字符后按十分之一解析
				index++;
				// The bound check means a string ending right after the prefix and one separator,
				// such as "duration:", keeps 0 instead of reading past the end.
				if(index<src.length()){
				val=src.substring(index);
				if(TextUtils.isDigitsOnly(val)){
					rlt=Float.valueOf(val)*0.1f;
				}
				}
				}
			}else  if(TextUtils.isDigitsOnly(src)){
				rlt=Float.valueOf(src);
			}
		}
		return rlt;
	}
	/**
	 * An unrecognised or null effect returns null without parsing the delay. Each "in" and "out"
	 * pair shares a class and differs only in its constructor argument.
	 */
	public static Decoration create(String effect, String duration,String delay) {
		Decoration item = null;
		float disTime= parseValue( duration,"duration");
		if("fadein".equals(effect)){
			item= new AlphaLayerDrawable(1);
		}else if("fadeout".equals(effect)){
			item= new AlphaLayerDrawable(2);
		}else if("bounceinleft".equals(effect)){
			item= new TranslatePageAnimation(1);
		}else if("bounceoutright".equals(effect)){
			item= new TranslatePageAnimation(6);
		}else if("bounceinright".equals(effect)){
			item= new TranslatePageAnimation(2);
		}else if("bounceoutleft".equals(effect)){
			item= new TranslatePageAnimation(5);
		}else if("bouncein".equals(effect)){
			item= new ScalePageAnimation(1);
		}else if("bounceout".equals(effect)){
			item= new ScalePageAnimation(2);
		}else if("rotatein".equals(effect)){
			item= new RotatePageAnimation(1);
		}else if("rotateout".equals(effect)){
			item= new RotatePageAnimation(2);
		}
		if(item!=null){
			// Timing is set by casting the new item to BaseAnimation.
			float disDelay= parseValue( delay,"delay");
			((BaseAnimation)item).setDuration(disTime);
			((BaseAnimation)item).setStartDelay(disDelay);
		}
		return item;
	}
}
