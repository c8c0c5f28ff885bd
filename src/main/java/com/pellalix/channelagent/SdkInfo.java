/*
 * Declares no fields or methods, so an instance holds no state.
 */
package com.pellalix.channelagent;

public class SdkInfo {
}
