package com.obvavel.english.translator;

//language enum for audio
enum Language {
	/**
	 * LAN_1 means the output is English, LAN_2 Afrikaans; picks the voice.
	 */
	LAN_1, LAN_2;
}
