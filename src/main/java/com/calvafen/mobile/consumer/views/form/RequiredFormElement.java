package com.calvafen.mobile.consumer.views.form;

/**
 * A form input that can be checked before the form is saved.
 */
public interface RequiredFormElement {

    /**
     * False when the input is required and has no value.
     */
    boolean isValid();

    /**
     * Marks the input as missing.
     */
    void showRequiredError();
}
