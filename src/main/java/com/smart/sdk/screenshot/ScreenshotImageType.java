/*
 * Image formats for screenshots; the constant's name is sent in the request.
 */
package com.smart.sdk.screenshot;

public enum ScreenshotImageType {

    JPG,

    PNG,

    WEBP
}
