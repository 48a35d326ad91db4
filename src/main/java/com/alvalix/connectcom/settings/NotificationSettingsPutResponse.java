/*
 * Empty response body; the settings fragment's success listeners only act on its arrival.
 */
package com.alvalix.connectcom.settings;

public class NotificationSettingsPutResponse {

	public NotificationSettingsPutResponse() {
	}

}
