/*
 * Text asset holding a type code, a maximum length and the text value.
 */
package com.gartelin.sdk.model.bid;

import java.io.Serializable;

public class TextBean implements Serializable{

    public int type;
    public int maxlen;
    public String value;//text对应的文案
}
