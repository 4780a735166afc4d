// Stand-in for Rong Cloud's chat message, handed between screens as a Parcelable; it holds nothing
// while no message can be received.
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Message implements Parcelable {

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message();
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing; Rong's Message parcels its fields, which this one lacks.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
