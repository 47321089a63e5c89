package com.eric.xiaoqingxin.model;

/**
 * Cover images of a WeicoMovieModel. No field of it is read; the cover shown is movieCover.
 */
public class ImageModel {
}
