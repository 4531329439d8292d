/*
 * Runs the automatic quality state machine for a video stream. The caller feeds loss samples to
 * evaluateSample, which may answer DEGRADE or ROLLBACK. The caller then reports what it really
 * applied through onLevelApplied, setDegraded, holdAtFloor, resetTo, restoreNormalAt or
 * startProbing, and these move the state and the floor, probe and current profiles. A floor marks
 * the level above which a profile counts as a probe, and holdUntilMs keeps such larger profiles
 * out for holdMs after a degrade. Timers are start timestamps where -1 means not running, and
 * every non-private method is synchronized on the instance.
 */
package com.smart.sdk;

/**
 * Tracks the automatic video quality state: degrading on sustained bad samples,
 * probing back up to a higher level and rolling back when the probe does not hold.
 */
final class AutoQualityController {
  enum QualityAction {
    NONE,
    DEGRADE,
    ROLLBACK
  }

  static final class VideoProfile {
    final int width;
    final int height;
    final int bitrate;
    final int fps;

    VideoProfile(int width, int height, int bitrate, int fps) {
      this.width = width;
      this.height = height;
      this.bitrate = bitrate;
      this.fps = fps;
    }

    /**
     * True if any one of pixel area, bitrate or fps is greater, so two profiles can each be larger
     * than the other: 1280x720 at 2000 beats 1920x1080 at 1500 by bitrate, and loses to it by
     * area. Area is computed in long so it cannot overflow int, and a null other is never
     * exceeded.
     */
    boolean isLargerThan(VideoProfile other) {
      if (other == null) {
        return false;
      }
      return (long) width * height > (long) other.width * other.height
          || bitrate > other.bitrate
          || fps > other.fps;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (!(o instanceof VideoProfile)) {
        return false;
      }
      VideoProfile p = (VideoProfile) o;
      return width == p.width && height == p.height && bitrate == p.bitrate && fps == p.fps;
    }

    @Override
    public int hashCode() {
      int result = width;
      result = 31 * result + height;
      result = 31 * result + bitrate;
      result = 31 * result + fps;
      return result;
    }
  }

  /**
   * DEGRADING and ROLLING_BACK are waiting states: evaluateSample returns NONE in them and
   * canAccept refuses every target until the caller reports a level or resets.
   */
  private enum QualityState {
    NORMAL,
    DEGRADING,
    DEGRADED,
    PROBING_UP,
    ROLLING_BACK
  }

  /**
   * Durations in ms: degrade is how long zero samples must last in NORMAL, rollback and recover
   * are how long low or high samples must last while probing, probeTimeout caps a probe, and hold
   * blocks larger profiles after a degrade.
   */
  private final long degradeDelayMs;
  private final long rollbackDelayMs;
  private final long recoverDelayMs;
  private final long probeTimeoutMs;
  private final long holdMs;

  private QualityState state = QualityState.NORMAL;
  private VideoProfile floorLevel;
  private VideoProfile probeLevel;
  private VideoProfile currentLevel;

  private long degradeSinceMs = -1L;
  private long recoverSinceMs = -1L;
  private long probeSinceMs = -1L;
  private long holdUntilMs = 0L;

  AutoQualityController() {
    // Defaults are 5 s to degrade, 3 s to roll back, 10 s to recover, a 20 s probe timeout and a
    // 30 s hold.
    this(5000L, 3000L, 10000L, 20000L, 30000L);
  }

  AutoQualityController(
      long degradeDelayMs,
      long rollbackDelayMs,
      long recoverDelayMs,
      long probeTimeoutMs,
      long holdMs) {
    // If probeTimeoutMs were shorter than recoverDelayMs, the timeout check would end a probe
    // before a high run could last long enough to recover; holdMs may be zero.
    if (degradeDelayMs <= 0L
        || rollbackDelayMs <= 0L
        || recoverDelayMs <= 0L
        || probeTimeoutMs < recoverDelayMs
        || holdMs < 0L) {
      throw new IllegalArgumentException("invalid auto quality durations");
    }
    this.degradeDelayMs = degradeDelayMs;
    this.rollbackDelayMs = rollbackDelayMs;
    this.recoverDelayMs = recoverDelayMs;
    this.probeTimeoutMs = probeTimeoutMs;
    this.holdMs = holdMs;
  }

  /**
   * Feeds one sample. In NORMAL a zero sample held long enough degrades; while probing,
   * a low sample held long enough (or a probe timeout) rolls back and a high one returns to NORMAL.
   */
  synchronized QualityAction evaluateSample(double packetLostRate, long nowMs) {
    // NaN, infinite or negative samples count toward no run: they clear both timers and restart
    // the probe clock.
    if (!isValidSample(packetLostRate)) {
      onStableSample(nowMs);
      return QualityAction.NONE;
    }

    if (state == QualityState.NORMAL) {
      // In NORMAL only an exact 0.0 sample extends the run, and any positive sample ends it. With
      // the 5000 ms default, zero samples at 1000 and at 6000 degrade on the second one.
      if (packetLostRate > 0.0) {
        degradeSinceMs = -1L;
        return QualityAction.NONE;
      }
      degradeSinceMs = earlierStart(degradeSinceMs, nowMs);
      if (nowMs - degradeSinceMs >= degradeDelayMs) {
        state = QualityState.DEGRADING;
        degradeSinceMs = -1L;
        return QualityAction.DEGRADE;
      }
      return QualityAction.NONE;
    }

    // startProbing does not set probeLevel, so PROBING_UP without a probe level just returns NONE.
    if (state == QualityState.PROBING_UP && probeLevel != null) {
      probeSinceMs = earlierStart(probeSinceMs, nowMs);
      // Both thresholds scale with the probe bitrate and never go below 1. A bitrate of 2000 gives
      // 400 and 1000: samples up to 400 count as low, samples from 1000 count as high, and values
      // between reset both runs.
      double degradeThreshold = Math.max(1.0, probeLevel.bitrate * 0.2);
      double recoverThreshold = Math.max(1.0, probeLevel.bitrate * 0.5);
      if (packetLostRate <= degradeThreshold) {
        recoverSinceMs = -1L;
        degradeSinceMs = earlierStart(degradeSinceMs, nowMs);
        if (nowMs - degradeSinceMs >= rollbackDelayMs) {
          return startRollback();
        }
      } else if (packetLostRate >= recoverThreshold) {
        degradeSinceMs = -1L;
        recoverSinceMs = earlierStart(recoverSinceMs, nowMs);
        if (nowMs - recoverSinceMs >= recoverDelayMs) {
          // A sustained high run ends the probe and clears the floor and hold, so no later profile
          // is held back.
          resetToNormal();
          return QualityAction.NONE;
        }
      } else {
        degradeSinceMs = -1L;
        recoverSinceMs = -1L;
      }

      // Checked after the sample rules, so a probe that never settles still rolls back once
      // probeTimeoutMs has passed since the probe clock started.
      if (nowMs - probeSinceMs >= probeTimeoutMs) {
        return startRollback();
      }
    }
    return QualityAction.NONE;
  }

