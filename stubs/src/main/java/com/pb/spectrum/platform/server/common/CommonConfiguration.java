// Stand-in for the server's common settings: the working folder for temporary files.
package com.pb.spectrum.platform.server.common;

import java.io.File;

public class CommonConfiguration {
    private final File tmpDir;

    public CommonConfiguration(File tmpDir) {
        this.tmpDir = tmpDir;
    }

    public File getTmpDir() {
        return tmpDir;
    }
}
