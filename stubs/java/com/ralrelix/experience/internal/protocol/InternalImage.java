/* Stand-in for the Experience SDK's image of a gallery action: its URL and caption, parcelled with the action. */
package com.ralrelix.experience.internal.protocol;

import android.os.Parcel;
import android.os.Parcelable;

public final class InternalImage implements Parcelable {
    public static final Parcelable.Creator<InternalImage> CREATOR = new Parcelable.Creator<InternalImage>() {
        @Override
        public InternalImage createFromParcel(Parcel in) {
            InternalImage image = new InternalImage();
            image.url = in.readString();
            image.caption = in.readString();
            return image;
        }

        @Override
        public InternalImage[] newArray(int size) {
            return new InternalImage[size];
        }
    };
    private String url;
    private String caption;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(caption);
    }
}
