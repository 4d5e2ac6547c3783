// Stand-in for the server's conversion service: the sample instant that format previews show.
package com.g1.dcg.managers.type;

public class ConversionManagerServiceImpl {
    /**
     * 2001-12-25T14:35:45Z: day, month and hour tell apart in every pattern.
     */
    public static final long DEFAULT_DATE_VALUE = 1009290945000L;
}
