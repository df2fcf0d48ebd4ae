/*
 * Report event types; AdBase sends the constant's name, such as SHOW, as the type.
 */
package com.vivo.mobilead.model.report;

/**
 * 数据上报的类型
 */
public enum ReportType {
    SHOW,
    CLICK,
    LOADED
}
