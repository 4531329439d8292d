/*
 * Two values naming which side a peer plays: CLIENT or SERVER.
 */
package com.garritor;

public enum PeerRole {
    CLIENT,
    SERVER
}
