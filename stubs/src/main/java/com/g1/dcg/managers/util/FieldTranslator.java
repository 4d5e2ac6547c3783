// Stand-in for the server's search field names: the type value that marks job runs.
package com.g1.dcg.managers.util;

public class FieldTranslator {
    public static final String JOB = "job";
}
