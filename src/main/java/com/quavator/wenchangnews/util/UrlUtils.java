/*
 * Looks up a parameter's value in a query string.
 */
package com.quavator.wenchangnews.util;

import android.net.Uri;

public class UrlUtils {
    /**
     * 查询串中某参数的值，没有时为空串
     */
    public static String getValueByParam(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                // eq > 0 skips pairs with no '=' or an empty name. The first match wins, so
                // "a=1&b=x%20y" with name "b" gives "x y".
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return Uri.decode(pair.substring(eq + 1));
                }
            }
        }
        return "";
    }
}
