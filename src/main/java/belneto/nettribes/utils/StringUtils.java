package belneto.nettribes.utils;

import android.text.TextUtils;

public class StringUtils {
	
	public static boolean hasMinLength(String string, int minLength) {
		if (string == null)
			return false;
		// Strictly greater: a string exactly minLength long returns false.
		return string.length() > minLength;
	}
	
	// True only if a is non-empty and equal to b
	public static boolean equalsNonEmpty(String a, String b) {
		// Null or empty a always gives false, even when b is equal.
		return ((a == null && b != null) || TextUtils.isEmpty(a)) ?
			false : a.equals(b);
	}

}
