/*
 * Holds one error report: a numeric code, firmware and model strings, and a category code that the
 * constructor looks up from the error code; toString prints all four for logging.
 */
package app.core;

import android.annotation.SuppressLint;

@SuppressLint("DefaultLocale")
public class ErrorRecord {

    public int errorCode;

    public String firmwareVersion;

    public String modelNumber;

    public int errorCategory;

    public ErrorRecord(int excepetionCode, String firmwareVersion, String modelNumber) {
        this.errorCode = excepetionCode;
        this.firmwareVersion = firmwareVersion;
        this.modelNumber = modelNumber;
        // The category is computed only here, so assigning errorCode later leaves errorCategory
        // unchanged.
        errorCategory = ErrorCodeMapper.fromCode(errorCode).getCategoryCode();
    }

    @Override
    public String toString() {
        return "ExcepetionRecord [errorCode=" + errorCode + ", errorCategoryCode=" + errorCategory + ", firmwareVersion=" + firmwareVersion + ", modelNumber=" + modelNumber + "]";
    }
}
