/*
 * Request body with channel id, type id, frequency and radius for updating one notification
 * setting.
 */
package com.alvalix.connectcom.settings;

public class NotificationSettingsPutRequest {
	private int channel_id;
	private int type_id;
	/**
	 * Frequency and radius are boxed, but here they are set only from int parameters and the
	 * getters return them as int.
	 */
	private Integer frequency;
	private Integer radius;
	
	
	public NotificationSettingsPutRequest(int channel_id, int type_id, int frequency,int radius ) {
		this.channel_id = channel_id;
		this.type_id = type_id;
		this.frequency = frequency;
		this.radius = radius;
	}
	public int getChannel_id() {
		return channel_id;
	}
	public void setChannel_id(int channel_id) {
		this.channel_id = channel_id;
	}
	public int getRadius() {
		return radius;
	}
	public void setRadius(int radius) {
		this.radius = radius;
	}
	public int getType_id() {
		return type_id;
	}
	public void setType_id(int type_id) {
		this.type_id = type_id;
	}
    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }
	
	
	

}
