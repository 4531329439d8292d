// Stand-in for the LingYi SDK's link-probe result (com.garritor.WsNetState, not served): SessionState2
// keeps a list of them; nothing reads a member.
package com.garritor;

public class WsNetState {
}
