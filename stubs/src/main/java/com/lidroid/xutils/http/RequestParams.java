// Working replacement for xUtils 2 (com.lidroid.xutils), not served by any registry.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The form fields of a request, in the order added; a File field makes the body multipart. */
public class RequestParams {
    private final List<String> names = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    public void addBodyParameter(String name, String value) {
        names.add(name);
        values.add(value == null ? "" : value);
    }

    public void addBodyParameter(String name, File file) {
        names.add(name);
        values.add(file);
    }

    public List<String> getNames() {
        return Collections.unmodifiableList(names);
    }

    /** The value of the field at index: a String or a File. */
    public List<Object> getValues() {
        return Collections.unmodifiableList(values);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            if (i > 0) {
                sb.append('&');
            }
            Object v = values.get(i);
            sb.append(names.get(i)).append('=').append(v instanceof File ? ((File) v).getPath() : v);
        }
        return sb.toString();
    }
}
