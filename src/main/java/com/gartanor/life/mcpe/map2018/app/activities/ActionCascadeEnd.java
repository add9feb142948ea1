package com.gartanor.life.mcpe.map2018.app.activities;

/**
 * What runs once the interstitial chain has ended.
 */
public enum ActionCascadeEnd {
	/**
	 * Picks the interstitialOrder list: info the first, install the second, download the third.
	 */
	ShowInfoScreen,
	ShowInstallScreen,
	DownloadFileMap
}
