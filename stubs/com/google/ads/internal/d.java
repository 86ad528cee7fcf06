/*
 * Stand-in for the ad SDK's ad context; it carries nothing here.
 */
package com.google.ads.internal;

public class d {
}
