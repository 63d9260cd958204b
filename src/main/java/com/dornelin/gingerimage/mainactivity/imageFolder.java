package com.dornelin.gingerimage.mainactivity;

/**
 * One image folder found in the media store, kept as a ModelClass: its path with a trailing
 * separator, its name, a picture to show for it, and how many pictures it holds.
 */
public class imageFolder extends ModelClass {
    private int numberOfPics = 0;

    public imageFolder() {
        super(null, null, null);
    }

    public String getPath() {
        return getStPath();
    }

    public void setPath(String path) {
        setStPath(path);
    }

    public String getFolderName() {
        return getStName();
    }

    public void setFolderName(String folderName) {
        setStName(folderName);
    }

    public String getFirstPic() {
        return getThumbnail();
    }

    public void setFirstPic(String firstPic) {
        setThumbnail(firstPic);
    }

    public void addpics() {
        numberOfPics++;
    }
}
