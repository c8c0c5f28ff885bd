/*
 * Declares no members, so an instance passed to onPay carries no data.
 */
package com.pellalix.channelagent;

public class PayData {
}
