// Stand-in for the Facebook Audience Network SDK, which no registry here serves: a load error.
package com.facebook.ads;

public class AdError {
}
