/*
 * Builds a "GetCapabilities" request whose service, version and update-sequence parameters all
 * exist from field initializers, with the service defaulting to "WMS" and the version to "1.1.1".
 * A constructor may replace the service before addAll registers all three; only the service is
 * required.
 */
package no.welraria.common.request;

import no.welraria.common.exception.ParameterNotSetException;

public class RequestGetCapabilities extends Request {

    public static final String REQUEST = "GetCapabilities";
    public static final String VERSION_ID = "1.1.1";
    public static final String SERVICE = "WMS";
    // Mandatory parameters
    private ParameterService mService =
            new ParameterService(SERVICE);
    // Optional
    private ParameterVersion mVersion =
            new ParameterVersion(VERSION_ID);
    private ParameterUpdateSequence mUpdSeq =
            new ParameterUpdateSequence();

    /**
     * The service object is replaced before addAll, so the caller's service is the one registered.
     */
    public RequestGetCapabilities(String aService) {
        super(REQUEST);
        mService = new ParameterService(aService);
        addAll();
    }

    @Override
    public void checkAllSet() throws ParameterNotSetException {
        mService.checkSet();
    }

    public RequestGetCapabilities() {
        super(REQUEST);
        addAll();
    }

    /**
     * Null arguments are skipped, so a null version keeps "1.1.1" and a null update sequence
     * leaves that parameter as it was.
     */
    public void setOptional(String aVersionId, String aUpdSequence) {
        if (aVersionId != null) {        
            mVersion.setValue(aVersionId);
        }
        if (aUpdSequence != null) {        
            mUpdSeq.setValue(aUpdSequence);
        }
        
    }

    private void addAll() {
        addParameter(mService);
        addParameter(mVersion);
        addParameter(mUpdSeq);
    }

    public String getService() {
        return mService.getService();
    }

    public String getVersionId() {
        return mVersion.getVersionId();
    }

    public String getUpdSeq() {
        return mUpdSeq.getUpdSeq();
    }
}
