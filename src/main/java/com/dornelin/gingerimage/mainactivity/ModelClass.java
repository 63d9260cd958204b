/*
 * Holds one folder row as a thumbnail source, a display name and a path, all settable;
 * LayoutAdapter compares the path with the saved folder and treats the thumbnail text "empty" as
 * no picture.
 */
package com.dornelin.gingerimage.mainactivity;

public class ModelClass {
    private String thumbnail,stName,stPath;

    public ModelClass(String thumbnail,  String stName, String stPath) {
        this.thumbnail = thumbnail;
        this.stName = stName;
        this.stPath = stPath;
    }

    public String getStName() {
        return stName;
    }

    public void setStName(String stName) {
        this.stName = stName;
    }

    public String getStPath() {
        return stPath;
    }

    public void setStPath(String stPath) {
        this.stPath = stPath;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
