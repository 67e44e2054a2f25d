// Stand-in for the Umeng share SDK (not on Maven Central), under the short name one screen uses for its
// UMWeb (a web link to share): b(String) setTitle, a(String) setDescription, a(j) setThumb.
package com.umeng.socialize.media;

public class l extends UMWeb {
    public l(String url) {
        super(url);
    }

    /** setThumb. */
    public void a(j thumb) {
        setThumb(thumb);
    }
}
