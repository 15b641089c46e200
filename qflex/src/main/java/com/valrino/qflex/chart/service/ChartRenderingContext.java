package com.valrino.qflex.chart.service;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * How one chart is drawn: its title, its size in pixels, the rendering session and the colour
 * schema.
 */
@Data
@Accessors(chain = true)
public class ChartRenderingContext {

    private String title;
    private int width;
    private int height;
    private String sessionUuid;
    private String colorSchemaName;
}
