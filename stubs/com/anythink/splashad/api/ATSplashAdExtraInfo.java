// Stand-in for the ad SDK's details of a dismissed splash ad; the stand-in never fills, so none is made.
package com.anythink.splashad.api;

public class ATSplashAdExtraInfo {
}
