/*
 * Supplies the Bugly app id, choosing it by the server type currently held in SeverUrl.apIType.
 */
package com.zalrenor.api;

import com.zalrenor.enums.ApIType;

public class AppConfig {
    public static String getBuglyAppId() {
        String id = "";
        if (SeverUrl.apIType==ApIType.正式){
            id ="YOUR_BUGLY_APP_ID";
        }else {
            id ="YOUR_BUGLY_APP_ID";
        }
        return id;
    }

}
