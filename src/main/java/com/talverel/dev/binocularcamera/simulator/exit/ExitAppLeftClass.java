/*
 * Holds the name, package name and icon URL of one listed app.
 */
package com.talverel.dev.binocularcamera.simulator.exit;

public class ExitAppLeftClass {

	public String app_name = "";
	public String app_pakage_name = "";
	public String app_icon_url = "";
}
