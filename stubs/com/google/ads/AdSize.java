package com.google.ads;

/**
 * Stand-in for AdMob mediation's ad size, handed to custom events.
 */
public class AdSize {
}
