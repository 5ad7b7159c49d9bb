/*
 * Builds one shared instance on first request, holding storage paths and API host strings read
 * from string resources. If the Constants context is not set, ResourceUtils makes these values
 * empty strings.
 */
package com.talrovan.writer.util;

import com.talrovan.writer.R;

public class AppConfig {

    public String appPath;
    public String appCachePath;
    public String qgApiHost;
    public String ownApiHost;

    private AppConfig() {
        appPath = Constants.INSTANCE.getSDCARD_PATH() + ResourceUtils.getStringRes(ResourceUtils.getResourceId("string", "app_path"));
        // The cache path is nested under appPath, so it has to be built after it.
        appCachePath = appPath + ResourceUtils.getStringRes(ResourceUtils.getResourceId("string", "app_path_cache"));
        qgApiHost = ResourceUtils.getStringRes(R.string.qg_api_host);
        ownApiHost = ResourceUtils.getStringRes(R.string.own_api_host);
    }

    public static AppConfig instance = null;

    public static AppConfig getInstance() {
        if (null == instance) {
            instance = new AppConfig();
        }
        return instance;
    }
}
