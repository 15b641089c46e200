/*
 * Template method substr(str, start[, end]) returning a substring, where the indexes arrive as
 * text and are parsed to ints.
 */
package com.valrino.qflex.freemarker;

import freemarker.template.SimpleScalar;
import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SubstrMethod implements TemplateMethodModel {
    public Object exec(List args) throws TemplateModelException {
        int start = 0;
        int end = 0;
        String str = null;
        if (args.size() == 2) {
            str = (String) args.get(0);
            start = Integer.parseInt((String) args.get(1));
            // With two arguments the end defaults to the full length, and for an empty string it
            // stays 0.
            if(StringUtils.isNotEmpty(str)) end = str.length();
        } else if (args.size() == 3) {
            str = (String) args.get(0);
            start = Integer.parseInt((String) args.get(1));
            end = Integer.parseInt((String) args.get(2));
        } else {
            throw new TemplateModelException("Wrong arguments substr(str, int[, int])");
        }

        if(StringUtils.isNotEmpty(str)) {
            // Out-of-range indexes are clamped: substr("abc", "5", "9") sets end to 3 and start to
            // 0, so the whole "abc" is returned.
            if(str.length() < end) end = str.length();
            if(str.length() < start) start = 0;
            return new SimpleScalar(str.substring(start, end));
        } else {
            return (new SimpleScalar(""));
        }
    }
}
