/*
 * Shows a bottom-anchored dialog with three linked wheels for province, city and district, filled
 * from a bundled XML asset. The constructor parses the asset into lookup maps keyed by name and
 * then builds the wheels. Turning a wheel calls onChanged, which refills the wheels below it and
 * updates the selected* fields. The confirm button hands the three selected names to the listener.
 */
package com.cylalia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;

import com.cylalia.R;
import com.cylalia.bean.CityModel;
import com.cylalia.bean.DistrictModel;
import com.cylalia.bean.ProvinceModel;
import com.cylalia.widget.wheel.ArrayWheelAdapter;
import com.cylalia.widget.wheel.OnWheelChangedListener;
import com.cylalia.widget.wheel.ProvinceXmlHandler;
import com.cylalia.widget.wheel.WheelView;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class AddressPickerDialog implements OnWheelChangedListener {

	public interface OnAddressSelectedListener {
		void onAddressSelected(String province, String city, String area);
	}

	protected String[] provinces;
	/**
	 * Each map is keyed by display name, so a repeated city or district name keeps only the entry
	 * put last.
	 */
	protected Map<String, String[]> citiesByProvince = new HashMap<String, String[]>();
	protected Map<String, String[]> districtsByCity = new HashMap<String, String[]>();
	protected Map<String, String> zipcodeByDistrict = new HashMap<String, String>();
	protected String selectedProvince;
	protected String selectedCity;
	protected String selectedDistrict = "";
	protected String selectedZipcode = "";

	private Context context;
	private WheelView provinceWheel;
	private WheelView cityWheel;
	private WheelView districtWheel;
	private final Dialog dialog;

	public AddressPickerDialog(Context context, final OnAddressSelectedListener linstener) {
		this.context = context;
		// Must run before the wheels are set up, because the province adapter is built from the
		// provinces array it fills.
		parseProvinceData();
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_addnewbuyer_addr_dlg, null);
		provinceWheel = (WheelView) view.findViewById(R.id.id_province);
		cityWheel = (WheelView) view.findViewById(R.id.id_city);
		districtWheel = (WheelView) view.findViewById(R.id.id_district);
		RadioButton cancleBtn = (RadioButton) view.findViewById(R.id.yh_btn_consignee_addnewbuyer_cancle);
		RadioButton sureBtn = (RadioButton) view.findViewById(R.id.yh_btn_consignee_addnewbuyer_sure);

		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);

		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.select_pic_style);
		window.setGravity(Gravity.BOTTOM);

		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);

		ArrayWheelAdapter<String> provinceAdapter = new ArrayWheelAdapter<String>(context, provinces);
		provinceWheel.setViewAdapter(provinceAdapter);
		provinceWheel.setVisibleItems(7);
		cityWheel.setVisibleItems(7);
		districtWheel.setVisibleItems(7);
		provinceWheel.addChangingListener(this);
		cityWheel.addChangingListener(this);
		districtWheel.addChangingListener(this);
		// Seeds the city and district wheels from province 0, since only the province wheel has an
		// adapter at this point.
		updateCities();
		updateDistricts();

		cancleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		sureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses first, then reports the three names; the tracked zipcode is not passed
				// on.
				dialog.dismiss();
				if (linstener != null) {
					linstener.onAddressSelected(selectedProvince, selectedCity, selectedDistrict);
				}
			}
		});

	}

	public void show() {
		dialog.show();
	}

	/**
	 * Parses province_data.xml with SAX, preselects the first province, city and district, then
	 * flattens the model tree into the lookup maps. Any exception or error is caught and printed,
	 * and the maps keep whatever was filled so far.
	 */
	private void parseProvinceData() {
		AssetManager asset = this.context.getAssets();
		try {
			InputStream input = asset.open("province_data.xml");
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser parser = spf.newSAXParser();
			ProvinceXmlHandler handler = new ProvinceXmlHandler();
			parser.parse(input, handler);
			input.close();
			List<ProvinceModel> provinceList = handler.getDataList();

			if (null != provinceList && !provinceList.isEmpty()) {
				selectedProvince = provinceList.get(0).getName();
				List<CityModel> cityList = provinceList.get(0).getCityList();
				if (cityList != null && !cityList.isEmpty()) {
					selectedCity = cityList.get(0).getName();
					List<DistrictModel> districtList = cityList.get(0).getDistrictList();
					// Reads index 0 of the first city's district list, so an empty list throws
					// here and lands in the catch below.
					selectedDistrict=districtList.get(0).getName();
					selectedZipcode = districtList.get(0).getZipcode();
				}
			}

			// For example, two provinces with three cities each give a two-entry provinces array
			// and six city keys in districtsByCity.
			provinces = new String[provinceList.size()];
			for (int i = 0; i < provinceList.size(); i++) {
				provinces[i] = provinceList.get(i).getName();
				List<CityModel> cityList = provinceList.get(i).getCityList();
				String[] cityNames = new String[cityList.size()];

				for (int j = 0; j < cityList.size(); j++) {
					cityNames[j] = cityList.get(j).getName();
					List<DistrictModel> districtList = cityList.get(j).getDistrictList();

					String[] distrinctNameArray = new String[districtList.size()];
					DistrictModel[] distrinctArray = new DistrictModel[districtList.size()];
					for (int k = 0; k < districtList.size(); k++) {
						DistrictModel districtModel = new DistrictModel(districtList.get(k).getName(), districtList.get(k).getZipcode());
						zipcodeByDistrict.put(districtList.get(k).getName(), districtList.get(k).getZipcode());
						distrinctArray[k] = districtModel;
						distrinctNameArray[k] = districtModel.getName();
					}
					districtsByCity.put(cityNames[j], distrinctNameArray);
				}
				citiesByProvince.put(provinceList.get(i).getName(), cityNames);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the province wheel's index and shows that province's cities, or a single blank row
	 * when none are mapped. It then resets the city wheel to the top and refreshes districts for
	 * that first city.
	 */
	private void updateCities() {
		int pCurrent = provinceWheel.getCurrentItem();
		selectedProvince = provinces[pCurrent];
		String[] cities = citiesByProvince.get(selectedProvince);
		if (cities == null) {
			cities = new String[] { "" };
		}
		ArrayWheelAdapter<String> cityAdapter = new ArrayWheelAdapter<String>(context, cities);
		cityWheel.setViewAdapter(cityAdapter);
		cityWheel.setCurrentItem(0);
		updateDistricts();
	}

	/**
	 * Picks the city at the city wheel's index within the selected province, shows its districts
	 * (a blank row if unmapped) and selects the first one. The zipcode is left as it was.
	 */
	private void updateDistricts() {
		int pCurrent = cityWheel.getCurrentItem();
		selectedCity = citiesByProvince.get(selectedProvince)[pCurrent];
		String[] areas = districtsByCity.get(selectedCity);
		if (areas == null) {
			areas = new String[] { "" };
		}
		ArrayWheelAdapter<String> areaAdapter = new ArrayWheelAdapter<String>(context, areas);
		districtWheel.setViewAdapter(areaAdapter);
		districtWheel.setCurrentItem(0);
		selectedDistrict = districtsByCity.get(selectedCity)[0];
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if(wheel == provinceWheel){
			updateCities();
		}else if(wheel == cityWheel){
			updateDistricts();
		}else if(wheel == districtWheel){
			// newValue indexes the current city's district array, so moving to row 2 selects the
			// third district name; its zipcode is then looked up by that name.
			selectedDistrict =districtsByCity.get(selectedCity)[newValue];
			selectedZipcode =zipcodeByDistrict.get(selectedDistrict);
		}
	}
}
