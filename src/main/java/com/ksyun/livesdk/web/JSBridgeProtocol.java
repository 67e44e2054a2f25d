package com.ksyun.livesdk.web;

public class JSBridgeProtocol {

    //js notify native: start download / restart plugin
    public static final int START_DOWNLOAD = 1000;
    public static final int RESTART = 1001;

    //native notify js download process
      public static String NOTIFY_H5_PROCESS = "javascript:process(%d)";
    //native notify js to stop video
    public static String NOTIFY_H5_STOP_VIDEO = "javascript:videoStop()";
}
