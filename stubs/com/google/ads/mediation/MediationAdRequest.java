package com.google.ads.mediation;

/**
 * Stand-in for AdMob mediation's request, handed to custom events.
 */
public class MediationAdRequest {
}
