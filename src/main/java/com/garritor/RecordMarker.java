/*
 * Empty interface that declares no methods or constants.
 */
package com.garritor;

public interface RecordMarker {}
