/*
 * Turns the videoLevels entry of a parameter map into PlayParams.StreamInfo levels. It returns
 * either the array or a String naming the first problem, so callers must check the type of the
 * result. A null map yields null.
 */
package com.smart.sdk;

import android.text.TextUtils;

import com.smart.base.PlayParams;

import java.util.HashMap;

public class VideoLevelParser {

    public static Object parseLevels(HashMap params) {
		String tip = null;
		PlayParams.StreamInfo[] streamInfos = null;
		if (params != null) {
			// A non-null map without videoLevels is an error, not an empty result.
			if (!params.containsKey("videoLevels")) {
				tip = "autoControlQuality = true, must set videoLevels";
			} else {
				Object rawLevels = params.get("videoLevels");
				if (rawLevels instanceof VideoParam[]) {
					VideoParam[] levels = (VideoParam[]) rawLevels;
					if (levels == null || levels.length < 1) {
						tip = "videoLevels.length must be greater than 1";
					} else {
						// Fields are checked in the order width, height, bitrate, fps, quality.
						// The first value below 1 returns its message at once, and the levels
						// built so far are discarded.
						streamInfos = new PlayParams.StreamInfo[levels.length];
						for (int i = 0; i < levels.length; i++) {
							VideoParam level = levels[i];
							if (level.getWidth() < 1) {
								return "width must be greater than 0";
							}
							if (level.getHeight() < 1) {
								return "height must be greater than 0";
							}
							if (level.getBitrate() < 1) {
								return "bitrate must be greater than 0";
							}
							if (level.getFps() < 1) {
								return "fps must be greater than 0";
							}
							if (level.getQuality() < 1) {
								return "videoQuality must be greater than 0";
							}

							PlayParams.StreamInfo streamInfo = new PlayParams.StreamInfo();
							streamInfo.width = level.getWidth();
							streamInfo.height = level.getHeight();
							streamInfo.fps = level.getFps();
							// fps is copied into both fps and frameRate.
							streamInfo.frameRate = level.getFps();
							streamInfo.bitrate = level.getBitrate();
							streamInfo.quality = level.getQuality();
							streamInfos[i] = streamInfo;
						}
					}
				} else if (rawLevels instanceof PlayParams.StreamInfo[]) {
					// A StreamInfo array is returned as given, without the field checks.
					return (PlayParams.StreamInfo[]) rawLevels;
				} else {
					tip = "videoLevels type must VideoParam[]";
				}
			}
		}
		
		// With no tip this returns the built array, or null when params was null.
		if (TextUtils.isEmpty(tip)) {
			return streamInfos;
		} else {
			return tip;
		}
	}
}
