/*
 * DeviceInfo is a mutable holder for four text fields that describe a device. Callers can either
 * fill it through the four-argument constructor or create it empty and call the setters, so any
 * field not set stays null.
 */
package com.torrivik.model2;

public class DeviceInfo {
    private String market_name;
    private String manufacturer;
    private String model;
    private String codename;

    public String getCodename() {
        return codename;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getMarket_name() {
        return market_name;
    }

    public String getModel() {
        return model;
    }

    public void setCodename(String codename) {
        this.codename = codename;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setMarket_name(String market_name) {
        this.market_name = market_name;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * The empty constructor leaves all four fields null until the matching setters are called.
     */
    public DeviceInfo() {

    }

    public DeviceInfo(String market_name, String manufacturer, String model, String codename) {
        this.market_name = market_name;
        this.manufacturer = manufacturer;
        this.model = model;
        this.codename = codename;
    }
}
