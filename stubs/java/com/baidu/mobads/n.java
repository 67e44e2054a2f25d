// Stand-in for a class of the Baidu ad SDK (not on Maven Central) that the home screen names only as the
// type of its unused field bannerAD; what it is can't be told from that (likely a banner view).
package com.baidu.mobads;

public class n {
}
