package com.calvafen.mobile.consumer.ui.product.v2;

/**
 * Immutable settings of a BARCODE cell: the barcode format, the label shown on the PDP and the
 * product field the barcode is generated from.
 */
public class BarcodeSettings {
    private final String barcodeType;
    private final String barcodeTitle;
    private final String barcodeGenerationField;

    BarcodeSettings(String barcodeType, String barcodeTitle, String barcodeGenerationField) {
        this.barcodeType = barcodeType;
        this.barcodeTitle = barcodeTitle;
        this.barcodeGenerationField = barcodeGenerationField;
    }

    public String getBarcodeType() {
        return barcodeType;
    }

    public String getBarcodeTitle() {
        return barcodeTitle;
    }

    public String getBarcodeGenerationField() {
        return barcodeGenerationField;
    }
}
