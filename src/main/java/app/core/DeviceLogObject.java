/*
 * Holds one device log record with its timestamp, error code, two lengths and error text; setting
 * the UTC value also fills in a readable date string.
 */
package app.core;

import java.text.SimpleDateFormat;

public class DeviceLogObject {
	public long utc;
	public String date;
	public int errorCode;
	public int len;
	public int invertLen;
	public String errorContent;
	
	public void setUtc(long utc) {
		this.utc = utc;
		// The utc value is in seconds, so it is multiplied by 1000 before formatting; for example,
		// utc 60 formats as one minute past the epoch in the device's default time zone.
		this.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(utc * 1000L);
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setLen(int len) { this.len = len; }

	public void setInvertLen(int invertLen) {
		this.invertLen = invertLen;
	}

	public void setErrorContent(String errorContents) {
		this.errorContent = errorContents;
	}

	@Override
	public String toString() {
		return "DeviceLogObject [utc=" + utc + ", date=" + date
				+ ", errorCode=" + errorCode + ", len=" + len
				+ ", invertLen=" + invertLen + ", errorContent="
				+ errorContent + "]";
	}

}
