package com.lannoren.appmakerstorenative.data.entity;

/**
 * The body of a failed API call: {"error": {"code": ..., "message": ...}}.
 */
public class ErrorResponse {
    public Error error;

    public static class Error {
        public String code;
        public String message;
    }

    /**
     * Further details of an error; the app reads none of them.
     */
    public static class Details {
    }
}
