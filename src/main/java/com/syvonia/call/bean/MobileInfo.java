package com.syvonia.call.bean;

import java.io.Serializable;

/**
 * The fixed serialVersionUID keeps earlier serialized instances readable while the fields stay
 * compatible.
 */
public class MobileInfo implements Serializable {

    private static final long serialVersionUID = -7888960978005143873L;

    /**
     * Field names are part of the serialized form. Renaming one means older instances lose that
     * value when read back.
     */
    private int ID;                 //ID
    private String MobileNumber;    //手机号
    private String MobileArea;      //手机号所在地
    private String MobileType;      //手机号类型

    public MobileInfo() {
    }

    public MobileInfo(int id, String mobileNumber, String mobileArea, String mobileType) {
        this.ID = id;
        this.MobileNumber = mobileNumber;
        this.MobileArea = mobileArea;
        this.MobileType = mobileType;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getMobileNumber() {
        return MobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        MobileNumber = mobileNumber;
    }

    public String getMobileArea() {
        return MobileArea;
    }

    public void setMobileArea(String mobileArea) {
        MobileArea = mobileArea;
    }

    public String getMobileType() {
        return MobileType;
    }

    public void setMobileType(String mobileType) {
        MobileType = mobileType;
    }
}
