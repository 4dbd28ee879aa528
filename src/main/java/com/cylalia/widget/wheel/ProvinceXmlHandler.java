/*
 * A SAX handler that fills dataList while the parser runs. province and city hold the element last
 * opened at each level, so each city joins the latest province and each district joins the latest
 * city. Elements are matched by qName, any other element is ignored, and end events are not
 * handled.
 */
package com.cylalia.widget.wheel;

import com.cylalia.bean.CityModel;
import com.cylalia.bean.DistrictModel;
import com.cylalia.bean.ProvinceModel;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads assets/province_data.xml: province elements holding city elements holding district
 * elements, each with a name attribute, districts also with a zipcode.
 */
public class ProvinceXmlHandler extends DefaultHandler {

    private final List<ProvinceModel> dataList = new ArrayList<ProvinceModel>();
    private ProvinceModel province;
    private CityModel city;

    /**
     * Returns the list being filled, which is complete only after the parse finishes.
     */
    public List<ProvinceModel> getDataList() {
        return dataList;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if ("province".equals(qName)) {
            province = new ProvinceModel();
            province.setName(attributes.getValue("name"));
            province.setCityList(new ArrayList<CityModel>());
            dataList.add(province);
        } else if ("city".equals(qName)) {
            city = new CityModel();
            city.setName(attributes.getValue("name"));
            city.setDistrictList(new ArrayList<DistrictModel>());
            province.getCityList().add(city);
        } else if ("district".equals(qName)) {
            city.getDistrictList().add(new DistrictModel(attributes.getValue("name"), attributes.getValue("zipcode")));
        }
    }
}
