/*
 * Stand-in for the Umeng social SDK's SocializeEntity: the share service's record, handed to
 * share listeners.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
