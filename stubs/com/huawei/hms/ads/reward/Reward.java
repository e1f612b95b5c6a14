// Stand-in for the Huawei SDK's reward of a rewarded ad.
package com.huawei.hms.ads.reward;

public class Reward {
}
