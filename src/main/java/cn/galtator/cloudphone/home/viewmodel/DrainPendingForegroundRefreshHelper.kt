/*
 * Declares an empty helper class that has no members or behavior.
 */
package cn.galtator.cloudphone.home.viewmodel

class DrainPendingForegroundRefreshHelper {

}
