// Stand-in for the SensorsData SDK (its old API is not served by any registry): thrown for a bad event or property.
package com.sensorsdata.analytics.android.sdk.exceptions;

public class InvalidDataException extends Exception {
    public InvalidDataException(String message) {
        super(message);
    }
}
