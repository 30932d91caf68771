// Stand-in for the ad SDK's download-confirmation details; the stand-in never fills, so none is made.
package com.anythink.core.api;

public class ATNetworkConfirmInfo {
}
