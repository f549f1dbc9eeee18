/*
 * Target-settings response that Gson fills from JSON by key and that moves between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor copy result, the two lists
 * and then the six Integer flags in one fixed order. Integer fields stay boxed, so a key missing
 * from the JSON stays null and comes back as null after a parcel round trip.
 */
package com.torraro.retail.models.getTargetSettingModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.torraro.retail.models.Timeline.AchievementNamedItem;
import com.torraro.retail.models.Timeline.GraphDataModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetTargetSettingResponse implements Parcelable {
    @Expose
    @SerializedName("result")
    public Integer result;
    @Expose
    @SerializedName("data")
    public List<GraphDataModel> data = null;
    @Expose
    @SerializedName("achievement_named_items")
    public List<AchievementNamedItem> achievementNamedItems = null;
    @Expose
    @SerializedName("show_category")
    public Integer showCategory;
    @Expose
    @SerializedName("show_brand")
    public Integer showBrand;
    @Expose
    @SerializedName("show_product")
    public Integer showProduct;
    @Expose
    @SerializedName("show_area")
    public Integer showArea;
    @Expose
    @SerializedName("show_store")
    public Integer showStore;
    @Expose
    @SerializedName("use_k_for_1000")
    public Integer useKFor1000;

    /**
     * Reads in the exact order writeToParcel writes; reordering either side shifts every later
     * value into the wrong field or makes a cast fail.
     */
    protected GetTargetSettingResponse(Parcel in) {
        result = (Integer) in.readValue(Integer.class.getClassLoader());
        // readList adds into an existing list rather than returning a new one, so a list must
        // exist before each read.
        if (data == null) {
            data = new ArrayList<>();
        }
        in.readList(data, Object.class.getClassLoader());
        if (achievementNamedItems == null) {
            achievementNamedItems = new ArrayList<>();
        }
        in.readList(achievementNamedItems, AchievementNamedItem.class.getClassLoader());
        showCategory = (Integer) in.readValue(Integer.class.getClassLoader());
        showBrand = (Integer) in.readValue(Integer.class.getClassLoader());
        showProduct = (Integer) in.readValue(Integer.class.getClassLoader());
        showArea = (Integer) in.readValue(Integer.class.getClassLoader());
        showStore = (Integer) in.readValue(Integer.class.getClassLoader());
        useKFor1000 = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public GetTargetSettingResponse() {

    }

    /**
     * Android looks up this static CREATOR to rebuild the object; createFromParcel hands the
     * parcel to the protected constructor.
     */
    public static final Creator<GetTargetSettingResponse> CREATOR = new Creator<GetTargetSettingResponse>() {
        @Override
        public GetTargetSettingResponse createFromParcel(Parcel in) {
            return new GetTargetSettingResponse(in);
        }

        @Override
        public GetTargetSettingResponse[] newArray(int size) {
            return new GetTargetSettingResponse[size];
        }
    };

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, null included, which lets readValue restore a
        // null Integer as null.
        dest.writeValue(result);
        dest.writeList(data);
        dest.writeList(achievementNamedItems);
        dest.writeValue(showCategory);
        dest.writeValue(showBrand);
        dest.writeValue(showProduct);
        dest.writeValue(showArea);
        dest.writeValue(showStore);
        dest.writeValue(useKFor1000);
    }
}
