package com.obtetro.Utils;

/**
 * An installed app's activity that can take a share: its package and activity class names.
 */
public class IAppInfo {
    private String packageName;
    private String activityName;

    public IAppInfo(String packageName, String activityName) {
        this.packageName = packageName;
        this.activityName = activityName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getActivityName() {
        return activityName;
    }
}
