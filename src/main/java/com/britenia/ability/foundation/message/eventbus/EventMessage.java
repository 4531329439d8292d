/*
 * Carries one action string and a Bundle of extras that travel together through GlobalEventBus;
 * every putExtra overload writes into the same bundle and returns this, so a message is built in
 * one chained expression before it is posted.
 */
package com.britenia.ability.foundation.message.eventbus;

import android.os.Bundle;
import android.os.Parcelable;

/**
 * A message posted on {@link GlobalEventBus}: an action that subscribers filter on, and a bundle
 * of extras.
 */
public class EventMessage {
    private String action;
    /**
     * The bundle is created once and never replaced, so a caller holding the result of getBundle
     * or getExtras also sees later putExtra calls.
     */
    private final Bundle bundle = new Bundle();

    public EventMessage() {
    }

    public EventMessage(String action) {
        // A null action, which the no-argument constructor leaves in place, is never delivered,
        // because Subscriber.accepts rejects it.
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Bundle getBundle() {
        return bundle;
    }

    /** Same bundle as {@link #getBundle()}. */
    public Bundle getExtras() {
        return bundle;
    }

    public EventMessage putExtra(String key, boolean value) {
        bundle.putBoolean(key, value);
        return this;
    }

    public EventMessage putExtra(String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    public EventMessage putExtra(String key, long value) {
        bundle.putLong(key, value);
        return this;
    }

    public EventMessage putExtra(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public EventMessage putExtra(String key, int[] value) {
        bundle.putIntArray(key, value);
        return this;
    }

    public EventMessage putExtra(String key, Parcelable value) {
        bundle.putParcelable(key, value);
        return this;
    }

    public EventMessage putInt(String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    /**
     * Reads take a default because Bundle.getInt returns it when the key is missing or holds
     * another type; for example, getInt("WX_PAY_CODE_KEY", 1) gives 1 on a message without that
     * key.
     */
    public int getInt(String key, int defaultValue) {
        return bundle.getInt(key, defaultValue);
    }

    public int getIntExtra(String key, int defaultValue) {
        return bundle.getInt(key, defaultValue);
    }

    public boolean getBooleanExtra(String key, boolean defaultValue) {
        return bundle.getBoolean(key, defaultValue);
    }

    public String getStringExtra(String key) {
        return bundle.getString(key);
    }

    public int[] getIntArrayExtra(String key) {
        return bundle.getIntArray(key);
    }

    @Override
    public String toString() {
        return "EventMessage{action=" + action + ", extras=" + bundle + "}";
    }
}
