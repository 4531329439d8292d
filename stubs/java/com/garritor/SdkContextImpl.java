// Stand-in for the LingYi SDK's engine context (com.garritor.SdkContextImpl, not served).
package com.garritor;

public class SdkContextImpl implements SdkContext {
}
