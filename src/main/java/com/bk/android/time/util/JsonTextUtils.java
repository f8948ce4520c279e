package com.bk.android.time.util;

/**
 * Json文本工具
 * @Package com.bk.android.time.util
 * @Description: 用于JSON文本的裁剪，如从文本中分离出数组、字典
 */
public class JsonTextUtils {
	/**
	 * 从文本的某个位置开始找出指定字符对
	 * @Param str 查询的字符串
	 * @Param start 检查开始位置（包含该位置）
	 * @Param leftChar 左字符
	 * @Param rightChar 右字符
	 * @return 右字符的位置
	 * @Description: 例如从字符串：|{{{}}|中找出{}的位置
	 */
	public static int indexOfMatchingBracket(CharSequence str, int start, char leftChar, char rightChar) {
		// Stays null until the first leftChar or rightChar. For "{{}}" from 0 the result is 3. A
		// rightChar before any leftChar returns at once: for "x}{}" the result is 1. -1 means
		// unbalanced.
		Integer _count = null;
		for (int i = start; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c == leftChar) {
				_count = (_count != null? _count + 1: 1);
			} else if (c == rightChar) {
				_count = (_count != null? _count - 1: 0);
			}
			if (_count != null && _count == 0) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * 抽取json的值
	 * @param key $key 键值
	 * @param startString 开始文本
	 * @param endString 结束文本
	 */
	public static String extractJsonValue(StringBuffer buffer, String key,char startString,char endString){
		String value = null;
		if(buffer.length() > 0){
			String fullKey = "\"" + key + "\":";  // \"drops\":
			// \"drops\":[{\"drop
			int keyPos = buffer.lastIndexOf(fullKey);
			if(keyPos != -1){
				int endPos = indexOfMatchingBracket(buffer, keyPos, startString, endString);
				if(keyPos < endPos){
					try {
						// The value spans from just after the colon through the closing char:
						// "a":[1] gives "[1]". Spaces after the colon are kept.
						value = buffer.substring(keyPos +  fullKey.length(), endPos+1);
					} catch (Exception e) {
					}
				}
			}
		}
		return value;
	}
}
