// Stand-in for an AdMob ad request; it carries nothing.
package com.google.ads;

public class AdRequest {
}
