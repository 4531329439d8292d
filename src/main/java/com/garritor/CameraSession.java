/*
 * Drives a camera2 device that feeds a video encoder and, when the TextureView has a
 * SurfaceTexture, an on-screen preview. setupCamera picks a camera and records its capture size,
 * frame rate ranges, noise reduction modes and exposure limits. openCamera then opens that camera
 * on a dedicated handler thread, and the device callback runs startPreview, which creates the
 * encoder input surface and then a capture session over the preview and encoder surfaces. Once the
 * session is configured, a repeating request is built with the chosen frame rate, image quality
 * and exposure settings, and onReady starts a newly created encoder. stopCamera tears all of this
 * down and clears the configuration, so setupCamera must run again before another openCamera.
 */
package com.garritor;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;
import android.util.Range;
import android.util.Rational;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.TextureView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraSession {
    /**
     * Set to true in the static block, so the null check on the stream configuration map in
     * setupCamera never throws.
     */
    private static final boolean $assertionsDisabled;
    private static final SparseIntArray ORIENTATIONS;
    /**
     * Set by setupCamera only when a matching camera is found; openCamera does nothing while it is
     * null or empty.
     */
    private String cameraId;
    /**
     * Picked by chooseCaptureSize and handed to the encoder when its input surface is created.
     */
    private Size captureSize;
    private TextureView textureView;
    private CameraCaptureSession captureSession = null;
    private HandlerThread cameraThread = null;
    private CameraDevice cameraDevice = null;
    /**
     * evRange holds the compensation limits in step units and evStep holds the size of one step in
     * EV; applyExposureCompensation needs both non-null.
     */
    private Range<Integer> evRange = null;
    private Rational evStep = null;
    private int[] noiseReductionModes = null;
    /**
     * The builder made in startPreview is replaced in onConfigured by the one that actually drives
     * the repeating request.
     */
    private CaptureRequest.Builder captureRequestBuilder = null;
    private CameraManager cameraManager = null;
    private Handler cameraHandler = null;
    private VideoEncoder videoEncoder = null;
    /**
     * Set in setupCamera even when no camera matches, and read for fps and encoder settings;
     * stopCamera clears it.
     */
    private VideoConfig videoCfg = null;
    private FrameListener listener = null;
    private Surface encoderSurface = null;
    private boolean encodeFlag = false;
    /**
     * Stays true from a successful encoder surface creation until startPreview reaches
     * createCaptureSession, so a retry after a later throw still passes init as true.
     */
    private boolean encoderStartPending = false;
    /**
     * Preview Surface built from the TextureView's SurfaceTexture; it is released before each new
     * session and in stopCamera.
     */
    private Surface textureSurface = null;

    static {
        $assertionsDisabled = true;
        ORIENTATIONS = new SparseIntArray();
        ORIENTATIONS.append(0, 90);
        ORIENTATIONS.append(1, 0);
        ORIENTATIONS.append(2, 270);
        ORIENTATIONS.append(3, 180);
    }

    public CameraSession(boolean mEncodeFlag, TextureView textureView) {
        this.encodeFlag = mEncodeFlag;
        this.textureView = textureView;
    }

    /**
     * Every camera callback and the repeating request run on this thread's looper; each openCamera
     * call creates a new thread.
     */
    private void startCameraThread() {
        this.cameraThread = new HandlerThread("CameraThread");
        this.cameraThread.start();
        this.cameraHandler = new Handler(this.cameraThread.getLooper());
    }

    /**
     * The encoder is created only on the first call, and init is true then or on a retry after
     * that call threw, which makes onReady start it. A failed createInputSurface leaves
     * videoEncoder set with a null surface,
     * so a later call takes the status-3 branch. Returning instead of throwing means onOpened does
     * not retry these cases.
     */
    private void startPreview() throws CameraAccessException {
        boolean init = this.encoderStartPending;
        if (this.videoEncoder == null) {
            this.videoEncoder = new VideoEncoder(this.videoCfg);
            try {
                this.encoderSurface = this.videoEncoder.createInputSurface(this.captureSize, this.encodeFlag);
                init = true;
                this.encoderStartPending = true;
            } catch (Exception e) {
                Log.e("SdkCamera", "mediacodec configure exception, need change encode type ", e);
                return;
            }
        }
        if (this.encoderSurface == null) {
            StatusLogger.reportStatus(3);
            return;
        }
        this.videoEncoder.setListener(this.listener);
        // Uses template 3 aimed only at the encoder surface; onConfigured later builds a new
        // request, so only the encoder target and fps range carry over in practice.
        this.captureRequestBuilder = this.cameraDevice.createCaptureRequest(3);
        this.captureRequestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, selectFpsRange(this.videoCfg.fps));
        this.captureRequestBuilder.addTarget(this.encoderSurface);
        // Cleared before the session is built, so later calls that find an existing encoder pass
        // init as false and onReady does not start it again.
        this.encoderStartPending = false;
        createCaptureSession(init);
    }

    /**
     * Returns false while no encoder exists, before startPreview or after stopCamera; otherwise it
     * returns the encoder's own feedFrame result.
     */
    public boolean feedFrame(int evt) {
        return this.videoEncoder != null && this.videoEncoder.feedFrame(evt);
    }

    private CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice cameraDevice) {
            Log.d("SdkCamera", "camera onOpen");
            CameraSession.this.cameraDevice = cameraDevice;
            int retry = 3;
            while (retry > 0) {
                try {
                    CameraSession.this.startPreview();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    retry--;
                    if (retry == 0) {
                        BitrateController.reportError(e, "startPreview");
                        return;
                    }
                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onDisconnected(CameraDevice cameraDevice) {
            Log.d("SdkCamera", "camera onDisconnected");
            cameraDevice.close();
            CameraSession.this.cameraDevice = null;
        }

        @Override
        public void onError(CameraDevice cameraDevice, int error) {
            Log.d("SdkCamera", "camera onError error=" + error);
            cameraDevice.close();
            CameraSession.this.cameraDevice = null;
        }
    };
    private static Range<Integer>[] fpsRanges = null;

    /**
     * Requires an earlier successful setupCamera, which sets both cameraManager and cameraId;
     * otherwise it returns without opening anything. An open failure is only logged, and the
     * thread started just before keeps running until stopCamera.
     */
    public void openCamera() {
        Log.d("SdkCamera", "openCamera CameraId=" + this.cameraId);
        if (this.cameraManager != null && !TextUtils.isEmpty(this.cameraId)) {
            startCameraThread();
            try {
                this.cameraManager.openCamera(this.cameraId, this.stateCallback, this.cameraHandler);
            } catch (Exception e) {
                Log.e("SdkCamera", "openCamera", e);
            }
        }
    }

    /**
     * Releases in order the session, the device, the encoder, the camera thread and its queued
     * messages, the encoder target on the builder, and then both surfaces. Because cameraManager,
     * videoCfg, listener and textureView are also cleared, this object needs setupCamera again
     * before it can reopen, and it no longer has a view for preview.
     */
    public void stopCamera() {
        Log.d("SdkCamera", "stopCamera start mVideoEncode = " + this.videoEncoder);
        if (this.captureSession != null) {
            this.captureSession.close();
            this.captureSession = null;
        }
        if (this.cameraDevice != null) {
            this.cameraDevice.close();
            this.cameraDevice = null;
        }
        if (this.videoEncoder != null) {
            this.videoEncoder.stop();
            this.videoEncoder.release();
            this.videoEncoder = null;
        }
        if (this.cameraThread != null) {
            this.cameraThread.quitSafely();
            this.cameraThread = null;
        }
        if (this.cameraHandler != null) {
            this.cameraHandler.removeCallbacksAndMessages(null);
            this.cameraHandler = null;
        }
        if (this.captureRequestBuilder != null) {
            if (this.encoderSurface != null) {
                this.captureRequestBuilder.removeTarget(this.encoderSurface);
            }
            this.captureRequestBuilder = null;
        }
        this.videoCfg = null;
        this.cameraManager = null;
        this.listener = null;
        if (this.encoderSurface != null) {
            this.encoderSurface.release();
            this.encoderSurface = null;
        }
        if (this.textureSurface != null) {
            this.textureSurface.release();
            this.textureSurface = null;
        }
        if (this.textureView != null) {
            this.textureView.releasePointerCapture();
            this.textureView = null;
        }
        Log.d("SdkCamera", "stopCamera end mVideoEncode = " + this.videoEncoder);
    }

    public void setListener(FrameListener listener) {
        this.listener = listener;
    }

    /**
     * Prefers noise reduction mode 1 and falls back to mode 3 when only that mode is listed; if
     * neither is listed, or the modes are unknown, the template default stays. Edge and
     * stabilization settings each get their own try, so one failure does not skip the rest, and
     * exposure compensation is applied last.
     */
    private void applyImageQuality() {
        if (this.captureRequestBuilder == null) {
            return;
        }
        if (this.noiseReductionModes != null) {
            boolean hasHQ = false;
            boolean hasMinimal = false;
            for (int mode : this.noiseReductionModes) {
                if (mode == 1) {
                    hasHQ = true;
                } else if (mode == 3) {
                    hasMinimal = true;
                }
            }
            if (hasHQ) {
                this.captureRequestBuilder.set(CaptureRequest.NOISE_REDUCTION_MODE, 1);
            } else if (hasMinimal) {
                this.captureRequestBuilder.set(CaptureRequest.NOISE_REDUCTION_MODE, 3);
            }
        }
        try {
            this.captureRequestBuilder.set(CaptureRequest.EDGE_MODE, 1);
        } catch (Exception e) {
            Log.d("SdkCamera", "EDGE_MODE_FAST unsupported: " + e.getMessage());
        }
        try {
            this.captureRequestBuilder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, 0);
        } catch (Exception e2) {
            Log.d("SdkCamera", "video stabilization off unsupported: " + e2.getMessage());
        }
        Log.d("SdkCamera", "applyImageQuality: noiseReduction=" + this.captureRequestBuilder.get(CaptureRequest.NOISE_REDUCTION_MODE));
        applyExposureCompensation();
    }

    /**
     * Takes the first camera in getCameraIdList order whose LENS_FACING is missing or differs from
     * the value computed below, and reads its capabilities. Any exception is logged, and the
     * fields filled up to that point are kept.
     */
    public void setupCamera(CameraManager manager, VideoConfig config) {
        Log.d("SdkCamera", "setupCamera manager is " + manager);
        if (manager == null || config == null) {
            return;
        }
        this.videoCfg = config;
        boolean mIsFacingFront = config.isFacingFront;
        try {
            // LENS_FACING value to skip: back (1) when the front camera is wanted, front (0) otherwise
            int facing = mIsFacingFront ? 1 : 0;
            Log.d("SdkCamera", "setupCamera camera size is " + manager.getCameraIdList().length);
            for (String sid : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(sid);
                Integer mFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
                Log.d("SdkCamera", "setupCamera facing is " + mFacing + ";cameraId is " + sid);
                if (mFacing == null || mFacing.intValue() != facing) {
                    StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                    if (!$assertionsDisabled && map == null) {
                        throw new AssertionError();
                    }
                    Log.d("SdkCamera", " Camera request size : " + config.width + " x " + config.height);
                    // Sizes offered for format 35 are matched against the requested width and
                    // height.
                    this.captureSize = chooseCaptureSize(map.getOutputSizes(35), config.width, config.height);
                    Log.d("SdkCamera", "selected capture size: " + this.captureSize.getWidth() + "x" + this.captureSize.getHeight());
                    // Written to the static field that selectFpsRange reads for every request.
                    fpsRanges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
                    Log.d("SdkCamera", " Camera SYNC_MAX_LATENCY_PER_FRAME_CONTROL: " + Arrays.toString(fpsRanges));
                    // Each optional capability is queried in its own try, so a failure leaves that
                    // field as it was and the camera is still selected.
                    try {
                        this.noiseReductionModes = characteristics.get(CameraCharacteristics.NOISE_REDUCTION_AVAILABLE_NOISE_REDUCTION_MODES);
                        Log.d("SdkCamera", "available noise reduction modes: " + (this.noiseReductionModes == null ? "null" : Arrays.toString(this.noiseReductionModes)));
                    } catch (Exception e) {
                        Log.d("SdkCamera", "query noise reduction modes failed: " + e.getMessage());
                    }
                    try {
                        this.evRange = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
                        this.evStep = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP);
                        Log.d("SdkCamera", "available ev range: " + this.evRange + ", step: " + this.evStep);
                    } catch (Exception e2) {
                        Log.d("SdkCamera", "query exposure compensation range failed: " + e2.getMessage());
                    }
                    this.cameraId = sid;
                    this.cameraManager = manager;
                    Log.d("SdkCamera", "setupCamera CameraId=" + this.cameraId);
                    return;
                }
            }
            Log.d("SdkCamera", "setupCamera CameraId is null");
        } catch (Exception e3) {
            Log.e("SdkCamera", "setupCamera", e3);
        }
    }

    /**
     * Rebuilds the session from scratch: the old session is stopped, aborted and closed, and the
     * previous preview Surface is released. The surface list then holds a fresh preview surface
     * when the view has a SurfaceTexture, plus the encoder surface when it is valid. No session is
     * made when the list is empty, or when a preview surface was created but is invalid, even
     * though the encoder surface could be used alone.
     */
    private void createCaptureSession(final boolean sessionCreated) {
        try {
            if (this.captureSession != null) {
                try {
                    this.captureSession.stopRepeating();
                    this.captureSession.abortCaptures();
                    this.captureSession.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.captureSession = null;
            }
            if (this.textureSurface != null) {
                this.textureSurface.release();
                this.textureSurface = null;
            }
            if (this.cameraDevice != null) {
                List<Surface> surfaces = new ArrayList<>();
                Surface previewSurface = null;
                if (this.textureView != null && this.textureView.getSurfaceTexture() != null) {
                    previewSurface = new Surface(this.textureView.getSurfaceTexture());
                    this.textureSurface = previewSurface;
                    if (previewSurface.isValid()) {
                        surfaces.add(previewSurface);
                    }
                }
                if (this.encoderSurface != null && this.encoderSurface.isValid() && !surfaces.contains(this.encoderSurface)) {
                    surfaces.add(this.encoderSurface);
                }
                if (surfaces.isEmpty()) {
                    Log.e("SdkCamera", "createCaptureSession: No surfaces available");
                } else if (previewSurface == null || previewSurface.isValid()) {
                    final Surface finalPreviewSurface = previewSurface;
                    this.cameraDevice.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(CameraCaptureSession session) {
                            try {
                                // The device may have been closed by stopCamera or onDisconnected
                                // while the session was configuring, so the new session is closed
                                // instead of kept.
                                if (CameraSession.this.cameraDevice == null) {
                                    session.close();
                                } else {
                                    CameraSession.this.captureSession = session;
                                    // Template 1 request aimed at every valid surface, so the one
                                    // repeating request feeds both the encoder and the preview.
                                    CameraSession.this.captureRequestBuilder = CameraSession.this.cameraDevice.createCaptureRequest(1);
                                    if (CameraSession.this.encoderSurface != null && CameraSession.this.encoderSurface.isValid()) {
                                        CameraSession.this.captureRequestBuilder.addTarget(CameraSession.this.encoderSurface);
                                    }
                                    if (finalPreviewSurface != null && finalPreviewSurface.isValid()) {
                                        CameraSession.this.captureRequestBuilder.addTarget(finalPreviewSurface);
                                    }
                                    CameraSession.this.captureRequestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, CameraSession.this.selectFpsRange(CameraSession.this.videoCfg.fps));
                                    CameraSession.this.applyImageQuality();
                                    // No capture callback is set; the handler only carries the
                                    // request's internal work.
                                    CameraSession.this.captureSession.setRepeatingRequest(CameraSession.this.captureRequestBuilder.build(), null, CameraSession.this.cameraHandler);
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                                BitrateController.reportError(e2, "onConfigured");
                            }
                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession session) {
                            Log.e("SdkCamera", "onConfigureFailed");
                            session.close();
                        }

                        @Override
                        public void onReady(CameraCaptureSession session) {
                            // sessionCreated is true only for a freshly created encoder or a retry
                            // after a throw, so later sessions leave the running encoder alone.
                            if (sessionCreated && CameraSession.this.videoEncoder != null) {
                                try {
                                    CameraSession.this.videoEncoder.start();
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }
                        }
                    }, this.cameraHandler);
                } else {
                    Log.e("SdkCamera", "Surface is invalid, skip session creation");
                }
            }
        } catch (Exception e2) {
            Log.e("SdkCamera", "createCaptureSession", e2);
        }
    }

    /**
     * Aims for +1.0 EV with index = round(1 / step), limited to the device range. With step 1/6
     * and range [-12, 12] the index is 6, which gives exactly +1.0 EV; with step 1/2 and range
     * [-1, 1] the index 2 is clamped to 1, which gives +0.5 EV. A null range or step, a step of
     * zero or less, or an exception leaves the template's default compensation.
     */
    private void applyExposureCompensation() {
        if (this.captureRequestBuilder == null) {
            return;
        }
        try {
            if (this.evRange != null && this.evStep != null) {
                float stepVal = this.evStep.floatValue();
                if (stepVal <= 0.0f) {
                    Log.d("SdkCamera", "applyExposureCompensation: invalid EV step " + stepVal + ", skip");
                    return;
                }
                int maxIndex = this.evRange.getUpper().intValue();
                int minIndex = this.evRange.getLower().intValue();
                // index that gives +1.0 EV, clamped to the supported range
                int desiredIndex = Math.round(1.0f / stepVal);
                int clampedIndex = Math.max(minIndex, Math.min(maxIndex, desiredIndex));
                float clampedEv = clampedIndex * stepVal;
                this.captureRequestBuilder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, Integer.valueOf(clampedIndex));
                if (clampedIndex != desiredIndex) {
                    Log.i("SdkCamera", "applyExposureCompensation: target +1.0EV out of range [" + (minIndex * stepVal) + ", " + (maxIndex * stepVal) + "]EV, clamped to index=" + clampedIndex + " (" + clampedEv + "EV)");
                } else {
                    Log.i("SdkCamera", "applyExposureCompensation: index=" + clampedIndex + ", step=" + stepVal + ", applied=" + clampedEv + "EV");
                }
                return;
            }
            Log.d("SdkCamera", "applyExposureCompensation: device reports no EV capability, skip");
        } catch (Exception e) {
            Log.w("SdkCamera", "applyExposureCompensation failed, fallback to default EV: " + e.getMessage());
        }
    }

    /**
     * Returns the last device range whose upper bound does not exceed reqFps, so the result
     * depends on the order the device reports. If none qualifies, or no ranges are known, it
     * returns [reqFps, reqFps]. For ranges [15,15], [7,30], [30,30], a reqFps of 25 yields [15,15]
     * and a reqFps of 30 yields [30,30].
     */
    private Range<Integer> selectFpsRange(int reqFps) {
        Range<Integer> result = new Range<>(Integer.valueOf(reqFps), Integer.valueOf(reqFps));
        if (fpsRanges != null && fpsRanges.length > 0) {
            List<Range<Integer>> tempList = new ArrayList<>();
            for (Range<Integer> range : fpsRanges) {
                if (range.getUpper().intValue() <= reqFps) {
                    tempList.add(range);
                }
            }
            if (tempList.size() > 0) {
                result = tempList.get(tempList.size() - 1);
                tempList.clear();
            }
        }
        Log.d("SdkCamera", " getFps: " + result);
        return result;
    }

    /**
     * Keeps the options at least as large as the request, comparing the longer requested side with
     * the option's width, and returns the one with the smallest area. For a 720x1280 request an
     * option needs width 1280 or more and height 720 or more, so from 640x480, 1280x720 and
     * 1920x1080 it picks 1280x720. If nothing is large enough it returns the first option, and an
     * empty array throws.
     */
    private Size chooseCaptureSize(Size[] choices, int width, int height) {
        List<Size> bigEnough = new ArrayList<>();
        for (Size option : choices) {
            if (width > height) {
                if (option.getWidth() >= width && option.getHeight() >= height) {
                    bigEnough.add(option);
                }
            } else if (option.getWidth() >= height && option.getHeight() >= width) {
                bigEnough.add(option);
            }
        }
        if (bigEnough.size() > 0) {
            return Collections.min(bigEnough, new Comparator<Size>() {
                @Override
                public int compare(Size lhs, Size rhs) {
                    // The areas are int products, and their difference is reduced to -1, 0 or 1.
                    return Long.signum((lhs.getWidth() * lhs.getHeight()) - (rhs.getWidth() * rhs.getHeight()));
                }
            });
        }
        Log.d("SdkCamera", "compare: " + choices[0].getWidth() + " x " + choices[0].getHeight());
        return choices[0];
    }
}
