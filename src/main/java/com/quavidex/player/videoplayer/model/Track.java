/*
 * Carries one video's fields between screens as a Parcelable, filled from the media store or the
 * favorites table. Accessors share fields, so for example setChannelTitle and getCategory write
 * and read the same categoryName. Reading and writing the parcel must keep the same field order.
 */
package com.quavidex.player.videoplayer.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One video, from the device's media store or from the app's favorite table. Callers use several
 * names for the same field (a MediaStore bucket is a favorite's channel), so each field has the
 * accessors its callers use.
 */
public class Track implements Parcelable {
    private String id;
    private String title;
    private String path;
    private String categoryName;
    private String categoryId;
    private String date;
    private String duration;
    private String type;
    private String artwork;
    private String resolution;
    /**
     * online, favorite and resolution have no getter here; they are set and parcelled only.
     */
    private boolean online;
    private boolean favorite;

    public Track() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: ten strings, then two bytes. A
     * null string written comes back as null.
     */
    protected Track(Parcel in) {
        id = in.readString();
        title = in.readString();
        path = in.readString();
        categoryName = in.readString();
        categoryId = in.readString();
        date = in.readString();
        duration = in.readString();
        type = in.readString();
        artwork = in.readString();
        resolution = in.readString();
        // Any nonzero byte reads as true; writeToParcel writes only 0 or 1.
        online = in.readByte() != 0;
        favorite = in.readByte() != 0;
    }

    /**
     * Lets Intent extras such as EXTRA_TRACK rebuild a Track from a parcel.
     */
    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            return new Track(in);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are parcelled.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding or moving a field means changing both this list and the Parcel constructor in
        // step, or every later field is read into the wrong slot.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(path);
        dest.writeString(categoryName);
        dest.writeString(categoryId);
        dest.writeString(date);
        dest.writeString(duration);
        dest.writeString(type);
        dest.writeString(artwork);
        dest.writeString(resolution);
        dest.writeByte((byte) (online ? 1 : 0));
        dest.writeByte((byte) (favorite ? 1 : 0));
    }

    public boolean isPlayable() {
        // False for a null or empty path; any other path counts as playable without checking that
        // the file exists.
        return !TextUtils.isEmpty(path);
    }

    public String getId() { return id; }
    public String getTrackId() { return id; }
    public void setId(String id) { this.id = id; }
    public void setTrackId(String id) { this.id = id; }

    public String getTitle() { return title; }
    public String getTrackName() { return title; }
    public void setTitle(String title) { this.title = title; }
    public void setName(String title) { this.title = title; }
    public void setTrackName(String title) { this.title = title; }

    public String getPath() { return path; }
    public String getStream() { return path; }
    public void setPath(String path) { this.path = path; }
    public void setStream(String path) { this.path = path; }

    public String getCategory() { return categoryName; }
    public String getAlbumName() { return categoryName; }
    public String getChannelTitle() { return categoryName; }
    public void setCategoryName(String name) { this.categoryName = name; }
    public void setBucketName(String name) { this.categoryName = name; }
    public void setChannelTitle(String name) { this.categoryName = name; }

    /**
     * The category id has three setters but only the bucket and channel getters; there is no
     * getCategoryId.
     */
    public String getBucketId() { return categoryId; }
    public String getChannelId() { return categoryId; }
    public void setCategoryId(String categoryId) { this.categoryId = categoryId; }
    public void setBucketId(String categoryId) { this.categoryId = categoryId; }
    public void setChannelId(String categoryId) { this.categoryId = categoryId; }

    /**
     * The date is kept as the string the caller supplies, in whatever form it comes.
     */
    public String getPublishedAt() { return date; }
    public void setDate(String date) { this.date = date; }
    public void setPublishedAt(String date) { this.date = date; }

    public String getDuration() { return duration; }
    public void setDuration(String duration) { this.duration = duration; }

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }

    public String getArtwork() { return artwork; }
    public void setArtwork(String artwork) { this.artwork = artwork; }

    public void setResolution(String resolution) { this.resolution = resolution; }

    public void setOnline(boolean online) { this.online = online; }

    public void setFavorite(boolean favorite) { this.favorite = favorite; }
}
