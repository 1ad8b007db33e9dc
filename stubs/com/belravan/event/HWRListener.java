// Stand-in for the smartpen SDK: results of the handwriting recogniser.
package com.belravan.event;

public interface HWRListener {

    void hwrCrossingOut(long time, String text);

    void hwrError(long time, String text);

    void hwrResult(long time, String text);

    void hwrUserPause(long time, String text);
}
