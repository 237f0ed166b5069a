/*
 * A plain holder of one saved file's details, filled through setters and read by
 * DurationFormatter's two helpers.
 */
package com.ixdanex.snakvideoapp;

/** One saved video file of VideoFolder. */
public class VideoItem {
    private int id;
    /**
     * The sort key for DurationFormatter.format(List), which puts larger values first.
     */
    private long lastModified;
    private String path;
    private String name;
    /**
     * In milliseconds, the unit DurationFormatter.format(long) expects; it is 0 until set.
     */
    private long duration;

    public void setId(int id) {
        this.id = id;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
