/*
 * Location body; latitude and longitude are kept as strings, as the SDK returns them.
 */
package com.wellevia.activity.msg;

public class LocationMsg {

	public String Latitude;
	public String Longitude;
	public String Desc;
}
