package util;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers for recording files.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Turns a recording name "REC" + hhmmssddMMyyyy + ".mp3" (as AudioframeworkService writes it)
     * into the locale's date and time; any other name comes back unchanged.
     */
    public static CharSequence getDisplayName(Context context, String fileName) {
        // Both checks together mean at least 7 characters, so the substring below stays in range.
        if ((fileName == null) || !fileName.startsWith("REC") || !fileName.endsWith(".mp3")) {
            return fileName;
        }
        // Keeps the 14 stamp digits: a 21-character name gives substring(3, 17).
        final String stamp = fileName.substring(3, fileName.length() - 4);
        // Same pattern and locale as the writer; strict, so other names are not misread.
        final SimpleDateFormat parser = new SimpleDateFormat("hhmmssddMMyyyy", Locale.getDefault());
        parser.setLenient(false);
        final Date date;
        try {
            date = parser.parse(stamp);
        } catch (ParseException e) {
            return fileName;
        }
        // The stamp must format back unchanged, so extra, missing or out-of-range digits fall back
        // to the name.
        if ((date == null) || !parser.format(date).equals(stamp)) {
            return fileName;
        }
        return DateFormat.getDateFormat(context).format(date) + " " + DateFormat.getTimeFormat(context).format(date);
    }
}
