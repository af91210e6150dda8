/*
 * Holds one image file path, fixed at construction.
 */
package com.Syranex.Unseen.HiddenChat.model;

public class ImageItem {
    private String path;

    public ImageItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
