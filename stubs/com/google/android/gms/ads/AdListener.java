/*
 * Stand-in for the ad SDK's listener type: no ad network exists here, so no ad event ever comes.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
}
