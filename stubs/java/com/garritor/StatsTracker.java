// Stand-in for the LingYi SDK's statistics tracker (com.garritor.StatsTracker, not served):
// SdkEngine creates one; nothing reads a member of it.
package com.garritor;

public class StatsTracker {
}
