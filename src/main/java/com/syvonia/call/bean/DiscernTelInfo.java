package com.syvonia.call.bean;

/**
 * 来电号码识别结果（归属地）
 */
public class DiscernTelInfo {
    private String area;

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
