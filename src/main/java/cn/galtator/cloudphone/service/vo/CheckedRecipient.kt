/*
 * A recipient identified by userId and mobile number; both fields are nullable.
 */
package cn.galtator.cloudphone.service.vo

class CheckedRecipient(
    var userId: String? = null,
    var mobilePhone: String? = null,
)
