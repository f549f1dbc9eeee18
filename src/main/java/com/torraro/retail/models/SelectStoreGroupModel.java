/*
 * Holds the store groups and stores parsed by Gson. mapData then indexes the stores by their group
 * id into mapListStore.
 */
package com.torraro.retail.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectStoreGroupModel implements Serializable{

    @SerializedName("storeGroupList")
    public List<SelectGroupModel> storeGroupList = new ArrayList<>();
    @SerializedName("storeList")
    public List<SelectStoreModel> storeList = new ArrayList<>();

    public Map<String, List<SelectStoreModel>> mapListStore = new HashMap<>();

    /**
     * Call this after both lists are filled. Groups with no matching store get no key, and a
     * repeated group id overwrites the earlier entry. Every store is scanned once for every group.
     */
    public void mapData(){

        for (SelectGroupModel groupModel : storeGroupList){

            List<SelectStoreModel> mapStoreList = new ArrayList<>();

            for (SelectStoreModel selectStoreModel : storeList){

                if(groupModel.getStoreGroupId().equals(selectStoreModel.getGroupId())){
                    mapStoreList.add(selectStoreModel);
                }
            }

            if(!mapStoreList.isEmpty()){
                mapListStore.put(groupModel.getStoreGroupId(), mapStoreList);
            }
        }
    }
}
