/* Stand-in for the photo beauty editor's face data bean. */
package com.cydelor.beautyedit.bean;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Faces found in a photo: their rectangles (in image pixels) and landmark points (x, y pairs),
 * with the size of the image they belong to. Parcelable, so it travels in intents.
 */
public class FaceInfo implements Parcelable {
    public int imageWidth;
    public int imageHeight;
    public RectF[] faceRects = new RectF[0];
    public float[] landmarks = new float[0];

    public FaceInfo() {
    }

    protected FaceInfo(Parcel in) {
        imageWidth = in.readInt();
        imageHeight = in.readInt();
        int count = in.readInt();
        faceRects = new RectF[count];
        for (int i = 0; i < count; i++) {
            faceRects[i] = new RectF(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat());
        }
        landmarks = in.createFloatArray();
    }

    public int getFaceCount() {
        return faceRects == null ? 0 : faceRects.length;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(imageWidth);
        dest.writeInt(imageHeight);
        RectF[] rects = faceRects == null ? new RectF[0] : faceRects;
        dest.writeInt(rects.length);
        for (RectF rect : rects) {
            dest.writeFloat(rect.left);
            dest.writeFloat(rect.top);
            dest.writeFloat(rect.right);
            dest.writeFloat(rect.bottom);
        }
        dest.writeFloatArray(landmarks == null ? new float[0] : landmarks);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FaceInfo> CREATOR = new Creator<FaceInfo>() {
        @Override
        public FaceInfo createFromParcel(Parcel in) {
            return new FaceInfo(in);
        }

        @Override
        public FaceInfo[] newArray(int size) {
            return new FaceInfo[size];
        }
    };
}
