// Stand-in for the server's flows API validation results: the flows area's view of a validation.
package com.pb.spectrum.platform.server.common.api.flows;

public class ValidationResults {
}
