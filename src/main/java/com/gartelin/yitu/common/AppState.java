package com.gartelin.yitu.common;

/** App-wide state flags. */
public class AppState {
    private static final AppState INSTANCE = new AppState();
    /** Set when the home screen is stopped while showing the recommend feed. */
    public boolean backgroundFlag;

    public static AppState getInstance() {
        return INSTANCE;
    }
}
