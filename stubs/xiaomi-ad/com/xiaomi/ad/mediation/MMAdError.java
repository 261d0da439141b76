// Stand-in for the Xiaomi ad-mediation SDK: an ad error.
package com.xiaomi.ad.mediation;

public class MMAdError {
}
