package com.syvonia.fenravel.entity.user;

/**
 * 登录用户
 */
public class UserInfo {
    private String id;
    private String phone;
    private String nickname;
    private int sex;
    private String age;
    private String city;
    private String birthday;
    private String headPortraitUrl;
    private String headPortraitPath;
    private String headPortraitShowPath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getHeadPortraitUrl() {
        return headPortraitUrl;
    }

    public void setHeadPortraitUrl(String headPortraitUrl) {
        this.headPortraitUrl = headPortraitUrl;
    }

    public String getHeadPortraitPath() {
        return headPortraitPath;
    }

    public void setHeadPortraitPath(String headPortraitPath) {
        this.headPortraitPath = headPortraitPath;
    }

    public String getHeadPortraitShowPath() {
        return headPortraitShowPath;
    }

    public void setHeadPortraitShowPath(String headPortraitShowPath) {
        this.headPortraitShowPath = headPortraitShowPath;
    }
}
