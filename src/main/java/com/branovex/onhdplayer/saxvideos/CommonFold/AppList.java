package com.branovex.onhdplayer.saxvideos.CommonFold;

/**
 * A sponsored app from the ad-config server: package name, name and logo URL.
 */
public class AppList {
    private String packagename;
    private String name;
    private String logo;

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
