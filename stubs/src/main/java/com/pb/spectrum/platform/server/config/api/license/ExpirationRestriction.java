// Stand-in for the server's expiration restriction: a number of days after the start date.
package com.pb.spectrum.platform.server.config.api.license;

public class ExpirationRestriction extends Restriction {
}
