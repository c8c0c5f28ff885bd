/*
 * Declares no members, so an instance passed to user-info callbacks carries nothing.
 */
package com.pellalix.channelagent;

public class UserInfo {
}
