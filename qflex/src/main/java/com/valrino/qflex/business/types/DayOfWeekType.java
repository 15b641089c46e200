package com.valrino.qflex.business.types;

import java.util.List;

import lombok.Value;

/**
 * A day of the week as a polling policy names it: the code of the cron day-of-week field (1 is
 * Sunday) and its name.
 */
@Value
public class DayOfWeekType {

    static final List<DayOfWeekType> TYPES = List.of(new DayOfWeekType("1", "Sunday"),
            new DayOfWeekType("2", "Monday"), new DayOfWeekType("3", "Tuesday"),
            new DayOfWeekType("4", "Wednesday"), new DayOfWeekType("5", "Thursday"),
            new DayOfWeekType("6", "Friday"), new DayOfWeekType("7", "Saturday"));

    String code;
    String name;
}
