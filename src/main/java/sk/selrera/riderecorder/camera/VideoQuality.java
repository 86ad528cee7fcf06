/*
 * Each constant pairs a CamcorderProfile quality ID with a display label. CameraHelper uses the ID
 * both to test for a profile and to load it. Declaration order, LOW and HIGH first and then the
 * fixed sizes, is the order of getSupportedQualities' result.
 */
package sk.selrera.riderecorder.camera;

import android.media.CamcorderProfile;

/**
 * Recording qualities, named after CamcorderProfile's QUALITY_* constants. The setting "quality"
 * stores the constant's name.
 */
public enum VideoQuality {
	/**
	 * LOW and HIGH refer to the device's lowest and highest profiles rather than to fixed sizes,
	 * so each can coincide with one of the sized entries.
	 */
	QUALITY_LOW(CamcorderProfile.QUALITY_LOW, "Low"),
	QUALITY_HIGH(CamcorderProfile.QUALITY_HIGH, "High"),
	QUALITY_QCIF(CamcorderProfile.QUALITY_QCIF, "QCIF 176x144"),
	QUALITY_QVGA(CamcorderProfile.QUALITY_QVGA, "QVGA 320x240"),
	QUALITY_CIF(CamcorderProfile.QUALITY_CIF, "CIF 352x288"),
	QUALITY_480P(CamcorderProfile.QUALITY_480P, "480p"),
	QUALITY_720P(CamcorderProfile.QUALITY_720P, "720p"),
	QUALITY_1080P(CamcorderProfile.QUALITY_1080P, "1080p");

	private final int profileId;
	private final String profileName;

	VideoQuality(int profileId, String profileName) {
		this.profileId = profileId;
		this.profileName = profileName;
	}

	public int getProfileId() {
		return profileId;
	}

	public String getProfileName() {
		return profileName;
	}
}
