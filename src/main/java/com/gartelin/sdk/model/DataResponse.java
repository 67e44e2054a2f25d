package com.gartelin.sdk.model;

/**
 * Wrapper of a server answer. It appears only as the result type of ADService.getADConfig, and no caller reads it.
 */
public class DataResponse<T> {
}
