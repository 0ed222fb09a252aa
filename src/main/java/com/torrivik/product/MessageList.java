/*
 * A page of Comment records with two counters, decoded from JSON and passed through a Parcel. The
 * list is written as a typed list between the two ints, so reads must follow the same order:
 * countProduct, messageList, countAllMessage.
 */
package com.torrivik.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MessageList implements Parcelable {

    @SerializedName("countAllMessage")
    private int countAllMessage;

    @SerializedName("messageList")
    private ArrayList<Comment> messageList;

    @SerializedName("countProduct")
    private int countProduct;

    public static final Creator<MessageList> CREATOR = new Creator<MessageList>() {
        @Override
        public MessageList createFromParcel(Parcel in) {
            return new MessageList(in);
        }

        @Override
        public MessageList[] newArray(int size) {
            return new MessageList[size];
        }
    };

    public int getCountAllMessage() {
        return countAllMessage;
    }

    public ArrayList<Comment> getMessageList() {
        return messageList;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(countProduct);
        // writeTypedList writes the size and then each Comment's own fields; a null list is
        // written as size -1.
        parcel.writeTypedList(messageList);
        parcel.writeInt(countAllMessage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected MessageList(Parcel parcel) {
        countProduct = parcel.readInt();
        // Comment.CREATOR rebuilds each element; a size of -1 yields a null list, not an empty
        // one.
        messageList = parcel.createTypedArrayList(Comment.CREATOR);
        countAllMessage = parcel.readInt();
    }
}
