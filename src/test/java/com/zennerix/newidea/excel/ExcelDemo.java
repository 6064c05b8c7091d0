/*
 * Fixtures for a bill spreadsheet. Three parallel arrays give each column, by position, its cell
 * type, Java class and title, and the same two items serve both as export data and as the result a
 * parse must reproduce. setting() and parseSetting() build settings from the titles and attach
 * yes/no labels to the third column, while xlsx() builds a workbook by hand for parse tests.
 * Exporter writes a merged title, the header row and one row per item. Parser finds the header row
 * by its titles and maps each later row back to an Item.
 */
package com.zennerix.newidea.excel;

import com.zennerix.component.office.excel.export.impl.AbstractExcelExport;
import com.zennerix.component.office.excel.export.setting.*;
import com.zennerix.component.office.excel.format.config.CellTypeEnum;
import com.zennerix.component.office.excel.parse.impl.AbstractExcelParser;
import com.zennerix.component.office.excel.parse.setting.*;

import java.io.*;
import java.math.BigDecimal;
import java.util.*;

import lombok.AllArgsConstructor;
import lombok.Data;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.stereotype.Component;

import static com.zennerix.component.office.excel.config.ExcelConstant.*;

/**
 * 测试用：账单的导出器与解析器
 */
public class ExcelDemo {

    /**
     * TYPES, CLASSES and TITLES must keep the same length and order. Index i in each describes the
     * same column, and Exporter and Parser read all three by position.
     */
    static final CellTypeEnum[] TYPES = {CellTypeEnum.STRING, CellTypeEnum.MONEY, CellTypeEnum.BOOLEAN};
    static final Class<?>[] CLASSES = {String.class, BigDecimal.class, Boolean.class};
    static final String[] TITLES = {"名称", "金额", "已付款"};
    /**
     * Item has Lombok equals, so tests compare a parsed list directly with this one.
     */
    static final List<Item> ITEMS = Arrays.asList(new Item("房租", new BigDecimal("12.5"), true), new Item("水费", new BigDecimal("3.0"), false));

    @Data
    @AllArgsConstructor
    public static class Item {
        private String name;
        private BigDecimal amount;
        private boolean paid;
    }

    /**
     * Stores the true and false texts under the component's label keys. Only the paid column
     * carries this map.
     */
    static Map<String, Object> labels() {
        Map<String, Object> m = new HashMap<>();
        m.put(BOOLEAN_TRUE_LABEL, "已付");
        m.put(BOOLEAN_FALSE_LABEL, "未付");
        return m;
    }

    static ExportSetting setting() {
        ExcelSheet sheet = new ExcelSheet();
        sheet.setHeaders(new ArrayList<>());
        for (String t : TITLES) {
            SheetHeader h = new SheetHeader();
            h.setTitle(t);
            sheet.getHeaders().add(h);
        }
        // Index 2 is the paid column, the only one that gets the labels.
        sheet.getHeaders().get(2).setExtend(labels());
        sheet.setContentTitle("账单");
        // Exporter reads the items back from the extend data under this same "items" key.
        sheet.addExtendData("items", ITEMS);
        ExportSetting s = new ExportSetting();
        s.setSheets(Collections.singletonList(sheet));
        return s;
    }

    static ParseSetting parseSetting() {
        ParseSetting s = new ParseSetting();
        s.setHeads(new ArrayList<>());
        for (String t : TITLES) {
            ParseHeader h = new ParseHeader();
            h.setTitle(t);
            s.getHeads().add(h);
        }
        s.getHeads().get(2).setExtend(labels());
        s.setEntityClasz(Item.class);
        // Header model is on; ExcelTest expects a blank title to be refused in this model.
        s.setHeaderModel(true);
        return s;
    }

    /** 是/否 与数字金额的 .xlsx 流 */
    static InputStream xlsx() throws IOException {
        XSSFWorkbook wb = new XSSFWorkbook();
        wb.createSheet();
        int r = 0;
        // Row 0 holds the titles. Rows 1 and 2 hold the items, with amounts as numeric cells and
        // the paid column as the text 是/否 rather than the export labels; the parse tests expect
        // these to read back as true and false.
        for (Object[] v : new Object[][]{TITLES, {"房租", 12.5, "是"}, {"水费", 3d, "否"}}) {
            Row row = wb.getSheetAt(0).createRow(r++);
            for (int c = 0; c < 3; c++) {
                // Doubles become numeric cells; every other value is cast to String.
                if (v[c] instanceof Double) {
                    row.createCell(c).setCellValue((Double) v[c]);
                } else {
                    row.createCell(c).setCellValue((String) v[c]);
                }
            }
        }
        // Built in memory, so each call returns a fresh stream positioned at its start.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        wb.write(out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    @Component
    public static class Exporter extends AbstractExcelExport {
        @Override
        @SuppressWarnings("unchecked")
        protected void execExport() {
            // For each sheet it writes a title merged across one row and as many columns as there
            // are headers (three here, so A1:C1), then the header row, then one row per item.
            for (ExcelSheet sheet : setting.getSheets()) {
                List<SheetHeader> headers = sheet.getHeaders();
                newSheet(sheet);
                setExcelTitle(sheet.getContentTitle(), CellTypeEnum.STRING, 1, headers.size());
                createHeader(headers);
                for (Item item : (List<Item>) sheet.getExtendData().get("items")) {
                    newRow();
                    Object[] values = {item.getName(), item.getAmount(), item.isPaid()};
                    for (int i = 0; i < values.length; i++) {
                        // The current header goes into the converter context before each cell, so
                        // the converter can see that column's extend, such as the boolean labels.
                        getContext().addExtend(EXPORT_HEADER, headers.get(i));
                        setContentCellContent(values[i], TYPES[i]);
                    }
                }
            }
        }
    }

    @Component
    public static class Parser extends AbstractExcelParser<Item> {
        @Override
        protected List<Item> parseSheet() {
            List<Item> items = new ArrayList<>();
            List<String> cols = null;
            // The first row that contains every title becomes the column list. Earlier rows are
            // skipped, and every row after it is treated as data.
            for (Row row : sheet) {
                if (cols == null) {
                    List<String> texts = new ArrayList<>();
                    row.forEach(c -> texts.add(c.toString()));
                    cols = texts.containsAll(Arrays.asList(TITLES)) ? texts : null;
                    continue;
                }
                Object[] v = new Object[3];
                for (int i = 0; i < 3; i++) {
                    ParseHeader head = setting.getHeads().get(i);
                    getContext().addExtend(PARSE_HEADER, head);
                    // Cells are found by title rather than by position, so the file's column order
                    // may differ from TITLES.
                    getContext().setCell(row.getCell(cols.indexOf(head.getTitle())));
                    getContext().setCellType(TYPES[i]);
                    getContext().addExtend(CELL_VALUE_CLASS, CLASSES[i]);
                    // getValue reads the cell, type, header and target class set just above, so
                    // all of them must be set before this call.
                    v[i] = cellValueManage.getValue();
                }
                // Values are cast to the column classes in TITLES order: String, BigDecimal,
                // Boolean.
                items.add((Item) setting.getEntityClasz().cast(new Item((String) v[0], (BigDecimal) v[1], (Boolean) v[2])));
            }
            return items;
        }
    }
}
