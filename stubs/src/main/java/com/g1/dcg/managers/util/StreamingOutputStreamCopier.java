// Stand-in for the server's stream copier: writes an input stream to the response, then closes it.
package com.g1.dcg.managers.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.ws.rs.core.StreamingOutput;

public class StreamingOutputStreamCopier implements StreamingOutput {
    private final InputStream in;

    public StreamingOutputStreamCopier(InputStream in) {
        this.in = in;
    }

    @Override
    public void write(OutputStream out) throws IOException {
        try (InputStream input = in) {
            input.transferTo(out);
        }
    }
}
