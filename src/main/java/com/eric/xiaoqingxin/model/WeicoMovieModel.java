/*
 * Holds one movie: its id, title and year as strings, an ImageModel for its images, a separate
 * movieCover string, and UserModel lists for its casts and directors. The image object and both
 * lists are kept by reference, not copied.
 */
package com.eric.xiaoqingxin.model;

import java.util.List;

public class WeicoMovieModel {
    private String id;
    private String title;
    private String year;
    private ImageModel images;
    private String movieCover;
    private List<UserModel> casts;
    private List<UserModel> directors;

    /**
     * movieCover is its own field and is not derived from images.
     */
    public String getMovieCover() {
        return movieCover;
    }

    public void setMovieCover(String movieCover) {
        this.movieCover = movieCover;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * year is stored as a string, without parsing.
     */
    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public ImageModel getImages() {
        return images;
    }

    public void setImages(ImageModel images) {
        this.images = images;
    }

    /**
     * Returns null, not an empty list, if setCasts was never called. The same holds for
     * getDirectors.
     */
    public List<UserModel> getCasts() {
        return casts;
    }

    public void setCasts(List<UserModel> casts) {
        this.casts = casts;
    }

    public List<UserModel> getDirectors() {
        return directors;
    }

    public void setDirectors(List<UserModel> directors) {
        this.directors = directors;
    }
}
