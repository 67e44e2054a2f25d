/*
 * Reports whether a report request succeeded, with failure text otherwise.
 */
package com.gartelin.sdk.callback;

public interface ReportListener {
    void onReportSuccess();

    void onReportFailure(String failure);
}
