/*
 * Loads the saved license fields from the private "license" preferences on construction, then
 * checks them by computing an MD5 digest over a fixed key, the game code, the device id from the
 * activity's ScoreSource and the stored order number, and comparing its lowercase hex form with
 * the stored license key.
 */
package com.melmerel.bunny;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.MessageDigest;

/**
 * Checks the stored license data against the user's device id.
 */
public class LicenseHandler {
	public static final String TAG = "LicenseHandler";
	public static final String LICENSE_GAME = "obvara2_a";

	private MainActivity context;
	private LicenseData licenseData = new LicenseData();

	public LicenseHandler(MainActivity context) {
		this.context = context;
		loadLicenseData();
	}

	/**
	 * Writes each byte as two lowercase hex digits, high nibble first; masking with 0x0f drops the
	 * sign, so byte -1 becomes "ff" and a 16-byte digest gives 32 characters.
	 */
	private static String md5string(byte[] array) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < array.length; ++i) {
			sb.append(Character.forDigit((array[i] >> 4) & 0x0f, 16));
			sb.append(Character.forDigit(array[i] & 0x0f, 16));
		}
		return sb.toString();
	}

	public boolean checkLicense() {
		long userId = context.getScoreSource().getDeviceId();
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.reset();
			String key = new String(new char[] { 'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R', });
			md.update(key.getBytes("UTF-8"));
			md.update(LICENSE_GAME.getBytes("UTF-8"));
			md.update(String.valueOf(userId).getBytes("UTF-8"));
			// With no saved order number this is the default 0, hashed as "0".
			md.update(String.valueOf(licenseData.getOrderNo()).getBytes("UTF-8"));
			String hashCheck = md5string(md.digest());
			// A stored key of null never equals the hash, so no saved license means false.
			return hashCheck.equals(licenseData.getLicenseKey());
		} catch (Exception ex) {
			// Any failure, such as the digest or encoding being unavailable, counts as an invalid
			// license.
			return false;
		}
	}

	public LicenseData getLicenseData() {
		return licenseData;
	}

	public void loadLicenseData() {
		SharedPreferences prefs = context.getSharedPreferences("license", Context.MODE_PRIVATE);
		licenseData.setName(prefs.getString("name", null));
		licenseData.setOrderNo(prefs.getLong("orderNo", 0));
		licenseData.setLicenseKey(prefs.getString("licenseKey", null));
		licenseData.setApproval(prefs.getInt("approval", -1));
		licenseData.setLastUpdated(prefs.getString("lastUpdated", null));
	}

}
