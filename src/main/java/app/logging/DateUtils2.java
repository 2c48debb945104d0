/*
 * Formats a date with a pattern, returning null for a null date.
 */
package app.logging;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils2 {
	public static String format2(Date date, String format) {
		String ret = null;
		if (date != null) {
			SimpleDateFormat formatter = new SimpleDateFormat(format);
			ret = formatter.format(date);
		}
		return ret;
	}
}
