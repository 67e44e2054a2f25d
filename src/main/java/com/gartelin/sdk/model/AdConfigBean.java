package com.gartelin.sdk.model;

/**
 * Remote ad configuration. It appears only as the result type of ADService.getADConfig, and no caller reads it.
 */
public class AdConfigBean {
}
