// Stand-in for AMap's location result: an Android Location with AMap's error code, error text and
// country. Error code 0 is a fix; any other code carries no position.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    static final int ERROR_CODE_NONE = 0;
    static final int ERROR_CODE_NO_PERMISSION = 12;
    static final int ERROR_CODE_NO_SOURCE = 13;

    private final int errorCode;
    private final String errorInfo;
    private final String country;

    AMapLocation(Location fix, String country) {
        super(fix);
        this.errorCode = ERROR_CODE_NONE;
        this.errorInfo = "success";
        this.country = country;
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.country = "";
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getCountry() {
        return country;
    }
}
