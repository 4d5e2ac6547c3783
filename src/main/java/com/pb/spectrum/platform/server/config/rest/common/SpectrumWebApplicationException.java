/*
 * Builds JAX-RS exceptions whose HTTP response already carries a LocalizedErrorInfo entity typed
 * as JSON, so throwing one from a resource method returns that body with the chosen status. Every
 * constructor delegates to the (cause, error, status) constructor, filling in a null cause, status
 * 500, or an error info built from a message and key or from a caught throwable.
 */
package com.pb.spectrum.platform.server.config.rest.common;

import com.pb.spectrum.platform.server.common.api.KeyValue;
import com.pb.spectrum.platform.server.common.api.LocalizedErrorInfo;
import com.pb.spectrum.platform.server.common.api.SpectrumLocalizedException;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * A WebApplicationException whose response carries a {@link LocalizedErrorInfo} as JSON
 * ({message, key, params}), with status 500 unless another status is given.
 */
public class SpectrumWebApplicationException extends WebApplicationException {
    /**
     * Status 500, used by every constructor that takes no explicit status.
     */
    private static final int DEFAULT_STATUS = Response.Status.INTERNAL_SERVER_ERROR.getStatusCode();

    public SpectrumWebApplicationException(LocalizedErrorInfo error) {
        this(null, error, DEFAULT_STATUS);
    }

    public SpectrumWebApplicationException(LocalizedErrorInfo error, int status) {
        this(null, error, status);
    }

    public SpectrumWebApplicationException(Throwable cause, LocalizedErrorInfo error) {
        this(cause, error, DEFAULT_STATUS);
    }

    /**
     * The cause must not be null, because its message is read before delegating; the error info
     * gets only that message, with no key or params.
     */
    public SpectrumWebApplicationException(Throwable cause) {
        this(cause, new LocalizedErrorInfo(cause.getMessage()), DEFAULT_STATUS);
    }

    /**
     * Copies the key and params as well, so a client can localize the text itself rather than rely
     * on the server message.
     */
    public SpectrumWebApplicationException(SpectrumLocalizedException cause) {
        this(cause, new LocalizedErrorInfo(cause.getMessage(), cause.getKey(), cause.getParams()), DEFAULT_STATUS);
    }

    public SpectrumWebApplicationException(String message, String key) {
        this(null, new LocalizedErrorInfo(message, key), DEFAULT_STATUS);
    }

    /**
     * Any number of KeyValue pairs may follow, including none; LocalizedErrorInfo.params converts
     * them.
     */
    public SpectrumWebApplicationException(String message, String key, int status, KeyValue... params) {
        this(null, new LocalizedErrorInfo(message, key, LocalizedErrorInfo.params(params)), status);
    }

    public SpectrumWebApplicationException(Throwable cause, LocalizedErrorInfo error, int status) {
        // The error's message also becomes the exception message, and the response is built once,
        // here, at construction.
        super(error.getMessage(), cause, Response.status(status).entity(error).type(MediaType.APPLICATION_JSON).build());
    }
}
