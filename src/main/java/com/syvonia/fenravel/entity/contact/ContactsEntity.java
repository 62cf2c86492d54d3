/*
 * A contact record holding a name, phone number, index letter and display data. Gson maps it from
 * the "name" and "mobile" JSON fields, and it can be passed between components as a Parcelable.
 * Equality and hashing use the phone number alone, so entries with the same number and different
 * names count as the same element in sets and maps. The Parcel constructor must read fields in
 * exactly the order writeToParcel writes them.
 */
package com.syvonia.fenravel.entity.contact;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 联系人实体
 * <p>
 * 包含：联系人姓名，电话号码，首字母，是否是真实的联系人
 */

public class ContactsEntity implements Parcelable{
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("mobile")
    @Expose
    private String phone_num;
    private String firstLetter; //首字母
    private int count;
    private int color;
    private int name_raw_contact_id;//姓名ID
    private String multimediaId;
    private Boolean showLetter;
    /**
     * Starts as true, and none of the constructors except the Parcel one change it.
     */
    private boolean isTruePerson = true;
    public ContactsEntity(){

    }

    /**
     * Reading order: name, phone, firstLetter, raw contact id, showLetter, count, color, the
     * isTruePerson byte and multimediaId. Any mismatch with writeToParcel shifts every later
     * field.
     */
    protected ContactsEntity(Parcel in) {
        name = in.readString();
        phone_num = in.readString();
        firstLetter = in.readString();
        name_raw_contact_id = in.readInt();
        // readValue restores a null showLetter as null, matching writeValue.
        showLetter = (Boolean) in.readValue(Boolean.class.getClassLoader());
        count = in.readInt();
        color = in.readInt();
        isTruePerson = in.readByte() != 0;
        multimediaId = in.readString();
    }

    public ContactsEntity(String name,String phone_num){
        this.name = name;
        this.phone_num = phone_num;
    }

    /**
     * Leaves name_raw_contact_id at 0, multimediaId null and isTruePerson true.
     */
    public ContactsEntity(String name, String phone_num, String firstLetter, int count, int color, Boolean showLetter){
        this.name = name;
        this.phone_num = phone_num;
        this.firstLetter = firstLetter;
        this.count = count;
        this.color = color;
        this.showLetter = showLetter;
    }

    public static final Creator<ContactsEntity> CREATOR = new Creator<ContactsEntity>() {
        @Override
        public ContactsEntity createFromParcel(Parcel in) {
            return new ContactsEntity(in);
        }

        @Override
        public ContactsEntity[] newArray(int size) {
            return new ContactsEntity[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof ContactsEntity){
            ContactsEntity entity = (ContactsEntity) obj;
            // Only the numbers are compared, so ("Ann", "123") equals ("Bob", "123").
            return entity.getPhone_num().equals(getPhone_num());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same field that equals compares, with a null number hashing to 0.
        return phone_num == null ? 0 : phone_num.hashCode();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone_num() {
        return phone_num;
    }

    public void setPhone_num(String phone_num) {
        this.phone_num = phone_num;
    }

    public String getFirstLetter() {
        // Returns "" for an unset letter, so callers never receive null here.
        return firstLetter==null?"":firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getMultimediaId() {
        return multimediaId;
    }

    public void setMultimediaId(String multimediaId) {
        this.multimediaId = multimediaId;
    }

    public Boolean getShowLetter() {
        return showLetter;
    }

    public void setShowLetter(Boolean showLetter) {
        this.showLetter = showLetter;
    }

    public int getName_raw_contact_id() {
        return name_raw_contact_id;
    }

    public void setName_raw_contact_id(int name_raw_contact_id) {
        this.name_raw_contact_id = name_raw_contact_id;
    }

    public boolean isTruePerson() {
        return isTruePerson;
    }

    public void setTruePerson(boolean truePerson) {
        isTruePerson = truePerson;
    }

    @Override
    public String toString() {
        return "ContactsEntity{" +
                "name='" + name + '\'' +
                ", phone_num='" + phone_num + '\'' +
                ", firstLetter='" + firstLetter + '\'' +
                ", count=" + count +
                ", color=" + color +
                ", name_raw_contact_id=" + name_raw_contact_id +
                ", showLetter=" + showLetter +
                ", multimediaId='" + multimediaId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(phone_num);
        dest.writeString(firstLetter);
        dest.writeInt(name_raw_contact_id);
        // writeValue tags the value with its type, which lets a null Boolean pass through the
        // Parcel.
        dest.writeValue(showLetter);
        dest.writeInt(count);
        dest.writeInt(color);
        // Stored as 1 or 0 and read back as true for any non-zero byte.
        dest.writeByte((byte) (isTruePerson ? 1 : 0));
        dest.writeString(multimediaId);
    }
}
