/*
 * Checks CityActivity's three wheels, province, city and district, where each wheel lists the
 * places under the entry picked on the wheel before it. It also checks the area dialog from
 * DialogFactory, which passes the picked text to its listener only on confirm. Wheels are reached
 * by child index and read through their displayed values.
 */
package com.mineren.util.city;

import android.widget.NumberPicker;

import com.mineren.AppTestCase;
import com.mineren.Pickers;
import com.mineren.R;
import com.mineren.util.DialogFactory;

import com.orhanobut.dialogplus.DialogPlus;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class CityActivityTest extends AppTestCase {

    @Test
    public void eachWheelListsThePlacesOfTheOneBefore() {
        CityActivity activity = Robolectric.setupActivity(CityActivity.class);
        CityPicker picker = activity.findViewById(R.id.citypicker);
        // At the start the first province is picked, so the district wheel lists that province's
        // districts.
        assertArrayEquals(new String[]{"北京市", "上海市", "广东省", "浙江省", "湖北省"}, wheel(picker, 0).getDisplayedValues());
        assertArrayEquals(new String[]{"东城区", "西城区", "朝阳区", "海淀区"}, wheel(picker, 2).getDisplayedValues());
        Pickers.spin(picker, "广东省", "深圳市", "南山区");
        assertArrayEquals(new String[]{"广州市", "深圳市"}, wheel(picker, 1).getDisplayedValues());
        assertArrayEquals(new String[]{"罗湖区", "福田区", "南山区"}, wheel(picker, 2).getDisplayedValues());
        // Another province starts again at its first city and district.
        Pickers.spin(picker, "浙江省");
        assertEquals("杭州市", shown(wheel(picker, 1)));
        assertEquals("上城区", shown(wheel(picker, 2)));

        // The area dialog: cancel hands over nothing; confirm hands over what the wheels show.
        String[] chosen = new String[1];
        // The array records what the listener was handed; null means it was never called.
        DialogFactory.OnCityConfirmListener listener = p -> chosen[0] = p.getCity_string();
        DialogPlus dialog = DialogFactory.showChooseProvinceDialog(activity, "选择所在区域", listener);
        dialog.show();
        Pickers.spin((CityPicker) dialog.getHolderView().findViewById(R.id.citypicker), "湖北省");
        dialog.getFooterView().findViewById(R.id.footer_close_button).performClick();
        idleUntil(() -> !dialog.isShowing());
        // The close button hands over nothing, even after a wheel was spun.
        assertNull(chosen[0]);
        DialogFactory.showChooseProvinceDialog(activity, "选择所在区域", listener).show();
        Pickers.pickArea(activity, "湖北省", "宜昌市", "伍家岗区");
        // The confirmed text joins province, city and district with single spaces.
        assertEquals("湖北省 宜昌市 伍家岗区", chosen[0]);
    }

    /**
     * Index 0 is the province wheel, 1 the city wheel and 2 the district wheel.
     */
    private static NumberPicker wheel(CityPicker picker, int i) {
        return (NumberPicker) picker.getChildAt(i);
    }

    private static String shown(NumberPicker wheel) {
        // Uses the selected value as an index into the displayed labels, which holds only while
        // the wheel's minimum value is 0.
        return wheel.getDisplayedValues()[wheel.getValue()];
    }
}
