package no.welraria.common.request;

import java.util.Date;

/**
 * Same parameters and required check as RequestGetLybin, under the name "GetLybinWave".
 */
public class RequestGetLybinWave extends RequestGetLybin {

    public final static String REQUEST = "GetLybinWave";

    public RequestGetLybinWave() {
        super(REQUEST);
    }

    public RequestGetLybinWave(String aSimname, String aSRS, float[] aPoint, float[] aEndPoint, int aNoU, Date aDate) {
        super(REQUEST, aSimname, aSRS, aPoint, aEndPoint, aNoU, aDate);
    }
}
