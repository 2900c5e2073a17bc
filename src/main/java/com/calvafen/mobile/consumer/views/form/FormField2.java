/*
 * Contract for one form input: its field name, group labels and value, a reset, and setting the
 * shown value from a string.
 */
package com.calvafen.mobile.consumer.views.form;

import java.util.Map;

public interface FormField2 {
    interface ValuesListener {
        void onValuesChanged(Map<String, Object> values);
    }

    void reset();

    Map<String, Object> getFormValues();

    String getField();

    String getGroupLabel();

    String getGroupSublabel();

    Object getValue();

    void setValueAndDisplay(String value);
}
