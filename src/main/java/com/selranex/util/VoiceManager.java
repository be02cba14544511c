/*
 * Chooses and loads a speech voice by number. Types 2, 3 and 4 use an index and data file pair
 * from VOICE_DIR, and type 1 uses a pair from the lib folder under the app's data directory.
 * selectVoice tears down the current synthesizer, initializes the chosen pair and saves the type
 * to AppConfig.
 */
package com.selranex.util;

import com.selranex.DogApp;
import com.selranex.account.AppConfig;
import com.selranex.player.ServiceRegistry;
import com.selranex.storage.AppStorage;

public class VoiceManager {

	private static VoiceManager instance = new VoiceManager();
	
	public static VoiceManager getInstance() {
		return instance;
	}
	
	/**
	 * True only when both files of type 2, 3 or 4 exist; type 1 and unknown numbers return false.
	 */
	public boolean hasVoiceFiles(int voiceType) {
		switch (voiceType) {
		case 2:
			if (FileUtil.fileExists(AppStorage.VOICE_DIR + "libSdBoyIdx_Mp3.so")
					&& FileUtil.fileExists(AppStorage.VOICE_DIR + "libSdBoyData_Mp3.so")) {
				return true;
			}
			break;
		case 3:
			if (FileUtil.fileExists(AppStorage.VOICE_DIR + "libSdSexyIdx_Mp3.so")
					&& FileUtil.fileExists(AppStorage.VOICE_DIR + "libSdSexyData_Mp3.so")) {
				return true;
			}
			break;
		case 4:
			if (FileUtil.fileExists(AppStorage.VOICE_DIR + "libSdBenShanIdx_Mp3.so")
					&& FileUtil.fileExists(AppStorage.VOICE_DIR + "libSdBenShanData_Mp3.so")) {
				return true;
			}
			break;
		}
		return false;
	}
	
	public boolean selectVoice(int voiceType) {
		
		ServiceRegistry.getDogSpeech().destorySpeechSyn();
		
		boolean ret = false;
		
		switch (voiceType) {
		case 2:
			ret = ServiceRegistry.getDogSpeech().initSpeechSyn(ChannelUtil.context,
					AppStorage.VOICE_DIR + "libSdBoyIdx_Mp3.so", AppStorage.VOICE_DIR + "libSdBoyData_Mp3.so");
			break;
		case 3:
			ret = ServiceRegistry.getDogSpeech().initSpeechSyn(ChannelUtil.context,
					AppStorage.VOICE_DIR + "libSdSexyIdx_Mp3.so", AppStorage.VOICE_DIR + "libSdSexyData_Mp3.so");
			break;
		case 4:
			ret = ServiceRegistry.getDogSpeech().initSpeechSyn(ChannelUtil.context,
					AppStorage.VOICE_DIR + "libSdBenShanIdx_Mp3.so", AppStorage.VOICE_DIR + "libSdBenShanData_Mp3.so");
			break;
		case 1:
			// 系统语音包
			String zoneDir = DogApp.appContext.getApplicationInfo().dataDir;
			ret = ServiceRegistry.getDogSpeech().initSpeechSyn(ChannelUtil.context,
					zoneDir + "/lib/libSdWomanIdx.so", zoneDir + "/lib/libSdWomanData.so");
			break;
		}
		// On success the type is stored as text, so 3 becomes "3"; on failure or for an unknown
		// type, the setting is cleared to null.
		AppConfig.getInstance().setVoicePackage(ret ? String.valueOf(voiceType) : null);

		return ret;
	}
	
	public boolean selectCurrentVoice() {
		// Re-applies the type saved in AppConfig.
		return selectVoice(AppConfig.getInstance().getVoiceType());
	}
}
