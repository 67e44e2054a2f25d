// Stand-in for the company statistics SDK (com.gartelin.statistics, not on Maven Central), under the other
// entry name one screen uses: with(Context) gives the StatisticsAgent.
package com.gartelin.statistics;

import android.content.Context;

public class StatisticsHelper {
    public static StatisticsAgent with(Context context) {
        return StatisticsAgent.getInstance(context);
    }
}
