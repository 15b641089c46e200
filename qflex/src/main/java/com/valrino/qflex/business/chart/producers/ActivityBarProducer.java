/*
 * Turns a list of beans into a JFreeChart category dataset with a single series, one value for
 * each bean keyed by its category; the subclasses fix which getter gives the category and which
 * the value.
 */
package com.valrino.qflex.business.chart.producers;

import java.util.List;
import java.util.function.Function;
import java.util.function.ToDoubleFunction;

import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * Makes the bars of a chart from summary beans: one bar for each bean, under the bean's category.
 */
public class ActivityBarProducer<T> {

    private final List<T> beans;
    private final Function<T, String> category;
    private final ToDoubleFunction<T> value;
    private final String seriesName;

    protected ActivityBarProducer(List<T> beans, Function<T, String> category, ToDoubleFunction<T> value, String seriesName) {
        this.beans = beans;
        this.category = category;
        this.value = value;
        this.seriesName = seriesName;
    }

    public CategoryDataset produceDataset() {
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        // Categories appear in list order; a later bean with a category already seen replaces the
        // earlier value rather than adding to it.
        for (T bean : beans) {
            dataset.addValue(value.applyAsDouble(bean), seriesName, category.apply(bean));
        }
        return dataset;
    }
}
