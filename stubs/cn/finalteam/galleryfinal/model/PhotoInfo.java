// Stand-in for GalleryFinal's picked photo (not served): only its file path is read.
package cn.finalteam.galleryfinal.model;

public class PhotoInfo {

    private String photoPath;

    public String getPhotoPath() {
        return photoPath;
    }
}
