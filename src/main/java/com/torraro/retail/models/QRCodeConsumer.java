/*
 * Holds a server reply made of a result code, a message and a QR code image string, mapped by Gson
 * and passable between Android components as a Parcelable. The three fields are written and read
 * in the same fixed order, and only the image has a public getter.
 */
package com.torraro.retail.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QRCodeConsumer implements Parcelable {

    /**
     * A boxed Integer, so a reply without "result" leaves it null, and writeValue/readValue carry
     * that null through the parcel.
     */
    @Expose
    @SerializedName("result")
    private Integer result;

    @Expose
    @SerializedName("msg")
    private String msg;

    @Expose
    @SerializedName("qrcode_image")
    private String qrcodeImage;

    /**
     * Read order result, msg, qrcodeImage must match writeToParcel below.
     */
    protected QRCodeConsumer(Parcel in) {
        result = (Integer) in.readValue(Integer.class.getClassLoader());
        msg = (String) in.readValue(String.class.getClassLoader());
        qrcodeImage = (String) in.readValue(String.class.getClassLoader());
    }

    public QRCodeConsumer() {
    }

    public String getQrcodeImage() {
        return qrcodeImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(result);
        dest.writeValue(msg);
        dest.writeValue(qrcodeImage);
    }

    /**
     * Lets the platform recreate instances from a Parcel through the protected constructor.
     */
    public static final Creator<QRCodeConsumer> CREATOR = new Creator<QRCodeConsumer>() {
        @Override
        public QRCodeConsumer createFromParcel(Parcel in) {
            return new QRCodeConsumer(in);
        }

        @Override
        public QRCodeConsumer[] newArray(int size) {
            return new QRCodeConsumer[size];
        }
    };
}
