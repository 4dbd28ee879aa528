/*
 * Plain holder for a city's name and its districts, filled through the setters; districtList stays
 * null until setDistrictList is called.
 */
package com.cylalia.bean;

import java.util.List;

/** A city of assets/province_data.xml, with its districts. */
public class CityModel {
    private String name;
    private List<DistrictModel> districtList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<DistrictModel> getDistrictList() {
        return districtList;
    }

    public void setDistrictList(List<DistrictModel> districtList) {
        this.districtList = districtList;
    }
}
