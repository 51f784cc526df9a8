package no.welraria.common.request;

import java.util.Date;

/**
 * Same parameters and required check as RequestGetLybin. The no-argument form uses "GetLybinWave".
 */
public class RequestGetLybinWave extends RequestGetLybin {

    public final static String REQUEST = "GetLybinWave";

    public RequestGetLybinWave() {
        super(REQUEST);
    }

    public RequestGetLybinWave(String aSimname, String aSRS, float[] aPoint, float[] aEndPoint, int aNoU, Date aDate) {
        super(aSimname, aSRS, aPoint, aEndPoint, aNoU, aDate);
    }
}
