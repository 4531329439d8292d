/*
 * Wraps one WebRTC peer connection that answers a remote offer, receives audio and video, and
 * carries a data channel opened by the remote side. The static initialize(Context) runs first,
 * then create builds the EGL context, the factory (with its audio device module) and the peer
 * connection, in that order because each step uses the one before. handleOffer sets the offer,
 * creates and patches the answer, sets it locally and reports it through the callback. Local ICE
 * candidates leave as callback events and remote ones enter through addIceCandidate. Incoming
 * tracks go to the renderer given to setRenderer. Data-channel messages go to a ChannelListener,
 * and sends are only tried once readiness is confirmed.
 */
package com.garritor;

import android.content.Context;
import android.text.TextUtils;

import com.smart.log.SmartLog;
import com.smart.videorender.webrtc.drawer.SurfaceViewRenderer;
import com.smart.videorender.webrtc.drawer.WebRtcGlRectDrawer;
import com.smart.webrtc.AudioTrack;
import com.smart.webrtc.BuiltinAudioDecoderFactoryFactory;
import com.smart.webrtc.BuiltinAudioEncoderFactoryFactory;
import com.smart.webrtc.DataChannel;
import com.smart.webrtc.DefaultVideoDecoderFactory;
import com.smart.webrtc.DefaultVideoEncoderFactory;
import com.smart.webrtc.EglBase;
import com.smart.webrtc.IceCandidate;
import com.smart.webrtc.MediaConstraints;
import com.smart.webrtc.MediaStream;
import com.smart.webrtc.PeerConnection;
import com.smart.webrtc.PeerConnectionFactory;
import com.smart.webrtc.RTCStats;
import com.smart.webrtc.RTCStatsCollectorCallback;
import com.smart.webrtc.RTCStatsReport;
import com.smart.webrtc.RendererCommon;
import com.smart.webrtc.RtpReceiver;
import com.smart.webrtc.SdkHandlerException;
import com.smart.webrtc.SdpObserver;
import com.smart.webrtc.SessionDescription;
import com.smart.webrtc.VideoDecoder;
import com.smart.webrtc.VideoTrack;
import com.smart.webrtc.audio.AudioDeviceModule;
import com.smart.webrtc.audio.JavaAudioDeviceModule;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class WebRtcClient {
    PeerConnectionFactory factory;
    PeerConnection peerConnection;
    /**
     * Created in create; its context is passed to the codec factories and to renderer init in
     * setRenderer, so setRenderer reads whatever create stored.
     */
    EglBase eglBase;
    EglBase.Context eglContext;
    private Context context;
    // video

    private   SurfaceViewRenderer renderer;

    /**
     * Replaced in onAddStream by the first track of each incoming stream; setMediaEnabled and
     * destroy act on the current one.
     */
    private    VideoTrack videoTrack;
    private   AudioTrack audioTrack;
    AudioDeviceModule audioDeviceModule;
    /**
     * Volatile because it is bound inside a peer-connection callback and read by threads calling
     * sendByDataChannel or isDataChannelReady; readers copy it to a local so null and state checks
     * see the same object.
     */
    private volatile DataChannel dataChannel;
    /**
     * Static, so it is shared by every instance: each constructor replaces it, and destroy clears
     * the referent for all of them. Being a weak reference, events stop once the callback object
     * is collected.
     */
    private static WeakReference<WebrtcCallback> callbackRef;
    /**
     * Remembered so tracks that arrive later in onAddStream start with the last requested enabled
     * state.
     */
    private boolean audioEnabled = true;
    private boolean videoEnabled = true;
    /**
     * Set by stop and reset by create; while set, requestStats does nothing and ICE state changes
     * are not reported.
     */
    private boolean stopped;
    private volatile ChannelListener listener;
    private volatile boolean receivedMessage;
    /**
     * True only after markDataChannelReady or an incoming message on an open channel; cleared when
     * a channel is bound, closes or is released. sendByDataChannel refuses to send while it is
     * false.
     */
    private volatile boolean dataChannelReady=false;
    private boolean disposed = false;
    public WebRtcClient(WebrtcCallback callback) {
        // Every new client redirects events of all existing clients to this callback, since the
        // reference is static.
        WebRtcClient.callbackRef = new WeakReference<WebrtcCallback>(callback);
    }

    /**
     * Runs for each incoming message; the early returns make onReady fire only on the
     * false-to-true change, and only while the bound channel is OPEN.
     */
    private void confirmDataChannelReady() {
        if (dataChannelReady) {
            return;
        }

        DataChannel dc = dataChannel;
        if (dc == null || dc.state() != DataChannel.State.OPEN) {
            return;
        }
        dataChannelReady = true;
        SmartLog.i("WebRtcClient", "dataChannel confirmed by incoming message, mark ready");
        ChannelListener current = listener;
        if (current != null) {
            current.onReady();
        }
    }

    /**
     * Clears the field and the flag before tearing down, so concurrent senders see no channel;
     * each teardown step has its own try so a failure in one still lets the later ones run.
     */
    private void releaseDataChannel() {
        DataChannel dc = dataChannel;
        dataChannel = null;
        dataChannelReady = false;
        if (dc == null) {
            return;
        }
        try {
            dc.unregisterObserver();
        } catch (Exception ignore) {
        }
        try {
            dc.close();
        } catch (Exception ignore) {
        }
        try {
            dc.dispose();
        } catch (Exception ignore) {
        }
    }


    /**
     * Asks the connection for a stats report asynchronously; the callback later sends a "CRWI"
     * event with the selected pair's currentRoundTripTime (or "0") and, when found, an "RTCStats"
     * event with the video entry's text.
     */
    public void requestStats() {
        if (peerConnection != null && !stopped) {
            peerConnection.getStats(new RTCStatsCollectorCallback() {
                @Override
                public void onStatsDelivered(RTCStatsReport rtcStatsReport) {
                    try {
                        Map<String, RTCStats> statsMap = rtcStatsReport.getStatsMap();
                        RTCStats videoStats = null;
                        RTCStats succeededPair = null;
                        int succeededPairCount = 0;
                        Iterator<RTCStats> iterator = statsMap.values().iterator();
                        while (iterator.hasNext()) {
                            RTCStats stats = iterator.next();
                            Map<String, Object> members = stats.getMembers();
                            // Counts nominated, succeeded candidate pairs that carry a round-trip
                            // time, keeping the last one seen as a fallback.
                            if ("candidate-pair".equals(stats.getType())
                                    && Boolean.TRUE.equals(members.get("nominated"))
                                    && "succeeded".equals(String.valueOf(members.get("state")))
                                    && members.containsKey("currentRoundTripTime")) {
                                succeededPairCount++;
                                succeededPair = stats;
                            }
                            // Keeps the first entry, in map iteration order, that has ssrc,
                            // packetsReceived, codecId and kind "video".
                            if (members.containsKey("ssrc") && members.containsKey("packetsReceived") && members.containsKey("codecId")
                                    && members.containsKey("kind") && "video".equals(members.get("kind")) && videoStats == null) {
                                videoStats = stats;
                            }
                        }
                        boolean hasTransport = false;
                        String selectedPairId = null;
                        // Follows the video entry's transportId to a transport entry, whose
                        // selectedCandidatePairId names the pair actually in use.
                        if (videoStats != null) {
                            Object transportRef = videoStats.getMembers() == null ? null : videoStats.getMembers().get("transportId");
                            RTCStats transportStats = transportRef instanceof String ? statsMap.get((String) transportRef) : null;
                            if (transportStats != null && "transport".equals(transportStats.getType())) {
                                if (transportStats.getMembers() != null) {
                                    hasTransport = true;
                                    selectedPairId = transportStats.getMembers().get("selectedCandidatePairId") instanceof String
                                            ? (String) transportStats.getMembers().get("selectedCandidatePairId")
                                            : null;
                                }
                            }
                        }
                        // Selection rule: a selected pair id wins; if a transport was found
                        // without one, no pair is used; with no transport, the fallback counts
                        // only when exactly one pair matched. Example: no transport and two
                        // matching pairs gives no pair, so "CRWI" carries "0".
                        if (selectedPairId != null) {
                            succeededPair = statsMap.get(selectedPairId);
                        } else if (hasTransport || succeededPairCount != 1) {
                            succeededPair = null;
                        }
                        Object cTime = null;
                        // The id may point to a missing entry or another type, so the round-trip
                        // time is read only from a real candidate-pair entry.
                        if (succeededPair != null && "candidate-pair".equals(succeededPair.getType()) && succeededPair.getMembers() != null) {
                            cTime = succeededPair.getMembers().get("currentRoundTripTime");
                        }
                        WebrtcCallback callback = WebRtcClient.callbackRef == null ? null : WebRtcClient.callbackRef.get();
                        if (callback != null) {
                            callback.sendEvent("CRWI", cTime == null ? "0" : cTime.toString());
                            if (videoStats != null) {
                                callback.sendEvent("RTCStats", videoStats.toString());
                            }
                        }
                    } catch (Exception e) {
                        // Exceptions in the callback go to the global handler when one is
                        // installed and are otherwise dropped.
                        SdkHandlerException.WebrtcException exception = SdkHandlerException.sWebrtcException;
                        if (exception != null) {
                            exception.jniCallJavaException(e, "WebRtcClient.getStates.onStatsDelivered");
                        }
                    }
                }
            });
        } else {
            SmartLog.d("WebRtcClient", "call getStates() peerConnection is null");
        }
    }
    /**
     * Needs both the confirmed flag and a live OPEN state, so a channel that closed after
     * confirmation reads as not ready.
     */
    public boolean isDataChannelReady() {
        DataChannel dc = dataChannel;
        return dataChannelReady && dc != null && dc.state() == DataChannel.State.OPEN;
    }

    /**
     * Lets the caller confirm readiness from outside; ignored with no channel or a channel not
     * OPEN, and onReady fires only when the flag goes from false to true, so repeated calls are
     * harmless.
     */
    public void markDataChannelReady() {
        DataChannel dc = dataChannel;
        if (dc == null) {
            SmartLog.i("WebRtcClient", "markDataChannelReady ignored, no data channel");
            return;
        }
        if (dc.state() != DataChannel.State.OPEN) {
            SmartLog.i("WebRtcClient", "markDataChannelReady ignored, state=" + dc.state());
            return;
        }
        boolean previous = dataChannelReady;
        dataChannelReady = true;
        if (!previous) {
            SmartLog.i("WebRtcClient", "dataChannel ready, touch will use datachannel");
            ChannelListener current = listener;
            if (current != null) {
                current.onReady();
            }
        }
    }

    /**
     * Suppresses stats and ICE reporting and releases the audio device module; the peer
     * connection, tracks and data channel stay in place until destroy.
     */
    public   void stop()
    {
        SmartLog.d("WebRtcClient", "stop") ;
        stopped = true;
        if (audioDeviceModule != null) {
            audioDeviceModule.release();
            audioDeviceModule = null;
        }
    }
    /**
     * Stores the flag first so a track arriving later in onAddStream picks it up, then applies it
     * to the current audio track if any.
     */
    public void setAudioEnabled(boolean enabled) {
        audioEnabled = enabled;
        if (audioTrack != null) {
            audioTrack.setEnabled(enabled);
        }
    }

    /**
     * Builds the connection with an empty ICE server list, so no STUN or TURN candidates are
     * gathered; TCP candidates are disabled and Unified Plan semantics are used.
     */
    private PeerConnection createPeerConnection() {
        ArrayList<PeerConnection.IceServer> iceServers = new ArrayList<>();
        PeerConnection.RTCConfiguration rtcConfig = new PeerConnection.RTCConfiguration(iceServers);
        rtcConfig.suspendBelowMinBitrate=true;
        rtcConfig.audioJitterBufferFastAccelerate=true;
        // Caps the audio jitter buffer at 20 packets and lets it speed up playout to drain.
        rtcConfig.audioJitterBufferMaxPackets=20;

        rtcConfig.enableCpuOveruseDetection=true;
        rtcConfig.tcpCandidatePolicy =  PeerConnection.TcpCandidatePolicy.DISABLED;
        rtcConfig.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
        return factory.createPeerConnection(rtcConfig, new PeerConnection.Observer() {
            @Override
            public void onSignalingChange(PeerConnection.SignalingState signalingState) {
                SmartLog.i("WebRtcClient", "onSignalingChange " + signalingState);
            }

            @Override
            public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
                try {
                    SmartLog.i("WebRtcClient", "onIceConnectionChange " + iceConnectionState + ", isStoped: "+stopped);
                    // After stop, state changes are logged but not reported.
                    if (disposed || stopped) {
                        return;
                    }
                    String state = null;
                    // FAILED and CLOSED map to "iceConnectFailed" and CONNECTED to
                    // "iceConnectConnected"; every other state, COMPLETED and DISCONNECTED
                    // included, leaves state null and sends nothing.
                    if (PeerConnection.IceConnectionState.FAILED == iceConnectionState
                            || PeerConnection.IceConnectionState.CLOSED == iceConnectionState) {
                        state = "iceConnectFailed";
                    } else if (PeerConnection.IceConnectionState.CONNECTED == iceConnectionState) {
                        state = "iceConnectConnected";
                    }
                    if (!TextUtils.isEmpty(state) && callbackRef != null) {
                        WebrtcCallback callback = callbackRef.get();
                        if (callback != null) {
                            callback.sendEvent("iceConnectState", state);
                        }
                    }
                } catch (Exception e) {
                    SdkHandlerException.WebrtcException exception = SdkHandlerException.sWebrtcException;
                    if (exception != null) {
                        exception.jniCallJavaException(e, "WebRtcClient.createPeerConnection.onIceConnectionChange");
                    }
                }
            }

            @Override
            public void onIceConnectionReceivingChange(boolean b) {
                SmartLog.i("WebRtcClient", "onIceConnectionReceivingChange " + b);
            }

            @Override
            public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
                SmartLog.i("WebRtcClient", "onIceGatheringChange " + iceGatheringState);
            }

            @Override
            public void onIceCandidate(IceCandidate iceCandidate) {
                try {

                    SmartLog.i("WebRtcClient", "onIceCandidate");
                    if (callbackRef != null) {
                        WebrtcCallback callback = callbackRef.get();
                        if (callback != null && iceCandidate != null) {
                            // Each local candidate is delivered twice: as a formatted
                            // "answerCandidate" event and as the raw object.
                            callback.sendEvent("answerCandidate", IceCandidateFormatter.format(iceCandidate));
                            callback.onIceCandidate(iceCandidate);

                        }
                    }
                } catch (Exception e) {
                    SdkHandlerException.WebrtcException exception = SdkHandlerException.sWebrtcException;
                    if (exception != null) {
                        exception.jniCallJavaException(e, "WebRtcClient.createPeerConnection.onIceCandidate");
                    }
                }
            }

            @Override
            public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
                try {
                    SmartLog.i("WebRtcClient", "onIceCandidatesRemoved");
                    // Drops the reported candidates from this connection; any exception goes to
                    // the global handler.
                    peerConnection.removeIceCandidates(iceCandidates);
                } catch (Exception e) {
                    SdkHandlerException.WebrtcException exception = SdkHandlerException.sWebrtcException;
                    if (exception != null) {
                        exception.jniCallJavaException(e, "WebRtcClient.createPeerConnection.onIceCandidatesRemoved");
                    }
                }
            }

            @Override
            public void onAddStream(MediaStream mediaStream) {
                try {
                    SmartLog.i("WebRtcClient", "onAddStream");
                    // Detaches the previous video track from the renderer before replacing it, so
                    // the renderer is not fed by two tracks.
                    if (videoTrack != null) {
                        videoTrack.removeSink(renderer);
                    }
                    AudioTrack oldAudioTrack = audioTrack;
                    // Only the first video and first audio track of the stream are used, each set
                    // to the remembered enabled flag.
                    if (mediaStream.videoTracks.size() > 0) {
                        videoTrack = mediaStream.videoTracks.get(0);
                        if (videoTrack != null) {
                            videoTrack.addSink(renderer);
                            videoTrack.setEnabled(videoEnabled);
                        }

                    }
                    if (mediaStream.audioTracks.size() > 0) {
                        audioTrack = mediaStream.audioTracks.get(0);
                        if (audioTrack != null) {
                            audioTrack.setEnabled(audioEnabled);
                        }

                    }
                } catch (Exception e) {
                    SdkHandlerException.WebrtcException exception = SdkHandlerException.sWebrtcException;
                    if (exception != null) {
                        exception.jniCallJavaException(e, "WebRtcClient.createPeerConnection.onAddStream");
                    }
                }
            }

            @Override
            public void onRemoveStream(MediaStream mediaStream) {
                try {
                    SmartLog.i("WebRtcClient", "onRemoveStream");
                    // Uses the first video track; a stream with no video track throws here and the
                    // exception goes to the handler.
                    mediaStream.videoTracks.get(0).removeSink(renderer);
                } catch (Exception e) {
                    SdkHandlerException.WebrtcException exception = SdkHandlerException.sWebrtcException;
                    if (exception != null) {
                        exception.jniCallJavaException(e, "WebRtcClient.createPeerConnection.onRemoveStream");
                    }
                }
            }

            @Override
            public void onDataChannel(final DataChannel dc) {
                SmartLog.i("WebRtcClient", "onDataChannel, label=" + dc.label() + ", state=" + dc.state());
                // Replaces any channel bound earlier; the new one starts unconfirmed.
                bindDataChannel(dc);
            }

            @Override
            public void onRenegotiationNeeded() {
                SmartLog.i("WebRtcClient", "onRenegotiationNeeded");
            }

            @Override
            public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
                SmartLog.i("WebRtcClient", "onAddTrack " );
            }
        });
    }
    public void setListener(ChannelListener listener) {
        this.listener = listener;
    }

    /**
     * Returns false, without throwing, for null or empty data, no channel, unconfirmed readiness,
     * a channel not OPEN or any exception, so the caller can use another path; otherwise returns
     * the result of send.
     */
    public boolean sendByDataChannel(byte[] data) {
        DataChannel dc = dataChannel;
        if (data == null || data.length == 0 || !dataChannelReady || dc == null) {
            return false;
        }
        try {
            if (dc.state() != DataChannel.State.OPEN) {
                SmartLog.e("WebRtcClient", "sendByDataChannel but state=" + dc.state() + ", fallback to ws");
                return false;
            }
            ByteBuffer payload = ByteBuffer.wrap(data);
            // The true flag sends the bytes as a binary message.
            DataChannel.Buffer buffer = new DataChannel.Buffer(payload, true);
            return dc.send(buffer);
        } catch (Exception e) {
            SmartLog.e("WebRtcClient", "sendByDataChannel error: " + e.getMessage());
            return false;
        }
    }

    /**
     * Stores the channel and clears readiness before registering the observer, so a channel that
     * is already open is still not used for sending until readiness is confirmed.
     */
    private void bindDataChannel(final DataChannel channel) {
        if (channel == null) {
            return;
        }
        dataChannel = channel;
        dataChannelReady = false;
        try {
            channel.registerObserver(new DataChannel.Observer() {
                @Override
                public void onBufferedAmountChange(long l) {
                }

                @Override
                public void onStateChange() {
                    try {
                        DataChannel.State state = channel.state();
                        SmartLog.i("WebRtcClient", "dataChannel state change: " + state);
                        if (state == DataChannel.State.OPEN) {
                            ChannelListener current = listener;
                            if (current != null) {
                                current.onOpen();
                            }
                        } else if (state == DataChannel.State.CLOSING || state == DataChannel.State.CLOSED) {
                            // The earlier value only decides whether the fallback is logged;
                            // readiness is cleared and onClosed fires either way.
                            boolean wasReady = dataChannelReady;
                            dataChannelReady = false;
                            ChannelListener current = listener;
                            if (current != null) {
                                current.onClosed();
                            }
                            if (wasReady) {
                                SmartLog.e("WebRtcClient", "dataChannel closed, touch falls back to websocket");
                            }
                        }
                    } catch (Exception e) {
                        SmartLog.e("WebRtcClient", "dataChannel onStateChange error: " + e.getMessage());
                    }
                }

                @Override
                public void onMessage(DataChannel.Buffer buffer) {
                    try {
                        if (buffer != null && buffer.data != null) {
                            ByteBuffer bp = buffer.data;
                            // Copies the remaining bytes out, moving the buffer position to its
                            // limit.
                            byte[] bytes = new byte[bp.remaining()];
                            bp.get(bytes);
                            receivedMessage=true;
                            // Readiness is confirmed before the message is handed over, so on the
                            // first message the listener gets onReady before onMessage2.
                            confirmDataChannelReady();
                            ChannelListener current = listener;
                            if (current != null) {
                                current.onMessage2(bytes);
                            }
                        }
                    } catch (Exception e) {
                        SmartLog.e("WebRtcClient", "dataChannel onMessage error: " + e.getMessage());
                    }
                }
            });
            // A channel already OPEN when bound gets onOpen here, since the observer was
            // registered after that state was reached.
            if (channel.state() == DataChannel.State.OPEN) {
                ChannelListener current = listener;
                if (current != null) {
                    current.onOpen();
                }
            }
        } catch (Exception e) {
            SmartLog.e("WebRtcClient", "bindDataChannel error: " + e.getMessage());
        }
    }


    /**
     * Receives data-channel events: onOpen when the channel opens, onReady once readiness is
     * confirmed, onMessage2 with a copy of each message's bytes, onClosed on closing or closed.
     * Calls come from channel callbacks and from the thread calling markDataChannelReady.
     */
    public interface ChannelListener {
        void onOpen();
        void onMessage2(byte[] data);
        void onReady();
        void onClosed();
    }



    /**
     * Process-wide WebRTC setup that must run before create builds the factory.
     */
    public static void initialize(Context context) {
        SmartLog.d("WebRtcClient", "init");
        PeerConnectionFactory.InitializationOptions initializationOptions = PeerConnectionFactory.InitializationOptions
                .builder(context)
                .createInitializationOptions();
        PeerConnectionFactory.initialize(initializationOptions);
    }

    /**
     * Audio goes through setAudioEnabled; video stores its flag the same way so later tracks use
     * it.
     */
    public void setMediaEnabled(boolean audio, boolean video) {
        setAudioEnabled(audio);
        videoEnabled = video;
        if (videoTrack != null) {
            videoTrack.setEnabled(video);
        }
    }
    /**
     * Clears the stop flags and rebuilds state; context is stored before the factory is built
     * because the audio device module reads it, and the peer connection is created last because it
     * needs the factory.
     */
    public void create(Context context, VideoDecoder.ClientCallback mClientCallback) {
        SmartLog.d("WebRtcClient", "onCreate") ;
        this.disposed = false;
        this.stopped=false;
        this.context = context;

        eglBase = EglBase.create();
        eglContext = eglBase.getEglBaseContext();

        factory = createPeerConnectionFactory(mClientCallback);

        peerConnection = createPeerConnection();
    }
    /**
     * Ignored before create or for a null candidate.
     */
    public void addIceCandidate(IceCandidate candidate) {
        if (peerConnection != null && candidate != null) {
            SmartLog.i("WebRtcClient", "addIceCandidate");
            peerConnection.addIceCandidate(candidate);
        }
    }
    public void setRenderer(SurfaceViewRenderer renderer) {
        try{
            // Initializes the view on this client's EGL context; an IllegalStateException from
            // init is printed and the view is still configured and stored below.
            renderer.init(eglContext, null, EglBase.CONFIG_PLAIN,   new WebRtcGlRectDrawer());
        }catch (IllegalStateException e){
            e.printStackTrace();
        }

        renderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        renderer.setKeepScreenOn(true);
        // onAddStream attaches incoming video to the renderer stored here.
        this.renderer = renderer;
    }
    /**
     * Stops, releases the data channel, then with the flag set disposes the connection, the
     * factory and the EGL base; tracks, renderer, callback and context are released in both cases.
     */
    public void destroy(boolean closeFactoryAndConnection) {
        SmartLog.d("WebRtcClient", "onDestroy");
        stop();
        releaseDataChannel();

        if (closeFactoryAndConnection) {

            if (peerConnection != null) {
                SmartLog.i("WebRtcClient", "peerConnection close");
                peerConnection.dispose();
                peerConnection = null;
            }
            if (factory != null) {
                factory.stopAecDump();
                factory.dispose();
                factory = null;
            }
            if (eglBase != null) {
                eglBase.release();
            }
        }
        if(videoTrack!=null){
            // Detaches the renderer before disposing the track.
            videoTrack.removeSink(renderer);
            videoTrack.dispose();
            videoTrack =null;
        }

        if(audioTrack!=null){
            audioTrack.dispose();
            audioTrack=null;
        }
        if(renderer!=null){
            renderer.release();
            renderer = null;
        }
        if (callbackRef != null) {
            // Clears the shared static reference, so callbacks stop for every instance, not just
            // this one.
            callbackRef.clear();
        }
        if (context != null) {
            context = null;
        }
    }

    private PeerConnectionFactory createPeerConnectionFactory(VideoDecoder.ClientCallback mClientCallback) {
        DefaultVideoEncoderFactory encoderFactory = new DefaultVideoEncoderFactory(eglContext, true, true);
        DefaultVideoDecoderFactory decoderFactory = new DefaultVideoDecoderFactory(eglContext, mClientCallback);

        // Kept in a field so stop can release it.
        this.audioDeviceModule = JavaAudioDeviceModule.builder(context)
                .createAudioDeviceModule();
        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
        options.disableEncryption=true;
        options.disableNetworkMonitor=true;
        options.networkIgnoreMask=1;
        PeerConnectionFactory.Builder builder = PeerConnectionFactory.builder()
                .setVideoEncoderFactory(encoderFactory)
                .setOptions(options)
                .setAudioDeviceModule(audioDeviceModule)
                .setAudioEncoderFactoryFactory(new BuiltinAudioEncoderFactoryFactory())
                .setAudioDecoderFactoryFactory(new BuiltinAudioDecoderFactoryFactory())
                .setVideoDecoderFactory(decoderFactory);

        builder.setOptions(null);
        return builder.createPeerConnectionFactory();
    }

    /**
     * Needs create to have run. Sets the remote offer, then in its success callback creates an
     * answer, patches the answer's SDP, sets it as local description, and only after that succeeds
     * sends it as "answerSdp"; failures along the chain are logged and produce no event.
     */
    public void handleOffer(String mOfferStr) {
        peerConnection.setRemoteDescription(new SdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                SmartLog.i("WebRtcClient", "createAnswer setRemoteDescription onCreateSuccess");
            }

            @Override
            public void onSetSuccess() {
                try {
                    SmartLog.i("WebRtcClient", "createAnswer setRemoteDescription onSetSuccess");
                    MediaConstraints mediaConstraints = new MediaConstraints();
                    // Asks for an answer that receives both audio and video.
                    mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
                    mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
                    peerConnection.createAnswer(new SdpObserver() {
                        @Override
                        public void onCreateSuccess(SessionDescription sessionDescription) {

                            try {
                                String answerSdp = sessionDescription.description;

                                // Adds two lines after every H264 rtpmap line, replacing all
                                // occurrences; for example "a=rtpmap:100 H264/90000" gains
                                // "a=rtcp-fb:100 rrtr" and "a=video-content-type:0X01". The
                                // payload number written is fixed at 100, not read from the
                                // matched line.
                                if (answerSdp.contains("H264/90000\r\n")) {
                                    answerSdp = answerSdp.replace("H264/90000\r\n", "H264/90000\r\na=rtcp-fb:100 rrtr\r\na=video-content-type:0X01\r\n");
                                }
                                if (answerSdp.contains("H265/90000\r\n")) {
                                    // Same for H265, with the payload number fixed at 96.
                                    answerSdp = answerSdp.replace("H265/90000\r\n", "H265/90000\r\na=rtcp-fb:96 rrtr\r\na=video-content-type:0X01\r\n");
                                }

                                // Keeps the answer's type and carries the patched text, which is
                                // both set locally and sent out.
                                SessionDescription answer = new SessionDescription(sessionDescription.type, answerSdp);
                                peerConnection.setLocalDescription(new SdpObserver() {
                                    @Override
                                    public void onCreateSuccess(SessionDescription sessionDescription) {
                                        SmartLog.i("WebRtcClient", "createAnswer setLocalDescription onCreateSuccess");
                                    }

                                    @Override
                                    public void onSetSuccess() {
                                        try {
                                            SmartLog.i("WebRtcClient", "createAnswer setLocalDescription onSetSuccess");
                                            if (callbackRef != null) {
                                                WebrtcCallback callback = callbackRef.get();
                                                if (callback != null) {
                                                    // Sends the patched SDP, so the remote side sees the
                                                    // same text that was set locally.
                                                    callback.sendEvent("answerSdp", answer.description);
                                                }
                                            }

                                        } catch (Exception e) {
                                            SdkHandlerException.WebrtcException exception = SdkHandlerException.sWebrtcException;
                                            if (exception != null) {
                                                exception.jniCallJavaException(e, "WebRtcClient.peerConnection.setLocalDescription.onSetSuccess");
                                            }
                                        }
                                    }

                                    @Override
                                    public void onCreateFailure(String s) {
                                        SmartLog.i("WebRtcClient", "createAnswer setLocalDescription onCreateFailure " + s);
                                    }

                                    @Override
                                    public void onSetFailure(String s) {
                                        SmartLog.i("WebRtcClient", "createAnswer onSetFailure setLocalDescription onSetFailure " + s);
                                    }
                                }, answer);
                            } catch (Exception e) {
                                SdkHandlerException.WebrtcException exception = SdkHandlerException.sWebrtcException;
                                if (exception != null) {
                                    exception.jniCallJavaException(e, "WebRtcClient.peerConnection.createAnswer.onCreateSuccess");
                                }
                            }

                        }

                        @Override
                        public void onSetSuccess() {
                            SmartLog.i("WebRtcClient", "createAnswer onSetSuccess");
                        }

                        @Override
                        public void onCreateFailure(String s) {
                            SmartLog.i("WebRtcClient", "createAnswer onCreateFailure " + s);
                        }

                        @Override
                        public void onSetFailure(String s) {
                            SmartLog.i("WebRtcClient", "createAnswer onSetFailure " + s);
                        }
                    }, mediaConstraints);
                } catch (Exception e) {
                    SdkHandlerException.WebrtcException exception = SdkHandlerException.sWebrtcException;
                    if (exception != null) {
                        exception.jniCallJavaException(e, "WebRtcClient.peerConnection.setRemoteDescription.onSetSuccess");
                    }
                }
            }

            @Override
            public void onCreateFailure(String s) {
                SmartLog.i("WebRtcClient", "createAnswer setRemoteDescription onCreateFailure error: " + s);
            }

            @Override
            public void onSetFailure(String s) {

                SmartLog.i("WebRtcClient", "createAnswer setRemoteDescription onSetFailure error: " + s);

            }
        }, new SessionDescription(SessionDescription.Type.OFFER, mOfferStr));
    }
}
