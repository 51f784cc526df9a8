package no.welraria.common.request;

import java.util.Date;

/**
 * Same parameters and required check as RequestGetLybin, under the name "GetLybinWind".
 */
public class RequestGetLybinWind extends RequestGetLybin {

    public final static String REQUEST = "GetLybinWind";

    public RequestGetLybinWind() {
        super(REQUEST);
    }

    public RequestGetLybinWind(String aSimname, String aSRS, float[] aPoint, float[] aEndPoint, int aNoU, Date aDate) {
        super(REQUEST, aSimname, aSRS, aPoint, aEndPoint, aNoU, aDate);
    }
}
