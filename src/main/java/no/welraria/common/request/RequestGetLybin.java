/*
 * Builds a "GetLybin" request on top of the z cross-section request, taking a name, an SRS, start
 * and end points, aNoU and one date.
 */
package no.welraria.common.request;

import java.util.Date;

import no.welraria.common.exception.ParameterNotSetException;

public class RequestGetLybin extends RequestGetZCrossSection {

    public final static String REQUEST = "GetLybin";

    protected RequestGetLybin(String aRequestName) {
        super(aRequestName);
    }

    public RequestGetLybin() {
        super(REQUEST);
    }

    public RequestGetLybin(String aSimname, String aSRS, float[] aPoint, float[] aEndPoint, int aNoU, Date aDate) {
        this(REQUEST, aSimname, aSRS, aPoint, aEndPoint, aNoU, aDate);
    }

    protected RequestGetLybin(String aRequestName, String aSimname, String aSRS, float[] aPoint, float[] aEndPoint, int aNoU, Date aDate) {
        // The date is wrapped in a one-element array and the remaining parent arguments are null
        // or 0; the parent receives aSRS second and aSimname third.
        super(aRequestName, aSRS, aSimname, aPoint, aEndPoint, aNoU, null, null, new Date[]{aDate}, null, 0, null, null);
    }

    @Override
    public void checkAllSet() throws ParameterNotSetException {
        // Only the start and end points are required; the parent's checkAllSet is not called.
        super.getPoint().checkSet();
        super.getEndPoint().checkSet();
    }
}
