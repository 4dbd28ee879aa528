/*
 * Parses the bundled asset province_data.xml with a SAX parser feeding ProvinceXmlHandler, the way
 * AddressPickerDialog reads it. It then checks the resulting province, city and district tree: the
 * province count, names at fixed positions and district zip codes. If the asset is edited, these
 * positions and counts must be updated along with it.
 */
package com.cylalia.widget.wheel;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.cylalia.bean.CityModel;
import com.cylalia.bean.ProvinceModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProvinceXmlHandlerTest {

    @Test
    public void readsTheShippedProvincesWithTheirCitiesAndDistricts() throws Exception {
        // as AddressPickerDialog reads it
        ProvinceXmlHandler handler = new ProvinceXmlHandler();
        // try-with-resources closes the asset stream even if parsing throws.
        try (InputStream input = RuntimeEnvironment.getApplication().getAssets().open("province_data.xml")) {
            SAXParserFactory.newInstance().newSAXParser().parse(input, handler);
        }
        // The list is read only after parse returns, once every element has been handled.
        List<ProvinceModel> provinces = handler.getDataList();
        assertEquals(6, provinces.size());
        assertEquals("北京市", provinces.get(0).getName());
        assertEquals("东城区", provinces.get(0).getCityList().get(0).getDistrictList().get(0).getName());
        assertEquals("100010", provinces.get(0).getCityList().get(0).getDistrictList().get(0).getZipcode());
        // Guangdong is the third province; Shenzhen is its second city, and Nanshan is Shenzhen's
        // third district.
        ProvinceModel guangdong = provinces.get(2);
        assertEquals("广东省", guangdong.getName());
        assertEquals(2, guangdong.getCityList().size());
        CityModel shenzhen = guangdong.getCityList().get(1);
        assertEquals("深圳市", shenzhen.getName());
        assertEquals(3, shenzhen.getDistrictList().size());
        assertEquals("南山区", shenzhen.getDistrictList().get(2).getName());
        assertEquals("518052", shenzhen.getDistrictList().get(2).getZipcode());
    }
}
