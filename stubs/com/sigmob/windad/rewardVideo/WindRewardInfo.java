// Stand-in for the Sigmob SDK's reward of a rewarded video.
package com.sigmob.windad.rewardVideo;

public class WindRewardInfo {
}
