/*
 * Builds three NumberPicker wheels side by side and fills them from a province list parsed from a
 * raw JSON resource. A change on the province wheel refills the city wheel and then the district
 * wheel, while a change on the city wheel refills only the district wheel. Each refill shows the
 * names of the chosen parent's children and selects the first, and the getters read the entry that
 * each wheel's current value points to.
 */
package com.mineren.util.city;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.mineren.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Three linked wheels: province, city, district, from res/raw/city.json
 * ([{name, code, cities: [{name, code, districts: [{name, code}]}]}]). Changing a wheel resets
 * the wheels after it to their first entry.
 */
public class CityPicker extends LinearLayout {

	private JSONArray provinces = new JSONArray();
	private final NumberPicker provincePicker;
	private final NumberPicker cityPicker;
	private final NumberPicker counyPicker;

	public CityPicker(Context context) {
		this(context, null);
	}

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		provincePicker = addPicker(context);
		cityPicker = addPicker(context);
		counyPicker = addPicker(context);
		try {
			// If reading or parsing fails, provinces stays an empty array. Every wheel then shows
			// one blank entry, and every getter returns "".
			provinces = new JSONArray(readAreaFile(context));
		} catch (Exception e) {
			e.printStackTrace();
		}
		fill(provincePicker, provinces);
		provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				fillCities();
			}
		});
		cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				fillCounies();
			}
		});
		// Fills the city wheel for the first province, and through fillCities also the district
		// wheel, before any user change.
		fillCities();
	}

	private NumberPicker addPicker(Context context) {
		// A Holo wheel has no id'd +/- buttons, whose clicks a DialogPlus would take over.
		NumberPicker picker = new NumberPicker(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light));
		// Blocking descendant focus keeps the wheel's text field from taking focus, so the soft
		// keyboard does not open for typing.
		picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		// Without wrapping, the wheel stops at its first and last entries.
		picker.setWrapSelectorWheel(false);
		addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		return picker;
	}

	private static String readAreaFile(Context context) throws Exception {
		InputStream in = context.getResources().openRawResource(R.raw.city);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/** Shows the names of items on the picker and selects the first. */
	private static void fill(NumberPicker picker, JSONArray items) {
		// A NumberPicker needs at least one entry, so an empty list still gets one slot, which the
		// next line leaves as "".
		String[] names = new String[Math.max(1, items.length())];
		names[0] = "";
		for (int i = 0; i < items.length(); i++) {
			names[i] = items.optJSONObject(i).optString("name");
		}
		// Clearing the old names first keeps the picker from indexing the previous array against
		// the new range while min and max change.
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(names.length - 1);
		picker.setDisplayedValues(names);
		picker.setValue(0);
	}

	private static JSONArray children(JSONArray items, int index, String key) {
		JSONObject item = items.optJSONObject(index);
		JSONArray result = item == null ? null : item.optJSONArray(key);
		// A missing parent, an index out of range or a missing key all give an empty array, which
		// fill shows as one blank entry.
		return result == null ? new JSONArray() : result;
	}

	private JSONArray getCities() {
		return children(provinces, provincePicker.getValue(), "cities");
	}

	private JSONArray getCounies() {
		return children(getCities(), cityPicker.getValue(), "districts");
	}

	private void fillCities() {
		fill(cityPicker, getCities());
		fillCounies();
	}

	private void fillCounies() {
		fill(counyPicker, getCounies());
	}

	private static JSONObject selected(JSONArray items, NumberPicker picker) {
		// When the blank placeholder is selected, optJSONObject finds nothing, and the empty
		// object makes optString return "".
		JSONObject item = items.optJSONObject(picker.getValue());
		return item == null ? new JSONObject() : item;
	}

	public String getProvince() {
		return selected(provinces, provincePicker).optString("name");
	}

	public String getSelectCity() {
		return selected(getCities(), cityPicker).optString("name");
	}

	public String getCouny() {
		return selected(getCounies(), counyPicker).optString("name");
	}

	/** Province, city and district joined with spaces. */
	public String getCity_string() {
		return getProvince() + " " + getSelectCity() + " " + getCouny();
	}

	/** Code of the chosen district, or null if none is chosen. */
	public String getCity_code_string() {
		String code = selected(getCounies(), counyPicker).optString("code");
		// An empty code, from a blank wheel or from an entry without "code", is reported as null.
		return code.length() == 0 ? null : code;
	}
}
