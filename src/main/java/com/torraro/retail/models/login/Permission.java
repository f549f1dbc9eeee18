/*
 * Permission settings nested in LoginModel, decoded by Gson as Strings and passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor move all ten fields in one
 * shared order, so the object survives a round trip whole.
 */
package com.torraro.retail.models.login;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Permission implements Parcelable {
    @Expose
    @SerializedName("load_federated_store")
    public String loadFederatedStore;
    @Expose
    @SerializedName("checkin_feature")
    public String checkinFeature;
    @Expose
    @SerializedName("create_new_store")
    public String createNewStore;
    @Expose
    @SerializedName("allow_checkin_out_of_scope")
    public String allowCheckinOutOfScope;
    @Expose
    @SerializedName("incentive_access")
    public String incentiveAccess;
    @Expose
    @SerializedName("can_add_notfound_store")
    public String canAddNotfoundStore;
    @Expose
    @SerializedName("text")
    public String text;
    @Expose
    @SerializedName("inUse")
    public String inUse;
    @Expose
    @SerializedName("load_store_near_by")
    public String loadStoreNearBy;
    @Expose
    @SerializedName("id")
    public String id;

    /**
     * Reads in the same order writeToParcel writes; a field added to one method must go at the
     * same position in the other, or every later field shifts.
     */
    protected Permission(Parcel in) {
        loadFederatedStore = (String) in.readValue(String.class.getClassLoader());
        checkinFeature = (String) in.readValue(String.class.getClassLoader());
        createNewStore = (String) in.readValue(String.class.getClassLoader());
        allowCheckinOutOfScope = (String) in.readValue(String.class.getClassLoader());
        incentiveAccess = (String) in.readValue(String.class.getClassLoader());
        canAddNotfoundStore = (String) in.readValue(String.class.getClassLoader());
        text = (String) in.readValue(String.class.getClassLoader());
        inUse = (String) in.readValue(String.class.getClassLoader());
        loadStoreNearBy = (String) in.readValue(String.class.getClassLoader());
        id = (String) in.readValue(String.class.getClassLoader());
    }

    /**
     * Leaves every field null; Gson and callers that need an empty instance use this constructor.
     */
    public Permission() {

    }

    /**
     * These getters return the raw String from JSON or the parcel, possibly null, without turning
     * it into a flag.
     */
    public String getCheckinFeature() {
        return checkinFeature;
    }

    public String getAllowCheckinOutOfScope() {
        return allowCheckinOutOfScope;
    }

    public String getCanAddNotfoundStore() {
        return canAddNotfoundStore;
    }

    /**
     * Android looks up this static CREATOR to rebuild Permission objects; createFromParcel
     * delegates to the protected constructor.
     */
    public static final Creator<Permission> CREATOR = new Creator<Permission>() {
        @Override
        public Permission createFromParcel(Parcel in) {
            return new Permission(in);
        }

        @Override
        public Permission[] newArray(int size) {
            return new Permission[size];
        }
    };

    /**
     * Zero: no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each String with its type, so null fields round-trip as null.
        dest.writeValue(loadFederatedStore);
        dest.writeValue(checkinFeature);
        dest.writeValue(createNewStore);
        dest.writeValue(allowCheckinOutOfScope);
        dest.writeValue(incentiveAccess);
        dest.writeValue(canAddNotfoundStore);
        dest.writeValue(text);
        dest.writeValue(inUse);
        dest.writeValue(loadStoreNearBy);
        dest.writeValue(id);
    }
}
