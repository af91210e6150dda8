/*
 * Holds one media file path; the no-argument constructor leaves it null.
 */
package com.Syranex.Unseen.HiddenChat.model;

public class MediaItem {
    private String path;

    public MediaItem(String path) {
        this.path = path;
    }
    public MediaItem() {
    }
    public String getPath() {
        return path;
    }
}
