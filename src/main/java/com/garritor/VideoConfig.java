/*
 * Mutable holder of video settings in public fields that callers read directly; the defaults are
 * 640x480, 1,500,000 bps, 30 fps and a key-frame interval of 1.
 */
package com.garritor;

import java.io.Serializable;

/**
 * 视频配置信息
 *
 *
 */
public class VideoConfig implements Serializable{
  private static final long serialVersionUID = 1L;

  public boolean isFacingFront = true;
  /**
   * 屏幕分辨率宽
   */
  public int width = 640;
  /**
   * 屏幕分辨率高
   */
  public int height = 480;
  /**
   * 编码比特率，数据量少就画面差，数据量高就占用网络资源，这里跟进实际情况设定。不设置的话，SDK会用默认值
   */
  public int bitrate = 1500000;
  /**
   * 帧率
   */
  public int fps = 30;
  /**
   * 关键帧，视频编码参数idr帧
   */
  public int iFrameInterval = 1;

  public int repeatPreviousFrameAfter = 3333;
  /**
   * 是否存储封装视频数据后的文件
   */
  public boolean isSaveVideoData = false;
}
