package de.lorvara.app;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class AppUtils {

    /**
     * The date a row shows; the callers append " Uhr", e.g. "26.07.2015, 19:34 Uhr".
     */
    public static final DateTimeFormatter printFormatter = DateTimeFormat.forPattern("dd.MM.yyyy, HH:mm");

    /**
     * Graph API created_time, e.g. "2015-07-26T19:34:05+0000".
     */
    public static final DateTimeFormatter facebookJsonParseFormatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ");

    /**
     * Instagram's v1 endpoint for the recent media carrying a tag.
     */
    public static String getInstagramHashtagSearchUrl(String hashtag) {
        return "https://api.instagram.com/v1/tags/" + hashtag + "/media/recent?client_id=INSTAGRAM_CLIENT_ID";
    }
}
