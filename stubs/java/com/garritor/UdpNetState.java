// Stand-in for the LingYi SDK's link-probe result (com.garritor.UdpNetState, not served): SessionState2
// keeps a list of them; nothing reads a member.
package com.garritor;

public class UdpNetState {
}
