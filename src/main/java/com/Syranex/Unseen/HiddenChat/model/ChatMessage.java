/*
 * Holds one conversation row for ChatAdapter: last text, sender, date text, display name, unread
 * count, color, type code, optional picture bytes and a selection flag. ChatAdapter parses date
 * with "yyyy MM dd, HH:mm:ss" and prefixes color with #. It uses type both to pick the icon and to
 * choose between stored and carried picture bytes.
 */
package com.Syranex.Unseen.HiddenChat.model;

public class ChatMessage {
    public String text;
    public String sender;
    public String date;
    public String name;
    /**
     * getName returns this field, not name.
     */
    public String name2;
    public String color;
    public byte[] imageBytes;
    public int unreadCount;
    public boolean selected;
    /**
     * Not set by any constructor, so it stays 0 unless assigned directly.
     */
    public long time;
   public int type;


    public int getType() {
        return type;
    }

    /**
     * Stores the name argument in name2, leaving name null.
     */
    public ChatMessage(String text, String sender, String date, String name, int unreadCount, String color, int type, byte[] imageBytes) {
        this.text = text;
        this.sender = sender;
        this.date = date;
        this.name2 = name;
        this.unreadCount = unreadCount;
        this.color = color;
        this.type = type;
        this.imageBytes = imageBytes;
    }   public ChatMessage(String text, String sender, String date, String name, int unreadCount, boolean selected, String color, int type, byte[] imageBytes) {
           this.text = text;
           this.sender = sender;
           this.date = date;
           this.name2 = name;
           this.unreadCount = unreadCount;
           this.selected = selected;
           this.color = color;
           this.type = type;
           this.imageBytes = imageBytes;
       }

    /**
     * Sets both name and name2 and leaves imageBytes null; the displayed name is name2.
     */
    public ChatMessage(String text, String sender, String date, String name, String name2, int unreadCount, boolean selected, int type, String color) {
        this.text = text;
        this.sender = sender;
        this.date = date;
        this.name = name;
        this.name2 = name2;
        this.unreadCount = unreadCount;
        this.selected = selected;
        this.type = type;
        this.color = color;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public String getDate() {
        return date;
    }

    public String getName() {
        return name2;
    }

    public String getSender() {
        return sender;
    }

    public String getText() {
        return text;
    }

    public String getColor() {
        return color;
    }

    public byte[] getImageBytes() {
        return imageBytes;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