  /**
   * Zero for profiles not larger than the floor, or when there is no floor; otherwise the time
   * left until holdUntilMs, clamped at zero.
   */
  synchronized long getHoldRemaining(VideoProfile profile, long nowMs) {
    if (floorLevel == null || !profile.isLargerThan(floorLevel)) {
      return 0L;
    }
    return Math.max(0L, holdUntilMs - nowMs);
  }

  synchronized void holdAtFloor(long nowMs) {
    currentLevel = floorLevel;
    probeLevel = null;
    state = QualityState.DEGRADED;
    holdUntilMs = nowMs + holdMs;
    clearTimers();
  }

  synchronized VideoProfile getFloorLevel() {
    return floorLevel;
  }

  synchronized VideoProfile getCurrentLevel() {
    return currentLevel;
  }

  /**
   * With no floor this only records the level and sets NORMAL. A profile larger than the floor
   * starts a probe on a fresh clock, and any other profile becomes the new floor without
   * restarting the hold.
   */
  synchronized void onLevelApplied(VideoProfile profile, long nowMs) {
    currentLevel = profile;
    if (floorLevel == null) {
      state = QualityState.NORMAL;
      return;
    }
    if (profile.isLargerThan(floorLevel)) {
      state = QualityState.PROBING_UP;
      probeLevel = profile;
      probeSinceMs = nowMs;
      clearTimers();
    } else {
      floorLevel = profile;
      probeLevel = null;
      state = QualityState.DEGRADED;
      clearTimers();
    }
  }

  synchronized void onStableSample(long nowMs) {
    clearTimers();
    if (state == QualityState.PROBING_UP) {
      probeSinceMs = nowMs;
    }
  }

  synchronized void setDegraded(VideoProfile profile, long nowMs) {
    currentLevel = profile;
    floorLevel = profile;
    probeLevel = null;
    state = QualityState.DEGRADED;
    holdUntilMs = nowMs + holdMs;
    clearTimers();
  }

  /**
   * Example: if the hold ends at 40000, a target larger than the floor is refused at 39999 and
   * accepted at 40000.
   */
  synchronized boolean canAccept(VideoProfile target, long nowMs) {
    if (state == QualityState.DEGRADING || state == QualityState.ROLLING_BACK) {
      return false;
    }
    if (floorLevel == null || !target.isLargerThan(floorLevel)) {
      return true;
    }
    return nowMs >= holdUntilMs;
  }

  /**
   * The floor and the profiles stay as they are. The degrade run starts at nowMs, so a zero sample
   * degradeDelayMs later degrades unless a positive sample clears the run first.
   */
  synchronized void restoreNormalAt(long nowMs) {
    state = QualityState.NORMAL;
    degradeSinceMs = nowMs;
    recoverSinceMs = -1L;
  }

  synchronized void resetTo(VideoProfile profile) {
    state = QualityState.NORMAL;
    currentLevel = profile;
    floorLevel = null;
    probeLevel = null;
    probeSinceMs = -1L;
    holdUntilMs = 0L;
    clearTimers();
  }

  /**
   * The low run is started at probe start, so rollbackDelayMs of unbroken low samples from nowMs
   * is enough to roll back.
   */
  synchronized void startProbing(long nowMs) {
    state = QualityState.PROBING_UP;
    probeSinceMs = nowMs;
    degradeSinceMs = nowMs;
    recoverSinceMs = -1L;
  }

  private QualityAction startRollback() {
    state = QualityState.ROLLING_BACK;
    clearTimers();
    return QualityAction.ROLLBACK;
  }

  private void resetToNormal() {
    state = QualityState.NORMAL;
    floorLevel = null;
    probeLevel = null;
    probeSinceMs = -1L;
    holdUntilMs = 0L;
    clearTimers();
  }

  private void clearTimers() {
    degradeSinceMs = -1L;
    recoverSinceMs = -1L;
  }

  private static boolean isValidSample(double value) {
    return !Double.isNaN(value) && !Double.isInfinite(value) && value >= 0.0;
  }

  /**
   * -1 marks an unset start. Otherwise the earlier of the two timestamps is kept, so a sample with
   * an older time moves the start back.
   */
  private static long earlierStart(long existing, long now) {
    if (existing == -1L || now < existing) {
      return now;
    }
    return existing;
  }
}
