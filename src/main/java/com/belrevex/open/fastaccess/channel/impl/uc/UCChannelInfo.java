/*
 * Holds a UC channel's settings as boxed values, so any field left unset reads as null; the
 * constructor supplies defaults only for the four Boolean flags.
 */
package com.belrevex.open.fastaccess.channel.impl.uc;

public class UCChannelInfo {
	private Integer cpId;
	private Integer gameId;
	private Integer serverId;
	private Boolean landscape;
	private Boolean standard;
	private Boolean debug;
	private String appKey;
	private Boolean openSendUserExtData;

	public UCChannelInfo() {
		// landscape, standard and debug start false, and openSendUserExtData starts true; cpId,
		// gameId, serverId and appKey stay null until set.
		landscape = standard = debug = false;
		openSendUserExtData = true;
	}

	public Boolean getOpenSendUserExtData() {
		return openSendUserExtData;
	}

	public void setOpenSendUserExtData(Boolean openSendUserExtData) {
		this.openSendUserExtData = openSendUserExtData;
	}

	public Integer getCpId() {
		return cpId;
	}

	public void setCpId(Integer cpId) {
		this.cpId = cpId;
	}

	public Integer getGameId() {
		return gameId;
	}

	public void setGameId(Integer gameId) {
		this.gameId = gameId;
	}

	public Integer getServerId() {
		return serverId;
	}

	public void setServerId(Integer serverId) {
		this.serverId = serverId;
	}

	public Boolean getLandscape() {
		return landscape;
	}

	public void setLandscape(Boolean landscape) {
		this.landscape = landscape;
	}

	public Boolean getStandard() {
		return standard;
	}

	public void setStandard(Boolean standard) {
		this.standard = standard;
	}

	/**
	 * Returns a boxed Boolean; a caller that unboxes it after setDebug(null) gets a
	 * NullPointerException.
	 */
	public Boolean isDebug() {
		return debug;
	}

	public void setDebug(Boolean debug) {
		this.debug = debug;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

}
