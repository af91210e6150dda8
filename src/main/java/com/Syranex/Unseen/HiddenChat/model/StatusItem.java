/*
 * Holds one file path; the empty constructor leaves it null.
 */
package com.Syranex.Unseen.HiddenChat.model;

public class StatusItem {
    private  String  path ;
    public StatusItem() { }
    public StatusItem(String path) { this.path =path ; }
    public String getPath() { return path; }
}
