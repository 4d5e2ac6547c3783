// Stand-in for the server's parsed licence key: the modules, features, modes and restrictions a key grants.
package com.pb.spectrum.platform.server.config.core.license.impl.key;

public class LicenseKey {
}
