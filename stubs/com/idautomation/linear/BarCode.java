/*
 * Stand-in for the commercial IDAutomation linear barcode bean, which no package registry serves.
 * Only the members the project calls: the symbology, the data and the margins. barCodeEncoder draws it.
 */
package com.idautomation.linear;

public class BarCode {

	private int symbologyID;
	private String dataToEncode = "";
	private double topMarginCM;
	private double leftMarginCM;
	private double textMarginCM;

	public int getSymbologyID() {
		return symbologyID;
	}

	public void setSymbologyID(int symbologyID) {
		this.symbologyID = symbologyID;
	}

	public String getDataToEncode() {
		return dataToEncode;
	}

	public void setDataToEncode(String dataToEncode) {
		this.dataToEncode = dataToEncode;
	}

	public double getTopMarginCM() {
		return topMarginCM;
	}

	public void setTopMarginCM(double topMarginCM) {
		this.topMarginCM = topMarginCM;
	}

	public double getLeftMarginCM() {
		return leftMarginCM;
	}

	public void setLeftMarginCM(double leftMarginCM) {
		this.leftMarginCM = leftMarginCM;
	}

	public double getTextMarginCM() {
		return textMarginCM;
	}

	public void setTextMarginCM(double textMarginCM) {
		this.textMarginCM = textMarginCM;
	}
}
