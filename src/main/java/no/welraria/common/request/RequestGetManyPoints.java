/*
 * Names a data-export request "GetManyPoints" with only the defaults of RequestDataExport; its
 * makeDomain returns null instead of a domain.
 */
package no.welraria.common.request;

import no.welraria.common.grid.common.DomainData;

public class RequestGetManyPoints extends RequestDataExport {
    public final static String REQUEST = "GetManyPoints";

    public RequestGetManyPoints() {
        super(REQUEST);
    }

    @Override
    public DomainData makeDomain() {
        return null;
    }
}
