// Stand-in for the Umeng update SDK (not on Maven Central): the details of an available update. The
// stand-in never has one, so none is made.
package com.umeng.update;

public class UpdateResponse {
}
