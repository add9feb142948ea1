/*
 * Checks the lookups of AdsCascade.NetworksInfo on objects filled in by hand, with no Android
 * runtime.
 */
package com.gartanor.life.mcpe.map2018.app.async;

import static com.gartanor.life.mcpe.map2018.app.activities.ActionCascadeEnd.DownloadFileMap;
import static com.gartanor.life.mcpe.map2018.app.activities.ActionCascadeEnd.ShowInfoScreen;
import static com.gartanor.life.mcpe.map2018.app.activities.ActionCascadeEnd.ShowInstallScreen;
import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class AdsCascadeTest {

	@Test
	public void interstitialNetworkIdFollowsTheActionsOrderElseTheFirst() {
		AdsCascade.NetworksInfo info = new AdsCascade.NetworksInfo();
		// With no order lists, every step and action gives network 0.
		assertEquals(0, info.getInterstitialNetworkId(0, ShowInfoScreen));
		info.interstitialOrder = List.of(List.of(1, 2));
		// A single list serves every action, and a step past its end, such as 2 here, falls back
		// to 0.
		assertEquals(1, info.getInterstitialNetworkId(0, ShowInstallScreen));
		assertEquals(2, info.getInterstitialNetworkId(1, DownloadFileMap));
		assertEquals(0, info.getInterstitialNetworkId(2, ShowInfoScreen));
		info.interstitialOrder = List.of(List.of(1), List.of(2), List.of(3));
		// With three lists, the action picks one by its position in ActionCascadeEnd: install
		// reads the second list and download the third.
		assertEquals(2, info.getInterstitialNetworkId(0, ShowInstallScreen));
		assertEquals(3, info.getInterstitialNetworkId(0, DownloadFileMap));
	}

	@Test
	public void bannerPlacementIdComesFromTheNetworksSlot() {
		AdsCascade.NetworksInfo info = new AdsCascade.NetworksInfo();
		info.firstBannerNetwork = "ADMOB";
		info.firstBannerPlacementId = "first";
		info.secondBannerNetwork = "APPNEXT";
		info.secondBannerPlacementId = "second";
		assertEquals("first", info.getAdmobBannerPlacementId());
		assertEquals("second", info.getAppnextBannerPlacementId());
		// When both slots name ADMOB, the second slot's id wins, and Appnext, named by neither
		// slot, gets an empty id.
		info.secondBannerNetwork = "ADMOB";
		assertEquals("second", info.getAdmobBannerPlacementId());
		assertEquals("", info.getAppnextBannerPlacementId());
	}

	@Test
	public void mapImageUrlIsTheFirstMapsImage() {
		AdsCascade.NetworksInfo info = new AdsCascade.NetworksInfo();
		AdsCascade.MapInfo map = new AdsCascade.MapInfo();
		map.mapImage = "map.png";
		map.mapUrl = "map.zip";
		// With a single map, its image URL is returned and the archive URL plays no part.
		info.maps = List.of(map);
		assertEquals("map.png", info.getMapImageUrl());
	}
}
