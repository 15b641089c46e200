/*
 * Exposes to templates a one-argument method that turns a millisecond epoch value, passed as text,
 * into a formatted date string.
 */
package com.valrino.qflex.freemarker;

import freemarker.template.SimpleScalar;
import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class FormatLongToDateMethod implements TemplateMethodModel {

    private DateFormat formatter;

    public FormatLongToDateMethod(DateFormat formatter) {
        this.formatter = formatter;
    }

    public Object exec(List args) throws TemplateModelException {
        if (args.size() != 1) {
            throw new TemplateModelException(
                    "Wrong arguments xxx(long)");
        }

        String arg = (String) args.get(0);
        // A null or empty argument yields an empty string, not a parse error.
        if(StringUtils.isNotEmpty(arg)) {
            long ms = Long.parseLong(arg);
            Date dt = new Date(ms);
            // DateFormat instances are not thread-safe and this one is shared by every call, so
            // formatting is serialized on it.
            synchronized (formatter) {
                return new SimpleScalar(formatter.format(dt));
            }
        } else {
            return (new SimpleScalar(""));
        }
    }
}
