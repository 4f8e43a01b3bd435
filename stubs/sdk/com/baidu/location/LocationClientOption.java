// Stand-in for the Baidu location SDK: the options of a LocationClient. Only openGps and the
// address request change what the stand-in does; the others are kept.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	boolean openGps;
	boolean isNeedAddress;
	String coorType;
	/**
	 * Unused here; the SDK can repeat fixes at this span.
	 */
	int scanSpan;
	LocationMode locationMode;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setLocationMode(LocationMode mode) {
		this.locationMode = mode;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	// "all" asks for the address, as setIsNeedAddress(true) does.
	public void setAddrType(String addrType) {
		this.isNeedAddress = "all".equals(addrType);
	}
}
