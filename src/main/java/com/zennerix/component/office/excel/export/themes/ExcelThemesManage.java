/*
 * Builds three cell styles (title, header and content) on a given HSSF workbook and keeps them for
 * later cells. init must be called with the workbook before any getter, or the getters return
 * null. Calling init again with another workbook replaces all three styles. Each style comes from
 * an anonymous creator that reads the workbook set on it. All three creators share the static
 * style helper and differ only in boldness, font size and borders. The instance holds state for
 * one workbook at a time, and the configuration registers it as a prototype so each user gets its
 * own copy.
 */
package com.zennerix.component.office.excel.export.themes;

import com.zennerix.component.office.excel.export.themes.impl.AbstractCellStyleCreater;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 主题样式管理：标题、表头、内容行的单元格样式由各自的样式创造者在workbook上创建
 */
public class ExcelThemesManage {

    private static final Logger log = LoggerFactory.getLogger(ExcelThemesManage.class);

    /**
     * 标题样式：加粗大字，居中
     */
    private final CellStyleCreater titleStyleCreater = new AbstractCellStyleCreater() {
        @Override
        public CellStyle create() {
            // Title style: bold 16-point text, centred both ways, with no borders.
            return style(workbook, true, (short) 16, false);
        }
    };

    /**
     * 表头样式：加粗，居中，带边框
     */
    private final CellStyleCreater headStyleCreater = new AbstractCellStyleCreater() {
        @Override
        public CellStyle create() {
            // The header style differs from the title only in its 11-point size and thin borders.
            return style(workbook, true, (short) 11, true);
        }
    };

    /**
     * 内容样式：带边框
     */
    private final CellStyleCreater contentStyleCreater = new AbstractCellStyleCreater() {
        @Override
        public CellStyle create() {
            // Content style: regular 11-point text with thin borders; it is not bold, so
            // horizontal alignment stays at the workbook default.
            return style(workbook, false, (short) 11, true);
        }
    };

    private CellStyle titleStyle;

    private CellStyle headStyle;

    private CellStyle contentStyle;

    /**
     * 在新的workbook上创建主题样式
     */
    public void init(HSSFWorkbook workbook) {
        // Each creator must receive the workbook before create is called, because create reads
        // that workbook.
        titleStyleCreater.setWorkbook(workbook);
        headStyleCreater.setWorkbook(workbook);
        contentStyleCreater.setWorkbook(workbook);
        titleStyle = titleStyleCreater.create();
        headStyle = headStyleCreater.create();
        contentStyle = contentStyleCreater.create();
        log.debug("excel主题样式初始化完成");
    }

    public CellStyle getTitleStyle() {
        return titleStyle;
    }

    public CellStyle getHeadStyle() {
        return headStyle;
    }

    public CellStyle getContentStyle() {
        return contentStyle;
    }

    /**
     * A new Font and CellStyle are created on every call, so each style owns its own font.
     * Horizontal centring is tied to bold, so only bold styles are centred.
     */
    private static CellStyle style(HSSFWorkbook workbook, boolean bold, short fontSize, boolean border) {
        Font font = workbook.createFont();
        font.setBold(bold);
        font.setFontHeightInPoints(fontSize);
        CellStyle style = workbook.createCellStyle();
        style.setFont(font);
        style.setVerticalAlignment(VerticalAlignment.CENTER);
        if (bold) {
            style.setAlignment(HorizontalAlignment.CENTER);
        }
        if (border) {
            style.setBorderTop(BorderStyle.THIN);
            style.setBorderBottom(BorderStyle.THIN);
            style.setBorderLeft(BorderStyle.THIN);
            style.setBorderRight(BorderStyle.THIN);
        }
        return style;
    }
}
