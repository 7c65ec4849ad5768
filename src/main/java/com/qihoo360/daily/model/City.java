/*
 * Plain bean of strings for a city's names, spellings and code, plus an auto flag. Every field has
 * a getter and a setter, and nothing is checked or derived, so each value, null included, comes
 * back exactly as it was set or parsed.
 */
package com.qihoo360.daily.model;

/**
 * A city of the weather and local-news picker; stored as JSON in the "local" setting.
 */
public class City {
    private String name;
    private String province;
    private String city;
    private String district;
    private String code;
    private String citySpell;
    private String provinceSpell;
    /**
     * A primitive, so a city never given the flag reads false.
     */
    private boolean auto;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCitySpell() {
        return citySpell;
    }

    public void setCitySpell(String citySpell) {
        this.citySpell = citySpell;
    }

    public String getProvinceSpell() {
        return provinceSpell;
    }

    public void setProvinceSpell(String provinceSpell) {
        this.provinceSpell = provinceSpell;
    }

    public boolean isAuto() {
        return auto;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }
}
