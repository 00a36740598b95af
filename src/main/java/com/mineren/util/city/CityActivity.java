/*
 * Activity that shows the city_area layout and keeps a reference to the CityPicker view found in
 * it.
 */
package com.mineren.util.city;

import android.app.Activity;
import android.os.Bundle;

import com.mineren.R;

public class CityActivity extends Activity {

    
    private CityPicker mCityPicker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.city_area);
       
        mCityPicker = (CityPicker)findViewById(R.id.citypicker);
        
    }
    
}
