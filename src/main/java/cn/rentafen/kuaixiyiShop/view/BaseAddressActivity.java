/*
 * Base activity that builds province, city and district lookup tables from an asset text file. In
 * the file, each line with four whitespace-separated fields gives a province, city, district and
 * postal code. Lists are first gathered in LinkedHashMaps, so each level keeps the order in which
 * names first appear in the file. They are then copied into the array-valued maps that subclasses
 * read. mProvinceDatas stays null until initProvinceDatas runs.
 */
package cn.rentafen.kuaixiyiShop.view;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 省市区数据: 从assets/province_data.txt读取, 每行"省 市 区 邮编"
 */
public class BaseAddressActivity extends Activity {
	/** 所有省 */
	protected String[] mProvinceDatas;
	/** key - 省 value - 市 */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	/** key - 市 values - 区 */
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
	/** key - 区 values - 邮编 */
	protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();

	/** 当前省的名称 */
	protected String mCurrentProviceName;
	/** 当前市的名称 */
	protected String mCurrentCityName;
	/** 当前区的名称 */
	protected String mCurrentDistrictName = "";
	/** 当前区的邮政编码 */
	protected String mCurrentZipCode = "";

	/** 解析省市区数据 */
	protected void initProvinceDatas() {
		Map<String, List<String>> cities = new LinkedHashMap<String, List<String>>();
		Map<String, List<String>> districts = new LinkedHashMap<String, List<String>>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("province_data.txt"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines with any other field count are skipped, including blank lines, which split
				// into a single empty field.
				String[] s = line.trim().split("\\s+");
				if (s.length == 4) {
					add(cities, s[0], s[1]);
					add(districts, s[1], s[2]);
					// The postal map is keyed by district name alone, and the district map by city
					// name alone. A name repeated under two parents therefore shares one entry,
					// and for postal codes the last line read wins.
					mZipcodeDatasMap.put(s[2], s[3]);
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// This conversion runs after the catch, so on a read error the rows parsed before the
		// failure are still published.
		mProvinceDatas = cities.keySet().toArray(new String[0]);
		for (Map.Entry<String, List<String>> e : cities.entrySet()) {
			mCitisDatasMap.put(e.getKey(), e.getValue().toArray(new String[0]));
		}
		for (Map.Entry<String, List<String>> e : districts.entrySet()) {
			mDistrictDatasMap.put(e.getKey(), e.getValue().toArray(new String[0]));
		}
	}

	/**
	 * Creates the list on first use of a key and skips values already present. Repeated rows for
	 * the same province and city therefore add the city only once.
	 */
	private static void add(Map<String, List<String>> map, String key, String value) {
		if (!map.containsKey(key)) {
			map.put(key, new ArrayList<String>());
		}
		if (!map.get(key).contains(value)) {
			map.get(key).add(value);
		}
	}
}
