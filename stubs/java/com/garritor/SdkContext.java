// Stand-in for the LingYi SDK's engine context (com.garritor.SdkContext, not served): nothing reads
// a member of it.
package com.garritor;

public interface SdkContext {
}
