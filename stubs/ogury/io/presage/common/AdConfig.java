// Stand-in for the Ogury (Presage) SDK: an ad unit.
package io.presage.common;

public class AdConfig {
    public AdConfig(String adUnitId) {
    }
}
