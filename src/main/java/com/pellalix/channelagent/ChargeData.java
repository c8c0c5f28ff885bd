/*
 * Declares no members, so an instance passed to onCharge carries no data.
 */
package com.pellalix.channelagent;

public class ChargeData {
}
