package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans;

/**
 * One entry of a menu or of the promoted apps: Gson fills title, logo and link from the config's
 * appsData; the home menus set title and icon.
 */
public class SubResponseBeans {

    private String title;
    private int icon;
    private String logo;
    private String link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getLogo() {
        return logo;
    }

    public String getLink() {
        return link;
    }
}
