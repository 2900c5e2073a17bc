/*
 * Collects a barcode cell's format, title and generation field through chained setters and turns
 * them into an immutable BarcodeSettings in build. Values never set stay null.
 * ProductBarCodeDialogFragment then falls back to CODE_128 for the format and to the value it was
 * passed for the field.
 */
package com.calvafen.mobile.consumer.ui.product.v2;

/**
 * Builds the BarcodeSettings of a BARCODE cell.
 */
public class BarcodeLayout {

    /**
     * The constructor is private because only the nested Builder is meant to be used.
     */
    private BarcodeLayout() {
    }

    public static class Builder {
        private String barcodeType;
        private String barcodeTitle;
        private String barcodeGenerationField;

        public Builder setBarcodeType(String barcodeType) {
            this.barcodeType = barcodeType;
            return this;
        }

        public Builder setBarcodeTitle(String barcodeTitle) {
            this.barcodeTitle = barcodeTitle;
            return this;
        }

        public Builder setBarcodeGenerationField(String barcodeGenerationField) {
            this.barcodeGenerationField = barcodeGenerationField;
            return this;
        }

        public BarcodeSettings build() {
            return new BarcodeSettings(barcodeType, barcodeTitle, barcodeGenerationField);
        }
    }
}
