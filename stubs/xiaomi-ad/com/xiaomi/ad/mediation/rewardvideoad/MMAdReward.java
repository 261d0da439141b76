// Stand-in for the Xiaomi ad-mediation SDK: the reward of a watched video.
package com.xiaomi.ad.mediation.rewardvideoad;

public class MMAdReward {
}
