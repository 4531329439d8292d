package com.smart.sdk;

import android.text.TextUtils;

import com.smart.base.PlayParams;

import java.util.HashMap;

public class VideoLevelParser {

    /**
     * Returns StreamInfo[] on success or a String message on error, so callers must check the
     * type. Null params give null. A StreamInfo[] is passed through without checks. An empty array
     * or a wrong type gives a message. The first invalid field returns at once.
     */
    public static Object parseLevels(HashMap params) {
		String tip = null;
		PlayParams.StreamInfo[] ary = null;
		if (params != null) {
			if (!params.containsKey("videoLevels")) {
				tip = "autoControlQuality = true, must set videoLevels";
			} else {
				Object l = params.get("videoLevels");
				if (l instanceof VideoParam[]) {
					VideoParam[] levels = (VideoParam[]) l;
					if (levels == null || levels.length < 1) {
						tip = "videoLevels.length must be greater than 1";
					} else {
						ary = new PlayParams.StreamInfo[levels.length];
						for (int i = 0; i < levels.length; i++) {
							VideoParam ld = levels[i];
							if (ld.getWidth() < 1) {
								return "width must be greater than 0";
							}
							if (ld.getHeight() < 1) {
								return "height must be greater than 0";
							}
							if (ld.getBitrate() < 1) {
								return "bitrate must be greater than 0";
							}
							if (ld.getFps() < 1) {
								return "fps must be greater than 0";
							}
							if (ld.getQuality() < 1) {
								return "videoQuality must be greater than 0";
							}

							PlayParams.StreamInfo quality = new PlayParams.StreamInfo();
							quality.width = ld.getWidth();
							quality.height = ld.getHeight();
							quality.fps = ld.getFps();
							// fps is copied into both fps and frameRate.
							quality.frameRate = ld.getFps();
							quality.bitrate = ld.getBitrate();
							quality.quality = ld.getQuality();
							ary[i] = quality;
						}
					}
				} else if (l instanceof PlayParams.StreamInfo[]) {
					return (PlayParams.StreamInfo[]) l;
				} else {
					tip = "videoLevels type must VideoParam[]";
				}
			}
		}
		
		if (TextUtils.isEmpty(tip)) {
			return ary;
		} else {
			return tip;
		}
	}
}
