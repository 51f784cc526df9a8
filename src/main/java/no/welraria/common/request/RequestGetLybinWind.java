package no.welraria.common.request;

import java.util.Date;

/**
 * Same parameters and required check as RequestGetLybin. The no-argument form uses "GetLybinWind".
 */
public class RequestGetLybinWind extends RequestGetLybin {

    public final static String REQUEST = "GetLybinWind";

    public RequestGetLybinWind() {
        super(REQUEST);
    }

    public RequestGetLybinWind(String aSimname, String aSRS, float[] aPoint, float[] aEndPoint, int aNoU, Date aDate) {
        super(aSimname, aSRS, aPoint, aEndPoint, aNoU, aDate);
    }
}
