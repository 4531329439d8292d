// Stand-in for the LingYi cloud-phone SDK's network line (com.smart.api.NetLine, not served); the
// stand-in SDK reports no lines.
package com.smart.api;

public class NetLine {
}
