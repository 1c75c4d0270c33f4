/*
 * Gson model of a post's content, read through its public fields.
 */
package com.jalralor.showcase.feed.obj;

/**
 * The content of a post: its text (Java-escaped) and an optional picture.
 */
public class Entity {

    public String message;

    public Media media;

    /**
     * The detail screen loads the picture only when url is not empty.
     */
    public static class Media {
        public String url;
        /** "width,height" of the picture in dp. */
        public String size;
    }
}
