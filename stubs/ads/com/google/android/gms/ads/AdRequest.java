// Stand-in for the ads SDK's AdRequest: not the real SDK, only the members this app calls.
package com.google.android.gms.ads;

public final class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "EMULATOR";

	private AdRequest() {
	}

	public static final class Builder {
		// adds a test device; the stand-in serves no ads, so it only chains
		public Builder addTestDevice(String testDeviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
