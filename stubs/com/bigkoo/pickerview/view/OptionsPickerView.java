// Replacement for Android-PickerView's OptionsPickerView (not served): a dialog of one to three linked
// wheels, the second listing the choices under the first one's item, the third those under the second.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private List<? extends T> items1;
    private List<? extends List<? extends T>> items2;
    private List<? extends List<? extends List<? extends T>>> items3;
    private int select1;
    private int select2;
    private NumberPicker wheel1;
    private NumberPicker wheel2;
    private NumberPicker wheel3;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setPicker(List<? extends T> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<? extends T> options1Items, List<? extends List<? extends T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<? extends T> options1Items, List<? extends List<? extends T>> options2Items,
                          List<? extends List<? extends List<? extends T>>> options3Items) {
        items1 = options1Items;
        items2 = options2Items;
        items3 = options3Items;
    }

    public void setSelectOptions(int option1, int option2) {
        select1 = option1;
        select2 = option2;
    }

    public void show() {
        LinearLayout row = Wheels.row(context);
        wheel1 = Wheels.add(row);
        wheel2 = items2 == null ? null : Wheels.add(row);
        wheel3 = items2 == null || items3 == null ? null : Wheels.add(row);
        Wheels.fill(wheel1, items1, select1);
        fillSecond(select2);
        wheel1.setOnValueChangedListener((picker, oldVal, newVal) -> fillSecond(0));
        if (wheel2 != null) {
            wheel2.setOnValueChangedListener((picker, oldVal, newVal) -> fillThird());
        }
        Wheels.show(context, row, () -> listener.onOptionsSelect(wheel1.getValue(),
                wheel2 == null ? 0 : wheel2.getValue(), wheel3 == null ? 0 : wheel3.getValue(), null));
    }

    private void fillSecond(int selected) {
        if (wheel2 != null) {
            Wheels.fill(wheel2, at(items2, wheel1.getValue()), selected);
            fillThird();
        }
    }

    private void fillThird() {
        if (wheel3 != null) {
            Wheels.fill(wheel3, at(at(items3, wheel1.getValue()), wheel2.getValue()), 0);
        }
    }

    private static List<?> at(List<?> list, int index) {
        return list == null || index >= list.size() ? null : (List<?>) list.get(index);
    }
}
