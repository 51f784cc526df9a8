/*
 * Builds a "GetLybinProfile" request on top of the z-profile request for one point and one time,
 * requiring only that point.
 */
package no.welraria.common.request;

import java.util.Date;

import no.welraria.common.exception.ParameterNotSetException;

public class RequestGetLybinProfile extends RequestGetZProfile {

    public static final String REQUEST = "GetLybinProfile";

    public RequestGetLybinProfile() {
        super(REQUEST);
    }

    public RequestGetLybinProfile(String aSimname, float aLon, float aLat, Date aTime) {
        // Longitude/latitude form: the SRS argument is null, while the next constructor passes the
        // caller's SRS along with X and Y.
        super(REQUEST, null, aSimname, aLon, aLat, null, false, null, new Date[]{aTime}, null, 0, null, null);
    }

    public RequestGetLybinProfile(String aSimname, String aSRS, float aX, float aY, Date aTime) {
        super(REQUEST, aSRS, aSimname, aX, aY, null, false, null, new Date[]{aTime}, null, 0, null, null);
    }

    @Override
    public void checkAllSet() throws ParameterNotSetException {
        super.getPoint().checkSet();
    }
}
