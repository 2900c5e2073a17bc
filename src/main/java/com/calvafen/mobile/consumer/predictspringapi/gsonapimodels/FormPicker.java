package com.calvafen.mobile.consumer.predictspringapi.gsonapimodels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down of the sign-up form. listValues are shown, listKeys (same order) are sent; lType
 * names the value and objectName nests it in the request body. The selected index is the screen's
 * and starts at -1, none selected.
 */
public class FormPicker {

    @SerializedName("lType")
    private String lType;

    @SerializedName("listKeys")
    private List<String> listKeys = new ArrayList<>();

    @SerializedName("listValues")
    private List<String> listValues = new ArrayList<>();

    @SerializedName("placeHolder")
    private String placeHolder;

    @SerializedName("objectName")
    private String objectName;

    private transient int selectedIndex = -1;

    public String getLType() {
        return lType != null ? lType : "";
    }

    public List<String> getListKeys() {
        if (listKeys == null) {
            listKeys = new ArrayList<>();
        }
        return listKeys;
    }

    /**
     * The list itself, not a copy: the screen puts its placeholder at the top.
     */
    public List<String> getListValues() {
        if (listValues == null) {
            listValues = new ArrayList<>();
        }
        return listValues;
    }

    public String getPlaceHolder() {
        return placeHolder != null ? placeHolder : "";
    }

    public String getObjectName() {
        return objectName != null ? objectName : "";
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
