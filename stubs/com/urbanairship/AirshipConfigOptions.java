// Stand-in for the Urban Airship SDK (not served): the take-off options, read from
// assets/airshipconfig.properties when that file exists.
package com.urbanairship;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AirshipConfigOptions {

    public String productionAppKey;
    public String productionAppSecret;
    public String developmentAppKey;
    public String developmentAppSecret;
    public String gcmSender;
    public boolean inProduction = false;
    public int developmentLogLevel = Log.DEBUG;
    public int productionLogLevel = Log.ERROR;

    /**
     * This reads only the app keys and secrets, gcmSender and inProduction. The Urban Airship
     * SDK's loader also reads the log levels and further keys from the file.
     */
    public static AirshipConfigOptions loadDefaultOptions(Context context) {
        AirshipConfigOptions options = new AirshipConfigOptions();
        Properties properties = new Properties();
        try (InputStream in = context.getResources().getAssets().open("airshipconfig.properties")) {
            properties.load(in);
        } catch (IOException e) {
            return options;
        }
        options.productionAppKey = properties.getProperty("productionAppKey", options.productionAppKey);
        options.productionAppSecret = properties.getProperty("productionAppSecret", options.productionAppSecret);
        options.developmentAppKey = properties.getProperty("developmentAppKey", options.developmentAppKey);
        options.developmentAppSecret = properties.getProperty("developmentAppSecret", options.developmentAppSecret);
        options.gcmSender = properties.getProperty("gcmSender", options.gcmSender);
        options.inProduction = Boolean.parseBoolean(properties.getProperty("inProduction", "false"));
        return options;
    }

    public int getLoggerLevel() {
        return inProduction ? productionLogLevel : developmentLogLevel;
    }
}
