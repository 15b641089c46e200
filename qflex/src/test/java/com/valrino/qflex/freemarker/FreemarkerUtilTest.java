/*
 * Checks that a template that cannot be found renders to an empty string, and that an inline
 * expression renders against a model holding the substring and date methods.
 */
package com.valrino.qflex.freemarker;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class FreemarkerUtilTest {

    @Test
    void aMissingTemplateTransformsToNothing() {
        assertEquals("", FreemarkerUtil.transform(Map.of(), "missing.ftl"));
    }

    @Test
    void transformExpressionRendersWithTheTemplateMethods() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Map<String, Object> model = new HashMap<>();
        model.put("substr", new SubstrMethod());
        model.put("toDate", new FormatLongToDateMethod(format));
        model.put("text", "abcdef");

        // Traced: substr from 1 to 3 gives bc; a start of 9, past the end, returns the whole text;
        // an end of 99 is cut to the length, giving cdef; 60000 ms formats as 00:01 in UTC; an
        // empty argument renders nothing.
        assertEquals("bc|abcdef|cdef|1970-01-01 00:01|", FreemarkerUtil.transformExpression(model,
                "${substr(text, '1', '3')}|${substr(text, '9')}|${substr(text, '2', '99')}|${toDate('60000')}|${toDate('')}"));
    }
}
