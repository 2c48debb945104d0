/*
 * Truncates strings for display. getSubString and subString2 count each char above 127 as two
 * units, while subString counts every char as one, and null gives an empty string.
 */
package com.qihoo.miniapp.utils;

public class StrUtil {
	public static String getSubString(String s, int length) {
		if(s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		int sum = 0;
		char[] charArray = s.toCharArray();
		for(char c : charArray) {
			if(c > 127) {
				sum = sum + 2;
			} else {
				sum++;
			}
			// The limit is reached one unit early and replaced by an ellipsis: "abcdef" with
			// length 5 gives "abc...".
			if(sum < length-1) {
				sb.append(c);
			} else {
				sb.append("...");
				break;
			}
		}
		return sb.toString();
	}

	public static String subString(String s, int length) {
		if(s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		int sum = 0;
		char[] charArray = s.toCharArray();
		for(char c : charArray) {
			sum++;
			if(sum <= length) {
				sb.append(c);
			} else {
				break;
			}
		}
		return sb.toString();
	}

	public static String subString2(String s, int length) {
		if(s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		int sum = 0;
		char[] charArray = s.toCharArray();
		for(char c : charArray) {
			if(c > 127) {
				sum = sum + 2;
			} else {
				sum++;
			}
			// "a中b" with length 3 gives "a中", since 中 counts as 2.
			if(sum <= length) {
				sb.append(c);
			} else {
				break;
			}
		}
		return sb.toString();
	}
}
