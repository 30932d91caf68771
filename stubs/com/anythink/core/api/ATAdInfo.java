// Stand-in for the ad SDK's description of a shown ad; the stand-in never fills, so none is made.
package com.anythink.core.api;

public class ATAdInfo {
}
