package com.cydelor.justshot.edit;

/**
 * One entry of the music list. icon is "Mute", "Original" or an asset path starting with
 * "music"; path is the music to play.
 */
public class MusicItem {
    public String name;
    public String icon;
    public String path;

    public MusicItem() {
    }

    public MusicItem(String name, String icon, String path) {
        this.name = name;
        this.icon = icon;
        this.path = path;
    }
}
