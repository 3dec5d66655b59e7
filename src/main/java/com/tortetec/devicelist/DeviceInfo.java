package com.tortetec.devicelist;

/**
 * Item類
 *
 */
public class DeviceInfo {
    /**
     * The SSID is kept without quotes. The adapters wrap it in quotes before comparing it with the
     * connected network.
     */
    public String SSID;
    public String PWD;
    /**
     * DeviceScanAdapter maps levels 0 to 4 to signal icons.
     */
    public int LEVEL;
    public String CAPBILITIES;

    /**
     * 構造函數
     *
     * @param ssid SSID
     * @param pwd 密碼
     * @param level 信號等級
     * @param capbilities 加密方式
     */
    public DeviceInfo(String ssid, String pwd, int level, String capbilities) {
        this.SSID = ssid;
        this.PWD = pwd;
        this.LEVEL = level;
        this.CAPBILITIES = capbilities;
    }
}
