// Stand-in for Baidu's LocationClientOption (com.baidu.location, not served by Maven Central): only
// the scan span changes what the stand-in client does; the other settings are accepted.
package com.baidu.location;

public final class LocationClientOption {

    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    int scanSpan;

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }

    public void setWifiCacheTimeOut(int wifiCacheTimeOut) {
    }
}
