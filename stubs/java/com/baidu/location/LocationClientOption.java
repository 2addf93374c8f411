package com.baidu.location;

/**
 * Stand-in for the location SDK's options; the fixed position needs none of them.
 */
public class LocationClientOption {
    public void setCoorType(String coorType) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }
}
