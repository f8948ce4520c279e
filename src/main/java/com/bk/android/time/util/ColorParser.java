package com.bk.android.time.util;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.HashMap;

public class ColorParser {

	/**
	 * Keys are lowercase; parseColor lowercases input before the lookup.
	 */
	private static HashMap<String, Integer> namedColors = buildNamedColors();
	
	public static int parseColorOrDefault(String color, int defaultColor) {
		Integer colorValue = parseColor(color);
		// null means unparsable, and only then is the default used.
		return colorValue != null ? colorValue : defaultColor;
	}
	
	/**
	 * Parse a named, rgb/rgba or hex color.
	 * @param input
	 * @return <code>Integer</code> color or <code>null</code>.
	 */
	public static Integer parseColor(String input) {
		if (TextUtils.isEmpty(input)) {
			return null;
		}
		
		// Trimmed first so named, rgb and hex forms tolerate surrounding spaces.
		input = input.trim();
		
		// first look for a specific named color
		Integer value = namedColors.get(input.toLowerCase());
		if (null != value) {
			return value;
		}
		
		// see if it contains rgb, could be rgb or rgba notation
		if (input.indexOf("rgb") != -1) {
			try {
				return parseRgbColor(input);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (input.indexOf("#") != -1) {
			// hex notation (#RGB is expanded, otherwise parsed as is)
			try {
				return parseHexColor(input);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// invalid input, return null
		return null;
	}

	/**
	 * Return color or 0 as default if unknown
	 * @param input
	 * @return Parsed color value or 0
	 */
	public static int parseColorOrZero(String input) {
		// 0 is also the value of "transparent", so callers cannot tell it apart from a failed
		// parse.
		return parseColorOrDefault(input, 0x000000);
	}

	/**
	 * Parse descriptors of rgb or rgba colors, e.g. <code>rgba(255, 0, 0, 0.5)</code>
	 * @param input
	 * @return <code>Integer</code> color or <code>null</code>.
	 */
	private static final Integer parseRgbColor(String input) {

		String[] parts = null;
		// indexOf returns -1 when "(" is missing, so startIndex is never negative. A missing ")"
		// makes endIndex -1 and the result null. Example: "rgb(1, 2, 3)" gives "1, 2, 3".
		int startIndex = input.indexOf("(") + 1;
		int endIndex = input.indexOf(")");
		String args = (startIndex >= 0 && startIndex <= endIndex && endIndex <= input.length()) 
						? input.substring(startIndex, endIndex)
						: null;
		
		if (args == null || "".equals(args)) {
			return null;
		}
		
		// split args
		parts = args.split(",");
		
		// trim args
		for (int i = 0; i < parts.length; i++) {
			parts[i] = parts[i].trim();
		}

		// parse and return the rgb color
		if (parts.length == 3) {
			return Color.rgb(
							parseColorComponent(parts[0]), 
							parseColorComponent(parts[1]), 
							parseColorComponent(parts[2]));
		}
		
		// parse and return the rgba color
		if (parts.length == 4) {
			float a = 0f;
			String alpha = parts[3];
			// A bare fraction such as ".5" gets a leading zero, becoming "0.5".
			if (!TextUtils.isEmpty(alpha) && (alpha.charAt(0) == '.')) {
				String fixed = "0" + alpha;
				alpha = fixed;
			}
			a = Float.valueOf(alpha);
			return Color.argb(
							(int)(a * 255f), // fraction to color component
							parseColorComponent(parts[0]), 
							parseColorComponent(parts[1]), 
							parseColorComponent(parts[2]));
		}
		
		return null;
	}

	/**
	 * Return value of color component
	 * @param part String representing the decimal or percentage color component
	 * @return Value of color component
	 */
	private static int parseColorComponent(String part) {
		if (TextUtils.isEmpty(part)) {
			return 0;
		}

		// check for percentage style (50%)
		if ((part.length() > 1) && (part.indexOf("%") != -1)) {
			// remove % expression
			String basep = part.substring(0, part.length()-1);
			return (int)(255f * Float.valueOf(basep) / 100f);
		}
		
		// Non-integers such as "12.5" throw NumberFormatException; parseColor catches it and
		// returns null.
		return Integer.valueOf(part);
	}

	/**
	 * Parse hex notation colors, i.e. either #RRGGBB or #RGB
	 * @param input
	 * @return <code>Integer</code> color or <code>null</code>.
	 */
	private static final Integer parseHexColor(String input) {
		Integer color = null;
		try {
			StringBuffer string = new StringBuffer(input);
			// #RGB is expanded right to left so the earlier indices stay valid: "#f0a" becomes
			// "#f0aa", then "#f00aa", then "#ff00aa".
			if (('#' == string.charAt(0)) && (string.length() == 4)) {
				string.insert(3, string.charAt(3));
				string.insert(2, string.charAt(2));
				string.insert(1, string.charAt(1));
			}
			// Invalid strings, including those where "#" is not first, are caught and give null.
			color = Color.parseColor(string.toString());
		}
		catch (IllegalArgumentException e) {
			// invalid color
		}
		return color;
	}

	/** Create a hash of named colors for quicker lookup */
	private static HashMap<String, Integer> buildNamedColors() {
		HashMap<String, Integer> colors = new HashMap<String, Integer>();
		colors.put("aqua", 0xff00ffff);
		colors.put("black", 0xff000000);
		colors.put("blue", 0xff0000ff);
		colors.put("fuchsia", 0xffff00ff);
		colors.put("green", 0xff008000);
		colors.put("grey", 0xff808080);
		colors.put("lime", 0xff00ff00);
		colors.put("maroon", 0xff800000);
		colors.put("navy", 0xff000080);
		colors.put("olive", 0xff808000);
		colors.put("purple", 0xff800080);
		colors.put("red", 0xffff0000);
		colors.put("silver", 0xffc0c0c0);
		colors.put("teal", 0xff008080);
		colors.put("white", 0xffffffff);
		colors.put("yellow", 0xffffff00);
		colors.put("transparent", 0x00000000);
		return colors;
	}
	
}
