package com.peltavio.vModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The bus-tracking person made (or updated) for the logged-in school user, with the route groups
 * the person already belongs to.
 */
public class CreateMinifiedPersonModel {

    @Expose
    @SerializedName("Id")
    private String Id;
    @Expose
    @SerializedName("PersonType")
    private String PersonType;
    @Expose
    @SerializedName("ParentGroupList")
    private List<Group> ParentGroupList;

    public String getId() {
        return Id;
    }

    public String getPersonType() {
        return PersonType;
    }

    public List<Group> getParentGroupList() {
        return ParentGroupList;
    }
}
