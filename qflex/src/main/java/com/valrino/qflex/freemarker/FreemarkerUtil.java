/*
 * Renders FreeMarker output either from named templates on the classpath or from expression
 * strings supplied at run time. Both paths process the data model into a string and, on any
 * failure, log the message and return an empty string, so callers cannot tell a failure from empty
 * output.
 */
package com.valrino.qflex.freemarker;

import com.valrino.qflex.util.QflexLoggerFactory;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Map;

public final class FreemarkerUtil {

    private static Configuration rootConfiguration;
    /**
     * Kept apart from the root configuration, so expressions see neither the classpath template
     * loader nor the substr and formatLongToDate helpers.
     */
    private static Configuration stringExpConfiguration;

    static {
        rootConfiguration = new Configuration();
        rootConfiguration.setClassForTemplateLoading(FreemarkerUtil.class, "/templates");
        // Every named template may call substr(str, start[, end]) and formatLongToDate(ms).
        rootConfiguration.setSharedVariable("substr", new SubstrMethod());
        rootConfiguration.setSharedVariable("formatLongToDate", new FormatLongToDateMethod(new SimpleDateFormat("yyyy-MM-dd HH:mm")));
        stringExpConfiguration = new Configuration();
    }

    public static String transform(Object dataModelRoot, String templateName) {

        try {
            Template template = rootConfiguration.getTemplate(templateName);
            StringWriter out = new StringWriter();
            template.process(dataModelRoot, out);
            out.flush();
            return out.toString();

        } catch (Exception e) {
            QflexLoggerFactory.QFLEX_LOGGER.info("transform() failed to transform Freemarker template '{}' because {}", templateName, e.getMessage());
            return "";
        }

    }

    public static String transformExpression(Map<String,Object> dataModelRoot, String freemarkerExp) {
        try {
            // Each call parses the expression afresh as a throwaway template, and the fixed name
            // serves only as its label.
            Template template = new Template("name", new StringReader(freemarkerExp), stringExpConfiguration);
            StringWriter out = new StringWriter();
            template.process(dataModelRoot, out);
            out.flush();
            return out.toString();

        } catch(Exception e) {
            QflexLoggerFactory.QFLEX_LOGGER.info("transformExpression() failed to transform Freemarker expression '{}' because {}", freemarkerExp, e.getMessage());
            return "";
        }

    }
}
