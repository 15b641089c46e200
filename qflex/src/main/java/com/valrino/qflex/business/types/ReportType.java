package com.valrino.qflex.business.types;

import com.valrino.qflex.data.enums.ReportTypeEnum;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.Value;

/**
 * A kind of report: the code of its ReportTypeEnum value, as the reports table stores it, and its
 * name.
 */
@Value
public class ReportType {

    static final List<ReportType> TYPES = Stream.of(ReportTypeEnum.values())
            .map(type -> new ReportType(String.valueOf(type.getValue()), type.name()))
            .collect(Collectors.toList());

    String code;
    String name;
}
